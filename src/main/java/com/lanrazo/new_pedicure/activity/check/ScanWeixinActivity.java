/*
 * Shows a full-screen WeChat QR scan page through WeixinScanHelp, configured entirely from Intent
 * extras. The two open methods write the same seven extras: one from caller values, and one with
 * fixed values that turns on isFromScanCard. initView reads the extras back, configures the helper
 * and loads the QR ticket. Resume, pause and destroy are forwarded to the helper, and the activity
 * also finishes when the msg_finish callback runs.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class ScanWeixinActivity extends ProjBaseActivity {
    public static void open(String title, String other, String scanUserid, String secondSceneId, boolean mode, boolean isSecondView, Context ctx){
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("other", other);
        intent.putExtra("mode", mode);
        intent.putExtra("scanUserid", scanUserid);
        intent.putExtra("isSecondView", isSecondView);
        intent.putExtra("secondSceneId", secondSceneId);
        // Callers of this overload never get the scan-card setup; only open(Context) sets
        // isFromScanCard to true.
        intent.putExtra("isFromScanCard", false);
        if (mode) {
            BaseAct.open(ctx, ScanWeixinActivity.class, intent);
        } else {
            BaseAct.open(ctx, ScanWeixinActivity.class, intent);
        }
    }

    public static void open(Context ctx){
        // Starts the activity directly with an explicit Intent rather than through BaseAct.open,
        // with empty scanUserid and secondSceneId.
        Intent intent = new Intent(ctx, ScanWeixinActivity.class);
        intent.putExtra("title", "扫码检测");
        intent.putExtra("other", "");
        intent.putExtra("mode", false);
        intent.putExtra("scanUserid", "");
        intent.putExtra("isSecondView", true);
        intent.putExtra("secondSceneId", "");
        intent.putExtra("isFromScanCard", true);
        ctx.startActivity(intent);
    }

    /**
     * Key under which initView registers, for handlerMsgKey, a callback that finishes this
     * activity.
     */
    public static final String msg_finish = "ScanWeixinActivity_finish";

    @Override
    public int getContextViewLayoutId() {
        return R.layout.view_check_scanqr;
    }

    @Override
    public void initData() {

    }

    WeixinScanHelp weixinScanHelp;

    @Override
    public void initView() {
        super.initView();
        UmengHelp.event(mActivity, "微信扫码");
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String other = intent.getStringExtra("other");
        String scanUserid = intent.getStringExtra("scanUserid");
        String secondSceneId = intent.getStringExtra("secondSceneId");
        // Missing boolean extras default to false, so an Intent built without them leaves
        // isSecondView, mode and isFromScanCard all false.
        boolean isSecondView = intent.getBooleanExtra("isSecondView", false);
        boolean mode = intent.getBooleanExtra("mode", false);
        boolean isFromScanCard = intent.getBooleanExtra("isFromScanCard", false);

        helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);
        helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpTitleView.textViewTitle.setText(title);

        weixinScanHelp = new WeixinScanHelp(mActivity, mode ? 2 : 1, 2, isSecondView, false);
        if (isFromScanCard){
            weixinScanHelp.setFromScanCard();
        }
        weixinScanHelp.initView();
        // An absent or empty other keeps the helper's default subtitle. The literal text "null"
        // clears the subtitle by passing null, and any other text replaces it.
        if (other != null && other.length() > 0) {
            if (other.equals("null")) {
                weixinScanHelp.setSecTitleString(null);
            } else {
                weixinScanHelp.setSecTitleString(other);
            }
        }
        weixinScanHelp.setTimeString(150, "秒后将自动退出此界面");
        weixinScanHelp.setScanUid(scanUserid);
        weixinScanHelp.setSecondSceneId(secondSceneId);
        weixinScanHelp.loadQRTickect();
        HandlerUtil.regCallback(handlerMsgKey, msg_finish, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // weixinScanHelp is created in initView, so this forwarding relies on initView having run
        // before onResume; otherwise the field is null here.
        weixinScanHelp.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        weixinScanHelp.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weixinScanHelp.onDestroy();
    }
}
