/*
 * Routes analytics calls to MobclickAgent. Errors are reported directly. An activity is given a
 * UmengUtil whose resume and pause callbacks mark the start and end of a page named by getName().
 */
package com.umeng;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.comm.androidview.UmengEventIml;
import com.umeng.analytics.MobclickAgent;

public class UmengHelp {
    public static void event(Context context,String event,String lable){
    }
    public static void event(BaseAct activity,String event){
    	activity.setUmengEventIml(new UmengUtil(activity, event));
    }   
    public static void onError(Context activity,String error){
    	MobclickAgent.reportError(activity, error);
    }    
    public static void  eventContext(Context activity,String event){
    	
    }
    
	public static class UmengUtil extends UmengEventIml{
		public UmengUtil(Context activity, String event) {
			super(activity, event);
		}
		@Override
		public void onInit(Context activity, String event) {
			eventContext(activity, event);
		}
		
		@Override
		public void onResume() {
			// Pairs with onPageEnd in onPause under the same name, so the page is counted for the
			// time the activity stays in front.
			MobclickAgent.onPageStart(getName());
		}

		@Override
		public void onPause() {
			MobclickAgent.onPageEnd(getName());
		}

	}
}
