/*
 * Contact list payload pairing a version string with a list of HaoYouBase entries.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class HaoYouList {
    public String version;
    public ArrayList<HaoYouBase> list;
}
