/*
 * Counts started activities across the process. Once AppBackListener is registered for lifecycle
 * callbacks, it adds one on each start and takes one away on each stop. isBackground is true when
 * none are between onStart and onStop, which includes before any activity has started.
 */
package com.comm.androidview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 程序级的帮助：AppBackListener 记录前台的界面数，为 0 时程序在后台
 */
public class BaseApplication extends Application {

	public static class AppBackListener implements Application.ActivityLifecycleCallbacks {
		/**
		 * Static and public, so every listener instance shares this one count. Registering two
		 * listeners would move it by two per start or stop.
		 */
		public static int startCount = 0;

		public static boolean isBackground() {
			// Using <= instead of == also treats a negative count as background.
			return startCount <= 0;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			startCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startCount--;
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
