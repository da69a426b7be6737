/*
 * Searches the customer list by the typed keyword and shows the results as a paged list that opens
 * a customer's report list on tap. The search button reads the trimmed input into a field,
 * `loadData` resets to page 1, and `getData` fetches on a background thread, then updates
 * `dataList` and the list flags back on the UI thread. `loadMore` advances `page` and reuses the
 * same `getData` path. Edits made on the report screen are copied back into the tapped row object,
 * and the list is then refreshed.
 */
package com.lanrazo.new_pedicure.activity.check.userlist;

import android.my.widget.RoundImageView;
import android.mywidget.MyEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.CheckService;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class CheckUserListSearchAct extends ProjBaseListAct {

    ArrayList<CheckUserListMode> dataList;
    protected LinearLayout linearLayout;
    protected MyEditText myEditText;
    private String input;

    @Override
    public int getHeadLayout() {
        return R.layout.layout_usermanager_search;
    }

    /**
     * While the soft-keyboard input layout is showing, back or the title arrow only hides the
     * keyboard; a second press actually closes the page.
     */
    @Override
    public void finish() {
        if (mActivity.isInputLayoutShow()) {
            hideInput(myEditText.getEditText());
        } else {
            super.finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("客户搜索");
        UmengHelp.event(mActivity, "客户搜索");

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });
        linearLayout = findViewById(R.id.title_input_layout);
        myEditText = findViewById(R.id.et_myedittext);
        myEditText.getCancelView().setText("搜索");
        myEditText.getCancelView().setTextColor(getResources().getColor(R.color.bg_title));

        // Each row carries its `CheckUserListMode` as the view tag. The update callback mutates
        // that same object in `dataList`, so a refresh shows the edited fields without reloading
        // from the server.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUserListMode tag = (CheckUserListMode) v.getTag();
                if (tag != null) {
                    ReportListByUserAct.open(mActivity, tag.patientid, tag.getName(), tag.avatar, new ReportListByUserAct.UserInfoUpdateIml() {
                        @Override
                        public void update(CheckUserListMode mode) {
                            tag.birthday = mode.birthday;
                            tag.idcard = mode.idcard;
                            tag.idCard = mode.idCard;
                            tag.family_addr = mode.family_addr;
                            tag.familyAddr = mode.familyAddr;
                            tag.gender = mode.gender;
                            tag.realname = mode.realname;
                            helpRecyclerView.notifyDataSetChanged();
                        }
                    });
                }
            }
        };

        dataList = new ArrayList<>();
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckUserListMode>(R.layout.item_usemanager_list) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, CheckUserListMode item, int position) {
                RoundImageView head = help.getView(R.id.item_userlist_head);
                TextView name = help.getView(R.id.item_userlist_namme);
                TextView age = help.getView(R.id.item_userlist_time);
                TextView textView = help.getView(R.id.item_userlist_tagtext);
                View export = help.getView(R.id.item_userlist_tag);
                ImageView sex = help.getView(R.id.item_userlist_sex);
                ImageView iv_master = help.getView(R.id.item_userlist_checktype);

                String imageurl = item.avatar;

                if (item.me) {//是本人时,以最新的头像为准
                    imageurl = LoginUserData.getAccountInfo().avatar;
                }
                if (imageurl != null && imageurl.length() > 0 && imageurl.indexOf("//") > 0) {
                    ImageLoader.loadImage(imageurl, head, false, true);
                } else {
                    head.setImageResource(R.mipmap.img_default_head);
                }
                name.setText(item.realname);
                age.setText(item.getCreateTime());
                sex.setVisibility(View.GONE);


                // The row's item is bound together with the shared listener; that listener reads
                // the item back with `v.getTag()`.
                help.setClick(help.getItemView(), item, clickListener);
            }
        });
        // The cancel view of the edit text is relabelled as the search button. An empty or
        // all-space input clears the results locally and sends no request.
        myEditText.getCancelView().setOnClickListener(v -> {
            input = myEditText.getEditText().getText().toString().trim();
            if (input.length() == 0) {
                dataList.clear();
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);
            } else {
                loadData();
            }
        });
    }

    /**
     * The last page requested. It starts at 1 and is reset to 1 by every new search.
     */
    int page = 1;

    private void loadData() {
        showProgressDialog("正在加载数据");
        page = 1;
        getData(page);
    }

    @Override
    public void loadMore() {
        // The page is incremented before the request, and it is rolled back if the request fails.
        page++;
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        getData(page);
    }

    private void getData(int load_page) {
        // This marks a request as in flight. The UI-thread callback clears it together with
        // `isLoadMore`, whatever the result.
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {
            // This runs off the UI thread and captures `load_page` and the current `input`. A
            // later search changing `input` does not affect a request already started.
            BaseResponse res = CheckService.getCheckUserList(load_page, input,null,null,true);

            HandlerUtil.post(() -> {
                helpRecyclerView.isLoadMore = false;
                helpRecyclerView.isLoadData = false;
                hideProgressDialog();
                helpRecyclerView.hideLoad();
                if (res != null && res.errcode == 0) {
                    // A null data field stops paging and returns early; on page 1 it also clears
                    // the old rows and refreshes the list.
                    if (res.data == null) {
                        helpRecyclerView.canLoadMore = false;
                        if (load_page <= 1) {
                            dataList.clear();
                        }
                        helpRecyclerView.notifyDataSetChanged();
                        helpRecyclerView.showNullData(dataList.size() == 0);
                        return;
                    } else {
                        // A full page of 20 rows means more may exist. For example, 20 rows keeps
                        // paging on, while 19 turns it off.
                        helpRecyclerView.canLoadMore = ((ArrayList) res.data).size() >= 20;
                        if (load_page <= 1) {
                            dataList.clear();
                        }
                        dataList.addAll((ArrayList<CheckUserListMode>) res.data);
                    }
                } else if (load_page > 1 && page == load_page) {
                    page--;
                }
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);

            });
        });
    }
}
