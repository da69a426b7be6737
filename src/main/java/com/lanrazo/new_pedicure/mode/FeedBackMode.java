/*
 * Holder for a title, content, nullable Integer type and a list of key strings.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class FeedBackMode {
    public String title;
    public String content;
    public Integer type;
    public ArrayList<String> key;
}
