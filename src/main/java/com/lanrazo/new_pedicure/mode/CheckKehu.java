/*
 * Plain holder for a head image URL, a name and a boolean gender.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckKehu {
    public String headimgurl;
    public String name;
    public boolean gender;
}
