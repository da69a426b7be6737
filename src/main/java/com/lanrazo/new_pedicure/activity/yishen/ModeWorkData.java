/*
 * Plain holder for two double profit values and a doctor record.
 */
package com.lanrazo.new_pedicure.activity.yishen;

public class ModeWorkData {
   public double todayProfit;
   public double allProfit;
   public ModeYishengPageInfoDoctor doctorinfo;
}
