/*
 * Plain result holding a permit flag, a message and a warning flag.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckAuthDay {
    public boolean canCheck;
    public String showMsg;
    public boolean showWarn;
}
