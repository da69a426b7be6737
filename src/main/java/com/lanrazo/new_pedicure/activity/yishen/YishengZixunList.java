/*
 * Shows a paged list of doctors and opens a doctor's user page when a row is tapped. The "type"
 * extra picks mode_type: type_list pages through yishengSearch with the filter in searchMode, and
 * every other value pages through yishengList by page and type. SearchHelp runs the filter panel,
 * whose city chips come from cache, server or a built-in default. CityHelp runs a text search over
 * all cities, and a chosen city is handed back to SearchHelp.setCity. initView must run first,
 * because loadData, onBackPressed and both helpers depend on the views and fields it creates.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.content.Context;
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

/**
 * Activity whose state is shared by its inner helpers: datalist and helpRecyclerView for the list,
 * searchMode for request parameters and paging, and mode_type for what a tap does.
 */
public class YishengZixunList extends BaseActHelp {

    //列表
    public static final int type_list = 0;
    //图文问诊
    public static final int type_tuwen = 1;
    /**
     * Both of these modes only show a toast when a doctor row is tapped.
     */
    public static final int type_dianhua = 2;
    public static final int type_shiping = 3;


    /**
     * Carries the isLoadData guard and the canLoadMore flag that loadData reads and writes.
     */
    HelpRecyclerView helpRecyclerView;
    /**
     * Backs the doctor adapter, is cleared when a page-1 result arrives, and is appended to for
     * later pages.
     */
    ArrayList<YishengTuijianMode> datalist = new ArrayList<>();

    /**
     * Static accessors let anonymous listeners reach private helpers; they return null until
     * initView has created them.
     */
    public static SearchHelp getSearchHelp(YishengZixunList atc) {
        return atc.searchHelp;
    }

    private SearchHelp searchHelp;

    /**
     * Set once in initView from the "type" extra.
     */
    public static int getModeType(YishengZixunList zixunList) {
        return zixunList.mode_type;
    }

    private int mode_type;
    private CityHelp cityHelp;

    public static CityHelp getCityHelp(YishengZixunList atc){
        return atc.cityHelp;
    }

    /**
     * Fallback chips: seven name/code pairs, built fresh on each call, used when neither cache nor
     * server gives usable cities.
     */
    private ArrayList<ModeSearchCity> getDefaultCity(){
        ArrayList<ModeSearchCity> list=new ArrayList<>();
        list.add(new ModeSearchCity("北京","110100"));
        list.add(new ModeSearchCity("上海","310100"));
        list.add(new ModeSearchCity("广州","440100"));
        list.add(new ModeSearchCity("深圳","440300"));
        list.add(new ModeSearchCity("成都","510100"));
        list.add(new ModeSearchCity("重庆","500100"));
        list.add(new ModeSearchCity("杭州","330100"));
        return list;
    }

    /**
     * Raw list type; callers cast it to a list of ModeSearchCity.
     */
    public static ArrayList getDefaultCityList(YishengZixunList atc){
        return atc.getDefaultCity();
    }


