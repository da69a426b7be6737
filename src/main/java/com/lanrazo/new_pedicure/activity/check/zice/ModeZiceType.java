/*
 * Describes one self-test type: its id, icon, name, address, status and last test time.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

public class ModeZiceType
{
    public String id;
    public String icon;
    public String name;
    public String url;

    public int status;
    public Long lastTestTime;
}
