/*
 * Shares one ShouYeTuijian item from a bottom sheet: copying its link, sharing it to WeChat chat
 * or Moments, or forwarding it to chats picked in SelectChatAct. The item is set through
 * showDialog(ShouYeTuijian) or setShareData and read only when an option is chosen, so the most
 * recently set item is the one shared. Every option needs both the item and its html link; without
 * them the choice is cancelled with a toast.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.chat.SelectChatAct;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicQa;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicQa;
import com.lanrazo.new_pedicure.dialog.BottomShareWenzhangDialog;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

import java.util.ArrayList;

public class ZixunShareHelp {

    private Context context;
    private View rootView;
    private ShouYeTuijian tuijian;
    private BottomShareWenzhangDialog bottomShareDialog;

    public ZixunShareHelp(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        // Codes not matched below (other than 15, 10, 11 and 16) do nothing after the guard
        // passes.
        bottomShareDialog = new BottomShareWenzhangDialog(context, new BottomShareWenzhangDialog.OnItemSelect() {
            @Override
            public void select(int code) {
                {
                    boolean isCanShare = (tuijian != null) && (tuijian.html != null);
                    if (!isCanShare) {
                        LogUtil.showToast("操作已取消");
                        return;
                    }
                }

                if (code == 15) { // 复制链接
                    AndroidUtil.copyText(context, "label", tuijian.html);
                    LogUtil.showToast("已复制");
                } else if(code == 10){ // 微信分享
                    shareWx(false);
                } else if(code == 11){  // 微信朋友圈
                    shareWx(true);
                } else if(code == 16){ // 转发至聊天
                    SelectChatAct.open(context, new UserSelectListener() {
                        @Override
                        public void select(ArrayList list) {
                            LogUtil.showToast("已转发");

                            // Items with qaType other than 1 are sent as topic content. For qaType
                            // 1, a qaParentId equal to the fixed literal selects Qa content, and
                            // any other value, including null, selects Ans content.
                            if(tuijian.qaType != 1) {
                                RongHelp.sendMessage(list, new MessageContentTopic(ModeTopic.exeMode(tuijian)));
                            } else {
                                boolean isWenti;
                                if(tuijian.qaParentId != null && tuijian.qaParentId.equals("00000000-0000-0000-0000-000000000000")){
                                    isWenti = true;
                                } else {
                                    isWenti = false;
                                }
                                if(isWenti){
                                    RongHelp.sendMessage(list, new MessageContentTopicQa(ModeTopicQa.exeMode(tuijian)));
                                } else {
                                    RongHelp.sendMessage(list, new MessageContentTopicAns(ModeTopicAns.exeMode(tuijian)));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public void showDialog(ShouYeTuijian tuijian) {
        this.tuijian = tuijian;
        bottomShareDialog.showDialog(rootView);
    }

    /**
     * Reuses whatever item was set earlier. If none was set, choosing an option only shows the
     * cancel toast.
     */
    public void showDialog() {
        bottomShareDialog.showDialog(rootView);
    }

    public void setShareData(ShouYeTuijian tuijian) {
        this.tuijian = tuijian;
    }

    /**
     * The thumbnail URL is the first cover, else the first image; with neither, the link is shared
     * at once without a thumbnail.
     */
    private void shareWx(boolean toWxC) {
        String url = null;
        if (tuijian.cover != null && tuijian.cover.size() > 0) {
            url = tuijian.cover.get(0);
        } else if (tuijian.images != null && tuijian.images.size() > 0) {
            url = tuijian.images.get(0);
        }

        boolean haveImg = url != null;

        if(haveImg){
            // The progress dialog is shown only when context is a BaseAct and is always hidden
            // after 5000 ms, whether or not WeChat responded.
            if (context instanceof BaseAct) {
                ((BaseAct)context).showProgressDialog("正在等待微信");

                HandlerUtil.postDelayed(() -> {
                    ((BaseAct)context).hideProgressDialog();
                } , 5000);
            }

            // URLs on the image host get the share size suffix appended, and relative paths get
            // the host prefix plus the suffix. Other absolute http URLs pass through unchanged.
            if(url.indexOf(".imgstore.example") > 0){
                url += WXHelp.imgItemSizeShare;
            } else if(!url.startsWith("http")){
                url = "http://static.imgstore.example/" + url + WXHelp.imgItemSizeShare;
            }

            final String finalUrl = url;
            BackgroundThreadUtil.execute(() -> {
                Bitmap cover = null;
                try {
                    // Glide's submit().get() blocks until the image loads, which is why this runs
                    // on a background thread. Any exception leaves cover null, so sharing falls
                    // back to the call without a thumbnail.
                    Bitmap bitmap = Glide.with(context).asBitmap().load(finalUrl).submit().get();
                    cover = bitmap;
                    // Only images taller than 100 px are reduced to a 100 by 100 thumbnail in
                    // height_center mode; smaller ones are sent as loaded.
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 100) {
                        cover = BitmapUtil.getThumb(bitmap, BitmapUtil.LoadType.height_center, 100, 100);
                    }
                } catch (Exception e) {
                }
                final Bitmap finalCover = cover;
                HandlerUtil.post(() -> {
                    if (finalCover != null) {
                        // Type 4 items pass their summary and topicTitle; all other types pass
                        // getTitle() and an empty string.
                        if (tuijian.type == 4) {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, tuijian.getSummary(), tuijian.topicTitle, toWxC, finalCover, true);
                        } else {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, getTitle(), "", toWxC, finalCover, true);
                        }
                    } else {
                        if (tuijian.type == 4) {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, tuijian.getSummary(), tuijian.topicTitle, toWxC);
                        } else {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, getTitle(), "", toWxC);
                        }
                    }
                });
            });
        }else {
            if (tuijian.type == 4) {
                WXHelp.shareWeb(context, "qlz_share", tuijian.html, tuijian.getSummary(), tuijian.topicTitle, toWxC);
            } else {
                WXHelp.shareWeb(context, "qlz_share", tuijian.html, getTitle(), "", toWxC);
            }
        }
    }

    /**
     * Falls back to the author's name followed by "的动态" when the summary is empty, so the shared
     * text is never blank from a missing summary.
     */
    private String getTitle(){
        String str = tuijian.getSummary();
        if(!StringUtil.notNull(str)){
            str = tuijian.realname + "的动态";
        }
        return str;
    }
}
