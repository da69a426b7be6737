package com.lanrazo.new_pedicure.activity.login;

import com.comm.androidview.BaseAct;

/**
 * One-tap login through the phone carrier. The carrier's sign-in service is not on this host, so
 * the check always reports it unavailable and LoginMainAct shows its phone-code and password login;
 * a token, had one come, is posted under "AliPhoneLoginHelp_msg_login_token" as a TokenMode.
 */
public class AliPhoneLoginHelp {
    public static class TokenMode {
        public String code;
        public String token;
    }

    private final BaseAct activity;

    public AliPhoneLoginHelp(BaseAct activity) {
        this.activity = activity;
    }

    /**
     * @return whether one-tap login can be offered on this device
     */
    public boolean canCheckLogin() {
        return false;
    }
}
