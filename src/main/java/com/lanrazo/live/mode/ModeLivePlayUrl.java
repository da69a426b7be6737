/*
 * Wraps the single url string to play.
 */
package com.lanrazo.live.mode;

public class ModeLivePlayUrl {
    public String url;
}
