/*
 * Holds one shared string constant in the standard UUID text form.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

public class TiwenItemHelp {
    public final static String null_uuid = "00000000-0000-0000-0000-000000000000";
}
