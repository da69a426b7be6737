/*
 * Device authorization result: the documented flags and message, plus an optional PaymentData
 * record and a payment status.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckAuthDevice {
    /**
     * true: 为可用设备, 页面正常, 显示
     * false: 提示充值开启设备
     */
    public boolean hasAuth;

    /**
     * 是否显示充值界面
     */
    public boolean showRechargeBtn;

    /**
     * 提示信息
     */
    public String showMsg;

    public PaymentData paymentData;
    /**
     * Boxed, so null is a third state beside true and false, and unboxing a null value throws.
     */
    public Boolean paymentStatus;

    /**
     * payTime is a long while refundTime is a String. userPaied is boxed and may be null.
     */
    public static class PaymentData{
        public String orderid;
        public String orderType;
        public long payTime;
        public String refundTime;
        public String deviceId;
        public double fee;
        public Boolean userPaied;
        public String mallAddr;
    }
}
