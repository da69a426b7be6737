/*
 * Lets a logged-in user write and publish a post: a title, body text, and either up to nine images
 * or one video. initView fills the form from intent extras, a saved draft or a list handed over
 * through MemCacheUtil. The shared mediaArrayList drives the thumbnail grid, the picker buttons
 * and the send path. On publish, send checks the text, then either posts text alone or hands off
 * to UpImageHelp or UploadVideoHelp. Those helpers get an upload token, push the files to Qiniu
 * storage on a background thread while updating a progress dialog, and end by calling sendServer
 * with the uploaded keys. Leaving with unsent edits offers to save them as a draft through
 * CaogaoManager.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.imgselect.LocalVideoViewAct;
import com.lanrazo.new_pedicure.activity.imgselect.MediaSelectAct;
import com.lanrazo.new_pedicure.activity.imgselect.MediaSelectAct2;
import com.lanrazo.new_pedicure.activity.imgselect.MediaTitle;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeSendVideo;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixunRes;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.lanrazo.new_pedicure.viewhelp.CaogaoManager;
import com.lanrazo.new_pedicure.viewhelp.SendSelectImageHelp;
import com.rentarex.AbstractService;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import com.calrano.ImageLoadUtil;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

public class DongtaiSendAct extends BaseActHelp {
    private static final String key_data = "ZixunSendAct_key_data";
    MediaTitle mediaTitle;
    EditText etTitle;
    EditText etInput;
    /**
     * The selected media. The grid callbacks, the pickers, the viewer and both upload helpers read
     * it by position, so item 0 decides whether the post is a video post.
     */
    ArrayList<MultiMedia> mediaArrayList;
    View imgLayout;
    /**
     * List of display URIs for the image viewer, cleared and rebuilt on each showSelectInfo call.
     */
    ArrayList<String> showList = new ArrayList<>();
    private SendSelectImageHelp imageHelp;
    private View vImage;
    private View vCamer;
    private View vVideo;

    /**
     * One click handler, registered in initView for the back icon, the publish text and the photo,
     * camera and video buttons. Photos and a video exclude each other. The photo and camera
     * buttons refuse once a video is chosen. The video button refuses once anything is chosen. The
     * camera button also stops at nine items. The last argument to MediaSelectAct2.open is 0 for
     * photo, 2 for camera and 1 for video.
     */
    private final OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == mediaTitle.imgLeft) {
                back();
            } else if (v == mediaTitle.tvRight) {
                hideInput();
                // Only body text or media count here, so a title alone fails this check. The title
                // rules are enforced later, in send.
                if (!isHaveEdit()) {
                    LogUtil.showToast("内容不能为空");
                    return;
                }
                // send runs only when isLogin returns true.
                if (LoginUserData.isLogin(mActivity, true)) {
                    send();
                }
            } else if (v == vImage) {
                if (isSelectVideo()) {
                    LogUtil.showToast("不能同时选择视频和图片");
                } else {
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 0);
                }
            } else if (v == vCamer) {
                if (isSelectVideo()) {
                    LogUtil.showToast("不能同时选择视频和图片");
                } else if (mediaArrayList.size() == 9) {
                    LogUtil.showToast("最多选择9张图片");
                } else {
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 2);
                }
            } else if (v == vVideo) {
                if (isSelectVideo()) {
                    LogUtil.showToast("最多上传一个视频");
                } else if (mediaArrayList.size() > 0) {
                    LogUtil.showToast("不能同时选择视频和图片");
                } else {
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 1);
                }
            }
        }
    };

    /**
     * Whichever path is taken, the activity closes through onBackPressed. It first saves or clears
     * the stored draft, so a draft survives only when the user picks save.
     */
    private void back() {
        if (isHaveEdit()) {
            MessageDialogUtil.showMessageCenter(mActivity, "是否保存这次编辑?", "不保存", "保存", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int which) {
                    // 3 is the save button
                    if (which == 3) {
                        CaogaoManager.saveZixunCaogao(mActivity, etTitle.getText().toString(), etInput.getText().toString(), false, mediaArrayList);
                        mActivity.onBackPressed();
                    } else {
                        // Any dialog result other than save discards the stored draft before
                        // leaving.
                        CaogaoManager.clearZixunCaogao(mActivity);
                        mActivity.onBackPressed();
                    }
                }
            });
        } else {
            CaogaoManager.clearZixunCaogao(mActivity);
            mActivity.onBackPressed();
        }
    }

    private boolean isHaveEdit() {
        return etInput.getText().length() > 0
                || mediaArrayList.size() > 0
                ;
    }

    /**
     * Looks only at the first item. That is enough because the button rules keep a chosen video as
     * the only entry.
     */
    private boolean isSelectVideo() {
        return mediaArrayList.size() > 0
                && (mediaArrayList.get(0).isVideo());
    }

    /**
     * Treats mediaType 3 as video. send, showImages, showSelectInfo and the upload routing use
     * this check, while isSelectVideo asks MultiMedia.isVideo().
     */
    private boolean isVideo(MultiMedia multiMedia) {
        return multiMedia.mediaType == 3;
    }

    /**
     * Checks run in order and each stops at the first failure with a toast. The title must be
     * present and at least five characters. A text-only post also needs content of at least five
     * characters. With media attached, the work goes to an upload helper instead.
     */
    private void send() {
        String title = etTitle.getText().toString().trim();
        if (!StringUtil.notNull(title)) {
            LogUtil.showToast("请输入标题");
            return;
        }
        // Length is counted after trimming. For example, "  abcd " trims to four characters and is
        // rejected.
        if (title.length() < 5) {
            LogUtil.showToast("标题不能少于5个字");
            return;
        }
        if (mediaArrayList.size() == 0) {
            ShouYeSendZixun zixun = new ShouYeSendZixun();
            zixun.title = title;
            zixun.content = etInput.getText().toString().trim();
            if (zixun.content.length() == 0) {
                LogUtil.showToast("请输入内容");
                return;
            }
            if (zixun.content.length() < 5) {
                LogUtil.showToast("内容不能少于5个字");
                return;
            }
            sendServer(zixun, null);
        } else {
            if (isVideo(mediaArrayList.get(0))) {
                uploadVideo();
            } else {
                upImage();
            }
        }
    }

    /**
     * Exactly one argument is expected to be non-null. zixun is sent when present, otherwise
     * video. The request runs on a background thread, and the result is handled back through
     * HandlerUtil.post.
     */
    private void sendServer(ShouYeSendZixun zixun, ShouYeSendVideo video) {
        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                long st = System.currentTimeMillis();
                BaseResponse<ShouYeSendZixunRes> res;
                if (zixun != null) {
                    res = ZixunService.sendShouyeZixun(zixun);
                } else {
                    res = ZixunService.sendShouyeZixun(video);
                }
                long sp = System.currentTimeMillis() - st;
                // This pads fast replies so the progress dialog stays visible. A 300 ms request
                // triggers a further 1000 ms sleep, about 1300 ms in all. A request of 1000 ms or
                // more is not delayed.
                if (sp < 1000) {
                    BackgroundThreadUtil.sleep(1000);
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // success returns null when the response is good, otherwise a message,
                        // falling back to the given network-error text. That message is shown and
                        // the activity stays open.
                        String msg = AbstractService.success(res, "网络错误");
                        if (msg != null) {
                            LogUtil.showToast(msg);
                            return;
                        }
                        LogUtil.showToast("发送成功");
                        // After a successful send the screen closes, the draft is cleared, and
                        // "Msg_send_success" is sent through HandlerUtil for other screens that
                        // listen for it.
                        finish();
                        CaogaoManager.clearZixunCaogao(mActivity);
                        HandlerUtil.sendRequest("Msg_send_success");
                    }
                });
            }
        });
    }

    /**
     * Refreshes the grid from mediaArrayList. The selection area is hidden when the list is empty.
     * The video flag comes from the first item only.
     */
    private void showImages() {
        int count = mediaArrayList.size();
        if (count > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            boolean video = isVideo(mediaArrayList.get(0));
            imageHelp.showImage(count, video, true);
        } else {
            imgLayout.setVisibility(View.GONE);
            imageHelp.showImage(0, false, true);
        }
    }

    /**
     * Tapping the first cell of a video post opens the local video player. Every other tap opens
     * the image viewer at that position over the whole list.
     */
    private void showSelectInfo(int position) {
        if (position == 0) {
            MultiMedia media = mediaArrayList.get(0);
            if (isVideo(media)) {
                LocalVideoViewAct.open(mActivity, media.path, true);
                return;
            }
        }
        showList.clear();
        for (MultiMedia multiMedia : mediaArrayList) {
            if (multiMedia.path.startsWith("/")) {
                showList.add("file://" + multiMedia.path);
            } else {
                showList.add(multiMedia.path);
            }
        }
        // The removal callback is registered right after the data, so deletions in the viewer come
        // back to change.
        ImageInfoActivity.setImageData(mActivity, true, position, null, showList);
        ImageInfoActivity.setRemoveChange(change);
    }


    /**
     * Called by the image viewer when the user deletes an image. It removes the same index here
     * and redraws the grid.
     */
    ImageInfoActivity.RemoveChange change = new ImageInfoActivity.RemoveChange() {
        @Override
        public void remove(int atIndex) {
            mediaArrayList.remove(atIndex);
            showImages();
        }
    };

    /**
     * The helper is created once and reused on later sends. uploadImage rebuilds its request and
     * dialog on each call.
     */
    private void upImage() {
        if (upImageHelp == null) {
            upImageHelp = new UpImageHelp();
        }
        upImageHelp.uploadImage();
    }

    /**
     * Same lazy reuse as upImage. uploadFile resets the request and the progress state each time.
     */
    private void uploadVideo() {
        if (uploadVideoHelp == null) {
            uploadVideoHelp = new UploadVideoHelp();
        }
        uploadVideoHelp.uploadFile();
    }

    UpImageHelp upImageHelp;

    UploadVideoHelp uploadVideoHelp;

    /**
     * Converts bytes to mebibytes. For example, 5242880 bytes gives 5.0.
     */
    public float getSize(long size) {
        return size / 1024f / 1024f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_zixun_fabu;
    }

    /**
     * Read from the "haveCaogao" extra. When true, initView restores the stored draft.
     */
    private boolean haveCaogao = false;

    /**
     * MemCacheUtil key of a media list passed in by the open overload. Kept so onDestroy can
     * remove that entry.
     */
    private String fromDataKey = null;

    /**
     * Setup order matters. Views are bound and the intent's title and text are applied first. Then
     * the grid helper is built and the list is created. A draft, when requested, overwrites the
     * title and text and replaces the media. Any handed-over media is appended, and showImages
     * runs last.
     */
    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        UmengHelp.event(mActivity,"发布动态");
        vImage = findViewById(R.id.v_photo);
        vCamer = findViewById(R.id.v_camer);
        vVideo = findViewById(R.id.v_video);
        etTitle = (EditText) findViewById(R.id.zixun_fabu_et_input_title);
        etInput = (EditText) findViewById(R.id.zixun_fabu_et_input);
        imgLayout = findViewById(R.id.zixun_fabu_layout_select);
        // Makes the body field scroll its own text.
        etInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        String initTitle = getIntent().getStringExtra("title");
        if (initTitle != null) {
            etTitle.setText(initTitle);
        }
        String initText = getIntent().getStringExtra("text");
        if (initText != null) {
            etInput.setText(initText);
        }

        // The grid helper is given a limit of nine. Its callbacks read mediaArrayList when they
        // are invoked, and the first showImages call only comes at the end of initView.
        imageHelp = new SendSelectImageHelp(mActivity, 9, (GridView) findViewById(R.id.zixun_fabu_gridview)) {
            @Override
            public void loadImage(int position, ImageView imv) {
                MultiMedia multiMedia = mediaArrayList.get(position);
                if (multiMedia.path.startsWith("/")) {
                    ImageLoadUtil.load("file://" + multiMedia.path, imv);
                } else {
                    ImageLoadUtil.load(multiMedia.path, imv);
                }
            }

            @Override
            public void click(int position) {
                // A position past the last item is the add cell, which opens the picker in mode 0.
                if (position >= mediaArrayList.size()) {
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 0);
                } else {
                    showSelectInfo(position);
                }
            }

            @Override
            public void remove(int position) {
                mediaArrayList.remove(position);
                showImages();
            }
        };
        mediaArrayList = new ArrayList<>();

        mediaTitle = new MediaTitle(mActivity);
        mediaTitle.tvRight.setText("发表");
        haveCaogao = getIntent().getBooleanExtra("haveCaogao", false);
        if (haveCaogao) {
            CaogaoManager.Mode mode = CaogaoManager.getZixunCaogao(mActivity);
            if (mode != null) {
                mediaArrayList.clear();
                if (mode.selectMedia != null && mode.selectMedia.size() > 0) {
                    for (MultiMedia multiMedia : mode.selectMedia) {
                        // Draft items whose files no longer exist on disk are dropped, so the grid
                        // and upload never see a missing path.
                        if (new File(multiMedia.path).exists()) {
                            mediaArrayList.add(multiMedia);
                        }
                    }
                }
                if (mode.title != null) {
                    etTitle.setText(mode.title);
                    // Puts the cursor at the end of the restored text. The body field below does
                    // the same.
                    etTitle.setSelection(etTitle.getText().length());
                }

                etInput.setText(mode.text);
                etInput.setSelection(etInput.getText().length());
            }
        }
        mediaTitle.tvTitle.setText("新动态");
        mediaTitle.tvTitle.setTextColor(getResources().getColor(R.color.txt_black));
        // All five views share the one delayed handler, which tells them apart by identity.
        addClick(delayed, mediaTitle.imgLeft, mediaTitle.tvRight, vCamer, vImage, vVideo);
        // Media from the "dataKey" cache entry are added after any draft media, not in place of
        // them.
        fromDataKey = getIntent().getStringExtra("dataKey");
        if (fromDataKey != null) {
            Object data = MemCacheUtil.getData(fromDataKey);
            if (data instanceof ArrayList) {
                mediaArrayList.addAll((ArrayList<MultiMedia>) data);
            }
        }
        showImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results change the selection. For request 5601 the picker's selection
        // replaces the whole list. For request 50111 the list is emptied.
        if (resultCode == RESULT_OK) {
            // media selection result
            if (requestCode == 5601) {
                ArrayList<MultiMedia> multiMedias = MediaSelectAct.getSelect();
                if (multiMedias != null) {
                    mediaArrayList.clear();
                    mediaArrayList.addAll(multiMedias);
                    showImages();
                }
            } else if (requestCode == 50111) {
                mediaArrayList.clear();
                showImages();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cache entry stored by open(Context, ArrayList), so the handed-over list is
        // not kept after the screen is gone.
        if (fromDataKey != null) {
            MemCacheUtil.removeData(fromDataKey);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Redraws the grid 500 ms after the activity returns to the foreground, picking up list
        // changes made while it was hidden.
        HandlerUtil.postDelayed(() -> showImages(), 500L);
    }

    /**
     * Uploads a video post in two steps: a cover frame taken from the video, then the video file
     * itself. It fills sendVideo with the resulting keys, the duration and the size, then passes
     * it to sendServer. A background thread waits on volatile flags that the upload completion
     * handlers set.
     */
    public class UploadVideoHelp {
        DialogUploadFile dialogUploadFile;
        File upVideoFile = null;
        private float successPro = 0;
        /**
         * Divisor for the dialog percentage. beginUp sets it to 100, so the shown value equals the
         * raw upload percent.
         */
        private float allSuccessCount = 1;

        ShouYeSendVideo sendVideo;

        /**
         * Worked value: at 42 percent, successPro is 42, and 42 * 100 / 100 gives a progress bar
         * value of 42.
         */
        private final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                int p = (int) (successPro * 100 / allSuccessCount);
                if (dialogUploadFile != null) {
                    dialogUploadFile.setAllProbar(p);
                }
            }
        };

        /**
         * Posts the update through HandlerUtil, because progress and completion callbacks do not
         * run on the view's thread.
         */
        public void flush() {
            HandlerUtil.post(flushRunnable);
        }

        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    // Remembers the last whole percent, so the dialog is redrawn only when the
                    // integer value changes, not on every callback.
                    int lastValue = -1;

                    @Override
                    public void progress(String key, double percent) {
                        int value = (int) (percent * 100);
                        if (lastValue != value) {
                            successPro = value;
                            flush();
                        }
                        lastValue = value;
                    }
                }, null);

        /**
         * On success this sets the bar to full and records the returned key as the post's video.
         * Either way it marks the upload as ended for the polling loop in beginUp.
         */
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    successPro = 100;
                    flush();
                    LogUtil.printLogE("success=>", key);
                    sendVideo.video = key;
                    videoSuccess = true;
                } else {
                    videoSuccess = false;
                }
                videoEnd = true;
            }
        };


        /**
         * Closes the progress dialog before showing the error, so the dialog does not stay up
         * behind the message.
         */
        public void showUpErrorMsg(String msg) {
            if (dialogUploadFile != null) {
                dialogUploadFile.cancel();
            }
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }

        /**
         * Builds a fresh request from the trimmed title and text, with an empty image list for the
         * cover key. It takes the video from the first selected item, then starts the upload.
         */
        public void uploadFile() {
            dialogUploadFile = new DialogUploadFile(mActivity, "上传视频", "", false);
            sendVideo = new ShouYeSendVideo();
            sendVideo.images = new ArrayList<>();
            upVideoFile = new File(mediaArrayList.get(0).path);
            sendVideo.title = etTitle.getText().toString().trim();
            sendVideo.content = etInput.getText().toString().trim();
            beginUp();
        }

        private String httpHead;

        /**
         * These flags are written by upload callbacks and polled by the background runnable, which
         * is why they are volatile. beginUp resets them before each attempt.
         */
        private volatile boolean imgEnd = false;
        private volatile boolean videoEnd = false;
        private volatile boolean imgSuccess = false;
        private volatile boolean videoSuccess = false;

        /**
         * Returns the duration in milliseconds. If the metadata is absent, parseInt throws
         * NumberFormatException, and beginUp catches that as a RuntimeException. The retriever is
         * released either way.
         */
        private int getVideoDuration(String path) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(path);
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //播放时长单位为毫秒
                return Integer.parseInt(duration);
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    LogUtil.printLogE("release=>", String.valueOf(e));
                }
            }
        }


        /**
         * The missing-file and empty-file checks only toast and return, before the dialog is
         * shown. After that, every failure goes through showUpErrorMsg on the main thread, and
         * success goes through uploadSuccess.
         */
        private void beginUp() {
            if (!upVideoFile.exists()) {
                LogUtil.showToast("视频文件不存在");
                return;
            }
            if (upVideoFile.length() == 0) {
                LogUtil.showToast("视频文件是空的");
                return;
            }
            successPro = 0;
            imgEnd = false;
            videoEnd = false;
            imgSuccess = false;
            videoSuccess = false;
            allSuccessCount = 100;
            if (!dialogUploadFile.isShowing()) {
                dialogUploadFile.show();
            }
            // The video bar is set to full at once. Live progress is shown on the overall bar
            // through flush.
            dialogUploadFile.setVideoProbar(100);
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    //获取视频长度加token
                    try {
                        // Integer division truncates, so a duration of 65400 ms is stored as 65
                        // seconds.
                        sendVideo.duration = getVideoDuration(mediaArrayList.get(0).path) / 1000;
                    } catch (RuntimeException e) {
                        HandlerUtil.post(() -> showUpErrorMsg("获取视频文件失败"));
                        return;
                    }
                    BaseResponse<ModeUploadToken> res = CommModuleService.getUploadToken();
                    String msg = AbstractService.success(res, "网络错误");
                    if (msg != null) {
                        HandlerUtil.post(() -> showUpErrorMsg(msg));
                        return;
                    }
                    String token = res.data.token;
                    httpHead = res.data.domain;
                    // Makes sure the returned domain ends with a slash. A domain without one gets
                    // it appended.
                    if (!httpHead.endsWith("/")) {
                        httpHead += "/";
                    }
                    Bitmap bitmap = MultiMedia.getVideoFrame(upVideoFile.getAbsolutePath());
                    if (bitmap == null) {
                        // On this path showUpErrorMsg closes the upload dialog before returning.
                        HandlerUtil.post(() -> showUpErrorMsg("获取视频文件失败"));
                        return;
                    }
                    // The frame is turned into bytes and recycled right away. Only the byte array
                    // is uploaded, under a key ending in ".jpg".
                    byte[] bytes = BitmapUtil.bitmapToArray(bitmap, true);
                    bitmap.recycle();
                    String fileName = "video_" + System.currentTimeMillis();
                    String key = QiNiuUtil.getSendVideoImgKey(LoginUserData.getLoginUUID(mActivity), fileName, QiNiuUtil.getWHBuyFile(upVideoFile.getAbsolutePath()) + ".jpg");
                    // This callback adds the cover key to sendVideo.images before setting imgEnd,
                    // so the loop below sees the key once it exits.
                    QiNiuUtil.uploadFiles(bytes, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                LogUtil.printLogE("success=>", key);
                                sendVideo.images.add(key);
                                imgSuccess = true;
                            } else {
                                imgSuccess = false;
                            }
                            imgEnd = true;
                        }
                    }, null);
                    // Blocks this background thread in 100 ms steps until the cover upload reports
                    // back. The video upload starts only after the cover succeeds.
                    while (!imgEnd) {
                        BackgroundThreadUtil.sleep(100);
                    }
                    if (!imgSuccess) {
                        HandlerUtil.post(() -> showUpErrorMsg("上传失败,请检查网络"));
                        return;
                    }
                    String videoPath = upVideoFile.getAbsolutePath();
                    key = QiNiuUtil.getSendVideoKey(LoginUserData.getLoginUUID(mActivity), upVideoFile.getName());
                    QiNiuUtil.uploadFiles(videoPath, key, token, completionHandler, uploadOptions);
                    // The same polling pattern is used for the video upload, at 200 ms intervals.
                    // videoEnd is set after videoSuccess in the handler, so videoSuccess is read
                    // only after the handler has set both flags.
                    while (!videoEnd) {
                        BackgroundThreadUtil.sleep(200);
                    }
                    if (!videoSuccess) {
                        HandlerUtil.post(() -> showUpErrorMsg("上传失败,请检查网络"));
                        return;
                    }
                    // The file size in bytes is recorded only after both uploads succeed, just
                    // before handing off to the server.
                    sendVideo.bytes = upVideoFile.length();
                    uploadSuccess();
                }
            });
        }

        /**
         * Switches to the main thread, swaps the upload dialog for the plain progress dialog, and
         * submits the video request.
         */
        public void uploadSuccess() {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogUploadFile != null) {
                        dialogUploadFile.cancel();
                    }
                    showProgressDialog("正在发送至服务器");
                    sendServer(null, sendVideo);
                }
            });
        }

    }

    /**
     * Uploads the selected images one at a time with the same token, collecting each returned key
     * into sendZixun.images. It then submits the post through sendServer. A single failed image
     * stops the loop and shows an error instead.
     */
    public class UpImageHelp {
        ShouYeSendZixun sendZixun;
        DialogUploadFile dialogUploadFile;

        /**
         * successPro counts images finished, whether they succeeded or failed. upProgress is the
         * fraction done of the current image. allSuccessCount is the number of images.
         */
        private double successPro = 0;
        private double allSuccessCount = 1;

        private double upProgress = 0;
        private int upIndex = 0;
        private volatile boolean upEnd = true;
        private volatile boolean upFailed = false;

        /**
         * Overall percent is finished images plus the current fraction, over the total. For
         * example, with 3 images, 1 done and the second half sent: (1 + 0.5) * 100 / 3 gives 50.
         */
        private final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                int p = (int) ((successPro + upProgress) * 100 / allSuccessCount);
                if (dialogUploadFile != null) {
                    dialogUploadFile.setAllProbar(p);
                }
            }
        };

        public void flush() {
            HandlerUtil.post(flushRunnable);
        }

        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // The library reports a fraction between 0 and 1, which flushRunnable adds
                        // to the count of finished images.
                        upProgress = percent;
                        flush();
                    }
                }, null);

        /**
         * Each completion, good or bad, advances the counters and sets upEnd, which lets the loop
         * in upload start the next file. A failure sets upFailed, and the loop stops before the
         * next file.
         */
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    LogUtil.printLogE("success=>", key);
                    sendZixun.images.add(key);
                } else {
                    upFailed = true;
                }
                successPro += 1;
                upProgress = 0;
                upIndex++;
                upEnd = true;
                flush();
            }
        };


        /**
         * Shows the 1-based number of the image in progress. For example, after 2 of 5 finish, it
         * reads image 3 of 5.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialogUploadFile.setAllText("正在上传第" + ((int) successPro + 1) + "张图片,共" + (int) allSuccessCount + "张");
            }
        };

        public void uploadSuccess() {

            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogUploadFile != null) {
                        dialogUploadFile.cancel();
                    }
                    showProgressDialog("正在发送至服务器");
                    sendServer(sendZixun, null);

                }
            });
        }


        public void showUpErrorMsg(String msg) {
            if (dialogUploadFile != null) {
                dialogUploadFile.cancel();
            }
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }

        /**
         * Resets the counters from the current list size and shows the dialog before starting the
         * background thread. upEnd starts true, so the loop's first pass begins the first upload
         * at once.
         */
        private void upload() {
            allSuccessCount = mediaArrayList.size();
            successPro = 0;
            upIndex = 0;
            dialogUploadFile.show();
            upEnd = true;
            upFailed = false;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse<ModeUploadToken> res = CommModuleService.getUploadToken();
                    String msg = AbstractService.success(res, "网络错误");
                    if (msg != null) {
                        HandlerUtil.post(() -> showUpErrorMsg(msg));
                        return;
                    }
                    String token = res.data.token;

                    // upload one image at a time, waiting for the previous one to finish
                    while (upIndex < mediaArrayList.size() && !upFailed) {
                        if (upEnd) {
                            MultiMedia media = mediaArrayList.get(upIndex);
                            upProgress = 0;
                            HandlerUtil.post(runnable);
                            String path = media.path;
                            // Each key is built from the logged-in user's UUID and the image path,
                            // and ends in ".jpg".
                            String key = QiNiuUtil.getSendImageKey(LoginUserData.getLoginUUID(mActivity), media.path, QiNiuUtil.getWHBuyFile(media.path) + ".jpg");
                            // upEnd is cleared before uploadFiles is started, so a completion
                            // callback that runs at once still sets it back to true.
                            upEnd = false;
                            QiNiuUtil.uploadFiles(path, key, token, completionHandler, uploadOptions);
                        } else {
                            // While an upload is in progress, the loop checks again every 100 ms.
                            BackgroundThreadUtil.sleep(100);
                        }
                    }
                    // The loop also ends when the list is exhausted, so upFailed decides between
                    // the error dialog and the final submit.
                    if (upFailed) {
                        HandlerUtil.post(() -> showUpErrorMsg("上传失败,请检查网络"));
                        return;
                    }
                    uploadSuccess();
                }
            });
        }

        /**
         * Builds a fresh request from the trimmed title and text and creates a new upload dialog.
         * upload then resets the counters.
         */
        private void uploadImage() {
            sendZixun = new ShouYeSendZixun();
            sendZixun.title = etTitle.getText().toString().trim();
            sendZixun.content = etInput.getText().toString().trim();
            sendZixun.images = new ArrayList<>();
            dialogUploadFile = new DialogUploadFile(mActivity, "上传图片", "图片正在上传中,请耐心等待", false);
            upload();
        }

    }

    /**
     * Opens a blank composer with no draft restore.
     */
    public static void open(Context context) {
        Intent intent = new Intent();
        intent.putExtra("haveCaogao", false);
        BaseAct.open(context, DongtaiSendAct.class, intent);
    }

    /**
     * Hands the initial media to the new activity through MemCacheUtil, under a key made from the
     * current time. initView reads the key back, and onDestroy removes the entry.
     */
    public static void open(Context context, ArrayList<MultiMedia> defaultData) {
        Intent intent = new Intent();
        intent.putExtra("haveCaogao", false);
        String key = "send_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, defaultData);
        intent.putExtra("dataKey", key);
        BaseAct.open(context, DongtaiSendAct.class, intent);
    }

    /**
     * When haveCaogao is true, the activity loads the stored draft in initView.
     */
    public static void open(Context context, boolean haveCaogao) {
        Intent intent = new Intent();
        intent.putExtra("haveCaogao", haveCaogao);
        BaseAct.open(context, DongtaiSendAct.class, intent);
    }

    /**
     * The title and text extras are applied first. A restored draft, when haveCaogao is true,
     * replaces them.
     */
    public static void open(Context context, String initTitle, String initText, boolean haveCaogao) {
        Intent intent = new Intent();
        intent.putExtra("haveCaogao", haveCaogao);
        intent.putExtra("title", initTitle);
        intent.putExtra("text", initText);
        BaseAct.open(context, DongtaiSendAct.class, intent);
    }
}
