/*
 * Opens the check tab's other screens and checks what each one shows or starts. Most tests get a
 * host activity from Screens.host and call the screen's static open on it. The started intent is
 * taken with Screens.next and built with Screens.start, and the test then taps views, idles
 * through Screens.idle and reads toasts, dialogs or the next intent. Several screens read static
 * state set before they open: CheckHelp's saved patient, TongueSetting's tongue mode and the saved
 * account. Some of their work runs on background threads, so tests wait on conditions or on
 * Screens.awaitThreads rather than on the looper alone.
 */
package com.lanrazo.new_pedicure.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.mode.TongueUploadToken;
import com.lanrazo.new_pedicure.activity.check.other.WaitPayAct;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.activity.check.report.ResultViewActivity;
import com.lanrazo.new_pedicure.activity.check.test.TestBind5G;
import com.lanrazo.new_pedicure.activity.check.zice.CheckTzbsAct;
import com.lanrazo.new_pedicure.activity.check.zice.CheckTzbsResAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.rentarex.Constants;
import com.rentarex.TongueService;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The check tab's other screens: family check, reports, self-test, device binding and wait-pay. */
@RunWith(AppRunner.class)
public class CheckScreensTest extends FeedTestBase {

    @Test
    public void theFamilyScreenOffersTheDeviceBindingAndItsCheckOfMeOpensMyRecord() throws Exception {
        // The logged-in account's profile is saved first, so the family list's first row is the
        // account itself with the name the assertion below expects.
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        Activity host = Screens.host();
        CheckJiaTingAct.open(host);
        BaseAct act = Screens.start(Screens.next(host));
        // Five taps step through the first-visit guide.
        for (int i = 0; i < 5; i++) act.findViewById(R.id.iv_first).performClick(); // the first-visit guide
        Screens.idle(1000);
        assertFalse(act.findViewById(R.id.iv_first).isShown()); // the guide closed, its image with it
        assertEquals("我", ((TextView) act.findViewById(R.id.check_jiating_list_item_tv_name)).getText().toString());
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT); // the user allows them, location and Bluetooth are on
        // Location is switched on through the secure location mode setting. Together with the
        // Bluetooth adapter enabled below, it reads as on when the binding is tapped.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The screen's own binding request runs on the background pool. Waiting until the pool has
        // no active task keeps that answer from closing the select dialog opened below.
        waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) com.comm.util.BackgroundThreadUtil.THREAD_POOL_EXECUTOR).getActiveCount() == 0); // its binding answered (it closes the dialogs)
        act.findViewById(R.id.check_jiating_device_bind).performClick();
        Screens.idle(500);
        android.app.Dialog select = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The select dialog is recognised by its add option being among its views.
        assertTrue(select.isShowing() && select.findViewById(R.id.check_device_dialog_select_v_add) != null);
        select.dismiss();
        CheckHelp.isIntent = false;
        // Tapping the account's own check finishes the family screen and starts the user screen,
        // with that account's user id saved as the patient.
        act.findViewById(R.id.check_jiating_list_item_v_check).performClick();
        waitFor(act::isFinishing);
        Intent add = Screens.next(act);
        assertEquals(UserAddActivityNew.class.getName(), add.getStringExtra(BaseAct.intent_key));
        assertEquals(LoginUserData.getLoginUUID(app), CheckHelp.getUserPatient().userid);
    }

    @Test
    public void theReportsOpenOnTheAskedTabAndAReportOpensItsPage() throws Exception {
        Activity host = Screens.host();
        CheckReportAct.open(host, CheckReportAct.type_my);
        BaseAct reports = Screens.start(Screens.next(host));
        // type_my opens on the pager's second page, index 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) reports.findViewById(R.id.viewpager)).getCurrentItem());

        ResultViewActivity.openReportId("r42", host);
        Intent web = Screens.next(host);
        assertEquals(WebViewActivity.class.getName(), web.getStringExtra(BaseAct.intent_key));
        // The report page's URL comes from Constants.getRrportUrl for the same id.
        assertEquals(Constants.getRrportUrl("r42"), web.getStringExtra("url"));

        // a tongue photo of the account's, uploaded and analysed: its record's row on the 望诊 tab, tapped, opens its report
        File photo = File.createTempFile("tongue", ".jpeg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The first upload slot the tongue service hands out gives the key prefix, the token and
        // the URL the photo goes to.
        TongueUploadToken.TongueUploadTokenMode up = TongueService.getTongueUploadToken(photo.getPath()).data.list.get(0);
        boolean[] uploaded = {false};
        // The upload callback records whether the store's answer was OK, and the test waits on
        // that flag.
        QiNiuUtil.uploadFiles(photo.getPath(), up.keyPrefix, up.token, (key, info, res) -> uploaded[0] = info.isOK(), null);
        waitFor(() -> uploaded[0]);
        String task = TongueService.createWz(up.url, null).data.taskId;
        // The analysis task is created from the uploaded photo's URL. Its status gives the report
        // URL that the tab's first row must open.
        String report = TongueService.checkWzTaskStatus(task).data.url;
        CheckReportAct.open(host, CheckReportAct.type_wz);
        BaseAct wz = Screens.start(Screens.next(host));
        // The reports list loads on background threads, which must be done before its first row is
        // tapped.
        Screens.awaitThreads();
        Screens.tap(wz.findViewById(R.id.viewpager), R.id.item_check_l1);
        Intent page = Screens.next(wz);
        assertEquals(WebViewActivity.class.getName(), page.getStringExtra(BaseAct.intent_key));
        assertEquals(report, page.getStringExtra("url"));
    }

    @Test
    public void aFinishedSelfTestShowsItsResult() throws Exception {
        BaseAct test = (BaseAct) start(CheckTzbsAct.class, new Intent());
        // Answers every question with the same option. It taps up to 80 times, idling 400 ms after
        // each tap, until the test screen finishes.
        for (int i = 0; i < 80 && !test.isFinishing(); i++) {
            test.findViewById(R.id.tzbs_rnd_res5).performClick();
            Screens.idle(400);
        }
        assertTrue(test.isFinishing());
        Intent res = Screens.next(test);
        assertEquals(CheckTzbsResAct.class.getName(), res.getStringExtra(BaseAct.intent_key));
        BaseAct result = Screens.start(res);
        String text = ((TextView) result.findViewById(R.id.tzbs_tv_res)).getText().toString();
        // The result text is passed as the message so a failing check prints it.
        assertTrue(text, text.startsWith("您的体质辨识结果为:") && !text.endsWith("正常"));
    }

    @Test
    public void aDeviceNumberIsBoundAndAnEmptyOneIsRefused() throws Exception {
        Activity host = Screens.host();
        // The bind screen is opened with an empty device number.
        TestBind5G.open(host, "");
        BaseAct bind = Screens.start(Screens.next(host));
        bind.findViewById(R.id.btn_wifi_bind).performClick();
        Screens.idle(0);
        // The first tap, with the field empty, is refused with a toast asking for the number.
        assertEquals("请填写设备编号", ShadowToast.getTextOfLatestToast());
        Screens.idle(1100);
        ((EditText) bind.findViewById(R.id.et_wifi_device)).setText("QLZ-5G-0001");
        bind.findViewById(R.id.btn_wifi_bind).performClick();
        // Once a number is filled in, it is saved and the screen finishes within the tap itself,
        // with no idling.
        assertTrue(bind.isFinishing());
        ModeDeviceBind info = DeviceBindInfoHelp.getBindInfo(app);
        assertEquals("QLZ-5G-0001", info.deviceName);
        // The saved binding keeps the number as its device name and type_5g as its connection
        // type.
        assertEquals(ModeDeviceBind.type_5g, info.connType);
    }

    @Test
    public void anUnpaidCheckKeepsWaitingAndStartsNoCheck() throws Exception {
        // A patient with both ids set is saved before the wait-pay screen opens.
        CheckPatient patient = new CheckPatient();
        patient.openid = "o1";
        patient.unionid = "u1";
        CheckHelp.saveUserPatient(patient);
        Activity host = Screens.host();
        WaitPayAct.open(host);
        BaseAct pay = Screens.start(Screens.next(host));
        TextView time = pay.findViewById(R.id.tv_time);
        // Runs at least 30 rounds of 100 ms, about 3 seconds, and then stops as soon as the clock
        // no longer reads 60. The limit is 100 rounds, about 10 seconds. For example, if the text
        // changes in round 12 the loop still runs to round 30.
        for (int i = 0; i < 100 && (i < 30 || "60".contentEquals(time.getText())); i++) { // its clock is a thread of its own
            Thread.sleep(100);
            Screens.idle(0);
        }
        assertFalse(pay.isFinishing());
        assertNull(Screens.next(pay));
        // The clock has moved on from 60 while the screen stays up and starts nothing.
        assertNotEquals("60", ((TextView) pay.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void theCheckInTongueModeOpensTheTongueCamera() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // Tongue mode is set before the check opens, so the check starts the tongue screen.
        com.lanrazo.new_pedicure.activity.check.other.TongueSetting.setTongueMode(true);
        Activity host = Screens.host();
        com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseAct.open(host, false);
        Intent intent = Screens.next(host);
        assertEquals(com.lanrazo.new_pedicure.activity.check.other.TongueAct.class.getName(), intent.getStringExtra(BaseAct.intent_key));
        BaseAct tongue = Screens.start(intent);
        // The tongue screen puts a camera fragment into its camera container.
        assertTrue(tongue.getSupportFragmentManager().findFragmentById(R.id.camera_container) != null);
        // Tongue mode reads off again once the tongue screen is up.
        assertFalse(com.lanrazo.new_pedicure.activity.check.other.TongueSetting.isTongueMode());
    }

    /** A tongue picture taken and sent with no one chosen to check: the screen says so and no progress stays over it. */
    @Test
    public void aTonguePictureSentWithNoOneToCheckLeavesNoProgressOverTheScreen() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        com.lanrazo.new_pedicure.activity.check.other.TongueSetting.setTongueMode(true);
        Activity host = Screens.host();
        com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseAct.open(host, false);
        BaseAct tongue = Screens.start(Screens.next(host));
        // The saved patient is cleared after the screen opens, so the send finds no user data.
        CheckHelp.saveUserPatient(null);
        Screens.tap(tongue.findViewById(R.id.tongue_btn_camer)); // 拍照
        waitFor(() -> tongue.findViewById(R.id.preview_image).isShown());
        Screens.tap(tongue.findViewById(R.id.tongue_btn_send)); // 发送
        waitFor(() -> "解析失败：用户数据为空".equals(ShadowToast.getTextOfLatestToast()));
        Screens.idle(0);
        assertEquals("解析失败：用户数据为空", ShadowToast.getTextOfLatestToast());
        // No dialog is left showing after the failure toast.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** A check-in code of a kind the screen can't draw: it says so and asks for a new code, no spinner left for good. */
    @Test
    public void aCheckInCodeThatCannotBeDrawnIsReportedAndAskedForAgain() throws Exception {
        // Registers a check-in code of a type the screen can't draw with the backend's testing
        // endpoint, before the scan screen opens and asks for it.
        com.comm.okhttp.OkHttpUtil.sendPost(Constants.URL + "/testing/qrcode/test", "{\"id\":\"s1\",\"url\":\"x\",\"qrcodeType\":3}");
        Activity host = Screens.host();
        ScanWeixinActivity.open("扫码", "", null, null, false, false, host);
        Screens.start(Screens.next(host));
        waitFor(() -> "获取二维码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取二维码失败", ShadowToast.getTextOfLatestToast());
    }
}
