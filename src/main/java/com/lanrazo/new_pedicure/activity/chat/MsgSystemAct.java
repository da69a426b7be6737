/*
 * Shows the system notification screen: a summary row for friend messages at the top and a list of
 * RongIM system messages below it, each of which can be opened or deleted from its row. initView
 * builds the header and a RecyclerView with one delegate per item kind sharing one click listener,
 * then calls initMsg. initMsg fills the friend row and calls loadCache, which reads the local
 * history filtered by system_msg_objname; loadList then turns each CustomAppMsg into a typed item
 * by its msgtype. When nothing is stored locally, loadServerData pages through the remote history
 * and loadServerDataEnd re-reads the local store once. Taps route by item class to other modules,
 * and openWenzheng and openYuyue fetch a status off the main thread behind the shared isLoad flag.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouSearchAct;
import com.lanrazo.new_pedicure.activity.yishen.PingjiaAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.MsgListBaseMode;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.msg.MsgDataHuidaMode;
import com.lanrazo.new_pedicure.mode.msg.MsgDataPinglunMode;
import com.lanrazo.new_pedicure.mode.msg.MsgDataReportMode;
import com.lanrazo.new_pedicure.mode.msg.MsgDataTextMode;
import com.lanrazo.new_pedicure.mode.msg.MsgDataWenzhengMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.ChatService;
import com.rentarex.HaoyouService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RemoteHistoryMsgOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * initView runs the setup and the first load; later reloads come only from the registered
 * message-change callback, and onResume marks system messages read again. dataList, selectMode,
 * remoteHistoryMsgOption, serverCount and isLoad are state shared between these callbacks.
 */
public class MsgSystemAct extends ProjBaseActivity {


    /**
     * Cap on extra remote pages: loadServerData stops once serverCount exceeds it. With 10, one
     * run makes at most 12 requests (serverCount 0 through 11), which is about 240 messages at 20
     * per page.
     */
    private final static int maxForCount = 10;
    /**
     * Created in initView, and used by loadCache, the delete dialog and the adapters, so it must
     * exist before initMsg is first called.
     */
    private BaseRecyclerViewHelp helpRecyclerView;
    /**
     * Backing list of the adapter, holding one typed item per shown message. loadCache clears and
     * refills it and the delete dialog removes from it; each change is followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<MsgListBaseMode> dataList = new ArrayList<>();
    /**
     * Item chosen by the last long press or delete tap. The reused delete dialog reads it when
     * confirmed, so it deletes the most recently chosen item.
     */
    private MsgListBaseMode selectMode;

    /**
     * Bound to each row's click area, whose tag is the row's item. Returning true consumes the
     * long press so no click fires after it; a missing tag returns false and leaves the event to
     * default handling.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MsgListBaseMode mode = (MsgListBaseMode) v.getTag();
            if (mode == null)
                return false;
            showDelDialog(mode);
            return true;
        }
    };
    /**
     * Same delete path as the long press, wired to each row's msg_del view; every holder hides
     * that view right after wiring it.
     */
    View.OnClickListener delClick = new OnClickDelayed() {
        @Override
        public void click(View v) {
            MsgListBaseMode mode = (MsgListBaseMode) v.getTag();
            if (mode == null)
                return;
            showDelDialog(mode);
        }
    };

    /**
     * Renders the friend-message row from SystemMsgHelp.msgHaoyou and then reloads the list. The
     * badge shows counts up to 99 and 99+ above that: 7 shows as 7 and 150 as 99+, while zero or
     * less hides the badge.
     */
    private void initMsg() {
        SystemMsgHelp.MsgSystem messageHaoyou = SystemMsgHelp.msgHaoyou;
        if (messageHaoyou.noReadCount > 0) {
            tvFriendMsgCount.setVisibility(View.VISIBLE);
            if (messageHaoyou.noReadCount > 99) {
                tvFriendMsgCount.setText("99+");
            } else {
                tvFriendMsgCount.setText(messageHaoyou.noReadCount + "");
            }
        } else {
            tvFriendMsgCount.setVisibility(View.GONE);
        }
        tvFriendmsMsg.setText(messageHaoyou.showMsg);

        //设置时间
        if (messageHaoyou.time > 0) {
            ViewDataHelp.setTextTime(messageHaoyou.time, tvFriendTime);
        } else {
            tvFriendTime.setText("");
        }
        // true allows one remote fetch if the local store turns out to be empty.
        loadCache(true);
    }


