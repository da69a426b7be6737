/*
 * Maps case-insensitive text such as "image" or "Video" to a media kind, returning null for null
 * or unmatched text.
 */
package com.my.zssedit;

public enum MediaType {
    IMAGE,
    VIDEO;

    public static MediaType fromString(final String text) {
        if (text != null) {
            for (MediaType mediaType : MediaType.values()) {
                if (text.equalsIgnoreCase(mediaType.toString())) {
                    return mediaType;
                }
            }
        }
        return null;
    }
}
