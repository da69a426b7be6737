/*
 * Shows the fans of the user whose id arrives as the docId argument. Pages are loaded from
 * ZixunService on a background thread and the results are posted back to the UI thread. Fetched
 * rows accumulate in dataListAll, and setData copies them into dataList, the list object handed to
 * the recycler adapter. When the page belongs to the logged-in user, each row shows a follow
 * button whose tap updates the row's state locally, notifies the service and refreshes the list.
 * Tapping a row opens that user's main page.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.WodeFensi;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;

/**
 * 粉丝
 */
public class UserFansiFragment extends BaseListView {
    /**
     * True when docId equals the locally saved login id; decides whether the follow button is
     * shown in each row.
     */
    private boolean isMy = false;
    private String docId;
    ViewDataHelp<WodeFensi> viewDataHelp;

    OnClickDelayed guanzhuclickDelayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            WodeFensi data = (WodeFensi) v.getTag();
            if(data!=null){
                // Following adds one to the state, so 0 becomes 1 (followed) and 2 becomes 3
                // (mutual), matching the labels chosen in convert.
                if(data.state==0||data.state==2){
                    data.state++;
                    LogUtil.showToast("已关注");
                    ZixunService.changeGuanZhu(data.userid,true);
                    guanzhu(data.userid,false);
                    helpRecyclerView.notifyDataSetChanged();
                }else{
                    //取消关注
                    String title = "是否取消关注";

                    MessageDialogUtil.showMessageCenter(mActivity, title, "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog pdialog, int type) {
                            // Only a dialog result of 3 applies the unfollow, which undoes the
                            // follow step by setting 3 back to 2 and 1 back to 0.
                            if (type==3) {
                                if(data.state==3){
                                    data.state=2;
                                }else if(data.state==1){
                                    data.state=0;
                                }
                                LogUtil.showToast("已取消关注");

                                ZixunService.changeGuanZhu(data.userid,false);
                                guanzhu(data.userid,true);
                                helpRecyclerView.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Runs the request off the UI thread and reports no result back to the list.
     */
    private void guanzhu(String patId,boolean isgz){
        //请求数据
        BackgroundThreadUtil.execute(() -> {
            ZixunService.sendGuanzhu(patId);
        });
    }

    public static boolean isMyPage(UserFansiFragment that){
        return that.isMy;
    }

    public static void requestGuanzhu(UserFansiFragment that, String patId,boolean isgz){
        //请求数据
        that.guanzhu(patId,isgz);
    }

    ArrayList<WodeFensi> dataListAll;
    ArrayList<WodeFensi> dataList;

    @Override
    public void initView(View view) {
        super.initView(view);

        View rootView = view.findViewById(R.id.act_rootview);
        rootView.setBackgroundColor(getResources().getColor(R.color.white_sec));
        // The argument bundle and its docId must be present here; a missing value makes the equals
        // call below throw.
        docId = getArguments().getString("docId");
        isMy = docId.equals(LoginUserData.getLocalSaveUUID());

        viewDataHelp = new ViewDataHelp<>();
        dataList = new ArrayList<>();
        dataListAll = new ArrayList<>();
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WodeFensi>(R.layout.item_wode_fensi) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, WodeFensi item, int position) {

                ImageView headimg = (ImageView) helper.getView(R.id.wode_fansi_head);
                TextView name = (TextView) helper.getView(R.id.wode_fansi_name);
                TextView doctorName = (TextView) helper.getView(R.id.wode_fansi_name2);
                TextView title3 = (TextView) helper.getView(R.id.wode_fansi_count);
                TextView title4 = (TextView) helper.getView(R.id.wode_fansi_guanzhu);

                CommModuleHelp.showHead(item.avatar,headimg);

                name.setText(item.realname);
                doctorName.setText(item.vipName);
                title3.setVisibility(View.GONE);
                if (isMyPage(UserFansiFragment.this)) {
                    title4.setVisibility(View.VISIBLE);

                } else {
                    title4.setVisibility(View.GONE);
                }
                //1=已关注，3=互相关注，其他显示关注
                if (item.state == 1) {
                    title4.setSelected(true);
                    title4.setText("已关注");
                } else if (item.state == 3) {//互相关注
                    title4.setSelected(true);
                    title4.setText("互相关注");
                } else {
                    title4.setSelected(false);
                    title4.setText("关注");
                }
                // The row's item is stored as the button's tag so guanzhuclickDelayed can tell
                // which fan was tapped.
                title4.setTag(item);
                title4.setOnClickListener(guanzhuclickDelayed);

                helper.setClick(helper.getItemView(), item, clickListener);
            }
        });

        helpRecyclerView.setDividerSec();

        loadData(true);
    }

    /**
     * Next page to request, starting at 1; it advances only after a successful response with
     * non-null data.
     */
    private int page=1;
    final View.OnClickListener clickListener = v -> {
        WodeFensi data = (WodeFensi) v.getTag();
        if(data!=null){
            DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, data.userid);
        }
    };

    private void loadData(boolean showProgess) {
        if(showProgess){
            mActivity.showProgressDialog("正在获取数据");
        }
        // The load-more indicator appears only for pages after the first.
        if(page>1){
            helpRecyclerView.showLoadMore();
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<WodeFensi>> base = ZixunService.getFensi(page,docId);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                helpRecyclerView.hideLoad();
                // An error stops further paging and leaves page unchanged; the server message is
                // toasted when one is present.
                if(base.errcode!=0){
                    if(base.errmsg!=null){
                        LogUtil.showToast(base.errmsg);
                    }
                    helpRecyclerView.canLoadMore = false;
                }else if(base.data!=null){
                    // A fresh first page replaces earlier rows instead of being appended to them.
                    if(page==1){
                        dataListAll.clear();
                    }
                    dataListAll.addAll(base.data);

                    // A page of 20 or more rows allows another load, e.g. 20 rows keeps paging and
                    // 19 ends it.
                    helpRecyclerView.canLoadMore = base.data.size()>=20;

                    page++;
                }else{
                    if(page==1){
                        LogUtil.showToast("无数据");
                    }else{
                        helpRecyclerView.canLoadMore = false;
                    }
                }

                // Runs on every outcome, so the shown list and the empty-state view are refreshed
                // even after an error.
                setData("");
            });
        });
    }

    @Override
    public void loadMore() {
        loadData(false);
    }

    /**
     * When search passes StringUtil.notNull, keeps the rows whose realname or vipName contains it,
     * and otherwise shows every loaded row; dataList is cleared and refilled in place, never
     * reassigned.
     */
    private void setData(String search){

        if(StringUtil.notNull(search)){
            dataList.clear();
            for(WodeFensi p:dataListAll){
                if(p.realname.indexOf(search)>=0||p.vipName.indexOf(search)>=0){
                    dataList.add(p);
                }
            }
        }else {
            dataList.clear();
            dataList.addAll(dataListAll);
        }

        helpRecyclerView.notifyDataSetChanged();

        // The empty-state view shows whenever the filtered list has no rows.
        helpRecyclerView.showNullData(dataList.size()==0);
    }
}
