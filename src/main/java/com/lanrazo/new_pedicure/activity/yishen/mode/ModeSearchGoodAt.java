/*
 * Holds a single list of strings in the goodAt field.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;

public class ModeSearchGoodAt {
    public ArrayList<String> goodAt;

}
