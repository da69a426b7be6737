/*
 * Robolectric tests that run a whole foot check: a device binding is saved, a patient is added,
 * and the check screen is built from the intent the add screen starts. Readings then come either
 * from a local 5G device (CheckDevice5G) or from a Bluetooth LE device played through
 * Robolectric's GATT shadows. Both startCheck overloads share one setup path: the 5G overload
 * points Device5GHelp at the local device and then delegates. runUntil polls the looper so that
 * background work can finish. The tests then check the result intent, the report web page and
 * CheckService's report list.
 */
package com.lanrazo.new_pedicure.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.data.AssessItem;
import com.evranix.standin.CheckDevice5G;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.check.chekpage.Device5GHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct2;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.rentarex.CheckService;
import com.rentarex.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** A check from the patient's add screen: the bound 5G device (its stand-in) streams the readings, the record
 *  is uploaded, the screen hands back its report id and opens the report, which the report list shows. */
@RunWith(AppRunner.class)
public class TreatmentTest extends FeedTestBase {

    /** Binds the device (5G, connected on its own), adds a patient and opens the check the add screen goes on to. */
    private ActivityController<BaseAct> startCheck(CheckDevice5G device) throws Exception {
        // The chained assignment gives the normal and the test host fields the same value, so
        // either field leads to the local device.
        Device5GHelp.host5g = Device5GHelp.host5g_test = device.getHost();
        Device5GHelp.port5g = Device5GHelp.port5g_test = device.getPort();
        // The name must be the same one the CheckDevice5G was built with, because the first test
        // expects the screen to show "QLZ-5G-0001".
        return startCheck(ModeDeviceBind.getInstance("QLZ-5G-0001", "00:11:22:33:44:55", ModeDeviceBind.type_5g));
    }

    /** Keeps the device chosen (connected on its own), adds a patient and opens the check the add screen goes on to. */
    private ActivityController<BaseAct> startCheck(ModeDeviceBind chosen) throws Exception {
        // These calls come before any screen opens, so the check screen built at the end of this
        // method can see the binding and the auto-connect flag.
        DeviceBindInfoHelp.saveInfo(app, chosen);
        DeviceBindInfoHelp.setAutoConnect(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT); // the phone's user allows them, location and Bluetooth are on
        // Settings.Secure location_mode 3 is Android's high-accuracy mode, so location counts as
        // switched on.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CheckService.getServerAssessData(); // as the main screen fetches them
        BaseAct add = CheckUserTest.addPatient(Screens.host(), "张三");
        // The add screen must finish first, because Screens.next(add) then returns the intent it
        // launched, and that intent is the check screen.
        waitFor(add::isFinishing);
        return Robolectric.buildActivity(BaseAct.class, Screens.next(add)).setup();
    }

    /**
     * Polls at most 400 times, sleeping 50 ms and idling the looper 100 ms each time, so it waits
     * at most about 60 s. On timeout it returns without an error, so every caller asserts the
     * condition afterwards.
     */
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
            // Finishing is the signal that the readings were streamed and the record uploaded.
            runUntil(check::isFinishing);
            assertTrue(shown.getText().toString(), shown.getText().toString().startsWith("当前连接设备: QLZ-5G-0001"));
            assertTrue(check.isFinishing());
            Intent result = org.robolectric.Shadows.shadowOf(check).getResultIntent();
            String rid = result.getStringExtra("rid");
            // The url extra must be built from the same rid, so it ties the result to the uploaded
            // record.
            assertEquals(Constants.getRrportUrl(rid), result.getStringExtra("url"));
            Intent report = Screens.next(check);
            assertEquals(WebViewActivity.class.getName(), report.getStringExtra(BaseAct.intent_key));
            android.webkit.WebView page = Screens.start(report).findViewById(com.lanrazo.new_pedicure.webview.R.id._webview);
            assertEquals(Constants.getRrportUrl(rid), org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
            // With all three filters null, the list is unfiltered, and its first row must be the
            // record this check uploaded.
            CheckReportListMode listed = CheckService.getReportList(null, null, null).data.get(0);
            assertEquals(rid, listed.recordid);
            assertEquals("张三", listed.realname);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aWeakSignalStopsTheCheckBeforeItStarts() throws Exception {
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            // 80 is above the 75 limit noted in the next test, so the device counts as too weak.
            device.signal = 80;
            ActivityController<BaseAct> screen = startCheck(device);
            BaseAct check = screen.get();
            runUntil(() -> CheckUserTest.texts(check.getWindow().getDecorView()).contains("信号太弱"));
            // Another 2 s of idling shows that the warning stays on screen and that the check
            // neither goes on nor finishes.
            Screens.idle(2000);
            assertTrue(CheckUserTest.texts(check.getWindow().getDecorView()).contains("信号太弱|"));
            assertFalse(check.isFinishing());
            // An empty list proves that no record was uploaded after the warning.
            assertTrue(CheckService.getReportList(null, null, null).data.isEmpty());
            screen.pause().stop().destroy(); // leaving the screen ends its device session
        }
    }

