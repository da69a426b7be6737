/*
 * Lets the user write a new question or edit an existing one, with a title, body text, an
 * anonymity toggle and a nine-slot image grid, then submits it through ZixunService. The second
 * open method places the question to edit in MemCacheUtil. The first open method may instead ask
 * for the saved draft to be restored. Images live in two lists: already-hosted paths in
 * netImageList and locally picked media in mediaArrayList. Every grid, viewer and removal index
 * counts the hosted images first. On publish, any local media are first uploaded one at a time to
 * Qiniu by UpImageHelp, and their keys join the hosted paths before sendServer posts the question
 * off the main thread and handles the reply on it.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.lanrazo.new_pedicure.viewhelp.CaogaoManager;
import com.lanrazo.new_pedicure.viewhelp.SendSelectImageHelp;
import com.rentarex.AbstractService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import com.calrano.ImageLoadUtil;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

public class TiwenSendAct extends ProjBaseActivity {

    EditText etTitle;
    EditText etInput;
    View vNimingS;
    View vNimingN;
    /**
     * Set from the "haveCaogao" extra, and only when no edit key is present.
     */
    private boolean haveCaogao;

    UpImageHelp upImageHelp;
    private SendSelectImageHelp imageHelp;
    View imgLayout;
    /**
     * Local media picked in this session or restored from the draft; these must be uploaded before
     * the question can be sent.
     */
    ArrayList<MultiMedia> mediaArrayList;
    /**
     * Image paths already on the server, filled only in edit mode from the question being edited;
     * they are sent back as they are.
     */
    ArrayList<String> netImageList;
    ArrayList<String> showList = new ArrayList<>();

    /**
     * Posted through HandlerUtil.sendRequest after a new question is accepted; Msg_update_success
     * is posted after an edit is accepted.
     */
    public static final String Msg_send_success = "Msg_send_success_tiwen";
    public static final String Msg_update_success = "Msg_update_success_tiwen";

    /**
     * Leaves the screen and offers to keep unsent input as a draft. Drafts are touched only when
     * writing a new question (tempMode null); in edit mode nothing is saved or cleared and the
     * screen just closes.
     */
    private void back() {
        if (isHaveEdit()) {
            MessageDialogUtil.showMessageCenter(mActivity, "是否保存这次编辑?", "不保存", "保存", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int position) {
                    // Dialog position 3 saves title, body and local media as the draft; any other
                    // position discards the draft.
                    if (position == 3) {
                        if (tempMode == null)
                            CaogaoManager.saveTiwenCaogao(mActivity, etTitle.getText().toString(), etInput.getText().toString(), mediaArrayList);
                        mActivity.onBackPressed();
                    }else {
                        if (tempMode == null)
                            CaogaoManager.clearTiwenCaogao(mActivity);
                        mActivity.onBackPressed();
                    }
                }
            });
        }else {
            // With nothing entered, the old draft is cleared so the next new question starts
            // empty.
            if (tempMode == null)
                CaogaoManager.clearTiwenCaogao(mActivity);
            mActivity.onBackPressed();
        }
    }

    /**
     * True when the title, the body or the local media list is non-empty; hosted images in
     * netImageList are not counted.
     */
    private boolean isHaveEdit(){
        return etTitle.getText().length() > 0 || etInput.getText().length() > 0 || mediaArrayList.size() > 0;
    }

    /**
     * Removal from the full-screen viewer takes an index into its list, which shows the net images
     * first and then the local media.
     */
    ImageInfoActivity.RemoveChange change = new ImageInfoActivity.RemoveChange() {
        @Override
        public void remove(int index) {
            // Example: with 2 hosted and 3 local images, index 3 removes mediaArrayList entry 1.
            if (index < netImageList.size()) {
                netImageList.remove(index);
            }else {
                mediaArrayList.remove(index - netImageList.size());
            }
            showImages();
        }
    };

    private final OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                back();
                return;
            }
            // Publish: the keyboard is hidden first, empty input only shows a toast, and send runs
            // only when LoginUserData.isLogin(mActivity, true) returns true.
            if (v == helpTitleView.textViewRight) {
                hideInput();
                if (isHaveEdit()) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        send();
                    }
                }else {
                    LogUtil.showToast("内容不能为空");
                }
            }

        }
    };

    /**
     * Checks the title, then either hands off to the image upload, which calls sendServer itself
     * when done, or builds the request here.
     */
    private void send(){
        String title = etTitle.getText().toString().trim();
        if (!StringUtil.notNull(title)) {
            LogUtil.showToast("标题不能为空");
            return;
        }
        // The length is counted after trimming, so "  abcdef  " counts as 6 characters and is
        // rejected.
        if (title.length() < 7) {
            LogUtil.showToast("标题不能少于7个字");
            return;
        }
        // With local media present, the upload path builds its own request from the trimmed
        // fields, so the question-mark suffix and the unchanged-edit check below are not applied
        // on that path.
        if (mediaArrayList.size() > 0) {
            upImage();
            return;
        }
        // Both the ASCII and the full-width question mark are accepted; for example, "How to trim
        // nails" becomes "How to trim nails?".
        if (!title.endsWith("?") && !title.endsWith("？")) {
            title = title + "?";
        }
        String content = etInput.getText().toString().trim();
        int anon = isNiming ? 1 : 0;
        // In edit mode, if anonymity, title, content and the hosted image list all equal the
        // stored question, the screen closes without any request.
        if (tempMode != null) {
            if (tempMode.anon == anon
                    && tempMode.topicTitle.equals(title)
                    && content.equals(tempMode.content)
                    && ListUtil.equalsList(tempMode.images, netImageList)) {
                // 没有改变任何数据
                finish();
                return;
            }
        }
        ShouYeSendZixun zixun = new ShouYeSendZixun();
        zixun.title = title;
        zixun.anon = anon;
        zixun.content = content;
        zixun.images = netImageList;
        sendServer(zixun);
    }

    /**
     * Sends the question on a background thread: it edits when tempMode is set and creates a new
     * question otherwise. The reply is handled on the main thread through HandlerUtil.post.
     */
    private void sendServer(final ShouYeSendZixun zixun) {
        showProgressDialog("正在提交");
        // Anonymity is set here rather than by the callers, so the request built by UpImageHelp
        // also carries the current toggle.
        zixun.anon = isNiming ? 1 : 0;
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //提交内容到服务器
                final BaseResponse response;
                // A reply that takes under 1000 ms is followed by a 1000 ms sleep, which keeps the
                // progress dialog up for at least about a second. For example, a 300 ms reply
                // leaves it shown for roughly 1.3 s.
                long currentTime = System.currentTimeMillis();
                if (tempMode != null ) {
                    // The edit request carries the question's topicId and is sent as JSON.
                    zixun.id = tempMode.topicId;
                    response = ZixunService.editZixun(GsonUtil.objectToJson(zixun));
                    if (System.currentTimeMillis() - currentTime < 1000)
                        BackgroundThreadUtil.sleep(1000);
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            // A non-null message is treated as failure and shown as a toast; the
                            // progress dialog is already hidden in either case.
                            String msg = AbstractService.success(response, "网络错误", false);
                            if (msg != null) {
                                LogUtil.showToast(msg);
                                return;
                            }else {
                                LogUtil.showToast("修改成功");
                                // The stored question object is updated in place with the values
                                // just sent.
                                tempMode.topicTitle = zixun.title;
                                tempMode.content = zixun.content;
                                tempMode.anon = zixun.anon;
                                tempMode.images = zixun.images;
                                if (tempMode.images != null) {
                                    ArrayList<String> images = new ArrayList<String>();
                                    for (String s : tempMode.images) {
                                        if (tempHost != null && !s.startsWith("http")) {
                                            images .add(tempHost + s);
                                        }else {
                                            images.add(s);
                                        }
                                    }
                                    tempMode.images.clear();
                                    tempMode.images.addAll(images);
                                }
                                HandlerUtil.sendRequest(Msg_update_success);
                                if (tempMode == null) {
                                    CaogaoManager.clearHuidaCaogao(mActivity, zixun.id);
                                }
                                finish();
                                return;
                            }
                        }
                    });
                }else {
                    // A new question is passed as the object itself rather than as JSON.
                    response = ZixunService.sendShouyeTiwen(zixun);
                    if (System.currentTimeMillis() - currentTime < 1000)
                        BackgroundThreadUtil.sleep(1000);
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            String msg = AbstractService.success(response, "网络错误");
                            if (msg != null) {
                                LogUtil.showToast(msg);
                                return;
                            }else {
                                LogUtil.showToast("发送成功");
                                finish();
                                HandlerUtil.sendRequest(Msg_send_success);
                                return;
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * The grid gets the combined count of both lists, and the image area is hidden when both are
     * empty.
     */
    private void showImages() {
        int size = netImageList.size() + mediaArrayList.size();
        imageHelp.showImage(size, false, false);
        if (size > 0) {
            imgLayout.setVisibility(View.VISIBLE);
        }else {
            imgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen viewer at index and registers change, so removals made there update
     * these lists and the grid.
     */
    private void showSelectInfo(int index) {
        showList.clear();
        showList.addAll(netImageList);
        for (MultiMedia media : mediaArrayList) {
            if (media.path.startsWith("/")) {
                showList.add("file://" + media.path);
            }else {
                showList.add(media.path);
            }
        }
        ImageInfoActivity.setImageData(mActivity, true, index, null, showList);
        ImageInfoActivity.setRemoveChange(change);
    }

    /**
     * Overlay shown only while the soft keyboard is open; tapping it hides the keyboard.
     */
    private View vHideInput;

    boolean isNiming = false;
    /**
     * The question being edited, non-null only in edit mode; it switches back, send and sendServer
     * to edit behaviour.
     */
    private ShouYeTuijian tempMode;
    /**
     * Cache key of tempMode, removed from MemCacheUtil in onDestroy.
     */
    private String dataKey;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_tiwen_fabu;
    }

    @Override
    public void initView() {
        setStatusBarColor(mActivity, R.color.white);
        setBlackStateFont(mActivity);
        etTitle = findViewById(R.id.tiwen_fabu_et_title);
        etInput = findViewById(R.id.tiwen_fabu_et_input);
        imgLayout = findViewById(R.id.tiwen_fabu_layout_select);
        vNimingN = findViewById(R.id.tiwen_fabu_cb_niming_n);
        vNimingS = findViewById(R.id.tiwen_fabu_cb_niming_s);
        // Both anonymity views share one toggle, and showNimingView makes exactly one of them
        // visible.
        View.OnClickListener nmClick = v -> {
            isNiming = !isNiming;
            showNimingView();
        };
        vNimingS.setOnClickListener(nmClick);
        vNimingN.setOnClickListener(nmClick);
        etInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        etInput.setTextIsSelectable(true);
        // The lists are created here, before the grid and showImages read them.
        mediaArrayList = new ArrayList<>();
        netImageList = new ArrayList<>();
        helpTitleView.textViewRight.setText("发布");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.setTitle("提问");
        UmengHelp.event(mActivity, "提问");
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);
        helpTitleView.textViewRight.setOnClickListener(delayed);
        imageHelp = new SendSelectImageHelp(mActivity, 9, (GridView) findViewById(R.id.tiwen_fabu_gridview)) {
            @Override
            public void click(int postion) {
                // Positions at or beyond the total image count are ignored.
                if (postion >= mediaArrayList.size() + netImageList.size())
                    return;
                showSelectInfo(postion);
            }

            @Override
            public void loadImage(int postion, ImageView imageView) {
                // Example: with 2 hosted images, position 3 loads mediaArrayList entry 1.
                int netSize = netImageList.size();
                if (postion < netSize) {
                    ImageLoadUtil.load(netImageList.get(postion), imageView);
                }else {
                    MultiMedia multiMedia = mediaArrayList.get(postion - netSize);
                    if (multiMedia.path.startsWith("/")) {
                        ImageLoadUtil.load("file://" + multiMedia.path, imageView);
                    }else {
                        ImageLoadUtil.load(multiMedia.path, imageView);
                    }
                }
            }

            @Override
            public void remove(int position) {
                // The grid lists the images in the viewer's order, net images first.
                change.remove(position);
            }
        };
        View addImgLayout = findViewById(R.id.tiwen_fabu_v_addimg);
        addImgLayout.setOnClickListener(v -> {
            // The picker gets the current local selection and a limit of 9 minus the hosted
            // images; with 4 hosted images, at most 5 may be picked.
            ImageSelectAct.open(mActivity, mediaArrayList, 9 - netImageList.size());
        });
        showImages();

        vHideInput = findViewById(R.id.tiwen_fabu_v_hideinput);
        vHideInput.setOnClickListener(v -> {
            hideInput();
        });
        vHideInput.setVisibility(View.GONE);

        HandlerUtil.postDelayed(()->{
            etTitle.requestFocus();
        }, 500);

        Intent intent = getIntent();
        String key = intent.getStringExtra("key");
        // An edit key takes precedence, and the draft is looked at only when there is none.
        if (key != null) {
            tempMode = (ShouYeTuijian) MemCacheUtil.getData(key);
            if (tempMode != null) {
                helpTitleView.setTitle("编辑提问");
                etTitle.setText(tempMode.topicTitle);
                etInput.setText(tempMode.content);
                isNiming = tempMode.anon == 1;
                showNimingView();
                if (tempMode.images != null) {
                    netImageList.addAll(tempMode.images);
                    showImages();
                }
                this.dataKey = key;
            }
        }else if (haveCaogao = intent.getBooleanExtra("haveCaogao", false)) {
            CaogaoManager.Mode tiwenCaogao = CaogaoManager.getTiwenCaogao(mActivity);
            if (tiwenCaogao != null) {
                if (tiwenCaogao.selectMedia != null && tiwenCaogao.selectMedia.size() > 0) {
                    mediaArrayList.clear();
                    for (MultiMedia s : tiwenCaogao.selectMedia) {
                        // Draft media whose files no longer exist on disk are dropped.
                        if (new File(s.path).exists())
                            mediaArrayList.add(s);
                    }
                    showImages();
                }
                etTitle.setText(tiwenCaogao.title);
                // The cursor is placed at the end of the restored text.
                etTitle.setSelection(etTitle.getText().length());
                etInput.setText(tiwenCaogao.text);
                etInput.setSelection(etInput.getText().length());
            }
        }

        // Shows the keyboard-hiding overlay only while the input area is open.
        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean isOpenInput) {
                vHideInput.setVisibility(isOpenInput ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For request code 5601, the picked media come from ImageSelectAct.getSelect() and
                // are appended to the local list.
                case 5601:
                    ArrayList<MultiMedia> select = ImageSelectAct.getSelect();
                    if (select != null) {
                        mediaArrayList.addAll(select);
                        showImages();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the cached question passed in by the edit open method.
        if (dataKey != null) {
            MemCacheUtil.removeData(dataKey);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the grid 500 ms after the user returns to this screen.
        HandlerUtil.postDelayed(()->{
            showImages();
        }, 500);
    }

    private void showNimingView(){
        vNimingN.setVisibility(isNiming ? View.GONE : View.VISIBLE);
        vNimingS.setVisibility(isNiming ? View.VISIBLE : View.GONE);
    }

    /**
     * The helper is created once and reused; uploadImage resets its request and dialog on each
     * publish.
     */
    private void upImage() {
        if (upImageHelp == null)
            upImageHelp = new UpImageHelp();
        upImageHelp.uploadImage();
    }

    /**
     * Domain returned with the upload token. It stays null until an upload fetches a token, and
     * sendServer uses it to turn uploaded keys into full URLs.
     */
    private String tempHost = null;

    /**
     * Uploads local media to Qiniu one after another, shows progress in a dialog, then passes the
     * collected image keys to sendServer. The worker thread and the upload callbacks share
     * upIndex, upEnd and upFailed, which is why those fields are volatile.
     */
    public class UpImageHelp {
        ShouYeSendZixun sendZixun;
        DialogUploadFile dialogUploadFile;

        /**
         * successPro counts finished uploads, allSuccessCount is the total, and upProgress is the
         * current file's fraction from 0 to 1.
         */
        private double successPro = 0, allSuccessCount = 1;
        private double upProgress = 0;
        private volatile int upIndex = 0;
        private volatile boolean upEnd = true;
        private volatile boolean upFailed = false;

        private void upload() {
            allSuccessCount = mediaArrayList.size();
            successPro = 0;
            upIndex = 0;
            dialogUploadFile.show();
            // upEnd starts true so the loop starts the first upload at once.
            upEnd = true;
            upFailed = false;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse<ModeUploadToken> response = CommModuleService.getUploadToken();
                    // If the token request fails, the error is shown on the main thread and no
                    // file is uploaded.
                    String msg = AbstractService.success(response, "网络错误");
                    if (msg != null) {
                        HandlerUtil.post(()->showUpErrorMsg(msg));
                        return;
                    }
                    final String token = response.data.token;
                    tempHost = response.data.domain;
                    // 逐张上传,上一张完成后才开始下一张
                    while (upIndex < mediaArrayList.size() && !upFailed) {
                        // While an upload is in flight, the loop checks every 100 ms. The
                        // completion handler advances upIndex and sets upEnd, and a failure stops
                        // the loop before the next file.
                        if (upEnd) {
                            MultiMedia media = mediaArrayList.get(upIndex);
                            upProgress = 0;
                            HandlerUtil.post(runnable);
                            String path = media.path;
                            // The object key is built by QiNiuUtil from the login UUID, the file
                            // path and a .jpg name derived from the file.
                            String key = QiNiuUtil.getSendImageKey(LoginUserData.getLoginUUID(mActivity), media.path,
                                    QiNiuUtil.getWHBuyFile(media.path) + ".jpg");
                            // upEnd is cleared before the upload starts, so the loop waits for the
                            // completion callback.
                            upEnd = false;
                            QiNiuUtil.uploadFiles(path, key, token, completionHandler, uploadOptions);
                        }else {
                            BackgroundThreadUtil.sleep(100);
                        }
                    }
                    if (upFailed) {
                        HandlerUtil.post(()->showUpErrorMsg("上传失败,请检查网络"));
                        return;
                    }
                    uploadSuccess();
                }
            });
        }

        /**
         * Each progress report stores the current file's fraction and refreshes the dialog bar.
         */
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double v) {
                        upProgress = v;
                        flush();
                    }
                }, null);

        UpCompletionHandler completionHandler
                = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed upload stops the upload, and the question is not sent.
                if (info.isOK()) {
                    LogUtil.printLogE("success=>", key);
                    // Only the key is stored here; the edit branch of sendServer adds tempHost in
                    // front of it later.
                    sendZixun.images.add(key);
                } else {
                    upFailed = true;
                }
                // The counters advance on failure too, and the loop then exits because upFailed is
                // set.
                successPro++;
                upProgress = 0;
                upIndex++;
                upEnd = true;
                flush();
            }
        };

        public void flush() {
            HandlerUtil.post(flushRunnable);
        }

        private final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: with 3 images, 1 finished and the second at 0.5, the bar is (1 + 0.5) *
                // 100 / 3 = 50.
                int p = (int) ((successPro + upProgress) * 100 / allSuccessCount);
                DialogUploadFile dialog = dialogUploadFile;
                if (dialog != null) {
                    dialog.setAllProbar(p);
                }
            }
        };

        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Shows the 1-based number of the file being uploaded; after one upload finishes
                // it reads 2 of the total.
                dialogUploadFile.setAllText("正在上传第" + ((int) successPro + 1) + "张图片,共" + (int) allSuccessCount + "张");
            }
        };

        /**
         * Closes the upload dialog if one exists and shows the message in a centred dialog.
         */
        public void showUpErrorMsg(String msg) {
            if (dialogUploadFile != null)
                dialogUploadFile.cancel();
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }

        /**
         * Runs on the main thread: it swaps the upload dialog for a progress dialog, then submits
         * the request that holds the uploaded keys.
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
         * The request starts with the hosted images, and uploaded keys are appended after them,
         * keeping hosted images first.
         */
        private void uploadImage() {
            sendZixun = new ShouYeSendZixun();
            sendZixun.title = etTitle.getText().toString().trim();
            sendZixun.content = etInput.getText().toString().trim();
            sendZixun.images = new ArrayList<>();
            sendZixun.images.addAll(netImageList);
            dialogUploadFile = new DialogUploadFile(mActivity, "上传图片", "图片正在上传中,请耐心等待", false);
            upload();
        }
    }

    /**
     * Opens the screen to write a new question; haveCaogao asks for the saved draft to be
     * restored.
     */
    public static void open(Activity activity, boolean haveCaogao) {
        Intent intent = new Intent();
        intent.putExtra("haveCaogao", haveCaogao);
        BaseAct.open(activity, TiwenSendAct.class, intent);
    }

    /**
     * Opens the screen to edit mode. The key includes the current time so each open gets its own
     * cache entry, and onDestroy removes that entry.
     */
    public static void open(Activity activity, ShouYeTuijian mode) {
        String key = "TiwenSendAct_" + System.currentTimeMillis();
        Intent intent = new Intent();
        intent.putExtra("key", key);
        MemCacheUtil.putData(key, mode);
        BaseAct.open(activity, TiwenSendAct.class, intent);
    }
}
