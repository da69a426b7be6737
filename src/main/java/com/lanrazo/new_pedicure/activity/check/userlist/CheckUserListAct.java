/*
 * Shows a paged list of check users in an activity, with a search entry and a filter menu for
 * gender and day count. initView sets up the title bar, the filter menu, the row adapter and one
 * shared click listener, then requests page 1. loadData shows a progress dialog and passes the
 * current page and filter to getData, which fetches on a background thread and applies the result
 * on the main thread. The fields page, saveGender and saveDays are shared by the filter callback,
 * loadMore and getData, so later pages are fetched with the last chosen filter. Tapping a row
 * opens that user's report list, which can push edited profile fields back into the row.
 */
package com.lanrazo.new_pedicure.activity.check.userlist;

import android.content.Context;
import android.content.Intent;
import android.my.widget.RoundImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.check.MenuUserManagerFilter;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.CheckService;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class CheckUserListAct extends ProjBaseListAct {
    /**
     * Backing list of the adapter. getData clears it for page 1 and appends to it for later pages,
     * and the row click callback edits its items in place.
     */
    ArrayList<CheckUserListMode> dataList;
    /**
     * Last filter chosen in the menu. It is null until a filter is picked and is passed to the
     * service as it is.
     */
    private Boolean saveGender = null;
    private Integer saveDays = null;
    /**
     * Page of the latest request, starting at 1. A filter change resets it, loadMore raises it,
     * and a failed later page lowers it again.
     */
    int page = 1;
    /**
     * The title goes in as an extra, and initView reads it back for the title bar.
     */
    public static void open(Context context, String title) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        BaseAct.open(context, CheckUserListAct.class, intent);
    }

    @Override
    public int getHeadLayout() {
        return R.layout.layout_search_center_click;
    }

    @Override
    public void initView() {
        super.initView();
        UmengHelp.event(mActivity, "用户管理");

        findViewById(R.id.search_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAct.open((Context) mActivity, CheckUserListSearchAct.class);
            }
        });
        helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");

        helpTitleView.textViewTitle.setText(title);
        helpTitleView.imageViewTitleRight.setImageResource(R.mipmap.img_usermanager_filter);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        // The menu is anchored to the title bar's right icon. Its callback stores the choice so
        // loadMore keeps using it, and it restarts at page 1 so the response replaces the list
        // instead of appending to it.
        MenuUserManagerFilter menu = new MenuUserManagerFilter(mActivity, helpTitleView.imageViewTitleRight, findViewById(R.id.mainview));
        menu.setFiltIml(new MenuUserManagerFilter.FiltIml() {
            @Override
            public void filter(Boolean isMan, Integer day) {
                saveGender = isMan;
                saveDays = day;
                page = 1;
                loadData(isMan, day);
            }
        });


        dataList = new ArrayList<CheckUserListMode>();
        // One listener serves every row. convert stores each row's item as the view tag, and it is
        // read back here.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUserListMode modeClick = (CheckUserListMode) v.getTag();
                if (modeClick != null) {
                    ReportListByUserAct.open(mActivity, modeClick.patientid, modeClick.getName(), modeClick.avatar, new ReportListByUserAct.UserInfoUpdateIml() {
                        @Override
                        public void update(CheckUserListMode mode) {
                            // Copies the edited profile fields into the row item itself, so the
                            // list shows them after notifyDataSetChanged without a reload.
                            modeClick.birthday = mode.birthday;
                            modeClick.idcard = mode.idcard;
                            modeClick.idCard = mode.idCard;
                            modeClick.family_addr = mode.family_addr;
                            modeClick.familyAddr = mode.familyAddr;
                            modeClick.gender = mode.gender;
                            modeClick.realname = mode.realname;
                            helpRecyclerView.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckUserListMode>(R.layout.item_usemanager_list) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, CheckUserListMode item, int position) {
                RoundImageView item_userlist_head = (RoundImageView) helper.getView(R.id.item_userlist_head);
                TextView item_userlist_namme = (TextView) helper.getView(R.id.item_userlist_namme);
                TextView item_userlist_time = (TextView) helper.getView(R.id.item_userlist_time);
                TextView item_userlist_tagtext = (TextView) helper.getView(R.id.item_userlist_tagtext);
                helper.getView(R.id.item_userlist_tag);
                ImageView item_userlist_sex = (ImageView) helper.getView(R.id.item_userlist_sex);
                ImageView item_userlist_checktype = (ImageView) helper.getView(R.id.item_userlist_checktype);
                String avatarUrl = item.avatar;
                // For the logged-in user's own row, the avatar comes from the account data rather
                // than from the list item.
                if (item.me) {
                    avatarUrl = LoginUserData.getAccountInfo().avatar;
                }
                // Only a non-empty value with "//" after its first character is loaded as an
                // image. A null value, a value without "//", or one starting with "//" shows the
                // default head instead.
                if (avatarUrl != null && avatarUrl.length() > 0 && avatarUrl.indexOf("//") > 0) {
                    ImageLoader.loadImage(avatarUrl, item_userlist_head, false, true);
                } else {
                    item_userlist_head.setImageResource(R.mipmap.img_default_head);
                }
                String name = item.realname;
                item_userlist_namme.setText(name);
                item_userlist_time.setText(item.getCreateTime());
                item_userlist_sex.setVisibility(View.GONE);
                helper.setClick(helper.getItemView(), item, clickListener);
            }
        });

        // Initial load: page 1 with no filter.
        loadData(null,null);
    }

    /**
     * The page parameter shadows the field and keeps the page this request was made for, so the
     * response is handled for that page even if the field changes meanwhile.
     */
    private void getData(final int page, final Boolean isMan, final Integer days) {
        // Marks a load in progress on the list helper. The posted callback clears this flag
        // together with isLoadMore.
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse response = CheckService.getCheckUserList(page, null, isMan, days, true);
                // The response is applied on the main thread, where the list and the views may be
                // touched.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        helpRecyclerView.isLoadMore = false;
                        helpRecyclerView.isLoadData = false;
                        hideProgressDialog();
                        helpRecyclerView.hideLoad();
                        if (response != null) {
                            if (response.errcode == 0) {
                                // A success with no data stops further paging and returns early,
                                // so the list and the empty view stay as they were.
                                if (response.data == null) {
                                    helpRecyclerView.canLoadMore = false;
                                    return;
                                } else {
                                    // a full page holds 20 entries; fewer means the last page was reached
                                    helpRecyclerView.canLoadMore = ((ArrayList) response.data).size() >= 20;
                                    // Page 1 replaces the list, and any later page appends to it.
                                    if (page <= 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll((ArrayList<CheckUserListMode>) response.data);
                                }
                            }
                        }
                        // A failed later page lowers the field only if it still holds this
                        // request's page. For example, if page 3 fails while the field is 3, the
                        // field becomes 2. If a filter has reset the field to 1 in the meantime,
                        // it stays 1.
                        if ((response == null || response.errcode != 0) && page > 1 && CheckUserListAct.this.page == page) {
                            CheckUserListAct.this.page--;
                        }
                        helpRecyclerView.notifyDataSetChanged();
                        // Shows the empty view when the list has no rows after this response.
                        helpRecyclerView.showNullData(dataList.size() == 0);
                    }
                });
            }
        });
    }

    /**
     * Every load, including loadMore, shows the progress dialog, and getData's callback hides it.
     */
    private void loadData(Boolean isMan, Integer day) {
        showProgressDialog("正在加载数据");
        getData(page, isMan, day);
    }


    @Override
    public void loadMore() {
        // The page is advanced before the request. A failed request rolls it back in getData, so the
        // next loadMore asks for the same page again.
        page++;
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        loadData(saveGender, saveDays);
    }
}
