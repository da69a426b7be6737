package com.lanrazo.new_pedicure.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.evranix.standin.CheckDevice5G;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.check.chekpage.Device5GHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.rentarex.CheckService;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** A check from the patient's add screen: the bound 5G device (its stand-in) streams the readings, the record
 *  is uploaded, the screen hands back its report id and opens the report, which the report list shows. */
@RunWith(AppRunner.class)
public class TreatmentTest extends FeedTestBase {

    /** Binds the device (5G, connected on its own), adds a patient and opens the check the add screen goes on to. */
    private ActivityController<BaseAct> startCheck(CheckDevice5G device) throws Exception {
        Device5GHelp.host5g = Device5GHelp.host5g_test = device.getHost();
        Device5GHelp.port5g = Device5GHelp.port5g_test = device.getPort();
        DeviceBindInfoHelp.saveInfo(app, ModeDeviceBind.getInstance("QLZ-5G-0001", "00:11:22:33:44:55", ModeDeviceBind.type_5g));
        DeviceBindInfoHelp.setAutoConnect(true);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT); // the phone's user allows them, location and Bluetooth are on
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CheckService.getServerAssessData(); // as the main screen fetches them
        BaseAct add = CheckUserTest.addPatient(Screens.host(), "张三");
        waitFor(add::isFinishing);
        return Robolectric.buildActivity(BaseAct.class, Screens.next(add)).setup();
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Screens.idle(100);
        }
    }

    @Test
    public void aCheckOnTheBoundDeviceUploadsItsRecordAndOpensTheReport() throws Exception {
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            ActivityController<BaseAct> screen = startCheck(device);
            BaseAct check = screen.get();
            TextView shown = check.findViewById(R.id.tre_devicename);
            runUntil(check::isFinishing);
            assertTrue(shown.getText().toString(), shown.getText().toString().startsWith("当前连接设备: QLZ-5G-0001"));
            assertTrue(check.isFinishing());
            Intent result = org.robolectric.Shadows.shadowOf(check).getResultIntent();
            String rid = result.getStringExtra("rid");
            assertEquals(Constants.getRrportUrl(rid), result.getStringExtra("url"));
            Intent report = Screens.next(check);
            assertEquals(WebViewActivity.class.getName(), report.getStringExtra(BaseAct.intent_key));
            android.webkit.WebView page = Screens.start(report).findViewById(com.lanrazo.new_pedicure.webview.R.id._webview);
            assertEquals(Constants.getRrportUrl(rid), org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
            CheckReportListMode listed = CheckService.getReportListMy(null, null, null).data.get(0);
            assertEquals(rid, listed.recordid);
            assertEquals("张三", listed.realname);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aWeakSignalStopsTheCheckBeforeItStarts() throws Exception {
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            device.signal = 80;
            ActivityController<BaseAct> screen = startCheck(device);
            BaseAct check = screen.get();
            runUntil(() -> CheckUserTest.texts(check.getWindow().getDecorView()).contains("信号太弱"));
            Screens.idle(2000);
            assertTrue(CheckUserTest.texts(check.getWindow().getDecorView()).contains("信号太弱|"));
            assertFalse(check.isFinishing());
            assertTrue(CheckService.getReportListMy(null, null, null).data.isEmpty());
            screen.pause().stop().destroy(); // leaving the screen ends its device session
        }
    }
}
