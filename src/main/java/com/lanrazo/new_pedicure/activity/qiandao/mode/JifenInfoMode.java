/*
 * Data holder carrying the user's total points as a double.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

public class JifenInfoMode {

    public double totalCredit;//总积分
}
