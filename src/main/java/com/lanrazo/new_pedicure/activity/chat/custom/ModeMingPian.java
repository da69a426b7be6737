/*
 * Plain data holder for a card: user id, name, head image and a QR string.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

public class ModeMingPian {

    public String userid;
    public String name;
    public String head;
    public String qrStr;

}
