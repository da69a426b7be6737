/*
 * Drives the pay dialog of a check on a small screen. The test puts one assessment item in the
 * memory cache, saves a patient, opens the treatment screen through the host and shows
 * DialogTrePay with six coupons. Once the dialog's own thread has filled in the patient's name, it
 * opens the coupon list and checks that the pay button lies wholly on screen. It then picks Alipay
 * and pays, and waits for a dialog carrying the unavailable-Alipay text. Last, it checks that the
 * pay dialog is still up and still held by the helper, and that no success toast appeared.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.evranix.data.AssessItem;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.check.CheckUserTest;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.CheckAuthDevice;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.rentarex.CheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.UUID;

/** Paying for a check on a public device: Alipay answers unpaid here, so the check does not start; at the start's
 *  screen size the pay and re-test buttons stay on screen below the rows and coupons that scroll. */
@RunWith(AppRunner.class)
public class DialogTrePayTest extends FeedTestBase {

    /** Whether the view lies whole inside the dialog's window, which itself fits the screen. */
    private static boolean onScreen(Dialog dialog, int id) {
        // The decor view stands for the dialog window's full extent.
        View v = dialog.findViewById(id), window = dialog.getWindow().getDecorView();
        Rect seen = new Rect();
        // Three conditions must all hold: the window is no taller than the display, the view has a
        // nonzero laid-out height, and its visible rectangle is as tall as the view. A 48-pixel
        // button with only 30 pixels visible therefore fails.
        return window.getHeight() <= window.getResources().getDisplayMetrics().heightPixels
                && v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
    }

    /**
     * The qualifiers give a 320 by 470 dp screen, where six coupon rows cannot fit above the pay
     * button without scrolling.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void anUnpaidAlipayPaymentLeavesThePayDialogAndStartsNoCheck() throws Exception {
        ArrayList<AssessItem> items = new ArrayList<>();
        items.add(new AssessItem(UUID.randomUUID(), "S1", 1));
        // The treatment screen reads assessment items from the memory cache under this key, and
        // one item is enough.
        MemCacheUtil.putData(CheckService.Msg_getTreatmentAssessItem, items);
        CheckPatient patient = new CheckPatient();
        patient.patientid = "p1";
        patient.realname = "张三";
        CheckHelp.saveUserPatient(patient);
        Activity host = Screens.host();
        TreatmentBaseAct.open(host, false);
        // Screens.next(host) gives the intent that TreatmentBaseAct.open started from the host,
        // which is built here into the real screen.
        org.robolectric.android.controller.ActivityController<BaseAct> screen = org.robolectric.Robolectric.buildActivity(BaseAct.class, Screens.next(host)).setup();
        BaseAct act = screen.get();
        // The dialog is built on this helper and registered on it, so the end of the test can
        // check that the payment path left it in place.
        TreatmentBaseHelp help = ((TreatmentBaseAct) act.getBaseActHelp()).treatmentBaseHelp;

        CheckAuthDevice.PaymentData data = new CheckAuthDevice.PaymentData();
        data.deviceId = "QLZ-5G-0001";
        data.fee = 9.9;
        DialogTrePay pay = new DialogTrePay(help);
        help.dialogTrePay = pay;
        ArrayList<ModeCheckYouHui> coupons = new ArrayList<>();
        for (int i = 0; i < 6; i++) coupons.add(new ModeCheckYouHui());
        pay.show(patient, "QLZ-5G-0001", data, true, coupons);
        Screens.idle(0);
        // Polls up to 100 times, 50 ms apart (about five seconds), until the name view reads the
        // saved patient's name.
        for (int i = 0; i < 100 && !"张三".contentEquals(((android.widget.TextView) pay.findViewById(R.id.check_dialog_pay_tv_name)).getText()); i++) {
            Thread.sleep(50); // the dialog fills its views from a thread of its own
            Screens.idle(0);
        }
        pay.findViewById(R.id.check_dialog_pay_v_youhui).performClick(); // six coupons listed: pay stays on screen below them
        Screens.idle(0);
        assertTrue(onScreen(pay, R.id.check_dialog_pay_v_pay));
        pay.findViewById(R.id.check_dialog_pay_v_zfb).performClick();
        // Runs 1100 ms of main-looper time after choosing Alipay and before tapping pay.
        Screens.idle(1100);
        pay.findViewById(R.id.check_dialog_pay_v_pay).performClick();
        String shown = "";
        // Polls up to 200 rounds, each sleeping 50 ms and running 200 ms of looper time. Each
        // round collects every text in the latest dialog until the unavailable message appears.
        for (int i = 0; i < 200 && !shown.contains("支付宝支付不可用"); i++) {
            Thread.sleep(50);
            Screens.idle(200);
            shown = CheckUserTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("支付宝支付不可用"));
        assertTrue(pay.isShowing());
        assertNotNull(help.dialogTrePay);
        // A success toast would mean the check was started anyway.
        assertTrue(!"支付成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().stop().destroy();
    }
}
