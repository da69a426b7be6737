/*
 * Two String-keyed permission maps, one with Object values and one with String values.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.HashMap;

public class TestingCheckinfoMode {
    public HashMap<String,Object> agency_authority;
    public HashMap<String,String> userinfo_authority;
}
