/*
 * Formats a price double as text with trailing fractional zeros dropped, so 12.50 gives "12.5" and
 * 3.0 gives "3".
 */
package com.lanrazo.new_pedicure.util;

public class PriceUtil {
    public static final String getPrice(double price){
        String str = String.valueOf(price);
        if (str.indexOf(".")>0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//以防尾数是:233.00
        }
        return str;
    }
}
