/*
 * Shows a preview of a personal business card and lets the user share or save it. open() stores
 * the card data in MemCacheUtil under a fixed key before starting the activity, and initView()
 * reads it back from that same key, so the activity must be started through open(). The company,
 * institution, job number and QR code come from that data, while the avatar, name and phone come
 * from the logged-in account. The title bar's right button opens the share-and-save dialog built
 * over the card layout.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ShareWeiAndSaveHelp;

public class UserInfoMingpainAct extends ProjBaseActivity {
    ImageView ivHead;
    ImageView ivLogo;
    ImageView ivQrcode;
    TextView tvName;
    TextView tvJuese;
    TextView tvGongsi;
    TextView tvZhuzhi;
    TextView tvPhone;
    TextView tvGonghao;

    ModeYewuYuanData modeYewuYuanData;

    View layoutView;

    /**
     * The data travels through the in-memory cache rather than the Intent, so the key written here
     * must match the one read in initView().
     */
    public static final void open(Context context,ModeYewuYuanData data){
        MemCacheUtil.putData("UserInfoMingpainAct_data",data);
        BaseAct.open(context,UserInfoMingpainAct.class);
    }

    ShareWeiAndSaveHelp shareWeiAndSaveHelp;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yewuyuan_wodemingpian;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("名片预览");
        UmengHelp.event(mActivity,"名片预览");

        // This listener only dereferences shareWeiAndSaveHelp when tapped, so it can be registered
        // before the helper is assigned at the end of initView().
        helpTitleView.imageViewTitleRight.setOnClickListener(v->{
            shareWeiAndSaveHelp.showDialog();
        });
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_more_horiz_black_24dp);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v->{
            finish();
        });

        ivHead=findViewById(R.id.mp_head);
        ivLogo=findViewById(R.id.mp_logo);
        ivQrcode=findViewById(R.id.mp_qrcode);
        tvName=findViewById(R.id.mp_name);
        tvJuese=findViewById(R.id.mp_juese);
        tvGongsi=findViewById(R.id.mp_gongsi);
        tvZhuzhi=findViewById(R.id.mp_jigou);
        tvPhone=findViewById(R.id.mp_phone);
        tvGonghao=findViewById(R.id.mp_gonghao);
        layoutView=findViewById(R.id.layoutId);

        // With no cached data, for example when the activity was started without open(), there is
        // nothing to show, so the screen closes at once.
        modeYewuYuanData= (ModeYewuYuanData) MemCacheUtil.getData("UserInfoMingpainAct_data");
        if (modeYewuYuanData==null){
            finish();
            return;
        }
        // The name, phone and avatar come from the logged-in account rather than from the passed
        // data, so without an account the card cannot be filled.
        UserMyInfo myInfo= LoginUserData.getAccountInfo();
        if (myInfo==null){
            finish();
            return;
        }

        tvJuese.setText("保险顾问");
        tvGongsi.setText(modeYewuYuanData.companyName);
        // An empty institution name hides its row with GONE rather than leaving a blank line on
        // the card.
        if (StringUtil.notNull(modeYewuYuanData.institutionName)){
            tvZhuzhi.setText(modeYewuYuanData.institutionName);
            tvZhuzhi.setVisibility(View.VISIBLE);
        }else {
            tvZhuzhi.setVisibility(View.GONE);
        }
        tvGonghao.setText(modeYewuYuanData.jobSn);
        CommModuleHelp.showHead(myInfo.avatar,ivHead);
        // The WeChat code string from the passed data is rendered as a 480 by 480 QR bitmap.
        ivQrcode.setImageBitmap(QrUtil.createQRImageQ(modeYewuYuanData.wxcode,480,480));
        tvName.setText(myInfo.realname);
        tvPhone.setText(myInfo.phone);



        // The helper works on layoutView, the whole card, and its key includes the login UUID so
        // each account gets its own name.
        shareWeiAndSaveHelp = new ShareWeiAndSaveHelp(mActivity, layoutView, "UserInfoMingpainAct_"+ LoginUserData.getLoginUUID(mActivity),
                "俏郎中个人名片");
    }
}
