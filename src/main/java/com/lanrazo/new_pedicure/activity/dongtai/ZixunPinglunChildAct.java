/*
 * Shows one comment as a header, the replies under it and a closing footer entry, and lets the
 * user reply, like or delete comments. The header comment comes either from a memory-cache handoff
 * or from a network fetch by id; after that, setMainPinglun starts the paged reply load. Each load
 * result or action edits the shared header, optional highlighted comment and reply list, then
 * flushAdapterList rebuilds adapterList from them. Network calls run on BackgroundThreadUtil and
 * post their results back through HandlerUtil before they touch these fields or the views.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.app.Activity;
import android.content.Intent;
import android.my.widget.RoundImageView;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.BottomZixunSendDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.Constants;
import com.rentarex.UserService;
import com.rentarex.ZixunService;

import java.util.ArrayList;

/**
 * Header comment, replies and reply target are plain fields changed only inside posted callbacks,
 * so the list and its state stay in step.
 */
public class ZixunPinglunChildAct extends BaseAct {
    public HelpTitleView helpTitleView;
    public HelpRecyclerView helpRecyclerView;
    private String comId;
    private String childId;
    private ForegroundColorSpan transSpan = new ForegroundColorSpan(0);
    private SpannableStringBuilder huifuTransSpan;
    ShouYePinglun shouYePinglun;
    BottomZixunSendDialog bottomZixunSendDialog;
    /**
     * Reply target for the next send; null means the reply goes to the header comment identified
     * by childId.
     */
    private ShouYePinglun selectSec;
    View vDel;

