/*
 * Holds a list of self-test types together with a history address string.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

import java.util.ArrayList;

public class ModeZiceData
{
    public ArrayList<ModeZiceType> list;
    public String history_url;

}
