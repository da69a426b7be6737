/*
 * List of ShouYeTuijian items paired with a timestamp.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class WodeShoucangMode {
    public long timestamp;
    public ArrayList<ShouYeTuijian> list;
}
