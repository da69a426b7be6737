/*
 * Constant keys naming profile fields: address, city, real name, birthday, gender and description.
 */
package com.lanrazo.new_pedicure.mode;

public class UserUpdateField {
    public final static String ADDRESS = "ADDRESS";
    public final static String CITY = "CITY";
    public final static String REALNAME = "REALNAME";
    public final static String BIRTHDAY = "BIRTHDAY";
    public final static String GENDER = "GENDER";

    public final static String DESCR = "DESCR";
}
