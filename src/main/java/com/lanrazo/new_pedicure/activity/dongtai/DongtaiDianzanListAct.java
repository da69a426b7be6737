/*
 * Lists the users who liked one item, identified by the `id` extra, and lets the viewer follow or
 * unfollow each one or open their main page. Loading pages by cursor: the `createTime` of the last
 * row is sent, and 0 means the first page. `loadMore` reuses `loadData`. Opening this page
 * broadcasts a key that closes other open instances of it.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;

public class DongtaiDianzanListAct extends ProjBaseListAct {

    /**
     * Broadcast key that every open like-list page listens for so it can finish itself.
     */
    private static final String msg_open_new = "ZixunDianzanListAct_msg_open_new";
    private String id;
    ArrayList<ShouYePinglun> dataList;

    public static void open(Context context, String id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        BaseAct.open(context, DongtaiDianzanListAct.class, intent);
    }

    private void flushAdapter() {
        helpRecyclerView.notifyDataSetChanged();
        helpRecyclerView.showNullData(dataList.size() == 0);
    }

    @Override
    public void initView() {
        super.initView();
        dataList = new ArrayList<>();
        id = getIntent().getStringExtra("id");
        // Without an item id there is nothing to query, so the page closes before any setup.
        if (id == null) {
            finish();
            return;
        }
        // Sent before this page registers its own handler for the same key at the end of
        // `initView`.
        HandlerUtil.sendRequest(msg_open_new);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });

        helpTitleView.setTitle("点赞列表");
        UmengHelp.event(mActivity, "点赞列表");

        loadData();
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_zixun_zan_list) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, ShouYePinglun mode, int position) {
                        ImageView iv_head = help.getView(R.id.zan_list_iv_head);
                        TextView tv_name = help.getView(R.id.zan_list_tv_name);
                        TextView tv_guanzhu = help.getView(R.id.zan_list_tv_guanzhu);

                        tv_guanzhu.setOnClickListener(guanzhuclickDelayed);
                        tv_guanzhu.setTag(mode);
                        // The follow button is drawn as selected when the row's state is 1.
                        tv_guanzhu.setSelected(mode.state == 1);

                        CommModuleHelp.showHead(mode.avatar, iv_head);
                        tv_name.setText(mode.realname);
                        itemView.setTag(mode);
                        itemView.setOnClickListener(zanItemClick);
                        // The viewer's own row hides the follow button, because there is no one to
                        // follow.
                        if (mode.userid.equals(LoginUserData.getLocalSaveUUID())) {
                            tv_guanzhu.setVisibility(View.GONE);
                        } else {
                            tv_guanzhu.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }
        });
        HandlerUtil.regCallback(handlerMsgKey, msg_open_new, () -> {
            finish();//关闭所有点赞列表页面
        });
    }
    private final View.OnClickListener  zanItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShouYePinglun mode = (ShouYePinglun) v.getTag();
            if (mode != null) {
                DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
            }
        }
    };
    private void loadData() {
        // Paging is switched off while a request is in flight, so a scroll cannot start a second
        // load; the response sets it again.
        helpRecyclerView.canLoadMore = false;
        long lastid = 0;
        if (dataList.size() > 0) {
            helpRecyclerView.showLoadMore();
            // Later pages use the last row's `createTime` as the cursor, with a load-more footer
            // instead of the progress dialog.
            lastid = dataList.get(dataList.size() - 1).createTime;
        } else {
            showProgressDialog("正在获取数据");
        }
        final long finalLastid = lastid;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = ZixunService.getDianzanZixunList(id, finalLastid);

            HandlerUtil.post(() -> {
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                if (res != null && res.data != null) {
                    // A positive cursor appends the new rows; cursor 0 replaces the whole list. A
                    // null response keeps the current rows.
                    if (finalLastid > 0) {
                        dataList.addAll((ArrayList) res.data);
                    } else {
                        dataList.clear();
                        dataList.addAll((ArrayList) res.data);
                    }
                    // More pages are assumed only when over 20 rows came back. For example, 21
                    // keeps paging on, while exactly 20 turns it off.
                    helpRecyclerView.canLoadMore = ((ArrayList) res.data).size() > 20;
                }
                flushAdapter();
            });
        });
    }

    @Override
    public void loadMore() {
        loadData();
    }

    /**
     * Requires login. Following is applied immediately to the row state and the list; unfollowing
     * changes state only when the confirm dialog reports position 3.
     */
    OnClickDelayed guanzhuclickDelayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (LoginUserData.isLogin(mActivity, true)) {
                ShouYePinglun tag = (ShouYePinglun) v.getTag();
                if (tag != null) {
                    if (tag.state == 0) {//未关注
                        tag.state = 1;
                        LogUtil.showToast("已关注");
                        // `changeGuanZhu` runs here on the UI thread, while the separate `guanzhu`
                        // call below sends its request in the background.
                        ZixunService.changeGuanZhu(tag.userid, true);
                        guanzhu(tag.userid);
                        helpRecyclerView.notifyDataSetChanged();
                    } else {
                        MessageDialogUtil.showMessageCenter(mActivity, "是否取消关注", "否", "是", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int pos) {
                                if (pos == 3) {
                                    tag.state = 0;
                                    LogUtil.showToast("已取消关注");
                                    ZixunService.changeGuanZhu(tag.userid, false);
                                    guanzhu(tag.userid);
                                    helpRecyclerView.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    private void guanzhu(String userid) {
        BackgroundThreadUtil.execute(() -> {
            ZixunService.sendGuanzhu(userid);
        });
    }
}
