/*
 * Publishes a live show that starts immediately, from a title, a description, one cropped cover
 * and up to three detail images uploaded to Qiniu storage. Taps call goCover or goInfo, which open
 * the image selector with a shared list and a message key. The callbacks registered in initCam
 * under those same keys then crop the cover, or show and upload the detail images. The cropped
 * bitmap comes back through onActivityResult and MemCacheUtil into upCover. Upload callbacks fill
 * upCoverPath and upInfoUrl, which pubLive checks and sendServer submits, so publishing needs a
 * finished cover upload.
 */
package com.lanrazo.live.qlz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidutil.TextViewUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ModeLiveSendAdd;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteSecActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.ModeId;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.soundcloud.android.crop.Crop;

import com.calrano.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

public class ActLivePubNow extends ProjBaseWhiteSecActivity {
    ImageView ivCover;
    ImageView ivInfoSelect;
    /**
     * Full URL of the uploaded cover: the token's domain with a trailing slash, plus the object
     * key. It stays null until an upload succeeds, and pubLive refuses to submit while it is null.
     */
    private String upCoverPath;
    ImageView ivInfo1;
    ImageView ivInfo2;
    ImageView ivInfo3;

    TextView tvUpMsg;

    EditText etTitle;
    EditText etInfo;

    /**
     * These lists are handed to the image selector, which fills them. The initCam callbacks then
     * read them back.
     */
    ArrayList<MultiMedia> defaultSelectCover;
    ArrayList<MultiMedia> defaultSelectInfo;
    /**
     * Detail image URLs sent as the show's details. They are filled in selection order by
     * upImagess, then adjusted as each upload completes.
     */
    ArrayList<String> upInfoUrl;
    /**
     * Maps a local image path to its uploaded URL, so that re-selecting an image that was already
     * uploaded reuses that URL instead of uploading it again.
     */
    HashMap<String, String> upInfoUrlCacheMap;

    /**
     * The first two keys are passed both to the image selector and to HandlerUtil.regCallback, so
     * they must match in both places. The third names the MemCacheUtil slot for the cropped cover.
     */
    private static final String key_select_cover = "pub_adv_cover_select_image";
    private static final String key_select_info = "pub_now_info_select_image";
    private static final String key_cover_img = "pub_adv_cover_key_head_img";

