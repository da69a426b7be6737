/*
 * Read-only user profile accessors; boxed sex and birthday let implementations return null.
 */
package com.lanrazo.new_pedicure.module.checklib;

public interface ImlUserInfo {
    public Boolean getSex();

    public String getName();
    public String getIdcard();
    public String getHead();
    public String getPhone();
    public String getAddress();

    public Long getBirthday();
}