    @Override
    public int getLayoutId() {
        return R.layout.yisheng_wenzheng_list_layout;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        // searchMode must exist before the first loadData, which sets its page.
        searchMode = new ModeSearchYishengSend();
        // A missing extra falls back to type_list.
        mode_type = getIntent().getIntExtra("type", type_list);
        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });
        helpTitleView.setTitle("医生列表");
        UmengHelp.event(mActivity,"医生列表");

        // The filter icon is shown only in list mode, because only yishengSearch receives the
        // searchMode filters.
        if (mode_type == type_list) {
            helpTitleView.imageViewTitleRight.setOnClickListener(v -> {
                searchHelp.show(true);
            });
            helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        } else {
            helpTitleView.imageViewTitleRight.setVisibility(View.GONE);
        }

        // Scrolling to the end asks for the next page through reloadData(…, true).
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void loadMore() {
                reloadData(YishengZixunList.this, true);
            }
        };
        helpRecyclerView.initView(mActivity);
        // Pull-to-refresh is off; the list reloads from onRestart and from the filter panel
        // buttons.
        helpRecyclerView.swipeRefreshLayout.setEnabled(false);

        // One listener serves every row; the doctor comes from the view tag set in convert.
        // type_list and type_tuwen open the user page by userid.
        OnClickDelayed click = new OnClickDelayed() {
            @Override
            public void click(View view) {
                YishengTuijianMode mode = (YishengTuijianMode) view.getTag();
                if (mode != null) {
                    if (getModeType(YishengZixunList.this) == type_list) {
                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
                    } else if (getModeType(YishengZixunList.this) == type_dianhua) {
                        LogUtil.showToast("当前医生未开通此功能");
                    }else if(getModeType(YishengZixunList.this) == type_tuwen){
                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
                    }else if(getModeType(YishengZixunList.this) == type_shiping){
                        LogUtil.showToast("当前医生未开通此功能");
                    }
                }
            }
        };

        helpRecyclerView.setAdataer(datalist, new SimpleDelegationAdapter<YishengTuijianMode>(R.layout.yisheng_wenzheng_list_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helps, YishengTuijianMode mode, int position) {
                // The tag and listener are reset on each bind because recycled views carry the
                // previous row's doctor.
                View click_yisheng = helps.getView(R.id.click_view);
                click_yisheng.setTag(mode);
                click_yisheng.setOnClickListener(click);
                ImageView iv_head = helps.getView(R.id.yisheng_wenzheng_list_iv_head);
                CommModuleHelp.showHead(mode.avatar, iv_head);
                helps.setText(R.id.yisheng_wenzheng_list_tv_name, mode.realname);
                helps.setText(R.id.yisheng_wenzheng_list_tv_vipname, mode.title);
                helps.setText(R.id.yisheng_wenzheng_list_tv_yiyuan, mode.hospitalName);
                // null is passed here, so the department view goes through setText's hide branch.
                setText(helps.getView(R.id.yisheng_wenzheng_list_tv_keshi), null);
                setText(helps.getView(R.id.yisheng_wenzheng_list_tv_shanchang), "擅长: " + mode.getShangChang());
                TextView tvTag1 = helps.getView(R.id.yisheng_wenzheng_list_tv_tag1);
                TextView tvTag2 = helps.getView(R.id.yisheng_wenzheng_list_tv_tag2);
                TextView tvTag3 = helps.getView(R.id.yisheng_wenzheng_list_tv_tag3);
                TextView tvTag4 = helps.getView(R.id.yisheng_wenzheng_list_tv_tag4);
                // All tags are reset before filling because rows are recycled. tvTag4 uses
                // INVISIBLE, so it keeps its space. Example: serveName ["a","b"] shows tag1 "a"
                // and tag2 "b", tag3 stays GONE and tag4 stays INVISIBLE. Names past the fourth
                // are not shown.
                tvTag1.setVisibility(View.GONE);
                tvTag2.setVisibility(View.GONE);
                tvTag3.setVisibility(View.GONE);
                tvTag4.setVisibility(View.INVISIBLE);
                if (mode.serveName != null && mode.serveName.size() > 0) {
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText(mode.serveName.get(0));
                    if (mode.serveName.size() > 1) {
                        tvTag2.setVisibility(View.VISIBLE);
                        tvTag2.setText(mode.serveName.get(1));
                        if (mode.serveName.size() > 2) {
                            tvTag3.setVisibility(View.VISIBLE);
                            tvTag3.setText(mode.serveName.get(2));
                            if (mode.serveName.size() > 3) {
                                tvTag4.setVisibility(View.VISIBLE);
                                tvTag4.setText(mode.serveName.get(3));
                            }
                        }
                    }
                } else {
                    // When there are no service names, consult 1 or 2 shows a single tag instead.
                    if (mode.consult == 1 || mode.consult == 2) {
                        tvTag1.setVisibility(View.VISIBLE);
                        tvTag1.setText("#图文问诊");
                    }
                }
            }
        });

        // The first page starts loading before the helpers exist; loadData touches neither of
        // them.
        loadData(false);

        // Both helpers look up views in the activity layout, so they are built after the layout is
        // set. Neither one calls the other during construction, only later from click handlers.
        searchHelp = new SearchHelp();
        cityHelp = new CityHelp();
    }


    /**
     * Back closes the city search panel first, then the filter panel. Returning true consumes the
     * press; otherwise the default handling runs.
     */
    @Override
    public boolean onBackPressed() {
        if (cityHelp.layoutView.getVisibility() == View.VISIBLE) {
            cityHelp.layoutView.setVisibility(View.GONE);
            return true;
        }
        if (searchHelp.layoutView.getVisibility() == View.VISIBLE) {
            searchHelp.layoutView.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * Holds the filter fields and the page counter; the counter is also used in the non-list
     * modes.
     */
    ModeSearchYishengSend searchMode;

    /**
     * Static bridge used by the recycler subclass and the helpers to trigger a load.
     */
    public static void reloadData(YishengZixunList zixunList, boolean isNext) {
        zixunList.loadData(isNext);
    }

    /**
     * Search history is written to preferences on destroy; the null check skips this when cityHelp
     * was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(cityHelp!=null){
            cityHelp.saveCache();
        }
    }

    /**
     * Coming back to the screen reloads from page 1.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        loadData(false);
    }


    /**
     * Loads page 1, or the next page when isNext is set. If a load is already flagged it returns
     * at once. The page number is changed before the request: from page 2 a next load asks for 3,
     * and if that fails the page is rolled back to 2.
     */
    private void loadData(boolean isNext) {
        if (helpRecyclerView.isLoadData) {
            return;
        }
        if (isNext) {
            searchMode.page++;
        } else {
            searchMode.page = 1;
        }
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse;
            // Non-list modes send only page and type; list mode sends the whole searchMode,
            // including the city, district, department and goodAt filters.
            if(mode_type!=type_list){
                baseResponse = YishengService.yishengList(searchMode.page, mode_type);
            }else{
                baseResponse = YishengService.yishengSearch(searchMode);
            }

            // A null error marks success; otherwise it holds the message that is toasted, with
            // "无数据" as the default passed in.
            String error = AbstractService.success(baseResponse, "无数据");
            // The list is filled and the view is refreshed on the main thread.
            HandlerUtil.post(() -> {
                // Page 1 clears the old rows even when the request fails, so results from a
                // previous filter do not linger.
                if (searchMode.page == 1) {
                    datalist.clear();
                }
                if (error == null) {
                    // Unchecked cast: the service's data field is treated as a collection of
                    // doctors.
                    Collection<YishengTuijianMode> list = (Collection<YishengTuijianMode>) baseResponse.data;
                    datalist.addAll(list);
                    // A page with fewer than 20 items is the last one, so further paging is turned off.
                    helpRecyclerView.canLoadMore = list.size() >= 20;
                } else {
                    // A failed next page is requested again on the following load.
                    if (isNext) {
                        searchMode.page--;
                    }
                    // A failed result whose errcode is 0 stops paging. Other errors leave
                    // canLoadMore unchanged, so a later scroll can retry.
                    if (baseResponse.errcode == 0) {
                        helpRecyclerView.canLoadMore = false;
                    }
                    LogUtil.showToast(error);
                }
                helpRecyclerView.hideLoad();
                helpRecyclerView.notifyDataSetChanged();
                // The empty placeholder follows the list size after the update.
                helpRecyclerView.showNullData(datalist.size() == 0);
            });
        });
    }



    /**
     * Filter panel: the city chips plus the pending selections. Selections are copied into
     * searchMode only when OK is pressed.
     */
    public class SearchHelp {
        String selectShanchang = null;
        String selectKeshi = null;

        TextView tvLocal;
        View layoutLocal;
        /**
         * City matched from the device location, or a "定位中.." placeholder with code "0000".
         */
        AddressMode.NameListMode localCityMode;//本地定位城市
        /**
         * Cities from cache, server or defaults that matched AddressMode data; used to rebuild
         * cityList.
         */
        ArrayList<AddressMode.NameListMode> netcityList;
        /**
         * The list the chips show: the netcityList entries, optionally one extra city picked
         * through search, and then the searchCity sentinel last.
         */
        ArrayList<AddressMode.NameListMode> cityList;

        /**
         * Sentinel chip with code "0000"; a dedicated delegate draws it and opens the city search.
         */
        AddressMode.NameListMode searchCity;//其它城市

        AddressMode.NameListMode selectCity;
        AddressMode.NameMode selectQu;

        View layoutView;
        SimpleFlowRecyclerViewHelp rvCity;
        ShortAdapter cityShortAdapter;
        LongAdapter cityLongAdapter;
        View vBtnReset, vBtnOk;


        public SearchHelp() {
            {//加载本地城市
                ArrayList<AddressMode.Sheng> shengs = AddressMode.getData();
                // The location code is cut to a city-level code. Example: adcode "440305" gives
                // "4403" + "00" = "440300". Codes of four characters or fewer are skipped. The
                // break leaves only the inner loop, so the remaining provinces are still scanned.
                if (shengs.size() > 0 && LocationServiceHolder.getAdCode() != null && LocationServiceHolder.getAdCode().length() > 4) {
                    String cityCode = LocationServiceHolder.getAdCode().substring(0, 4) + "00";
                    for (AddressMode.Sheng sheng : shengs) {
                        ArrayList<AddressMode.NameListMode> nameListModes = sheng.list;
                        for (AddressMode.NameListMode item : nameListModes) {
                            if (item.code.equals(cityCode)) {
                                localCityMode = item;
                                break;
                            }
                        }
                    }
                }
                // With no match, a placeholder with code "0000" is used, and the local chip
                // ignores taps on it.
                if (localCityMode == null) {
                    localCityMode = new AddressMode.NameListMode();
                    localCityMode.name = "定位中..";
                    localCityMode.code = "0000";
                }
            }
            {
                netcityList = new ArrayList<>();
                cityList = new ArrayList<>();

            }


            layoutLocal = findViewById(R.id.layout_local);
            tvLocal = findViewById(R.id.tv_local_city);


            layoutView = findViewById(R.id.view_filter_main);
            // Tapping the dimmed backdrop closes the panel.
            layoutView.setOnClickListener(v -> {
                show(false);
            });
            {//其他城市
                searchCity = new AddressMode.NameListMode();
                searchCity.name = "其它城市";
                searchCity.code = "0000";
            }
            // 拦截点击，避免穿透到背景
            findViewById(R.id.v_filter_layout).setOnClickListener(v -> {
            });

            {
                // The local chip toggles: a second tap clears the city. The cast picks the
                // NameListMode overload of setCity.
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
                OnClickDelayed clickSearchCity = new OnClickDelayed() {
                    @Override
                    public void click(View view) {
                        getCityHelp(YishengZixunList.this).show(true);
                    }
                };
                // The short and long chip adapters both feed setCity. Which one draws an item
                // depends on the length of item.toString().
                cityShortAdapter = new ShortAdapter<AddressMode.NameListMode>() {
                    @Override
                    public void clickItem(AddressMode.NameListMode item) {
                        setCity(item);
                    }
                };
                cityLongAdapter = new LongAdapter<AddressMode.NameListMode>() {
                    @Override
                    public void clickItem(AddressMode.NameListMode item) {
                        setCity(item);
                    }
                };
                // The first delegate handles the item whose name is "其它城市". Its tap opens CityHelp
                // instead of selecting a city.
                rvCity.setAdataer(cityList, new BaseDelegationAdapter() {
                    @Override
                    public boolean isForViewType(Object item, int position) {
                        if (item instanceof AddressMode.NameListMode) {
                            if (((AddressMode.NameListMode) item).name.equals("其它城市"))
                                return true;
                        }
                        return false;
                    }

                    @Override
                    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<AddressMode.NameListMode>(parent, R.layout.yisheng_filter_item_text_search) {
                            @Override
                            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, AddressMode.NameListMode item, int position) {
                                TextView textView = holder.getView(R.id.textview);
                                textView.setText(item.name);
                                textView.setOnClickListener(clickSearchCity);
                            }
                        };
                    }
                }, cityShortAdapter, cityLongAdapter);

                vBtnReset = findViewById(R.id.v_reset);
                vBtnOk = findViewById(R.id.v_ok);
                // Reset clears the city chip, resets searchMode through init() and reloads page 1;
                // the panel stays open.
                vBtnReset.setOnClickListener(v -> {
                    setCity((AddressMode.NameListMode) null);
                    searchMode.init();
                    helpRecyclerView.canLoadMore = false;
                    reloadData(YishengZixunList.this, false);
                });
                // OK copies each pending selection into searchMode; a null selection clears that
                // filter.
                vBtnOk.setOnClickListener(v -> {
                    if (selectCity != null) {
                        searchMode.cityCode = selectCity.code;
                    } else {
                        searchMode.cityCode = null;
                    }
                    if (selectQu != null) {
                        searchMode.districtCode = selectQu.code;
                    } else {
                        searchMode.districtCode = null;
                    }
                    if (selectKeshi != null) {
                        searchMode.departmentName = selectKeshi;
                    } else {
                        searchMode.departmentName = null;
                    }
                    if (selectShanchang != null) {
                        searchMode.goodAt = selectShanchang;
                    } else {
                        searchMode.goodAt = null;
                    }
                    searchMode.page = 1;
                    // Paging is switched off until the new page 1 result sets canLoadMore again.
                    helpRecyclerView.canLoadMore = false;
                    reloadData(YishengZixunList.this, false);
                    show(false);
                });
            }
            // Runs last, because setCityData refreshes rvCity, which must already exist.
            loadData();

        }


        /**
         * Cache first, then network. A cache hit is shown at once. The network answer still
         * refreshes the cache, but it is shown only when nothing was shown before. The defaults
         * are shown when both give nothing. All view updates are posted to the main thread.
         */
        public void loadData() {
            BackgroundThreadUtil.execute(() -> {
                boolean isSetData = false;
                {//缓存
                    ArrayList<ModeSearchCity> data = (ArrayList<ModeSearchCity>) MemCacheUtil.getData("YishengService.getSearchDocCity");
                    if (data != null && data.size() > 0) {
                        HandlerUtil.post(() -> setCityData(data));
                        isSetData = true;
                    }
                }
                {
                    BaseResponse baseResponse = YishengService.getSearchDocCity();
                    // Only a successful, non-empty response is cached, so empty answers never
                    // replace a good cache entry.
                    if (baseResponse.errcode == 0 && baseResponse.data != null && ((ArrayList) baseResponse.data).size() > 0) {
                        MemCacheUtil.putData("YishengService.getSearchDocCity", baseResponse.data);
                        if (!isSetData) {
                            HandlerUtil.post(() -> setCityData((ArrayList<ModeSearchCity>) baseResponse.data));
                            isSetData = true;
                        }
                    }
                }
                if (!isSetData) {
                    HandlerUtil.post(() -> setCityData(getDefaultCityList(YishengZixunList.this)));
                }
            });
        }

        /**
         * Only the city element of a search result is used; the province fields are ignored.
         */
        public void setCity(CityData item){
            setCity(item.qu);
        }
        /**
         * Rebuilds the chips in the order of cityModeList, keeping each code that matches a city
         * in AddressMode and skipping the rest. Example: [("深圳","440300")] gives cityList [the
         * 440300 entry, searchCity].
         */
        public void setCityData(ArrayList<ModeSearchCity> cityModeList) {
            cityList.clear();
            ArrayList<AddressMode.Sheng> listAll = AddressMode.getData();
            //匹配城市，并添加到list中
            for (ModeSearchCity cityMode : cityModeList) {
                for (AddressMode.Sheng item : listAll) {
                    ArrayList<AddressMode.NameListMode> addrs = item.list;
                    for (AddressMode.NameListMode addr : addrs) {
                        if (addr.code.equals(cityMode.code)) {
                            cityList.add(addr);
                        }
                    }
                }
            }
            // When nothing matched, it retries with the default list.
            if (cityList.size() == 0) {
                setCityData(getDefaultCityList(YishengZixunList.this));
                return;
            }
            //备份数据（城市）
            netcityList.addAll(cityList);
            //添加其它城市
            cityList.add(searchCity);
            rvCity.notifyDataSetChanged();
        }

        /**
         * The empty placeholder is hidden while the panel is open and restored from datalist when
         * it closes.
         */
        public void show(boolean isShow) {
            if (isShow) {
                helpRecyclerView.showNullData(false);
            } else {
                helpRecyclerView.showNullData(datalist.size() == 0);
            }
            layoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        /**
         * null, or the same object that is already selected, clears the selection. Otherwise the
         * city is highlighted by name in both adapters, and the local chip is selected when the
         * codes match. A city not in netcityList is appended before the sentinel, replacing any
         * earlier extra city. Example: [A, B, sentinel] and picking C gives [A, B, C, sentinel];
         * picking D next gives [A, B, D, sentinel].
         */
        public void setCity(AddressMode.NameListMode city) {
            if (city == null || selectCity == city) {
                cityShortAdapter.selectStr = null;
                cityLongAdapter.selectStr = null;
                selectCity = null;
                layoutLocal.setSelected(false);
            } else {
                layoutLocal.setSelected(city.code.equals(localCityMode.code));
                cityShortAdapter.selectStr = city.name;
                cityLongAdapter.selectStr = city.name;
                selectCity = city;
                if (!netcityList.contains(city)) {
                    cityList.clear();
                    cityList.addAll(netcityList);
                    cityList.add(city);
                    cityList.add(searchCity);
                }
            }

            rvCity.notifyDataSetChanged();
        }
    }


    /**
     * City search panel: a substring search over every city in AddressMode, plus a history of
     * chosen names kept in preferences under a per-user key.
     */
    public class CityHelp {
        View layoutView;
        ArrayList<AddressMode.Sheng> cityList;

        public CityHelp() {
            // Cancel closes the panel and hides the keyboard.
            findViewById(R.id.v_cancel).setOnClickListener(v -> {
                show(false);
                hideInput();
            });
            vSearchLayout = findViewById(R.id.res_layout);

            layoutView = findViewById(R.id.view_filter_search);
            // An empty listener consumes taps so they do not reach views underneath.
            layoutView.setOnClickListener(v -> {
            });

            cityList = AddressMode.getData();

            etInput = findViewById(R.id.city_input);
            // Every edit reruns search with the trimmed text.
            etInput.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable editable) {
                    search(editable.toString().trim());
                }
            });
            vClear = findViewById(R.id.city_clear);
            layoutHistory = findViewById(R.id.city_l_history);


            listView = findViewById(R.id._listview);

            // The list must exist before loadCache fills it; the history adapter is then bound to
            // this same list.
            searchList = new ArrayList<>();
            loadCache();

            findViewById(R.id.city_history_clear).setOnClickListener(v -> {
                // Clearing asks first, then empties the history, saves it and refreshes the chips.
                MessageDialogUtil.showMessageCenter(mActivity, "是否清空历史记录?", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int rid) {
                        // 3 为“是”按钮
                        if (rid == 3) {
                            searchList.clear();
                            saveCache();
                            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
                        }
                    }
                });
            });

            simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp(findViewById(R.id.search_recyclerview));
            // Tapping a history chip fills the input, which triggers the watcher's search; the
            // cursor moves to the end.
            OnClickDelayed clickSearch = new OnClickDelayed() {
                @Override
                public void click(View view) {
                    String item = (String) view.getTag();
                    if (item != null) {
                        etInput.setText(item);
                        etInput.setSelection(item.length());
                    }
                }
            };
            simpleFlowRecyclerViewHelp.setAdataer(searchList, new SimpleDelegationAdapter<String>(R.layout.yisheng_flow_text_item) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp holder, String item, int position) {
                    TextView textView = holder.getView(R.id.zixunls_txt);
                    textView.setText(item);
                    textView.setTag(item);
                    textView.setOnClickListener(clickSearch);
                }
            });

            searchCityList = new ArrayList<>();//搜索出来的城市
            // One color span is created here and reused by every row.
            ForegroundColorSpan spanPrimary = new ForegroundColorSpan(Color.parseColor("#5283FF"));


            // The label is the city name, then a comma and the province, unless the two are equal.
            // The query is highlighted. Example: query "州" on 广州 in 广东 gives "广州,广东", with the
            // span at index 1 to 2. An empty query gives a zero-length span.
            adapter = new CommonAdapter<CityData>(mActivity, searchCityList, R.layout.item_layout_textview_42dp) {
                @Override
                public void convert(CommViewHolder viewHolder, CityData item, int position) {
                    TextView tvCity = viewHolder.getView(R.id.textview);
                    String cityName;
                    if (item.sheng.equals(item.qu.name)) {
                        cityName = item.sheng;
                    } else {
                        cityName = item.qu.name + "," + item.sheng;
                    }
                    SpannableString spannableString = new SpannableString(cityName);
                    int index = cityName.indexOf(CityHelp.this.searchStr);
                    spannableString.setSpan(spanPrimary, index, index + CityHelp.this.searchStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvCity.setText(spannableString);
                    tvCity.setTag(item);
                }
            };
            listView.setAdapter(adapter);
            // Choosing a result closes the panel, hands the city to SearchHelp and moves its name
            // to the front of the history.
            listView.setOnItemClickListener(new OnItemClickDelayed() {
                @Override
                public void onItemClick(View view, int position) {
                    hideInput();
                    show(false);
                    CityData item = searchCityList.get(position);
                    getSearchHelp(YishengZixunList.this).setCity(item);
                    addCache(item.qu.name);
                }
            });

            // The initial empty search shows the history and loads every city, since indexOf("")
            // is 0 for any name.
            etInput.setText("");
            search("");
        }

        ArrayList<String> searchList;
        SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp;
        View vSearchLayout;
        EditText etInput;
        View vClear, layoutHistory;

        ListView listView;
        ArrayList<CityData> searchCityList;
        CommonAdapter<CityData> adapter;

        private String searchStr;

        /**
         * Moves the name to the front without duplicates. Example: ["a","b"] plus "b" gives
         * ["b","a"]. It is saved only by saveCache.
         */
        private void addCache(String item) {
            searchList.remove(item);
            searchList.add(0, item);
            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
        }

        /**
         * Reads the JSON history for the current user; a blank value or a null parse leaves the
         * list as it is.
         */
        private void loadCache() {
            String s = PrefsUtil.getString("yisheng_search_city_history_"+LoginUserData.getLocalSaveUUID(), "");
            if (StringUtil.notNull(s)) {
                ArrayList<String> mList = GsonUtil.jsonToList(s, String.class);
                if (mList != null) {
                    searchList.clear();
                    searchList.addAll(mList);
                }
            }
        }

        private void saveCache() {
            PrefsUtil.putString("yisheng_search_city_history_"+LoginUserData.getLocalSaveUUID(), GsonUtil.objectToJson(searchList));
        }

        /**
         * Matches city names only, not province names. An empty string shows the history layout,
         * and the result list is still rebuilt.
         */
        private void search(String str) {
            searchStr = str;
            if (str.length() == 0) {
                vSearchLayout.setVisibility(View.GONE);
                layoutHistory.setVisibility(View.VISIBLE);
            } else {
                vSearchLayout.setVisibility(View.VISIBLE);
                layoutHistory.setVisibility(View.GONE);
            }
            searchCityList.clear();
            for (AddressMode.Sheng sheng : cityList) {
                ArrayList<AddressMode.NameListMode> list = sheng.list;
                for (AddressMode.NameListMode city : list) {
                    if (city.name.indexOf(str) >= 0) {
                        CityData data = new CityData();
                        data.sheng = sheng.name;
                        data.shengCode = sheng.code;
                        data.qu = city;
                        searchCityList.add(data);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        private void show(boolean isShow) {
            layoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * One search result: the province name and code, plus the city element that setCity receives.
     */
    public static class CityData {
        String sheng;
        String shengCode;
        AddressMode.NameListMode qu;
    }


    /**
     * Draws items whose toString() has at most 4 characters; LongAdapter takes every longer one.
     * selectStr marks the highlighted chip.
     */
    public abstract static class ShortAdapter<T> extends BaseDelegationAdapter<T> {
        @Override
        public boolean isForViewType(Object item, int position) {
            return item.toString().length() <= 4;
        }

        @Override
        public BaseRecyclerHolder<T> onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<T>(parent, R.layout.yisheng_filter_item_text_4) {
                @Override
                public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, T item, int position) {
                    TextView textView = holder.getView(R.id.textview);
                    textView.setText(item.toString());
                    textView.setSelected(selectStr != null && item.toString().equals(selectStr));
                    textView.setTag(item);
                    textView.setOnClickListener(clickListener);
                }
            };
        }

        protected String selectStr;

        /**
         * The item comes from the tag set in the bind. The cast to T is unchecked.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = v.getTag();
                if (item != null) {
                    clickItem((T) item);
                }
            }
        };

        public abstract void clickItem(T item);
    }

    /**
     * Counterpart to ShortAdapter for labels longer than 4 characters, using a wider layout.
     */
    public abstract static class LongAdapter<T> extends BaseDelegationAdapter<T> {
        @Override
        public boolean isForViewType(Object item, int position) {
            return item.toString().length() > 4;
        }

        @Override
        public BaseRecyclerHolder<T> onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<T>(parent, R.layout.yisheng_filter_item_text_4_more) {
                @Override
                public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, T item, int position) {
                    TextView textView = holder.getView(R.id.textview);
                    textView.setText(item.toString());
                    textView.setSelected(selectStr != null && item.toString().equals(selectStr));
                    textView.setTag(item);
                    textView.setOnClickListener(clickListener);
                }
            };
        }

        protected String selectStr;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = v.getTag();
                if (item != null) {
                    clickItem((T) item);
                }
            }
        };

        public abstract void clickItem(T item);
    }


    /**
     * Hides the view when StringUtil.notNull rejects the text; otherwise it shows and fills it.
     */
    public static void setText(TextView textView, String text) {
        if (StringUtil.notNull(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * Starts this screen with the given mode; initView reads it back from the "type" extra.
     */
    public static final void open(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(context, YishengZixunList.class, intent);
    }
}