    @Override
    public int getContextViewLayoutId() {
        return R.layout.live_publish_now;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("开启直播");
        helpTitleView.textViewRight.setText("提交");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setTextColor(getResources().getColor(R.color.colorAccent));
        TextViewUtil.setTextSizeDp(helpTitleView.textViewRight, 16);

        etTitle = findViewById(R.id.live_pub_title);
        etInfo = findViewById(R.id.live_pub_info);

        ivCover = findViewById(R.id.live_pub_now_cover);
        ivInfoSelect = findViewById(R.id.live_pub_now_more_select);

        ivInfo1 = findViewById(R.id.live_pub_now_more1);
        ivInfo2 = findViewById(R.id.live_pub_now_more2);
        ivInfo3 = findViewById(R.id.live_pub_now_more3);

        tvUpMsg = findViewById(R.id.live_pub_now_tv_upmsg);

        // One click handler is shared by all tappable views. The three detail thumbnails reopen
        // the same selector as the add button.
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.imageViewTitleLeft)
                    mActivity.onBackPressed();
                else if (v == helpTitleView.textViewRight) {
                    pubLive();
                } else if (v == ivCover) {
                    selectCover();
                } else if (v == ivInfoSelect || v == ivInfo1 || v == ivInfo2 || v == ivInfo3) {
                    selectInfoImage();
                }
            }
        };

        BaseActHelp.addClick(onClickDelayed, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight,
                ivCover, ivInfoSelect, ivInfo1, ivInfo2, ivInfo3);

        // Registers the selector callbacks. These must be in place before goCover or goInfo can
        // deliver a result.
        initCam();
    }

    private void initCam() {
        HandlerUtil.regCallback(handlerMsgKey, key_select_cover, new Runnable() {
            @Override
            public void run() {
                // An empty or null cover selection does nothing, so the previous cover and
                // upCoverPath stay.
                if (defaultSelectCover != null && defaultSelectCover.size() > 0) {
                    final String path = defaultSelectCover.get(0).path;
                    if(path != null){
                        // The 75:42 aspect and the 500x280 maximum match the "_w500h280.jpg"
                        // suffix that upCover puts in the storage key. The crop result is cached
                        // under key_cover_img and read in onActivityResult.
                        Crop.of(Uri.parse("file://" + path), key_cover_img)
                                .withAspect(75, 42)
                                .asRotate(true)
                                .withMaxSize(500, 280)
                                .start(mActivity);
                    }
                }
            }
        });

        HandlerUtil.regCallback(handlerMsgKey, key_select_info, new Runnable() {
            @Override
            public void run() {
                // All three thumbnails are hidden first, so that a smaller new selection leaves no
                // stale images. For example, two images after three shows only ivInfo1 and
                // ivInfo2.
                ivInfo1.setVisibility(View.GONE);
                ivInfo2.setVisibility(View.GONE);
                ivInfo3.setVisibility(View.GONE);
                if (defaultSelectInfo != null && defaultSelectInfo.size() > 0) {
                    // Uploads start before the thumbnails are drawn. upImagess rebuilds upInfoUrl
                    // from the whole current selection.
                    upImagess();

                    String picPath = defaultSelectInfo.get(0).path;
                    ivInfo1.setVisibility(View.VISIBLE);
                    ImageLoader.display("file://" + picPath, ivInfo1);

                    if (defaultSelectInfo.size() >= 2) {
                        String picPath2 = defaultSelectInfo.get(1).path;
                        ivInfo2.setVisibility(View.VISIBLE);
                        ImageLoader.display("file://" + picPath2, ivInfo2);

                        if (defaultSelectInfo.size() >= 3) {
                            String picPath3 = defaultSelectInfo.get(2).path;
                            ivInfo3.setVisibility(View.VISIBLE);
                            ImageLoader.display("file://" + picPath3, ivInfo3);
                        }
                    }
                } else {
                    // An empty selection clears the URLs, so no details are sent.
                    upInfoUrl.clear();
                }
            }
        });
    }

    /**
     * The title is required and the description may be empty. A cover whose upload is still
     * running or has failed blocks submission with the cover toast.
     */
    protected void pubLive() {
        String title = etTitle.getText().toString().trim();
        String content = etInfo.getText().toString().trim();
        if (StringUtil.notNull(title)) {
            if (upCoverPath != null) {
                sendServer(title, content, upCoverPath, upInfoUrl);
            } else {
                LogUtil.showToast("请上传封面图片");
            }
        } else {
            LogUtil.showToast("请输入标题");
        }
    }

    /**
     * The show's start time: now, as this screen starts the show at once.
     */
    protected long startTime() {
        return System.currentTimeMillis();
    }

    protected void onPubSuccess(String id) {
        LiveActOpenHelp.goLiveStart(mActivity, id, true);
    }

    private void selectCover() {
        goCover();
    }

    private void selectInfoImage() {
        goInfo();
    }

    /**
     * 进入相册
     */
    public void goCover() {
        // Cleared on each visit, so the single-pick selector always starts empty.
        if (defaultSelectCover == null) defaultSelectCover = new ArrayList<>();
        else defaultSelectCover.clear();
        MultiImageSelectorBuilder.
                create(defaultSelectCover, key_select_cover)
                .setMultiSelect(1)
                .disableGif()
                .showCamera(false)
                .start(mActivity);
    }

    /**
     * 进入相册
     */
    public void goInfo() {
        // The three collections are created together on the first visit only. On later visits the
        // previous selection is passed back to the selector unchanged, and the URL cache is kept.
        if (defaultSelectInfo == null) {
            defaultSelectInfo = new ArrayList<>();
            upInfoUrl = new ArrayList<>();
            upInfoUrlCacheMap = new HashMap<>();
        }

        MultiImageSelectorBuilder.
                create(defaultSelectInfo, key_select_info)
                .setMultiSelect(3)
                .disableGif()
                .showCamera(false)
                .start(mActivity);
    }

    /**
     * Whatever is in upInfoUrl at this moment is sent. This includes predicted URLs whose uploads
     * have not yet completed.
     */
    private void sendServer(final String title, final String content, final String cover, final ArrayList<String> imgs) {
        final ModeLiveSendAdd m = new ModeLiveSendAdd();
        m.title = title;
        m.content = content;
        m.image = cover;
        m.imageType = 1;
        m.startTime = startTime();
        m.details = imgs;
        showProgressDialog("正在提交数据");
        ActLivePubNow instance = this;
        // The request runs on a background thread. The dialog, the result check and the navigation
        // are posted back through HandlerUtil.
        BackgroundThreadUtil.execute(()->{
            BaseResponse res = LiveApiService.liveSendAdd(m);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // A null result means success. Otherwise it is the message to toast, with "数据提交失败"
                // as the default.
                String err = AbstractService.success(res, "数据提交失败");
                if (err == null) {
                    // ActLiveMy is flushed before navigating. On success, res.data is cast to
                    // ModeId for the new show's id.
                    ActLiveMy.flush();
                    instance.onPubSuccess(((ModeId) res.data).id);
                } else {
                    LogUtil.showToast(err);
                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 6709 is handled, and it is taken as the cover
        // crop. A missing cached bitmap shows the crop-failed toast.
        if (resultCode == RESULT_OK && requestCode == 6709) {
            Bitmap bitmap = (Bitmap) MemCacheUtil.getData(key_cover_img);
            if (bitmap != null)
                upCover(bitmap);
            else {
                LogUtil.showToast("封面剪裁失败");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back shows a confirm dialog instead of leaving. Only dialog result 3 finishes the
        // screen.
        MessageDialogUtil.showMessageCenter(mActivity,
                "确认退出", "取消", null,
                "退出", false, new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int res) {
                        if (res == 3) {
                            finish();
                        }
                    }
                });
        return true;
    }

    private void showUpErrorMsg(final String errMsg) {
        if (errMsg != null) LogUtil.showToast(errMsg);
        // Besides the optional toast, this always posts the activity's loadFinishRunnable.
        HandlerUtil.post(mActivity.loadFinishRunnable);
    }

    /**
     * The cropped bitmap is shown at once. The upload runs on a background thread: it fetches an
     * upload token, sets the Qiniu host from the token's domain, then puts the JPEG bytes.
     */
    private void upCover(final Bitmap bitmap) {
        ivCover.setImageBitmap(bitmap);
        // The key is built from the user UUID and the current time in milliseconds, so each crop
        // gets a new object name.
        final String key = QiNiuUtil.getLiveImageKey(LoginUserData.getLoginUUID(mActivity), String.valueOf(System.currentTimeMillis()), "_w500h280.jpg");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse res = CommModuleService.getUploadToken();
                if (res != null) {
                    if (res.errcode == 0 && res.data != null && ((ModeUploadToken) res.data).token != null) {
                        QiNiuUtil.setUpHost(((ModeUploadToken) res.data).domain);
                        String domain = ((ModeUploadToken) res.data).domain;
                        // The domain is normalised to end with "/". For example, "cdn.x.com"
                        // becomes "cdn.x.com/" and the cover URL becomes "cdn.x.com/" + key.
                        if (!domain.endsWith("/")) domain += "/";
                        String head = domain;

                        byte[] data = BitmapUtil.bitmapToArray(bitmap, true);
                        QiNiuUtil.getUploadManager().put(data, key,
                                ((ModeUploadToken) res.data).token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            LogUtil.printLogE("head=>", key);
                                            upCoverPath = head + key;
                                        } else {
                                            showUpErrorMsg("头像封面失败:" + info.error);
                                        }
                                    }
                                }, new UploadOptions(QiNiuUtil.getHeadMap(LoginUserData.getLoginUUID(mActivity)), null, false, null, null));
                    } else if (res.errmsg != null) {
                        showUpErrorMsg(res.errmsg);
                    } else
                        showUpErrorMsg("网络错误");
                } else {
                    showUpErrorMsg("网络错误");
                }
                // The cached crop is cleared after any token outcome, so a later crop result
                // cannot pick up this bitmap.
                MemCacheUtil.putData(key_cover_img, null);
            }
        });
    }

    /**
     * Rebuilds upInfoUrl in selection order. A cached path adds its known URL. A new path adds a
     * predicted URL, getUpHost() plus a key built from the path, and joins tempMap for upload. For
     * example, with A cached and B and C new, the list is [urlA, host+keyB, host+keyC] and only B
     * and C are uploaded.
     */
    private void upImagess() {
        upInfoUrl.clear();
        final HashMap<String, String> tempMap = new HashMap<>();
        for (MultiMedia multiMedia : defaultSelectInfo) {
            String picPath = multiMedia.path;
            //可能还是原来的
            String upInfoUrl = upInfoUrlCacheMap.get(picPath);
            if (upInfoUrl != null) {
                this.upInfoUrl.add(upInfoUrl);
                continue;
            }
            String key = QiNiuUtil.getLiveImageKey(LoginUserData.getLoginUUID(mActivity), picPath, ".jpg");
            tempMap.put(picPath, key);
            this.upInfoUrl.add(QiNiuUtil.getUpHost() + key);
        }
        // When every selected image is already cached, no token is fetched.
        if (tempMap.size() > 0)
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse res = CommModuleService.getUploadToken();
                    if (res != null) {
                        if (res.errcode == 0 && res.data != null && ((ModeUploadToken) res.data).token != null) {
                            QiNiuUtil.setUpHost(((ModeUploadToken) res.data).domain);
                            String domain = ((ModeUploadToken) res.data).domain;
                            if (!domain.endsWith("/")) domain += "/";
                            String head = domain;
                            // Each new image is uploaded separately with the same token. The
                            // completion handlers may run in any order.
                            for (final String picPath : tempMap.keySet()) {
                                String key = tempMap.get(picPath);
                                QiNiuUtil.uploadFiles(picPath, key,
                                        ((ModeUploadToken) res.data).token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                if (info.isOK()) {
                                                    // Only successful uploads are cached. A failed one
                                                    // is uploaded again on the next selection, and its
                                                    // predicted URL is dropped from upInfoUrl.
                                                    upInfoUrlCacheMap.put(picPath, head + key);
                                                } else {
                                                    showUpErrorMsg("详情图片上传失败:" + info.error);
                                                }
                                                // Entries are matched by key suffix, and the loop
                                                // walks backwards so removals do not shift unvisited
                                                // indexes. In the A, B, C example, a failed C leaves
                                                // [urlA, head+keyB].
                                                for (int i = ActLivePubNow.this.upInfoUrl.size() - 1; i >= 0; i--) {
                                                    if (ActLivePubNow.this.upInfoUrl.get(i).endsWith(key)) {
                                                        if (info.isOK()) ActLivePubNow.this.upInfoUrl.set(i, head + key);
                                                        else ActLivePubNow.this.upInfoUrl.remove(i);
                                                    }
                                                }
                                            }
                                        }, null);
                            }
                        } else if (res.errmsg != null) {
                            showUpErrorMsg(res.errmsg);
                        } else
                            showUpErrorMsg("网络错误");
                    } else {
                        showUpErrorMsg("网络错误");
                    }
                }
            });
    }
}
