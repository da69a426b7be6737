/*
 * Single-field holder for a version string, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeVersion {
    public String version;
}
