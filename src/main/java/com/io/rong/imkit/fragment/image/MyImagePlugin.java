/*
 * Replaces the stock image plugin's picker with MediaOnlySelectAct and sends each picked file as
 * its own message. onClick stores the conversation type and target, then either opens the picker
 * or asks for media permissions, reopening the picker once the check passes. On an OK result, the
 * selection from MediaOnlySelectAct.getSelect() is processed on a background thread. Videos become
 * MySightMessage sent by UploadVideoHelp, GIFs become GIFMessage, and other images become
 * MyImageMessage or ImageMessage; both image kinds are sent through UploadImageHelp. The showGif
 * and showVideo setters shape the picker, and isWenzheng is passed to every send.
 */
package com.io.rong.imkit.fragment.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.imgselect.MediaOnlySelectAct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.io.rong.imkit.fragment.sight.MySightMessage;
import com.io.rong.imkit.fragment.sight.UploadVideoHelp;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class MyImagePlugin extends ImagePlugin {
    private static final String select_key = "rc_ext_plugin_image_selector";
    /**
     * Set in onClick and read by exeFile on a background thread, so onClick must run before any
     * result arrives.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    ImageMessageItemProvider imageMessageItemProvider;

    /**
     * Builds and sends one message from a picked file; type 3 is video, and any other value is
     * handled as an image.
     */
    private void exeFile(int type, File tempFile) {
        // 3 表示视频
        if (type == 3) {
            // Integer megabyte division: a 50.9 MB file gives 50 and passes, so only 51 MB or more
            // is rejected.
            if (tempFile.length() / 1024 / 1024L > 50) {
                LogUtil.showToast("选择的视频不能超过50M");
                return;
            }
            // The retriever is released in finally; if setDataSource throws, the exception leaves
            // exeFile and stops the loop over the remaining files.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String duration;
            try {
                mmr.setDataSource(tempFile.getAbsolutePath());
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The duration is reported in milliseconds and converted to whole seconds. A missing
            // duration gives 0.
            int time = duration == null ? 0 : Integer.valueOf(duration) / 1000;
            // A 12500 ms clip gives a time of 12, passed as the sight message's duration.
            MessageContent sightMessage = MySightMessage.obtain(Uri.fromFile(tempFile), time);
            // While DestructManager is active, the video gets destruct time 10 and the
            // rc_conversation_summary_content_burn string as push content.
            if (DestructManager.isActive()) {
                sightMessage.setDestructTime(10);
            }
            Message mess = Message.obtain(targetId, conversationType, sightMessage);
            UploadVideoHelp.sendVideo(mess, DestructManager.isActive() ? ApplicationUtil.getApplication().getResources().getString(R.string.rc_conversation_summary_content_burn) : null, null,isWenzheng);
        } else {

            Uri imageUri = Uri.parse("file://" + tempFile.getAbsolutePath());
            // GIF detection only checks a case-sensitive "gif" ending, so "x.GIF" takes the
            // still-image route.
            if (imageUri.toString().endsWith("gif")) {
                GIFMessage gifMessage = GIFMessage.obtain(imageUri);
                Message mess = Message.obtain(targetId, conversationType, gifMessage);
                UploadImageHelp.sendQlZImage(mess, null, null,isWenzheng);
            } else {
                String push = null;
                // Still images get the destruct push text, but unlike videos they get no destruct
                // time here.
                if (DestructManager.isActive()) {
                    push = ApplicationUtil.getApplication().getResources().getString(R.string.rc_conversation_summary_content_burn);
                }
                // Both branches pass the same URI as thumbnail and local path, and ask for the
                // full image.
                ImageMessage content = MyImageMessage.useQlzMsg ? MyImageMessage.obtain(imageUri, imageUri, true) : ImageMessage.obtain(imageUri, imageUri, true);
                Message mess = Message.obtain(targetId, conversationType, content);
                UploadImageHelp.sendQlZImage(mess, push, null,isWenzheng);
            }
        }
    }

    /**
     * Camera is requested on every API level. Level 34 and up adds the image, video and
     * selected-visual read permissions, 33 adds image and video, and older levels add storage read
     * and write.
     */
    private String[] getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return permissions.toArray(new String[0]);
    }

    private boolean showGif = true;
    private boolean showVideo = true;

    /**
     * Both branches use request code 202; the second argument is true only when video is hidden,
     * and the third is the inverse of showGif.
     */
    private void goSelectAct(@NonNull final Fragment currentFragment, RongExtension rongExtension) {
        if (showVideo) {
            rongExtension.startActivityForPluginResult(
                    MediaOnlySelectAct.getIntent(currentFragment.getActivity(), false, !showGif,true), 202
                    , this);
        } else {
            rongExtension.startActivityForPluginResult(
                    MediaOnlySelectAct.getIntent(currentFragment.getActivity(), true, !showGif,true), 202
                    , this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_OK) {

            // Any OK result reads the picker's static selection; requestCode and the intent are
            // not consulted on this path.
            ArrayList<MultiMedia> selectedPhotos = MediaOnlySelectAct.getSelect();
            if (selectedPhotos != null && selectedPhotos.size() > 0) {

                // Files are sent one after another off the main thread, with a 500 ms pause after
                // each existing file; missing paths are skipped without a pause.
                BackgroundThreadUtil.execute(() -> {

                    for (MultiMedia media : selectedPhotos) {


                        int mediaType = media.mediaType;
                        File tempFile = new File(media.path);
                        if (tempFile.exists()) {

                            exeFile(mediaType, tempFile);

                            BackgroundThreadUtil.sleep(500);
                        }
                    }

                });

            }


        } else if (resultCode == Activity.RESULT_OK && requestCode == 23 && intent != null) {
            String extra = intent.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            if (extra != null) {
                Gson gson = GsonUtil.getGson();
                Type type = new TypeToken<LinkedHashMap<String, Integer>>() {
                }.getType();
                LinkedHashMap<String, Integer> mediaTypes = gson.fromJson(extra, type);
                if (mediaTypes != null) {
                    BackgroundThreadUtil.execute(() -> {
                        // LinkedHashMap keeps the JSON order, so files go out in the order listed.
                        for (String path : mediaTypes.keySet()) {
                            int mediaType = mediaTypes.get(path);

                            File tempFile = new File(path.substring(7));
                            if (tempFile.exists()) {

                                exeFile(mediaType, tempFile);

                                BackgroundThreadUtil.sleep(500);
                            }
                        }
                    });

                }

            }


        }
    }

    @Override
    public void onClick(@NonNull Fragment currentFragment, @NonNull RongExtension rongExtension, int subType) {
        // Stored before the permission check so a later result sends to this conversation.
        conversationType = rongExtension.getConversationType();
        targetId = rongExtension.getTargetId();
        String[] requiredPermissions = getRequiredPermissions();
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), requiredPermissions)) {
            goSelectAct(currentFragment, rongExtension);
        } else {
            // Request code 255 returns through onRequestPermissionResult, which opens the picker
            // when checkPermissions passes.
            rongExtension.requestPermissionForPluginResult(requiredPermissions, 255, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(@NonNull Fragment fragment, @NonNull RongExtension rongExtension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            // A request code of -1 keeps the picker closed even when permissions are granted.
            if (requestCode != -1) {
                goSelectAct(fragment, rongExtension);
            }
        } else if (fragment.getActivity() != null) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(fragment.getContext(), permissions, grantResults);
        }
        // Reports the result as handled in every case.
        return true;
    }

    /**
     * Takes effect on the next picker launch.
     */
    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    private boolean isWenzheng = false;

    public void setWenZheng(boolean isWenzheng) {
        this.isWenzheng = isWenzheng;
    }
}