    /**
     * Rebuilds dataList from the local RongIM history of the SYSTEM conversation with target
     * SYSTEM_NOTIFICATION, asking for at most 500 messages whose object name is
     * system_msg_objname. getServer decides whether an empty result starts a remote fetch;
     * loadServerDataEnd passes false, so after one fetch an empty store just shows the empty list
     * instead of fetching again.
     */
    private void loadCache(boolean getServer) {
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "SYSTEM_NOTIFICATION", system_msg_objname, -1, 500, new RongIMClient.ResultCallback<List<Message>>() {

            @Override
            public void onSuccess(List<Message> list) {
                // Cleared before filling so that a repeated load never duplicates rows.
                dataList.clear();
                if (list != null && list.size() != 0) {
                    loadList(list);
                } else {
                    // The remote option is reset here before each first page because
                    // loadServerData moves its dataTime forward page by page. The count of 20
                    // matches the full-page test in loadServerData.
                    if (getServer) {
                        showProgressDialog("正在获取消息");
                        remoteHistoryMsgOption.setDataTime(0);
                        remoteHistoryMsgOption.setCount(20);
                        remoteHistoryMsgOption.setOrder(1);
                        remoteHistoryMsgOption.setIncludeLocalExistMessage(true);
                        loadServerData();
                    }
                }
                // Collections.sort needs MsgListBaseMode to be Comparable, and the order comes
                // from its compareTo. On the server path dataList is still empty here; the filled
                // list appears after loadServerDataEnd calls loadCache again.
                Collections.sort(dataList);
                helpRecyclerView.notifyDataSetChanged();
            }

            // A local read error leaves dataList and the adapter unchanged.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 遍历数据添加到列表
     */
    private void loadList(List<Message> list) {
        // Messages are skipped when they are not CustomAppMsg, have show equal to 0, or carry a
        // msgtype other than 0, 2, 3, 4, 5 or 999. Each kept item stores the RongIM message id so
        // that deletion can remove it from the local store.
        for (Message con : list) {

            MessageContent content = con.getContent();
            if (content instanceof CustomAppMsg) {
                CustomAppMsg customAppMsg = (CustomAppMsg) content;
                if (customAppMsg.show == 0) {
                    continue;
                }
                int type = customAppMsg.msgtype;
                if (type == 0) {//评论
                    SysModePinglun mode = new SysModePinglun(con, customAppMsg);
                    // The payload is parsed from message first and then from extra. A message
                    // whose message field does not parse but whose extra does is still shown; one
                    // where neither parses is skipped by continue. Answers and consultations
                    // follow the same rule.
                    mode.mode = GsonUtil.jsonToBean(customAppMsg.message, MsgDataPinglunMode.class);
                    if (mode.mode == null) {
                        mode.mode = GsonUtil.jsonToBean(customAppMsg.extra, MsgDataPinglunMode.class);
                        if (mode.mode == null)
                            continue;
                    }
                    mode.msgId = con.getMessageId();
                    dataList.add(mode);
                } else if (type == 2) {//回答
                    SysModeHuida mode = new SysModeHuida(con, customAppMsg);
                    mode.mode = GsonUtil.jsonToBean(customAppMsg.message, MsgDataHuidaMode.class);
                    if (mode.mode == null) {
                        mode.mode = GsonUtil.jsonToBean(customAppMsg.extra, MsgDataHuidaMode.class);
                        if (mode.mode == null)
                            continue;
                    }
                    mode.msgId = con.getMessageId();
                    dataList.add(mode);

                } else if (type == 3) {//复测自检
                    // Repeat-check reminders carry no parsed payload; the row shows only the base
                    // message text.
                    SysModeFuce mode = new SysModeFuce(con, customAppMsg);
                    mode.msgId = con.getMessageId();
                    dataList.add(mode);

                } else if (type == 4 || type == 5) {//问诊
                    // Both msgtype 4 and 5 become SysModeWenzheng. Binding and clicks then check
                    // msgtype == 5 to treat appointments apart from consultations.
                    SysModeWenzheng mode = new SysModeWenzheng(con, customAppMsg);
                    mode.mode = GsonUtil.jsonToBean(customAppMsg.message, MsgDataWenzhengMode.class);
                    if (mode.mode == null) {
                        mode.mode = GsonUtil.jsonToBean(customAppMsg.extra, MsgDataWenzhengMode.class);
                        if (mode.mode == null)
                            continue;
                    }
                    mode.msgId = con.getMessageId();
                    dataList.add(mode);
                } else if (type == 999) {//文本消息
                    // Plain text notices are not parsed: the raw extra string is kept in jsonData,
                    // and the row becomes clickable only if that string holds a url key.
                    SysModeText mode = new SysModeText(con, customAppMsg);
                    mode.mode = new MsgDataTextMode();
                    mode.mode.jsonData = customAppMsg.getExtra();
                    mode.msgId = con.getMessageId();
                    dataList.add(mode);
                }
            }
        }
    }

    /**
     * Shared paging cursor for remote fetches. loadCache sets its start values, and loadServerData
     * advances dataTime after each full page.
     */
    private final RemoteHistoryMsgOption remoteHistoryMsgOption = new RemoteHistoryMsgOption();
    /**
     * Number of full pages fetched in the current remote run. It is reset in loadServerDataEnd so
     * that the next run starts from zero.
     */
    private int serverCount = 0;

    /**
     * Fetches remote system history one page at a time, calling itself again from the success
     * callback. A page that is empty or shorter than 20 ends the run, and so does serverCount
     * above maxForCount. A full page moves dataTime to the sent time of its first message and asks
     * again, and an error also ends the run. Returned messages are not added to dataList here; the
     * list is rebuilt from the local store afterwards.
     */
    private void loadServerData() {
        RongIM.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, "SYSTEM_NOTIFICATION", remoteHistoryMsgOption, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if (list == null || list.size() == 0) {
                    loadServerDataEnd();
                    return;
                }
                // Example: pages of 20, 20 and then 7 give two recursive calls, and the third page
                // ends the run with serverCount at 2.
                if (list.size() < 20 || serverCount > maxForCount) {
                    //不需要再获取了，加载数据
                    loadServerDataEnd();
                    return;
                }
                remoteHistoryMsgOption.setDataTime(list.get(0).getSentTime());
                serverCount++;
                loadServerData();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // 获取新消息记录失败，并返回错误码。
                loadServerDataEnd();
            }
        });
    }

    /**
     * Common exit of every remote run. It hides the progress shown in loadCache, resets the page
     * counter, then reloads from the local store with getServer false so that an empty result does
     * not start another run.
     */
    private void loadServerDataEnd() {
        hideProgressDialog();
        serverCount = 0;
        loadCache(false);
    }


    /**
     * Guard shared by openWenzheng and openYuyue so that only one status lookup runs at a time;
     * taps while it is true are ignored. It is cleared in the main-thread result handler.
     */
    private boolean isLoad = false;

    /**
     * Looks up the consultation state and the other party's basic profile on a background thread,
     * then opens one of three screens on the main thread. doctorId is the other party's id: the
     * click handler passes the patient's id here, with isDoctor true, when the logged-in user is
     * the doctor.
     */
    private void openWenzheng(String wenzhengId, String doctorId, boolean isDoctor) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {
            // Both service calls run one after the other on this background thread before the
            // result is posted back.
            BaseResponse<ModeWenzhengStartInfo> response = ChatService.getWenzhengState(wenzhengId);
            BaseResponse<HaoYouBase> haoYouBase = HaoyouService.getHaoyouSimpleInfo(doctorId);
            // UI work and the isLoad reset happen on the main thread, hence the post.
            HandlerUtil.post(() -> {
                hideProgressDialog();
                isLoad = false;
                if (response.errcode == 0) {
                    if (haoYouBase.errcode == 0 && haoYouBase.data != null) {
                        // The profile is tagged with the id it was fetched for before its fields
                        // are passed on.
                        haoYouBase.data.userid = doctorId;
                        // Status 0, 1 or 2 goes to openWenzhengChatAct. Any other status, or a
                        // response with no data, goes to openWenzhengChatBrowserAct instead.
                        if (response.data != null && (response.data.status == 0 || response.data.status == 1 || response.data.status == 2)) {
                            // A patient whose consultation info is incomplete (infoStatus 0) is
                            // sent to the form first; a doctor always goes straight to the chat.
                            if (!isDoctor && response.data.infoStatus == 0) {
                                LogUtil.showToast("请先完善问诊信息");
                                YishengModuleHelp.getInstance().openTiwenWriteAct(mActivity, doctorId, haoYouBase.data.realname, haoYouBase.data.avatar, wenzhengId);
                            } else {
                                YishengModuleHelp.getInstance().openWenzhengChatAct(mActivity, wenzhengId, haoYouBase.data.avatar, haoYouBase.data.realname, doctorId, isDoctor, response.data.patientId);
                            }
                        } else {
                            YishengModuleHelp.getInstance().openWenzhengChatBrowserAct(mActivity, wenzhengId, haoYouBase.data.avatar, haoYouBase.data.realname, doctorId, isDoctor);
                        }
                    } else {
                        // The server message is shown if given, otherwise a fixed fallback text;
                        // the same pattern handles a failed consultation lookup below.
                        if (haoYouBase.errmsg != null) {
                            LogUtil.showToast(haoYouBase.errmsg);
                        } else {
                            LogUtil.showToast("获取用户信息失败");
                        }
                    }
                } else {
                    if (response.errmsg != null) {
                        LogUtil.showToast(response.errmsg);
                    } else {
                        LogUtil.showToast("无法获取到问诊信息");
                    }
                }
            });
        });
    }

    Dialog dialog;

    /**
     * Remembers the item and asks for confirmation. The dialog is built once, on the first call,
     * and reshown on later calls. Its listener reads selectMode rather than a captured item, which
     * is what keeps the reused dialog deleting the right row.
     */
    private void showDelDialog(MsgListBaseMode mode) {
        this.selectMode = mode;
        if (dialog == null) {
            dialog = MessageDialogUtil.showMessageCenter(mActivity, "是否删除这条消息", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int which) {
                    // btn_right is the confirm ("是") button of this dialog. The item is removed
                    // from the list and its local message is deleted by msgId.
                    if (which == ProjMsgDialog.btn_right) {
                        if (selectMode != null) {
                            dataList.remove(selectMode);
                            // Deletes the local RongIM message by the id saved in loadList, with
                            // no result callback. The row is already removed from dataList whether
                            // or not this succeeds.
                            RongIMClient.getInstance().deleteMessages(new int[]{selectMode.msgId}, null);
                            helpRecyclerView.notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            dialog.show();
        }
    }

    /**
     * Layout holding the friend row views and the RecyclerView that initView looks up.
     */
    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_system_msg_layout;
    }


    /**
     * Order matters here: the header views and helpRecyclerView must exist before initMsg runs,
     * because initMsg writes to the friend row and loadCache notifies the adapter.
     */
    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });
        helpTitleView.setTitle("系统消息");
        // isLogin is called with true, and the settings screen opens only when it returns true.
        helpTitleView.imageViewTitleRight.setOnClickListener(v -> {
            if (LoginUserData.isLogin(mActivity, true)) {
                BaseAct.open((Context) mActivity, SettingSystemNoticeAct.class);
            }
        });
        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.rc_ext_tab_setting);


        // Marks system messages read on entry; onResume repeats this on each return to the screen.
        SystemMsgHelp.readSystem(mActivity);
        tvFriendmsMsg = (TextView) findViewById(R.id.item_msg_info);
        tvFriendMsgCount = (TextView) findViewById(R.id.item_msg_count);
        tvFriendTime = (TextView) findViewById(R.id.item_msg_time);
        View friendClick = findViewById(R.id.item_msg_layout);
        // Opening the friend list clears the friend badge count and saves that state under the
        // logged-in user's id before leaving. The badge view itself updates on the next initMsg.
        friendClick.setOnClickListener(view -> {
            SystemMsgHelp.msgHaoyou.noReadCount = 0;
            SystemMsgHelp.saveHaoyou(mActivity, LoginUserData.getLoginUUID(mActivity));

            BaseAct.open((Context) mActivity, HaoyouSearchAct.class);
        });
        helpRecyclerView = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.recyclerview), null);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setNullImage(R.mipmap.img_msg_system_null);
        // One listener serves every row's click area and routes on the class of the item stored in
        // the view tag. An item whose parsed payload is null does nothing on a tap. The exception
        // is a repeat-check reminder, which has no payload and opens the day check screen.
        View.OnClickListener click = new OnClickDelayed() {
            @Override
            public void click(View v) {
                Object tag = v.getTag();
                if (tag == null)
                    return;
                if (tag instanceof SysModeReport) {
                    SysModeReport mode = (SysModeReport) tag;
                    if (mode.mode != null) {
                        CommModuleHelp.openReportId(mode.mode.reportId, mActivity);
                    }
                } else if (tag instanceof SysModePinglun) {
                    SysModePinglun mode = (SysModePinglun) tag;
                    if (mode.mode != null) {
                        // A reply under another comment opens the child-comment screen at its
                        // parent. A top-level comment opens the post, using the type derived by
                        // MsgDataPinglunMode.getType.
                        if (StringUtil.notNull(mode.mode.parentCommentId)) {
                            DongtaiModuleHelp.getInstance().openDongtaiPinglunChildAct(mActivity, mode.mode.parentCommentId, mode.mode.commentId);
                        } else {
                            DongtaiModuleHelp.getInstance().openDongtai(mActivity, mode.mode.topicId, MsgDataPinglunMode.getType(mode.mode), mode.mode.commentId);
                        }
                    }
                } else if (tag instanceof SysModeHuida) {
                    SysModeHuida mode = (SysModeHuida) tag;
                    if (mode.mode != null) {
                        DongtaiModuleHelp.getInstance().openDongtai(mActivity, mode.mode.answerId, 0, null);
                    }
                } else if (tag instanceof SysModeFuce) {
                    CheckModuleHelp.getInstance().openThedayCheckUserAct(mActivity);
                } else if (tag instanceof SysModeWenzheng) {
                    SysModeWenzheng mode = (SysModeWenzheng) tag;
                    if (mode.mode != null) {
                        // Appointments (msgtype 5) open only when bizType is 1; other appointment
                        // kinds ignore the tap.
                        if (mode.msgtype == 5) {
                            if (mode.mode.bizType == 1) {
                                openYuyue(mode.mode);
                            }
                        } else {
                            // Here self means the logged-in user is the patient (userid), whereas
                            // the binder below defines self by doctorid. Example: bizType 3 opens
                            // the rating screen for the patient and the wallet for the doctor.
                            // bizType 4 opens the rating screen with true, and any other bizType
                            // opens the consultation with the other party's id.
                            boolean self = mode.mode.userid.equals(LoginUserData.getLoginUUID(mActivity));
                            if (mode.mode.bizType == 3) {
                                if (self) {
                                    PingjiaAct.open(mActivity, mode.mode.reservation);
                                } else {
                                    WodeModuleHelp.getInstance().openWodeQianbaoAct(mActivity);
                                }
                            } else if (mode.mode.bizType == 4) {
                                PingjiaAct.open(mActivity, mode.mode.reservation, true);
                            } else {
                                if (self) {
                                    openWenzheng(mode.mode.reservation, mode.mode.doctorid, false);
                                } else {
                                    openWenzheng(mode.mode.reservation, mode.mode.userid, true);
                                }
                            }
                        }
                    }
                } else if (tag instanceof SysModeText) {
                    SysModeText mode = (SysModeText) tag;
                    if (mode.mode != null) {
                        // contains is only a cheap pre-check on the raw text. A string with the
                        // word url but no url key passes it, then fails has and opens nothing. Any
                        // exception from parsing or opening is swallowed by the catch.
                        if (mode.mode.jsonData != null && mode.mode.jsonData.contains("url")) {
                            try {
                                JSONObject jsonObject = new JSONObject(mode.mode.jsonData);
                                if (jsonObject.has("url")) {
                                    String url = jsonObject.getString("url");
                                    WebModuleHelp.getInstance().open(mActivity, url, "通知详情");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        };
        // One delegate serves each item class: isForViewType picks its class, and each holder tags
        // its click area with the item so that the shared listeners can find it.
        helpRecyclerView.
                setAdataer(dataList, new BaseDelegationAdapter() {

                            @Override
                            public boolean isForViewType(Object item, int position) {
                                return item instanceof SysModeReport;
                            }

                            @Override
                            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                                return new BaseRecyclerHolder<SysModeReport>(parent, R.layout.msg_system_item_report) {
                                    @Override
                                    public void onBindViewHolder(ViewHelp help, SysModeReport mode, int position) {
                                        ViewDataHelp.setTextTime(mode.time, (TextView) help.getView(R.id.item_msg_time));
                                        View layout = help.getView(R.id.msg_sysitem_click);
                                        layout.setTag(mode);
                                        layout.setOnClickListener(click);
                                        layout.setOnLongClickListener(longClickListener);
                                        // Requires mode.mode to be set, since name is read from it
                                        // directly.
                                        help.setText(R.id.msg_sysitem_showmsg, mode.mode.name + "的报告已生成");
                                        ((TextView) help.getView(R.id.msg_sysitem_tv_tip)).setText("点击查看详细报告");
                                        // setClick wires delClick and the returned view is then
                                        // hidden, so in this list deletion is reached by long
                                        // press; the other holders do the same.
                                        help.setClick(R.id.msg_del, mode, delClick).setVisibility(View.GONE);
                                    }
                                };
                            }
                        },
                        new BaseDelegationAdapter() {

                            @Override
                            public boolean isForViewType(Object item, int position) {
                                return item instanceof SysModePinglun;
                            }

                            @Override
                            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                                return new BaseRecyclerHolder<SysModePinglun>(parent, R.layout.msg_system_item_pinglun) {
                                    @Override
                                    public void onBindViewHolder(ViewHelp help, SysModePinglun mode, int position) {
                                        ViewDataHelp.setTextTime(mode.time, (TextView) help.getView(R.id.item_msg_time));
                                        View layout = help.getView(R.id.msg_sysitem_click);
                                        layout.setTag(mode);
                                        layout.setOnClickListener(click);
                                        layout.setOnLongClickListener(longClickListener);
                                        ImageView ivHead = (ImageView) help.getView(R.id.msg_pinglun_iv_head);
                                        TextView title = (TextView) help.getView(R.id.msg_sysitem_showmsg);
                                        TextView content = (TextView) help.getView(R.id.msg_sysitem_context);
                                        content.setText(mode.message);
                                        TextView htmlText = (TextView) help.getView(R.id.msg_sysitem_pingluntitle);
                                        ImageView pinglunImage = (ImageView) help.getView(R.id.msg_sysitem_pinglunimg);
                                        // With a payload the title names the commenter. Type 0
                                        // means content is text, shown in quotes; any other type
                                        // passes content to showHead for pinglunImage. INVISIBLE,
                                        // unlike GONE, keeps the image's layout space.
                                        if (mode.mode != null) {
                                            title.setText(mode.mode.name + "评论了你");
                                            if (mode.mode.type == 0) {
                                                pinglunImage.setVisibility(View.INVISIBLE);
                                                htmlText.setText("\"" + mode.mode.content + "\"");
                                                htmlText.setVisibility(View.VISIBLE);
                                            } else {
                                                htmlText.setVisibility(View.GONE);
                                                pinglunImage.setVisibility(View.VISIBLE);
                                                CommModuleHelp.showHead(mode.mode.content, pinglunImage);
                                            }
                                            CommModuleHelp.showHead(mode.mode.avatar, ivHead);
                                        } else {
                                            ivHead.setImageResource(R.mipmap.img_sys_notice_pinglun);
                                            title.setText("您有新的评论");
                                            htmlText.setVisibility(View.GONE);
                                            pinglunImage.setVisibility(View.INVISIBLE);
                                        }

                                        help.setClick(R.id.msg_del, mode, delClick).setVisibility(View.GONE);
                                    }
                                };
                            }
                        },
                        new BaseDelegationAdapter() {

                            @Override
                            public boolean isForViewType(Object item, int position) {
                                return item instanceof SysModeHuida;
                            }

                            @Override
                            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                                return new BaseRecyclerHolder<SysModeHuida>(parent, R.layout.msg_system_item_huida) {
                                    @Override
                                    public void onBindViewHolder(ViewHelp help, SysModeHuida mode, int position) {
                                        ViewDataHelp.setTextTime(mode.time, (TextView) help.getView(R.id.item_msg_time));
                                        View layout = help.getView(R.id.msg_sysitem_click);
                                        layout.setTag(mode);
                                        layout.setOnClickListener(click);
                                        layout.setOnLongClickListener(longClickListener);
                                        help.setText(R.id.msg_sysitem_showmsg, mode.message);
                                        ImageView ivHead = (ImageView) help.getView(R.id.msg_sysitem_huida_head);
                                        TextView title = (TextView) help.getView(R.id.msg_sysitem_huida_title);
                                        // The answer title comes from the payload and is cleared
                                        // otherwise, so a recycled view does not keep an earlier
                                        // row's title.
                                        if (mode.mode != null) {
                                            title.setText(mode.mode.title);
                                        } else {
                                            title.setText("");
                                        }
                                        help.setClick(R.id.msg_del, mode, delClick).setVisibility(View.GONE);

                                    }
                                };
                            }
                        },
                        new BaseDelegationAdapter() {

                            @Override
                            public boolean isForViewType(Object item, int position) {
                                return item instanceof SysModeFuce;
                            }

                            @Override
                            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                                // Repeat-check reminders reuse the consultation layout with a
                                // fixed title and tip.
                                return new BaseRecyclerHolder<SysModeFuce>(parent, R.layout.msg_system_item_zixun) {
                                    @Override
                                    public void onBindViewHolder(ViewHelp help, SysModeFuce mode, int position) {
                                        ViewDataHelp.setTextTime(mode.time, (TextView) help.getView(R.id.item_msg_time));
                                        View layout = help.getView(R.id.msg_sysitem_click);
                                        help.setText(R.id.msg_sysitem_showmsg, mode.message);
                                        ((TextView) help.getView(R.id.msg_sysitem_tv_title)).setText("复测提醒");
                                        TextView textView = (TextView) help.getView(R.id.msg_sysitem_tv_tip);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("点击查看");
                                        layout.setTag(mode);
                                        layout.setOnClickListener(click);
                                        layout.setOnLongClickListener(longClickListener);
                                        help.setClick(R.id.msg_del, mode, delClick).setVisibility(View.GONE);
                                    }
                                };
                            }
                        },
                        new BaseDelegationAdapter() {

                            @Override
                            public boolean isForViewType(Object item, int position) {
                                return item instanceof SysModeText;
                            }

                            @Override
                            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                                return new BaseRecyclerHolder<SysModeText>(parent, R.layout.msg_system_item_zixun) {
                                    @Override
                                    public void onBindViewHolder(ViewHelp help, SysModeText mode, int position) {
                                        ViewDataHelp.setTextTime(mode.time, (TextView) help.getView(R.id.item_msg_time));
                                        View layout = help.getView(R.id.msg_sysitem_click);
                                        help.setText(R.id.msg_sysitem_showmsg, mode.message);
                                        ((TextView) help.getView(R.id.msg_sysitem_tv_title)).setText("通知");
                                        TextView textView = (TextView) help.getView(R.id.msg_sysitem_tv_tip);
                                        // Only notices whose raw extra contains url get a tip and
                                        // a click listener. Otherwise the listener is set to null,
                                        // because holders are recycled and may still carry one
                                        // from an earlier row. The long press stays on for every
                                        // notice.
                                        if (mode.mode == null || mode.mode.jsonData == null || !mode.mode.jsonData.contains("url")) {
                                            textView.setVisibility(View.GONE);
                                            layout.setOnClickListener(null);
                                        } else {
                                            textView.setVisibility(View.VISIBLE);
                                            textView.setText("点击查看");
                                            layout.setOnClickListener(click);
                                        }
                                        layout.setTag(mode);
                                        layout.setOnLongClickListener(longClickListener);
                                        help.setClick(R.id.msg_del, mode, delClick).setVisibility(View.GONE);
                                    }
                                };
                            }
                        },
                        new BaseDelegationAdapter() {

                            @Override
                            public boolean isForViewType(Object item, int position) {
                                return item instanceof SysModeWenzheng;
                            }

                            @Override
                            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                                return new BaseRecyclerHolder<SysModeWenzheng>(parent, R.layout.msg_system_item_zixun) {
                                    @Override
                                    public void onBindViewHolder(ViewHelp help, SysModeWenzheng mode, int position) {
                                        ViewDataHelp.setTextTime(mode.time, (TextView) help.getView(R.id.item_msg_time));
                                        View layout = help.getView(R.id.msg_sysitem_click);
                                        help.setText(R.id.msg_sysitem_showmsg, mode.message);
                                        // The tip is made visible first and hidden only in
                                        // specific cases below, so a recycled row does not keep a
                                        // hidden tip from before.
                                        TextView textView = (TextView) help.getView(R.id.msg_sysitem_tv_tip);
                                        textView.setVisibility(View.VISIBLE);
                                        if (mode.mode != null) {
                                            // Here self means the logged-in user is the
                                            // consultation's doctor. Example: bizType 3 reads 去查看
                                            // for the doctor and 去评价 for the patient. bizType 4
                                            // shows 查看评价 only to the doctor and hides the tip
                                            // otherwise, and unknown bizType values fall back to
                                            // 立即查看.
                                            boolean self = mode.mode.doctorid.equals(LoginUserData.getLoginUUID(mActivity));
                                            if (mode.msgtype == 5) {//预约
                                                if (mode.mode.bizType == 1) {
                                                    textView.setText("立即回复");
                                                } else {

                                                    textView.setVisibility(View.GONE);
                                                }
                                            } else {//问诊
                                                if (mode.mode.bizType == 0) {
                                                    textView.setText(self ? "立即回复" : "立即咨询");
                                                } else if (mode.mode.bizType == 1) {
                                                    textView.setText("立即回复");
                                                } else if (mode.mode.bizType == 2) {
                                                    textView.setText("立即查看");
                                                } else if (mode.mode.bizType == 3) {
                                                    if (self) {
                                                        textView.setText("去查看");
                                                    } else {
                                                        textView.setText("去评价");
                                                    }
                                                } else if (mode.mode.bizType == 4) {
                                                    if (self) {
                                                        textView.setText("查看评价");
                                                    } else {
                                                        textView.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    textView.setText("立即查看");
                                                }
                                            }
                                        }
                                        layout.setTag(mode);
                                        layout.setOnClickListener(click);
                                        layout.setOnLongClickListener(longClickListener);
                                        help.setClick(R.id.msg_del, mode, delClick).setVisibility(View.GONE);
                                    }
                                };
                            }
                        }
                );


        // The callback, registered under handlerMsgKey with the name MsgSystemAct_msg_change,
        // reruns initMsg. This refreshes the friend row and reloads the list from the local store,
        // with a remote fetch if the store is empty.
        HandlerUtil.regCallback(handlerMsgKey, "MsgSystemAct_msg_change", () -> {
            initMsg();
        });
        // First load; it runs after the adapter is set so that loadCache can notify it.
        initMsg();

    }

    /***
     * 问诊
     */
    public static class SysModeWenzheng extends MsgListBaseMode {
        /**
         * Parsed from message or, failing that, from extra. loadList drops the item when both
         * fail, and the binder and click handler still check it for null.
         */
        public MsgDataWenzhengMode mode;

        public SysModeWenzheng(Message message, CustomAppMsg customAppMsg) {
            super(message, customAppMsg);
        }
    }


    /**
     * Built for msgtype 3. It has no parsed payload, and a tap opens the day check screen.
     */
    public static class SysModeFuce extends MsgListBaseMode {
        public static final String tipStr = "点击查看详情";

        public SysModeFuce(Message message, CustomAppMsg customAppMsg) {
            super(message, customAppMsg);
        }
    }

    /**
     * Bound by the first delegate; a tap opens the report given by mode.reportId.
     */
    public static class SysModeReport extends MsgListBaseMode {
        public static final String tipStr = "点击查看详细报告";
        public MsgDataReportMode mode;

        public SysModeReport(Message message, CustomAppMsg customAppMsg) {
            super(message, customAppMsg);
        }
    }


    /**
     * Built for msgtype 0, with the payload parsed as MsgDataPinglunMode.
     */
    public static class SysModePinglun extends MsgListBaseMode {
        public MsgDataPinglunMode mode;

        public SysModePinglun(Message message, CustomAppMsg customAppMsg) {
            super(message, customAppMsg);
        }
    }

    /**
     * Built for msgtype 2; a tap opens the answer by its answerId with type 0.
     */
    public static class SysModeHuida extends MsgListBaseMode {
        public MsgDataHuidaMode mode;

        public SysModeHuida(Message message, CustomAppMsg customAppMsg) {
            super(message, customAppMsg);
        }
    }

    /**
     * Built for msgtype 999. loadList always sets mode, and it holds only the raw extra string.
     */
    public static class SysModeText extends MsgListBaseMode {
        public MsgDataTextMode mode;

        public SysModeText(Message message, CustomAppMsg customAppMsg) {
            super(message, customAppMsg);
        }
    }


    /**
     * Passed as the object-name filter of the local history read in loadCache.
     */
    public final static String system_msg_objname="QLZ:AppNtf";//系统通知消息的类型名

    /**
     * Appointment counterpart of openWenzheng. It fetches the appointment state on a background
     * thread, then opens the appointment chat for status 0 or 1 and the browser view for any other
     * status. The logged-in user counts as self when they are the appointment's doctor, compared
     * with LoginUserData.getLocalSaveUUID(). The other party's id is passed on: the patient's for
     * the doctor, the doctor's otherwise. A response without data shows a toast.
     */
    private void openYuyue(MsgDataWenzhengMode mode) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeWenzhengStartInfo> wenzhengStart = ChatService.getYuyueState(mode.reservation);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (wenzhengStart.data == null) {
                    LogUtil.showToast("获取问诊信息失败");
                } else {
                    boolean self = mode.doctorid.equals(LoginUserData.getLocalSaveUUID());
                    if (wenzhengStart.data.status == 0 || wenzhengStart.data.status == 1) {
                        YishengModuleHelp.getInstance().openYuyueChatAct(mActivity, mode.reservation, null, null, self ? mode.userid : mode.doctorid, self);
                    } else {
                        YishengModuleHelp.getInstance().openYuyueChatBrowserAct(mActivity, mode.reservation, null, null, self ? mode.userid : mode.doctorid, self);
                    }
                }
                isLoad = false;
            });
        });
    }

    private TextView tvFriendmsMsg;//好友信息--消息
    private TextView tvFriendMsgCount;//好友消息数量
    /**
     * These three friend-row views are found in initView and filled only by initMsg.
     */
    private TextView tvFriendTime;


    /**
     * Marks system messages read each time the screen comes back; the list itself reloads only
     * through initMsg.
     */
    @Override
    public void onResume() {
        super.onResume();
        SystemMsgHelp.readSystem(mActivity);
    }


}
