/*
 * Lets a logged-in user publish a shared web link with a caption. open packs the link text and URL
 * into the intent, and initView reads them into the shared ShouYeSendZixun. initView also builds
 * the title bar, the label picker and the preview row. Pressing the right title button gathers
 * caption, visibility and tags into that same object, and sendServer posts it off the main thread.
 * The result is reported back on the main thread, and the screen closes on success.
 */
package com.lanrazo.new_pedicure.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseFragment;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiLabelHelp;
import com.lanrazo.new_pedicure.activity.imgselect.MediaTitle;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;

public class ShareWebSendAct extends BaseActHelp {

    EditText etInput;

    MediaTitle mediaTitle;

    /**
     * One listener serves both title-bar controls: the left image goes back, and the right text
     * hides the keyboard, then sends only when LoginUserData.isLogin(mActivity, true) reports a
     * logged-in user.
     */
    private final OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == mediaTitle.imgLeft) {
                back();
            } else if (v == mediaTitle.tvRight) {
                hideInput();

                if (LoginUserData.isLogin(mActivity, true)) {
                    send();
                }
            }
        }
    };


    /**
     * The request body is filled in two stages: content and url in initView, then title,
     * visibility and tags in send, so send must run after initView.
     */
    ShouYeSendZixun sendZixun = new ShouYeSendZixun();

    private void back() {

        mActivity.onBackPressed();
    }

    private DongtaiLabelHelp dongtaiLabelHelp;


    /**
     * The extra keys "text" and "url" must match the ones initView reads back.
     */
    public static void open(Activity context, String content, String weburl) {
        Intent data = new Intent();
        data.putExtra("text", content);
        data.putExtra("url", weburl);

        BaseAct.open(context, ShareWebSendAct.class, data);
    }

    private void send() {
        // The caption is trimmed, so input made only of spaces is sent as an empty title.
        sendZixun.title = etInput.getText().toString().trim();
        sendZixun.visibility = dongtaiLabelHelp.visible;
        sendZixun.tags = dongtaiLabelHelp.selectTags;

        sendServer(sendZixun);
    }

    private void sendServer(ShouYeSendZixun zixun) {
        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                // If the request returns in under maxWaitMsec, the thread sleeps a further full
                // second rather than only the remainder. For example, a 300 ms reply keeps the
                // dialog up for about 1300 ms, while a 1500 ms reply adds no wait.
                final long start = System.currentTimeMillis();
                final BaseResponse req = ZixunService.sendShouyeZixunWeb(zixun);
                final int maxWaitMsec = 1000; //最短等待时间
                if (System.currentTimeMillis() - start < maxWaitMsec) {
                    BackgroundThreadUtil.sleep(1000);
                }
                HandlerUtil.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        // A null result means success; otherwise the returned text is shown as a
                        // toast and the screen stays open, so the user can press send again.
                        String errMsg = AbstractService.success(req, "网络错误");
                        if (errMsg != null) {
                            LogUtil.showToast(errMsg);
                        } else {
                            LogUtil.showToast("发送成功");
                            finish();
                            // After finish, a "Msg_send_success" request is posted through
                            // HandlerUtil for whatever handles that message.
                            HandlerUtil.sendRequest("Msg_send_success");
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_zixun_fabu_web;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        BaseAct.setBlackStateFont(mActivity);

        etInput = findViewById(R.id.zixun_fabu_et_input);
        etInput.setMovementMethod(ScrollingMovementMethod.getInstance());

        mediaTitle = new MediaTitle(mActivity);
        mediaTitle.tvTitle.setText("分享内容");
        mediaTitle = new MediaTitle(mActivity);
        mediaTitle.tvRight.setText("发表");
        UmengHelp.event(mActivity, "分享内容");

        mediaTitle.tvTitle.setTextColor(getResources().getColor(R.color.txt_black));
        mediaTitle.imgLeft.setOnClickListener(delayed);
        mediaTitle.tvRight.setOnClickListener(delayed);

        // The label fragment supplies the visible and selectTags values that send reads, so it is
        // created here, before any send can happen.
        dongtaiLabelHelp = new DongtaiLabelHelp(mActivity);
        BaseFragment.show(mActivity, R.id.zixun_fabu_label_framelayout, dongtaiLabelHelp);

        String content = getIntent().getStringExtra("text");
        sendZixun.content = content;
        String url = sendZixun.url = getIntent().getStringExtra("url");

        TextView tvWeb = findViewById(R.id.web_title);
        tvWeb.setText(content);
        // Tapping the preview opens the shared url in the web module, with the content text as its
        // title.
        tvWeb.setOnClickListener(v -> {
            WebModuleHelp.getInstance().open(mActivity, url, content);
        });
    }

}