    @Test
    public void aSignalReportedButNotTooWeakStillChecks() throws Exception {
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            device.signal = 72; // reported (70 or more), not above 75
            ActivityController<BaseAct> screen = startCheck(device);
            runUntil(screen.get()::isFinishing);
            assertTrue(screen.get().isFinishing());
            // Exactly one report: the check at 72 went through once, with no duplicate upload.
            assertEquals(1, CheckService.getReportList(null, null, null).data.size());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aPatientsRowInAllReportsOpensThatPatientsRecords() throws Exception {
        try (CheckDevice5G device = new CheckDevice5G("QLZ-5G-0001")) {
            ActivityController<BaseAct> screen = startCheck(device);
            runUntil(screen.get()::isFinishing);
            screen.pause().stop().destroy();
        }
        // The device session is already closed, so the report list is opened from the host with
        // only the server data behind it.
        android.app.Activity host = Screens.host();
        CheckReportAct.open(host, CheckReportAct.type_all); // 查看全部
        BaseAct reports = Screens.start(Screens.next(host));
        // The rows fill in after a server call, so the test waits for the view to exist instead of
        // clicking at once.
        runUntil(() -> reports.findViewById(R.id.item_lishijilu_userclick) != null);
        reports.findViewById(R.id.item_lishijilu_userclick).performClick();
        Intent byUser = Screens.next(reports);
        assertEquals(ReportListByUserAct2.class.getName(), byUser.getStringExtra(BaseAct.intent_key));
        BaseAct records = Screens.start(byUser);
        runUntil(() -> records.findViewById(R.id.item_lishijilu_checktime) != null);
        TextView time = records.findViewById(R.id.item_lishijilu_checktime);
        assertTrue(time != null && time.getText().length() > 0); // a row of the record
    }

    /**
     * The backend entry, the account binding and the shadowed remote device all use this one MAC,
     * so the check finds the same device everywhere.
     */
    private static final String BLE_MAC = "00:11:22:33:AA:BB";

    /** The Bluetooth LE device (Robolectric's shadows) answers the check's connection with its services. */
    private BluetoothGatt connectBleDevice() throws InterruptedException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLE_MAC);
        // Waits until the check screen has opened a GATT connection to this device, which happens
        // through auto-connect.
        runUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The service UUID is derived from the device name through BluetoothLeUtil. The write
        // characteristic ff01 receives commands, and the readuuid characteristic carries
        // notifications.
        BluetoothGattService service = new BluetoothGattService(BluetoothLeUtil.getUuid("QLZ-2002"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeUtil.readuuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        shadowOf(gatt).addDiscoverableService(service);
        // The connected state is reported to the check's GATT callback, which then finds the
        // service added just before.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /**
     * Decodes the most recent write as ASCII. When nothing has been written yet it returns null,
     * so the equals checks in the tests are simply false.
     */
    private static String written(BluetoothGatt gatt) {
        byte[] b = shadowOf(gatt).getLatestWrittenBytes();
        return b == null ? null : new String(b, java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Test
    public void aCheckOverTheBoundBluetoothDeviceEndsInItsReport() throws Exception {
        // The backend knows the device and the account owns it. The unbound test below skips
        // bindDevice, and that is why it gets the fee dialog instead.
        backend.addDevice("QLZ-2002", BLE_MAC);
        CheckService.bindDevice(BLE_MAC); // bound to the account before
        ActivityController<BaseAct> screen = startCheck(ModeDeviceBind.getInstance("QLZ-2002", BLE_MAC, ModeDeviceBind.type_blue));
        BaseAct check = screen.get();
        BluetoothGatt gatt = connectBleDevice();
        BluetoothGattCharacteristic notice = gatt.getServices().get(0).getCharacteristic(BluetoothLeUtil.readuuid);
        List<AssessItem> items = CheckService.getServerAssessData();
        // The check writes each item's signal followed by CRLF. The test waits for that write and
        // only then answers.
        for (int item = 0; item < items.size(); item++) { // each item's signal is answered with 25 rounds of five fingers
            String signal = items.get(item).signal + "\r\n";
            runUntil(() -> signal.equals(written(gatt)));
            assertEquals(signal, written(gatt));
            // Up to 10 bursts are sent. The loop stops once the check writes the next item's
            // signal or finishes.
            for (int tries = 0; tries < 10 && signal.equals(written(gatt)) && !check.isFinishing(); tries++) {
                for (int round = 0; round <= 25; round++) {
                    // The hex frame is a fixed prefix followed by the values 10+item, 20, 30 and
                    // 40. For item 2 the tail is 0C23142428 minus the spacing, that is
                    // "0C2314241E2528".
                    notice.setValue(com.evranix.bluetooth.ASCIIEncoding.hexStringToBytes("01FC410A210122" + String.format("%02X23%02X24%02X25%02X", 10 + item, 20, 30, 40)));
                    // The notification goes straight into the callback the check registered, just
                    // as a real characteristic change would.
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notice);
                }
                // Gives the check up to 20 × 50 ms to handle the burst before another one is sent.
                for (int i = 0; i < 20 && signal.equals(written(gatt)) && !check.isFinishing(); i++) Screens.idle(50);
            }
        }
        runUntil(check::isFinishing);
        assertTrue(check.isFinishing());
        String rid = shadowOf(check).getResultIntent().getStringExtra("rid");
        CheckReportListMode listed = CheckService.getReportList(null, null, null).data.get(0);
        assertEquals(rid, listed.recordid);
        // Downloads the report page for that rid and expects it to name both the device and the
        // patient.
        String page = new String(new java.net.URL(Constants.getRrportUrl(rid)).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("QLZ-2002") && page.contains("张三"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aBluetoothDeviceNotBoundToTheAccountAsksForTheCheckFeeAndStaysUnpaid() throws Exception {
        backend.addDevice("QLZ-2002", BLE_MAC);
        ActivityController<BaseAct> screen = startCheck(ModeDeviceBind.getInstance("QLZ-2002", BLE_MAC, ModeDeviceBind.type_blue));
        BaseAct check = screen.get();
        connectBleDevice();
        // Waits until the pay dialog exists and its name field shows the patient, because the
        // dialog's text is filled in after it appears.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.check_dialog_pay_tv_name) != null
                && "张三".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.check_dialog_pay_tv_name)).getText()));
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals("张三", ((TextView) pay.findViewById(R.id.check_dialog_pay_tv_name)).getText().toString());
        assertEquals("（若检测未完成，费用24小时内退还）", ((TextView) pay.findViewById(R.id.check_dialog_pay_tv_outtime)).getText().toString());
        String shown = CheckUserTest.texts(pay.getWindow().getDecorView());
        // The regex runs in (?s) mode so that "." also matches line breaks, and it rejects the
        // bare words zfb, wx, youhui or null anywhere in the dialog.
        assertTrue(shown, shown.contains("支付宝支付") && shown.contains("微信支付") && shown.contains("暂无可用优惠券") && !shown.matches("(?s).*\\b(zfb|wx|youhui|null)\\b.*"));
        // After 2 more seconds the check must still be open with no report, because the fee was
        // never paid.
        Screens.idle(2000);
        assertFalse(check.isFinishing());
        assertTrue(CheckService.getReportList(null, null, null).data.isEmpty());
        screen.pause().stop().destroy();
    }
}
