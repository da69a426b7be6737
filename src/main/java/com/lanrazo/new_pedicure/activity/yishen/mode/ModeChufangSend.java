/*
 * Holds a list of ModeChufangData entries in one prescriptions field.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;

public class ModeChufangSend {
    public ArrayList<ModeChufangData> prescriptions;
}
