/*
 * Describes one entry type with id, name, URL, icon, a nullable last test time and an int status.
 */
package com.lanrazo.new_pedicure.activity.zice;

public class ModeZiceType {
    public String id;
    public String name;
    public String url;
    public String icon;

    public Long lastTestTime;
    public int status;
}
