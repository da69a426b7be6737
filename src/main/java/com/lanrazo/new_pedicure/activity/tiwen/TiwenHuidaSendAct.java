/*
 * Screen for writing or editing an answer to a topic, with text and up to nine images. initView
 * reads the item that open(Activity, ShouYeTuijian) put in MemCacheUtil and shows its title. It
 * then fetches the user's existing answer from the server, and falls back to a local draft when
 * the server answer has no content. Images sit in two lists: server images first, then locally
 * picked media, and every grid or viewer index walks them in that order. Submitting uploads local
 * files one by one through UpImageHelp, then sendServer either edits the existing answer or posts
 * a new one. Back either saves the draft under caogaoKey or clears it.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.util.ListUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixunRes;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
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

public class TiwenHuidaSendAct extends ProjBaseActivity {

    /**
     * Cache key under which open stores the item; initView reads it back and finishes the screen
     * when nothing is found.
     */
    private static final String key_data = "TiwenHuidaAct_data";
    /**
     * Request code for the opening activity; after a new answer is posted, the result is RESULT_OK
     * with the new id in the "data" extra.
     */
    public static final int req_code = 6011;
    /**
     * Sent through HandlerUtil.sendRequest only after an existing answer has been edited
     * successfully.
     */
    public static final String Msg_update_success = "Msg_update_success_huida";
    private ShouYeTuijian tuijian;
    TextView tvTitle;
    EditText etInput;
    private SendSelectImageHelp imageHelp;
    UpImageHelp upImageHelp;
    View imgLayout;
    /**
     * Local files picked on this screen; they take grid positions after every entry of
     * netImageList.
     */
    ArrayList<MultiMedia> mediaArrayList;  //需要上传的图片
    /**
     * Images already stored with the server answer; they fill positions 0 to size-1 and are sent
     * as they are, without uploading.
     */
    ArrayList<String> netImageList;
    /**
     * Reused buffer of displayable paths for the full-screen viewer, rebuilt on each open.
     */
    ArrayList<String> showList = new ArrayList<>();
    /**
     * Called back by the image viewer when it removes a picture, using the same combined index as
     * the grid. For example, with 2 network images, index 3 removes mediaArrayList entry 1.
     */
    ImageInfoActivity.RemoveChange change=new ImageInfoActivity.RemoveChange() {
        @Override
        public void remove(int index) {
            if(index<netImageList.size()){
                netImageList.remove(index);
            }else{
                mediaArrayList.remove(index-netImageList.size());
            }
            showImages();
        }
    };
    /**
     * Existing answer from the server; when non-null, sendServer edits it instead of posting a new
     * answer, and send can skip unchanged content.
     */
    private TiwenHuidaSendMode tempMode;  //编辑的对象

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_tiwen_huida;
    }

    /**
     * Stores the item in the memory cache before starting the screen for a result, because
     * initView reads it from there.
     */
    public static void open(Activity mActivity, ShouYeTuijian tuijian) {
        MemCacheUtil.putData(key_data, tuijian);
        BaseAct.open(mActivity, TiwenHuidaSendAct.class, req_code);
    }

    /**
     * Puts nothing in the cache, so the screen only gets an item if MemCacheUtil.getData(key_data)
     * still returns one.
     */
    public static void open(Activity activity) {
        BaseAct.open(activity, TiwenHuidaSendAct.class);
    }


    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        BaseAct.setBlackStateFont(mActivity);

        etInput = (EditText) findViewById(R.id.tiwen_huida_et_input);
        imgLayout = findViewById(R.id.tiwen_huida_layout_select);

        // Lets long input scroll inside the field.
        etInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        mediaArrayList = new ArrayList<>();
        netImageList = new ArrayList<>();


        // The lists are created first so that callbacks touching them never see null, even when
        // the screen closes at once.
        tuijian = (ShouYeTuijian) MemCacheUtil.getData(key_data);
        if (tuijian == null) {
            finish();
            return;
        }
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);

        helpTitleView.setTitle("发表回答");
        UmengHelp.event(mActivity, "发表回答");
        helpTitleView.textViewRight.setText("提交");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setOnClickListener(delayed);

        tvTitle = (TextView) findViewById(R.id.tiwen_huida_tv_title);
        etInput = (EditText) findViewById(R.id.tiwen_huida_et_input);
        // Grid limited to nine images in total.
        imageHelp = new SendSelectImageHelp(mActivity, 9,
                (GridView) findViewById(R.id.tiwen_huida_gridview)) {
            @Override
            public void loadImage(int index, ImageView imageView) {
                int netSize = netImageList.size();
                if (index < netSize) { //网络图片
                    ImageLoadUtil.load(netImageList.get(index), imageView);
                } else {
                    MultiMedia media = mediaArrayList.get(index - netSize);
                    if (media.path.startsWith("/")) {
                        ImageLoadUtil.load("file://" + media.path, imageView);
                    } else {
                        ImageLoadUtil.load(media.path, imageView);
                    }
                }
            }

            @Override
            public void remove(int index) {
                // Grid positions list network images first, then local media.
                if (index < netImageList.size()) {
                    netImageList.remove(index);
                } else {
                    mediaArrayList.remove(index - netImageList.size());
                }
                showImages();
            }

            @Override
            public void click(int index) {
                // Positions at or past the number of chosen images belong to the add tile, so they
                // open nothing.
                int selectSize=netImageList.size()+mediaArrayList.size();
                if(index>=selectSize){ //添加能增加图片
                    return;
                }
                showSelectInfo(index);
            }
        };
        // The picker may add only as many images as the network images leave free, 9 -
        // netImageList.size(); its result is read in onActivityResult under request code 5601.
        findViewById(R.id.tiwen_fabu_v_addimg).setOnClickListener(view ->
                ImageSelectAct.open(mActivity, mediaArrayList, 9 - netImageList.size()));
        showImages();

        findViewById(R.id.tiwen_fabu_v_hideinput).setOnClickListener(view ->
                hideInput());
        // Focus is requested half a second later, after the layout has been set up.
        HandlerUtil.postDelayed(()-> {
            etInput.requestFocus();
        }, 500);

        // An item that is already an answer carries a parent title, so the question title, text
        // and parent id come from it. Otherwise the topic title and topic id are used, and
        // caogaoKey picks the id the same way.
        if (StringUtil.notNull(tuijian.qaParentTitle)) { //如果本来就是回答
            tvTitle.setText(tuijian.qaParentTitle);
            etInput.setText(tuijian.content);
            etInput.setSelection(tuijian.content.length());
            loadMyHuidaData(tuijian.qaParentId);
            return;
        }
        tvTitle.setText(tuijian.topicTitle);
        loadMyHuidaData(tuijian.topicId);
    }

    /**
     * Does nothing unless the user is logged in, so neither the server answer nor the local draft
     * is loaded then. The request runs off the UI thread, and the result is applied on the UI
     * thread.
     */
    public void loadMyHuidaData(String topicId) {
        if (!LoginUserData.isLogin(mActivity, false)) {
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<TiwenHuidaSendMode> _req = ZixunService.getMyHuida(topicId);
            HandlerUtil.post(() -> {
                // A failed response, or one without content, falls through to the local draft.
                if (_req != null && _req.errcode == 0 && _req.data != null) {
                    tempMode = _req.data;
                    if (tempMode.content != null) {
                        //网络编辑
                        helpTitleView.setTitle("编辑回答");
                        etInput.setText(tempMode.content);
                        etInput.setSelection(tempMode.content.length());
                        if (tempMode.images != null) {
                            netImageList.addAll(tempMode.images);
                            showImages();
                        }
                        // When the server answer has content, the local draft is skipped.
                        return;
                    }
                }
                //本地草稿
                CaogaoManager.Mode mode = CaogaoManager.getHuidaCaogao(mActivity, topicId);
                // Draft media whose file no longer exists on disk is dropped, so the grid never
                // points at missing files.
                if (mode != null) {
                    etInput.setText(mode.text);
                    etInput.setSelection(etInput.getText().length());
                    if (mode.selectMedia != null && mode.selectMedia.size() > 0) {
                        for (MultiMedia media : mode.selectMedia) {
                            if (new File(media.path).exists()) {
                                mediaArrayList.add(media);
                            }
                        }
                        showImages();
                    }
                }
            });
        });
    }

    /**
     * Redraws the grid with the combined count and hides the image area when no image is left.
     */
    private void showImages() {
        int imgCount = netImageList.size() + mediaArrayList.size();
        imageHelp.showImage(imgCount, false, true);
        if (imgCount > 0) {
            imgLayout.setVisibility(View.VISIBLE);
        } else {
            imgLayout.setVisibility(View.GONE);
        }
    }

    private void showSelectInfo(int index){
        showList.clear();
        showList.addAll(netImageList);
        for(MultiMedia m:mediaArrayList){
            if(m.path.startsWith("/")){
                showList.add("file://"+m.path);
            }else{
                showList.add(m.path);
            }
        }
        ImageInfoActivity.setImageData(mActivity,true,index,null,showList);
        ImageInfoActivity.setRemoveChange(change);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the picker's selection to the local media list and redraws.
        if (resultCode == Activity.RESULT_OK && requestCode == 5601) { //图片选择完成
            ArrayList<MultiMedia> list = ImageSelectAct.getSelect();
            if (list != null) {
                mediaArrayList.addAll(list);
                showImages();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Redraws the grid half a second after the screen is shown again.
        HandlerUtil.postDelayed(()->{showImages();},500);
    }

    /**
     * The helper is created once and reused; each uploadImage call resets its state.
     */
    private void upImage() {
        if (upImageHelp == null) {
            upImageHelp = new UpImageHelp();
        }
        upImageHelp.uploadImage();
    }

    /**
     * Uploads local images one at a time on a background thread, then hands the finished answer to
     * sendServer. Its fields are shared by the loop thread, the upload callbacks and the UI
     * thread, which is why the loop flags are volatile.
     */
    public class UpImageHelp {
        /**
         * Number of files in this run, used as the divisor for the percentage; successPro counts
         * finished files and upProgress holds the current file's fraction from 0 to 1.
         */
        private double allSuccessCount = 1;
        private double successPro = 0;
        private double upProgress = 0;
        private volatile int upIndex = 0;
        TiwenHuidaSendMode sendZixun;
        private volatile boolean upEnd = true;  //上一个是否完成
        private volatile boolean upFailed = false;
        DialogUploadFile dialogUploadFile;

        /**
         * Takes the text and the existing network images as they are at the start of this send;
         * uploaded keys are appended later. The id set here is replaced by tempMode.id in
         * sendServer when an existing answer is edited.
         */
        private void uploadImage() {
            sendZixun = new TiwenHuidaSendMode();
            sendZixun.content = etInput.getText().toString().trim();
            sendZixun.images = new ArrayList<>();
            sendZixun.images.addAll(netImageList);
            sendZixun.id=tuijian.topicId;
            dialogUploadFile = new DialogUploadFile(mActivity, "上传图片", "图片正在上传中,请耐心等待", false);
            upload();
        }

        /**
         * Resets the counters and shows the dialog. The worker gets one upload token, then starts
         * the next file only when the previous one has completed, and otherwise polls every 100
         * ms.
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
                    BaseResponse<ModeUploadToken> response = CommModuleService.getUploadToken();
                    String err = AbstractService.success(response, "网络错误");
                    if (err != null) {
                        HandlerUtil.post(() -> showUpErrorMsg(err));
                        return;
                    }
                    String token = response.data.token;
                    // Upload domain, kept so that after an edit relative keys can be turned into
                    // full image addresses.
                    tempHost= response.data.domain;
                    while (upIndex < mediaArrayList.size() && !upFailed) {
                        if (upEnd) {
                            MultiMedia media = mediaArrayList.get(upIndex);
                            upEnd = false;
                            upProgress = 0;
                            // Updates the dialog label for the file that is about to start.
                            HandlerUtil.post(runnable);
                            // Object key built from the login UUID, the file path and a size-based
                            // name with a ".jpg" ending.
                            String key = QiNiuUtil.getSendImageKey(LoginUserData.getLoginUUID(mActivity), media.path, QiNiuUtil.getWHBuyFile(media.path) + ".jpg");
                            QiNiuUtil.uploadFiles(media.path, key, token, completionHandler, uploadOptions);
                        } else {
                            BackgroundThreadUtil.sleep(100);
                        }
                    }
                    // This is reached after every file has completed, or after one has failed.
                    // A failed file stops the answer from being sent.
                    if (upFailed) {
                        HandlerUtil.post(() -> showUpErrorMsg("上传失败,请检查网络"));
                        return;
                    }
                    uploadSuccess();
                }
            });
        }

        private final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                // Overall percentage across all files. For example, with 4 files, 1 finished and
                // the current one at 0.5: (1 + 0.5) * 100 / 4 = 37.
                int pro = (int) (((successPro + upProgress) * 100) / allSuccessCount);
                if (dialogUploadFile != null) {
                    dialogUploadFile.setAllProbar(pro);
                }
            }
        };

        /**
         * Progress callbacks may arrive off the UI thread, so the dialog is updated through a
         * post.
         */
        public void flush() {
            HandlerUtil.post(flushRunnable);
        }

        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The shown number is finished files plus one; for example, "3 of 5" after two
                // files have completed.
                dialogUploadFile.setAllText("正在上传第" + ((int) successPro + 1) + "张图片,共" + (int) allSuccessCount + "张");
            }
        };

        /**
         * Expected on the UI thread: it closes the upload dialog before showing the error message.
         */
        public void showUpErrorMsg(String err) {
            if (dialogUploadFile != null) {
                dialogUploadFile.cancel();
            }

            MessageDialogUtil.showMessageCenter(mActivity, err);
        }

        /**
         * Switches to the UI thread, swaps the upload dialog for a progress dialog and submits the
         * collected answer.
         */
        public void uploadSuccess() {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogUploadFile != null) {
                        dialogUploadFile.cancel();
                    }
                    showProgressDialog("正在发送至服务器");
                    sendServer(sendZixun);
                }
            });
        }

        /**
         * Only a progress handler is set; it stores the current file's fraction and refreshes the
         * bar.
         */
        UploadOptions uploadOptions = new UploadOptions(null
                , null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                upProgress = percent;
                flush();
            }
        }, null);

        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject _res) {
                // Each completion counts as finished, so progress and the loop advance; a failed
                // one ends the loop. Only successful keys are added to the send list.
                if (info.isOK()) { //上传图片成功
                    LogUtil.printLogE("success=>", key);
                    sendZixun.images.add(key);
                } else {
                    upFailed = true;
                }
                successPro++;
                upProgress = 0;
                upIndex++;
                upEnd = true;
                flush();
            }
        };

    }

    /**
     * Only text or local media count as an edit, so an answer with empty text and only network
     * images counts as empty: submit shows the empty toast, and back clears the draft without
     * asking.
     */
    private boolean isHaveEdit() {
        return etInput.getText().length() > 0 || mediaArrayList.size() > 0;
    }

    /**
     * Handles both title buttons: the left one runs the back flow, and the right one submits after
     * the emptiness and login checks.
     */
    private final OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) { //返回
                back();
            } else if (v == helpTitleView.textViewRight) { //发送
                hideInput();
                if (!isHaveEdit()) {
                    LogUtil.showToast("内容不能为空");
                    return;
                }

                if (LoginUserData.isLogin(mActivity, true)) {
                    send();
                }
            }

        }
    };
    /**
     * Null until an upload has fetched a token; in that case keys are passed on unchanged after an
     * edit.
     */
    private String tempHost = null;  //上传图片的域名

    /**
     * With local images, everything goes through the upload path. Without them, if a server answer
     * exists and both the text and the image list are unchanged, the screen just closes without a
     * request.
     */
    private void send() {
        if (mediaArrayList.size() > 0) { //有图片
            upImage();
        } else { //没有图片
            String content = etInput.getText().toString().trim();
            if (tempMode != null &&
                    content.equals(tempMode.content) &&
                    ListUtil.equalsList(tempMode.images, netImageList)) { //相等
                finish();
                return;
            }
            TiwenHuidaSendMode mode = new TiwenHuidaSendMode();
            mode.id=tuijian.topicId;
            mode.content = content;
            // The answer shares the screen's own list object instead of a copy.
            mode.images = netImageList;

            sendServer(mode);
        }
    }

    /**
     * Chooses between editing the loaded answer and posting a new one. When the request returns
     * within a second, the worker sleeps another full second before updating the UI; for example,
     * a 300 ms request shows the dialog for about 1300 ms.
     */
    private void sendServer(final TiwenHuidaSendMode zixun) {
        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                long t1 = System.currentTimeMillis();
                if (tempMode != null) { //修改自己的回答
                    // An edit is addressed by the answer's own id, not by the topic id set
                    // earlier.
                    zixun.id=tempMode.id;
                    BaseResponse req = ZixunService.editZixun(GsonUtil.objectToJson(zixun));
                    if (System.currentTimeMillis() - t1 < 1000) {
                        BackgroundThreadUtil.sleep(1000);
                    }
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            String err = AbstractService.success(req, "网络错误",false);
                            if (err != null) {
                             LogUtil.showToast(err);
                            } else {
                                // Updates the caller's item in place so its list can show the
                                // edited text and images.
                                tuijian.content = zixun.content;
                                tuijian.images = zixun.images;
                                if (tuijian.images != null) {
                                    // The full addresses are collected in a separate list before
                                    // clearing, because tuijian.images and zixun.images are the
                                    // same list, and clearing it first would lose the keys.
                                    ArrayList<String> images = new ArrayList<>();
                                    for (String key : tuijian.images) {
                                        // Only keys without an "http" start get the upload domain
                                        // put in front; full addresses are kept as they are.
                                        if (tempHost != null && !key.startsWith("http")) {
                                            images.add(tempHost + key);
                                        } else {
                                            images.add(key);
                                        }
                                    }
                                    tuijian.images.clear();
                                    tuijian.images.addAll(images);
                                }

                                LogUtil.showToast("修改成功");
                                HandlerUtil.sendRequest(Msg_update_success);
                                if(tempMode==null){  //如果为草稿推送则删除本地草稿
                                    CaogaoManager.clearZixunCaogao(mActivity);
                                }
                                finish();
                            }

                        }
                    });
                    return;
                }

                // A new answer; on success, its id from the response is returned to the caller
                // through the result intent.
                BaseResponse<ShouYeSendZixunRes> req = ZixunService.sendShouyeTiwen(GsonUtil.objectToJson(zixun));
                if (System.currentTimeMillis() - t1 < 1000) {
                    BackgroundThreadUtil.sleep(1000);
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        String err = AbstractService.success(req, "网络错误");
                        if (err != null) {
                            LogUtil.showToast(err);
                        } else {
                            LogUtil.showToast("发送成功");
                            getIntent().putExtra("data", req.data.id);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        }

                    }
                });
            }
        });

    }

    /**
     * Same id that initView used to load the draft, so saving and clearing act on the same entry.
     */
    private String caogaoKey() {
        return StringUtil.notNull(tuijian.qaParentTitle) ? tuijian.qaParentId : tuijian.topicId;
    }

    /**
     * If there are edits, asks whether to save them. Otherwise the draft for this key is cleared,
     * and the screen goes back.
     */
    private void back() {
        if (isHaveEdit()) {
            MessageDialogUtil.showMessageCenter(mActivity, "是否保存这次编辑?", "不保存", "保存", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog projMsgDialog, int id) {
                    // Button id 3 is the "save" choice: the draft is stored under the key it is
                    // loaded from. Any other choice clears the draft.
                    if (id == 3) { //保存
                        // Only the text and the local media are saved; network images are not part
                        // of the draft.
                        CaogaoManager.saveHuidaCaogao(mActivity, caogaoKey(), "",
                                etInput.getText().toString(), mediaArrayList);
                        mActivity.onBackPressed();
                    } else { //不保存,清空草稿
                        CaogaoManager.clearHuidaCaogao(mActivity,caogaoKey());
                        mActivity.onBackPressed();
                    }
                }
            });
            return;
        }
        CaogaoManager.clearHuidaCaogao(mActivity,caogaoKey());
        mActivity.onBackPressed();
    }
}
