/*
 * Lists the users who liked one post, identified by the id extra, with a follow toggle on each
 * row. initView sets up the title, the adapter and the first load. loadData fetches pages on a
 * background thread and posts the results back to fill dataList, using the last item's createTime
 * as the paging cursor. Follow clicks change the row's state locally, tell ZixunService, and send
 * the follow request off the main thread. Each instance sends msg_open_new, then registers its own
 * callback that finishes the activity when that message arrives.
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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.ZixunService;

import java.util.ArrayList;
import java.util.Collection;

public class ZixunDianzanListAct extends ProjBaseListAct {

    /**
     * A single message name shared by every instance of this screen.
     */
    private static final String msg_open_new = "ZixunDianzanListAct_msg_open_new";
    private String id;

    public static void open(Context context,String id) {
        Intent i = new Intent();
        i.putExtra("id", id);
        BaseAct.open(context, ZixunDianzanListAct.class, i);
    }

    @Override
    public void initView() {
        super.initView();
        // Must exist before loadData and setAdataer run, because both read it.
        dataList = new ArrayList();
        this.id = this.getIntent().getStringExtra("id");
        // With no post id there is nothing to load, so the activity closes and none of the setup
        // below runs.
        if (this.id == null) {
            this.finish();
        } else {
            // Sent before this instance registers its own callback for the same message at the end
            // of this block.
            HandlerUtil.sendRequest(msg_open_new);
            this.helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
                this.finish();
            });
            this.helpTitleView.setTitle("点赞列表");
            // Started before the adapter is attached. Results arrive later on the main thread and
            // are shown through flushAdapter.
            this.loadData();
            this.helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
                @Override
                public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                    return new BaseRecyclerHolder<ShouYePinglun>(parent,R.layout.item_zixun_zan_list) {
                        @Override
                        public void onBindViewHolder(ViewHelp v,ShouYePinglun item, int position) {
                            ImageView ivHead = v.getView(R.id.zan_list_iv_head);
                            TextView tvName = v.getView(R.id.zan_list_tv_name);
                            TextView tvGuanzhu = v.getView(R.id.zan_list_tv_guanzhu);
                            tvGuanzhu.setOnClickListener(guanzhuclickDelayed);
                            tvGuanzhu.setTag(item);
                            // A state of 1 shows the button as selected; guanzhuclickDelayed
                            // switches the state between 0 and 1.
                            tvGuanzhu.setSelected(item.state == 1);

                            CommModuleHelp.showHead(item.avatar,ivHead);
                            tvName.setText(item.realname);
                            // Both the row and its follow button carry the item as their tag, and
                            // the shared listeners read it back from there instead of using the
                            // position.
                            itemView.setTag(item);
                            itemView.setOnClickListener(zanItemClick);
                            // Hides the follow button on the logged-in user's own row. This call
                            // needs a non-null userid.
                            if(item.userid.equals(CommonDataUtil.getLocalSaveUUID())){
                                tvGuanzhu.setVisibility(View.GONE);
                            }else{
                                tvGuanzhu.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                }

                // This is the only delegate, so it accepts every item.
                @Override
                public boolean isForViewType(Object item, int position) {
                    return true;
                }
            });
            HandlerUtil.regCallback(this.handlerMsgKey, msg_open_new, () -> {
                this.finish();
            });

        }
    }

    OnClickDelayed guanzhuclickDelayed = new OnClickDelayed(){
        @Override
        public void click(View v) {
            // When isLogin returns false, the click does nothing.
            boolean isLogin = CommonDataUtil.isLogin(mActivity, true);
            if (!isLogin)
                return;

            ShouYePinglun item = (ShouYePinglun) v.getTag();
            if(item != null) {
                // Following takes effect at once. Unfollowing asks for confirmation first and is
                // applied only when the dialog reports position 3.
                if(item.state == 0) {
                    item.state = 1;
                    LogUtil.showToast("已关注");
                    ZixunService.changeGuanZhu(item.userid,true);
                    // Follow and unfollow both end in the same sendGuanzhu call, made after the
                    // local state and ZixunService have already been updated.
                    guanzhu(item.userid);
                    helpRecyclerView.notifyDataSetChanged();
                }else{
                    MessageDialogUtil.showMessageCenter(mActivity,"是否取消关注","否","是",new ProjMsgDialog.OnClick(){
                        @Override
                        public void onClick(ProjMsgDialog dialog, int position) {
                            if (position == 3) {
                                item.state = 0;
                                LogUtil.showToast("已取消关注");
                                ZixunService.changeGuanZhu(item.userid,false);
                                guanzhu(item.userid);
                                helpRecyclerView.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener zanItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the profile of the user on the tapped row. Rows without a tag are ignored.
            ShouYePinglun item = (ShouYePinglun) v.getTag();
            if(item != null) {
                UserMainPageLoadAct.open(ZixunDianzanListAct.this.mActivity, item.userid);
            }
        }
    };



    /**
     * Runs the request on a background thread and does not read its result.
     */
    private void guanzhu(String userid) {
        BackgroundThreadUtil.execute(()->{
            ZixunService.sendGuanzhu(userid);
        });
    }


    ArrayList<ShouYePinglun> dataList;
    public void loadMore() {
        loadData();
    }
    /**
     * Serves both the first page and load-more. An empty list means a first load with cursor 0 and
     * a progress dialog. Otherwise the cursor is the last row's createTime; for example, a last
     * row with createTime 1500 makes the request pass 1500 as getTime.
     */
    private void loadData() {
        // Turned off first so scrolling cannot start a second request while this one is running.
        this.helpRecyclerView.canLoadMore = false;
        long time = 0;
        if (this.dataList.size() > 0) {
            this.helpRecyclerView.showLoadMore();
            time = this.dataList.get(this.dataList.size() - 1).createTime;
        } else {
            this.showProgressDialog("正在获取数据");
        }

        final long getTime = time;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse r = ZixunService.getDianzanZixunList(this.id, getTime);
            HandlerUtil.post(() -> {
                this.hideProgressDialog();
                this.helpRecyclerView.hideLoad();
                // On a null response or null data, the list is kept and only the loading
                // indicators are cleared.
                if (r != null && r.data != null) {
                    // A cursor above zero appends the page, while zero replaces the whole list. So
                    // if the last row's createTime is 0, the next page replaces the list instead
                    // of appending.
                    if (getTime > 0) {
                        this.dataList.addAll((Collection) r.data);
                    } else {
                        this.dataList.clear();
                        this.dataList.addAll((Collection) r.data);
                    }

                    // Load-more stays on only when the page holds more than 20 items. A page of 21
                    // allows another load; a page of 20 stops it.
                    this.helpRecyclerView.canLoadMore = ((ArrayList) r.data).size() > 20;
                }

                // Runs after failures too, so the empty-state view always matches the current
                // list.
                this.flushAdapter();
            });
        });
    }

    /**
     * Shows the empty view exactly when no rows are held.
     */
    private void flushAdapter() {
        this.helpRecyclerView.notifyDataSetChanged();
        this.helpRecyclerView.showNullData(this.dataList.size() == 0);
    }


}
