/*
 * Add-friend hub screen with four routes: open the search screen, scan a QR code, browse phone
 * contacts, or show the user's own QR code. The title bar's right icon also starts the scanner.
 * The scan result returns through onActivityResult and is handed to ScanHelp for parsing.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ScanHelp;

// 加好友新页面
public class HaoyouAddNewAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_addfriend;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("添加好友");
        UmengHelp.event(mActivity, "添加好友");

        View v_search =findViewById(R.id.addfriend_v_search);//查找
        View v_saoyisao =findViewById(R.id.addfriend_v_scan); //扫码
        View v_shouji =findViewById(R.id.addfriend_v_shouji);//手机
        View v_erweima =findViewById(R.id.addfriend_v_qrcode); // 二维码

        // One listener serves every button by comparing the clicked view with each known view. The
        // scan button and the right title icon both open the same scanner.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == v_shouji){
                    BaseAct.open((Context) mActivity, ShoujiLianxirenAct.class);
                }else if(v == v_saoyisao){
                    QrUtil.openZxingAct(mActivity);
                }else if(v == v_erweima){
                    WodeModuleHelp.getInstance().openWodeQrocdeAct(mActivity);
                } else if(v == helpTitleView.imageViewTitleLeft){
                    finish();
                }else if(v == helpTitleView.imageViewTitleRight){
                    QrUtil.openZxingAct(mActivity);
                }else if(v == v_search){
                    BaseAct.open((Context) mActivity, HaoyouSearchAct.class);
                }
            }
        };

        BaseActHelp.addClick(listener, v_search, v_saoyisao, v_shouji, v_erweima,
                helpTitleView.imageViewTitleLeft, helpTitleView.imageViewTitleRight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. Only results carrying QrUtil's request code are
        // parsed as scans.
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        if(requestCode == QrUtil.getREQUEST_CODE()){
            String scanResult = QrUtil.getZxingRes(data);

            ScanHelp.parseScanRes(mActivity, scanResult);
        }
    }
}
