package com.lanrazo.new_pedicure.activity.check.mode;

public class ModeDeviceMoneyInfo {

    /**
     * "totalAmount": 0,//[Unused] Total credit
     * "perAmount": 0,//[Single Amount]
     * "leftAmount": 0,//[Used amount]
     */

    public Double totalAmount;
    /**
     * Boxed Double fields stay null when the response omits them, so unboxing needs a null check.
     */
    public Double perAmount;
    public Double leftAmount;
    public int auth;

}
