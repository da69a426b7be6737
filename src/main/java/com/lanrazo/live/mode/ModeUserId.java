/*
 * Wraps a single user id.
 */
package com.lanrazo.live.mode;

public class ModeUserId {
    public String userid;
}
