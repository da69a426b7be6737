/*
 * Single-field holder for an invite id string, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeInviteid {
    public String inviteid;
}
