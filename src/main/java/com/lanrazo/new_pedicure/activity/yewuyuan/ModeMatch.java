/*
 * Data holder with one boolean, match, which is false unless set.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

public class ModeMatch {
    public boolean match;
}
