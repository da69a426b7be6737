/*
 * Robolectric tests that drive the main screen's check tab against the test backend and follow
 * each tap to the screen it opens. checkTab() is the shared setup: it stores the account's
 * profile, grants the location, Bluetooth and camera permissions, turns location and Bluetooth on,
 * builds MainActivity, taps the check tab, then lets the tab's background requests finish. Most
 * tests first put their data on the server (a device, a self-test, checks, a family member) and
 * only then call checkTab(), so the tab's first load already shows that data. nextScreen() and
 * onScreen() read the outcome: the next launched intent, and whether a view is fully visible.
 */
package com.lanrazo.new_pedicure.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.check.other.TongueAct;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckTzbsMode;
import com.rentarex.CheckService;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The main screen's check tab (中医检测), logged in: its panels, its latest check, the device binding, 我的自测, the self-test kinds and the tongue check. */
@RunWith(AppRunner.class)
public class CheckTabTest extends FeedTestBase {
    /** Opens the main screen, as the boot screen does, and taps its check tab. */
    private MainActivity checkTab() throws Exception {
        // The profile is saved before the activity is built, so the tab's first layout already
        // shows the logged-in panels.
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        // Granted before setup(), so these permissions already hold when the tab first checks
        // them.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.CAMERA);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3); // location and Bluetooth are on
        // Without the BLE feature and an enabled adapter, the device flow could not reach the
        // device list that aDeviceBoundFromTheTabStaysBound taps.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BootData.runFlag = new Object();
        BaseAct.setCrashFlag();
        // The built activity is kept in the inherited main field rather than a local variable.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 1 of the bottom bar is the check tab.
        MainScreenTest.tap(main.get().findViewById(R.id.main_bottombar), 1);
        // Twenty rounds of a 50 ms real sleep plus 100 ms of looper time give the worker threads
        // about a second to post their results before anything is asserted.
        for (int i = 0; i < 20; i++) { // the tab's requests run on real threads
            Thread.sleep(50);
            Screens.idle(100);
        }
        return main.get();
    }

