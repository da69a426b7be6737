/*
 * Builds the messaging tab. initView wires the title, the read-all, add, more and search buttons
 * and a reconnect bar, then puts a conversation list fragment into the frame layout and registers
 * for the connect-success event. The reconnect bar vConnect is shown by flushLogin and hidden
 * either by that event or by checkConnectRunnable, which onResume schedules five seconds later.
 * readAll asks for confirmation before marking every message store as read. getXiaoxiTab returns
 * the fixed list of message categories, typed by the type_ constants.
 */
package com.lanrazo.new_pedicure.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.brametra.act.ZxingScanAct;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.MsgSearchAct;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChatListHelp;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.viewhelp.ScanHelp;
import com.io.rong.imkit.fragment.huihua.HuihuaFragment;
import com.io.rong.imkit.fragment.huihua.HuihuaManagerHelp;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class ViewXiaoxiHudong2 extends ProjBaseView {
    public static final int type_haoyou=1;//好友
    public static final int type_qun=2;//群
    public static final int type_sys=3;//系统
    public static final int type_wenzheng=4;//问诊
    public static final int type_yuyue=5;//预约
    /**
     * Static and shared by all instances, and rewritten with the current time on each initView, so
     * a later instance replaces the key of an earlier one.
     */
    public static String msgHandlerKey;
    HuihuaFragment listFragment2;
    View vConnect;
    private String title = "沟通";
    TextView tvTitle;

    /**
     * Hides the reconnect bar five seconds after each resume, whether or not the connection has
     * succeeded by then.
     */
    private Runnable checkConnectRunnable = new Runnable() {
        @Override
        public void run() {
        hideProbarView();
        }
    };

    public ViewXiaoxiHudong2(BaseAct act) {
        super(act);
    }

    @Override
    protected View getView() {
        return getInflaterView(R.layout.view_main_xiaoxi);
    }

    @Override
    protected void initView(View v) {
        msgHandlerKey = "ViewXiaoxiHudong2_" + System.currentTimeMillis();
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);
        findViewById(R.id.xiaoxi_readall).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
               readAll();
            }
        });
        // v is reused to hold each menu's anchor view, and both constructor arguments are that
        // same view.
        v = findViewById(R.id.xiaoxi_add);
        ViewXiaoxiMenu menuView = new ViewXiaoxiMenu(mActivity, v, v);

        v = findViewById(R.id.xiaoxi_more);
        ViewXiaoxiMenuList menuViewList = new ViewXiaoxiMenuList(mActivity, v, v);

        findViewById(R.id.xiaoxi_search).setOnClickListener((view) -> BaseAct.open(mActivity, MsgSearchAct.class));
        vConnect = findViewById(R.id.view_connect);
        vConnect.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                RongHelp.reConnect(mActivity);
            }
        });
        Uri uri_chat = Uri.parse("rong://" + mActivity.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .build();
        // A new fragment replaces whatever is in framlayout each time initView runs, and commit()
        // schedules the change instead of applying it at once.
        listFragment2 = new HuihuaFragment();
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //将会话列表 fragment 放入 framlayout 中
        transaction.replace(R.id.framlayout, listFragment2);
        //提交事务
        transaction.commit();
        // On the connect-success event the bar is hidden and the list is refreshed through
        // loginFlush.
        HandlerUtil.regCallback(handlerMsgKey, "msg_rong_connect_success", () -> {
            vConnect.setVisibility(View.GONE);
            listFragment2.loginFlush();
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void clear() {
        if(listFragment2 != null) listFragment2.clear();
    }
    /**
     * Does nothing before initView has created the fragment. Otherwise it refreshes the list and
     * shows the reconnect bar until the connect-success event or the delayed runnable hides it.
     */
    public void flushLogin() {
        if(listFragment2 != null) {
            listFragment2.loginFlush();
            vConnect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the fragment only when initView has created it.
        if (listFragment2 != null) {
            listFragment2.onDestroy();
        }
    }

    /**
     * The null check covers calls made before initView has found the bar.
     */
    public void hideProbarView() {
        if(vConnect != null) vConnect.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(tvTitle != null) tvTitle.setText(title);
        // The list is resumed only when the fragment itself reports isOnResume as true.
        if(listFragment2 != null && listFragment2.isOnResume()) {
            listFragment2.onResume();
        }
        HandlerUtil.postDelayed(checkConnectRunnable, 5000);
    }


    private void readAll() {
        MessageDialogUtil.showMessage(mActivity, "提示", clearTipStr, "取消", "确定",
                new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int flag) {
                // 3 = 点击了“确定”
                if(flag == 3) {
                    // On confirmation the unread state is cleared in the system messages, the
                    // conversation manager, the shown list and the chat list cache, and then the
                    // MsgSystemAct_msg_change request is sent.
                    SystemMsgHelp.readAll(mActivity);
                    HuihuaManagerHelp.setReadAll();
                    if(listFragment2 != null) listFragment2.setReadAll();
                    MsgChatListHelp.clearUnReadCount();
                    HandlerUtil.sendRequest("MsgSystemAct_msg_change");
                    LogUtil.showToast("已将消息全部设置为已读");
                }
            }
        });
    }
    /**
     * Built once per instance: the two key phrases are wrapped in #5283FF colour markup, the
     * pieces are joined, and the result is parsed from HTML into styled text.
     */
    CharSequence clearTipStr = Html.fromHtml(StringUtil.addString("一键清理未读消息，擦掉红点提示", StringUtil.getHtmlStr("未读消息", "#5283FF"),
            "将成为", StringUtil.getHtmlStr("已读状态", "#5283FF"), "，需要继续清除吗？"));


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan result for request code 2666 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 2666) {
            // The scan result data is read through ZxingScanAct and handed to ScanHelp along with
            // the activity.
            ScanHelp.parseScanRes(mActivity, ZxingScanAct.getResultData(data));
        }
    }

    public static class XiaoxiTabData {
        public ArrayList<XiaoxiTabItem> dataList;
    }

    /**
     * unReadCount is not set by either constructor and starts at 0.
     */
    public static class XiaoxiTabItem {
        public String name;
        public int type;
        public int unReadCount;
        public int icoRes;
        public XiaoxiTabItem() {}
        public XiaoxiTabItem(String name, int type, int icoRes) {
            this.name = name;
            this.type = type;
            this.icoRes = icoRes;
        }
    }

    /**
     * Builds a new list on each call. Tab order is list order, not type order, so the system tab
     * of type 3 comes last, after types 1, 2, 4 and 5.
     */
    public static XiaoxiTabData getXiaoxiTab() {
        XiaoxiTabData d = new XiaoxiTabData();
        d.dataList = new ArrayList<>();
        d.dataList.add(new XiaoxiTabItem("好友", type_haoyou, R.drawable.bg_msg_chat_haoyou));
        d.dataList.add(new XiaoxiTabItem("群聊", type_qun, R.drawable.bg_msg_chat_qun));
        d.dataList.add(new XiaoxiTabItem("问诊", type_wenzheng, R.drawable.bg_msg_chat_wenzheng));
        d.dataList.add(new XiaoxiTabItem("预约", type_yuyue, R.drawable.bg_msg_chat_yuyue));
        d.dataList.add(new XiaoxiTabItem("系统", type_sys, R.drawable.bg_msg_chat_sys));
        return d;
    }

}
