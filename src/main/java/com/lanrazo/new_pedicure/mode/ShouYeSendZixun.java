/*
 * Request body for publishing a post with tags, images and a url; visibility defaults to 100 and
 * anon stays null unless set.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class ShouYeSendZixun {
    public String id;
    public String title;
    public String content;
    public ArrayList<String> tags;
    public ArrayList<String> images;
    public String url;
    public Integer anon;


    public Integer visibility = 100;
}
