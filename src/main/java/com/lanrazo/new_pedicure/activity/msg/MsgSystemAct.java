/*
 * Shows the signed-in user's system notifications and sends each one to the screen it refers to.
 * initView sets up the title bar, a friend-request header row and a RecyclerView whose delegation
 * adapters each bind one SysMode wrapper type, then calls initMsg; initMsg also runs again
 * whenever the "MsgSystemAct_msg_change" callback fires. initMsg refreshes the header from
 * SystemMsgHelp.msgHaoyou and calls loadCache, which reads the local RongIM history of the SYSTEM
 * conversation "SYSTEM_NOTIFICATION". When that history is empty, loadServerData pages through the
 * remote history and then the local history is read once more. loadList turns CustomAppMsg
 * payloads into typed wrappers in dataList, the list that the adapters, the tap handler and the
 * delete dialog all read or change; a long press asks whether to delete a message from that list
 * and from the local store.
 */
package com.lanrazo.new_pedicure.activity.msg;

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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.PingjiaAct;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouSearchAct;
import com.lanrazo.new_pedicure.activity.check.ThedayCheckUserAct;
import com.lanrazo.new_pedicure.activity.check.report.ResultViewActivity;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiBaseAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiPinglunChildAct;
import com.lanrazo.new_pedicure.activity.qianbao.WodeQianbaoAct;
import com.lanrazo.new_pedicure.activity.setting.SettingSystemNoticeAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatBrowserAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueChatBrowserAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenWriteAct;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ChatService;
import com.rentarex.CommonDataUtil;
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
 * 系统消息
 */
public class MsgSystemAct extends ProjBaseActivity {
    /**
     * Built in initView before initMsg first runs; loadCache and the delete dialog call
     * notifyDataSetChanged on it after changing dataList, so both depend on this being set.
     */
    private BaseRecyclerViewHelp helpRecyclerView;

    /**
     * Items shown by the adapter; loadCache clears and refills it in place and the delete dialog
     * removes from it, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<MsgListBaseMode> dataList = new ArrayList<>();

    /**
     * RongIM object name passed to getHistoryMessages, so only messages of this custom type are
     * read from the local system conversation.
     */
    public static final String system_msg_objname = "QLZ:AppNtf";

    /**
     * The layout must contain every id looked up in initView, including the header row views and
     * the recyclerview.
     */
    @Override
    protected int getContextViewLayoutId() {
        return R.layout.act_system_msg_layout;
    }

