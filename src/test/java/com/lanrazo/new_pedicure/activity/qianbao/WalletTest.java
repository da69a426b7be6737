/*
 * Drives the wallet, the account-binding screen and the withdrawal screen, using the session and
 * helpers of MeTestBase. Screens run as BaseAct activities built from the intents other screens
 * start, each naming its screen in BaseAct.intent_key. tixian builds a withdrawal screen over a
 * bind screen with a balance of 100 and a bound account made in the test. Results are read from
 * view texts, toasts and the next started intent. Withdrawals are checked by reading
 * /profit/withdrawal back from the backend.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrazo.new_pedicure.activity.wode.MeTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.account.AccountBindAct;
import com.lanrazo.new_pedicure.activity.account.AccountTixianAct;
import com.lanrazo.new_pedicure.activity.account.ModeBindInfo;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeXuanzeAct;
import com.lanrazo.new_pedicure.wxapi.WXEntryActivity;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;

/** The wallet and a withdrawal, against the backend stand-in. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class WalletTest extends MeTestBase {

    /**
     * A new account's wallet shows 0 balance and 0 total with no records. Its mall tab leads to
     * the shop, and its withdrawal button opens the bind screen with the balance.
     */
    @Test
    public void theWalletShowsTheBalanceAndOpensTheWithdrawalWithIt() throws Exception {
        Activity wallet = start(WodeQianbaoAct.class, new Intent());
        // The balance is filled in after the screen starts, so its text is waited for before it is
        // asserted.
        runUntil(() -> "0".equals(text(wallet, R.id.qiaobao_main_tv_money_yu_e)));
        assertEquals("0", text(wallet, R.id.qiaobao_main_tv_money_yu_e));
        assertEquals("0", text(wallet, R.id.qiaobao_main_tv_money_all));
        androidx.recyclerview.widget.RecyclerView list = wallet.findViewById(R.id.qianbao_RecyclerView);
        // The empty-records row lies below the tabs. Scrolling to the last adapter position lays
        // it out, so count can find exactly one.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1); // down below the tabs: no records yet, and it says so
        runUntil(() -> count(list, "暂无记录") == 1);
        assertEquals(1, count(list, "暂无记录"));

        // the mall commission tab leads to the shop
        TextView tab = find(wallet.getWindow().getDecorView(), "商城佣金");
        ((View) tab.getParent()).performClick();
        // The tab's content appears after the click, so the shop view is looked for until it
        // exists.
        runUntil(() -> wallet.findViewById(R.id.qiaobao_shangcheng_v_shop) != null);
        wallet.findViewById(R.id.qiaobao_shangcheng_v_shop).performClick();
        runUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        // The extras of the started screen are checked only as a string containing the mall
        // address.
        assertTrue(String.valueOf(shadowOf(wallet).getNextStartedActivity().getExtras()).contains("http://mall.example"));

        wallet.findViewById(R.id.qiaobao_main_v_tixian).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AccountBindAct.class.getName(), next.getStringExtra(BaseAct.intent_key));
        // -1 as the default makes a missing money extra fail the 0.0 check.
        assertEquals(0.0, next.getDoubleExtra("money", -1), 0);
    }

    /** The device tab of an account without device rights offers the certification, and opens it. */
    @Test
    public void theDeviceTabWithoutARightsAccountOpensTheCertification() throws Exception {
        Activity wallet = start(WodeQianbaoAct.class, new Intent());
        ((View) find(wallet.getWindow().getDecorView(), "设备权益金").getParent()).performClick();
        // The tab's content arrives later; exactly one 去认证 must appear, and no bind-a-device
        // prompt.
        runUntil(() -> count(wallet.getWindow().getDecorView(), "去认证") == 1);
        assertEquals(0, count(wallet.getWindow().getDecorView(), "未绑定设备，点击绑定"));
        find(wallet.getWindow().getDecorView(), "去认证").performClick();
        assertEquals(ZhiyeXuanzeAct.class.getName(), shadowOf(wallet).getNextStartedActivity().getStringExtra(BaseAct.intent_key));
    }

    @Test
    public void aBoundWeChatWalletTakesAWithdrawalWithinTheBalance() throws Exception {
        // A bare Activity host only records what is started from it, so the bind screen can be
        // built from its next intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bind screen is opened with a balance of 1000, which caps the amounts tried below.
        AccountBindAct.open(host, 1000);
        Activity act = Robolectric.buildActivity(BaseAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        runUntil(() -> act.findViewById(R.id.bind_wx_bind).isShown());
        // The logos are checked before any bind, so the rows show them on their own.
        assertTrue(((ImageView) act.findViewById(R.id.bind_wx_ico)).getDrawable() != null); // each row shows its logo before a bind
        assertTrue(((ImageView) act.findViewById(R.id.bind_zfb_ico)).getDrawable() != null);

        // WeChat hands its login code back (WXEntryActivity.onResp): the wallet gets bound
        HandlerUtil.sendRequestData(WXEntryActivity.msg_login_resp, "wx-code");
        runUntil(() -> act.findViewById(R.id.bind_wx_head_layout).isShown());
        assertTrue(act.findViewById(R.id.bind_wx_head_layout).isShown());

        act.findViewById(R.id.bind_wx_layout).performClick();
        // Tapping the bound WeChat row shows the amount section.
        assertTrue(act.findViewById(R.id.tixian_money_layout).isShown());
        EditText input = act.findViewById(R.id.et_input_money);
        // 5000 is over the 1000 balance, so the field is rewritten to 1000.0. The tax and payout
        // shown for it are 40.00 and 960.00, which add back up to 1000.00.
        input.setText("5000");
        runUntil(() -> input.getText().toString().equals("1000.0"));
        assertEquals("1000.0", input.getText().toString()); // more than the balance: the balance
        runUntil(() -> "960.00".equals(text(act, R.id.tv_shiji)));
        assertEquals("40.00", text(act, R.id.tv_geshui)); // the tax on it, and what is paid out
        assertEquals("960.00", text(act, R.id.tv_shiji));

        input.setText("."); // a lone point is no amount: no figures, and no withdrawal
        runUntil(() -> "0".equals(text(act, R.id.tv_shiji)));
        assertEquals("0", text(act, R.id.tv_geshui));
        act.findViewById(R.id.tv_button).performClick();
        runUntil(() -> "请输入提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        // 0.5 is under the 1.0 minimum named in the toast, so it is refused before any request.
        input.setText("0.5");
        act.findViewById(R.id.tv_button).performClick();
        runUntil(() -> "提现金额不能低于1.0元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提现金额不能低于1.0元", ShadowToast.getTextOfLatestToast());

        input.setText("50");
        act.findViewById(R.id.tv_button).performClick();
        runUntil(act::isFinishing);
        assertTrue(act.isFinishing());
        // Reads back /profit/withdrawal with a GET. The data object's type and money must be wx
        // and the 50 just sent; the try block closes the response body.
        OkHttpUtil.HttpResponsePack pack = OkHttpUtil.sendGet(Constants.URL + "/profit/withdrawal");
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(pack)) {
            JsonObject sent = JsonParser.parseString(body.string()).getAsJsonObject().getAsJsonObject("data");
            assertEquals("wx", sent.get("type").getAsString());
            assertEquals(50.0, sent.get("money").getAsDouble(), 0);
        }
    }

    /** The withdrawal screen for a bound account shows that account. */
    @Test
    public void theWithdrawalScreenShowsTheBoundAccount() throws Exception {
        Activity act = tixian(true);
        assertEquals("pay@example.com", text(act, R.id.tv_pay_info));
    }

    /** A withdrawal with Alipay chosen goes out on the Alipay channel. */
    @Test
    public void aWithdrawalWithAlipayChosenGoesToAlipay() throws Exception {
        Activity act = tixian(true);
        ((EditText) act.findViewById(R.id.et_input_money)).setText("50");
        act.findViewById(R.id.tv_button).performClick();
        runUntil(act::isFinishing);
        assertTrue(act.isFinishing());
        OkHttpUtil.HttpResponsePack pack = OkHttpUtil.sendGet(Constants.URL + "/profit/withdrawal");
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(pack)) {
            JsonObject sent = JsonParser.parseString(body.string()).getAsJsonObject().getAsJsonObject("data");
            // The channel sent is ALIPAY, even though the bind info's type was alipay.
            assertEquals("ALIPAY", sent.get("type").getAsString());
            assertEquals(50.0, sent.get("money").getAsDouble(), 0);
        }
    }

    /** A lone point typed as the amount is no amount: it is asked for again. */
    @Test
    public void aWithdrawalOfALonePointAsksForTheAmount() throws Exception {
        // The WeChat variant; the lone point must be refused with the amount prompt and the screen
        // kept open.
        Activity act = tixian(false);
        ((EditText) act.findViewById(R.id.et_input_money)).setText(".");
        act.findViewById(R.id.tv_button).performClick();
        runUntil(() -> "请输入提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertTrue(!act.isFinishing());
    }

    /** The withdrawal screen made anew (a turn of the screen) still shows the bound account. */
    @Test
    public void theWithdrawalScreenMadeAnewKeepsTheBoundAccount() throws Exception {
        // Builds the screen from the same intent and recreates it, as a configuration change does;
        // the bound account must still show after that.
        ActivityController<BaseAct> screen = Robolectric.buildActivity(BaseAct.class, tixian(true).getIntent()).setup();
        screen.recreate();
        assertEquals("pay@example.com", ((TextView) screen.get().findViewById(R.id.tv_pay_info)).getText().toString());
    }

    /** The withdrawal screen, opened from the withdrawal list for a bound Alipay (or WeChat) account, with 100 to take. */
    private Activity tixian(boolean zfb) {
        // A bare host starts the bind screen with 100 to take, and the withdrawal screen is then
        // opened from that bind screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountBindAct.open(host, 100);
        BaseAct bind = (BaseAct) next(host);
        // Bound info is built directly: type alipay or wx, state "1", and the account the tests
        // expect to see.
        ModeBindInfo info = new ModeBindInfo();
        info.type = zfb ? "alipay" : "wx";
        info.state = "1";
        info.account = "pay@example.com";
        AccountTixianAct.open(bind, info, zfb, 100);
        // The withdrawal screen is the one bind started, so it is returned as created from bind's
        // next intent.
        return next(bind);
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text equals the given
     * one, or null. contentEquals compares the text as a CharSequence, so styled text matches too.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
