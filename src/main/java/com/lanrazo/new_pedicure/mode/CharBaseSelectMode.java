/*
 * Serializable base for selectable entries whose identity is getId. equals and hashCode both use
 * it, so two entries with the same id are equal and collapse into one in hash sets. getId must be
 * non-null.
 */
package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

public abstract class CharBaseSelectMode implements Serializable {
    public boolean select = false;
    public boolean isPrivate = true;

    public abstract String getId();
    public abstract String getHead();
    public abstract String getRealName();
    public abstract String getName();

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CharBaseSelectMode){
            return this.getId().equals(((CharBaseSelectMode)obj).getId());
        }
        // Any other type falls back to Object identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Case-sensitive substring test on getName. An empty searchStr matches every entry.
     */
    public boolean isSearch(String searchStr){
        return getName().contains(searchStr);
    }

    @Override
    public String toString() {
        return getName();
    }
}