    /**
     * Order matters here: the header text views and helpRecyclerView with its delegates must exist
     * before initMsg runs at the end, because initMsg writes to the header and loadCache notifies
     * the adapter.
     */
    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });
        helpTitleView.setTitle("系统消息");

        // The settings button opens SettingSystemNoticeAct only when CommonDataUtil.isLogin
        // returns true.
        helpTitleView.imageViewTitleRight.setOnClickListener((v) -> {
            if (CommonDataUtil.isLogin(mActivity, true)) {
                BaseAct.open((Context) mActivity, SettingSystemNoticeAct.class);
            }
        });
        helpTitleView.imageViewTitleRight.setImageResource(R.drawable.rc_ext_tab_setting);

        // Marks system messages as read on entry through SystemMsgHelp; onResume repeats this each
        // time the screen returns to the foreground.
        SystemMsgHelp.readSystem(mActivity);

        // These three views belong to the friend-request header row and are filled only by
        // initMsg, so they must be assigned before initMsg first runs.
        tvFriendmsMsg = (TextView) findViewById(R.id.item_msg_info);
        tvFriendMsgCount = (TextView) findViewById(R.id.item_msg_count);
        tvFriendTime = (TextView) findViewById(R.id.item_msg_time);

        View headImage2 = findViewById(R.id.item_msg_layout);
        headImage2.setOnClickListener((v) -> {
            // Tapping the header clears the unread count and saves it for the logged-in UUID
            // before opening the friend search, so the badge is hidden the next time initMsg runs.
            SystemMsgHelp.msgHaoyou.noReadCount = 0;
            SystemMsgHelp.saveHaoyou(mActivity, CommonDataUtil.getLoginUUID(mActivity));

            BaseAct.open((Context) mActivity, HaoyouSearchAct.class);
        });


        // Only the RecyclerView is handed to the helper; setNullImage gives it the
        // img_msg_system_null picture for when the list has no items.
        helpRecyclerView = new BaseRecyclerViewHelp(null, findViewById(R.id.recyclerview), null);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setNullImage(R.mipmap.img_msg_system_null);

        // One tap handler shared by all rows. It chooses the target screen from the class of the
        // wrapper stored as the view's tag, so every binder must call setTag(base) on the
        // clickable view. A view without a tag is ignored.
        View.OnClickListener click = new OnClickDelayed() {
            @Override
            public void click(android.view.View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                // Report rows open the report viewer with the report id and name; a wrapper
                // without a parsed payload does nothing.
                if (tag instanceof SysModeReport) {
                    SysModeReport mode = (SysModeReport) tag;
                    if (mode.mode != null) {
                        ResultViewActivity.open(true, mode.mode.reportId, mode.mode.name,
                                mActivity);
                    }
                } else if (tag instanceof SysModePinglun) {
                    SysModePinglun mode = (SysModePinglun) tag;
                    if (mode.mode != null) {
                        // A comment with a parent comment id is a reply, so it opens the
                        // child-comment thread. Otherwise the topic detail opens with the topic
                        // id, the type from MsgDataPinglunMode.getType and the comment id.
                        if (StringUtil.notNull(mode.mode.parentCommentId)) {
                            // 跳转评论
                            DongtaiPinglunChildAct.open(mActivity,
                                    mode.mode.parentCommentId, mode.mode.commentId);
                        } else {
                            // 跳转动态详情
                            DongtaiBaseAct.open(mActivity,
                                    mode.mode.topicId,
                                    MsgDataPinglunMode.getType(mode.mode),
                                    mode.mode.commentId);
                        }

                    }
                } else if (tag instanceof SysModeHuida) {
                    SysModeHuida mode = (SysModeHuida) tag;
                    // Answer notifications open the detail by answerId, with type 0 and no comment
                    // id.
                    if (mode.mode != null) {
                        // 回答
                        DongtaiBaseAct.open(mActivity, mode.mode.answerId, 0, null);
                    }
                } else if (tag instanceof SysModeFuce) {
                    //复查
                    BaseAct.open((Context) mActivity, ThedayCheckUserAct.class);
                } else if (tag instanceof SysModeWenzheng) {
                    SysModeWenzheng mode = (SysModeWenzheng) tag;
                    if (mode.mode == null) {
                        return;
                    }
                    // msgtype 5 messages act only for bizType 1, which opens the reservation chat
                    // through openYuyue. Any other bizType returns here without navigating, which
                    // matches the binder hiding the tip in those cases.
                    if (mode.msgtype == 5) {
                        if (mode.mode.bizType == 1) {
                            openYuyue(mode.mode);
                        }
                        return;
                    }
                    boolean isDoctor = mode.mode.userid.equals(CommonDataUtil.getLoginUUID(mActivity));
                    // bizType 3: when the payload's userid is the logged-in user, the evaluation
                    // screen opens for the reservation; otherwise the wallet opens.
                    if (mode.mode.bizType == 3) {
                        if (isDoctor) {
                            PingjiaAct.open(mActivity, mode.mode.reservation);
                        } else {
                            BaseAct.open((Context) mActivity, WodeQianbaoAct.class);
                        }
                        return;
                    }
                    // bizType 4 opens the same evaluation screen with the extra true argument, the
                    // case the nearby comment calls viewing the evaluation.
                    if (mode.mode.bizType == 4) {
                        //查看评价
                        PingjiaAct.open(mActivity, mode.mode.reservation, true);
                        return;
                    }


                    //开启问诊
                    if (isDoctor) {
                        // bizType 0, 1, 2 and any unknown value reach this point and call
                        // openWenzheng with the reservation. It passes doctorid when the payload's
                        // userid is the logged-in user, and userid otherwise.
                        openWenzheng(mode.mode.reservation, mode.mode.doctorid, false);
                    } else {
                        openWenzheng(mode.mode.reservation, mode.mode.userid, true);
                    }
                } else if (tag instanceof SysModeText) {
                    SysModeText mode = (SysModeText) tag;
                    if (mode.mode == null) {
                        return;
                    }
                    // The substring test is a quick filter before parsing. jsonData is the message
                    // extra copied in loadList, and a parse failure or a missing url key does
                    // nothing. A matching extra opens its url in WebViewActivity titled 通知详情.
                    if (mode.mode.jsonData.contains("url")) {
                        try {
                            JSONObject json = new JSONObject(mode.mode.jsonData);
                            if (json.has("url")) {
                                String url = json.getString("url");
                                WebViewActivity.open(mActivity, url, "通知详情");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        // Each delegate claims items with an instanceof test in isForViewType. The delegates here
        // cover Report, Pinglun, Huida, Fuce, Text and Wenzheng in that order, and a wrapper class
        // without a matching delegate has no view type.
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            //报告的
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SysModeReport;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SysModeReport>(parent,
                        R.layout.msg_system_item_report) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, SysModeReport base, int position) {
                        //time
                        ViewDataHelp.setTextTime(base.time, (TextView) viewHelp.getView(R.id.item_msg_time));

                        // The tag, tap listener and long-press listener are set again on every
                        // bind because holders are recycled across items; both listeners read the
                        // tag back to find the row's wrapper.
                        View viewClick = viewHelp.getView(R.id.msg_sysitem_click);
                        viewClick.setTag(base);
                        viewClick.setOnClickListener(click);
                        viewClick.setOnLongClickListener(longClickListener);

                        // The title is the report name followed by a fixed text, and the tip is
                        // the shared SysModeReport.tipStr.
                        viewHelp.setText(R.id.msg_sysitem_showmsg, base.mode.name + "的报告已生成");
                        ((TextView) viewHelp.getView(R.id.msg_sysitem_tv_tip))
                                .setText(SysModeReport.tipStr);
                        // The per-row delete button is wired to delClick with this wrapper but
                        // then hidden, so deletion goes through the long-press listener; the other
                        // binders do the same.
                        viewHelp.setClick(R.id.msg_del, base, delClick).setVisibility(View.GONE);


                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SysModePinglun;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SysModePinglun>(parent,
                        R.layout.msg_system_item_pinglun) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, SysModePinglun base, int position) {
                        //time
                        ViewDataHelp.setTextTime(base.time, (TextView) viewHelp.getView(R.id.item_msg_time));

                        View viewClick = viewHelp.getView(R.id.msg_sysitem_click);
                        viewClick.setTag(base);
                        viewClick.setOnClickListener(click);
                        viewClick.setOnLongClickListener(longClickListener);

                        ImageView ivHead = (ImageView) viewHelp.getView(R.id.msg_pinglun_iv_head);
                        TextView tvShowMsg = (TextView) viewHelp.getView(R.id.msg_sysitem_showmsg);

                        TextView tvContent = (TextView) viewHelp.getView(R.id.msg_sysitem_context);
                        tvContent.setText(base.message);

                        TextView pinglunTitle = (TextView) viewHelp.getView(R.id.msg_sysitem_pingluntitle);
                        ImageView pinglunImg = (ImageView) viewHelp.getView(R.id.msg_sysitem_pinglunimg);


                        // With a parsed payload the header reads the commenter's name plus 评论了你;
                        // without one, a default icon and a generic text are used. Both branches
                        // set the visibility of the title and the image explicitly, because a
                        // recycled holder may still carry the other branch's state.
                        if (base.mode != null) {
                            tvShowMsg.setText(base.mode.name + "评论了你");
                            // type 0 means the commented content is text, shown in quotes. Any
                            // other type treats content as an image address loaded with
                            // LoginHelp.showHead.
                            if (base.mode.type == 0) {
                                // text
                                pinglunImg.setVisibility(View.INVISIBLE);
                                pinglunTitle.setText("\"" + base.mode.content + "\"");
                                pinglunTitle.setVisibility(View.VISIBLE);
                            } else {
                                // 图片
                                pinglunTitle.setVisibility(View.GONE);
                                pinglunImg.setVisibility(View.VISIBLE);
                                LoginHelp.showHead(base.mode.content, pinglunImg);
                            }
                            LoginHelp.showHead(base.mode.avatar, ivHead);
                        } else {
                            ivHead.setImageResource(R.mipmap.img_sys_notice_pinglun);
                            tvShowMsg.setText("您有新的评论");

                            pinglunTitle.setVisibility(View.GONE);
                            pinglunImg.setVisibility(View.INVISIBLE);
                        }
                        viewHelp.setClick(R.id.msg_del, base, delClick).setVisibility(View.GONE);
                    }
                };
            }

        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SysModeHuida;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SysModeHuida>(parent,
                        R.layout.msg_system_item_huida) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, SysModeHuida base, int position) {
                        //time
                        ViewDataHelp.setTextTime(base.time, (TextView) viewHelp.getView(R.id.item_msg_time));

                        View viewClick = viewHelp.getView(R.id.msg_sysitem_click);
                        viewClick.setTag(base);
                        viewClick.setOnClickListener(click);
                        viewClick.setOnLongClickListener(longClickListener);

                        // Answer rows show the raw message text and, when the payload parsed, the
                        // question title; otherwise the title is cleared so a recycled holder does
                        // not keep an old one.
                        viewHelp.setText(R.id.msg_sysitem_showmsg, base.message);
                        ImageView ivHead = (ImageView) viewHelp.getView(R.id.msg_sysitem_huida_head);
                        TextView tvTitle = (TextView) viewHelp.getView(R.id.msg_sysitem_huida_title);
                        if (base.mode != null) {
                            tvTitle.setText(base.mode.title);
                        } else {
                            tvTitle.setText("");
                        }
                        viewHelp.setClick(R.id.msg_del, base, delClick).setVisibility(View.GONE);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SysModeFuce;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SysModeFuce>(parent,
                        R.layout.msg_system_item_zixun) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, SysModeFuce base, int position) {
                        //time
                        ViewDataHelp.setTextTime(base.time, (TextView) viewHelp.getView(R.id.item_msg_time));
                        View viewClick = viewHelp.getView(R.id.msg_sysitem_click);
                        viewHelp.setText(R.id.msg_sysitem_showmsg, base.message);
                        ((TextView) viewHelp.getView(R.id.msg_sysitem_tv_title)).setText("复测提醒");
                        TextView tv = (TextView) viewHelp.getView(R.id.msg_sysitem_tv_tip);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("点击查看");

                        viewClick.setTag(base);
                        viewClick.setOnClickListener(click);
                        viewClick.setOnLongClickListener(longClickListener);
                        viewHelp.setClick(R.id.msg_del, base, delClick).setVisibility(View.GONE);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SysModeText;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SysModeText>(parent,
                        R.layout.msg_system_item_zixun) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, SysModeText base, int position) {
                        //time
                        ViewDataHelp.setTextTime(base.time, (TextView) viewHelp.getView(R.id.item_msg_time));
                        View viewClick = viewHelp.getView(R.id.msg_sysitem_click);
                        viewHelp.setText(R.id.msg_sysitem_showmsg, base.message);
                        ((TextView) viewHelp.getView(R.id.msg_sysitem_tv_title)).setText("通知");
                        TextView tv = (TextView) viewHelp.getView(R.id.msg_sysitem_tv_tip);

                        // Only text notices whose extra contains "url" get the tip and the tap
                        // handler. Others get a null listener, which also clears a listener that a
                        // recycled holder may still have from a row that had a url.
                        if (base.mode != null && base.mode.jsonData.contains("url")) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText("点击查看");
                            viewClick.setOnClickListener(click);
                        } else {
                            tv.setVisibility(View.GONE);
                            viewClick.setOnClickListener(null);
                        }
                        viewClick.setTag(base);
                        viewClick.setOnLongClickListener(longClickListener);
                        viewHelp.setClick(R.id.msg_del, base, delClick).setVisibility(View.GONE);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SysModeWenzheng;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SysModeWenzheng>(parent,
                        R.layout.msg_system_item_zixun) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, SysModeWenzheng base, int position) {
                        //time
                        ViewDataHelp.setTextTime(base.time, (TextView) viewHelp.getView(R.id.item_msg_time));
                        View viewClick = viewHelp.getView(R.id.msg_sysitem_click);
                        viewHelp.setText(R.id.msg_sysitem_showmsg, base.message);
                        TextView tvTip = (TextView) viewHelp.getView(R.id.msg_sysitem_tv_tip);
                        // The tip is made visible first, and only the branches that hide it set
                        // GONE, so a recycled holder never keeps a tip hidden by an earlier row.
                        tvTip.setVisibility(View.VISIBLE);
                        if (base.mode != null) {
                            // isDoctor here compares the payload's doctorid with the logged-in
                            // UUID and picks the tip wording for each side of the consultation.
                            boolean isDoctor =
                                    base.mode.doctorid.equals(CommonDataUtil.getLoginUUID(mActivity));
                            // msgtype 5 rows show a reply tip only for bizType 1, matching the tap
                            // handler, which acts only in that case. For example, msgtype 5 with
                            // bizType 2 shows no tip, and a tap does nothing.
                            if (base.msgtype == 5) {
                                if (base.mode.bizType == 1) {
                                    tvTip.setText("立即回复");
                                } else {
                                    tvTip.setVisibility(View.GONE);
                                }
                            } else if (base.mode.bizType == 0) {
                                tvTip.setText(isDoctor ? "立即回复" : "立即咨询");
                            } else if (base.mode.bizType == 1) {
                                tvTip.setText("立即回复");
                            } else if (base.mode.bizType == 2) {
                                tvTip.setText("立即查看");
                            } else if (base.mode.bizType == 3) {
                                if (isDoctor) {
                                    //被评价
                                    tvTip.setText("去查看");
                                } else {
                                    tvTip.setText("去评价");
                                }
                            } else if (base.mode.bizType == 4) {
                                if (isDoctor) {
                                    //查看评价
                                    tvTip.setText("查看评价");
                                } else {
                                    tvTip.setVisibility(View.GONE);
                                }
                            } else {
                                tvTip.setText("立即查看");
                            }


                        }
                        viewClick.setTag(base);
                        viewClick.setOnClickListener(click);
                        viewClick.setOnLongClickListener(longClickListener);
                        viewHelp.setClick(R.id.msg_del, base, delClick).setVisibility(View.GONE);
                    }
                };
            }
        });

        // Registered under handlerMsgKey, so firing "MsgSystemAct_msg_change" refreshes the header
        // and rebuilds the list. That rebuild may contact the server again if the local history is
        // empty.
        HandlerUtil.regCallback(handlerMsgKey, "MsgSystemAct_msg_change", () -> {
            initMsg();
        });

        initMsg();
    }

    /**
     * Friend-request header views, found in initView and written only by initMsg.
     */
    private TextView tvFriendmsMsg, tvFriendMsgCount, tvFriendTime;

    /**
     * Can run any number of times: each run rewrites the header from the shared
     * SystemMsgHelp.msgHaoyou state and rebuilds dataList from scratch through loadCache(true).
     */
    private void initMsg() {
        // 处理好友关系
        if (SystemMsgHelp.msgHaoyou.noReadCount > 0) {
            tvFriendMsgCount.setVisibility(View.VISIBLE);
            // The badge caps the count: 150 shows "99+", 7 shows "7", and 0 hides the badge.
            if (SystemMsgHelp.msgHaoyou.noReadCount > 99) {
                tvFriendMsgCount.setText("99+");
            } else {
                tvFriendMsgCount.setText("" + SystemMsgHelp.msgHaoyou.noReadCount);
            }
        } else {
            tvFriendMsgCount.setVisibility(View.GONE);
        }
        tvFriendmsMsg.setText(SystemMsgHelp.msgHaoyou.showMsg);
        // A time of 0 or less blanks the time label instead of formatting it.
        if (SystemMsgHelp.msgHaoyou.time > 0) {
            ViewDataHelp.setTextTime(SystemMsgHelp.msgHaoyou.time, tvFriendTime);
        } else {
            tvFriendTime.setText("");
        }


        loadCache(true);
    }

    /**
     * A long press reads the wrapper from the tag and asks whether to delete it. Returning true
     * consumes the event, so the row's tap handler does not also fire.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MsgListBaseMode mode = (MsgListBaseMode) v.getTag();
            if (mode == null) {
                return false;
            }
            showDelDialog(mode);
            return true;
        }
    };

    /**
     * Tap handler for the hidden per-row delete button; it leads to the same confirmation as a
     * long press.
     */
    View.OnClickListener delClick = new OnClickDelayed() {
        @Override
        public void click(android.view.View v) {
            MsgListBaseMode mode = (MsgListBaseMode) v.getTag();
            if (mode == null) {
                return;
            }
            showDelDialog(mode);
        }
    };


    /**
     * The row chosen for deletion. The dialog callback reads this field instead of a captured
     * value because the dialog is built once and reused for later rows.
     */
    private MsgListBaseMode selectMode;
    Dialog dialog;

    /**
     * Only the first call builds the dialog through showMessageCenter; later calls call show() on
     * the same dialog. selectMode is updated first, so the reused callback acts on the newly
     * chosen row.
     */
    private void showDelDialog(MsgListBaseMode mode) {
        selectMode = mode;
        if (dialog == null) {
            dialog =
                    MessageDialogUtil.showMessageCenter(mActivity, "是否删除这条消息", "否", "是",
                            new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int pos) {
                                    // pos 3 is the button labelled 是. The row is removed from
                                    // dataList, and its message id is deleted from the local
                                    // RongIM store with no callback. A failed delete is not
                                    // reported, and that row would come back on the next
                                    // loadCache.
                                    if (pos == 3 && selectMode != null) {
                                        // 是
                                        dataList.remove(selectMode);

                                        RongIMClient.getInstance().deleteMessages(new int[]{selectMode.msgId},
                                                null);

                                        helpRecyclerView.notifyDataSetChanged();
                                    }
                                }
                            });
        } else {
            dialog.show();
        }
    }


    /**
     * Limits the follow-up remote pages. serverCount is checked before it is incremented, so at
     * most 11 follow-ups run after the first request: 12 requests of 20 messages in all.
     */
    private static final int maxForCount = 10;
    /**
     * Counts follow-up pages in the current remote fetch; loadServerDataEnd resets it to 0 so the
     * next fetch starts fresh.
     */
    private int serverCount = 0;
    /**
     * Paging options reused across all remote requests. loadCache sets the start values, and
     * loadServerData updates the data time page by page.
     */
    private RemoteHistoryMsgOption remoteHistoryMsgOption = new RemoteHistoryMsgOption();

    /**
     * getServer decides whether an empty local history starts a remote fetch. loadServerDataEnd
     * passes false, so the reload after fetching cannot start another fetch even if the history is
     * still empty.
     */
    private void loadCache(boolean getServer) {
        // Reads up to 500 local messages of the system conversation that carry the
        // system_msg_objname object name, starting from message id -1.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM,
                "SYSTEM_NOTIFICATION",
                system_msg_objname, -1, 500, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // The list is cleared before it is refilled, so repeated loads never
                        // duplicate rows; when nothing is found it stays empty.
                        dataList.clear();
                        if (messages != null && messages.size() != 0) {
                            loadList(messages);
                        } else {
                            // With an empty local history and getServer true, this shows progress,
                            // resets the paging option to data time 0 with 20 per page, and starts
                            // the remote chain. Meanwhile the empty list is still sorted and shown
                            // below.
                            if (getServer) {
                                //没有消息，去服务器获取
                                showProgressDialog("正在获取消息");
                                remoteHistoryMsgOption.setDataTime(0);
                                remoteHistoryMsgOption.setCount(20);
                                remoteHistoryMsgOption.setOrder(1);
                                remoteHistoryMsgOption.setIncludeLocalExistMessage(true);
                                loadServerData();
                            }
                        }
                        // Sorted by MsgListBaseMode's natural ordering before the adapter is
                        // notified, so the order in which loadList appends does not affect what is
                        // shown.
                        Collections.sort(dataList);
                        helpRecyclerView.notifyDataSetChanged();
                    }

                    // A local read error leaves dataList and the view as they were.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * Turns each message whose content is a CustomAppMsg into a typed wrapper appended to
     * dataList; other content types and messages with show 0 are dropped.
     */
    private void loadList(List<Message> messages) {
        for (Message message : messages) {
            MessageContent content = message.getContent();
            if (content instanceof CustomAppMsg) {
                CustomAppMsg msg = (CustomAppMsg) content;
                if (msg.show == 0) {
                    continue;
                }
                if (msg.msgtype == 1) {
                    continue;
                } else if (msg.msgtype == 0) {
                    //pinglun
                    SysModePinglun mode = new SysModePinglun(message, msg);
                    // The payload is JSON in msg.message. If Gson yields null the message is
                    // skipped, so comment rows built here always have a non-null mode.
                    mode.mode = GsonUtil.jsonToBean(msg.message, MsgDataPinglunMode.class);
                    if (mode.mode == null) {
                        continue;
                    }
                    mode.msgId = message.getMessageId();
                    dataList.add(mode);
                } else if (msg.msgtype == 1) {
                    //报告
                    SysModeReport mode = new SysModeReport(message, msg);
                    mode.mode = GsonUtil.jsonToBean(msg.message, MsgDataReportMode.class);
                    if (mode.mode == null) {
                        continue;
                    }
                    mode.msgId = message.getMessageId();
                    dataList.add(mode);
                } else if (msg.msgtype == 2) {
                    //回答
                    SysModeHuida mode = new SysModeHuida(message, msg);
                    mode.mode = GsonUtil.jsonToBean(msg.message, MsgDataHuidaMode.class);
                    if (mode.mode == null) {
                        continue;
                    }
                    mode.msgId = message.getMessageId();
                    dataList.add(mode);
                } else if (msg.msgtype == 3) {
                    //复测
                    SysModeFuce mode = new SysModeFuce(message, msg);
                    // Recheck messages carry no payload; only the message id is kept, for
                    // deletion.
                    mode.msgId = message.getMessageId();
                    dataList.add(mode);
                } else if (msg.msgtype == 4
                        || msg.msgtype == 5) {
                    //问诊
                    SysModeWenzheng mode = new SysModeWenzheng(message, msg);
                    // msgtype 4 and 5 share one wrapper; the binder and the tap handler tell them
                    // apart through the inherited msgtype field.
                    mode.mode = GsonUtil.jsonToBean(msg.message, MsgDataWenzhengMode.class);
                    if (mode.mode == null) {
                        continue;
                    }
                    mode.msgId = message.getMessageId();
                    dataList.add(mode);
                } else if (msg.msgtype == 999) {
                    //文本
                    SysModeText mode = new SysModeText(message, msg);
                    // Text notices get a payload built from the message extra rather than from
                    // msg.message; the url checks in the binder and the tap handler read this
                    // extra.
                    mode.mode = new MsgDataTextMode();
                    mode.mode.jsonData = msg.getExtra();
                    mode.msgId = message.getMessageId();
                    dataList.add(mode);
                }
            }
        }
    }


    /**
     * Requests one page of remote history with remoteHistoryMsgOption and calls itself again while
     * pages come back full. Every exit (empty page, short page, page limit reached or error) goes
     * through loadServerDataEnd, which hides the progress dialog.
     */
    private void loadServerData() {
        RongIM.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.SYSTEM,
                "SYSTEM_NOTIFICATION",
                remoteHistoryMsgOption, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages == null || messages.size() == 0) {
                            loadServerDataEnd();
                            return;
                        }
                        // A page of 20 or more counts as full, so more may remain, and the next
                        // request starts from the sent time of this page's first message. Example:
                        // pages of 20, 20 and 7 give two follow-ups and then end on the short
                        // page.
                        if (messages.size() >= 20 && serverCount <= maxForCount) {
                            //没有拿完服务器的消息
                            remoteHistoryMsgOption.setDataTime(messages.get(0).getSentTime());
                            // serverCount counts follow-ups only; the first request ran with it at
                            // 0.
                            serverCount++;
                            loadServerData();
                        } else {
                            loadServerDataEnd();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        loadServerDataEnd();
                    }
                });
    }


    /**
     * Ends a remote fetch: hides progress, resets serverCount, then reads the local history again
     * without allowing another fetch.
     */
    private void loadServerDataEnd() {
        hideProgressDialog();

        serverCount = 0;

        //处理缓存
        loadCache(false);
    }

    /**
     * Marks system messages as read again each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        SystemMsgHelp.readSystem(mActivity);
    }

    /**
     * Stops openWenzheng and openYuyue from starting a second load while one is running. It is set
     * before the background work and cleared on the main thread in the posted result handler.
     */
    private boolean isLoad = false;

    /**
     * id is the reservation, userid is the profile fetched and opened in the chat, and isDoctor is
     * passed through to the chat screens. Both service calls run one after another on a background
     * thread, and the results are handled on the main thread through HandlerUtil.post.
     */
    private void openWenzheng(String id, String userid, boolean isDoctor) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeWenzhengStartInfo> resp = ChatService.getWenzhengState(id);
            BaseResponse<HaoYouBase> resp1 = HaoyouService.getHaoyouSimpleInfo(userid);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                isLoad = false;
                // The consultation-state call must succeed first, then the profile call must
                // succeed with data. Each failure shows the server's errmsg when there is one, or
                // a fixed fallback text.
                if (resp.errcode == 0) {
                    if (resp1.errcode == 0 && resp1.data != null) {
                        resp1.data.userid = userid;
                        // Status 0, 1 or 2 opens WenzhengChatAct; any other status, or missing
                        // state data, opens WenzhengChatBrowserAct instead.
                        if (resp.data != null && (resp.data.status == 0 || resp.data.status == 1 || resp.data.status == 2)) {
                            // A caller passing isDoctor false, with infoStatus 0, is first shown a
                            // toast and sent to TiwenWriteAct with the reservation id.
                            if (!isDoctor && resp.data.infoStatus == 0) {
                                // 跳转问诊界面
                                LogUtil.showToast("请先完善问诊信息");
                                TiwenWriteAct.open(mActivity, userid,
                                        resp1.data.realname,
                                        resp1.data.avatar, id);
                            } else {
                                WenzhengChatAct.open(mActivity, id, resp1.data.avatar, resp1.data.realname,
                                        userid, isDoctor, resp.data.patientId);
                            }
                        } else {
                            WenzhengChatBrowserAct.open(mActivity, id, resp1.data.avatar, resp1.data.realname, userid, isDoctor);
                        }
                    } else {
                        if (resp1.errmsg != null) {
                            LogUtil.showToast(resp1.errmsg);
                        } else {
                            LogUtil.showToast("获取用户信息失败");
                        }
                    }
                } else {
                    if (resp.errmsg != null) {
                        LogUtil.showToast(resp.errmsg);
                    } else {
                        LogUtil.showToast("无法获取到问诊信息");
                    }
                }
            });
        });
    }

    /**
     * Opens a reservation chat (msgtype 5 with bizType 1). One service call is made, and only
     * resp.data being non-null is checked. The chat's peer is userid when the doctor check matches
     * and doctorid otherwise.
     */
    private void openYuyue(MsgDataWenzhengMode mode) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeWenzhengStartInfo> resp = ChatService.getYuyueState(mode.reservation);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (resp.data != null) {
                    boolean isDoctor = mode.doctorid.equals(CommonDataUtil.getLocalSaveUUID());
                    // Status 0 or 1 opens YuyueChatAct; any other status opens
                    // YuyueChatBrowserAct. Example: status 2 goes to the browser screen here,
                    // while openWenzheng treats 2 as a live chat.
                    if (resp.data.status == 0 || resp.data.status == 1) {
                        YuyueChatAct.open(mActivity, mode.reservation, isDoctor ? mode.userid :
                                mode.doctorid, isDoctor);
                    } else {
                        YuyueChatBrowserAct.open(mActivity, mode.reservation, isDoctor ? mode.userid :
                                mode.doctorid, isDoctor);
                    }
                } else {
                    LogUtil.showToast("获取问诊信息失败");
                }
                // isLoad is cleared only after the toast has been shown or the chat screen opened.
                isLoad = false;
            });
        });
    }

    /**
     * Wrapper for answer notifications (msgtype 2), holding the parsed MsgDataHuidaMode; loadList
     * skips messages whose payload fails to parse.
     */
    public static class SysModeHuida extends MsgListBaseMode {
        public MsgDataHuidaMode mode;

        public SysModeHuida(Message message, CustomAppMsg appMsg) {
            super(message, appMsg);
        }
    }

    /**
     * Wrapper for comment notifications (msgtype 0), holding the parsed MsgDataPinglunMode.
     */
    public static class SysModePinglun extends MsgListBaseMode {
        public MsgDataPinglunMode mode;

        public SysModePinglun(Message message, CustomAppMsg appMsg) {
            super(message, appMsg);
        }
    }

    // 问诊
    public static class SysModeWenzheng extends MsgListBaseMode {
        /**
         * Parsed payload for msgtype 4 and 5; its bizType, userid, doctorid and reservation decide
         * both the tip text and where a tap leads.
         */
        public MsgDataWenzhengMode mode;

        public SysModeWenzheng(Message message, CustomAppMsg appMsg) {
            super(message, appMsg);
        }
    }

    // 文本
    public static class SysModeText extends MsgListBaseMode {
        /**
         * Holds only jsonData, copied from the message extra in loadList.
         */
        public MsgDataTextMode mode;

        public SysModeText(Message message, CustomAppMsg appMsg) {
            super(message, appMsg);
        }
    }

    public static class SysModeReport extends MsgListBaseMode {
        /**
         * Tip text the report binder shows under each report row.
         */
        public static final String tipStr = "点击查看详细报告";
        public MsgDataReportMode mode;

        public SysModeReport(Message message, CustomAppMsg appMsg) {
            super(message, appMsg);
        }
    }

    /**
     * Wrapper for recheck reminders (msgtype 3). It has no payload, and a tap on one always opens
     * ThedayCheckUserAct.
     */
    public static class SysModeFuce extends MsgListBaseMode {
        public static final String tipStr = "点击查看详情";

        public SysModeFuce(Message message, CustomAppMsg appMsg) {
            super(message, appMsg);
        }
    }
}
