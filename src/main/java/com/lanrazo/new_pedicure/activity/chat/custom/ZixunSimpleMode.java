/*
 * Public field holder for topic id, title, name, image, avatar and read count.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

public class ZixunSimpleMode {
    public String topicId,topicTitle,realname,img,avatar;
    public int readCount;
}
