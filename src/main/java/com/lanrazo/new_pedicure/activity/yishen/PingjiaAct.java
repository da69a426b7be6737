/*
 * Screen for writing or viewing a review of one order, opened with the order id and an isSee flag
 * in the Intent. initView wires the views and closes at once without an id, then asks the server
 * on a background thread whether the order can be reviewed. The answer, applied through
 * HandlerUtil.post, may lock the form, prefill an earlier comment and score, or show a message
 * whose button closes the screen. Sending posts the trimmed text and the first bar's stars the
 * same way and closes on success.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.ModePingjiaCheckRes;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.ChatService;

public class PingjiaAct extends ProjBaseActivity{

    EditText etInput;
    TextView tvCount;
    View vSend;
    RatingBar ratingBar;
    RatingBar ratingBar2;
    private String id;
    /**
     * True in view-only mode: the input controls are hidden and the "already reviewed" dialog is
     * suppressed.
     */
    private boolean isSee=false;

    public static final void open(Activity activity, String appOrderId) {
        open(activity, appOrderId, false);
    }
    public static final void open(Activity activity, String appOrderId, boolean isSee) {
        Intent it = new Intent();
        it.putExtra("id", appOrderId);
        it.putExtra("isSee", isSee);
        BaseAct.open(activity, PingjiaAct.class, it);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.wenzheng_pingjia_layout;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("服务评价");
        UmengHelp.event(mActivity, "服务评价");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v->{
            finish();
        });

        etInput = findViewById(R.id.wenzheng_pingjia_edittext);
        tvCount = findViewById(R.id.wenzheng_pingjia_tvcount);
        vSend = findViewById(R.id.wenzheng_pingjia_send);
        ratingBar = findViewById(R.id.wenzheng_pingjia_bar);
        // Both bars start at five stars; send reads only ratingBar, while ratingBar2 is made
        // visible only in view mode.
        ratingBar.setRating(5);
        ratingBar2 = findViewById(R.id.wenzheng_pingjia_bar2);
        ratingBar2.setRating(5);
        etInput.addTextChangedListener(new TextWatcherHelp() {
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 300, e.g. 12 characters read 12/300.
                tvCount.setText(s.length()+"/300");
            }
        });
        vSend.setOnClickListener(v->{
            send();
        });

        // The id must be set before checkPingjia, whose background task reads this field; without
        // an id there is nothing to review, so the screen closes.
        id = getIntent().getStringExtra("id");
        if(id==null) {
            finish();
            return;
        }
        isSee = getIntent().getBooleanExtra("isSee", false);
        checkPingjia();
        if(isSee) {
            tvCount.setVisibility(View.GONE);
            vSend.setVisibility(View.GONE);
            etInput.setEnabled(false);
            ratingBar.setVisibility(View.GONE);
            ratingBar2.setVisibility(View.VISIBLE);
        }
    }

    private void checkPingjia() {
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ModePingjiaCheckRes> response = ChatService.checkPingjia(id);
            HandlerUtil.post(()->{
                if(response!=null&&response.data!=null) {
                    // state 1 means a review already exists; the form is locked in both modes, and
                    // only the writing mode also gets the closing dialog.
                    if(response.data.state==1) {//已经评价过了
                        tvCount.setVisibility(View.GONE);
                        vSend.setVisibility(View.GONE);
                        etInput.setEnabled(false);
                        if(!isSee) {
                            showDialogMsg("您已经评价过了");
                        }
                    }else if(response.data.status==-1){
                        showDialogMsg("该订单已关闭");
                    }else if(response.data.status == 0
                            || response.data.status == 1
                            || response.data.status == 2){
                        showDialogMsg("该订单尚未结束");
                    }
                    // Prefills whenever a comment exists, whatever the state; the score is cast to
                    // int, so 4.5 would show as 4 stars.
                    if(StringUtil.notNull(response.data.comment)){
                        etInput.setText(response.data.comment);
                        ratingBar.setRating((int)response.data.score);
                        ratingBar2.setRating((int)response.data.score);
                    }
                }
            });
        });
    }

    private void send() {
        String text = etInput.getText().toString().trim();
        // The rating comes from the editable bar, not from ratingBar2.
        float star = ratingBar.getRating();
        // Text was trimmed, so whitespace-only input counts as empty and is rejected with a toast.
        if (text.length()<1) {
            LogUtil.showToast("请输入评价内容");
        }else{
            //调用接口
            BackgroundThreadUtil.execute(()->{
                BaseResponse<Object> response = ChatService.zixunPingjia(id, text, star);
                HandlerUtil.post(()->{
                    // errcode 0 means the review was accepted; only then does the screen close, so
                    // on failure the typed text stays for another try.
                    if(response.errcode==0) {
                        LogUtil.showToast("评论已提交");
                        finish();
                    }else{
                        LogUtil.showToast("评论提交失败");
                    }
                });
            });
        }
    }

    /**
     * Shows a centred message with one confirm button that finishes the activity, so every
     * caller's message ends this screen.
     */
    private void showDialogMsg(String msg) {
        MessageDialogUtil.showMessageCenter(mActivity, msg, "确定", null, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                finish();
            }
        });
    }
}
