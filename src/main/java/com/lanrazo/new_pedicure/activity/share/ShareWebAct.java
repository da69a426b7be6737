/*
 * Receives text shared from other apps, splits it into a ModeWebUrl title and link, and lets the
 * user open the link, send the text to chat contacts, or post it to the feed. onIntentData stores
 * the mode as JSON in shared preferences and sends msg_share_weburl. When the screen starts, check
 * reads and clears that mode, and the buttons use the loaded shareMode.
 */
package com.lanrazo.new_pedicure.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.AppIntroActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.chat.SelectChatAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiSendAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ShareWebAct extends ProjBaseActivity {


    public static final String msg_share_weburl = "msg_share_weburl";
    /**
     * Ignores repeated open calls for two seconds after a launch.
     */
    private static boolean isGoShareWebAct = false;

    public static void open(Context context) {
        if (isGoShareWebAct) {
            return;
        }
        isGoShareWebAct = true;
        BaseAct.open(context, ShareWebAct.class);

        HandlerUtil.postDelayed(() -> isGoShareWebAct = false, 2000);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.share_text_layout;
    }

    TextView tvTitle;

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.web_title);
        // If AppIntroActivity.isRead is false, the stored text is left in place and the screen
        // closes.
        if (!AppIntroActivity.isRead(mActivity)) {
            finish();
        } else {
            check();
        }

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        helpTitleView.setTitle("分享");

        UmengHelp.event(mActivity, "分享");
        findViewById(R.id.web_click).setOnClickListener(v -> {
            // The buttons read shareMode, which check assigns; opening the link passes getText as
            // the page title.
            if (shareMode.getUrl() != null) {
                WebModuleHelp.getInstance().open(mActivity, shareMode.getUrl(), shareMode.getText());
            }
        });
        findViewById(R.id.image_share_haoyou).setOnClickListener(v -> {
            SelectChatAct.open(mActivity, new UserSelectListener() {
                @Override
                public void select(ArrayList<CharBaseSelectMode> selectFriendModes) {
                    // The chat gets toString, with title and url on separate lines, as one text
                    // message; the toast and finish follow right after the send.
                    RongHelp.sendMessage(selectFriendModes, TextMessage.obtain(shareMode.toString()));
                    LogUtil.showToast("已发送");
                    finish();
                }
            });
        });

        findViewById(R.id.image_share_dongtai).setOnClickListener(v -> {
            // With a link, the web-share composer gets the text and the link separately; without
            // one, the feed editor gets the plain toString text.
            if (shareMode.getUrl() != null) {
                ShareWebSendAct.open(mActivity, shareMode.getText(), shareMode.getUrl());
                finish();
            } else {
                DongtaiSendAct.open(mActivity, "", shareMode.toString(), false);
                finish();
            }
        });
    }


    ModeWebUrl shareMode;

    private void check() {
        // Reading and then clearing uses the stored share once; a later start with no new share
        // shows a toast and closes.
        shareMode = getSaveShareWebMode(mActivity);
        clear(mActivity);
        if (shareMode != null) {
            tvTitle.setText(shareMode.getText());
            // The link preview image is hidden when neither field starts with http.
            if (shareMode.getUrl() == null) {
                findViewById(R.id.web_img).setVisibility(View.GONE);
            }
            showProgressDialog("");
            Handler handler = new Handler(Looper.getMainLooper());
            // The progress dialog is hidden after two seconds only when LoginUserData.isLogin
            // returns true.
            handler.postDelayed(() -> {
                if (LoginUserData.isLogin(mActivity, true)) {
                    hideProgressDialog();
                }
            }, 2000);
        } else {
            LogUtil.showToast("分享内容不存在");
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // On return to the screen, if content is loaded and isLogin(false) is true, a loading
        // dialog shows for five seconds; otherwise the stored share is cleared and the screen
        // closes.
        if (shareMode != null) {
            if (LoginUserData.isLogin(mActivity, false)) {
                showProgressDialog("正在加载数据");
                HandlerUtil.postDelayed(() -> hideProgressDialog(), 5000);
            } else {
                clear(mActivity);
                finish();
            }
        } else {
            LogUtil.showToast("分享内容不存在");
            finish();
        }
    }

    public static void saveShareWebMode(Context context, ModeWebUrl mode) {
        SharedPreferencesUtil.save(context, "save_share_webdata", GsonUtil.objectToJson(mode));
    }

    /**
     * Returns null after clear or when nothing was stored; otherwise parses the JSON back into a
     * ModeWebUrl.
     */
    public static ModeWebUrl getSaveShareWebMode(Context context) {
        final String data = SharedPreferencesUtil.getString(context, "save_share_webdata", "");
        if (StringUtil.notNull(data)) {
            return (ModeWebUrl) GsonUtil.jsonToBean(data, ModeWebUrl.class);
        }
        return null;
    }

    public static void clear(Context context) {
        SharedPreferencesUtil.save(context, "save_share_webdata", "");
    }


    /**
     * Handles only ACTION_SEND with EXTRA_TEXT. Returns true after storing the parsed mode and
     * sending msg_share_weburl at once, and false for other actions or when both title and text
     * are null.
     */
    public static boolean onIntentData(Intent intent, Context context) {
        BaseBundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (bundle != null) {
            if (Intent.ACTION_SEND.equals(action)) {
                if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                    String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                    String title = intent.getStringExtra(Intent.EXTRA_TITLE);
                    ModeWebUrl urlModel = new ModeWebUrl();
                    // When a title extra exists, it is kept as the title and the text as the url.
                    if (title == null) {
                        if (text == null) {
                            LogUtil.showToast("获取内容失败");
                            return false;
                        }
                        // With no title, the first web address found becomes the url and the text
                        // with every copy of it removed becomes the title. For example, text "see
                        // U now", where U is the match, gives url U and title "see  now". Text
                        // with no match becomes the title, and url is null.
                        Matcher m = Patterns.WEB_URL.matcher(text);
                        if (m.find()) {
                            urlModel.url = m.group();
                            title = text.replace(urlModel.url, "");
                            urlModel.title = title;
                        } else {
                            urlModel.title = text;
                            urlModel.url = null;
                        }
                    } else {
                        urlModel.title = title;
                        // Text may be null here, which leaves url null; ModeWebUrl later decides
                        // by the http prefix which field is the link.
                        urlModel.url = text;
                    }
                    ShareWebAct.saveShareWebMode(context, urlModel);
                    HandlerUtil.sendRequest(msg_share_weburl);
                    return true;
                }
            }
        }
        return false;
    }
}
