/*
 * Network calls and payload types shared across the common module: test-check info, upload tokens
 * and payment status. Most requests are GETs wrapped through AbstractService.bReq and run on the
 * caller's thread. initTestingCheckinfo and callReportMenuApi move their request onto a background
 * thread instead. The nested classes map payment payloads onto the AppPayHelp interfaces.
 */
package com.lanrazo.new_pedicure.module.commlib;

import android.content.Context;

import com.comm.androidutil.LogUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.mode.PayState;
import com.lanrazo.new_pedicure.mode.TestingCheckinfoMode;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.rentarex.AbstractService;

public class CommModuleService {
    public static void initTestingCheckinfo(Context context) {
        // Runs on a background thread so the request stays off the caller's thread. The result is
        // stored only when both the response and its data are present; otherwise nothing is saved.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<TestingCheckinfoMode> result = getTestingCheckinfo();
            if (result != null && result.data != null) {
                LoginUserData.saveTestingCheckinfo(context, result.data);
            }
        });
    }

    public static BaseResponse<TestingCheckinfoMode> getTestingCheckinfo() {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/testing/checkinfo")), TestingCheckinfoMode.class));
    }

    public static BaseResponse<ModeUploadToken> getUploadToken() {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/oss/token")), ModeUploadToken.class));
    }

    public final static String shop_url="";
    public final static String shop_order_success="http://mall2.footcare.example/pages/order/order?id=0";
    public static BaseResponse<PayState> checkPayRes(String orderId) {
        // Unlike the other calls, this one uses a fixed absolute URL and does not go through
        // getWholeUrl.
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet("http://mall2.footcare.example/api/pay/status/" + orderId), PayState.class));
    }
    public static BaseResponse<PayRes> checkPayResByYisheng(String orderId) {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/reservation/pay/status?orderid=" + orderId)), PayRes.class));
    }

    /**
     * Holds a WeChat-style payment payload in public fields and exposes them through
     * AppPayHelp.WxPayIml; packageStr backs getPackageValue and paySign backs getSign.
     */
    public static class WxPayMode implements AppPayHelp.WxPayIml{
        @Override
        public String getAppId() {
            return appid;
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
        public String getPackageValue() {
            return packageStr;
        }

        @Override
        public String getNonceStr() {
            return nonceStr;
        }

        @Override
        public String getTimeStamp() {
            return timeStamp;
        }

        @Override
        public String getSign() {
            return paySign;
        }

        public String appid,partnerid,prepayid,packageStr,nonceStr,timeStamp,paySign;
    }
    public static class PayZFB implements AppPayHelp.ZFBPayIml{
        @Override
        public String getPayStr() {
            return payData;
        }

        /**
         * Both spellings of the order id are kept as fields. getOrderId prefers orderid, falls
         * back to orderId, and returns null when neither is set.
         */
        public String orderid,orderId,payData;
        public int paied;

        public String getOrderId() {
            return orderid==null?orderId:orderid;
        }
    }
    public static class PayWX {
        public String orderId,orderid;
        public WxPayMode payData;
        public int paied;

        /**
         * Same fallback as PayZFB: orderid first, then orderId.
         */
        public String getOrderId() {
            return orderid==null?orderId:orderid;
        }
    }

    public static void callReportMenuApi(String url){
        // Calls the URL directly through execute, without bReq, on a background thread. Both
        // success (errcode 0) and errors end in a toast, a null response shows nothing, and any
        // exception is caught and dropped.
        BackgroundThreadUtil.execute(() -> {
            try {
                BaseResponse<Object> newMsgCountRes = AbstractService.execute(OkHttpUtil.sendGet(url), Object.class);
                if (newMsgCountRes != null) {
                    if (newMsgCountRes.errcode == 0) {
                        LogUtil.showToast("");
                    } else {
                        if (newMsgCountRes.errmsg != null) {
                            LogUtil.showToast(newMsgCountRes.errmsg);
                        } else {
                            LogUtil.showToast("");
                        }
                    }
                }
            } catch (Exception e) {

            }
        });
    }
}
