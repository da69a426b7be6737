/*
 * Single-field holder for a URL string, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeUrl {
    public String url;
}
