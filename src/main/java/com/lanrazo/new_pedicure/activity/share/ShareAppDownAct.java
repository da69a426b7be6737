/*
 * Shows a QR code for a fixed app download address and lets the user leave, or open a share and
 * save dialog, from the title bar. initView builds the QR bitmap and a ShareWeiAndSaveHelp around
 * the QR layout, and the right title icon later opens that helper's dialog.
 */
package com.lanrazo.new_pedicure.activity.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ShareWeiAndSaveHelp;

public class ShareAppDownAct extends ProjBaseActivity {

    public static void open(Context context) {
        BaseAct.open(context, ShareAppDownAct.class);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.share_app_down_act;
    }


    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("邀请好友");

        UmengHelp.event(mActivity, "邀请好友");
        helpTitleView.imageViewTitleLeft.setOnClickListener(clickListener);
        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_share_black_24dp);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);

        ImageView imageView = findViewById(R.id.wode_qrcode_img);
        // Encodes the download address as a 480 by 480 pixel QR bitmap each time the view is
        // built.
        imageView.setImageBitmap(QrUtil.createQRImageM("https://app-download.example/dl/app.html", 480, 480));

        shareWeiAndSaveHelp = new ShareWeiAndSaveHelp(mActivity, findViewById(R.id.wode_qrcode_layout),
                "ShareAppDownAct_saveImage_v1", "应用下载二维码", true);

        BaseActHelp.addClick(clickListener, helpTitleView.imageViewTitleLeft, helpTitleView.imageViewTitleRight);
    }

    ShareWeiAndSaveHelp shareWeiAndSaveHelp;

    /**
     * Created when the activity is constructed, but it reads helpTitleView only on click, so it
     * relies on initView having run; the right icon also needs shareWeiAndSaveHelp, which initView
     * assigns.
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
