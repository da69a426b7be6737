package com.lanrazo.new_pedicure;

import android.view.WindowManagerGlobal;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Robolectric's runner, which builds the manifest's Application (ProjAppliction) for each test.
 * The app's static message callbacks, memory cache, consultation listeners and last toast outlive a test in the
 * one process; each test starts them empty, as the boot screen does on a new start, and with the login screen's "shown in
 * the last 3 s" mark down (its delayed reset does not outlive the test's main looper).
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            HandlerUtil.clear();
            MemCacheUtil.clear();
            LoginMainAct.isShow = false;
            QunManagerHelp.listGroupAll.clear(); // an earlier test's groups: a list would show them at once
            QunManagerHelp.mapGroupSimple.clear();
            QunManagerHelp.mapGroupChild.clear();
            try { // an earlier test's chats, never closed, would take this test's consultation of the same id as read
                Field chats = WenzhengHelp.class.getDeclaredField("listenerList");
                chats.setAccessible(true);
                ((List<?>) chats.get(null)).clear();
                Field toast = HandlerUtil.ToastUtil.class.getDeclaredField("lastText"); // an earlier test's: its text again, by a clock started anew, would not show
                toast.setAccessible(true);
                toast.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Takes the test's windows down: a late answer would otherwise lay them out in the next test's start, before it has an app. */
        @Override
        public void afterTest(Method method) {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
            super.afterTest(method);
        }
    }
}
