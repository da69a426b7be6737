/*
 * Shows a bottom share sheet for one post and carries out the chosen action: copying its html
 * field, sharing it to WeChat as a web page, or forwarding it to chosen chat users. The post is
 * set through setShareData or showDialog, and every action reads that shared field. WeChat sharing
 * first tries to fetch a small thumbnail on a background thread and falls back to a share without
 * an image. A progress dialog covers the wait and is hidden after three seconds or when onResume
 * is called.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.dialog.BottomShareWenzhangDialog;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.wxapi.WXHelp;

import java.util.ArrayList;
import java.util.Objects;

public class DongtaiShareHelp {
    private final BaseAct context;
    /**
     * Post acted on by every menu choice; while it is null every choice only shows the cancel
     * toast.
     */
    private ShouYeTuijian tuijian;
    private final BottomShareWenzhangDialog bottomShareDialog;

    public DongtaiShareHelp(BaseAct context) {
        this.context = context;
        bottomShareDialog = new BottomShareWenzhangDialog(context, new BottomShareWenzhangDialog.OnItemSelect() {
            @Override
            public void select(int type) {
                // A missing post or html aborts every choice, since each action needs the html.
                if (tuijian == null || tuijian.html == null) {
                    LogUtil.showToast("操作已取消");
                } else if (type == 15) {
                    AndroidUtil.copyText(context, "label", tuijian.html);
                    LogUtil.showToast("已复制");
                } else if (type == 12 || type == 13 || type == 14) {
                } else if (type == 10) {
                    // Types 10 and 11 both share to WeChat and differ only in the boolean passed
                    // on to WXHelp.shareWeb.
                    shareWx(false);
                } else if (type == 11) {
                    shareWx(true);
                } else if (type == 16) {
                    ChatModuleHelp.getInstance().openSelectChat(context, new UserSelectListener() {
                        @Override
                        public void select(ArrayList<CharBaseSelectMode> users) {
                            LogUtil.showToast("已转发");
                            // tuijian is read when users are picked, so a post set in the meantime
                            // is the one forwarded.
                            ChatModuleHelp.getInstance().sendDongtaiMsg(users, tuijian);
                        }
                    });
                }
            }
        });
    }

    private void shareWx(boolean b) {
        // Cover images take priority over post images, and only the first entry of each list is
        // tried; with neither, the share goes out at once without a thumbnail.
        String url = null;
        if (tuijian.cover != null && tuijian.cover.size() > 0) {
            url = tuijian.cover.get(0);
        } else if (tuijian.images != null && tuijian.images.size() > 0) {
            url = tuijian.images.get(0);
        }
        if (url != null) {
            if (Objects.nonNull(context)) {
                context.showProgressDialog("正在等待微信");
                // Hides the dialog after 3000 ms even if the app is never resumed; onResume hides
                // it earlier.
                HandlerUtil.postDelayed(() -> context.hideProgressDialog(), 3000);
            }
            // request a 100x100 jpg thumbnail from the image host
            if (url.indexOf(".imagehost.example") > 0) {
                url = url + "?imageView2/1/w/100/h/100/format/jpg/q/75|imageslim";
            } else if (!url.startsWith("http")) {
                url = "http://static.imagehost.example/" + url + "?imageView2/1/w/100/h/100/format/jpg/q/75|imageslim";
            }
            String finalUrl = url;
            BackgroundThreadUtil.execute(() -> {
                Bitmap bitmap = null;
                try {
                    // submit().get() blocks until the image is loaded, which is why this runs on a
                    // background thread; any exception leaves bitmap null and leads to the share
                    // without an image.
                    bitmap = Glide.with(context).asBitmap().load(finalUrl).submit().get();
                    if (bitmap != null) {
                        // Only images taller than 100 pixels go through getThumb at 100x100; for
                        // example, a 400x600 image is reduced, while a 100x80 one is passed on as
                        // loaded.
                        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 100) {
                            bitmap = BitmapUtil.getThumb(bitmap, BitmapUtil.LoadType.height_center,
                                    100, 100);
                        }
                    }
                } catch (Exception e) {
                }

                Bitmap finalBitmap = bitmap;
                HandlerUtil.post(() -> {
                    if (finalBitmap != null) {
                        // Type 4 posts pass their summary and topicTitle; other types pass
                        // getTitle() and an empty string.
                        if (tuijian.type == 4) {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, tuijian.getSummary(), tuijian.topicTitle, b, finalBitmap, true);
                        } else {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, getTitle(), "", b, finalBitmap, true);
                        }
                    } else {
                        if (tuijian.type == 4) {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, tuijian.getSummary(), tuijian.topicTitle, b);
                        } else {
                            WXHelp.shareWeb(context, "qlz_share", tuijian.html, getTitle(), "", b);
                        }
                    }
                });
            });
        } else {
            if (tuijian.type == 4) {
                WXHelp.shareWeb(context, "qlz_share", tuijian.html, tuijian.getSummary(), tuijian.topicTitle, b);
            } else {
                WXHelp.shareWeb(context, "qlz_share", tuijian.html, getTitle(), "", b);
            }
        }
    }

    /**
     * Falls back to the author's realname with the 的动态 suffix when StringUtil.notNull rejects the
     * summary.
     */
    private String getTitle() {
        String str = tuijian.getSummary();
        if (StringUtil.notNull(str)) {
            return str;
        } else {
            return tuijian.realname + "的动态";
        }
    }

    /**
     * Hides the WeChat wait dialog once the activity comes back to the foreground.
     */
    public void onResume() {
        context.hideProgressDialog();
    }

    public void setShareData(ShouYeTuijian tuijian) {
        this.tuijian = tuijian;
    }

    public void showDialog(ShouYeTuijian tuijian) {
        this.tuijian = tuijian;
        bottomShareDialog.showDialog(context.newRootView);
    }

    /**
     * Reuses the post set earlier; if none was set, every choice only shows the cancel toast.
     */
    public void showDialog() {
        bottomShareDialog.showDialog(context.newRootView);
    }
}