    /**
     * Handles the title back arrow and the fake input box; tapping the input keeps whatever
     * selectSec was last set, and a user who is not logged in is stopped by
     * CommonDataUtil.isLogin.
     */
    private View.OnClickListener clickDelayed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {//退出
                mActivity.onBackPressed();
            } else if (v == etPlSendClick) {
                if (CommonDataUtil.isLogin(mActivity, true)) {
                    showPlSend();
                }
            }
        }
    };
    View etPlSendClick;
    /**
     * The delete views carry the comment id as their tag; the actual list update happens later in
     * the "msg_del_pinglun_id" callback registered in onCreate.
     */
    private View.OnClickListener delPlClick = new OnClickDelayed() {
        @Override
        public void click(View v) {
            String id = (String) v.getTag();
            if (id != null) {
                MessageDialogUtil.showMessageCenter(mActivity, "是否删除当前评论", "取消", "删除", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog d, int flag) {
                        // Only flag 3 from the dialog starts the delete; any other flag leaves the
                        // comment as is.
                        if (flag == 3) {
                            DongTaiHelp.delPinglun(id);
                        }
                    }
                });
            }

        }
    };

    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(ZixunBaseAct.spancolor);
    ViewDataHelp<ShouYePinglun> viewDataHelp;
    ArrayList<ShouYePinglun> dataList;
    /**
     * Comment the user reached this screen for; it is pinned right after the header and drawn with
     * a tinted background.
     */
    ShouYePinglun fromPinglun = null;
    /**
     * Set by loadData so the posted result knows whether to append a page or replace the list.
     */
    private boolean isLoadMore = false;
    /**
     * Rows shown by the recycler: header at index 0, optional fromPinglun, the replies, then a
     * String marker for the footer row.
     */
    ArrayList<Object> adapterList;
    /**
     * Chooses the reply target from the tapped row's tag: replying to your own comment, or a row
     * with no tag, falls back to replying to the header comment.
     */
    private View.OnClickListener plClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShouYePinglun shouYePinglun = (ShouYePinglun) v.getTag();
            if (shouYePinglun != null) {
                if (shouYePinglun.userid.equals(CommonDataUtil.getLoginUUID(mActivity))) {
                    selectSec = null;
                } else {
                    selectSec = shouYePinglun;
                }
            } else {
                selectSec = null;
            }
            showPlSend();
        }
    };
    /**
     * Flips praised locally, updates local state through changeZanPinglun and redraws at once,
     * while the server call runs in the background without waiting for its result.
     */
    private View.OnClickListener zanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object obj = v.getTag();
            if (obj != null) {
                ShouYePinglun shouYePinglun = (ShouYePinglun) obj;
                if (shouYePinglun.praised) {
                    shouYePinglun.praised = false;
                } else {
                    shouYePinglun.praised = true;
                }
                ZixunService.changeZanPinglun(shouYePinglun.commentid, shouYePinglun.praised);
                BackgroundThreadUtil.execute(() -> {
                    ZixunService.sendDianzanPinglun(shouYePinglun.commentid);
                });
                helpRecyclerView.notifyDataSetChanged();
            }
        }
    };

    /**
     * Opens by ids: pid is fetched as the header comment and toid as the comment to highlight.
     */
    public static void open(Activity mActivity, String id, String replyid) {
        Intent intent = new Intent(mActivity, ZixunPinglunChildAct.class);
        intent.putExtra("pid", id);
        intent.putExtra("toid", replyid);
        mActivity.startActivity(intent);
    }

    /**
     * Hands the comment object over through MemCacheUtil under a time-stamped key instead of the
     * Intent; onCreate reads it back with the same key.
     */
    public static void open(Activity mActivity, ShouYePinglun shouYePinglun) {
        Intent intent = new Intent(mActivity, ZixunPinglunChildAct.class);
        String key = "pl_chile_" + System.currentTimeMillis();
        intent.putExtra("key", key);
        MemCacheUtil.putData(key, shouYePinglun);
        mActivity.startActivity(intent);
    }

    @Override
    public boolean isExitCheck() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zixun_pl);
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.textViewTitle.setText("评论详情");
        etPlSendClick = findViewById(R.id.zixun_et_input);
        helpTitleView.imageViewTitleLeft.setOnClickListener(clickDelayed);
        etPlSendClick.setOnClickListener(clickDelayed);
        viewDataHelp = new ViewDataHelp();

        // A key-based open fills shouYePinglun here; with the id-based open it stays null and the
        // ids are used instead.
        String key = getIntent().getStringExtra("key");
        shouYePinglun = (ShouYePinglun) MemCacheUtil.getData(key);
        // The lists and the recycler must exist before either branch below, since both end in
        // flushAdapterList and loadData.
        adapterList = new ArrayList<>();
        dataList = new ArrayList<>();
        helpRecyclerView = getHelpRecyclerView();
        helpRecyclerView.initView(mActivity);

        if (shouYePinglun == null) {
            String id = getIntent().getStringExtra("pid");
            String replyid = getIntent().getStringExtra("toid");
            if (id == null) {
                LogUtil.showToast("内容为空");
                mActivity.finish();
                return;
            }
            loadPingLunMain(id, replyid);
        } else {
            setMainPinglun();
        }


        // The delegates pick rows by position: HeadHolder takes index 0 and PlHolder takes any
        // later index.
        helpRecyclerView.setAdataer(adapterList
                , new HeadHolder()
                , new ItemBottomHolder()
                , new PlHolder()
        );
        huifuTransSpan = new SpannableStringBuilder(" ");
        huifuTransSpan.setSpan(transSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vDel = findViewById(R.id.item_pl_head_tv_del);

        // Runs when some comment is deleted; the deleted id is read from MemCacheUtil. Deleting
        // the header comment closes the screen, and any other deletion removes the matching rows.
        HandlerUtil.regCallback(handlerMsgKey
                , "msg_del_pinglun_id"
                , () -> {
                    String svid = (String) MemCacheUtil.getData("msg_del_pinglun_id");
                    if (svid == null) return;
                    if (svid.equals(shouYePinglun.commentid)) {
                        finish();
                    } else {
                        // Matches are collected first and removed afterwards, which avoids
                        // changing adapterList while iterating over it; removing from both lists
                        // keeps a later flushAdapterList from bringing the row back.
                        ArrayList<ShouYePinglun> liset = new ArrayList();
                        for (Object object : adapterList) {
                            if (object instanceof ShouYePinglun) {
                                ShouYePinglun svpl = (ShouYePinglun) object;
                                if (svid.equals(svpl.commentid)) {
                                    liset.add(svpl);
                                }
                            }
                        }
                        adapterList.removeAll(liset);
                        dataList.removeAll(liset);
                        if (fromPinglun != null && svid.equals(fromPinglun.commentid)) {
                            fromPinglun = null;
                        }
                        helpRecyclerView.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Fetches the header comment by id and, on success, the highlighted comment topid. The
     * progress dialog stays up until loadPinglunFrom hides it.
     */
    private void loadPingLunMain(String pid, String topid) {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ShouYePinglun> baseRes = ZixunService.getPinglunInfo(pid);
            String err = UserService.success(baseRes, "-", true);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // UserService.success returns null for a good response and an error message
                // otherwise; on failure the screen closes.
                if (err == null) {
                    shouYePinglun = baseRes.data;
                    setMainPinglun();
                    loadPinglunFrom(topid);
                } else {
                    LogUtil.showToast(err);
                    finish();
                }
            });
        });
    }

    /**
     * Rebuilds the visible rows from the state fields, so every data change ends here to show up.
     */
    private void flushAdapterList() {
        adapterList.clear();
        if (shouYePinglun != null) adapterList.add(shouYePinglun);
        if (fromPinglun != null) {
            adapterList.add(fromPinglun);
            if (dataList != null) {
                // fromPinglun is removed from dataList for good, so it appears only once, pinned
                // after the header, even if a reply page also contains it.
                dataList.remove(fromPinglun);
            }
        }
        if (dataList != null)
            adapterList.addAll(dataList);
        adapterList.add("dongtai_ItemBottomHolder");
        helpRecyclerView.notifyDataSetChanged();
    }

    /**
     * If this fetch fails, fromPinglun stays unset, but the list is still refreshed so the rest of
     * the screen shows.
     */
    private void loadPinglunFrom(String child_id) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ShouYePinglun> baseRes = ZixunService.getPinglunInfo(child_id);
            String err = UserService.success(baseRes, "-", true);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (err == null) {
                    fromPinglun = baseRes.data;
                    // This flag is what gives the row the colorFrom background in PlHolder.
                    fromPinglun.user_from_notice = true;
                }
                flushAdapterList();
            });
        });
    }

    /**
     * Needs a topic id or comment id; comId is later sent as topicid, and childId is both the key
     * for the reply pages and the default reply target.
     */
    private void setMainPinglun() {
        if (StringUtil.notNull(shouYePinglun.topicid)
                || StringUtil.notNull(shouYePinglun.commentid)) {
            comId = shouYePinglun.topicid;
            childId = shouYePinglun.commentid;
            // Time 0 asks for the first page; flushing right away shows the header before any
            // replies arrive.
            loadData(0, true);
            flushAdapterList();
        } else {
            LogUtil.showToast("内容为空");
            finish();
        }
    }


    private HelpRecyclerView getHelpRecyclerView() {
        HelpRecyclerView recyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void loadMore() {
                ZixunPinglunChildAct.this.loadMore();
            }
        };
        return recyclerView;
    }

    /**
     * lastCreateTime is the paging cursor: 0 loads the first page, and a positive value loads the
     * replies after that time.
     */
    private void loadData(long lastCreateTime, boolean flush) {
        helpRecyclerView.isLoadData = true;
        if (lastCreateTime > 0) {
            isLoadMore = true;
            helpRecyclerView.showLoadMore();
        } else {
            isLoadMore = false;
        }
        helpRecyclerView.swipeRefreshLayout.setRefreshing(flush);
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ShouYePinglun>> reslut = null;
            try {
                // On the first page the cursor is sent as null; otherwise it is the decimal string
                // of the time.
                reslut = ZixunService.getPinglunSec(childId, lastCreateTime > 0 ? String.valueOf(lastCreateTime) : null);
            } catch (Exception e) {
                LogUtil.showToast(Constants.parseException(e));
            }
            BaseResponse<ArrayList<ShouYePinglun>> finalReslut = reslut;
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                if (finalReslut != null) {
                    if (finalReslut.errcode != 0) {
                        LogUtil.showToast(finalReslut.errmsg);
                    } else {
                        ArrayList<ShouYePinglun> listSY = finalReslut.data;
                        if (listSY != null) {
                            // Reaching 20 items means more pages may exist: a page of 20 keeps
                            // loading on scroll, while a page of 13 stops it.
                            helpRecyclerView.canLoadMore = listSY.size() >= 20;
                            // The third argument is true for a first-page load and false when
                            // paging.
                            viewDataHelp.setList(dataList, listSY, !isLoadMore);
                        }
                    }
                }
                // Runs even after an error or exception so the loading state clears and the rows
                // match the current data.
                flushAdapterList();
            });
        });
    }


    private void loadMore() {
        helpRecyclerView.isLoadData = true;
        // The cursor is the createTime of the last reply in dataList, which excludes the pinned
        // fromPinglun.
        ShouYePinglun last = dataList.get(dataList.size() - 1);
        loadData(last.createTime, false);
    }

    /**
     * Sends the text as a reply to selectSec or, when none is set, to the header comment; on
     * success the new reply is added locally instead of reloading the list.
     */
    private void sendPl() {
        String pl = bottomZixunSendDialog.getInputNoAt();
        // An empty input keeps the dialog open and sends nothing.
        if (pl.length() == 0) {
            LogUtil.showToast("评论不能为空");
            return;
        }
        bottomZixunSendDialog.cancel();
        LogUtil.showToast("正在提交评论");
        BackgroundThreadUtil.execute(() -> {
            ShouYeSendPinlun shouYeSendPinlun = new ShouYeSendPinlun();
            shouYeSendPinlun.topicid = comId;
            if (selectSec != null) {
                shouYeSendPinlun.commentid = selectSec.commentid;
            } else {
                shouYeSendPinlun.commentid = childId;
            }
            shouYeSendPinlun.content = pl;
            BaseResponse<ShouYePinglun> reslut = ZixunService.sendShouyePinlun(shouYeSendPinlun);
            HandlerUtil.post(() -> {
                if (reslut != null) {
                    if (reslut.errcode == 0) {
                        LogUtil.showToast("发表成功");
                        bottomZixunSendDialog.clearInput();
                        // Raising commentCount switches the header label from "暂无评论" to "全部评论" on
                        // the next bind.
                        shouYePinglun.commentCount++;
                        // Filling the reply fields here, before the first bind, lets PlHolder
                        // build the "回复name: " prefix into the row's cached text.
                        if (selectSec != null) {
                            reslut.data.replyName = selectSec.realname;
                            reslut.data.replyUserid = selectSec.userid;
                        }
                        // The newest reply goes first, at the top of the reply list.
                        dataList.add(0, reslut.data);
                        flushAdapterList();
                    } else {
                        if (reslut.errmsg != null) {
                            LogUtil.showToast(reslut.errmsg);
                        }

                    }
                }
            });

        });
    }


    /**
     * The dialog is created once and reused; only its hint changes with the current reply target.
     */
    private void showPlSend() {
        if (bottomZixunSendDialog == null) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, view -> sendPl(), "评论");
        }
        if (selectSec != null) {
            bottomZixunSendDialog.setHint("回复 " + selectSec.realname);
        } else {
            bottomZixunSendDialog.setHint("回复");
        }
        bottomZixunSendDialog.show();
    }


    /**
     * Binds the header comment at position 0; tapping the avatar opens that user's main page.
     */
    private class HeadHolder extends BaseDelegationAdapter {
        private View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                RoundImageView iv = (RoundImageView) v;
                ShouYePinglun shouYePinglun = (ShouYePinglun) iv.getObjTag();
                if (shouYePinglun != null) {
                    UserMainPageLoadAct.open(mActivity, shouYePinglun.userid);
                }
            }
        };

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
            return new BaseRecyclerHolder<ShouYePinglun>(viewGroup, R.layout.item_pinlun_pinlun_head) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, ShouYePinglun pinglun, int pos) {
                    itemView.setOnClickListener(plClick);
                    RoundImageView iv_head = (RoundImageView) viewHelp.getView(R.id.item_pl_iv_head);
                    TextView tv_name = (TextView) viewHelp.getView(R.id.item_pl_tv_name);
                    TextView iv_zan = (TextView) viewHelp.getView(R.id.item_pl_iv_zan);
                    TextView tv_text = (TextView) viewHelp.getView(R.id.item_pl_tv_text);
                    TextView tv_delx = (TextView) viewHelp.getView(R.id.item_pl_tv_text_del);
                    TextView tv_time = (TextView) viewHelp.getView(R.id.item_pl_tv_time);
                    TextView tv_quanbu = (TextView) viewHelp.getView(R.id.item_pl_head_tv_quanbu);
                    View iv_del = viewHelp.getView(R.id.item_pl_head_tv_del);
                    // DongTaiHelp.setDelView sets up the delete control; in the normal status
                    // branch below its visibility is left as that call set it.
                    DongTaiHelp.setDelView(iv_del,pinglun.userid,pinglun.commentid,delPlClick);

                    CommModuleHelp.showHead(pinglun.avatar, iv_head);
                    iv_head.setObjTag(pinglun);
                    iv_head.setOnClickListener(HeadHolder.this.clickListener);
                    tv_name.setText(pinglun.realname);
                    iv_zan.setSelected(pinglun.praised);
                    iv_zan.setTag(pinglun);
                    iv_zan.setOnClickListener(zanClick);
                    // A zero like count shows an empty label instead of "0".
                    if (pinglun.praiseCount > 0) {
                        iv_zan.setText(pinglun.praiseCount + "");
                    } else {
                        iv_zan.setText("");
                    }
                    tv_quanbu.setText(pinglun.commentCount == 0 ? "暂无评论" : "全部评论");
                    tv_text.setText(pinglun.content);
                    tv_delx.setText(pinglun.content);
                    // Status 0 shows the content in the deleted-style text view and hides the like
                    // and delete controls.
                    if (pinglun.status == 0) {
                        tv_delx.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.GONE);
                        iv_del.setVisibility(View.GONE);
                        iv_zan.setVisibility(View.GONE);
                    } else {
                        tv_delx.setVisibility(View.GONE);
                        tv_text.setVisibility(View.VISIBLE);
                        iv_zan.setVisibility(View.VISIBLE);
                    }
                    viewDataHelp.setTextTime(pinglun.createTime, tv_time);
                }
            };
        }

        /**
         * Only the first adapter position uses this delegate.
         */
        @Override
        public boolean isForViewType(Object o, int i) {
            if (i == 0) return true;
            return false;
        }
    }

    /**
     * Binds each reply row; the highlighted fromPinglun gets a tinted background.
     */
    private class PlHolder extends BaseDelegationAdapter {

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
            // The two background colours are resolved once per created holder, not on each bind.
            int colorWhite = mActivity.getResources().getColor(R.color.white);
            int colorFrom = mActivity.getResources().getColor(R.color.bg_app_alp22);
            return new BaseRecyclerHolder<ShouYePinglun>(viewGroup, R.layout.item_pinglun_pinglun) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, ShouYePinglun pinglun, int pos) {
                    View item_click = viewHelp.getView(R.id.item_click);
                    if (pinglun.user_from_notice) {
                        item_click.setBackgroundColor(colorFrom);
                    } else {
                        item_click.setBackgroundColor(colorWhite);
                    }

                    ImageView iv_head = (ImageView) viewHelp.getView(R.id.item_pl_iv_head);
                    TextView tv_name = (TextView) viewHelp.getView(R.id.item_pl_tv_name);
                    TextView iv_zan = (TextView) viewHelp.getView(R.id.item_pl_iv_zan);
                    TextView tv_text = (TextView) viewHelp.getView(R.id.item_pl_tv_text);
                    TextView tv_delx = (TextView) viewHelp.getView(R.id.item_pl_tv_text_del);
                    TextView tv_time = (TextView) viewHelp.getView(R.id.item_pl_tv_time);
                    View iv_del = viewHelp.getView(R.id.item_pl_iv_del);
                    DongTaiHelp.setDelView(iv_del,pinglun.userid,pinglun.commentid,delPlClick);
                    iv_zan.setOnClickListener(zanClick);
                    item_click.setTag(pinglun);
                    item_click.setOnClickListener(plClick);
                    CommModuleHelp.showHead(pinglun.avatar, iv_head);
                    tv_name.setText(pinglun.realname);
                    iv_zan.setSelected(pinglun.praised);
                    iv_zan.setTag(pinglun);
                    if (pinglun.praiseCount > 0) {
                        iv_zan.setText(pinglun.praiseCount + "");
                    } else {
                        iv_zan.setText("");
                    }

                    // The styled text is cached on the comment in tempSpan, so it is built once;
                    // replyName changes after the first bind do not show.
                    if (pinglun.tempSpan == null) {
                        pinglun.tempSpan = new SpannableStringBuilder();
                        if (pinglun.replyName != null) {
                            pinglun.tempSpan.append("回复").append(pinglun.replyName);
                            // "回复" is two characters, so the colour covers the name: for replyName
                            // "Amy" the text is "回复Amy: …" and the span runs from 2 to 5.
                            pinglun.tempSpan.setSpan(colorSpan, 2, pinglun.replyName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pinglun.tempSpan.append(": ");
                        }
                        pinglun.tempSpan.append(pinglun.content);
                    }

                    tv_text.setText(pinglun.tempSpan);
                    tv_delx.setText(pinglun.tempSpan);
                    // Same status rule as the header: status 0 shows the deleted-style text and
                    // hides the like and delete controls.
                    if (pinglun.status == 0) {
                        tv_delx.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.GONE);
                        iv_del.setVisibility(View.GONE);
                        iv_zan.setVisibility(View.GONE);
                    } else {
                        tv_delx.setVisibility(View.GONE);
                        tv_text.setVisibility(View.VISIBLE);
                        iv_zan.setVisibility(View.VISIBLE);
                    }
                    viewDataHelp.setTextTime(pinglun.createTime, tv_time);
                }
            };
        }

        /**
         * Matches every position after the header, so the pinned comment and the replies share
         * this layout.
         */
        @Override
        public boolean isForViewType(Object o, int i) {
            if (i > 0) return true;
            return false;
        }
    }


}
