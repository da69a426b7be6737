/*
 * Names one user by id and nickname together with a live id.
 */
package com.lanrazo.live.mode;

public class ModeDisableUser {
    /**
     * 禁言用户id */
    public String userid;
    public String nick;
    public String liveId;
}
