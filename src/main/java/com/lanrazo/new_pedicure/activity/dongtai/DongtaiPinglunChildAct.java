/*
 * Shows one comment as a header row with its replies below, and lets the signed-in user reply,
 * like and delete. The head comment comes from a MemCacheUtil key set by open(Activity,
 * ShouYePinglun), or is fetched by pid together with a toid reply to highlight. Replies are paged
 * from the server by a createTime cursor into dataList. flushAdapterList rebuilds adapterList from
 * the head, the highlighted reply, dataList and a trailing marker string after each change.
 * Network calls run through BackgroundThreadUtil and their results are applied, and the lists
 * edited, inside HandlerUtil.post callbacks; selectSec holds the reply target chosen by the last
 * tap.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.app.Activity;
import android.content.Intent;
import android.my.widget.RoundImageView;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomZixunSendDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class DongtaiPinglunChildAct extends BaseAct {
    public HelpRecyclerView helpRecyclerView;
    public HelpTitleView helpTitleView;
    /**
     * Head comment shown at position 0; its commentCount drives the header label and is bumped
     * after each successful send.
     */
    ShouYePinglun shouYePinglun;
    ViewDataHelp<ShouYePinglun> viewDataHelp;
    ArrayList<Object> adapterList;
    View etPlSendClick;
    /**
     * Replies loaded from the server, with newly sent ones inserted at index 0; flushAdapterList
     * copies it into adapterList.
     */
    ArrayList<ShouYePinglun> dataList;
    View vDel;
    BottomZixunSendDialog bottomZixunSendDialog;
    /**
     * Reply target: null means replies go to the head comment (childId), otherwise to this reply.
     * Only plClick sets it, so tapping the input field reuses whatever target was last chosen.
     */
    private ShouYePinglun selectSec;

    private final View.OnClickListener clickDelayed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back arrow and the input field share this listener; the field opens the send
            // dialog only when LoginUserData.isLogin(mActivity, true) returns true.
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
            } else if (v == etPlSendClick) {
                if (LoginUserData.isLogin(mActivity, true)) {
                    showPlSend();
                }
            }
        }
    };

    private final View.OnClickListener delPlClick = new OnClickDelayed() {
        @Override
        public void click(View view) {
            // The delete view's tag is expected to hold the comment id as a String, set through
            // DongTaiHelp.setDelView; without a tag nothing happens.
            final String id = (String) view.getTag();
            if (id != null) {
                MessageDialogUtil.showMessageCenter(mActivity, "是否删除当前评论", "取消", "删除", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int view) {
                        // Only button code 3 leads to DongTaiHelp.delPinglun; rows are removed not
                        // here but in the msg_del_pinglun_id callback registered in onCreate.
                        if (view == 3) {
                            DongTaiHelp.delPinglun(id);
                        }
                    }
                });
            }
        }
    };
    /**
     * One span instance colours the reply name in every reply row's cached text.
     */
    private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(DongtaiBaseAct.spancolor);
    /**
     * Reply fetched by toid and highlighted; kept apart from dataList and placed right after the
     * head on every rebuild.
     */
    ShouYePinglun fromPinglun = null;

    /**
     * Rebuilds the whole adapter list in a fixed order: head, highlighted reply, dataList, then
     * the marker string for the last row. It runs after every load, send and first display, so
     * each call must produce the same list from the same data.
     */
    private void flushAdapterList() {
        adapterList.clear();
        if (shouYePinglun != null) {
            adapterList.add(shouYePinglun);
        }
        if (fromPinglun != null) {
            adapterList.add(fromPinglun);
            if (dataList != null) {
                // Removing fromPinglun (first entry equal to it) from dataList on each rebuild
                // keeps it from being listed twice when the paged replies also contain it.
                dataList.remove(fromPinglun);
            }
        }

        if (dataList != null) {
            adapterList.addAll(dataList);
        }
        // Plain string used as the last row's item; it is not a ShouYePinglun, so the delete
        // callback's instanceof check skips it.
        adapterList.add("dongtai_ItemBottomHolder");
        helpRecyclerView.notifyDataSetChanged();
    }

    private HelpRecyclerView getHelpRecyclerView() {
        // Anonymous subclass so the view's paging trigger calls back into this activity's
        // loadMore.
        HelpRecyclerView helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void loadMore() {
                DongtaiPinglunChildAct.this.loadMore();
            }
        };
        return helpRecyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zixun_pl);
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.textViewTitle.setText("评论详情");
        UmengHelp.event(mActivity, "评论详情");
        etPlSendClick = findViewById(R.id.zixun_et_input);
        helpTitleView.imageViewTitleLeft.setOnClickListener(clickDelayed);
        etPlSendClick.setOnClickListener(clickDelayed);
        viewDataHelp = new ViewDataHelp<>();
        // Null when started through open(Activity, String, String) or when the key is absent from
        // MemCacheUtil; then the head is fetched by pid instead.
        shouYePinglun = (ShouYePinglun) MemCacheUtil.getData(getIntent().getStringExtra("key"));
        adapterList = new ArrayList<>();
        dataList = new ArrayList<>();
        // The recycler wrapper must exist before setMainPinglun or loadPingLunMain run, because
        // loadData and flushAdapterList use it.
        helpRecyclerView = getHelpRecyclerView();
        helpRecyclerView.initView(mActivity);
        if (shouYePinglun == null) {
            String pid = getIntent().getStringExtra("pid");
            String toid = getIntent().getStringExtra("toid");
            // With neither a cached head nor a pid there is nothing to show, so the page closes.
            if (pid == null) {
                LogUtil.showToast("内容为空");
                mActivity.finish();
                return;
            }
            loadPingLunMain(pid, toid);
        } else {
            setMainPinglun();
        }

        // HeadHolder claims position 0 and PlHolder any later position.
        helpRecyclerView.setAdataer(adapterList, new HeadHolder(), new ItemBottomHolder(), new PlHolder());
        huifuTransSpan = new SpannableStringBuilder(" ");
        huifuTransSpan.setSpan(transSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vDel = findViewById(R.id.item_pl_head_tv_del);
        // Deletions arrive under handlerMsgKey; the deleted id is read back from MemCacheUtil
        // rather than passed to the Runnable.
        HandlerUtil.regCallback(handlerMsgKey, "msg_del_pinglun_id", new Runnable() {
            @Override
            public void run() {
                String select = (String) MemCacheUtil.getData("msg_del_pinglun_id");
                if (select != null) {
                    // Deleting the head comment closes the page. Any other id is removed from the
                    // visible rows and from dataList, so it stays gone after the next rebuild.
                    if (select.equals(shouYePinglun.commentid)) {
                        finish();
                        return;
                    }
                    ArrayList<ShouYePinglun> sel = new ArrayList<>();
                    // Matches are collected first so adapterList is not modified while it is being
                    // iterated.
                    for (Object obj : adapterList) {
                        if (obj instanceof ShouYePinglun) {
                            ShouYePinglun _p = (ShouYePinglun) obj;
                            if (select.equals(_p.commentid)) {
                                sel.add((ShouYePinglun) _p);
                            }
                        }
                    }

                    adapterList.removeAll(sel);
                    dataList.removeAll(sel);
                    // fromPinglun is held apart from dataList and re-added by flushAdapterList, so
                    // it must be cleared here or the next rebuild would bring it back.
                    if (fromPinglun != null && sel.contains(fromPinglun)) {
                        fromPinglun = null;
                    }
                    helpRecyclerView.notifyDataSetChanged();
                }
            }
        });
    }

    private final View.OnClickListener zanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object != null) {
                ShouYePinglun bean = (ShouYePinglun) object;
                // The like state is flipped on the shared bean at once so the row updates without
                // waiting; praiseCount is not changed here.
                bean.praised = !bean.praised;
                ZixunService.changeZanPinglun(bean.commentid, bean.praised);
                // The network call runs on a background thread and its response is not read.
                BackgroundThreadUtil.execute(() -> {
                    ZixunService.sendDianzanPinglun(bean.commentid);
                });
                helpRecyclerView.notifyDataSetChanged();
            }
        }
    };
    private final View.OnClickListener plClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShouYePinglun object = (ShouYePinglun) v.getTag();
            if (object != null) {
                // Tapping one's own reply, or a view with no comment tag, clears the target so the
                // reply goes to the head comment; tapping another user's reply targets that reply.
                if (object.userid.equals(LoginUserData.getLoginUUID(mActivity))) {
                    selectSec = null;
                } else {
                    selectSec = object;
                }
            } else {
                selectSec = null;
            }
            showPlSend();
        }
    };

    /**
     * Path for open with pid: fetches the head comment, then the toid reply. The progress dialog
     * shown here is hidden in the first callback.
     */
    private void loadPingLunMain(String pid, String toid) {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = ZixunService.getPinglunInfo(pid);
            // A null result counts as success; any other value is the message shown before the
            // page closes.
            String err = AbstractService.success(response, "-", true);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (err == null) {
                    // setMainPinglun starts the first reply page, then loadPinglunFrom fetches the
                    // highlighted reply; each callback calls flushAdapterList, so the rows come
                    // out the same whichever request returns last.
                    shouYePinglun = (ShouYePinglun) response.data;
                    setMainPinglun();
                    loadPinglunFrom(toid);
                } else {
                    LogUtil.showToast(err);
                    finish();
                }
            });
        });
    }

    private void loadPinglunFrom(String toid) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = ZixunService.getPinglunInfo(toid);
            String err = AbstractService.success(response, "-", true);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // On failure the head and replies still show, just without a highlighted row.
                if (err == null) {
                    fromPinglun = (ShouYePinglun) response.data;
                    // user_from_notice makes PlHolder paint this row with the bg_app_alp22 colour.
                    fromPinglun.user_from_notice = true;
                }
                flushAdapterList();
            });
        });

    }

    /**
     * The bean travels through MemCacheUtil rather than the Intent; the Intent carries only the
     * key, "pl_chile_" plus the current milliseconds, which onCreate reads back.
     */
    public static void open(Activity mActivity, ShouYePinglun bean) {
        Intent intent = new Intent(mActivity, DongtaiPinglunChildAct.class);
        String id = "pl_chile_" + System.currentTimeMillis();
        intent.putExtra("key", id);
        MemCacheUtil.putData(id, bean);
        mActivity.startActivity(intent);
    }

    /**
     * Variant that makes onCreate fetch the head comment by pid and highlight the reply toid.
     */
    public static void open(Activity mActivity, String pid, String toid) {
        Intent intent = new Intent(mActivity, DongtaiPinglunChildAct.class);
        intent.putExtra("pid", pid);
        intent.putExtra("toid", toid);
        mActivity.startActivity(intent);
    }

    /**
     * Topic id and head comment id copied from the head in setMainPinglun; childId is both the
     * parent for paging replies and the default reply target.
     */
    private String comId, childId;

    private void sendPl() {
        // Empty input is rejected with a toast and the dialog stays open; otherwise the dialog
        // closes before the request is sent.
        String con = bottomZixunSendDialog.getInputNoAt();
        if (con.length() == 0) {
            LogUtil.showToast("评论不能为空");
            return;
        }
        bottomZixunSendDialog.cancel();
        LogUtil.showToast("正在提交评论");

        BackgroundThreadUtil.execute(() -> {
            ShouYeSendPinlun sendPinlun = new ShouYeSendPinlun();
            sendPinlun.topicid = comId;
            // Replies to the selected reply when there is one, else to the head comment.
            if (selectSec != null) {
                sendPinlun.commentid = selectSec.commentid;
            } else {
                sendPinlun.commentid = childId;
            }
            sendPinlun.content = con;

            BaseResponse response = ZixunService.sendShouyePinlun(sendPinlun);
            HandlerUtil.post(() -> {
                if (response != null) {
                    if (response.errcode == 0) {
                        LogUtil.showToast("发表成功");
                        bottomZixunSendDialog.clearInput();
                        // Only the local counter changes; after the first reply HeadHolder's label
                        // switches from "暂无评论" to "全部评论" on the next bind.
                        shouYePinglun.commentCount += 1;
                        // The response gets the target's name and id so PlHolder can prefix "回复"
                        // and the name when it first builds the row text.
                        if (selectSec != null) {
                            ((ShouYePinglun) response.data).replyName = selectSec.realname;
                            ((ShouYePinglun) response.data).replyUserid = selectSec.userid;
                        }
                        // New replies go to the top of dataList so they show directly under the
                        // head and highlighted rows.
                        dataList.add(0, (ShouYePinglun) response.data);
                        flushAdapterList();
                    } else if (response.errmsg != null) {
                        LogUtil.showToast(response.errmsg);
                    }
                }
            });
        });
    }

    /**
     * True while the current request is for a later page; decides whether setList gets true or
     * false.
     */
    private boolean isLoadMore = false;

    private void setMainPinglun() {
        // At least one of topicid and commentid must be set; otherwise there is nothing to load
        // and the page closes.
        if (StringUtil.notNull(shouYePinglun.topicid) || StringUtil.notNull(shouYePinglun.commentid)) {
            comId = shouYePinglun.topicid;
            childId = shouYePinglun.commentid;
            // loadData is asynchronous; the flush right after shows the head at once, and replies
            // appear when the request returns.
            loadData(0, true);
            flushAdapterList();
        } else {
            LogUtil.showToast("内容为空");
            finish();
        }
    }

    private void showPlSend() {
        // The dialog is created once and reused; sendPl clears its input only after a successful
        // send.
        if (bottomZixunSendDialog == null) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, (v) -> {
                sendPl();
            }, "评论");
        }
        bottomZixunSendDialog.show();
        // The hint is set after show() and follows the current target, e.g. "回复 " plus the
        // selected reply's realname.
        if (selectSec != null) {
            bottomZixunSendDialog.setHint("回复 " + selectSec.realname);
        } else {
            bottomZixunSendDialog.setHint("回复");
        }
    }

    /**
     * createTime is the paging cursor: 0 loads the first page, a positive value loads the page
     * following the reply with that createTime. isRefreshView only controls the pull-to-refresh
     * spinner.
     */
    private void loadData(long createTime, boolean isRefreshView) {
        helpRecyclerView.isLoadData = true;
        if (createTime > 0) {
            isLoadMore = true;
            helpRecyclerView.showLoadMore();
        } else {
            isLoadMore = false;
        }
        helpRecyclerView.swipeRefreshLayout.setRefreshing(isRefreshView);

        BackgroundThreadUtil.execute(() -> {
            // The cursor goes as a decimal string, e.g. 12345 becomes "12345"; the first page
            // sends null.
            BaseResponse response = ZixunService.getPinglunSec(childId, createTime > 0 ? String.valueOf(createTime) : null);
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                if (response != null) {
                    if (response.errcode != 0) {
                        LogUtil.showToast(response.errmsg);
                    } else {
                        ArrayList<ShouYePinglun> list = (ArrayList<ShouYePinglun>) response.data;
                        if (list != null) {
                            // A full page enables further paging: 20 returned items keep
                            // canLoadMore true, 7 turn it off.
                            helpRecyclerView.canLoadMore = list.size() >= 20;
                            // The third argument is true only for a first-page load.
                            viewDataHelp.setList(dataList, list, !isLoadMore);
                        }
                    }
                }
                // Rebuilt even after an error or null response, so the head and marker rows still
                // show.
                flushAdapterList();
            });
        });
    }

    private SpannableStringBuilder huifuTransSpan;
    /**
     * Colour value 0 has zero alpha, so this span makes its text transparent.
     */
    private final ForegroundColorSpan transSpan = new ForegroundColorSpan(0);

    @Override
    public boolean isExitCheck() {
        return false;
    }

    /**
     * Delegate for the head row; it binds whatever item sits at position 0.
     */
    public class HeadHolder extends BaseDelegationAdapter {

        @Override
        public boolean isForViewType(Object item, int position) {
            return position == 0;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinlun_pinlun_head
            ) {

                @Override
                public void onBindViewHolder(ViewHelp help, ShouYePinglun item, int position) {
                    itemView.setOnClickListener(plClick);
                    RoundImageView hnv = (RoundImageView) help.getView(R.id.item_pl_iv_head);
                    final TextView tvName = (TextView) help.getView(R.id.item_pl_tv_name);
                    final TextView tvLike = (TextView) help.getView(R.id.item_pl_iv_zan);
                    final TextView tvText = (TextView) help.getView(R.id.item_pl_tv_text);
                    final TextView tvDelText = (TextView) help.getView(R.id.item_pl_tv_text_del);
                    final TextView tvTime = (TextView) help.getView(R.id.item_pl_tv_time);
                    final TextView tvTop = (TextView) help.getView(R.id.item_pl_head_tv_quanbu);
                    final View vDel = help.getView(R.id.item_pl_head_tv_del);
                    DongTaiHelp.setDelView(vDel, item.userid, item.commentid, delPlClick);
                    CommModuleHelp.showHead(item.avatar, hnv);
                    // The avatar carries the bean as an object tag so clickListener can open that
                    // user's page.
                    hnv.setObjTag(item);
                    hnv.setOnClickListener(clickListener);
                    tvName.setText(item.realname);
                    tvLike.setSelected(item.praised);
                    tvLike.setTag(item);
                    tvLike.setOnClickListener(zanClick);
                    if (item.praiseCount > 0) {
                        tvLike.setText("" + item.praiseCount);
                    } else {
                        tvLike.setText("");
                    }
                    tvTop.setText(item.commentCount == 0 ? "暂无评论" : "全部评论");
                    tvText.setText(item.content);
                    tvDelText.setText(item.content);
                    // status 0 marks a deleted comment: only the item_pl_tv_text_del view shows,
                    // and delete and like are hidden. For other statuses the delete view keeps the
                    // visibility DongTaiHelp.setDelView gave it.
                    if (item.status == 0) {
                        tvDelText.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);
                        vDel.setVisibility(View.GONE);
                        tvLike.setVisibility(View.GONE);
                    } else {
                        tvDelText.setVisibility(View.GONE);
                        tvText.setVisibility(View.VISIBLE);
                        tvLike.setVisibility(View.VISIBLE);
                    }
                    ViewDataHelp.setTextTime(item.createTime, tvTime);
                }
            };
        }

        View.OnClickListener clickListener = new OnClickDelayed() {

            @Override
            public void click(View v) {
                ShouYePinglun bean = (ShouYePinglun) ((RoundImageView) v).getObjTag();
                if (bean != null) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, bean.userid);
                }
            }
        };
    }

    /**
     * Delegate for every row after the head; reply rows are bound as ShouYePinglun.
     */
    public class PlHolder extends BaseDelegationAdapter {

        @Override
        public boolean isForViewType(Object item, int position) {
            return position > 0;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            // Colours are read once per created holder and reused on every bind.
            final int colorWhite = mActivity.getResources().getColor(R.color.white);
            final int colorFrom = mActivity.getResources().getColor(R.color.bg_app_alp22);
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinglun_pinglun
            ) {

                @Override
                public void onBindViewHolder(ViewHelp help, ShouYePinglun item, int position) {
                    View view = help.getView(R.id.item_click);
                    // The highlighted reply from loadPinglunFrom gets bg_app_alp22 and others
                    // white; both branches set a colour because holders are recycled.
                    if (item.user_from_notice) {
                        view.setBackgroundColor(colorFrom);
                    } else {
                        view.setBackgroundColor(colorWhite);
                    }
                    ImageView hnv = (ImageView) help.getView(R.id.item_pl_iv_head);
                    final TextView tvName = (TextView) help.getView(R.id.item_pl_tv_name);
                    final TextView tvLike = (TextView) help.getView(R.id.item_pl_iv_zan);
                    final TextView tvText = (TextView) help.getView(R.id.item_pl_tv_text);
                    final TextView tvDelText = (TextView) help.getView(R.id.item_pl_tv_text_del);
                    final TextView tvTime = (TextView) help.getView(R.id.item_pl_tv_time);
                    final View vDel = help.getView(R.id.item_pl_iv_del);
                    DongTaiHelp.setDelView(vDel, item.userid, item.commentid, delPlClick);
                    tvLike.setOnClickListener(zanClick);
                    // The tag lets plClick pick this reply as the reply target.
                    view.setTag(item);
                    view.setOnClickListener(plClick);
                    CommModuleHelp.showHead(item.avatar, hnv);
                    tvName.setText(item.realname);
                    tvLike.setSelected(item.praised);
                    tvLike.setTag(item);
                    if (item.praiseCount > 0) {
                        tvLike.setText("" + item.praiseCount);
                    } else {
                        tvLike.setText("");
                    }
                    // Row text is built once and cached on the bean in tempSpan, so replyName must
                    // be set before the first bind, as sendPl does.
                    if (item.tempSpan == null) {
                        item.tempSpan = new SpannableStringBuilder();
                        if (item.replyName != null) {
                            item.tempSpan.append("回复").append(item.replyName);
                            // The span starts after the two characters of "回复" and covers only the
                            // name; a name "AB" gives "回复AB: " plus content, with colour on
                            // characters 2 to 4.
                            item.tempSpan.setSpan(colorSpan, 2, item.replyName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            item.tempSpan.append(": ");
                        }
                        item.tempSpan.append(item.content);
                    }

                    tvText.setText(item.tempSpan);
                    tvDelText.setText(item.tempSpan);

                    // Same deleted-comment rule as the head row: status 0 shows only
                    // item_pl_tv_text_del and hides delete and like.
                    if (item.status == 0) {
                        tvDelText.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);
                        vDel.setVisibility(View.GONE);
                        tvLike.setVisibility(View.GONE);
                    } else {
                        tvDelText.setVisibility(View.GONE);
                        tvText.setVisibility(View.VISIBLE);
                        tvLike.setVisibility(View.VISIBLE);
                    }
                    ViewDataHelp.setTextTime(item.createTime, tvTime);
                }
            };
        }

    }

    /**
     * Pages from the createTime of the last reply in dataList, so it relies on at least one reply
     * being loaded; loadData sets isLoadData again.
     */
    private void loadMore() {
        helpRecyclerView.isLoadData = true;
        loadData(dataList.get(dataList.size() - 1).createTime, false);
    }
}
