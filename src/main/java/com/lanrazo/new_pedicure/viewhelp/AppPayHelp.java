/*
 * Base class driving WeChat Pay and Alipay from one activity. payWX and payZFB show a progress
 * dialog and call the subclass's getWxOrder or getZfbOrder on a background thread, and goWx or
 * goZFB then launch the SDK with the order data. The WeChat result arrives through a handler
 * callback keyed "Msg_wxpay_res" that reads a BaseResp from MemCacheUtil, while the Alipay result
 * comes from payV2 on a background thread. On success, isSuccess is set and runOrderCheck calls
 * checkOrderRes once per stored orderId after a 2 second wait. payWxState, orderId and isGoCheck
 * are the shared state that ties these steps together.
 */
package com.lanrazo.new_pedicure.viewhelp;

import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.mode.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public abstract class AppPayHelp {
    /**
     * Becomes true only when an SDK reports success, and is reset at the start of each goWx or
     * goZFB.
     */
    private boolean isSuccess = false;
    private final BaseAct mActivity;
    private IWXAPI iwxapi;
    /**
     * Set to 2 right after sendReq, and back to 0 when the callback reports a result and at the
     * start of runOrderCheck.
     */
    private int payWxState = 0; // 0 默认，2拉起微信支付界面
    /**
     * Kept from launch until the check runs, then cleared after checkOrderRes returns, so one
     * payment is checked at most once through runOrderCheck.
     */
    private String orderId;
    private ShowDialogIml showDialogIml;

    /**
     * Blocks a second check while one is still waiting on the background thread.
     */
    private boolean isGoCheck = false;

    /**
     * When false, runOrderCheck only resets payWxState and never calls checkOrderRes.
     */
    private boolean needCheckRes = true;

    public AppPayHelp(BaseAct activity) {
        this(activity, WxZfbModuleHelp.getDialogIml(activity));
    }

    public AppPayHelp(BaseAct activity, ShowDialogIml showDialogIml) {
        this.mActivity = activity;
        this.showDialogIml = showDialogIml;
        // The callback is registered under the activity's handler key. Null cached data counts as
        // failure, errCode 0 leads to the order check, and -2 reports a cancel. Any other code
        // builds a message, for example errCode -1 with errStr "x" gives "支付失败 code:-1 msg:x".
        HandlerUtil.regCallback(activity.getHandlerMsgKey(), "Msg_wxpay_res", new Runnable() {
            @Override
            public void run() {
                if (canCheck()) {
                    Object data = MemCacheUtil.getData("Msg_wxpay_res");
                    if (data == null) {
                        payWxState = 0;
                        if (showErrorDialog()) {
                            showPayErrorDialog("支付失败");
                        }
                        onPayFail("支付失败");
                        return;
                    }

                    BaseResp bResp = (BaseResp) data;
                    if (bResp.errCode == 0) {
                        //设置成功
                        isSuccess = true;
                        runOrderCheck();
                    } else {
                        //其他情况表示未成功
                        if (bResp.errCode == -2) {
                            payWxState = 0;
                            if (showErrorDialog()) {
                                showPayErrorDialog("支付取消");
                            }
                            onPayFail("支付取消");
                        } else {
                            payWxState = 0;
                            String msg = "支付失败" + " code:" + bResp.errCode;
                            if (StringUtil.notNull(bResp.errStr)) {
                                msg += " msg:" + bResp.errStr;
                            }
                            if (showErrorDialog()) {
                                showPayErrorDialog(msg);
                            }
                            onPayFail(msg);
                        }
                    }
                }
            }
        });
    }

    private void runOrderCheck() {
        payWxState = 0;
        if (canCheck() && orderId != null && !isGoCheck) {
            if (needCheckRes) {
                isGoCheck = true;
                mActivity.showProgressDialog("正在检查支付结果", false);
                // The check waits 2 seconds, then calls checkOrderRes on this background thread,
                // not on the main thread.
                BackgroundThreadUtil.execute(() -> {
                    BackgroundThreadUtil.sleep(2 * 1000);
                    checkOrderRes(orderId);
                    orderId = null;
                    isGoCheck = false;
                });
            }
        }
    }

    private void showPayErrorDialog(String msg) {
        // The error dialog is shown 500 ms later through the current ShowDialogIml.
        HandlerUtil.postDelayed(() -> showDialogIml.show(AppPayHelp.this, msg), 500);
    }

    /**
     * Override hook; returning false makes the WeChat callback ignore results and stops every
     * order check.
     */
    public boolean canCheck() {
        return true;
    }

    public void setNeedCheckRes(boolean needCheckRes) {
        this.needCheckRes = needCheckRes;
    }

    public int getPayWxState() {
        return payWxState;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public abstract void checkOrderRes(String orderId);

    public abstract void getWxOrder();

    /**
     * 在后台线程中调用
     */
    public abstract void getZfbOrder();

    public void onPayFail(String msg) {

    }

    /**
     * Returns null once WeChat has been launched, or the error text when the order info is missing
     * or WeChat is not installed.
     */
    public String goWx(WxPayIml info, String orderId) {
        isSuccess = false;
        if (info == null) {
            LogUtil.showToast("生成支付订单失败");
            showErrorDialog();
            onPayFail("生成支付订单失败");
            return "生成支付订单失败";
        }

        this.orderId = orderId;

        //这里开始生成任务
        iwxapi = WXAPIFactory.createWXAPI(mActivity, info.getAppId(), false);
        iwxapi.registerApp(info.getAppId()); // 将该app注册到微信

        if (iwxapi.isWXAppInstalled()) {
            // 判断是否有安装微信
            showWaitDialog();
            MemCacheUtil.putData("WXPayEntryActivity_data", info.getAppId());
            PayReq req = new PayReq();
            req.appId       = info.getAppId();//appid,整个程序通用,就是向微信注册的时候生成的,无需改变
            req.partnerId   = info.getPartnerId();//商家ID//微信支付分配的商户号，微信提交审核资料的时候填写的商家号
            req.prepayId    = info.getPrepayId();//预订ID
            // A null package value falls back to "Sign=WXPay".
            if (info.getPackageValue() != null) {
                req.packageValue = info.getPackageValue();
            } else {
                req.packageValue = "Sign=WXPay";
            }
            req.nonceStr    = info.getNonceStr();//随机字符串
            req.timeStamp   = info.getTimeStamp();//当前时间戳
            req.sign        = info.getSign();//签名
            // 发起支付请求
            iwxapi.sendReq(req);
            // State 2 records that WeChat was launched, which lets onResume start the order check.
            payWxState = 2;
        } else {
            LogUtil.showToast("请先安装微信");
            onPayFail("没有安装微信");
            showErrorDialog();
            return "没有安装微信";
        }
        return null;
    }

    /**
     * Returns null as soon as the background task starts; the payment outcome arrives later on the
     * main thread.
     */
    public String goZFB(ZFBPayIml info, String orderId) {
        isSuccess = false;
        if (info == null) {
            if (showErrorDialog()) {
                LogUtil.showToast("生成支付订单失败");
            }
            onPayFail("生成支付订单失败");
            return "生成支付订单失败";
        }

        this.orderId = orderId;
        //这里开始生成任务
        showWaitDialog();
        BackgroundThreadUtil.execute(() -> {
            //构造PayTask
            PayTask alipay = new PayTask(mActivity);
            //调用payV2接口发起支付
            Map<String, String> result = alipay.payV2(info.getPayStr(), true);

            //处理返回支付结果
            PayResult payResult = new PayResult(result);
            HandlerUtil.post(() -> {
                String resultStatus = payResult.getResultStatus();
                //判断支付宝的返回码  支付成功是9000
                if (TextUtils.equals(resultStatus, "9000")) {
                    //检查订单结果
                    isSuccess = true;
                    runOrderCheck();
                } else {

                    // The Alipay memo becomes the dialog text, with "支付失败" when the memo is empty,
                    // but onPayFail always receives the generic "支付失败".
                    String message = payResult.getMemo();
                    if (showErrorDialog()) {
                        if (!StringUtil.notNull(message)) {
                            message = "支付失败";
                        }
                        showPayErrorDialog(message);
                    }
                    onPayFail("支付失败");
                }
            });
        });

        return null;
    }

    /**
     * 取消支付
     */
    public void onPayStop() {
        // 支付取消 实现一个回调
    }

    public void onResume() {
        // After a 500 ms delay, a state still at 2 means WeChat was launched and no callback
        // result reset it, so the order check starts from here.
        HandlerUtil.postDelayed(() -> {
            if (payWxState == 2) {
                runOrderCheck();
            }
        }, 500);
    }

    public void payWX() {
        mActivity.showProgressDialog("正在生成订单", false);
        BackgroundThreadUtil.execute(() -> getWxOrder());
    }

    /**
     * 支付宝支付
     * 先获取订单
     * 然后支付
     * 再检查支付结果
     */
    public void payZFB() {
        mActivity.showProgressDialog("正在生成订单", false);
        BackgroundThreadUtil.execute(() -> getZfbOrder());
    }

    public void setShowDialogIml(ShowDialogIml showDialogIml) {
        this.showDialogIml = showDialogIml;
    }

    public void showWaitDialog() {
        // 每次调用支付需要展示等待UI
        mActivity.showProgressDialog("等待支付响应", false);
        // The wait dialog is hidden after 3 seconds whatever the payment state is.
        HandlerUtil.postDelayed(() -> mActivity.hideProgressDialog(), 3 * 1000);
    }

    public boolean showErrorDialog() {
        return true;
    }

    /**
     * Lets a caller start the delayed order check for an order id directly; the same isGoCheck,
     * needCheckRes and canCheck rules apply.
     */
    public void runOrderCheck(String orderId) {
        this.orderId = orderId;
        runOrderCheck();
    }

    /**
     * Supplies the fields that goWx copies into the WeChat PayReq; a null package value is
     * allowed.
     */
    public interface WxPayIml {

        String getAppId();

        String getPartnerId();

        String getPrepayId();

        String getPackageValue();

        String getNonceStr();

        String getTimeStamp();

        String getSign();
    }

    public interface ZFBPayIml {
        String getPayStr();
    }

    public interface ShowDialogIml {
        void show(final AppPayHelp help, String msg);
    }
}
