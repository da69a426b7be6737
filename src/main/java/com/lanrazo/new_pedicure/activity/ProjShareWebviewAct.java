/*
 * Shows a web page with a share button that sends it to WeChat. open packs the URL, titles, share
 * text, flags and logo path into the intent. initView wires the title bar, then initIntent reads
 * the extras, fills defaults and starts a background logo load before the page is loaded. The
 * share button builds a bottom dialog once and offers one or two targets, depending on
 * shareFriend.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.base.ProjWebviewHelp;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

public class ProjShareWebviewAct extends ProjWebviewHelp {

    /**
     * The extra keys here must match the ones initIntent reads back.
     */
    public static void open(Context mContext, String loadUrl, String showTitle, String shareTitle, String shareText, boolean shareFriend, boolean showWebTitle, boolean isZoom, String shareLogoPath) {
        Intent intent = new Intent();
        intent.putExtra("url", loadUrl);
        intent.putExtra("title", showTitle);//网页title
        intent.putExtra("shareTitle", shareTitle);//分享 title
        intent.putExtra("shareText", shareText);//分享 文本
        intent.putExtra("shareFriend", shareFriend);//是否可分享到朋友圈
        intent.putExtra("webTitle", showWebTitle);//是否用网页标题
        intent.putExtra("zoom", isZoom);
        intent.putExtra("shareLogoPath", shareLogoPath);
        BaseAct.open(mContext, ProjShareWebviewAct.class, intent);
    }

    String shareTitle;
    String shareText;
    /**
     * Written by getBitmapLogo on a background thread; it is null until that finishes, or if no
     * logo path was given, or if getThumb returned null.
     */
    Bitmap bitmapLogo = null;
    String shareLogoPath;
    String url;
    String title;

    @Override
    public HelpWebview getHelpWebview() {
        // The page title replaces the bar text only when webTitle is set; otherwise the caller's
        // title is kept.
        return new HelpWebview(mActivity) {
            @Override
            public void onTitle(String title) {
                if(webTitle){
                    helpTitleView.textViewTitle.setText(title);
                }
            }
        };
    }

    private BottomSelectDialog sexSelectDialog;
    /**
     * Item positions must match the index checks in showShare; sexItems2 is used only when
     * shareFriend is true.
     */
    private String[] sexItems = {"分享给微信好友"};
    private String[] sexItems2 = {"分享给微信好友", "分享到朋友圈"};

    boolean shareFriend = false;
    boolean webTitle = false;
    boolean zoom  = false;

    /**
     * Runs inside initView before url and title are read. A missing or empty title forces webTitle
     * on, so the bar takes the page title; null share text and title become empty strings.
     */
    private void initIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        shareTitle = intent.getStringExtra("shareTitle");
        shareText = intent.getStringExtra("shareText");
        shareLogoPath = intent.getStringExtra("shareLogoPath");
        shareFriend = intent.getBooleanExtra("shareFriend", false);
        webTitle = intent.getBooleanExtra("webTitle", false);
        zoom = intent.getBooleanExtra("zoom",false);

        if(title==null || title.length()==0){
            title = "";
            webTitle = true;
        }

        if (shareText == null) {
            shareText = "";
        }

        if (shareTitle == null) {
            shareTitle = "";
        }


        if(StringUtil.notNull(shareLogoPath)){
            // The thumbnail is decoded off the UI thread, so a share uses whatever bitmapLogo
            // holds at that moment.
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    getBitmapLogo();
                }
            });
        }

    }

    public void getBitmapLogo(){
        // Scaled to about 200x200; the size is logged only when getThumb returns a bitmap.
        bitmapLogo = BitmapUtil.getThumb(shareLogoPath, BitmapUtil.LoadType.scale,200.0F,200.0F);
        if (bitmapLogo != null) {
            LogUtil.printLogE("bitmapLogo", bitmapLogo.getWidth() + "x" + bitmapLogo.getHeight());
        }
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        if (helpTitleView.imageViewTitleRight != null) {
            helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_share_black_24dp);
            helpTitleView.imageViewTitleRight.setOnClickListener(v -> {
                showShare();
            });
            helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        }
        initIntent();
        // Without a URL there is nothing to load, so the screen closes.
        if (url == null) {
            finish();
        } else {
            helpTitleView.textViewTitle.setText(title);
            if(zoom){
                helpWebview.webView.getSettings().setSupportZoom(true);
            }
            helpWebview.webView.loadUrl(url);
        }
    }

    public void showShare() {
        // The dialog is built once and reused; the listener reads the share fields when an item is
        // picked, not when it is created.
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {
                @Override
                public void select(int index) {
                    if (index == 0) {//分享给微信好友
                        // Both items pass the same data and differ only in the sixth argument:
                        // false for item 0, true for item 1.
                        WXHelp.shareWeb(mActivity, shareTitle, url, shareTitle, shareText, false, bitmapLogo, true);
                    } else if (index == 1) {//分享给微信朋友圈
                        WXHelp.shareWeb(mActivity, shareTitle, url, shareTitle, shareText, true, bitmapLogo, true);
                    }
                }
            });
            sexSelectDialog.setTitle("分享");
        }
        // With shareFriend off the one-item list is shown, so index 1 never reaches the listener.
        if (shareFriend) {
            sexSelectDialog.showDialog(sexItems2, mActivity.newRootView);
        } else {
            sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
        }
    }

}
