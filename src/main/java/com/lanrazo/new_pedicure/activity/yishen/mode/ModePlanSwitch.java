/*
 * Carries one switch value, consult, where 0 means off and 1 means on.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

public class ModePlanSwitch {
    public int consult;//问诊开关0-关闭1-开启

}
