/*
 * Receives images shared in from other apps and lets the user forward them to chat contacts or to
 * a new feed post. onIntentImage stores the incoming Uris as a JSON list in shared preferences and
 * posts msg_share_image two seconds later. When the screen starts, check reads that list and
 * clears it, then copies each Uri into a cache file and keeps the files that exist in
 * fileArrayList, which both send buttons use.
 */
package com.lanrazo.new_pedicure.activity.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.AppIntroActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.chat.SelectChatAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiSendAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.ImageMenuClickHelp;

import com.calrano.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class ShareImageAct extends ProjBaseActivity {


    public static final String msg_share_image = "msg_share_image";

    /**
     * Guards open against repeated launches: while true, further calls are ignored, and it resets
     * two seconds after a launch.
     */
    private static boolean isGoShareImageAct = false;

    public static void open(Context context) {

        if (isGoShareImageAct) {
            return;
        }
        isGoShareImageAct = true;
        BaseAct.open(context, ShareImageAct.class);

        HandlerUtil.postDelayed(() -> isGoShareImageAct = false, 2000);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.share_image_main_act;
    }

    @Override
    public void initView() {
        super.initView();

        // When AppIntroActivity.isRead is false the screen closes without calling check, so the
        // stored paths stay saved.
        if (!AppIntroActivity.isRead(mActivity)) {
            finish();
        } else {
            check();
        }
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        helpTitleView.setTitle("图片分享");

        UmengHelp.event(mActivity, "图片分享");

        // Sends the current list even when it is empty.
        findViewById(R.id.image_share_haoyou).setOnClickListener(v -> sendImage(fileArrayList));

        findViewById(R.id.image_share_dongtai).setOnClickListener(v -> {
            if (fileArrayList.size() > 0) {
                // File checks run on a background thread and the result is posted back to the main
                // thread, where the feed editor opens only if at least one file still exists; the
                // screen finishes either way.
                BackgroundThreadUtil.execute(() -> {
                    final ArrayList<MultiMedia> list = new ArrayList<>();
                    for (File file : fileArrayList) {
                        if (file.exists()) {
                            MultiMedia media = new MultiMedia();
                            media.path = file.getAbsolutePath();
                            media.mediaType = 1;
                            list.add(media);
                        }
                    }
                    HandlerUtil.post(() -> {
                        if (list.size() > 0) {
                            DongtaiSendAct.open(mActivity, list);
                        } else {
                            LogUtil.showToast("图片不存在");
                        }
                        finish();
                    });
                });
            } else {
                LogUtil.showToast("图片不存在");
                finish();
            }
        });

    }


    /**
     * Cached copies of the shared images, in the order the Uris were stored, holding only files
     * that exist.
     */
    private final ArrayList<File> fileArrayList = new ArrayList<>();

    private void check() {
        fileArrayList.clear();
        ArrayList<String> listPath = getSaveShareImagePath(mActivity);
        // Clearing right after reading means each stored share is used once; a later start with no
        // new share shows a toast and closes.
        clear(mActivity);
        if (listPath != null && listPath.size() > 0) {
            for (String path : listPath) {
                File file = getFileByUri(Uri.parse(path));
                if (file != null && file.exists()) {
                    fileArrayList.add(file);
                    // Only the first usable file is previewed, and it is loaded from its original
                    // Uri string, not from the cache file.
                    if (fileArrayList.size() == 1) {
                        final ImageView shareImage = findViewById(R.id.share_imageview);
                        ImageLoader.loadImage(path, shareImage);
                    }
                }
            }
            if (fileArrayList.size() > 0) {
                showProgressDialog("");
                // After two seconds the progress dialog is hidden only if LoginUserData.isLogin
                // returns true; otherwise it stays up.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        hideProgressDialog();
                    }
                }, 2000);
            } else {
                finish();
            }

        } else {
            LogUtil.showToast("分享图片不存在");
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // On return to the screen, if files are present and isLogin(false) is true, a loading
        // dialog shows for five seconds; otherwise an empty list is stored and the screen closes.
        if (fileArrayList != null && fileArrayList.size() > 0) {
            if (LoginUserData.isLogin(mActivity, false)) {
                showProgressDialog("正在加载数据");
                HandlerUtil.postDelayed(() -> hideProgressDialog(), 5000);
            } else {
                saveShareImagePath(mActivity, "");
                finish();
            }
        } else {
            LogUtil.showToast("分享图片不存在");
            finish();
        }
    }

    private void sendImage(final ArrayList<File> files) {
        // Replaces the stored share with an empty list before the contact picker opens; the screen
        // finishes only after contacts are chosen and the files are sent.
        saveShareImagePath(mActivity, "");
        SelectChatAct.open(mActivity, new UserSelectListener() {
            @Override
            public void select(ArrayList<CharBaseSelectMode> selectFriendModes) {
                ImageMenuClickHelp.sendFiles(mActivity, files, selectFriendModes);
                finish();
            }
        });
    }

    /**
     * Maps a Uri to a cache file named by the MD5 of the Uri string plus an extension from its
     * ending: .gif, .png or .bmp when it matches, otherwise .jpg. For example, a Uri ending in
     * /1.png gives md5.png and one ending in /42 gives md5.jpg. An existing cache file is reused
     * without decoding again.
     */
    private File getFileByUri(Uri uri) {
        String urlString = uri.toString();
        String suffix = ".gif";
        if (!urlString.endsWith(suffix)) {
            suffix = ".png";
            if (!urlString.endsWith(suffix)) {
                suffix = ".bmp";
                if (!urlString.endsWith(suffix)) {
                    suffix = ".jpg";
                }
            }
        }
        String fileNmae = MD5.getMD5(urlString) + suffix;
        File cacheDir = new File(FileUtil.getCachePath() + File.separator + fileNmae);
        // 缓存文件不存在时从Uri解码并保存，解码失败返回空
        if (!cacheDir.exists()) {
            Bitmap bitmap = getBitmapByUri(mActivity, uri);
            if (bitmap != null) {
                BitmapUtil.saveBitmap(bitmap, cacheDir);
            } else {
                return null;
            }
        }
        return cacheDir;
    }


    /**
     * Returns null when the Uri cannot be opened; the stream is closed after decoding.
     */
    private Bitmap getBitmapByUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Stores the whole Uri list as JSON under save_share_image, replacing any earlier share.
     */
    public static void saveShareImagePath(Context context, ArrayList<String> list) {
        SharedPreferencesUtil.save(context, "save_share_image", GsonUtil.objectToJson(list));
    }

    /**
     * A path that fails StringUtil.notNull is left out, so an empty list is stored rather than the
     * empty string that clear writes.
     */
    public static void saveShareImagePath(Context context, String path) {
        ArrayList<String> list = new ArrayList<>();
        if (StringUtil.notNull(path)) {
            list.add(path);
        }
        SharedPreferencesUtil.save(context, "save_share_image", GsonUtil.objectToJson(list));
    }

    /**
     * Returns null when the stored value fails StringUtil.notNull, as after clear; otherwise the
     * JSON list is parsed back.
     */
    public static ArrayList<String> getSaveShareImagePath(Context context) {
        final String data = SharedPreferencesUtil.getString(context, "save_share_image", "");
        if (StringUtil.notNull(data)) {
            return GsonUtil.jsonToList(data, String.class);
        }
        return null;
    }

    public static void clear(Context context) {
        SharedPreferencesUtil.save(context, "save_share_image", "");
    }


    /**
     * Returns true when at least one Uri was stored and msg_share_image is scheduled for two
     * seconds later, and false otherwise. ACTION_SEND stores one Uri; ACTION_SEND_MULTIPLE stores
     * all of them in order.
     */
    public static boolean onIntentImage(Intent intent, Activity activity) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (bundle != null) {
            if (Intent.ACTION_SEND.equals(action)) {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    try {
                        // A null extra fails at uri.toString() and a non-Uri extra fails the cast;
                        // the catch turns either case into a toast and a false result.
                        Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                        ShareImageAct.saveShareImagePath(activity, uri.toString());
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> HandlerUtil.sendRequest(msg_share_image), 2000);
                        return true;
                    } catch (Exception e) {
                        e.getMessage();
                        LogUtil.showToast("获取图片失败");
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    ArrayList<Uri> uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                    if (uris != null && uris.size() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        for (Uri uri : uris) {
                            list.add(uri.toString());
                        }
                        ShareImageAct.saveShareImagePath(activity, list);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> HandlerUtil.sendRequest(msg_share_image), 2000);
                        return true;
                    }
                }
                // Reached when the extra is absent or the list is null or empty; the single-send
                // branch shows no toast when EXTRA_STREAM is absent.
                LogUtil.showToast("获取图片失败");
            }
        }
        return false;
    }
}
