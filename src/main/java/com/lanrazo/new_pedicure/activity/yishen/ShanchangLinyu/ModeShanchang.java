/*
 * Holds one specialty entry: a disease name with an optional field name. Its identity is the text
 * "field: name", or just the name when the field is empty, which is built once and kept as the
 * sort key. equals, hashCode, toString and ServerShanchang.comparator all use that key, so two
 * entries with the same field and name count as duplicates whatever their ids.
 */
package com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu;

import com.comm.androidutil.StringUtil;

public class ModeShanchang {
    public String domainId;
    public String diseaseId;
    public String diseaseName;
    public String totalCount;
    private String fieldName;

    public String sortStr = null;

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
        if (fieldName == null) {
            this.fieldName = "";
        }
    }

    public String getFieldName() {
        return fieldName == null ? "" : fieldName;
    }

    public String getShowText() {
        return diseaseName;
    }

    public String getSearchText() {
        if (StringUtil.notNull(fieldName)) {
            return fieldName + ": " + diseaseName;
        } else {
            return diseaseName;
        }
    }

    /**
     * Built on the first call and kept afterwards, so set fieldName and diseaseName before
     * anything calls toString, equals or hashCode. For example, "Eye" and "A" give "Eye: A".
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModeShanchang that = (ModeShanchang) o;

        return getSortStr().equals(that.getSortStr());
    }

    @Override
    public int hashCode() {
        return getSortStr().hashCode();
    }
}
