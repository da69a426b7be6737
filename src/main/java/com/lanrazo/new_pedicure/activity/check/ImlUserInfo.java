/*
 * Read-only profile contract; birthday and sex are boxed, so they may be null.
 */
package com.lanrazo.new_pedicure.activity.check;

public interface ImlUserInfo{
    String getAddress();
    Long getBirthday();
    String getHead();
    String getPhone();
    String getName();
    String getIdcard();
    Boolean getSex();
}
