/*
 * Lets the user compose and publish a post with a title, body text and either up to nine images or
 * one video. Selected media live in mediaArrayList, which can be filled from a saved draft, from a
 * list handed over through a memory-cache key, or from the picker's result. After each change,
 * showImages redraws the grid from that list. On publish, send checks the title and body. A
 * text-only post goes straight to sendServer; otherwise UpImageHelp or UploadVideoHelp uploads the
 * files on a background thread and then calls sendServer with the returned keys. Leaving with
 * unsent content offers to save it as a draft through CaogaoManager.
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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.imgselect.LocalVideoViewAct;
import com.lanrazo.new_pedicure.activity.imgselect.MediaSelectAct;
import com.lanrazo.new_pedicure.activity.imgselect.MediaSelectAct2;
import com.lanrazo.new_pedicure.activity.imgselect.MediaTitle;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYeSendVideo;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixunRes;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.lanrazo.new_pedicure.viewhelp.CaogaoManager;
import com.lanrazo.client.api.BaseResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.ZixunService;
import com.calrano.ImageLoadUtil;
import com.zalvavo.SendSelectImageHelp;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

/**
 * Its view fields are bound in initView, so every handler below assumes initView has already run.
 */
public class ZixunSendAct extends BaseActHelp {
    private static final String key_data = "ZixunSendAct_key_data";
    EditText etInput;
    EditText etTitle;
    View imgLayout;

    @Override
    public int getLayoutId() {
        return R.layout.act_zixun_fabu;
    }

    //图片处理的帮助类
    private SendSelectImageHelp imageHelp;
    /**
     * Every grid callback, viewer callback and upload loop reads this list by index. Only entry 0
     * is checked to decide between video and image handling for the whole list, and the button
     * handlers refuse to add images next to a video or a video next to images.
     */
    ArrayList<MultiMedia> mediaArrayList;

    MediaTitle mediaTitle;

    /**
     * Reusable buffer of displayable URIs for the full-screen viewer, rebuilt on every preview in
     * the same order as mediaArrayList so viewer positions match list indexes.
     */
    ArrayList<String> showList=new ArrayList<>();
    private View vImage,vCamer,vVideo;

