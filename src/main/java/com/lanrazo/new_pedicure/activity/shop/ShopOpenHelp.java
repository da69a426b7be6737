/*
 * Static helpers that open pages in WebViewActivity with a null third argument: openMain uses a
 * fixed mall address, while openOrder and openOther pass the caller's URL through unchanged.
 */
package com.lanrazo.new_pedicure.activity.shop;

import android.content.Context;

import com.lanrazo.new_pedicure.activity.WebViewActivity;

public class ShopOpenHelp {

    public static void openMain(Context context){
        WebViewActivity.open(context,"http://mall.example",null);
    }

    public static void openOrder(Context context,String url){
        WebViewActivity.open(context,url,null);
    }

    public static void openOther(Context context,String url){
        WebViewActivity.open(context,url,null);
    }

}
