/*
 * Tries out one-tap phone-number login with the gateway auth SDK. tttt builds a
 * PhoneNumberAuthHelper with a token listener, turns on SDK logging and sets the SDK info. After a
 * delay of 5000 it checks the environment and pre-fetches with accelerateVerify, and only if that
 * succeeds does it ask for the verify token. The token reply is parsed into
 * AliPhoneLoginHelp.TokenMode. On the accepted code it resets LoginMainAct.oneLoginFlag and posts
 * the token through HandlerUtil under the AliPhoneLoginHelp_msg_login_token key; failures are only
 * printed.
 */
package com.lanrazo.new_pedicure.activity.login;

import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.GsonUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class TestAliLogin {

    public static void init(){

    }
    public static void tttt(Context context){
        final PhoneNumberAuthHelper instance = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                System.out.println("onTokenSuccess");
                AliPhoneLoginHelp.TokenMode tokenMode = (AliPhoneLoginHelp.TokenMode) GsonUtil.jsonToBean(s,AliPhoneLoginHelp.TokenMode.class);
                if(tokenMode!=null&&"600000".equals(tokenMode.code)) {//登录成功
                    LoginMainAct.oneLoginFlag = 0;
                    HandlerUtil.sendRequestData("AliPhoneLoginHelp_msg_login_token",tokenMode);
                }
            }

            @Override
            public void onTokenFailed(String s) {
                System.out.println("onTokenFailed:" + s);
            }
        });
        instance.clearPreInfo();
        instance.getReporter().setLoggerEnable(true);
        instance.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");

        HandlerUtil.postDelayed(()->{
            System.out.println("getCurrentCarrierName:" + instance.getCurrentCarrierName());

            instance.checkEnvAvailable(1);
            instance.accelerateVerify(5000, new PreLoginResultListener() {
                @Override
                public void onTokenFailed(String s, String s1) {
                    System.out.println("加速失败" + s + " " + s1);
                }

                @Override
                public void onTokenSuccess(String s) {
                    System.out.println("加速成功" + s);
                    // Uses the same 5000 timeout; the resulting token arrives in the outer
                    // listener's onTokenSuccess.
                    instance.getVerifyToken(5000);
                }
            });
        },5000);


    }



}
