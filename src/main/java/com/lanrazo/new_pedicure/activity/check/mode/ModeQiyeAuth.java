package com.lanrazo.new_pedicure.activity.check.mode;

public class ModeQiyeAuth {

    /**
     * code : 0
     * auth : 0
     * corpName : 测试2
     */

    /**
     * "auth": 1//0:No authentication, 1:Authentication, 2:Under review, default: 0
     */
    public int auth;


}
