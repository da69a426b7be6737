/*
 * Message tab page with a title, a read-all button, two menus, search, a reconnect bar, and a
 * HuihuaFragment conversation list placed in the framlayout container. getXiaoxiTab supplies five
 * fixed tab entries. readAll asks for confirmation, then marks system messages, conversations, the
 * fragment and chat-list counts as read and broadcasts a change message. The reconnect bar
 * vConnect is shown by flushLogin, hidden when the connect-success message arrives, and hidden 5 s
 * after each onResume.
 */
package com.lanrazo.new_pedicure.view;

import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChatListHelp;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.io.rong.imkit.fragment.huihua.HuihuaFragment;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.io.rong.imkit.fragment.huihua.HuihuaManagerHelp;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class ViewXiaoxiHudong extends ProjBaseView {
    /**
     * Tab type codes; getXiaoxiTab lists them in the order 1, 2, 4, 5, 3, not in numeric order.
     */
    public static final int type_haoyou = 1;
    public static final int type_qun = 2;
    public static final int type_sys = 3;
    public static final int type_wenzheng = 4;
    public static final int type_yuyue = 5;
    public static class XiaoxiTabData {
        public ArrayList<XiaoxiTabItem> dataList;
    }

    public static class XiaoxiTabItem {
        public XiaoxiTabItem() {
        }

        public XiaoxiTabItem(String name, int type, int icoRes) {
            this.name = name;
            this.type = type;
            this.icoRes = icoRes;
        }

        public String name;
        public int type;
        public int icoRes;
        /**
         * No constructor sets this, so it starts at 0.
         */
        public int unReadCount;
    }

    public static XiaoxiTabData getXiaoxiTab() {
        XiaoxiTabData list = new XiaoxiTabData();
        list.dataList = new ArrayList<>();
        list.dataList.add(new XiaoxiTabItem("好友", type_haoyou, R.drawable.bg_msg_chat_haoyou));
        list.dataList.add(new XiaoxiTabItem("群聊", type_qun, R.drawable.bg_msg_chat_qun));
        list.dataList.add(new XiaoxiTabItem("问诊", type_wenzheng, R.drawable.bg_msg_chat_wenzheng));
        list.dataList.add(new XiaoxiTabItem("预约", type_yuyue, R.drawable.bg_msg_chat_yuyue));
        list.dataList.add(new XiaoxiTabItem("系统", type_sys, R.drawable.bg_msg_chat_sys));
        return list;
    }

    private String title = "沟通";
    /**
     * Static and reassigned with a timestamp on every initView, so the most recently initialized
     * instance's key is the one held.
     */
    public static String msgHandlerKey;
 
    TextView tvTitle;
    HuihuaFragment listFragment2;

    public ViewXiaoxiHudong(BaseAct activity) {
        super(activity);
        // Built once: addString joins the text with two phrases coloured by getHtmlStr, and
        // Html.fromHtml turns the result into styled text for the dialog.
        clearTipStr = Html.fromHtml(StringUtil.addString("一键清理未读消息，擦掉红点提示", StringUtil.getHtmlStr("未读消息", "#5283FF"), "将成为", StringUtil.getHtmlStr("已读状态", "#5283FF"), "，需要继续清除吗？"));
    }

    @Override
    public View getView() {
        return getInflaterView(R.layout.view_main_xiaoxi);
    }

    private void readAll() {
        MessageDialogUtil.showMessage(mActivity, "提示", clearTipStr, "取消", "确定", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int id) {
                // Only id 3 triggers the clearing; any other id does nothing here.
                if (id == 3) {
                    SystemMsgHelp.readAll(mActivity);
                    HuihuaManagerHelp.setReadAll();
                    if (listFragment2 != null) {
                        listFragment2.setReadAll();
                    }
                    MsgChatListHelp.clearUnReadCount();
                    // Broadcasts the change so other handlers listening for this message can
                    // refresh their unread state.
                    HandlerUtil.sendRequest("MsgSystemAct_msg_change");
                    LogUtil.showToast("已将消息全部设置为已读");
                }
            }
        });
    }

    public void clear() {
        if (listFragment2 != null) {
            listFragment2.clear();
        }
    }

    View vConnect;

    /**
     * Acts only once initView has created the fragment; it reloads the list and shows the
     * reconnect bar.
     */
    public void flushLogin() {
        if (listFragment2 != null) {
            listFragment2.loginFlush();
            vConnect.setVisibility(View.VISIBLE);
        }
    }

    CharSequence clearTipStr;

    @Override
    public void initView(View view) {
        msgHandlerKey = "ViewXiaoxiHudong2_" + System.currentTimeMillis();
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);
        findViewById(R.id.xiaoxi_readall).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View view) {
                ViewXiaoxiHudong.readAllFor(ViewXiaoxiHudong.this);
            }
        });

        View menuMore = findViewById(R.id.xiaoxi_add);
        new ViewXiaoxiMenu(mActivity, menuMore, menuMore);

        View loginBtn = findViewById(R.id.xiaoxi_more);
        new ViewXiaoxiMenuList(mActivity, loginBtn, loginBtn);
        findViewById(R.id.xiaoxi_search).setOnClickListener(v -> CommModuleHelp.getInstance().openMsgSearchAct(mActivity));

        vConnect = findViewById(R.id.view_connect);
        vConnect.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View view) {
                RongHelp.reConnect(mActivity);
            }
        });

        Uri uri = Uri.parse("rong://" + mActivity.getApplicationInfo().packageName)
                .buildUpon().appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .build();
        listFragment2 = new HuihuaFragment();

        // Swaps the conversation list into the framlayout container.
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framlayout, listFragment2);
        transaction.commit();

        // On connect success, hides the reconnect bar and reloads the list.
        HandlerUtil.regCallback(handlerMsgKey, "msg_rong_connect_success", () -> {
            vConnect.setVisibility(View.GONE);
            listFragment2.loginFlush();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listFragment2 != null) {
            // Forwards destruction to the fragment by hand.
            listFragment2.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume to time the page.
        UmengHelp.onPageEnd("消息");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengHelp.onPageStart("消息");
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // Forwards onResume only when the fragment reports isOnResume.
        if (listFragment2 != null && listFragment2.isOnResume()) {
            listFragment2.onResume();
        }
        // Posted on every resume; after 5000 ms the reconnect bar is hidden whatever the
        // connection state.
        HandlerUtil.postDelayed(checkConnectRunnable, 5000);
    }

    private final Runnable checkConnectRunnable = () -> {
        hideProbarView();
    };

    public void hideProbarView() {
        if (vConnect != null) {
            vConnect.setVisibility(View.GONE);
        }
    }

    /**
     * Only stored; the title text updates on the next onResume or initView.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public static void readAllFor(ViewXiaoxiHudong thiz) {
        thiz.readAll();
    }
}
