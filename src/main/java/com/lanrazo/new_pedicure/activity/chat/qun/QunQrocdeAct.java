/*
 * Shows a group's QR code with its name and avatar, and offers a share dialog for the code layout.
 * open does not put the group object in the intent. It caches the group in MemCacheUtil under a
 * unique key and passes only that key. initView reads the group back and finishes if it is
 * missing, fills the header, then fetches the QR content and its expiry on a background thread.
 * The image and the expiry text are then set on the main thread.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.mode.QunQrcodeMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ShareWeiAndSaveHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

import com.calrano.ImageLoader;

public class QunQrocdeAct extends ProjBaseActivity {
    private static final String key = "qunqrcode_key";

    public static final void open(Context context, MsgGroupList msgGroupList) {
        Intent intent = new Intent();
        // The current time in milliseconds makes each open use its own cache entry, e.g.
        // "qunqrcode_key" followed by the timestamp.
        String mkey = key + System.currentTimeMillis();
        intent.putExtra(key, mkey);
        MemCacheUtil.putData(mkey, msgGroupList);
        BaseAct.open(context, QunQrocdeAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_qun_qrcode;
    }

    ShareWeiAndSaveHelp shareWeiAndSaveHelp;

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // This local key shadows the static one; the extra is looked up under the static name.
        String key = intent.getStringExtra(QunQrocdeAct.key);
        if (key == null) {
            finish();
            return;
        }
        MsgGroupList mode = (MsgGroupList) MemCacheUtil.getData(key);
        if (mode == null) {
            finish();
            return;
        }
        helpTitleView.textViewTitle.setText("群二维码");
        UmengHelp.event(mActivity, "群二维码");
        helpTitleView.imageViewTitleLeft.setOnClickListener(clickListener);
        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_share_black_24dp);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        BaseActHelp.setText(findViewById(R.id.qun_qrcode_name), mode.name);
        ImageLoader.load(mode.avatar, findViewById(R.id.qun_qrcode_head1));
        ImageLoader.load(mode.avatar, findViewById(R.id.qun_qrcode_head2));
        ImageView vCode = findViewById(R.id.qun_qrcode_img);
        TextView outtime = findViewById(R.id.qun_qrcode_outtime);
        // The expiry text stays blank until the server reply arrives.
        outtime.setText("");
        shareWeiAndSaveHelp = new ShareWeiAndSaveHelp(mActivity, findViewById(R.id.qun_qrcode_layout), "QunQrocdeAct_" + mode.id, "示例应用群二维码");

        HelpTitleView titleView = helpTitleView;
        BaseActHelp.addClick(clickListener, titleView.imageViewTitleLeft, titleView.imageViewTitleRight);
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = UserService.getQrQun(mode.id);
            // On failure the toast is raised from the background thread and the QR image stays
            // empty.
            String error = AbstractService.success(baseResponse, "网络异常");
            if (error != null) {
                LogUtil.showToast(error);
                return;
            }
            HandlerUtil.post(() -> {
                // The returned content string is rendered as a 480 by 480 QR bitmap.
                vCode.setImageBitmap(QrUtil.createQRImageM(((QunQrcodeMode) baseResponse.data).content, 480, 480));
                outtime.setText("该二维码"+((QunQrcodeMode) baseResponse.data).expireAt+"前有效");
            });
        });
    }

    /**
     * The right title icon opens the share dialog. shareWeiAndSaveHelp is created in initView
     * before the click is registered.
     */
    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.imageViewTitleRight) {
                shareWeiAndSaveHelp.showDialog();
            }
        }
    };
}
