/*
 * Serializable answer attached to a ShouYeTuijian as reply: author, text, images and cover.
 */
package com.lanrazo.new_pedicure.mode;

public class ShouyeTiwenHuidaMode implements java.io.Serializable {
    public String userid;
    public String realname;
    public String avatar;
    public String[] images;
    public String content;
    public String[] cover;
}
