package com.zalnoto.esp32sdk;

/**
 * Compares firmware versions, ignoring a leading "v" and surrounding blanks.
 */
public class VersionChecker {
    public static boolean matchesVersion(String actual, String expected) {
        if (actual == null || expected == null) return false;
        return strip(actual).equalsIgnoreCase(strip(expected));
    }

    private static String strip(String v) {
        v = v.trim();
        return v.startsWith("v") || v.startsWith("V") ? v.substring(1) : v;
    }
}
