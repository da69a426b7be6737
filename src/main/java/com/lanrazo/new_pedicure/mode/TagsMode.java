/*
 * Tag with an id, a name and a user count. Its text form and its equality both go by tagId.
 */
package com.lanrazo.new_pedicure.mode;

public class TagsMode {
    public String tagName;
    public String tagId;
    public int userCount;

    public TagsMode() {
    }

    public TagsMode(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        return tagId;
    }

    /**
     * Compares tagId with the other object's toString. A TagsMode with the same tagId matches, and
     * so does a String holding that id.
     */
    @Override
    public boolean equals(Object anObject) {
        if (anObject == null) return false;
        return tagId.equals(anObject.toString());
    }
}
