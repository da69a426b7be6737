/*
 * Provides the more-options menu for an image viewer. select records the image URL and shows a
 * lazily built options popup. Option 0 asks the user to pick chats and sends the image to them.
 * Option 1 copies the image into DCIM and asks the media scanner to index it. Both options turn
 * the URL into a local file with getFile on a background thread, because getFile may block on a
 * Glide download. saveImageUrl is shared between select and the later click handling, so each
 * select call replaces the image that pending actions will use.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import com.bumptech.glide.Glide;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dialog.OptionsPopupDialog;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;

import java.io.File;
import java.util.ArrayList;

public class ImageMenuClickHelp implements ImageInfoActivity.ImageInfoMoreMenu {
    /**
     * Option labels handed to the popup; position 0 and position 1 are the values of which handled
     * in onSelectItem.
     */
    String[] items = {"", ""
    };
    BottomSelectDialog sexSelectDialog;
    OptionsPopupDialog optionsPopupDialog;
    /**
     * URL from the latest select call, read when an option is tapped and again inside background
     * tasks.
     */
    private String saveImageUrl;

    public ImageMenuClickHelp(Context context) {
    }

    @Override
    public void select(final Context context, String url) {
        // Stored before the popup opens, because the item handler runs later and reads only this
        // field.
        saveImageUrl = url;
        init(context);
        optionsPopupDialog.show();
    }

    /**
     * Resolves an absolute path, a file URI or a remote URL to an existing file, and returns null
     * if none exists or the download throws; it can block on the network, so callers run it off
     * the main thread.
     */
    private File getFile(Context context, String url) {
        if (url.startsWith("/")) {
            File file = new File(url);
            if (file.exists()) {
                return file;
            }
        } else if (url.startsWith("file:")) {
            File file = new File(url.replaceAll("file://", ""));
            if (file.exists()) {
                return file;
            }
        } else {
            // Uses the same DCIM name as the save option, so an image saved earlier is reused
            // instead of downloaded again.
            String md5Name = MD5.getMD5(url) + ".jpg";
            String filePath = FileUtil.getDCIM(context) + File.separator + md5Name;
            File file = new File(filePath);
            if (file.exists()) {
                // 如果本地存在图片
                return file;
            } else {
                try {
                    // Integer.MIN_VALUE asks Glide for the original size, and get() waits for the
                    // download; any failure falls into the empty catch and the method returns
                    // null.
                    file = Glide.with(context).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (file.exists()) {
                        return file;
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    private void init(final Context context) {
        // The popup is built once, and its listener keeps the context from that first call, so
        // later select calls with another context still act through the first one.
        if (optionsPopupDialog == null) {
            optionsPopupDialog = OptionsPopupDialog.newInstance(context, items)
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            onSelectItem(context, which);
                        }
                    });
        }
    }

    private void onSelectItem(final Context context, int which) {
        switch (which) {
            case 0:
                zhuanfa(context);
                break;
            case 1:
                // The saved copy is named after the MD5 of the URL plus ".jpg", so saving the same
                // URL twice hits the exists check and only shows a toast.
                String md5Name = MD5.getMD5(saveImageUrl) + ".jpg";
                String filePath = FileUtil.getDCIM(context) + File.separator + md5Name;
                File saveFile = new File(filePath);
                if (saveFile.exists()) {
                    LogUtil.showToast("");
                    return;
                }
                // Resolving and copying run in the background, since getFile may download the
                // image.
                BackgroundThreadUtil.execute(() -> {
                    File file = getFile(context, saveImageUrl);
                    if (file == null) {
                        LogUtil.showToast("");
                        return;
                    }
                    FileUtil.copyFile(file, saveFile);
                    // The media scanner and the success toast run only if the copy really produced
                    // the target file.
                    if (saveFile.exists()) {
                        MediaScannerConnection.scanFile(
                                context.getApplicationContext()
                                , new String[]{saveFile.getAbsolutePath()}, null, null);
                        LogUtil.showToast("\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
                    }
                });
                break;
        }
    }

    /**
     * Sends each file in turn to the same chat list; a null file list sends nothing.
     */
    public static void sendFiles(Context context, ArrayList<File> files, ArrayList<CharBaseSelectMode> list) {
        if (files != null) {
            for (File file : files) {
                ChatModuleHelp.getInstance().sendImageFile(context, file, list);
            }
        }
    }

    /**
     * Does nothing unless LoginUserData.isLogin passes, and casts the context to Activity, so it
     * needs an Activity context. If the image cannot be resolved after the chats are picked,
     * nothing is sent and nothing is shown.
     */
    private void zhuanfa(final Context context) {
        if (LoginUserData.isLogin(context, true)) {
            ChatModuleHelp.getInstance().openSelectChat((Activity) context, new UserSelectListener() {
                @Override
                public void select(ArrayList<CharBaseSelectMode> list) {
                    final ArrayList<CharBaseSelectMode> listFinal = list;
                    BackgroundThreadUtil.execute(() -> {
                        File file = getFile(context, saveImageUrl);
                        if (file != null) {
                            ChatModuleHelp.getInstance().sendImageFile(context, file, listFinal);
                        }
                    });
                }
            });
        }
    }
}
