/*
 * Holds a consult price record and a list of job entries; setConprice creates the nested
 * ConPriceMode on its first call and overwrites both fields on each later call.
 */
package com.lanrazo.new_pedicure.activity.login;

import com.lanrazo.new_pedicure.mode.RenZhengMode;

import java.util.ArrayList;

public class AuthYishengMode2 {
    public ConPriceMode consultUpdateData;

    public void setConprice(double price, int consult){
        if(consultUpdateData==null){
            consultUpdateData = new ConPriceMode();
        }
        consultUpdateData.price = price;
        consultUpdateData.consult = consult;
    }

    public static class ConPriceMode{
        public double price;
        public int consult;
    }

    public ArrayList<RenZhengMode.JobData> supportJobfile;

}
