/*
 * Holds one flag, paied, which defaults to false when never set.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

public class ModeOtherPayRes {

    /**
     * code : 0
     * paied : false
     */

    public boolean paied;

}
