/*
 * Builds and runs the broadcaster's overlay for a live room: it inflates the control layout, wires
 * the camera, beauty, chat, mute and exit buttons, and fills a chat list from the shared
 * ChatRoomUtil connection. MyMsgParse turns incoming socket frames into entries in chatRoomMsgList
 * and adjusts the viewer count. A self-reposting 500 ms runnable, started by join(), copies that
 * buffer into the adapter's msgDataList, refreshes the counters and periodically refetches viewer
 * and fan totals. The unread badge compares msgCount, bumped as messages arrive, with
 * msgPositionIndex, raised as rows bind or when the list scrolls to its end. initView() must run
 * before the first tick, since the tick uses the views, recycler helper and chatRoomHelp it
 * creates.
 */
package com.lanrazo.live.video;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerAdapter;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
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
import com.lanrazo.live.ui.widget.MyRecycleView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.my.widget.HeadEditText;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveMainPlayView {
    private final LiveMainAct liveMainAct;
    public ImageView ivNetState;
    public TextView tvSeecount;
    public TextView tvName, tvNameSec;
    public TextView tvFans;
    public int fansCount = 0;
    public long msgCount = 0;//接收消息总数
    private long msgPositionIndex = 0;//消息索引
    public ImageView ivHeadTitle;
    public TextView tvNetState;
    public View vDisableRoom, vDisableList;
    public View layoutMain;
    public boolean isInitView = false;
    private LiveMainAct.MeiyanView meiyanView;
    private View vCamer, vMeiyan;
    private View vChat;
    TextView tvNoRead;
    private View vFinishLive;
    private int packCount = 0;
    private int stateCount = 0;
    /**
     * Heartbeat loop: each run reposts itself through sendJumpPack(), so it ticks every 500 ms
     * until the activity reports destroyed or chatRoomHelp is null. packCount reaches 20 on tick
     * 20, so chatRoomHelp.sendJumpPack() fires on tick 21 and then every 20 ticks (about 10 s).
     * stateCount triggers the viewer and fan refetch on tick 61 and then every 61 ticks (about
     * 30.5 s).
     */
    private final Runnable jumpPackRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveMainAct.isDestroy()) {
                return;
            }
            if (chatRoomHelp != null) {
                if (packCount >= 20) {
                    chatRoomHelp.sendJumpPack();
                    packCount = 0;
                }
                flushCountView();
                flushMsg(false);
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
    };

    /**
     * yu is the number of received messages beyond the highest one shown, and a gap of 0 or 1
     * hides the badge. For example, msgCount 150 with msgPositionIndex 40 gives 110, shown as
     * "99+条新消息", while 45 and 40 give "5条新消息". The badge also stays hidden whenever layoutMain is
     * not visible.
     */
    public void changeNoReadText() {
        long yu = msgCount - msgPositionIndex;
        if (yu <= 1) {
            tvNoRead.setText("");
            tvNoRead.setVisibility(View.INVISIBLE);
            return;
        }
        if (yu > 99) {
            tvNoRead.setText("99+条新消息");
        } else {
            tvNoRead.setText(yu + "条新消息");
        }
        if (layoutMain.getVisibility() == View.VISIBLE) {
            tvNoRead.setVisibility(View.VISIBLE);
        } else {
            tvNoRead.setText("");
            tvNoRead.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Size of chatRoomMsgList at the last auto-scroll; a different size in flushMsg means messages
     * arrived that have not been scrolled to.
     */
    private int lastSaveSize = 0;

    /**
     * Publishes buffered messages to the adapter list and decides whether to jump to the bottom.
     * isChangePosition forces the scroll, as sendMsg and the badge tap do; otherwise the list
     * follows new messages only while the user already sees its last two rows.
     */
    public void flushMsg(boolean isChangePosition) {
        // Caps history at the newest 500 entries: with 503 buffered, the three oldest are removed.
        // Any removal, or a size change since lastSaveSize, marks the list as changed.
        int changeCount = 0;
        if (chatRoomMsgList.size() > 500) {
            changeCount = chatRoomMsgList.size() - 500;
        }
        boolean isSucc = true;
        for (int i = 0; i < changeCount; i++) {
            isSucc = false;
            chatRoomMsgList.remove(0);
        }
        if (isSucc && lastSaveSize != chatRoomMsgList.size()) {
            isSucc = false;
        }
        // msgDataList backs the adapter, so the adapter sees new messages only at this copy, not
        // as onMessage appends them.
        msgDataList.clear();
        msgDataList.addAll(chatRoomMsgList);
        int size = msgDataList.size();
        if (size > 0) {
            if (!isSucc) {
                // With 100 items, a last visible position of 98 or 99 counts as at the bottom, and
                // 97 does not. Only a scroll here records lastSaveSize and marks everything read
                // by setting msgPositionIndex to msgCount; while the user is scrolled up,
                // lastSaveSize stays old and the badge keeps counting.
                if (isChangePosition || (helpRecyclerView.getVisiblePos()[1] >= size - 2)) {
                    ((MyRecycleView) helpRecyclerView.recyclerView).reLayout();
                    helpRecyclerView.scrollToPos(size - 1);
                    lastSaveSize = size;
                    msgPositionIndex = msgCount;
                }
            }
        }
        changeNoReadText();
    }

    /**
     * Starts at 1 and is held at 1 or more by the leave handling; getSeeCount overwrites it with
     * the server total.
     */
    private int seeCount = 1;
    /**
     * chatRoomMsgList is the buffer that onMessage writes to; msgDataList is the adapter's
     * snapshot, copied from it in flushMsg.
     */
    private final ArrayList<ChatRoomUtil.MsgMode> msgDataList, chatRoomMsgList;

    public LiveMainPlayView(LiveMainAct liveMainAct) {
        this.liveMainAct = liveMainAct;
        msgCount = 0;
        msgDataList = new ArrayList<>();
        chatRoomMsgList = new ArrayList<>();
        // Raises msgPositionIndex to the index of each row as it binds, so rows the user scrolls
        // onto lower the unread count. It reads chatRoomMsgList by adapter position, and the
        // positions line up because flushMsg leaves both lists identical and onMessage only
        // appends at the tail until the next flush.
        bindViewHolderIml = new BaseRecyclerAdapter.BindViewHolderIml() {
            @Override
            public void onBindView(int position) {
                ChatRoomUtil.MsgMode msgMode = chatRoomMsgList.get(position);
                if (msgMode.index > msgPositionIndex) {
                    msgPositionIndex = msgMode.index;
                }
            }
        };
    }

    BaseRecyclerViewHelp helpRecyclerView;

    /**
     * Posts the label update through HandlerUtil; it only displays the current seeCount and
     * fansCount, so callers change those fields first.
     */
    private void flushCountView() {
        HandlerUtil.post(() -> {
            tvSeecount.setText("" + seeCount);
            tvFans.setText(LiveViewHelp.getFansCountStr("粉丝数：", fansCount));
        });
    }

    /**
     * Fetches the room's viewer total off the main thread and applies it through HandlerUtil; a
     * null response or missing data keeps the previous seeCount.
     */
    private void getSeeCount() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveCount> response = LiveApiService.getLiveRoomCount(liveMainAct.inRoomid);
            HandlerUtil.post(() -> {
                if (response != null && response.data != null) {
                    seeCount = response.data.count;
                    flushCountView();
                }
            });
        });
    }

    /**
     * Inflates the overlay into live_start_layout and wires the controls. The order at the end
     * matters: chatRoomHelp and its listener must be in place before join() connects, and
     * modeSendRoomMsg must exist before any sendMsg.
     */
    public void initView() {
        isInitView = true;
        View view = LayoutInflater.from(liveMainAct.mActivity).inflate(R.layout.live_main_start_play, liveMainAct.mActivity.findViewById(R.id.live_start_layout));
        meiyanView = new LiveMainAct.MeiyanView(liveMainAct, view);
        layoutMain = view.findViewById(R.id.live_start_view);
        tvName = view.findViewById(R.id.tv_title_name);
        tvNameSec = view.findViewById(R.id.tv_title_name_sec);
        tvFans = view.findViewById(R.id.tv_title_fans);
        tvFans.setText(LiveViewHelp.getFansCountStr("粉丝数:", fansCount));
        tvSeecount = view.findViewById(R.id.tv_seecount);
        ivHeadTitle = view.findViewById(R.id.iv_head_title);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> {
            liveMainAct.showExitDialog();
        });
        vCamer = view.findViewById(R.id.v_tools_camer);
        vCamer.setOnClickListener(v -> {
            liveMainAct.livePlayBaseActHelp.rtcEngine().switchCamera();
        });
        vMeiyan = view.findViewById(R.id.v_tools_meiyan);
        vFinishLive = view.findViewById(R.id.tv_tools_finish);
        // Flips liveMainAct.openMeiyan, calls openBeauty or closeBeauty to match, shows or hides
        // the settings panel, and marks the button activated to agree with the flag.
        vMeiyan.setOnClickListener(v -> {
            if (liveMainAct.openMeiyan) {
                liveMainAct.openMeiyan = false;
                liveMainAct.livePlayBaseActHelp.closeBeauty();
                meiyanView.hide();
                vMeiyan.setActivated(false);
            } else {
                liveMainAct.openMeiyan = true;
                liveMainAct.livePlayBaseActHelp.openBeauty();
                meiyanView.show();
                vMeiyan.setActivated(true);
            }
        });
        // The initial state follows the activity's flag: the panel is hidden first, then only its
        // settings view is shown if beauty was already on.
        vMeiyan.setActivated(liveMainAct.openMeiyan);
        meiyanView.hide();
        if (vMeiyan.isActivated()) {
            meiyanView.meiyanSetting.setVisibility(View.VISIBLE);
        }
        vChat = view.findViewById(R.id.v_tools_chat_send);
        vChat.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                liveMainAct.popWindowInput.showDialog(liveMainAct.mActivity.newRootView);
                liveMainAct.getWindow().getDecorView().findFocus();
            }
        });
        tvNetState = view.findViewById(R.id.net_state_text);
        ivNetState = view.findViewById(R.id.net_state_img);
        vFinishLive.setOnClickListener(v -> {
            liveMainAct.showExitDialog();
        });
        tvNoRead = view.findViewById(R.id.tv_noread);
        tvNoRead.setOnClickListener(v -> {
            flushMsg(true);
        });
        // The header uses the logged-in account; with no account info the name stays unset and
        // fansCount stays 0 until loadFans answers.
        UserMyInfo zhuboinfo = LoginUserData.getAccountInfo();
        if (zhuboinfo != null) {
            CommModuleHelp.showHead(zhuboinfo.avatar, ivHeadTitle);
            tvName.setText(zhuboinfo.realname);
            if (StringUtil.notNull(zhuboinfo.vipName)) {
                tvNameSec.setText(zhuboinfo.vipName);
            }
            fansCount = zhuboinfo.fans;
        }
        vDisableRoom = view.findViewById(R.id.tv_jingyan_all);
        // An existing room mute is lifted at once; turning one on first asks for confirmation, and
        // only dialog button value 3 calls disableRoom(). The isDisableAll flag itself is set in
        // onMessage on command 22.
        vDisableRoom.setOnClickListener(v -> {
            if (liveMainAct.isDisableAll) {
                liveMainAct.unDisableRoom();
            } else {
                MessageDialogUtil.showMessageCenter(liveMainAct.mActivity, "是否开启聊天室禁言,开启之后,除主播外,所有人不可以发言", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog projMsgDialog, int btn) {
                        if (btn == 3) {
                            liveMainAct.disableRoom();
                        }
                    }
                });
            }
        });
        vDisableList = view.findViewById(R.id.v_tools_more);
        vDisableList.setOnClickListener(v -> {
            liveMainAct.hideInput();
            liveMainAct.dialogLiveDisableUserList.show();
        });
        RecyclerView recyclerView = view.findViewById(R.id.RecyclerView_v_msg);
        helpRecyclerView = new BaseRecyclerViewHelp(null, recyclerView, null);
        helpRecyclerView.initView(liveMainAct.mActivity);
        // Stacking from the end keeps a short chat list anchored to the bottom of the view.
        helpRecyclerView.getHelpLayoutManager().setStackFromEnd(true);
        helpRecyclerView.setAdataer(msgDataList, new LiveRoomChatMsgFullAdapter(liveMainAct.adapterUserClickIml),
                new LiveRoomChatMsgFullTextAdapter(),
                new LiveRoomChatTipFullAdapter(),
                new NullAdapter()
        );
        helpRecyclerView.adapter().setBindViewHolderIml(bindViewHolderIml);
        // Registers the parser with the shared ChatRoomUtil instance before join() connects, so
        // its callbacks are in place when the connection opens.
        MyMsgParse myMsgParse = new MyMsgParse(LiveMainAct.class.getSimpleName());
        chatRoomHelp = ChatRoomUtil.getInstance();
        chatRoomHelp.addMsgChange(myMsgParse);
        modeSendRoomMsg = new ModeSendRoomMsg(liveMainAct.inRoomid, 0, 1);
        join();
        getSeeCount();
        loadFans();
    }

    /**
     * Reposts the single jumpPackRunnable after 500 ms, which is what keeps the heartbeat loop
     * going.
     */
    private void sendJumpPack() {
        HandlerUtil.postDelayed(jumpPackRunnable, 500);
    }

    BaseRecyclerAdapter.BindViewHolderIml bindViewHolderIml;

    /**
     * Refreshes fansCount from the server using the locally saved UUID. It does not touch the
     * view, so the new value appears on the next tick's flushCountView.
     */
    public void loadFans() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveFansState> response = LiveApiService.getFansState(LoginUserData.getLocalSaveUUID());
            HandlerUtil.post(() -> {
                if (response != null && response.data != null) {
                    fansCount = response.data.fansCount;
                }
            });
        });
    }

    ChatRoomUtil chatRoomHelp;
    private ModeSendRoomMsg modeSendRoomMsg;

    /**
     * Hides the input and sends only if the user is logged in. The text is trimmed and the field
     * cleared first, and a blank result sends nothing. A non-null atUserId from the popup input
     * selects the mention form of the message. flushMsg(true) then scrolls to the bottom even when
     * nothing was sent.
     */
    public void sendMsg(EditText editText) {
        liveMainAct.hideInput();
        if (LoginUserData.isLogin(liveMainAct.mActivity, true)) {
            String str;
            if (editText instanceof HeadEditText) {
                HeadEditText etPopInput = (HeadEditText) editText;
                str = etPopInput.getTextString().toString().trim();
                ((HeadEditText) editText).setHeadText("", "");
            } else {
                str = editText.getText().toString().trim();
                editText.setText("");
            }
            if (StringUtil.notNull(str)) {
                String atserid = liveMainAct.popWindowInput.atUserId;
                if (atserid != null) {
                    chatRoomHelp.sendMsg(modeSendRoomMsg.obMsg(str, atserid));
                } else {
                    chatRoomHelp.sendMsg(modeSendRoomMsg.obMsg(str));
                }
            }
            flushMsg(true);
        }
    }

    /**
     * Opens the chat connection and starts the heartbeat loop; room login and join follow in
     * MyMsgParse.onOpen.
     */
    public void join() {
        chatRoomHelp.connect();
        sendJumpPack();
    }

    ;

    /**
     * Chat-socket listener: reads each JSON frame's "command" integer and updates the message
     * buffer, the viewer count or the room-mute state.
     */
    public class MyMsgParse extends ChatRoomUtil.LiveMsgChange {
        public MyMsgParse(String tag) {
            super(tag);
        }

        /**
         * Id of the last chat message added, used to drop an immediately repeated chat message.
         */
        private String lastId;

        @Override
        public void onMessage(String message) {
            try {
                JSONObject obj = new JSONObject(message);
                // Frames without "command" are ignored, and JSON or mapping errors are caught and
                // logged, so a bad frame does not end the callback with an exception.
                if (obj.has("command")) {
                    int command = obj.getInt("command");

                    // Commands 6, 13 and 8 are dropped without effect.
                    if (command == 6 || command == 13) {
                        return;
                    }
                    if (command == 8) {
                        return;
                    }
                    if (command == 9) {//进入房间
                        seeCount++;
                        flushCountView();
                        ModeChatResRoomJoin modeChatResRoomJoin = GsonUtil.jsonToBean(message, ModeChatResRoomJoin.class);
                        if (modeChatResRoomJoin != null) {
                            // An enter event always raises the viewer count, but only a user whose
                            // nick is non-null and not "游客" produces a chat row. If mapping
                            // returns null, the frame falls through with no row added.
                            if (modeChatResRoomJoin.user != null && (modeChatResRoomJoin.user.nick == null || modeChatResRoomJoin.user.nick.equals("游客"))) {
                                return;
                            }
                            msgCount++;
                            chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, modeChatResRoomJoin));
                            return;
                        }
                    } else if (command == 12) {
                        // Only code 10002 with a "msg" field shows a toast of that text.
                        if (obj.has("code") && obj.getInt("code") == 10002) {
                            if (obj.has("msg")) {
                                LogUtil.showToast(obj.getString("msg"));
                            }
                        }
                    } else if (command == 11) {
                        ChatRoomMsgMode modeChatResRoomJoin = GsonUtil.jsonToBean(message, ChatRoomMsgMode.class);
                        if (modeChatResRoomJoin != null) {
                            // msgCount is bumped before the null-data and duplicate checks, so
                            // those frames still count toward the unread gap.
                            msgCount++;
                            if (modeChatResRoomJoin.data == null) {
                                return;
                            }
                            if (lastId != null) {
                                // Only the immediately previous id is compared: A, A collapses to
                                // one row, but A, B, A keeps both A rows.
                                if (modeChatResRoomJoin.data.id.equals(lastId)) {
                                    return;
                                }
                            }
                            chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, modeChatResRoomJoin));
                            lastId = modeChatResRoomJoin.data.id;
                        }
                    } else if (command == 10) {//退出房间
                        seeCount--;
                        // Floor of 1: a leave from either 2 or 1 leaves seeCount at 1.
                        if (seeCount < 2) {
                            seeCount = 1;
                        }
                        flushCountView();
                        return;
                    } else if (command == 21) {
                        // Code 999 with a non-empty "msg" becomes a plain text row in the chat
                        // list.
                        if (obj.has("code") && obj.getInt("code") == 999) {
                            if (obj.has("msg")) {
                                String msg = obj.getString("msg");
                                if (StringUtil.notNull(msg)) {
                                    msgCount++;
                                    chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, msg));
                                    return;
                                }
                            }
                        }
                    } else if (command == 22) {//禁言
                        // Code 2 sets the room-wide mute flag and code 3 clears it, each followed
                        // by liveMainAct.flushDisable(); other codes do nothing.
                        if (obj.has("code")) {
                            int code = obj.getInt("code");
                            if (code == 2) {
                                liveMainAct.isDisableAll = true;
                                liveMainAct.flushDisable();
                                return;
                            }
                            if (code == 3) {
                                liveMainAct.isDisableAll = false;
                                liveMainAct.flushDisable();
                                return;
                            }
                        }
                    } else {
                        // Unhandled commands are logged with the full frame.
                        LogUtil.printLogE("onMessage", message);
                    }
                }
            } catch (Exception e) {
                LogUtil.printLogE("onMessage", e.toString());
            }
        }

        @Override
        public void onOpen() {
            // The IM login runs only when a user is logged in, but the room join is posted 500 ms
            // later on either path.
            if (LoginUserData.isLogin(liveMainAct.mActivity, false)) {
                chatRoomHelp.loginIm(LoginUserData.getLoggedInfo(liveMainAct.mActivity).sessionid);
            }
            HandlerUtil.postDelayed(() -> {
                chatRoomHelp.joinRoomIsPub(liveMainAct.inRoomid);
            }, 500);
        }
    }

}
