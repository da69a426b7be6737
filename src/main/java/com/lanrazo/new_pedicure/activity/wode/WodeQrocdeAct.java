/*
 * Shows the user's profile card: name, avatar in two places, gender icon, region text and a QR
 * code fetched from the server. A share button in the title bar opens the share-and-save dialog
 * for the card layout. The profile fields are filled at once from cached login data, while the QR
 * bitmap is filled later, after a background request.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ModeUrl;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ShareWeiAndSaveHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

import com.calrano.ImageLoader;

public class WodeQrocdeAct extends ProjBaseActivity {
    ShareWeiAndSaveHelp shareWeiAndSaveHelp;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_wode_qrcode;
    }

    @Override
    public void initView() {
        super.initView();
        String loginUUID = LoginUserData.getLoginUUID(mActivity);
        UserMyInfo myinfo = LoginUserData.getAccountInfo();
        // Without login data the activity closes before the title, views or share helper are set
        // up.
        if (loginUUID == null || myinfo == null) {
            finish();
            LogUtil.showToast("数据异常");
            return;
        }
        helpTitleView.textViewTitle.setText("我的二维码");
        UmengHelp.event(mActivity, "我的二维码");
        helpTitleView.imageViewTitleLeft.setOnClickListener(clickListener);

        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_share_black_24dp);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);


        BaseActHelp.setText((TextView) findViewById(R.id.wode_qrcode_name), myinfo.realname);
        ImageView iv_head1 = findViewById(R.id.wode_qrcode_head1);
        ImageLoader.loadImage(myinfo.avatar, iv_head1);
        ImageView iv_head2 = findViewById(R.id.wode_qrcode_head2);
        ImageLoader.loadImage(myinfo.avatar, iv_head2);
        ImageView ivQrImg = findViewById(R.id.wode_qrcode_img);
        ImageView ivSex = findViewById(R.id.wode_qrcode_sex);
        // gender is a Boolean: only an explicit false gives the girl icon; null or true gives the
        // boy icon.
        if (myinfo.gender != null && myinfo.gender == false) {
            ivSex.setImageResource(R.drawable.ico_girl);
        } else {
            ivSex.setImageResource(R.drawable.ico_boy);
        }
        TextView tvAddress = findViewById(R.id.wode_qrcode_address);
        // Equal province and city are shown once. For example, province "X" with city "X" gives
        // "X", and "X" with "Y" gives "X Y". If only one is present, it is shown alone, and if
        // neither is, the text is empty.
        if (myinfo.province != null && myinfo.city != null) {
            if (myinfo.province.equals(myinfo.city)) {
                tvAddress.setText(myinfo.province);
            } else {
                tvAddress.setText(myinfo.province + " " + myinfo.city);
            }
        } else if (myinfo.province != null) {
            tvAddress.setText(myinfo.province);
        } else if (myinfo.city != null) {
            tvAddress.setText(myinfo.city);
        } else {
            tvAddress.setText("");
        }

        // The save key includes the login UUID, so different accounts save under different names.
        shareWeiAndSaveHelp = new ShareWeiAndSaveHelp(mActivity, findViewById(R.id.wode_qrcode_layout), "WodeQrocdeAct_" + loginUUID, "悦康堂个人二维码");

        BaseActHelp.addClick(clickListener, helpTitleView.imageViewTitleLeft, helpTitleView.imageViewTitleRight);

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeUrl> response = UserService.getQrcard();
            String errStr = AbstractService.success(response, "网络异常");
            // On failure the QR image stays empty and only a toast explains it; the activity stays
            // open.
            if (errStr != null) {
                LogUtil.showToast(errStr);
                return;
            }
            // The bitmap is built inside the posted block, on the main thread, from the URL in the
            // response.
            HandlerUtil.post(() -> ivQrImg.setImageBitmap(QrUtil.createQRImageM(response.data.url, 480, 480)));
        });
    }


    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // The left icon closes the screen; the right (share) icon opens the share-and-save
            // dialog over the card layout.
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.imageViewTitleRight) {
                shareWeiAndSaveHelp.showDialog();
            }
        }
    };
}