    /**
     * One debounced listener is shared by the title bar buttons and the three media buttons, and
     * it dispatches by comparing the clicked view to each field.
     */
    private OnClickDelayed delayed=new OnClickDelayed() {
        @Override
        public void click(View v) {
            if(v==mediaTitle.imgLeft){
                back();
            }else if(v==mediaTitle.tvRight){
                hideInput();
                // Publishing needs body text or at least one media item. A failed login check ends
                // the click before send runs.
                if(isHaveEdit()) {
                    if(!CommonDataUtil.isLogin(mActivity,true)){
                        return;
                    }
                    //发布
                    send();
                }else{
                    LogUtil.showToast("内容不能为空");
                }
            }else if(v==vImage){
                // The image picker is blocked while the list holds a video, because a video and
                // images cannot share one post here.
                if(isSelectVideo()){
                    LogUtil.showToast("不能同时选择视频和图片");
                }else {
                    //选择图片
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 0);
                }
            }else if(v==vCamer){
                if(isSelectVideo()){
                    LogUtil.showToast("不能同时选择视频和图片");
                }else {
                    // Camera capture is refused once the list already holds 9 entries, the same
                    // cap passed to the picker.
                    if (mediaArrayList.size() == 9) {
                        LogUtil.showToast("最多选择9张图片");
                        return;
                    }
                    //拍照
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 2);
                }
            }else if(v==vVideo){
                // A video can be added only to an empty list: a second video and a video mixed
                // with images are both refused with separate messages.
                if(isSelectVideo()){
                    LogUtil.showToast("最多上传一个视频");
                }else if(mediaArrayList.size()>0){
                    LogUtil.showToast("不能同时选择视频和图片");
                }else {
                    //选择视频
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 1);
                }
            }
        }
    };

    /**
     * Copied from the intent in initView; when true, the stored draft is loaded into the fields.
     */
    private boolean haveCaogao = false;

    public static void open(Context context){
        Intent intent=new Intent();
        intent.putExtra("haveCaogao",false);
        BaseAct.open(context,ZixunSendAct.class,intent);
    }
    /**
     * Prefills the title and body from the caller. A draft, if loaded, later overwrites the body
     * and, when it has one, the title.
     */
    public static void open(Context context,String title,String content,boolean haveCaogao){
        Intent intent=new Intent();
        intent.putExtra("haveCaogao",haveCaogao);
        intent.putExtra("title",title);
        intent.putExtra("text",content);
        BaseAct.open(context,ZixunSendAct.class,intent);
    }

    public static void open(Context context,boolean haveCaogao){
        Intent intent=new Intent();
        intent.putExtra("haveCaogao",haveCaogao);
        BaseAct.open(context,ZixunSendAct.class,intent);
    }

    /**
     * The media list is not put in the intent; it is parked in MemCacheUtil under a key made from
     * "send_" plus the current time in milliseconds, and only that key travels in the intent.
     * initView reads the entry back and onDestroy removes it.
     */
    public static void open(Context context, ArrayList<MultiMedia> medias){
        Intent intent=new Intent();
        intent.putExtra("haveCaogao",false);
        String key=new StringBuilder("send_").append(System.currentTimeMillis()).toString();
        MemCacheUtil.putData(key,medias);
        intent.putExtra("dataKey",key);
        BaseAct.open(context,ZixunSendAct.class,intent);
    }

    /**
     * With content present, a dialog asks whether to keep it. The branch with type 3 saves the
     * title, body and media as a draft; any other answer clears the draft. Because isHaveEdit
     * ignores the title, a screen with only a title clears the draft without asking.
     */
    private void back() {
        if (isHaveEdit()) {
            MessageDialogUtil.showMessageCenter(mActivity, "是否保存这次编辑?", "不保存", "保存", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int type) {
                    if (type == 3) {
                        CaogaoManager.saveZixunCaogao(mActivity, etTitle.getText().toString(), etInput.getText().toString(), false, mediaArrayList);
                        mActivity.onBackPressed();
                    } else {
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

    /**
     * Handed to the full-screen viewer so that deleting an image there removes the same index
     * here. This relies on showList having been built in list order.
     */
    ImageInfoActivity.RemoveChange change=new ImageInfoActivity.RemoveChange() {
        @Override
        public void remove(int position) {
            mediaArrayList.remove(position);
            showImages();
        }
    };

    /**
     * Kept so onDestroy can drop the cached media entry; it stays null when the screen was not
     * opened with a media list.
     */
    private String fromDataKey=null;
    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        vImage=findViewById(R.id.v_photo);
        vCamer=findViewById(R.id.v_camer);
        vVideo=findViewById(R.id.v_video);

        etTitle=(EditText) findViewById(R.id.zixun_fabu_et_input_title);
        etInput=(EditText) findViewById(R.id.zixun_fabu_et_input);
        imgLayout=findViewById(R.id.zixun_fabu_layout_select);
        etInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        String title=getIntent().getStringExtra("title");
        if(title!=null){
            etTitle.setText(title);
        }
        String text=getIntent().getStringExtra("text");
        if(text!=null){
            etInput.setText(text);
        }
        // Grid helper capped at 9 cells. Its callbacks read mediaArrayList only when the grid
        // draws, so it is safe to create it before the list is assigned below.
        imageHelp=new SendSelectImageHelp(mActivity,9,(GridView) findViewById(R.id.zixun_fabu_gridview)) {
            @Override
            public void loadImage(int index, ImageView imageView) {
                MultiMedia media=mediaArrayList.get(index);
                String path=media.path;
                if(path.startsWith("/")) {
                    path="file://"+path;
                    ImageLoadUtil.loadHeadPhoto(path,imageView);
                }else{
                    ImageLoadUtil.loadHeadPhoto(path,imageView);
                }
            }

            @Override
            public void click(int index) {
                // An index at or beyond the list size is the extra cell past the last item and
                // opens the image picker; a smaller index opens a preview of that item.
                if(index>=mediaArrayList.size()) {
                    MediaSelectAct2.open(mActivity, mediaArrayList, 9, 0);
                }else{
                    showSelectInfo(index);
                }
            }

            @Override
            public void remove(int index) {
                mediaArrayList.remove(index);
                showImages();
            }
        };

        // The list must exist before the draft and cached-media steps below add to it, and before
        // the first showImages.
        mediaArrayList=new ArrayList<>();
        mediaTitle=new MediaTitle(mActivity);
        mediaTitle.tvRight.setText("发表");
        haveCaogao=getIntent().getBooleanExtra("haveCaogao",false);
        //读取草稿
        if(haveCaogao){
            CaogaoManager.Mode caogaoMode=CaogaoManager.getZixunCaogao(mActivity);
            if(caogaoMode!=null){
                // Draft media are kept only if their files still exist on disk, so items deleted
                // since the draft was saved drop out without any message.
                mediaArrayList.clear();
                if(caogaoMode.selectMedia!=null&&caogaoMode.selectMedia.size()>0){
                    for(MultiMedia media:caogaoMode.selectMedia){
                        if(new File(media.path).exists()){
                            mediaArrayList.add(media);
                        }
                    }
                }
                if(caogaoMode.title!=null){
                    etTitle.setText(caogaoMode.title);
                    // Moves the cursor to the end of the restored text so typing continues after
                    // it.
                    etTitle.setSelection(etTitle.getText().length());
                }
                etInput.setText(caogaoMode.text);
                etInput.setSelection(etInput.getText().length());
            }
        }
        mediaTitle.tvTitle.setText("新动态");
        mediaTitle.tvTitle.setTextColor(getResources().getColor(R.color.txt_black));
        // Registers the shared debounced listener on all five clickable views at once.
        addClick(delayed,mediaTitle.imgLeft,mediaTitle.tvRight,vCamer,vImage,vVideo);

        //接收进来的媒体数据
        fromDataKey=getIntent().getStringExtra("dataKey");
        // Cached media are appended after any draft media rather than replacing them; a cache
        // value that is not an ArrayList is ignored.
        if(fromDataKey!=null){
            Object medias=MemCacheUtil.getData(fromDataKey);
            if(medias instanceof ArrayList){
                mediaArrayList.addAll((ArrayList)medias);
            }
        }
        // Draws the grid once, after every media source has been merged.
        showImages();
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Redraws the grid 500 ms after the screen comes back to the front, picking up list
        // changes made while another screen was on top, such as removals made through the viewer.
        HandlerUtil.postDelayed(() -> showImages(),500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request 5601 replaces the whole list with
        // MediaSelectAct.getSelect() and leaves it untouched when that returns null. Request 50111
        // empties the list.
        if(resultCode==-1){
            if(requestCode==5601){
                ArrayList<MultiMedia> list=MediaSelectAct.getSelect();
                if(list!=null){
                    mediaArrayList.clear();
                    mediaArrayList.addAll(list);
                    showImages();
                }
            }else if(requestCode==50111){
                mediaArrayList.clear();
                showImages();
            }
        }
    }

    /**
     * Returns false for an empty list, so the first media choice is never blocked.
     */
    private boolean isSelectVideo() {
        return mediaArrayList.size()>0&&mediaArrayList.get(0).isVideo();
    }

    /**
     * Hides the selection area when the list is empty and tells the grid whether entry 0 is a
     * video so it can lay out video mode.
     */
    private void showImages() {
        int size=mediaArrayList.size();
        if(size>0){
            imgLayout.setVisibility(View.VISIBLE);
            boolean isVideo=isVideo(mediaArrayList.get(0));
            imageHelp.showImage(size,isVideo,true);
        }else{
            imgLayout.setVisibility(View.GONE);
            imageHelp.showImage(0,false,true);
        }
    }
    private void showSelectInfo(int index) {
        // A video at position 0 opens the local video player instead of the image viewer.
        if(index==0){
            MultiMedia media=mediaArrayList.get(0);
            if(isVideo(media)){
                LocalVideoViewAct.open(mActivity,media.path,true);
                return;
            }
        }
        // Every entry gets the same file-URI conversion as loadImage, and the viewer opens at the
        // tapped index with change registered for deletions.
        showList.clear();
        for(MultiMedia media:mediaArrayList) {
            String path=media.path;
            if(path.startsWith("/")){
                showList.add("file://"+path);
            }else{
                showList.add(path);
            }
        }
        ImageInfoActivity.setImageData(mActivity,true,index,null,showList);
        ImageInfoActivity.setRemoveChange(change);
    }

    /**
     * 判断是否有编辑内容
     */
    private boolean isHaveEdit(){
        // The body length is not trimmed, so whitespace alone counts as content; the title is not
        // considered here.
        if(etInput.getText().length()>0||mediaArrayList.size()>0){
            return true;
        }
        return false;
    }
    /**
     * Exactly one argument is expected to be non-null, and sendZixun wins if both are set. The
     * request runs on a background thread, and the result is handled on the main thread.
     */
    private void sendServer(ShouYeSendZixun sendZixun,ShouYeSendVideo sendVideo) {
        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                long nownow=System.currentTimeMillis();
                BaseResponse<ShouYeSendZixunRes> result;
                if(sendZixun!=null){
                    result= ZixunService.sendShouyeZixun(sendZixun);
                }else{
                    result=ZixunService.sendShouyeZixun(sendVideo);
                }
                long endTime=System.currentTimeMillis()-nownow;
                // The wait is a full 1000 ms added after any call shorter than 1000 ms, not just
                // the remaining time; for example, a 300 ms request keeps the progress dialog up
                // for about 1300 ms.
                if(endTime<1000){
                    //最少花费1000毫秒
                    BackgroundThreadUtil.sleep(1000);
                }

                BaseResponse finalResult = result;
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // UserService.success returns null on success and otherwise an error text,
                        // with "网络错误" as the fallback. Only on success is the screen closed, the
                        // draft cleared and the "Msg_send_success" request broadcast.
                        String msg=UserService.success(finalResult,"网络错误");
                        if(msg!=null){
                            LogUtil.showToast(msg);
                        }else{
                            LogUtil.showToast("发送成功");
                            finish();
                            CaogaoManager.clearZixunCaogao(mActivity);
                            HandlerUtil.sendRequest("Msg_send_success");
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送到服务器
     */
    private void send(){
        // The trimmed title must be non-empty and at least 5 characters; "abc" is rejected and
        // "hello" passes.
        String title=etTitle.getText().toString().trim();
        if(!StringUtil.notNull(title)){
            LogUtil.showToast("请输入标题");
            return;
        }
        if(title.length()<5){
            LogUtil.showToast("标题不能少于5个字");
            return;
        }
        // The body length rule applies only to text-only posts; a post with media may have an
        // empty body.
        if(mediaArrayList.size()==0){
            //没有图片直接发送文字
            ShouYeSendZixun sendZixun=new ShouYeSendZixun();
            sendZixun.title=title;
            sendZixun.content=etInput.getText().toString().trim();
            if(sendZixun.content.length()==0){
                LogUtil.showToast("请输入内容");
            }else if(sendZixun.content.length()<5){
                LogUtil.showToast("内容不能少于5个字");
            }else {
                sendServer(sendZixun, null);
            }
        }else {
            //有图片先上传
            if(isVideo(mediaArrayList.get(0))){
                uploadVideo();
            }else{
                upImage();
            }
        }
    }

    /**
     * Created on first use and reused on later attempts, so each upload run resets its own state
     * before starting.
     */
    private UpImageHelp upImageHelp;

    private void upImage() {
        if(upImageHelp==null){
            upImageHelp=new UpImageHelp();
        }
        upImageHelp.uploadImage();
    }

    private UploadVideoHelp uploadVideoHelp;

    private void uploadVideo() {
        if(uploadVideoHelp==null){
            uploadVideoHelp=new UploadVideoHelp();
        }
        uploadVideoHelp.uploadFile();
    }

    /**
     * Uploads a cover frame and then the video file, one after the other, on one worker thread.
     * The worker polls volatile flags that the upload SDK callbacks set. The dialog percentage
     * tracks only the video file's progress.
     */
    private class UploadVideoHelp {
        DialogUploadFile dialogUploadFile;
        ShouYeSendVideo sendVideo;

        File upVideoFile=null;

        /**
         * 当前成功的数量
         */
        private float successPro=0;

        /**
         * 总需要成功的数量
         */
        private float allSuccessCount=1;

        private String httpHead;

        /**
         * In this flow allSuccessCount is set to 100 and successPro holds a percent, so successPro
         * 37 shows as (37*100)/100 = 37.
         */
        private Runnable flushRunnable=new Runnable() {
            @Override
            public void run() {
                int pro= (int) (successPro*100/allSuccessCount);
                if(dialogUploadFile!=null)
                    dialogUploadFile.setAllProbar(pro);
            }
        };


        /**
         * 视频文件上传的参数设置监听
         */
        UploadOptions uploadOptions=new UploadOptions(null, null, false, new UpProgressHandler() {
            // Holds the last percent pushed to the screen so a redraw is posted only when the
            // whole-number percent changes; for example, 0.371 and 0.374 both give 37, and the
            // second is skipped.
            int _value=-1;
            @Override
            public void progress(String s, double v) {
                int value= (int) (v*100);
                if(_value!=value){
                    successPro=value;
                    flush();
                }
                _value=value;

            }
        }, null);


        /**
         * Written by upload callbacks and read by the polling worker thread, so they are volatile
         * to make each write visible across threads.
         */
        private volatile boolean imgEnd=false,videoEnd=false;

        /**
         * 上传视频完成的监听
         */
        UpCompletionHandler completionHandler=new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The success flag and key are written before videoEnd, so once the worker sees
                // videoEnd it also sees them.
                if(info.isOK()){
                    successPro=100;
                    flush();

                    LogUtil.printLogE("success=>",key);
                    sendVideo.video=key;
                    videoSuccess=true;
                }else{
                    videoSuccess=false;
                }
                videoEnd=true;
            }
        };

        private volatile boolean imgSuccess=false,videoSuccess=false;

        /**
         * 获取播放时长
         */
        private int getVideoDuration(String url){
            MediaMetadataRetriever mediaMetadataRetriever=new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(url);
                return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    LogUtil.printLogE("release=>",String.valueOf(e));
                }
            }
        }

        /**
         * Touches the dialog and shows UI, so it must run on the main thread; each caller posts it
         * through HandlerUtil.
         */
        protected void showUpErrorMsg(final String msg) {
            if (dialogUploadFile != null)
                dialogUploadFile.cancel();
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }
        /**
         * Called from the worker thread, so it posts to the main thread before closing the upload
         * dialog and handing sendVideo to sendServer.
         */
        protected void uploadSuccess() {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    //发送到服务器
                    if (dialogUploadFile != null)
                        dialogUploadFile.cancel();
                    showProgressDialog("正在发送至服务器");
                    sendServer(null,sendVideo);
                }
            });
        }
        protected void flush() {
            HandlerUtil.post(flushRunnable);
        }
        /**
         * Builds a fresh request object for each attempt from the trimmed title and body, with an
         * empty cover list and the file from entry 0.
         */
        protected void uploadFile() {
            dialogUploadFile=new DialogUploadFile(mActivity,"上传视频","",false);
            sendVideo=new ShouYeSendVideo();
            sendVideo.images=new ArrayList<>();
            upVideoFile=new File(mediaArrayList.get(0).path);
            sendVideo.title=etTitle.getText().toString().trim();
            sendVideo.content=etInput.getText().toString().trim();

            beginUp();
        }

        /**
         * 上传视频和封面
         */
        private void beginUp(){
            // These checks run on the calling thread before the dialog is shown; if either fails,
            // nothing is uploaded.
            if(!upVideoFile.exists()){
                LogUtil.showToast("视频文件不存在");
                return;
            }
            if(upVideoFile.length()==0){
                LogUtil.showToast("视频文件是空的");
                return;
            }

            // Per-run state is reset because the helper instance is reused across attempts.
            successPro=0;
            allSuccessCount=100;
            imgEnd=false;
            videoEnd=false;

            if(!dialogUploadFile.isShowing()){
                dialogUploadFile.show();
            }
            dialogUploadFile.setVideoProbar(100);
            //子线程进行数据处理上传的逻辑
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Duration is stored in whole seconds; for example, 12345 ms becomes 12. A
                        // failure here stops the run before any network call.
                        sendVideo.duration=getVideoDuration(mediaArrayList.get(0).path)/1000;
                    } catch (RuntimeException e) {
                        HandlerUtil.post(() -> showUpErrorMsg("获取视频文件失败"));
                        return;
                    }
                    //获得上传token
                    BaseResponse<ModeUploadToken> baseResponse = UserService.getUploadToken();
                    String errorMsg = UserService.success(baseResponse, "网络错误");
                    if (errorMsg == null) {
                        String token = baseResponse.data.token;
                        httpHead = baseResponse.data.domain;
                        if(!httpHead.endsWith("/")){
                            httpHead=httpHead+"/";
                        }
                        // The video's first frame becomes the cover image. It is turned into bytes
                        // and then recycled to free its memory before the upload starts.
                        Bitmap firstBitmap=MultiMedia.getVideoFrame(upVideoFile.getAbsolutePath());
                        if(firstBitmap==null){
                            HandlerUtil.post(() -> dialogUploadFile.cancel());
                            LogUtil.showToast("获取视频文件失败");
                            return;
                        }
                        byte[] bytes=BitmapUtil.bitmapToArray(firstBitmap,true);
                        firstBitmap.recycle();
                        String imgPath = "video_" + System.currentTimeMillis();

                        //上传封面图片
                        QiNiuUtil.uploadFiles(bytes, QiNiuUtil.getSendVideoImgKey(CommonDataUtil.getLoginUUID(mActivity),imgPath,QiNiuUtil.getWHBuyFile(upVideoFile.getAbsolutePath())+".jpg"), token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                if(responseInfo.isOK()){
                                    LogUtil.printLogE("success=>",s);
                                    sendVideo.images.add(s);
                                    imgSuccess=true;
                                }else{
                                    imgSuccess=false;
                                }
                                imgEnd=true;
                            }
                        }, null);
                        // Blocks the worker thread in 100 ms steps until the cover callback sets
                        // imgEnd, so the video upload never starts before the cover result is
                        // known.
                        while (!imgEnd){
                            BackgroundThreadUtil.sleep(100);
                        }

                        if(!imgSuccess){
                            //图片上传失败
                            HandlerUtil.post(() -> dialogUploadFile.cancel());
                            LogUtil.showToast("上传失败,请检查网络");
                            return;
                        }
                        //上传视频文件
                        QiNiuUtil.uploadFiles(upVideoFile.getAbsolutePath(),QiNiuUtil.getSendVideoKey(CommonDataUtil.getLoginUUID(mActivity),upVideoFile.getName()), token, completionHandler, uploadOptions);

                        //等待视频结果完成
                        while (!videoEnd){
                            BackgroundThreadUtil.sleep(200);
                        }
                        if(!videoSuccess){
                            //视频上传失败
                            HandlerUtil.post(() -> dialogUploadFile.cancel());
                            LogUtil.showToast("上传失败,请检查网络");
                            return;
                        }
                        // The file size is recorded only after a successful upload, just before
                        // the send to the server.
                        sendVideo.bytes=upVideoFile.length();
                        uploadSuccess();
                    } else {
                        HandlerUtil.post(() -> showUpErrorMsg(errorMsg));
                    }
                }
            });
        }
    }


    /**
     * Uploads the selected images one at a time in list order on one worker thread and collects
     * each returned key into sendZixun.images. The run stops at the first failed file, and
     * sendServer is called only when all files succeed.
     */
    private class UpImageHelp {
        DialogUploadFile dialogUploadFile;
        ShouYeSendZixun sendZixun;


        /**
         * 当前成功的数量
         */
        private double successPro=0;

        /**
         * 总需要成功的数量
         */
        private double allSuccessCount=1;
        /**
         * Fraction from 0 to 1 of the file currently uploading, as reported by the progress
         * handler.
         */
        private double upProgress=0;
        /**
         * Index of the next file to send; only the completion handler advances it.
         */
        private int upIndex=0;
        /**
         * True when no upload is in flight, which lets the loop start the next file.
         */
        private volatile boolean upEnd=true;
        private volatile boolean upFailed=false;


        /**
         * Posted through flush, so the dialog is updated only on the main thread.
         */
        private Runnable flushRunnable=new Runnable() {
            @Override
            public void run() {
                int pro= (int) ((successPro+upProgress)*100/allSuccessCount);
                if(dialogUploadFile!=null) {
                    System.out.println(pro);
                    dialogUploadFile.setAllProbar(pro);
                }
            }
        };

        /**
         * 上传模式参数设计
         */
        UploadOptions uploadOptions=new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // Written from the SDK callback; every report posts a redraw with the current
                // file's fraction added to the finished count.
                upProgress=v;
                flush();
            }
        }, null);

        /**
         * 上传结果的处理
         */
        UpCompletionHandler completionHandler=new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // successPro counts finished files, ok or failed, and is the whole-file part of
                // the overall percentage; upProgress is reset because the next file starts from
                // zero. Example: 3 images, first done and second at 0.5 gives (1+0.5)*100/3 = 50.
                // Only successful keys are kept; a failed file stops the upload.
                if(info.isOK()){
                    LogUtil.printLogE("success=>",key);
                    sendZixun.images.add(key);
                }else{
                    upFailed=true;
                }
                successPro+=1;
                upProgress=0;
                upIndex++;
                upEnd=true;
                flush();
            }
        };


        protected void showUpErrorMsg(final String msg) {
            if (dialogUploadFile != null)
                dialogUploadFile.cancel();
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }
        protected void uploadSuccess() {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    //发送到服务器
                    if (dialogUploadFile != null)
                        dialogUploadFile.cancel();
                    showProgressDialog("正在发送至服务器");
                    sendServer(sendZixun,null);
                }
            });
        }

        protected void flush() {
            HandlerUtil.post(flushRunnable);
        }

        /**
         * Labels which image is uploading; for example, after one file has finished, successPro is
         * 1, so the text shows image 2 of allSuccessCount.
         */
        private Runnable runnable=new Runnable() {
            @Override
            public void run() {
                int index= (int) successPro;
                dialogUploadFile.setAllText("正在上传第"+(index+1)+"张图片,共"+(int)allSuccessCount+"张");
            }
        };

        /**
         * 开始上传图片
         */
        private void uploadImage(){
            // A fresh request object is built on each attempt, so keys from an earlier failed run
            // are not carried over.
            sendZixun=new ShouYeSendZixun();
            sendZixun.title=etTitle.getText().toString().trim();
            sendZixun.content=etInput.getText().toString().trim();
            sendZixun.images=new ArrayList<>();
            dialogUploadFile=new DialogUploadFile(mActivity,"上传图片","图片正在上传中,请耐心等待",false);
            upload();
        }

        /**
         * allSuccessCount becomes the file count, the denominator of the percentage, and the
         * counters are reset because the helper is reused. The dialog is shown on the caller's
         * thread before the worker starts.
         */
        private void upload(){
            allSuccessCount=mediaArrayList.size();
            successPro=0;
            upIndex=0;
            dialogUploadFile.show();
            //子线程进行数据处理上传的逻辑
            upEnd=true;
            upFailed=false;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    //获得上传token
                    BaseResponse<ModeUploadToken> baseResponse = UserService.getUploadToken();
                    String errorMsg = UserService.success(baseResponse, "网络错误");
                    if (errorMsg == null) {
                        String token =baseResponse.data.token;
                        // Loop ends once every entry has produced a completion callback, or one
                        // has failed; upEnd gates one upload in flight at a time, and upIndex is
                        // advanced by the completion handler, not here.
                        while (upIndex<mediaArrayList.size() && !upFailed){
                            // upEnd starts true so the first file goes out without waiting; it is
                            // set back to false right before the call so the next pass sleeps until
                            // completionHandler flips it.
                            if(upEnd) {
                                MultiMedia media = mediaArrayList.get(upIndex);
                                upProgress=0;
                                HandlerUtil.post(runnable);
                                upEnd = false;
                                // Each image key is built from the login UUID, the file path and
                                // getWHBuyFile's result plus ".jpg", and every file shares the
                                // token fetched once above.
                                QiNiuUtil.uploadFiles(media.path, QiNiuUtil.getSendImageKey(CommonDataUtil.getLoginUUID(mActivity), media.path, QiNiuUtil.getWHBuyFile(media.path) + ".jpg"), token, completionHandler, uploadOptions);
                            }else{
                                BackgroundThreadUtil.sleep(100);
                            }
                        }
                        // After a failure, any keys already collected stay only in this sendZixun,
                        // which the next attempt replaces.
                        if(upFailed){
                            HandlerUtil.post(() -> showUpErrorMsg("上传失败,请检查网络"));
                            return;
                        }
                        // Reached only when every file has completed and none reported failure.
                        uploadSuccess();
                    } else {
                        HandlerUtil.post(() -> showUpErrorMsg(errorMsg));
                    }
                }
            });
        }
    }

    public float getSize(long size) {
        // Converts a byte count to megabytes; for example, 5,242,880 bytes gives 5.0.
        return size/1024f/1024f;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached media list that the media overload of open stored, so the cache does
        // not keep it after the screen is gone.
        if(fromDataKey!=null){
            MemCacheUtil.removeData(fromDataKey);
        }
    }

    private boolean isVideo(MultiMedia media) {
        // Uses mediaType 3 as the video marker; showImages, showSelectInfo and send branch on this
        // check.
        return media.mediaType==3;
    }
}
