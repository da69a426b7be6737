/*
 * Wraps the payment parameters in a nested Mode that AppPayHelp reads through the WxPayIml
 * getters. Each getter returns one field unchanged.
 */
package com.lanrazo.new_pedicure.mode;

import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

public class AppPayDataWeixin {
    public Mode orderinfo;
    public static class Mode implements AppPayHelp.WxPayIml {
        public String appid;
        public String nonceStr;
        /**
         * Read through getPackageValue, because the getter name differs from the field name.
         */
        public String packageStr;
        public String partnerid;
        public String prepayid;
        /**
         * Read through getSign. If this field is renamed, the getter must be updated to match.
         */
        public String paySign;
        public String timeStamp;
        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public String getNonceStr() {
            return nonceStr;
        }

        @Override
        public String getPackageValue() {
            return packageStr;
        }

        @Override
        public String getPartnerId() {
            return partnerid;
        }

        @Override
        public String getPrepayId() {
            return prepayid;
        }

        @Override
        public String getSign() {
            return paySign;
        }

        @Override
        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
