/*
 * Holder for a user id, message text and a me flag, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class HaoYouLiuyan {
    public String userid;
    public String message;
    public boolean me;
}
