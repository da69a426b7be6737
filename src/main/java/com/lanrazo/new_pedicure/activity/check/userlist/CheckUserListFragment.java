/*
 * Shows the paged list of check users inside a fragment, with a search entry, a filter menu opened
 * from the host activity's title icon, and per-row buttons for reports and for starting a check.
 * initView creates the list helper, the filter menu, one shared click listener and the row
 * adapter, then requests page 1. loadData shows a progress dialog, and getData fetches the page on
 * a background thread and applies it on the main thread. The fields page, saveGender and saveDays
 * are shared by the filter callback, flush, loadMore and getData. The check button fetches the
 * patient first, then selectCheck may ask for a check mode before goCheck hands the patient on.
 */
package com.lanrazo.new_pedicure.activity.check.userlist;

import android.content.Context;
import android.my.widget.RoundImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.check.MenuUserManagerFilter;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.other.TongueSetting;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.rentarex.CheckService;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class CheckUserListFragment extends BaseFragment {

    /**
     * List helper that wraps the fragment's recycler view. It is created in initView, so every
     * method that touches it needs initView to have run first.
     */
    HelpRecyclerView helpRecyclerView;
    /**
     * Backing list of the adapter. getData clears it for page 1 and appends later pages, and the
     * report callbacks edit its items in place.
     */
    ArrayList<CheckUserListMode> dataList;
    /**
     * Starts at 1. It is reset to 1 when the filter changes and by flush; loadMore does not reset it.
     */
    int page = 1;

    /**
     * Last filter chosen in the menu, null until one is picked. flush and loadMore reuse it so
     * refreshed and later pages keep the same filter.
     */
    private Boolean saveGender = null;
    private Integer saveDays = null;
    View vSearch;

    @Override
    public int getLayoutId() {
        return R.layout.check_kehu_list_fragment;
    }

    @Override
    public void initView(View v) {
        vSearch = findViewById(R.id.v_search);
        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAct.open((Context) mActivity, CheckUserListSearchAct.class);
            }
        });

        // The anonymous subclass routes the helper's load-more trigger to this fragment's
        // loadMore, which owns the page counter.
        helpRecyclerView = new HelpRecyclerView(v) {
            @Override
            public void loadMore() {
                CheckUserListFragment.this.loadMore();
            }
        };
        helpRecyclerView.initView(mActivity);
        // The filter icon is looked up in the host activity, not in the fragment's layout, so the
        // menu opens from the activity's title bar.
        View ivRight = mActivity.findViewById(R.id.title_ico_right);

        MenuUserManagerFilter menu = new MenuUserManagerFilter(mActivity, ivRight, findViewById(R.id.mainview));
        // A new filter is stored for later pages and restarts at page 1, so its response replaces
        // the list.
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
        // One listener handles the row, its report button and its check button. Each view's tag
        // holds its row item, and the view id decides the action.
        final View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                final CheckUserListMode modeClick = (CheckUserListMode) v.getTag();
                if (modeClick != null) {
                    // The report button copies the full set of edited profile fields back into the
                    // row item and refreshes the list.
                    if (v.getId() == R.id.item_userlist_report) {
                        ReportListByUserAct.open(mActivity, modeClick.patientid, modeClick.getName(), modeClick.avatar, new ReportListByUserAct.UserInfoUpdateIml() {
                            @Override
                            public void update(CheckUserListMode mode) {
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
                    } else if (v.getId() == R.id.item_userlist_gocheck) {
                        // Without a patient id the check button does nothing.
                        if (StringUtil.notNull(modeClick.patientid)) {
                            BackgroundThreadUtil.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Fetched off the main thread. When data comes back,
                                    // selectCheck runs on the main thread; otherwise a server
                                    // message, if there is one, is shown as a toast.
                                    final BaseResponse resp = CheckModuleHelp.getCheckPatient(modeClick.patientid);
                                    if (resp.data != null) {
                                        HandlerUtil.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                selectCheck((CheckPatient) resp.data);
                                            }
                                        });
                                        return;
                                    }
                                    if (StringUtil.notNull(resp.errmsg)) {
                                        LogUtil.showToast(resp.errmsg);
                                    }
                                }
                            });
                        }
                        return;
                    } else {
                        // Any other tagged view, which here is the row itself, also opens the
                        // report list, but only the real name is copied back on update.
                        ReportListByUserAct.open(mActivity, modeClick.patientid, modeClick.getName(), modeClick.avatar, new ReportListByUserAct.UserInfoUpdateIml() {
                            @Override
                            public void update(CheckUserListMode mode) {
                                modeClick.realname = mode.realname;
                                helpRecyclerView.notifyDataSetChanged();
                            }
                        });
                    }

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
                // For the user's own row, the avatar comes from the logged-in account. With no
                // account it becomes an empty string, which then falls through to the default
                // head.
                if (item.me) {
                    if (LoginUserData.getAccountInfo() == null) {
                        avatarUrl = "";
                    } else {
                        avatarUrl = LoginUserData.getAccountInfo().avatar;
                    }
                }
                // Only a non-empty value with "//" after its first character is loaded. Anything
                // else, including a value starting with "//", shows the default head.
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
                // The report and check buttons carry the same item tag as the row, so the shared
                // listener knows which row was hit.
                helper.setClick(helper.getView(R.id.item_userlist_report), item, clickListener);
                helper.setClick(helper.getView(R.id.item_userlist_gocheck), item, clickListener);
                TextView tv = (TextView) helper.getView(R.id.item_userlist_family_set);
                // Both branches set the visibility because rows are recycled: a row without
                // uaTypeName must hide a label that an earlier item may have shown.
                if (StringUtil.notNull(item.uaTypeName)){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(item.uaTypeName);
                }else {
                    tv.setVisibility(View.GONE);
                }
            }
        });

        loadData(null, null);

    }

    /**
     * Stores a fixed check-in value through TreatmentBaseHelp, then passes the patient to
     * CheckHelp.showUserAddActivity.
     */
    private void goCheck(CheckPatient item ){
        TreatmentBaseHelp.setCheck_in(6);
        CheckHelp.showUserAddActivity(mActivity, item, null, true, true);
    }
    /**
     * When TongueSetting.isEnableWz is true, a bottom dialog offers two options, and the choice
     * sets the tongue mode before goCheck runs. Otherwise goCheck runs at once and the tongue mode
     * stays as it was.
     */
    private void selectCheck(final CheckPatient item){

        if (TongueSetting.isEnableWz()){
            String[] arr = new String[]{"脉诊", "望诊",};
            BottomSelectAppStyleDialog ditaller = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
                @Override
                public void select(int index) {
                    // Index 0 sets the tongue mode to false and index 1 sets it to true. Any other
                    // index leaves the mode unchanged but still goes on to goCheck.
                    if (index == 0) {
                        TongueSetting.setTongueMode(Boolean.FALSE);
                    } else if (index == 1) {
                        TongueSetting.setTongueMode(Boolean.TRUE);
                    }
                    goCheck(item);
                }
            });
            ditaller.showDialog(arr, mActivity.newRootView);
        }else {
            goCheck(item);
        }
    }


    /**
     * Reloads page 1 with the saved filter. The list is replaced when the response arrives.
     */
    public void flush() {
        page = 1;
        loadData(saveGender, saveDays);
    }

    /**
     * The page parameter shadows the field and keeps the page this request was made for, so the
     * response is handled for that page even if the field changes meanwhile.
     */
    private void getData(final int page, final Boolean isMan, final Integer days) {
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponse response = CheckService.getCheckUserList(page, null, isMan, days, true);
                // The response is applied on the main thread. The loading flags, the progress
                // dialog and the footer are cleared before the result is checked, so they are
                // reset whatever the outcome.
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
                                    // Page 1 replaces the list, which is how flush and a new
                                    // filter refresh it, and any later page appends to it.
                                    if (page <= 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll((ArrayList<CheckUserListMode>) response.data);
                                }
                            }
                        }
                        // A failed later page sets the field to one below the page this response
                        // was for. For example, a failed page 4 leaves page at 3, so the next
                        // loadMore asks for 4 again. A failed page 1 leaves the field unchanged.
                        if ((response == null || response.errcode != 0) && page > 1) {
                            CheckUserListFragment.this.page = page - 1;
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
     * Every load, including loadMore and flush, shows the progress dialog, and getData's callback
     * hides it.
     */
    private void loadData(Boolean isMan, Integer day) {
        showProgressDialog("正在加载数据");
        getData(page, isMan, day);
    }


    public void loadMore() {
        // The page is incremented before the request and is restored if the request fails.
        page++;
        helpRecyclerView.isLoadMore = true;
        helpRecyclerView.showLoadMore();
        loadData(saveGender, saveDays);
    }
}
