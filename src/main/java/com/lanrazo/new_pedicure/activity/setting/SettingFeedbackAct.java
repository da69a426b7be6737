/*
 * Collects a feedback title and text, optionally with selected images or one video, and submits
 * it. With no media, send goes straight to sendFeedback. With media, send calls upload:
 * recodeImage, recodeVideo or upload itself add image byte arrays or video file paths to upList
 * under syncObj, while a background loop fetches an upload token and sends one item at a time to
 * Qiniu storage. The completion handler counts finished items and stores the keys of successful
 * uploads in feedBackMode, and once every selected item is counted, sendFeedback posts the form.
 * flush merges per-file progress and the finished count into one bar on the upload dialog.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.FeedBackMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.VideoUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.rentarex.UserService;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import com.calrano.ImageLoader;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

import videocompress.VideoCompressListener;

/**
 * 客服反馈页面
 */
public class SettingFeedbackAct extends ProjBaseActivity {
    /**
     * Key passed to the media selector and used to register the redraw callback in initView, so
     * the thumbnails refresh when that callback fires.
     */
    private static final String key_select_feedback="key_select_feedback";

    EditText ettitle,etconText;
    View vSend;
    View v1,v2,v3;
    View vVideo1;
    ImageView iv1,iv2,iv3;
    ImageView ivdel1,ivdel2,ivdel3;
    /**
     * Media chosen in the selector, either images or a single video; isVideo decides which by
     * looking only at the first entry.
     */
    ArrayList<MultiMedia> selectList;
    BottomSelectDialog sexSelectDialog;
    /**
     * Labels for the bottom dialog: index 0 opens the image picker, any other index opens the
     * video picker.
     */
    String [ ] sexItems = new String[]{"图片","视频"};
    /**
     * Queue between the producers and the upload loop, holding byte arrays for images and file
     * path strings for video; every access holds syncObj.
     */
    LinkedList<Object> upList;
    private final Object syncObj = new Object();
    /**
     * Total progress units, 100 per selected item, set in upload: for 3 images it is 300.
     */
    private float allSuccessCount;
    /**
     * Percent of the upload in flight, written by the progress handler and reset to 0 when an item
     * is taken from the queue or completes.
     */
    private int successCount;
    /**
     * Items finished, whether uploaded, rejected by the server or dropped because the image could
     * not be decoded; the upload loop ends when this reaches selectList.size().
     */
    private int upOverCount;
    private String domain;
    FeedBackMode feedBackMode;
    /**
     * The progress handler turns the fraction 0..1 into a whole percent and posts a redraw only
     * when that percent changes; lastProgress belongs to this one handler, so it carries over from
     * one file to the next.
     */
    UploadOptions uploadOptions=new UploadOptions(null,null,false,new UpProgressHandler(){

        int lastProgress=-1;
        @Override
        public void progress(String key, double percent) {
            int pro= (int) (percent*100);
            if(lastProgress!=pro){
                successCount=pro;
                HandlerUtil.post(flushRunnable);
            }
            lastProgress=pro;
        }
    },null);

