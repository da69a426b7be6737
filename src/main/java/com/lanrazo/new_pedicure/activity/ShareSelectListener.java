/*
 * Forwards a shared page or image to the chat users picked in a selection list. A `shareType` of 1
 * sends the title and page URL as one text message. A type of 0 sends the image URL as an image
 * message. Any other type sends nothing and shows no toast.
 */
package com.lanrazo.new_pedicure.activity;

import android.net.Uri;

import com.comm.androidutil.LogUtil;
import com.comm.webview.WebViewJavascriptBridge;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;

import java.util.ArrayList;

class ShareSelectListener implements UserSelectListener {
    final WebViewJavascriptBridge.WVJBHandler outer;
    final ShareReportMenuData.ShareData mode;

    public ShareSelectListener(WebViewJavascriptBridge.WVJBHandler outer, ShareReportMenuData.ShareData mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    public final void select(ArrayList userItems) {
        if (mode.shareType == 1) {
            // The text message puts the title on the first line and the page URL on the second.
            ChatModuleHelp.getInstance().sendTextMessage(userItems, mode.title + "\n" + mode.webPageUrl);
            LogUtil.showToast("已转发");
        } else if (mode.shareType == 0) {
            LogUtil.showToast("已转发");
            // The same parsed image URI is passed for both URI arguments.
            ChatModuleHelp.getInstance().sendImageMessage(userItems, Uri.parse(mode.imageUrl), Uri.parse(mode.imageUrl), true);
        }
    }
}