    /** The next screen the activity opens (past the main screen's notification prompt). */
    private Intent nextScreen(android.app.Activity from) throws InterruptedException {
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Intents with no component are passed over, so the wait only ends on an intent that names
        // an activity.
        waitFor(() -> (next[0] = Screens.next(from)) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Whether the whole view is on the screen (inside the scrolled tab, above the bottom bar). */
    private static boolean onScreen(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        // getGlobalVisibleRect gives only the unclipped part of the view, so the heights match
        // only when nothing is cut off; for example, a 40 px view with 10 px under the bottom bar
        // yields a 30 px rect and fails.
        return v.isShown() && v.getGlobalVisibleRect(r) && r.height() == v.getHeight();
    }

    @Test
    public void theTabHidesThePhoneLoginOnceLoggedInAndScrollsToTheTongueChartsEmptyView() throws Exception {
        MainActivity act = checkTab();
        assertTrue(act.findViewById(R.id.check_shouye_v_check_my).isShown());
        assertFalse(act.findViewById(R.id.check_shouye_et_phone).isShown());
        assertFalse(act.findViewById(R.id.check_view_lastupload_upload).isShown());
        assertFalse(act.findViewById(R.id.btn_activate).isShown()); // on the tongue tab only, the account not being activated
        act.findViewById(R.id.rb_look).performClick();
        assertTrue(act.findViewById(R.id.btn_activate).isShown());
        TextView none = act.findViewById(R.id.check_look_view_qs_null); // the account has no tongue record
        // Waiting for a non-zero height matters because onScreen() compares heights, and a view
        // that has not been laid out yet would give a meaningless result.
        waitFor(() -> none.isShown() && none.getHeight() > 0);
        assertFalse(act.findViewById(R.id.check_look_view_qs).isShown());
        assertEquals("暂无望诊记录", none.getText().toString());
        View tab = act.findViewById(R.id.main_layout);
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        // The drag runs down the horizontal centre of the scrolling layout, in window coordinates.
        float x = at[0] + tab.getWidth() / 2f;
        for (int i = 0; i < 10 && !onScreen(none); i++) { // the user drags the tab up
            long t = android.os.SystemClock.uptimeMillis();
            // Each drag presses at 60% of the layout's height and moves up in five 10% steps, 50
            // ms apart, then lifts at 10%. With a 1000 px layout the y values are 600, 500, 400,
            // 300, 200, 100. Up to ten drags are made until the empty view is fully shown.
            act.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, at[1] + tab.getHeight() * 0.6f, 0));
            for (int k = 1; k <= 5; k++)
                act.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * k, android.view.MotionEvent.ACTION_MOVE, x, at[1] + tab.getHeight() * (0.6f - 0.1f * k), 0));
            act.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x, at[1] + tab.getHeight() * 0.1f, 0));
            Screens.idle(500);
        }
        assertTrue(onScreen(none));
    }

    @Test
    public void aDeviceBoundFromTheTabStaysBound() throws Exception {
        // The server device and the shadow's bonded device share one name and address, so the
        // device the dialog lists is the one the server can bind.
        backend.addDevice("QLZ-2002", "00:11:22:33:AA:BB");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:AA:BB");
        shadowOf(device).setName("QLZ-2002");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(device))); // paired with the phone
        MainActivity act = checkTab();
        act.findViewById(R.id.check_shouye_v_check_phone).performClick(); // on the pulse tab: the device comes first
        Screens.idle(500);
        // The dialog's list comes from the check module's R, not the app's.
        ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.lanrazo.new_pedicure.check.R.id.check_device_dialog_select_listview);
        for (int i = 0; i < 50 && list.getCount() == 0; i++) Screens.idle(200); // the list is refreshed each second
        // Clicking position 0 picks the first device in the list, which here is the only bonded
        // one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView name = act.findViewById(R.id.check_jiating_device_bindname);
        for (int i = 0; i < 30; i++) { // the tab asks the server for the binding a second later
            Thread.sleep(100);
            Screens.idle(100);
        }
        // The binding must show both on the tab and in DeviceBindInfoHelp's stored record, so it
        // survives beyond the tab's own view.
        assertEquals("QLZ-2002", name.getText().toString());
        assertTrue(name.isShown());
        assertEquals("00:11:22:33:AA:BB", DeviceBindInfoHelp.getBindInfo(app).deviceMac);
    }

    @Test
    public void mySelfTestsAndTheSelfTestKindsOpenTheirPages() throws Exception {
        // The constitution result is uploaded before the tab opens, so the grid's first cell and
        // the self-test page both have a result to show.
        CheckTzbsMode result = new CheckTzbsMode();
        result.result = "气虚质";
        CheckService.upTzbs(result); // a self-test done before
        MainActivity act = checkTab();
        android.widget.GridView grid = act.findViewById(R.id.gridview); // the self-test kinds, with the last test's time
        // The tip counts as the last test's time only once its text starts with four digits. Until
        // then it still holds a placeholder.
        waitFor(() -> grid.getChildCount() > 0 && ((TextView) grid.getChildAt(0).findViewById(R.id.check_shoye_griditem_tv_checktip)).getText().toString().matches("\\d{4}.*"));
        act.findViewById(R.id.check_shouye_v_zicelist).performClick();
        Screens.idle(0);
        Intent web = Screens.next(act);
        assertEquals(WebViewActivity.class.getName(), web.getStringExtra(BaseAct.intent_key));
        // The page is read from the backend at the intent's URL, to show that the page itself
        // contains the uploaded result, not just that the URL was built.
        String page = new String(new java.net.URL(web.getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("体质辨识") && page.contains("气虚质"));

        View cell = grid.getChildAt(0);
        assertTrue(cell != null && cell.isShown());
        assertEquals("体质辨识", ((TextView) cell.findViewById(R.id.check_shoye_griditem_tv_title)).getText().toString());
        assertTrue(((TextView) cell.findViewById(R.id.check_shoye_griditem_tv_checktip)).getText().toString().matches("\\d{4}.*"));
        grid.performItemClick(cell, 0, 0);
        Screens.idle(0);
        web = Screens.next(act);
        assertEquals(WebViewActivity.class.getName(), web.getStringExtra(BaseAct.intent_key));
        page = new String(new java.net.URL(web.getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("体质辨识") && page.contains("气虚质"));

        // The second argument to clearLogin is false, and the cell view captured earlier is
        // clicked again after logout.
        LoginUserData.clearLogin(app, false); // logged out, a kind asks for the login first
        Screens.idle(1100);
        grid.performItemClick(cell, 0, 0);
        Screens.idle(0);
        assertEquals(com.lanrazo.new_pedicure.activity.login.LoginMainAct.class.getName(), Screens.next(act).getStringExtra(BaseAct.intent_key));
    }

    @Test
    public void theTabsLatestCheckIsTheSecondOfTwoAndEachCheckIsNamedForItsPerson() throws Exception {
        String[] rid = new String[2];
        // The check values are 10 for i = 0 and 40 for i = 1; rid[1], the later upload, is the one
        // expected in the first recent row.
        for (int i = 0; i < 2; i++) // two checks of the account's own, uploaded as the check screen sends them, the second with other values
            rid[i] = check(LoginUserData.getLoginUUID(app), 10 + 30 * i).data.recordid;
        MainActivity act = checkTab();
        Screens.scrollTo(act.findViewById(R.id.item_check_l1));
        Screens.tap(act.findViewById(R.id.item_check_l1)); // the first recent row
        // The row's report URL must be built from the second record's id, which shows the newest
        // check is listed first.
        assertEquals(com.rentarex.Constants.getRrportUrl(rid[1]), nextScreen(act).getStringExtra("url"));
        assertEquals("13900000001", ((TextView) act.findViewById(R.id.item_check_tv_name1)).getText().toString()); // the account, named by its phone
        com.lanrazo.new_pedicure.activity.check.mode.CheckJueseAddMode mother = new com.lanrazo.new_pedicure.activity.check.mode.CheckJueseAddMode();
        mother.realname = "方淑华";
        mother.familyRole = "母亲";
        // The member's check is added after the tab has loaded, so it is only looked for in the
        // full report list opened next.
        check(CheckService.addJiatingJuese(mother).data.patientid, 20); // a family member's check
        CheckReportAct.open(act, CheckReportAct.type_all); // 查看全部
        BaseAct all = Screens.start(nextScreen(act));
        // texts() joins every TextView's text with '|', so "方淑华|" matches a text that ends in her
        // name.
        waitFor(() -> CheckUserTest.texts(all.findViewById(R.id.viewpager)).contains("方淑华|"));
        assertTrue(CheckUserTest.texts(all.findViewById(R.id.viewpager)).contains("方淑华|")); // her row under 全部
    }

    @Test
    public void theTonguePhotoTakenFromTheTabIsSentAsARecordNamedForThePersonAndItsReportOpens() throws Exception {
        MainActivity act = checkTab();
        act.findViewById(R.id.rb_look).performClick();
        // Cleared before the tap, because the check flow sets this flag when it launches its next
        // screen.
        CheckHelp.isIntent = false;
        act.findViewById(R.id.check_shouye_v_check_my).performClick(); // the account's own check, on the tongue tab
        Intent add = nextScreen(act);
        assertEquals(UserAddActivityNew.class.getName(), add.getStringExtra(BaseAct.intent_key)); // the record the server holds, shown
        // The add screen, once started, opens the tongue camera without any input, because the
        // server already holds the record.
        Intent camera2 = nextScreen(Screens.start(add));
        assertEquals(TongueAct.class.getName(), camera2.getStringExtra(BaseAct.intent_key));
        BaseAct tongue = Screens.start(camera2);
        com.lanrazo.new_pedicure.camera.CameraPreviewController camera = (com.lanrazo.new_pedicure.camera.CameraPreviewController)
                tongue.getSupportFragmentManager().findFragmentById(com.lanrazo.new_pedicure.check.R.id.camera_container);
        // The shutter is only tapped once the camera fragment reports it is available, or the
        // capture would have no preview to take.
        waitFor(camera::isCameraAvailable);
        Screens.tap(tongue.findViewById(com.lanrazo.new_pedicure.check.R.id.tongue_btn_camer));
        waitFor(() -> tongue.findViewById(com.lanrazo.new_pedicure.check.R.id.preview_image).getVisibility() == View.VISIBLE);
        Screens.tap(tongue.findViewById(com.lanrazo.new_pedicure.check.R.id.tongue_btn_send));
        // Up to 12 waits run, and the loop stops as soon as the tongue screen finishes after the
        // analysis result arrives.
        for (int i = 0; i < 12 && !tongue.isFinishing(); i++) waitFor(tongue::isFinishing); // the analysis is polled each second
        Intent web = Screens.next(tongue);
        assertEquals(WebViewActivity.class.getName(), web.getStringExtra(BaseAct.intent_key));
        String page = new String(new java.net.URL(web.getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
        // The first img src on the report page is taken as the uploaded photo's address.
        java.util.regex.Matcher photo = java.util.regex.Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        assertTrue(page, photo.find());
        byte[] jpeg = new java.net.URL(photo.group(1)).openStream().readAllBytes(); // the photo uploaded
        // A non-null bitmap shows that the bytes stored on the server are a decodable image, not
        // just a stored URL.
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length) != null);
        CheckReportAct.open(act, CheckReportAct.type_wz); // the 望诊 list: its row names the person checked (the account, named by its phone)
        BaseAct wz = Screens.start(nextScreen(act));
        // The report list loads on worker threads, so those threads must finish before its first
        // row is read.
        Screens.awaitThreads();
        assertEquals("13900000001", ((TextView) wz.findViewById(R.id.item_check_tv_name1)).getText().toString());
    }
}
