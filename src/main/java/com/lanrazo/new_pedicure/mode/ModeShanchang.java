/*
 * Skill entry whose identity is its sort string: toString, hashCode and equals all go through
 * getSortStr, which caches getSearchText on first use. Two entries with the same field and disease
 * text are therefore equal even if their ids differ.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class ModeShanchang {
    /**
     * Kept private so that the setter can turn null into ""; getFieldName also returns "" for
     * null.
     */
    private String fieldName;
    public String diseaseName;
    public String diseaseId;
    public String domainId;
    public String totalCount;
    public String sortStr = null;

    public String getFieldName() {
        return fieldName == null ? "" : fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
        if (fieldName == null) {
            this.fieldName = "";
        }
    }

    public String getShowText() {
        return diseaseName;
    }

    /**
     * Gives "fieldName: diseaseName" when StringUtil.notNull accepts fieldName, otherwise
     * diseaseName alone; for example "A" and "B" give "A: B".
     */
    public String getSearchText() {
        if (StringUtil.notNull(fieldName)) {
            return fieldName + ": " + diseaseName;
        }
        return diseaseName;
    }

    /**
     * The cache is never cleared, so changing fieldName or diseaseName after the first call does
     * not change equality or hash. If the computed text is null, hashCode and equals throw a
     * NullPointerException.
     */
    public String getSortStr() {
        if (sortStr == null) {
            sortStr = getSearchText();
        }
        return sortStr;
    }
    @Override
    public String toString() {
        return getSortStr();
    }

    @Override
    public int hashCode() {
        return getSortStr().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModeShanchang mode = (ModeShanchang) o;

        return getSortStr().equals(mode.getSortStr());
    }
}
