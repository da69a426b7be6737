/*
 * Review entry: author avatar and name, content, pictures, reply text, and creation and reply
 * times.
 */
package com.lanrazo.new_pedicure.mode;

public class ShopPlMode {
    public String headimg;
    public String name;
    public String replay;
    public Long createTime;
    public long replyTime;
    public String content;
    public String[] pics;
}
