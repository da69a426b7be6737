/*
 * Lets the user provide a WeChat QR code, either by scanning with a camera screen or by picking
 * one image from the album. An album image is decoded on a background thread, and the progress
 * dialog and result handling then run back on the main thread. Both paths end in parseQrcodeRes,
 * which accepts only text containing "u.wechat.com". It then sends the text to YewuYuanService in
 * the background and returns it to the caller as an RESULT_OK result with a "data" extra. A
 * current URL passed to open() is shown as a QR image, and the button reads "修改".
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class UserInfoUpQrcodeAct extends ProjBaseActivity{
    /**
     * Request code the caller should match in its onActivityResult to receive the decoded "data"
     * extra.
     */
    public static final int reqCode=10910;
    Button button;
    BottomSelectDialog qrSelectDialogYinsi;
    String[] qrItems={"扫描二维码","从相册读取"};
    /**
     * Created once and reused by every album pick. The same instance is handed to the image
     * selector and later read by the callback registered in initView().
     */
    ArrayList<MultiMedia> defaultSelect;

    public static  void parseQrcodeFor(UserInfoUpQrcodeAct act,String url){
        act.parseQrcode(url);
    }
    /**
     * The URL is optional. When it is null or empty, initView() hides the current-code preview.
     */
    public static final void open(BaseAct baseAct,String curUrl){
        Intent intent=new Intent();
        intent.putExtra("url",curUrl);
        BaseAct.open(baseAct,UserInfoUpQrcodeAct.class,intent,reqCode);
    }

    /**
     * Decoding a file runs off the main thread. A null result means decoding failed and only shows
     * a toast.
     */
    private void parseQrcode(String url){
        showProgressDialog("正在解析二维码");
        BackgroundThreadUtil.execute(()->{
            String str=QrUtil.syncDecodeQRCode(mActivity,url);
            HandlerUtil.post(()->{
                hideProgressDialog();
                if (str!=null){
                    parseQrcodeRes(str);
                }else {
                    LogUtil.showToast("二维码解析失败");
                }
            });
        });
    }
    private void parseQrcodeRes(String res){
        if (res!=null){
            // Only text containing this domain counts as a WeChat code. Any other QR content is
            // rejected with a toast, and the activity stays open.
            if (res.contains("u.wechat.com")){
                // Fire-and-forget: the activity sets its result and finishes without waiting for
                // this call.
                BackgroundThreadUtil.execute(()->{
                    YewuYuanService.setWechat(res);
                });

                Intent intent=new Intent();
                intent.putExtra("data",res);
                setResult(RESULT_OK,intent);
                finish();
            }else {
                LogUtil.showToast("这不是一个微信二维码");
            }
        }else {
            LogUtil.showToast("二维码解析失败");
        }
    }

    private void selectQrcode(){
        if (qrSelectDialogYinsi == null) {
            qrSelectDialogYinsi = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {
                @Override
                public void select(int position) {
                    // Position 0 is the scan item of qrItems. Any other position opens the album
                    // picker under key_select_qrcode, which the callback registered in initView()
                    // listens for.
                    if (position == 0) {
                        QrUtil.openZxingAct(mActivity);
                    } else {
                        selectImage(key_select_qrcode,false);
                    }
                }
            });
            qrSelectDialogYinsi.setTitle("选择微信二维码");
        }
        qrSelectDialogYinsi.showDialog(qrItems, mActivity.newRootView);
    }


    @Override
    public int getContextViewLayoutId() {
        return R.layout.yewuyuan_upqrcode;
    }

    private static final String key_select_qrcode="qrcode_select_image";

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("上传微信二维码");
        UmengHelp.event(mActivity,"上传微信二维码");

        helpTitleView.imageViewTitleLeft.setOnClickListener(v->{
            finish();
        });
        button=findViewById(R.id.btn_up);
        button.setOnClickListener(v->{
            selectQrcode();
        });
        View layout_set_qr=findViewById(R.id.layout_set_qr);
        ImageView iv_set_qr=findViewById(R.id.iv_set_qr);
        String curUrl=getIntent().getStringExtra("url");
        if (StringUtil.notNull(curUrl)){
            layout_set_qr.setVisibility(View.VISIBLE);
            iv_set_qr.setImageBitmap(QrUtil.createQRImageM(curUrl,300,300));
            button.setText("修改");
        }else {
            layout_set_qr.setVisibility(View.GONE);
        }

        // Runs when the key_select_qrcode callback is posted. It takes the first entry of
        // defaultSelect, if any, and decodes the image at its path. An empty list does nothing.
        HandlerUtil.regCallback(handlerMsgKey, key_select_qrcode, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect!=null&&defaultSelect.size()>0){
                    MultiMedia multiMedia=defaultSelect.get(0);
                    String path=multiMedia.path;
                    parseQrcodeFor(UserInfoUpQrcodeAct.this,path);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only results from the scan screen are handled here. Album picks arrive through the
            // registered callback instead.
            if (requestCode == QrUtil.getREQUEST_CODE()) {
                String res = QrUtil.getZxingRes(data);
                parseQrcodeRes(res);
            }
        }
    }

    public void selectImage(String key,boolean isRequestOriginal){
        // The list is cleared rather than replaced so the callback sees only this pick, and not an
        // image left from an earlier one.
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }

        MultiImageSelectorBuilder.create(defaultSelect,key)
                .setMultiSelect(1).disableGif().showOriginal(isRequestOriginal)
                .start(mActivity);
    }

}
