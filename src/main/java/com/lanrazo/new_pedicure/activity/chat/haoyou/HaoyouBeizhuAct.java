/*
 * Edits the remark name of one friend and shows that friend's tags. open() puts the friend object
 * into MemCacheUtil under dataKey, initView() reads it back and closes the screen if it is
 * missing, and onDestroy() removes the entry. The tag text is drawn from the cached object at once
 * and redrawn when a fresh fetch returns or the tag screen reports success. "完成" starts the remark
 * request and closes the screen at once; on success the remark is stored locally and
 * "Msg_friend_change" is broadcast.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.chat.label.LabelSelectAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.AbstractService;
import com.rentarex.HaoyouService;

public class HaoyouBeizhuAct extends ProjBaseActivity {
    /**
     * Key shared by open(), initView() and onDestroy() to pass the friend object through
     * MemCacheUtil instead of intent extras.
     */
    public static final String dataKey = "HaoyouBeizhuAct_datakey";

    HaoYouBase base;

    EditText etBz;
    EditText etMore;
    TextView tvBq, tvBqValue;

    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.textViewRight) {
                // beizhu() only queues the request, so the screen closes before the result
                // arrives; the result is handled in the posted callback.
                beizhu();
                finish();
            } else if (v == tvBq) {
                // Passes the same friend object that the tag text is later redrawn from.
                LabelSelectAct.open(mActivity, base);
            }

        }
    };

    private void beizhu() {
        String bz = etBz.getText().toString().trim();
        // An empty remark sends nothing, so clearing the field does not clear the remark on the
        // server.
        if (bz.length() == 0)
            return;

        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = HaoyouService.beizhuHaoyou(base.userid, bz);
            // The code below treats a null err as success and any other value as the message to
            // show.
            String err = AbstractService.success(response, "网络异常", false);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (err == null) {
                    // The local name changes only after the server accepts the remark.
                    base.nickname = bz;
                    HaoyouManagerHelp.updateOtherInfo(base);
                    // Lets open screens refresh, e.g. HaoyouListAct reloads its rows on this
                    // message.
                    HandlerUtil.sendRequest("Msg_friend_change");
                } else
                    LogUtil.showToast(err);
            });
        });
    }

    /**
     * Fetches fresh friend info and copies only its tags onto the held friend object.
     */
    private void loadHaoyouInfo(String userid) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<HaoYouBase> response = HaoyouService.getHaoyouSimpleInfo(userid);
            // On a null response or null data nothing changes, and the tag text drawn in
            // initView() stays.
            if (response != null && response.data != null) {
                response.data.userid = userid;
                this.base.friendTags = response.data.friendTags;
                // The label is a view, so it is updated back on the UI thread.
                HandlerUtil.post(() -> {
                    tvBqValue.setText(DongtaiModuleHelp.getLabelString(this.base.friendTags));
                });
            }
        });
    }

    public static void open(Context mContext, HaoYouBase base) {
        MemCacheUtil.putData(dataKey, base);
        BaseAct.open(mContext, HaoyouBeizhuAct.class);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_haoyou_beizhu;
    }

    @Override
    public void initView() {
        // Without the cached object there is nothing to edit, so the screen shows a toast and
        // closes.
        base = (HaoYouBase) MemCacheUtil.getData(dataKey);
        if (base == null) {
            LogUtil.showToast("数据异常");
            finish();
            return;
        }

        helpTitleView.textViewTitle.setText("设置备注和标签");
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        UmengHelp.event(mActivity, "设置备注和标签");

        super.initView();

        etBz = findViewById(R.id.haoyou_bz_et_bz);
        etMore = findViewById(R.id.haoyou_bz_et_morebz);
        tvBq = findViewById(R.id.haoyou_bz_tv_bq);
        tvBqValue = findViewById(R.id.haoyou_bz_tv_bq_value);
        etBz.setText(base.getName());
        // Puts the cursor after the prefilled name.
        etBz.setSelection(base.getName().length());

        BaseActHelp.addClick(clickListener, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight, tvBq);

        loadHaoyouInfo(base.userid);
        // Shows the cached tags at once; loadHaoyouInfo() redraws them once the fetch returns.
        tvBqValue.setText(DongtaiModuleHelp.getLabelString(base.friendTags));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result under request code 1133 redraws the tags, reading them again
        // from base.friendTags.
        if (resultCode == Activity.RESULT_OK && requestCode == 1133) {
            tvBqValue.setText(DongtaiModuleHelp.getLabelString(base.friendTags));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache entry when the screen is destroyed.
        MemCacheUtil.removeData(dataKey);
    }
}
