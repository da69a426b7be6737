/*
 * Doctor recruitment page. It sets a transparent status bar and wires the back, apply, guide and
 * copy actions. It also bolds the leading characters of several fixed texts and logs a page-view
 * analytics event. Applying opens the profession-choice screen when isLogin reports a logged-in
 * user. The same screen also opens when a Msg_login_success message arrives through the callback
 * registered here.
 */
package com.lanrazo.new_pedicure.activity.fuwu;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.loginlib.LoginModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;

public class YishengZhaoMuAct extends BaseActHelp
{
    private static final String url_zhinan = "http://h5.medapp.example/answer/details/2";
    @Override
    public int getLayoutId()
    {
        return R.layout.yisheng_zhaomu_act;
    }

    @Override
    public void initView()
    {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarTransparent(mActivity);
        BaseAct.setFitSystemWindow(findViewById(R.id.fixview));

        findViewById(R.id.v_send).setOnClickListener((view) -> {
            if (LoginUserData.isLogin(mActivity, true))
                LoginModuleHelp.getInstance().openZhiyeXuanze(mActivity, null, true);
        });

        findViewById(R.id.v_back).setOnClickListener((view) -> {
            finish();
        });

        // Registered under this activity's handlerMsgKey, so a login finished elsewhere still
        // continues into the profession-choice screen.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success", () -> LoginModuleHelp.getInstance().openZhiyeXuanze(mActivity, null, true));

        // Each listed text is re-set as a SpannableString whose first two characters are bold, so
        // every one of these texts must be at least two characters long.
        reSetText((TextView) findViewById(R.id.zhaomu_tv_2_1));
        reSetText((TextView) findViewById(R.id.zhaomu_tv_2_2));
        reSetText((TextView) findViewById(R.id.zhaomu_tv_2_3));
        reSetText((TextView) findViewById(R.id.zhaomu_tv_2_4));
        reSetText((TextView) findViewById(R.id.zhaomu_tv_2_5));
        reSetText((TextView) findViewById(R.id.zhaomu_tv_3_1));
        reSetText((TextView) findViewById(R.id.zhaomu_tv_3_2));

        TextView tv_wx = (TextView) findViewById(R.id.zhaomu_tv_wx);
        tv_wx.setOnClickListener((view) -> {
            // The displayed text is trimmed before it goes to the clipboard, so surrounding
            // whitespace is not copied.
            String text = tv_wx.getText().toString().trim();
            AndroidUtil.copyText(mActivity, "qlz_copy", text);
            LogUtil.showToast("已复制");
        });

        findViewById(R.id.v_zhinan).setOnClickListener((view)->{
            WebModuleHelp.getInstance().open(mActivity, url_zhinan, "入驻指南");
        });

        // Recorded each time initView runs.
        UmengHelp.event(mActivity, "医生招募");
    }

    private void reSetText(TextView view)
    {
        String text = view.getText().toString();
        SpannableString ss = getFirstBordText(text);
        view.setText(ss);
    }

    // Makes the first two characters bold
    private SpannableString getFirstBordText(String str)
    {
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. A string shorter than two characters makes
        // setSpan throw IndexOutOfBoundsException.
        SpannableString spanString = new SpannableString(str);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(span, 0, 2, 33);
        return spanString;
    }
}
