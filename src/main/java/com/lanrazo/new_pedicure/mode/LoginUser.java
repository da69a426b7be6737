/*
 * Serializable login request; until callers set them, apptype defaults to 2, version to -1 and app
 * to 0.
 */
package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

public class LoginUser implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 7594657817789866951L;
    public String name;
    public String password;
    public int apptype = 2;//1:病人端，2：医生端, 3: 企业端
    public int version = -1;
    public int app = 0;//1：问脉，
    public String versionStr;
    public String serial;
    public String industry;
    public String pkStr;
}
