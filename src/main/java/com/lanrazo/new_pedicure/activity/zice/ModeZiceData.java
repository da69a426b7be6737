/*
 * Holds a list of ModeZiceType entries together with one history URL string.
 */
package com.lanrazo.new_pedicure.activity.zice;

import java.util.ArrayList;

public class ModeZiceData {
    public ArrayList<ModeZiceType> list;
    public String history_url;
}
