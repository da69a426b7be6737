/*
 * Full-screen overlay over LiveMainAct for the host of a running broadcast. It shows the host's
 * name, fan and viewer counts, tool buttons and the room chat. initView, called from onCreate,
 * wires the views, registers a MyMsgParse listener on the shared ChatRoomUtil, connects through
 * join and starts a 500 ms tick that reposts itself, sends heartbeats and refreshes the counts.
 * Socket messages are appended to chatRoomMsgList, and flushMsg copies that buffer into
 * msgDataList, the list the RecyclerView adapter reads. Most buttons hand off to LiveMainAct,
 * whose fields and helpers this dialog reads and changes.
 */
package com.lanrazo.live.video;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.live.mode.ChatRoomMsgMode;
import com.lanrazo.live.mode.ModeChatResRoomJoin;
import com.lanrazo.live.mode.ModeLiveCount;
import com.lanrazo.live.mode.ModeLiveFansState;
import com.lanrazo.live.mode.ModeSendRoomMsg;
import com.lanrazo.live.ui.LiveRoomChatMsgFullAdapter;
import com.lanrazo.live.ui.LiveRoomChatMsgFullTextAdapter;
import com.lanrazo.live.ui.LiveRoomChatTipFullAdapter;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.io.rong.imkit.fragment.NullAdapter;
import com.my.widget.HeadEditText;
import com.rentarex.CommonDataUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveMainPlayDialog extends BaseAllFullDailog {
    ChatRoomUtil chatRoomHelp;
    /**
     * Backing list of the RecyclerView adapter; only flushMsg rewrites it, as a copy of
     * chatRoomMsgList.
     */
    private ArrayList<Object> msgDataList;
    /**
     * Buffer the listener appends to. It holds join records, chat messages and plain String tips
     * side by side, and flushMsg trims it.
     */
    private ArrayList<Object> chatRoomMsgList;
    BaseRecyclerViewHelp helpRecyclerView;
    CommonAdapter<Object> adapter;
    LiveMainAct liveMainAct;
    public View layoutMain;
    public TextView tvName;
    public TextView tvNameSec;
    public TextView tvFans;
    public TextView tvSeecount;
    public ImageView ivHeadTitle;
    /**
     * Shown as the current value in initView, then replaced by the account's fans or by loadFans;
     * the label only changes on the next flushCountView.
     */
    public int fansCount = 0;
    public boolean isInitView = false;
    private int packCount = 0;
    private int stateCount = 0;
    /**
     * Runs every 500 ms while the activity lives and chatRoomHelp is set, reposting itself through
     * sendJumpPack. packCount starts at 0, so the first chat room heartbeat goes out on the 21st
     * tick and then every 20 ticks, about 10 s. stateCount triggers a server refresh of viewers
     * and fans every 61 ticks, about 30 s. The count labels are redrawn on every tick.
     */
    private Runnable jumpPackRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the activity reports it is destroyed, the runnable stops reposting itself,
            // which ends the loop.
            if (!liveMainAct.isDestroy()) {
                if (chatRoomHelp != null) {
                    if (packCount >= 20) {
                        chatRoomHelp.sendJumpPack();
                        packCount = 0;
                    }
                    flushCountView();
                    sendJumpPack();
                    packCount++;
                    if (stateCount >= 60) {
                        stateCount = 0;
                        getSeeCount();
                        loadFans();
                    } else {
                        stateCount++;
                    }
                }
            }
        }
    };

    public TextView tvNetState;
    public ImageView ivNetState;
    public View vDisableRoom;
    public View vDisableList;

    public LiveMainPlayDialog(LiveMainAct liveMainAct) {
        super(liveMainAct);
        this.liveMainAct = liveMainAct;
        msgDataList = new ArrayList<>();
        chatRoomMsgList = new ArrayList<>();
    }

    private View vCamer;
    private View vMeiyan;
    private View vChat;
    private View vFinishLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_main_start_play);
        setCancelable(false);
        initView();
    }

    private void initView() {
        isInitView = true;
        layoutMain = findViewById(R.id.live_start_view);
        tvName = findViewById(R.id.tv_title_name);
        tvNameSec = findViewById(R.id.tv_title_name_sec);
        tvFans = findViewById(R.id.tv_title_fans);
        // Shows whatever fansCount holds at this point; the account value read below appears only
        // after the next flushCountView.
        tvFans.setText(LiveViewHelp.getFansCountStr("粉丝数:", fansCount));
        tvSeecount = findViewById(R.id.tv_seecount);
        ivHeadTitle = findViewById(R.id.iv_head_title);

        findViewById(com.rong.activity.R.id.iv_back).setOnClickListener(v -> {
            liveMainAct.showExitDialog();
        });

        vCamer = findViewById(R.id.v_tools_camer);
        vCamer.setOnClickListener(view -> {
            liveMainAct.livePlayBaseActHelp.rtcEngine().switchCamera();
        });
        vMeiyan = findViewById(R.id.v_tools_meiyan);
        vFinishLive = findViewById(R.id.tv_tools_finish);
        // Toggles the activity's openMeiyan flag together with the matching beauty filter; the
        // button's activated state is set below from the flag as it was at creation.
        vMeiyan.setOnClickListener(v -> {
            if (liveMainAct.openMeiyan) {
                liveMainAct.openMeiyan = false;
                liveMainAct.livePlayBaseActHelp.closeBeauty();
            } else {
                liveMainAct.openMeiyan = true;
                liveMainAct.livePlayBaseActHelp.openBeauty();
            }
        });
        vMeiyan.setActivated(liveMainAct.openMeiyan);
        vChat = findViewById(R.id.v_tools_chat_send);
        vChat.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                liveMainAct.popWindowInput.showDialog(liveMainAct.mActivity.newRootView);
            }
        });
        tvNetState = findViewById(R.id.net_state_text);
        ivNetState = findViewById(R.id.net_state_img);

        vFinishLive.setOnClickListener(view -> {
            liveMainAct.showExitDialog();
        });
        UserMyInfo localUserInfor = CommonDataUtil.getAccountInfo();
        if (localUserInfor != null) {
            LoginHelp.showHead(localUserInfor.avatar, ivHeadTitle);
            tvName.setText(localUserInfor.realname);
            if (StringUtil.notNull(localUserInfor.vipName)) {
                tvNameSec.setText(localUserInfor.vipName);
            }
            fansCount = localUserInfor.fans;
        }
        vDisableRoom = findViewById(R.id.tv_jingyan_all);
        // Lifting the room-wide mute happens at once. Turning it on first asks for confirmation,
        // and only a dialog index of 3 calls disableRoom.
        vDisableRoom.setOnClickListener(view -> {
            if (liveMainAct.isDisableAll) {
                liveMainAct.unDisableRoom();
            } else {
                MessageDialogUtil.showMessageCenter(liveMainAct.mActivity, "是否开启聊天室禁言,开启之后,除主播外,所有人不可以发言",
                        "否", "是", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int index) {
                                if (index == 3) {
                                    liveMainAct.disableRoom();
                                }
                            }
                        });
            }
        });
        vDisableList = findViewById(R.id.v_tools_more);
        vDisableList.setOnClickListener(view -> {
            liveMainAct.hideInput();
            liveMainAct.dialogLiveDisableUserList.show();
        });
        // The adapter is bound to msgDataList, not chatRoomMsgList, with four item adapters for
        // the mixed entry types.
        helpRecyclerView = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.RecyclerView_v_msg), null);
        helpRecyclerView.initView(getContext());
        helpRecyclerView.setAdataer(msgDataList,
                new LiveRoomChatMsgFullAdapter(liveMainAct.adapterUserClickIml),
                new LiveRoomChatMsgFullTextAdapter(),
                new LiveRoomChatTipFullAdapter(),
                new NullAdapter());
        // The listener is registered before join connects, so onOpen can log in and join the room;
        // modeSendRoomMsg fixes the room id that sendMsg uses.
        MyMsgParse myMsgParse = new MyMsgParse(LiveMainAct.class.getSimpleName());
        chatRoomHelp = ChatRoomUtil.getInstance();
        chatRoomHelp.addMsgChange(myMsgParse);
        modeSendRoomMsg = new ModeSendRoomMsg(liveMainAct.inRoomid, 0, 1);
        join();
        getSeeCount();
        loadFans();
    }

    private ModeSendRoomMsg modeSendRoomMsg;

    private void sendJumpPack() {
        // Each call schedules one tick; jumpPackRunnable calls this again to keep the loop going.
        HandlerUtil.postDelayed(jumpPackRunnable, 500);
    }


    public void flushMsg(boolean needJumpLast) {
        // Once the buffer passes 1000 entries it is cut to its newest 500: with 1001 entries, 501
        // are removed from the front.
        if (chatRoomMsgList.size() > 1000) {
            int del = chatRoomMsgList.size() - 500;
            for (int i = 0; i < del; i++) {
                chatRoomMsgList.remove(0);
            }
        }

        msgDataList.clear();
        msgDataList.addAll(chatRoomMsgList);
        helpRecyclerView.notifyDataSetChanged();
        int count = msgDataList.size();
        if (count > 0) {
            // Scrolls when asked to, or when the position at index 1 of getVisiblePos is within
            // the last two items. With 50 items that means 48 or more, so a user reading older
            // messages is not pulled down.
            if (needJumpLast || helpRecyclerView.getVisiblePos()[1] >= (count - 2)) {
                helpRecyclerView.scrollToPos(count - 1);
            }
        }
    }

    public void join() {
        // connect opens the socket. Login and room join follow in MyMsgParse.onOpen, and the tick
        // loop starts here.
        chatRoomHelp.connect();
        sendJumpPack();
    }

    public void loadFans() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveFansState> res = LiveApiService.getFansState(CommonDataUtil.getLocalSaveUUID());
            HandlerUtil.post(() -> {
                // Only fansCount is stored; the label changes on the next tick's flushCountView.
                if (res != null && res.data != null) {
                    fansCount = res.data.fansCount;
                }
            });
        });
    }

    private void getSeeCount() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveCount> res = LiveApiService.getLiveRoomCount(liveMainAct.inRoomid);
            HandlerUtil.post(() -> {
                if (res != null && res.data != null) {
                    // Replaces the viewer count adjusted locally by join and leave events with the
                    // server's value.
                    seeCount = res.data.count;
                    flushCountView();
                }
            });
        });
    }


    /**
     * Shown until the first server count arrives; joins and leaves adjust it locally in between.
     */
    private int seeCount = 1;

    private void flushCountView() {
        // Both labels are written in a task posted through HandlerUtil rather than inline, using
        // the counts current when the task runs.
        HandlerUtil.post(() -> {
            tvSeecount.setText("" + seeCount);
            tvFans.setText(LiveViewHelp.getFansCountStr("粉丝数：", fansCount));
        });
    }

    /**
     * A single shared runnable that always scrolls to the newest entry after a socket message.
     */
    private Runnable flushMsgRunnable = () -> flushMsg(true);

    class MyMsgParse extends ChatRoomUtil.LiveMsgChange {
        public MyMsgParse(String tag) {
            super(tag);
        }

        @Override
        public void onMessage(String msg) {
            // Any JSON or parse error is caught and logged with the raw message; text without a
            // command field is dropped.
            try {
                JSONObject jobj = new JSONObject(msg);
                if (jobj.has("command")) {
                    int command = jobj.getInt("command");
                    if (command == 6 || command == 13 || command == 8) {
                        //这几类消息不处理
                    } else if (command == 9) {
                        // A join raises the viewer count even for guests. A join whose user has a
                        // null nick or the guest nickname is counted but not listed, while a join
                        // with no user object is listed.
                        seeCount = seeCount + 1;
                        flushCountView();
                        ModeChatResRoomJoin joinRes = (ModeChatResRoomJoin) GsonUtil.jsonToBean(msg, ModeChatResRoomJoin.class);
                        if (joinRes != null) {
                            if (joinRes.user != null) {
                                if (joinRes.user.nick == null || joinRes.user.nick.equals("游客")) {
                                    return;
                                }
                            }
                            chatRoomMsgList.add(joinRes);
                            liveMainAct.runOnUiThread(flushMsgRunnable);
                            //有用户进场
                        }
                    } else if (command == 12) {
                        // Only code 10002 with a msg field produces a toast; other command 12
                        // replies are ignored.
                        if (jobj.has("code") && jobj.getInt("code") == 10002 && jobj.has("msg")) {
                            LogUtil.showToast(jobj.getString("msg"));
                        }
                    } else if (command == 11) {
                        ChatRoomMsgMode chatRoomMsg = (ChatRoomMsgMode) GsonUtil.jsonToBean(msg, ChatRoomMsgMode.class);
                        if (chatRoomMsg != null) {
                            chatRoomMsgList.add(chatRoomMsg);
                            liveMainAct.runOnUiThread(flushMsgRunnable);
                        }

                    } else if (command == 10) {
                        // A leave lowers the count but never below 1: 3 gives 2, 2 gives 1, and 1
                        // would give 0, so it is reset to 1.
                        seeCount = seeCount - 1;
                        if (seeCount < 2) {
                            seeCount = 1;
                        }
                        flushCountView();
                    } else if (command == 21) {
                        // A code 999 tip is stored in the buffer as a plain String; empty tips are
                        // skipped.
                        if (jobj.has("code") && jobj.getInt("code") == 999 && jobj.has("msg")) {
                            String msgTip = jobj.getString("msg");
                            if (StringUtil.notNull(msgTip)) {
                                chatRoomMsgList.add(msgTip);
                                liveMainAct.runOnUiThread(flushMsgRunnable);
                            }
                        }
                    } else if (command == 22) {
                        if (jobj.has("code")) {
                            int disableState = jobj.getInt("code");
                            // Code 2 marks the whole room as muted and 3 as unmuted; any other
                            // code is ignored.
                            if (disableState == 2) {
                                liveMainAct.isDisableAll = true;
                                liveMainAct.flushDisable();
                            } else if (disableState == 3) {
                                liveMainAct.isDisableAll = false;
                                liveMainAct.flushDisable();
                            }

                        }
                    } else {
                        LogUtil.printLogE("onMessage", msg);
                    }
                }
            } catch (Exception e) {
                LogUtil.printLogE("onMessage", msg + " " + e);
            }
        }


        @Override
        public void onOpen() {
            // The IM login is sent only for a logged-in user, while the public room join is always
            // sent 500 ms later.
            if (CommonDataUtil.isLogin(liveMainAct.mActivity, false)) {
                chatRoomHelp.loginIm(CommonDataUtil.getLoggedInfo(liveMainAct.mActivity).sessionid);
            }
            HandlerUtil.postDelayed(() -> {
                chatRoomHelp.joinRoomIsPub(liveMainAct.inRoomid);
            }, 500);
        }
    }

    public void sendMsg(EditText editText) {
        liveMainAct.hideInput();
        // The input is hidden even when the login check fails, and then nothing else happens.
        if (CommonDataUtil.isLogin(liveMainAct.mActivity, true)) {
            String msg;
            // A HeadEditText is read through getTextString and cleared with setHeadText, and any
            // other EditText through getText and setText; either way the text is trimmed before
            // use.
            if (editText instanceof HeadEditText) {
                HeadEditText input = ((HeadEditText) editText);
                msg = input.getTextString().toString().trim();
                input.setHeadText("", "");
            } else {
                msg = editText.getText().toString().trim();
                editText.setText("");
            }
            // Empty text is not sent, but the list is still refreshed and scrolled to the end.
            if (StringUtil.notNull(msg)) {
                // A non-null atUserId from the input popup makes the message mention that user.
                if (liveMainAct.popWindowInput.atUserId != null) {
                    //发送的带@人
                    chatRoomHelp.sendMsg(modeSendRoomMsg.obMsg(msg, liveMainAct.popWindowInput.atUserId));
                } else {
                    chatRoomHelp.sendMsg(modeSendRoomMsg.obMsg(msg));
                }
            }
            flushMsg(true);
        }
    }
}
