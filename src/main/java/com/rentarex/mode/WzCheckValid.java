package com.rentarex.mode;

/**
 * Answer of /wz/image/check-valid: whether the image shows a tongue that can be analysed.
 */
public class WzCheckValid {
    public boolean valid;
    public String message;
}
