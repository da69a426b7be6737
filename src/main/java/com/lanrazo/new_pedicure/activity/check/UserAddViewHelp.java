/*
 * Decides whether a form field is required from a per-field flag string, and holds the map keys
 * used for several fields.
 */
package com.lanrazo.new_pedicure.activity.check;

import java.util.Map;

public class UserAddViewHelp {

    /**
     * Returns true when the flag's first character is '0'. For a two-character flag with `isMsg`
     * false, both characters must be '0'; for example, "01" gives true with `isMsg` and false
     * without it. A missing value, or one whose length is not 1 or 2, falls back to
     * `defaultValue`.
     */
    public static boolean isMust( Map<String,String > map , String key , boolean isMsg , boolean defaultValue ){
        if( map == null || key == null || map.get( key ) == null ){
            return defaultValue;
        }
        String flag = map.get( key );
        if( flag.length() == 1 ){
            return flag.charAt(0) == '0';
        }
        if( flag.length() == 2 ){
            if( isMsg ){
                return flag.charAt(0) == '0';
            }else{
                return flag.charAt(0) == '0' && flag.charAt(1) == '0';
            }
        }
        return defaultValue;
    }

    public static  String cardcode="idcard";

    public static  String remark="remark";

    public static  String compname="clerkno";

    public static  String othercode="code";
}
