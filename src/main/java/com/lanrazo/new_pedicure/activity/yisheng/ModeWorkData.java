/*
 * Plain data holder pairing a doctor info object with two double values, allProfit and
 * todayProfit.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;

public class ModeWorkData {

    public ModeYishengPageInfoDoctor doctorinfo;

    public double allProfit;

    public double todayProfit;
}
