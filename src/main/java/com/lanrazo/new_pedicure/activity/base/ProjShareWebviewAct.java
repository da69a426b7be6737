/*
 * Opens a web page in the shared webview screen and lets the user share it through WXHelp from a
 * bottom selection dialog. open() packs the address, titles, share text, flags and logo path into
 * an Intent, and initView reads them back through initIntent before loading the page. The share
 * logo is shrunk to a 200 by 200 thumbnail on a background thread, so bitmapLogo stays null until
 * that finishes and an earlier share passes null. The title bar follows page titles when webTitle
 * is set or no title was passed.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.webview.R;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

public class ProjShareWebviewAct extends ProjWebviewHelp {
    String url;
    String title; // 左上角标题
    String shareTitle;
    String shareText;
    String shareLogoPath; // 分享图标路径
    Bitmap bitmapLogo = null;
    private BottomSelectDialog sexSelectDialog;
    /**
     * Item index 0 shares to a friend and index 1 to moments; the second array is used only when
     * shareFriend is set.
     */
    private final String[] sexItems = new String[]{"分享给微信好友"};

    private final String[] sexItems2 = new String[]{"分享给微信好友", "分享到朋友圈"};
    boolean shareFriend = false; // true 提供朋友圈分享
    boolean webTitle = false; // true 可以通过网页修改title标题
    boolean zoom = false; // true 是否可以手动缩放

    /**
     * A missing or empty title becomes "" and forces webTitle on, so the page's own title fills
     * the bar; null share texts become "".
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
        zoom = intent.getBooleanExtra("zoom", false);
        if (title == null || title.length() == 0) {
            title = "";
            webTitle = true;
        }
        if (shareText == null) {
            shareText = "";
        }
        if (shareTitle == null) {
            shareTitle = "";
        }
        if (StringUtil.notNull(shareLogoPath)) {
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    bitmapLogo = BitmapUtil.getThumb(shareLogoPath, BitmapUtil.LoadType.scale, 200.0F, 200.0F);
                }
            });
        }
    }

    /**
     * The extra keys must match those read in initIntent.
     */
    public static void open(Context context, String url, String title, String shareTitle, String shareText,
                            boolean shareFriend, boolean webTitle, boolean zoom,
                            String shareLogoPath) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareText", shareText);
        intent.putExtra("shareFriend", shareFriend);
        intent.putExtra("webTitle", webTitle);
        intent.putExtra("zoom", zoom);
        intent.putExtra("shareLogoPath", shareLogoPath);
        BaseAct.open(context, ProjShareWebviewAct.class, intent);
    }

    @Override
    public HelpWebview getHelpWebview() {
        // Page titles replace the bar title only when webTitle is set.
        return new HelpWebview(mActivity) {

            @Override
            public void onTitle(String title) {
                if (webTitle) {
                    helpTitleView.textViewTitle.setText(title);
                }
            }
        };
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
        // Runs after super.initView so the title and web views exist; a missing url closes the
        // screen before anything is loaded.
        initIntent();
        if (url == null) {
            finish();
            return;
        }
        helpTitleView.textViewTitle.setText(title);
        if(zoom){
            helpWebview.webView.getSettings().setSupportZoom(true);
        }
        helpWebview.webView.loadUrl(url);
    }

    public void showShare() {
        // The dialog is built once and reused; the item list is picked on every show from
        // shareFriend.
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {

                @Override
                public void select(int which) {
                    if (which == 0) {
                        // Both items make the same call and differ only in the sixth argument,
                        // false for item 0 and true for item 1.
                        WXHelp.shareWeb(mActivity, shareTitle, url, shareTitle, shareText, false,
                                bitmapLogo, true);
                    } else if (which == 1) {
                        WXHelp.shareWeb(mActivity, shareTitle, url, shareTitle, shareText, true,
                                bitmapLogo, true);
                    }
                }
            });
            sexSelectDialog.setTitle("分享");
        }
        if (shareFriend) {
            sexSelectDialog.showDialog(sexItems2, mActivity.newRootView);
        } else {
            sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
        }
    }
}