    DialogUploadFile dialogUploadFile;
    /**
     * Background threads and upload callbacks post this, so the dialog is redrawn on the main
     * thread.
     */
    Runnable flushRunnable=new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };
    /**
     * Combines finished items and the current file's percent into one overall percent: with 3
     * images, one done and the second at 50, sucCnt is 150 and 150*100/300 gives 50.
     */
    private void flush(){
        int sucCnt=upOverCount*100+successCount;
        int alSucCnt= (int) (sucCnt *100/allSuccessCount);
        dialogUploadFile.setAllProbar(alSucCnt);
    }

    /**
     * Media type 3 on the first entry marks the selection as video; an empty list counts as
     * images.
     */
    private boolean isVideo(){
        return selectList.size()>0 && selectList.get(0).mediaType==3;
    }

    // 压缩图片，转成byte，等待上传
    private void recodeImage(){
        // Decodes each selected image sampled against 800x800, converts it to bytes and queues it.
        // A decode or conversion failure counts the item as finished at once, so the upload loop
        // still reaches its total.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                 for(MultiMedia mm:selectList){
                     Bitmap bitmap= BitmapUtil.decodeSampledBitmapFromFile(mm.path,800,800);
                     if(bitmap==null){
                         synchronized (syncObj){
                             upOverCount++;
                             HandlerUtil.post(flushRunnable);
                         }
                         continue;
                     }
                     byte[] bt=BitmapUtil.bitmapToArray(bitmap,true);
                    if(bt==null){
                        synchronized (syncObj){
                            upOverCount++;
                            HandlerUtil.post(flushRunnable);
                        }
                        continue;
                    }
                    synchronized (syncObj){
                        upList.add(bt);
                    }
                 }
            }
        });
    }

    // 压缩视频
    private void recodeVideo(){
        // Compresses the single selected video into a temp file in DCIM, deleting any leftover
        // file first. The upload loop keeps polling until one of the callbacks below queues a
        // path.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final MultiMedia mm=selectList.get(0);
                // 压缩后的临时文件
                String path=mm.path;
                final String out= FileUtil.getDCIM(mActivity)+"temp_compre.mp4";
                File file=new File(out);
                if(file.exists())
                    file.delete();

                VideoUtil.compressVideoResouce(mActivity, path, out, 800, 800, 3, new VideoCompressListener() {
                    int lastProgress=-1;
                    @Override
                    public void onProgressUpdate(float v) {
                        int pro=(int)(v*100);
                        if(lastProgress!=pro){
                            // The compression bar is only updated when the whole percent changes.
                            dialogUploadFile.setVideoProbar(pro);
                        }
                        lastProgress=pro;
                    }
                    @Override
                    public void onSaveVideoSuccess(String s) {
                        synchronized (syncObj){
                            // On success the compressed output file is queued.
                            upList.add(out);
                        }
                    }
                    @Override
                    public void onSaveVideoCanceled() {
                        // On cancel, the bar is filled and the original uncompressed file is
                        // queued, so the upload still goes ahead.
                        dialogUploadFile.setVideoProbar(100);
                        synchronized (syncObj){
                            upList.add(mm.path);
                        }
                    }
                    @Override
                    public void onSaveVideoFailed(int i) {
                        // On failure, the same fallback applies: the bar is filled and the
                        // original file is queued.
                        dialogUploadFile.setVideoProbar(100);
                        synchronized (syncObj){
                            upList.add(mm.path);
                        }
                    }
                });
            }
        });
    }

    // 开始上传流程，获取token，上传，发布成功
    private void send(){
        // Content must be non-empty after trimming, otherwise a toast is shown and nothing
        // happens; an empty title is sent as null.
        hideInput();
        String title=ettitle.getText().toString().trim();
        String conText=etconText.getText().toString().trim();
        if(conText.length()==0){
            LogUtil.showToast("内容不能为空");
            return;
        }
        if(title.length()==0)
            title=null;

        feedBackMode=new FeedBackMode();
        feedBackMode.title=title;
        feedBackMode.content=conText;

        // The key list is only created when media is attached, and the completion handler adds to
        // it; type is 1 for video and 0 for images.
        if(selectList!=null && selectList.size()>0){
            feedBackMode.key=new ArrayList<>();
            boolean video=isVideo();
            if(video){
                feedBackMode.type=1;
            }else{
                feedBackMode.type=0;
            }
            upload();
        }else{
            sendFeedback();
        }
    }

    // 只发布反馈
    private void sendFeedback(){
        // Submits feedBackMode on a background thread. A non-null message from
        // AbstractService.success is shown as an error and the page stays open; null means success
        // and the page closes.
        showProgressDialog("正在提交反馈");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                long time=System.currentTimeMillis();
                final String msg= AbstractService.success(UserService.feedback(feedBackMode),"网络错误",false);
                // If the request returned within 1.5 s, the thread sleeps a further full 1.5 s, so
                // the progress dialog stays up between 1.5 and 3 s on a fast reply.
                if(System.currentTimeMillis()-time<1500){
                    BackgroundThreadUtil.sleep(1500);
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if(msg!=null){
                            LogUtil.showToast(msg);
                            return;
                        }
                        LogUtil.showToast("提交成功");
                        finish();
                    }
                });
            }
        });
    }

    // 上传
    private void upload(){
        // Decides whether to compress, shows the upload dialog, starts the producer for the
        // selected media, then runs the upload loop on another thread.
        final boolean video=isVideo();
        final MultiMedia mm=selectList.get(0);

        final boolean vCompare;
        // 视频大于15mb，判断是否可以压缩，超过300kb每秒就压缩
        if(video && getSize(mm.size)>=15){
            int sec=(int)(mm.duration/1000);
            int k=(int)(mm.size/1000);
            long set=300*sec;
            vCompare=k>set;
        }else{
            vCompare=false;
        }
        String tag="上传图片";
        String tips="图片正在上传中,请耐心等待";
        if(video){
            tag="上传视频";
            if(vCompare){
                tips="视频文件较大,压缩和上传都需要较长时间,请耐心等待";
            }else{
                tips="上传视频需要的时间较长,请耐心等待";
            }
        }
        // The dialog must exist before any producer starts, because the video callbacks and flush
        // write to it; it cannot be dismissed by the user.
        dialogUploadFile=new DialogUploadFile(mActivity,tag,tips,vCompare);
        dialogUploadFile.setCancelable(false);
        // Counters are reset for this run; upEnd starts true so the loop may take the first queued
        // item.
        allSuccessCount=selectList.size()*100;
        successCount=0;
        upOverCount=0;
        upEnd=true;
        dialogUploadFile.show();

        upList=new LinkedList<>();
        if(video){
            if(vCompare){
                // 视频需要压缩
                recodeVideo();
            }else{
                // 不用压缩
               upList.add(mm.path);
            }
        }else{
            recodeImage();
        }
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A null response, non-zero errcode or missing token stops the run: the server's
                // errmsg, or a network error message, is shown and nothing is uploaded.
                BaseResponse<ModeUploadToken> base=CommModuleService.getUploadToken();
                if(base!=null && base.errcode==0 && base.data!=null && base.data.token!=null){
                    String token=base.data.token;
                    // The domain is normalised to end with a slash.
                    domain=base.data.domain;
                    if(!domain.endsWith("/"))
                        domain=domain+"/";
                    while(true){
                        // The exit check comes before taking new work, so once every item is
                        // counted as finished the form is submitted with whatever keys succeeded.
                        if(upOverCount>=selectList.size()){
                            uploadSuccess();
                            return;
                        }
                        // Only one upload runs at a time: upEnd is cleared here and set again by
                        // completionHandler. While an upload is busy or the queue is empty, the
                        // loop sleeps 500 ms and checks again.
                        if(upEnd){
                            Object obj=null;
                            synchronized (syncObj){
                                if(upList.size()>0){
                                    obj=upList.removeFirst();
                                    successCount=0;
                                }
                            }
                            if(obj!=null){
                                upEnd=false;
                                // 开始上传七牛云
                                if(obj instanceof String){
                                    String imgPath=(String) obj;
                                    String qiniuPath= QiNiuUtil.getFeedbackVideoKey(LoginUserData.getLoginUUID(mActivity),System.currentTimeMillis()+"");
                                    QiNiuUtil.uploadFiles(imgPath,qiniuPath,token,completionHandler,uploadOptions);
                                }else{
                                    byte[] bt=(byte[])obj;
                                    String qiniuPath=QiNiuUtil.getFeedbackImageKey(LoginUserData.getLoginUUID(mActivity),System.currentTimeMillis()+"",".jpg");
                                    QiNiuUtil.uploadFiles(bt,qiniuPath,token,completionHandler,uploadOptions);
                                }
                            }else{
                                BackgroundThreadUtil.sleep(500);
                            }
                        }else{
                            BackgroundThreadUtil.sleep(500);
                        }
                    }
                }else{
                    String errmsg="网络错误";
                    if(base!=null && base.errmsg!=null)
                        errmsg=base.errmsg;
                    showUpErrorMsg(errmsg);
                }
            }
        });
    }

    /**
     * Posted to the main thread, it closes the upload dialog and then submits the feedback.
     */
    private void uploadSuccess(){
        // 上传成功。提交反馈
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                dialogUploadFile.cancel();
                sendFeedback();
            }
        });
    }

    /**
     * Runs once per uploaded item, success or not: it frees the loop, counts the item finished,
     * resets the per-file percent and redraws. Only OK responses add their key, so a failed file
     * is left out of the feedback rather than stopping it.
     */
    UpCompletionHandler completionHandler=new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            upEnd=true;
            synchronized (syncObj){
                upOverCount++;
            }
            successCount=0;
            HandlerUtil.post(flushRunnable);
            if(info.isOK()) {
                feedBackMode.key.add(key);
            }
        }
    };

    /**
     * True while no upload is in flight; written by the upload loop and by the completion handler
     * on different threads.
     */
    boolean upEnd=false;
    /**
     * Closes the upload dialog and shows msg in a centred message dialog; called when fetching the
     * upload token fails.
     */
    private void showUpErrorMsg(String msg){
        dialogUploadFile.cancel();
        MessageDialogUtil.showMessageCenter(mActivity,msg);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_setting_feedback;
    }

    @Override
    public void initView() {
        // selectList is created here, so every method that reads it relies on initView having run
        // first.
        super.initView();

        ettitle=(EditText)findViewById(R.id.feedback_title);
        etconText=(EditText)findViewById(R.id.feedback_text);
        final TextView tvTextchange=(TextView)findViewById(R.id.feedback_textlen);
        etconText.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 150; this watcher only displays the count.
                tvTextchange.setText(s.length()+"/150");
            }
        });
        helpTitleView.textViewTitle.setText("意见反馈");
        UmengHelp.event(mActivity,"意见反馈");
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
        vSend=findViewById(R.id.feedback_send);
        v1=findViewById(R.id.feedback_add1);
        v2=findViewById(R.id.feedback_add2);
        v3=findViewById(R.id.feedback_add3);
        vVideo1=findViewById(R.id.feedback_add1_img_v);
        iv1=(ImageView)findViewById(R.id.feedback_add1_img);
        iv2=(ImageView)findViewById(R.id.feedback_add2_img);
        iv3=(ImageView)findViewById(R.id.feedback_add3_img);
        ivdel1=(ImageView)findViewById(R.id.feedback_add1_del);
        ivdel2=(ImageView)findViewById(R.id.feedback_add2_del);
        ivdel3=(ImageView)findViewById(R.id.feedback_add3_del);
        iv1.setOnClickListener(onClickListener);
        iv2.setOnClickListener(onClickListener);
        iv3.setOnClickListener(onClickListener);
        ivdel1.setOnClickListener(onClickListener);
        ivdel2.setOnClickListener(onClickListener);
        ivdel3.setOnClickListener(onClickListener);
        vSend.setOnClickListener(onClickListener);
        selectList=new ArrayList<>();
        // setImageView runs whenever the callback for key_select_feedback fires, which is the key
        // handed to the selector in showImage and showVideo.
        HandlerUtil.regCallback(handlerMsgKey, key_select_feedback, new Runnable() {
            @Override
            public void run() {
                setImageView();
            }
        });
    }

    /**
     * Tapping any slot reopens the picker for the type already chosen, so images and a video are
     * never mixed; with nothing selected the user picks a type first.
     */
    public void goSelect(){
        if(selectList.size()>0){
            if(isVideo()){
                showVideo();
            }else{
                showImage();
            }
        }else{
            showSelectDialog();
        }
    }

    public void showSelectDialog(){
        // The dialog is created once and reused on later taps.
        if(sexSelectDialog==null){
            sexSelectDialog=new BottomSelectDialog(mActivity,new BottomSelectDialog.OnItemSelect(){
                @Override
                public void select(int index) {
                    if(index==0){
                        showImage();
                    }else{
                        showVideo();
                    }
                }
            });
            sexSelectDialog.setTitle(null);
        }
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }

    // 选择图片
    public void showImage(){
        // Image picker with 3 passed to multi-select, a camera option and a size range of 20 MiB
        // and 2 KiB; it receives selectList itself, so earlier picks carry over.
        MultiImageSelectorBuilder.create(selectList,key_select_feedback).setMultiSelect(3).setMediaSizeRange(20*1024*1024,2*1024).showCamera(true).start(mActivity);
    }
    // 选择视频
    public void showVideo(){
        // Video picker in single-select mode, passing a size range of 300 MiB and 100 KiB and a
        // time range of 60*60*100 and 2000.
        MultiImageSelectorBuilder.create(selectList,key_select_feedback).setSingleSelect().setMediaSizeRange(300*1024*1024,100*1024).setVideoTimeRange(60*60*100,2000).start(mActivity);
    }

    // 获取大小。M
    public float getSize(long son){
        // Converts bytes to MiB: 15,728,640 bytes gives 15.0.
        return son/1024f/1024f;
    }
    // 设置界面为默认图片，size位小于数量，有图片
    public void initDefaultImage(int size,boolean hideV){
        // Resets every slot at index size or above to the add icon and hides its delete button,
        // and always hides the video marker. Slot 3's frame is hidden when size<2 and slot 2's
        // when size<1, leaving only the next free slot visible; hideV also hides the frame of the
        // first empty slot.
        vVideo1.setVisibility(View.GONE);
        if(size<3){
            setDefaultImage(iv3);
            ivdel3.setVisibility(View.GONE);
            if(hideV)
                v3.setVisibility(View.GONE);
        }
        if(size<2){
            setDefaultImage(iv2);
            ivdel2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
            if(hideV)
                v2.setVisibility(View.GONE);
        }
        if(size<1){
            setDefaultImage(iv1);
            ivdel1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
        }
    }

    public void setDefaultImage(ImageView iv){
        iv.setImageResource(R.mipmap.img_zixun_add);
    }

    /**
     * Clears all slots, then fills them from selectList. A video fills slot 1 and shows the
     * marker. Images fill slots in order, and each filled slot reveals the next one as an add
     * slot; each delete button carries its MultiMedia as its tag.
     */
    private void setImageView(){
        initDefaultImage(0,false);
        int count=selectList.size();
        if(count>0){
            if(isVideo()){
                vVideo1.setVisibility(View.VISIBLE);
                ImageLoader.display("file://"+selectList.get(0).path,iv1);
                ivdel1.setTag(selectList.get(0));
                ivdel1.setVisibility(View.VISIBLE);
            }else{
                // 有选择图片,显示第一个
                ImageLoader.display("file://"+selectList.get(0).path,iv1);
                ivdel1.setTag(selectList.get(0));
                ivdel1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                // 显示2——3个
                if(count>=2){
                    ImageLoader.display("file://"+selectList.get(1).path,iv2);
                    ivdel2.setTag(selectList.get(1));
                    ivdel2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                }
                // 显示3个
                if(count>=3){
                    ImageLoader.display("file://"+selectList.get(2).path,iv3);
                    ivdel3.setTag(selectList.get(2));
                    ivdel3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    OnClickDelayed onClickListener=new OnClickDelayed() {
        @Override
        public void click(View v) {
            // Thumbnail taps open the picker, delete buttons remove their tagged item and redraw,
            // the title's left image closes the page, and the send view starts submission.
            if(v==iv1 || v==iv2 || v==iv3){
                hideInput();
                goSelect();
            }else if(v==ivdel1 || v==ivdel2 ||v==ivdel3){
                hideInput();
                // 根据mm删除list
                MultiMedia mm=(MultiMedia)v.getTag();
                if(mm!=null){
                    selectList.remove(mm);
                    setImageView();
                }
            }else if(v==helpTitleView.imageViewTitleLeft){
                finish();
            }else if(v==vSend){
                send();
            }
        }
    };

}
