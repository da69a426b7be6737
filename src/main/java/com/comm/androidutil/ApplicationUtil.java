/*
 * Keeps the Application and a "show" Context in MemCacheUtil under fixed keys, so any code can
 * reach them through static calls. The Application is held directly, while the show Context is
 * held only through a WeakReference.
 */
package com.comm.androidutil;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 临时缓存Application数据
 * 
 */
public class ApplicationUtil {
	public static final String Appliction_Key = "Appliction_Key";
	
	public static String getString(int resId){
		// Returns "" instead of throwing when no Application has been saved yet.
		return getApplication()==null?"":getApplication().getString(resId);
	}
	
	public static Application getApplication(){
		return (Application) MemCacheUtil.getData(Appliction_Key);
	}
	
	public static void saveApplication(Application mApplication){
		MemCacheUtil.putData(Appliction_Key, mApplication);
	}
	
	private static final String showContext = "showContext";
	public static Context getShowContext(){
		WeakReference<Context> context = (WeakReference<Context>) MemCacheUtil.getData(showContext);
		// Null when nothing was saved or when the referenced Context has been garbage collected.
		return context==null?null:context.get();
	}
	public static void saveShowContext(Context context){
		// Skips the store when the same live Context is already held, so repeated calls with one
		// Context allocate no new WeakReference.
		WeakReference<Context> storedRef = (WeakReference<Context>) MemCacheUtil.getData(showContext);
		if (storedRef!=null) {
			Context storedContext = storedRef.get();
			if (storedContext!=null) {
				if (storedContext==context) {
					return;
				}
			}
		}
		MemCacheUtil.putData(showContext, new WeakReference<Context>(context));
	}
}
