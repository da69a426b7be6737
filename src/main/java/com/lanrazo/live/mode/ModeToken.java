/*
 * Wraps a single token string.
 */
package com.lanrazo.live.mode;

public class ModeToken {
    public String token;
}
