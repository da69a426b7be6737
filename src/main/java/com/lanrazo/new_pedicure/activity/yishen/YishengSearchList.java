/*
 * Searches doctors by keyword and city, with a paged result list and two overlay panels. initView
 * builds the result list first, then SearchHelp (keyword box, keyword history, city chips) and
 * CitySearchHelp (a full city lookup panel); CitySearchHelp reports a picked city back through
 * searchHelp.setCity. A search writes the keyword and chosen city code into the shared searchMode,
 * hides the keyword panel, and loadData fetches pages on a background thread and applies them on
 * the main thread. Keyword and city histories are stored as JSON in preferences under keys
 * suffixed with the local user id.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.OnItemClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSearchCity;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSearchYishengSend;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.YishengTuijianMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.YishengService;

import app.permission.LocationServiceHolder;
import app.permission.PrefsUtil;

import java.util.ArrayList;
import java.util.Collection;

public class YishengSearchList extends BaseActHelp {

    HelpRecyclerView helpRecyclerView;
    /**
     * Backing list shared with the result adapter; loadData changes it only inside the runnable
     * posted to the main thread, just before notifying the adapter.
     */
    ArrayList<YishengTuijianMode> datalist = new ArrayList<>();
    /**
     * Request state reused for every page: search, cityCode and page are overwritten in place by
     * SearchHelp.search and loadData rather than rebuilt per request.
     */
    ModeSearchYishengSend searchMode;
    private SearchHelp searchHelp;
    private CitySearchHelp citySearchHelp;

    /**
     * Starts this screen and passes type as an int extra named "type".
     */
    public static final void open(Activity activity, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(activity, YishengSearchList.class, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_search_layout;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        searchMode = new ModeSearchYishengSend();

        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        // The title's back arrow first returns from the result list to the keyword panel; only
        // when that panel is already visible does it close the screen.
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            if (searchHelp.layoutView.getVisibility() == View.GONE) {
                searchHelp.layoutView.setVisibility(View.VISIBLE);
                helpRecyclerView.showNullData(false);
            } else {
                finish();
            }
        });
        helpTitleView.setTitle("名医搜索");
        UmengHelp.event(mActivity, "名医搜索");

        // loadMore is the helper's paging hook; it requests the next page with whatever keyword
        // and city are currently in searchMode.
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void loadMore() {
                loadData(true);
            }
        };
        helpRecyclerView.initView(mActivity);

        // One listener serves every row; the doctor is read back from the view tag that convert
        // sets, so a recycled row always opens the profile of the item it currently shows.
        View.OnClickListener itemClick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                YishengTuijianMode mode = (YishengTuijianMode) v.getTag();
                if (mode != null) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
                }
            }
        };
        helpRecyclerView.setAdataer(datalist, new SimpleDelegationAdapter<YishengTuijianMode>(R.layout.yisheng_wenzheng_list_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHolder, YishengTuijianMode item, int position) {
                View vClick = viewHolder.getView(R.id.click_view);
                vClick.setTag(item);
                vClick.setOnClickListener(itemClick);

                ImageView ivHead = viewHolder.getView(R.id.yisheng_wenzheng_list_iv_head);
                CommModuleHelp.showHead(item.avatar, ivHead);

                viewHolder.setText(R.id.yisheng_wenzheng_list_tv_name, item.realname);
                viewHolder.setText(R.id.yisheng_wenzheng_list_tv_vipname, item.title);
                viewHolder.setText(R.id.yisheng_wenzheng_list_tv_yiyuan, item.hospitalName);
                TextView tvKs = viewHolder.getView(R.id.yisheng_wenzheng_list_tv_keshi);
                setText(tvKs, null);
                TextView tvSC = viewHolder.getView(R.id.yisheng_wenzheng_list_tv_shanchang);
                setText(tvSC, "擅长: " + item.getShangChang());

                // Up to four service names fill the tag views in order. tag4 is reset to INVISIBLE
                // rather than GONE, so it keeps its slot in the layout when empty; for example
                // three names show tag1 to tag3 and leave tag4 as a blank slot.
                TextView tvTag1 = viewHolder.getView(R.id.yisheng_wenzheng_list_tv_tag1);
                TextView tvTag2 = viewHolder.getView(R.id.yisheng_wenzheng_list_tv_tag2);
                TextView tvTag3 = viewHolder.getView(R.id.yisheng_wenzheng_list_tv_tag3);
                TextView tvTag4 = viewHolder.getView(R.id.yisheng_wenzheng_list_tv_tag4);

                tvTag1.setVisibility(View.GONE);
                tvTag2.setVisibility(View.GONE);
                tvTag3.setVisibility(View.GONE);
                tvTag4.setVisibility(View.INVISIBLE);

                if (item.serveName != null && item.serveName.size() > 0) {
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText(item.serveName.get(0));
                    if (item.serveName.size() > 1) {
                        tvTag2.setVisibility(View.VISIBLE);
                        tvTag2.setText(item.serveName.get(1));
                        if (item.serveName.size() > 2) {
                            tvTag3.setVisibility(View.VISIBLE);
                            tvTag3.setText(item.serveName.get(2));
                            if (item.serveName.size() > 3) {
                                tvTag4.setVisibility(View.VISIBLE);
                                tvTag4.setText(item.serveName.get(3));
                            }
                        }
                    }
                } else if (item.consult == 1 || item.consult == 2) {
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText("#图文问诊");
                }
            }
        });

        // Created after helpRecyclerView because showSearchView(true) calls showNullData on it;
        // the city panel starts hidden.
        searchHelp = new SearchHelp();
        searchHelp.showSearchView(true);
        citySearchHelp = new CitySearchHelp();
        citySearchHelp.show(false);
    }

    /**
     * Fallback city chips used when neither the memory cache nor the server returns cities;
     * setCityData keeps only those whose codes also appear in AddressMode data.
     */
    private ArrayList<ModeSearchCity> getDefaultCity() {
        ArrayList<ModeSearchCity> list = new ArrayList<>();
        list.add(new ModeSearchCity("北京", "110100"));
        list.add(new ModeSearchCity("上海", "310100"));
        list.add(new ModeSearchCity("广州", "440100"));
        list.add(new ModeSearchCity("深圳", "440300"));
        list.add(new ModeSearchCity("成都", "510100"));
        list.add(new ModeSearchCity("重庆", "500100"));
        list.add(new ModeSearchCity("杭州", "330100"));
        return list;
    }

    /**
     * Page 1 is requested for a fresh search and the next page when paging. Calls made while
     * isLoadData is set are dropped entirely, so the page number is not advanced twice while one
     * request is in flight.
     */
    private void loadData(boolean loadMore) {
        if (!helpRecyclerView.isLoadData) {
            if (loadMore) {
                searchMode.page++;
            } else {
                searchMode.page = 1;
            }
            helpRecyclerView.isLoadData = true;
            // Code "0000" is never sent to the server; it is turned into null, which searches all
            // cities.
            if (searchMode.cityCode != null && searchMode.cityCode.equals("0000"))
                searchMode.cityCode = null;
            // The network call runs off the main thread, and every list and view change is posted
            // back to the main thread.
            BackgroundThreadUtil.execute(() -> {
                BaseResponse baseResponse = YishengService.yishengSearch(searchMode);
                // A null msg is treated as success below; any other value is shown as a toast and
                // adds no rows.
                String msg = AbstractService.success(baseResponse, "无数据");
                HandlerUtil.post(() -> {
                    // The list is cleared on the main thread only after the response arrives.
                    // The old rows therefore stay on screen while page 1 reloads.
                    if (searchMode.page == 1)
                        datalist.clear();
                    int count = 0;
                    if (msg == null) {
                        // On success the data is taken as a raw Collection and appended, so each
                        // later page extends the rows of earlier ones.
                        Collection rows = (Collection) baseResponse.data;
                        count = rows.size();
                        datalist.addAll(rows);
                    } else {
                        LogUtil.showToast(msg);
                    }
                    // A page returning fewer than 20 rows ends paging. For example, 15 rows
                    // gives canLoadMore false and 20 rows gives true.
                    helpRecyclerView.canLoadMore = !(count < 20);
                    helpRecyclerView.hideLoad();
                    helpRecyclerView.notifyDataSetChanged();
                    // The empty view appears only when no rows remain at all, so a later page that
                    // adds zero rows keeps the earlier results visible.
                    helpRecyclerView.showNullData(datalist.size() == 0);
                });
            });
        }
    }

    /**
     * Shows the view with value when StringUtil.notNull accepts it; otherwise it is collapsed with
     * GONE so it takes no space.
     */
    public static void setText(TextView tv, String value) {
        if (StringUtil.notNull(value)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the city panel first and consumes the press; otherwise the base class
        // handles it.
        if (citySearchHelp.mainView.getVisibility() == View.VISIBLE) {
            citySearchHelp.show(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Drives the keyword panel: input box, search button, keyword history chips, and the city chip
     * row with its located-city toggle. Its modeSelectCity is copied into searchMode.cityCode each
     * time search runs.
     */
    public class SearchHelp {

        View layoutView, vSearch, vClearInput, vClearHistory;
        EditText etInput;
        View layoutLocal;
        TextView tvLocal, tvNullHistory;
        AddressMode.NameListMode localCityMode;
        ArrayList<AddressMode.NameListMode> netcityList;
        ArrayList<AddressMode.NameListMode> cityList;
        SimpleFlowRecyclerViewHelp rvCity;
        YishengZixunList.ShortAdapter cityShortAdapter;
        YishengZixunList.LongAdapter cityLongAdapter;
        AddressMode.NameListMode modeSearchCity;

        public SearchHelp() {
            tvNullHistory = findViewById(R.id.yisheng_search_history_tv);
            layoutView = findViewById(R.id.layout_search);
            vSearch = findViewById(R.id.v_search);
            vClearInput = findViewById(R.id.et_input_clear);
            etInput = findViewById(R.id.et_input);

            // Emptying the box brings the keyword panel back over the results and hides the empty
            // view, the same effect as the title back arrow.
            etInput.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    vClearInput.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    if (s.length() == 0) {
                        layoutView.setVisibility(View.VISIBLE);
                        helpRecyclerView.showNullData(false);
                    }
                }
            });
            vClearInput.setOnClickListener(v -> etInput.setText(""));

            ArrayList<AddressMode.Sheng> shengList = AddressMode.getData();
            // The located city code is normalized by replacing everything after its first four
            // characters with "00", so "123456" becomes "123400", then looked up in the address
            // data. Codes of four characters or fewer, or an empty address table, skip the lookup.
            if (shengList.size() > 0 && LocationServiceHolder.getCityCode() != null && LocationServiceHolder.getCityCode().length() > 4) {
                String cityCode4 = LocationServiceHolder.getCityCode().substring(0, 4) + "00";
                for (AddressMode.Sheng sheng : shengList) {
                    for (AddressMode.NameListMode mode : sheng.list) {
                        if (mode.code.equals(cityCode4)) {
                            localCityMode = mode;
                            // break leaves only the inner loop, so the remaining provinces are
                            // still scanned and a later match would replace this one.
                            break;
                        }
                    }
                }
            }

            // With no match, localCityMode gets the name "定位中.." and code "0000"; while that code
            // is set, the local chip ignores taps.
            if (localCityMode == null) {
                localCityMode = new AddressMode.NameListMode();
                localCityMode.name = "定位中..";
                localCityMode.code = "0000";
            }

            netcityList = new ArrayList<>();
            cityList = new ArrayList<>();
            layoutLocal = findViewById(R.id.layout_local);
            tvLocal = findViewById(R.id.tv_local_city);
            // An empty listener makes the panel consume taps so they don't fall through to views
            // behind it.
            layoutView.setOnClickListener(v -> {
            });

            // Trailing chip that always ends the city row; the delegation adapter below recognizes
            // it by the name "其它城市" and gives it the layout that opens the city panel.
            modeSearchCity = new AddressMode.NameListMode();
            modeSearchCity.name = "其它城市";
            modeSearchCity.code = "0000";

            // Toggles the located city as the filter, but only once localCityMode holds a real
            // code rather than "0000".
            layoutLocal.setOnClickListener(v -> {
                if (!localCityMode.code.equals("0000")) {
                    if (layoutLocal.isSelected()) {
                        layoutLocal.setSelected(false);
                        setCity((AddressMode.NameListMode) null);
                    } else {
                        layoutLocal.setSelected(true);
                        setCity(localCityMode);
                    }
                }
            });
            rvCity = new SimpleFlowRecyclerViewHelp(findViewById(R.id.city_recyclerview));
            View.OnClickListener searchCityClick = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    citySearchHelp.show(true);
                }
            };
            // Both chip adapters forward a tapped chip to setCity; which adapter draws a given
            // chip is decided by the adapters themselves.
            cityShortAdapter = new YishengZixunList.ShortAdapter<AddressMode.NameListMode>() {
                @Override
                public void clickItem(AddressMode.NameListMode cityMode) {
                    setCity(cityMode);
                }
            };
            cityLongAdapter = new YishengZixunList.LongAdapter<AddressMode.NameListMode>() {
                @Override
                public void clickItem(AddressMode.NameListMode cityMode) {
                    setCity(cityMode);
                }
            };

            // This first delegate claims only the chip named "其它城市", which opens the city panel
            // instead of selecting a city; the short and long adapters handle the remaining chips.
            rvCity.setAdataer(cityList, new BaseDelegationAdapter() {
                @Override
                public boolean isForViewType(Object item, int position) {
                    return item instanceof AddressMode.NameListMode && ((AddressMode.NameListMode) item).name.equals("其它城市");
                }

                @Override
                public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                    return new BaseRecyclerHolder<AddressMode.NameListMode>(parent, R.layout.yisheng_filter_item_text_search) {
                        @Override
                        public void onBindViewHolder(ViewHelp viewHelp, AddressMode.NameListMode item, int position) {
                            TextView tv = viewHelp.getView(R.id.textview);
                            tv.setText(item.name);
                            tv.setOnClickListener(searchCityClick);
                        }
                    };
                }
            }, cityShortAdapter, cityLongAdapter);

            // historyInputList must exist before the adapter below receives it and before
            // loadHistoryCache fills it at the end of the constructor.
            historyInputList = new ArrayList<>();
            rvHistory = new SimpleFlowRecyclerViewHelp(findViewById(R.id.yisheng_search_history_recyclerview));
            // Tapping a history chip only refills the input and moves the cursor to its end; no
            // search starts until the search button is pressed.
            View.OnClickListener clickHistory = v -> {
                String str = (String) v.getTag();
                if (str != null) {
                    etInput.setText(str);
                    etInput.setSelection(etInput.getText().length());
                }
            };
            rvHistory.setAdataer(historyInputList, new SimpleDelegationAdapter<String>(R.layout.yisheng_flow_text_item) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp viewHolder, String item, int position) {
                    TextView tv = viewHolder.getView(R.id.zixunls_txt);
                    tv.setText(item);
                    tv.setTag(item);
                    tv.setOnClickListener(clickHistory);
                }
            });
            vClearHistory = findViewById(R.id.yisheng_search_history_clear);
            // The keyword history is cleared, saved and redrawn only when the dialog reports
            // viewId 3; any other result leaves it as it was.
            vClearHistory.setOnClickListener(v -> {
                MessageDialogUtil.showMessageCenter(mActivity, "是否清空历史记录?", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog projMsgDialog, int viewId) {
                        if (viewId == 3) {
                            historyInputList.clear();
                            saveHistoryCache();
                            flushHistory();
                        }
                    }
                });
            });


            // Queries start only from this button; typing alone never sends a request.
            vSearch.setOnClickListener(v -> {
                hideInput();
                search();
            });

            // Starts loading the city chips and restores the keyword history; both rely on the
            // views and lists set up above.
            loadData();
            loadHistoryCache();
        }

        /**
         * 检索
         */
        private void search() {
            // A non-blank keyword is moved to the front of the history before querying; a blank
            // one clears the keyword, so the search then filters by city alone.
            String str = etInput.getText().toString().trim();
            if (str.length() > 0) {
                saveHistoryCache(str);
                searchMode.search = str;
            } else {
                searchMode.search = null;
            }
            showSearchView(false);
            // With no city selected, the search is over all cities.
            searchMode.cityCode = modeSelectCity != null ? modeSelectCity.code : null;
            // false restarts paging at page 1 and clears the old rows when the response arrives.
            YishengSearchList.this.loadData(false);
        }

        /**
         * Currently selected city chip, or null when none is chosen; setCity compares it by
         * reference.
         */
        AddressMode.NameListMode modeSelectCity;

        /**
         * Picks from the city panel arrive as CityData, and only its city entry qu is used.
         */
        public void setCity(YishengZixunList.CityData cityData) {
            setCity(cityData.qu);
        }

        public void setCity(AddressMode.NameListMode modeSelectCity) {
            // Passing null or the object that is already selected clears the selection, so tapping
            // the selected chip again turns it off.
            if (modeSelectCity == null || this.modeSelectCity == modeSelectCity) {
                //取消选择
                cityShortAdapter.selectStr = null;
                cityLongAdapter.selectStr = null;
                this.modeSelectCity = null;
                layoutLocal.setSelected(false);
            } else {
                //设置选择
                layoutLocal.setSelected(modeSelectCity.code.equals(localCityMode.code));
                cityShortAdapter.selectStr = modeSelectCity.name;
                cityLongAdapter.selectStr = modeSelectCity.name;

                this.modeSelectCity = modeSelectCity;

                // A city outside the server list appears as an extra chip just before "其它城市";
                // cityList is rebuilt from netcityList here, so this rebuild leaves one extra
                // chip. Picking a server city leaves cityList unchanged.
                if (!netcityList.contains(modeSelectCity)) {
                    // 选择了其它城市
                    cityList.clear();
                    cityList.addAll(netcityList);
                    cityList.add(modeSelectCity);
                    cityList.add(modeSearchCity);
                }
            }

            rvCity.notifyDataSetChanged();
        }

        /**
         * Each server city code is mapped to the AddressMode entry with the same code and codes
         * with no match are dropped. If nothing matches, it recurses with getDefaultCity;
         * otherwise the matched cities are added to netcityList and the "其它城市" chip goes last.
         */
        public void setCityData(ArrayList<ModeSearchCity> data) {
            cityList.clear();
            ArrayList<AddressMode.Sheng> shengList = AddressMode.getData();
            for (ModeSearchCity city : data) {
                for (AddressMode.Sheng sheng : shengList) {
                    for (AddressMode.NameListMode cityMode : sheng.list) {
                        if (cityMode.code.equals(city.code)) {
                            cityList.add(cityMode);
                        }
                    }
                }
            }
            if (cityList.size() == 0) {
                setCityData(getDefaultCity());
                return;
            }
            netcityList.addAll(cityList);
            cityList.add(modeSearchCity);
            rvCity.notifyDataSetChanged();
        }

        /**
         * Shows or hides the keyword panel; showing it also hides the empty-result view.
         */
        public void showSearchView(boolean show) {
            layoutView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                helpRecyclerView.showNullData(false);
            }
        }

        /**
         * Cached city chips are shown at once when the memory cache has any, then the server is
         * asked. Fresh server data only updates the cache when cached chips were already shown,
         * and is displayed only when there were none. If neither source has cities, the default
         * list is shown.
         */
        public void loadData() {
            BackgroundThreadUtil.execute(() -> {
                boolean isSetData = false;
                ArrayList<ModeSearchCity> cacheList = (ArrayList<ModeSearchCity>) MemCacheUtil.getData("YishengService.getSearchDocCity");
                if (cacheList != null && cacheList.size() > 0) {
                    HandlerUtil.post(() -> setCityData(cacheList));
                    isSetData = true;
                }
                BaseResponse baseResponse = YishengService.getSearchDocCity();
                if (baseResponse.errcode == 0 && baseResponse.data != null && ((ArrayList) baseResponse.data).size() > 0) {
                    isSetData = true;
                    MemCacheUtil.putData("YishengService.getSearchDocCity", baseResponse.data);
                    if (cacheList == null || cacheList.size() == 0) {
                        HandlerUtil.post(() -> setCityData((ArrayList<ModeSearchCity>) baseResponse.data));
                    }
                }
                if (!isSetData) {
                    HandlerUtil.post(() -> setCityData(getDefaultCity()));
                }
            });
        }

        ArrayList<String> historyInputList;
        SimpleFlowRecyclerViewHelp rvHistory;

        /**
         * 加载搜索词历史
         */
        public void loadHistoryCache() {
            // History is read under a key tied to the local user id; an empty value or a null
            // parse result leaves the list as it was, and the chips are redrawn either way.
            String str = PrefsUtil.getString("yisheng_search_input_history_" + LoginUserData.getLocalSaveUUID(), "");
            if (StringUtil.notNull(str)) {
                ArrayList<String> list = GsonUtil.jsonToList(str, String.class);
                if (list != null) {
                    historyInputList.clear();
                    historyInputList.addAll(list);
                }
            }
            flushHistory();
        }

        /**
         * 保存搜索词历史
         */
        public void saveHistoryCache() {
            // Writes the whole list as JSON, replacing the previous value stored for this user.
            String str = GsonUtil.objectToJson(historyInputList);
            PrefsUtil.putString("yisheng_search_input_history_" + LoginUserData.getLocalSaveUUID(), str);
        }

        /**
         * 添加搜索词历史
         */
        public void saveHistoryCache(String txt) {
            // Moves txt to the front without duplicates: with history ["a","b"], adding "b" gives
            // ["b","a"]. The list has no size limit.
            historyInputList.remove(txt);
            historyInputList.add(0, txt);
            flushHistory();
            saveHistoryCache();
        }

        /**
         * 刷新搜索词历史
         */
        public void flushHistory() {
            // The clear button shows only when there is history, and the empty-history text only
            // when there is none.
            rvHistory.notifyDataSetChanged();
            if (historyInputList.size() == 0) {
                vClearHistory.setVisibility(View.GONE);
                tvNullHistory.setVisibility(View.VISIBLE);
            } else {
                vClearHistory.setVisibility(View.VISIBLE);
                tvNullHistory.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Full-screen city lookup panel: typing filters every city in the AddressMode data by
     * substring, an empty box shows the city history chips, and picking a result records it in
     * history, closes the panel and hands the city to searchHelp.setCity.
     */
    public class CitySearchHelp {
        private final View mainView;
        View vSearchLayout;
        ArrayList<AddressMode.Sheng> cityList;

        public CitySearchHelp() {
            mainView = findViewById(R.id.yisheng_search_city_layout);
            // Consumes taps on the panel so they don't reach views behind it.
            mainView.setOnClickListener(v -> {
            });
            View vCancel = findViewById(R.id.v_cancel);
            vCancel.setOnClickListener(v -> {
                show(false);
            });
            vSearchLayout = findViewById(R.id.res_layout);
            cityList = AddressMode.getData();
            // This etInput is the panel's own field, separate from SearchHelp.etInput; every text
            // change reruns search.
            etInput = findViewById(R.id.city_input);
            etInput.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    search(s.toString().trim());
                }
            });

            vClear = findViewById(R.id.city_clear);
            vClear.setOnClickListener(v -> {
                etInput.setText("");
            });
            layoutHistory = findViewById(R.id.city_l_history);
            listView = findViewById(R.id._listview);
            searchList = new ArrayList<>();
            // searchList is filled from preferences before it is handed to the history chip
            // adapter below.
            loadCache();
            findViewById(R.id.city_history_clear).setOnClickListener(v -> {
                MessageDialogUtil.showMessageCenter(mActivity, "是否清空历史记录?", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog projMsgDialog, int viewId) {
                        if (viewId == 3) {
                            searchList.clear();
                            saveCache();
                            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
                        }
                    }
                });
            });

            simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp(findViewById(R.id.search_recyclerview));
            // Tapping a history chip fills the input, which through the text watcher immediately
            // filters the city list.
            View.OnClickListener searchClick = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    String s = (String) v.getTag();
                    if (s != null) {
                        etInput.setText(s);
                        etInput.setSelection(s.length());
                    }
                }
            };
            simpleFlowRecyclerViewHelp.setAdataer(searchList, new SimpleDelegationAdapter<String>(R.layout.yisheng_flow_text_item) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp viewHolder, String item, int position) {
                    TextView tv = viewHolder.getView(R.id.zixunls_txt);
                    tv.setText(item);
                    tv.setTag(item);
                    tv.setOnClickListener(searchClick);
                }
            });

            searchCityList = new ArrayList<>();

            // Color applied to the typed text inside each result row.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5283FF"));
            adapter = new CommonAdapter<YishengZixunList.CityData>(mActivity, searchCityList, R.layout.item_layout_textview_42dp) {
                @Override
                public void convert(CommViewHolder holder, YishengZixunList.CityData item, int position) {
                    TextView tv = holder.getView(R.id.textview);

                    String str;
                    // Rows read "city,province", or just the province name when both names are
                    // equal.
                    if (item.sheng.equals(item.qu.name)) {
                        str = item.sheng;
                    } else {
                        str = item.qu.name + "," + item.sheng;
                    }

                    SpannableString stringBuilder = new SpannableString(str);
                    // Only the first occurrence of searchStr is colored; for example the key "AB"
                    // in "xAByAB" colors the characters at index 1 and 2.
                    int i = str.indexOf(searchStr);
                    stringBuilder.setSpan(colorSpan, i, i + searchStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    tv.setText(stringBuilder);
                    tv.setTag(item);
                }
            };
            listView.setAdapter(adapter);
            // The panel closes first; the tapped row's CityData comes from searchCityList by
            // position, its city name is put at the front of the history, then setCity applies it.
            listView.setOnItemClickListener(new OnItemClickDelayed() {
                @Override
                public void onItemClick(View v, int position) {
                    show(false);
                    YishengZixunList.CityData cityData = searchCityList.get(position);
                    addCache(cityData.qu.name);
                    searchHelp.setCity(cityData);
                }
            });

            // Starting from an empty box shows the history panel and fills searchCityList.
            etInput.setText("");
            search("");
        }

        private String searchStr;

        EditText etInput;
        View vClear;
        View layoutHistory;
        ListView listView;
        ArrayList<String> searchList;
        SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp;
        ArrayList<YishengZixunList.CityData> searchCityList;
        CommonAdapter<YishengZixunList.CityData> adapter;

        /**
         * Moves str to the front without duplicates and saves at once; the history chip view is
         * not notified here.
         */
        private void addCache(String str) {
            searchList.remove(str);
            searchList.add(0, str);
            saveCache();
        }

        private void loadCache() {
            // City history is stored per local user id under its own key, separate from the
            // keyword history.
            String str = PrefsUtil.getString("yisheng_search_city_history_" + LoginUserData.getLocalSaveUUID(), "");
            if (StringUtil.notNull(str)) {
                ArrayList<String> list = GsonUtil.jsonToList(str, String.class);
                if (list != null) {
                    searchList.clear();
                    searchList.addAll(list);
                }
            }
        }

        private void saveCache() {
            String str = GsonUtil.objectToJson(searchList);
            PrefsUtil.putString("yisheng_search_city_history_" + LoginUserData.getLocalSaveUUID(), str);
        }

        @SuppressWarnings({"ConstantConditions", "unchecked"})
        private void search(String key) {
            // searchStr is stored before the list is rebuilt so the adapter highlights the same
            // text that filtered it. An empty key matches every city by indexOf, so the hidden
            // result list then holds all cities.
            searchStr = key;
            if (key.length() == 0) {
                vSearchLayout.setVisibility(View.GONE);
                layoutHistory.setVisibility(View.VISIBLE);
            } else {
                vSearchLayout.setVisibility(View.VISIBLE);
                layoutHistory.setVisibility(View.GONE);
            }
            searchCityList.clear();
            // The result list is rebuilt from scratch on every change; each matching city yields a
            // new CityData carrying its province name and code.
            for (AddressMode.Sheng sheng : cityList) {
                for (AddressMode.NameListMode mode : sheng.list) {
                    if (mode.name.indexOf(key) >= 0) {
                        YishengZixunList.CityData citymode = new YishengZixunList.CityData();
                        citymode.sheng = sheng.name;
                        citymode.shengCode = sheng.code;
                        citymode.qu = mode;
                        searchCityList.add(citymode);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }


        /**
         * Only toggles visibility; the typed text and the current results stay as they were.
         */
        public void show(boolean show) {
            mainView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

}
