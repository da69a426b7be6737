/*
 * A listed user's avatar, id, nickname and fans flag.
 */
package com.lanrazo.live.mode;

public class ModeLiveDisableUser {
    public String avatar;
    public String userid;
    public String nick;
    public boolean fans;
}
