/*
 * One coupon: the pay dialog subtracts money from the fee when it is selected.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

public class ModeCheckYouHui {
    public String id;
    public double money;
    public Long endtime;
}
