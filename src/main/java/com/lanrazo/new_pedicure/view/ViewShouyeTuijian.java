/*
 * Builds the home recommendation page: a title bar with search, post, profile and scan actions, a
 * row of shortcut tabs, an auto-playing banner pager, and an embedded feed list whose helpTuijian
 * helper does the feed work. On start, getData fetches the home banners on a background thread and
 * compares them as JSON with the previous fetch. When they differ, it posts list updates and
 * flushBanner to the main thread, and flushBanner hides the banner layout when there are no items.
 * The posted work uses bannerItems, bannerLayout and bannerViewPager, which initView sets. Handler
 * callbacks registered under handlerMsgKey refresh, clear or edit the feed when a post is sent, a
 * like changes, login is cleared or an item no longer exists.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.dongtai.ButtonDongtaiSendDialog;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiSearchAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiTabAct;
import com.lanrazo.new_pedicure.activity.dongtai.ModeBannerItem;
import com.lanrazo.new_pedicure.activity.dongtai.ViewDongtaiListView;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ShopOpenHelp;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import com.comm.androidutil.DensityUtil;

import java.util.ArrayList;

public class ViewShouyeTuijian extends ProjBaseView {
    View bannerLayout;
    BannerViewPager bannerViewPager;
    /**
     * Starts true, so the first fetch that finishes posts flushBanner whatever the server
     * returned.
     */
    private boolean needFlush = true;

    /**
     * Holder for banner items. It is the row item BannerAdapter matches, and it is also this
     * view's cache: getData skips refetching while its list is non-empty.
     */
    public static class BannerData {
        ArrayList<ModeBannerItem> list;
    }

    public BannerData bannerData;

    /**
     * Pager adapter that inflates one layout per page, loads the item's image and opens the item's
     * url on tap.
     */
    public static class AdViewHolder extends BaseBannerAdapter {

        @Override
        public void bindData(BaseViewHolder holder, Object data, int position, int pageSize) {
            // Casts the untyped item to ModeBannerItem and forwards to the typed overload; any
            // other type throws ClassCastException.
            bindData(holder, (ModeBannerItem) data, position, pageSize);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.dongtai_shouye_banner_item;
        }

        public void bindData(BaseViewHolder holder, ModeBannerItem mode, int position, int pageSize) {
            ImageView iv = (ImageView) holder.findViewById(R.id.imageview);
            if (mode != null) {
                com.calrano.ImageLoader.loadImage(mode.img, iv);
            }
            // The tag is set even when mode is null, and the click handler's null check then skips
            // opening anything.
            View v = holder.findViewById(R.id.banner_click);
            v.setTag(mode);
            v.setOnClickListener(clickListener);
        }

        /**
         * One listener is shared by all pages; the item to open is read back from the view tag set
         * in bindData.
         */
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeBannerItem bannerItem = (ModeBannerItem) v.getTag();
                if (bannerItem != null) {
                    WebModuleHelp.getInstance().open(v.getContext(), bannerItem.url, "");
                }
            }
        };
    }

    /**
     * The banner as one row of a feed list: the row shows bannerData's items in a pager. getData
     * fetches the home banners and, when they changed, calls onFlush on the main thread.
     */
    public abstract static class BannerAdapter extends BaseDelegationAdapter<BannerData> {
        /**
         * Created lazily by getData on the background thread and then reused; only its list is
         * replaced on each change.
         */
        public BannerData bannerData;
        /**
         * JSON of the last fetched list, or null when that fetch had no items; an equal result
         * ends getData without a flush.
         */
        private String lastGetStr;

        public abstract void onFlush();

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof BannerData;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<BannerData>(parent, R.layout.view_shouye_banner_row) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, BannerData data, int position) {
                    BannerViewPager pager = viewHelp.getView(R.id.banner_view);
                    // Each bind builds a fresh AdViewHolder and recreates the pager from
                    // data.list.
                    pager.setAdapter(new AdViewHolder()).create(data.list);
                }
            };
        }

        public void getData() {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse response = ZixunService.getShouyeBanner();
                ArrayList<ModeBannerItem> list = null;
                // Missing data and an empty list both count as null, so a failed fetch and a fetch
                // with no banners end in the same state.
                if (response != null && response.data != null && ((ArrayList<ModeBannerItem>) response.data).size() > 0) {
                    list = (ArrayList<ModeBannerItem>) response.data;
                }
                String now = list == null ? null : GsonUtil.objectToJson(list);
                // Null-safe equality check: previous null and now null returns early, and
                // identical JSON returns early. Only a change, such as null to "[...]", goes on to
                // update bannerData and flush.
                if (now == null ? lastGetStr == null : now.equals(lastGetStr)) {
                    return;
                }
                lastGetStr = now;
                if (bannerData == null) {
                    bannerData = new BannerData();
                }
                bannerData.list = list;
                HandlerUtil.post(this::onFlush);
            });
        }
    }

    /**
     * The same list instance that initView passes to bannerViewPager.create. getData's posted
     * runnables clear and refill this instance on the main thread.
     */
    private ArrayList<ModeBannerItem> bannerItems;

    /**
     * Needs initView to have run first, since bannerLayout and bannerViewPager are looked up
     * there. With items, it calls create again with the current list.
     */
    private void flushBanner() {
        if (bannerItems == null || bannerItems.size() == 0) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerViewPager.create(bannerItems);
        }
    }

    /**
     * JSON of the last non-empty response, or null after an empty or failed fetch.
     */
    private String lastGetStr;

    public void getData() {
        if (bannerData != null) {
            if (bannerData.list != null && bannerData.list.size() > 0) {
                // Throttle: a fetch is skipped only while cached banners exist and the last
                // request started under 30000 ms ago. With bannerData null or its list empty, it
                // always fetches. lastTime starts at 0, so the first call always fetches.
                long time = System.currentTimeMillis() - lastTime;
                if (time < 1000 * 30) {
                    return;
                }
            }
        }
        // Stamped before the background request starts, so a second call within 30 s is throttled
        // as soon as banners are cached.
        lastTime = System.currentTimeMillis();
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = ZixunService.getShouyeBanner();
            if (response != null && response.data != null && ((ArrayList<ModeBannerItem>) response.data).size() > 0) {
                String now = GsonUtil.objectToJson(response.data);
                // Refreshes when there was no previous JSON, when serialization gave null, or when
                // the JSON differs. For example, the first response always updates because
                // lastGetStr is null.
                if (lastGetStr == null || now == null || !lastGetStr.equals(now)) {
                    lastGetStr = now;
                    if (this.bannerData == null) {
                        this.bannerData = new BannerData();
                    }
                    // bannerData gets its own copy, and a second copy is captured for the main
                    // thread. bannerItems, which the pager holds, is therefore changed only inside
                    // posted runnables.
                    this.bannerData.list = new ArrayList<>();
                    this.bannerData.list.addAll((ArrayList<ModeBannerItem>) response.data);
                    ArrayList<ModeBannerItem> items = new ArrayList<>((ArrayList<ModeBannerItem>) response.data);
                    HandlerUtil.post(() -> {
                        this.bannerItems.clear();
                        this.bannerItems.addAll(items);
                    });
                    needFlush = true;
                }
            } else {
                // Empty or failed response: needFlush is set when the previous fetch had banners,
                // so a change from some banners to none hides the layout.
                if (lastGetStr != null) {
                    needFlush = true;
                }
                lastGetStr = null;
                // Nulling the list also lifts the 30 s throttle, so the next getData fetches
                // again.
                if (bannerData != null) {
                    bannerData.list = null;
                    HandlerUtil.post(() -> {
                        bannerItems.clear();
                    });
                }
            }
            // Posted after the list updates above, so flushBanner reads the refreshed bannerItems.
            if (needFlush) {
                HandlerUtil.post(() -> {
                    flushBanner();
                });
            }
        });
    }

    /**
     * Type codes. type_zhongyi and type_mingyi are passed to DongtaiTabAct.open; the literals 1
     * and 2 in initView's tab list equal type_shequ and type_guanzhu.
     */
    public static final int type_main = 0;
    public static final int type_shequ = 1;
    public static final int type_guanzhu = 2;
    public static final int type_zhongyi = 3;
    public static final int type_mingyi = 4;

    private final ViewDongtaiListView viewDongtaiList;

    public ViewShouyeTuijian(BaseAct activity) {
        super(activity);
        viewDongtaiList = new ViewDongtaiListView();
        // The type 0 passed here equals type_main.
        viewDongtaiList.setType(0, true);
        viewDongtaiList.setPubuMode(setPubuMode);
    }

    @Override
    public View getView() {
        return getInflaterView(R.layout.view_layout_shouye_tuijian);
    }

    public static final boolean setPubuMode = true;
    public static int setPubuPadding = 0;

    /**
     * Kept as a field so getIvRightView can return it.
     */
    private ImageView ivRightView;

    @Override
    public void initView(View root) {
        View vSearch = findViewById(R.id.v_search);
        ivRightView = findViewById(R.id.title_ico_right);
        View ivScan = root.findViewById(R.id.title_ico_scan);
        View ivMy = findViewById(R.id.title_ico_left);
        // One listener serves four views and dispatches by identity. Profile and scan act only
        // when LoginUserData.isLogin returns true.
        BaseActHelp.addClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == vSearch) {
                    BaseAct.open((Context) mActivity, DongtaiSearchAct.class);
                } else if (v == ivRightView) {
                    sendZixun();
                } else if (v == ivMy) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, LoginUserData.getLoginUUID(mActivity));
                    }
                } else if (v == ivScan) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        QrUtil.openZxingAct(mActivity);
                    }
                }
            }
        }, vSearch, ivMy, ivRightView, ivScan);
        // Places the feed list into the view_shouye_main_layout container.
        BaseFragment.show(mActivity, R.id.view_shouye_main_layout, viewDongtaiList);
        HandlerUtil.regCallback(handlerMsgKey, "Msg_send_success", () -> {
            viewDongtaiList.helpTuijian.flush(true);
        });

        HandlerUtil.postDelayed(() -> {
            viewDongtaiList.helpTuijian.loadCache();
        }, 100);

        HandlerUtil.regCallback(handlerMsgKey, "msg_change_zanzixun", () -> {
            ZixunService.Msg msg = (ZixunService.Msg) MemCacheUtil.getData("msg_change_zanzixun");
            viewDongtaiList.helpTuijian.changeDianzan(msg);
        });
        HandlerUtil.regCallback(handlerMsgKey, "MsgClearLogin", () -> {
            viewDongtaiList.helpTuijian.clear();
            viewDongtaiList.helpTuijian.flush(false);
        });

        // Uses a HandlerCallback object rather than regCallback with a runnable so the runnable
        // can read the message payload, a uuid, through callback.getData(). A null uuid is
        // ignored.
        HandlerUtil.HandlerCallback callback = HandlerUtil.getCallback();
        callback.init(handlerMsgKey, "msg_data_noexist", () -> {
            String uuid = (String) callback.getData();
            if (uuid != null) {
                viewDongtaiList.helpTuijian.removeData(uuid);
            }
        });
        HandlerUtil.regCallback(callback);

        // Parallel lists: the title at index i goes with the type at index i, so the first title
        // pairs with 1 and the second with 2.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("推荐");
        tabTitles.add("关注");
        ArrayList<Integer> tabTypes = new ArrayList<>();
        tabTypes.add(1);
        tabTypes.add(2);
        // Dispatches the six shortcut tabs by view id; the open calls for tiaoyang and mingyi pass
        // type_zhongyi and type_mingyi.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v.getId() == R.id.shouye_tab_v_shequ) {
                    DongtaiTabAct.open(mActivity, "健康社区", tabTitles, tabTypes, true);
                } else if (v.getId() == R.id.shouye_tab_v_jiance) {
                    CommModuleHelp.getInstance().showMainJiancheView();
                } else if (v.getId() == R.id.shouye_tab_v_tiaoyang) {
                    DongtaiTabAct.open(mActivity, "中医调养", "中医调养", type_zhongyi, true);
                } else if (v.getId() == R.id.shouye_tab_v_mingyi) {
                    DongtaiTabAct.open(mActivity, "名医发布", "名医发布", type_mingyi, true);
                } else if (v.getId() == R.id.shouye_tab_v_live) {
                    LiveModuleHelp.getInstance().openLiveList(mActivity);
                } else if (v.getId() == R.id.shouye_tab_v_shop) {
                    ShopOpenHelp.openMain(mActivity);
                }
            }
        }, findViewById(R.id.shouye_tab_v_jiance), findViewById(R.id.shouye_tab_v_shequ), findViewById(R.id.shouye_tab_v_tiaoyang), findViewById(R.id.shouye_tab_v_mingyi), findViewById(R.id.shouye_tab_v_live), findViewById(R.id.shouye_tab_v_shop));
        bannerLayout = findViewById(R.id.banner_layout);
        bannerItems = new ArrayList<>();
        bannerViewPager = findViewById(R.id.banner_view);
        // Pages auto-advance every 5000 ms without looping and scroll in 500 ms; the 4 dp
        // indicator gap is converted to pixels.
        bannerViewPager.setIndicatorStyle(0)
                .setInterval(5000)
                .setCanLoop(false)
                .setAutoPlay(true)
                .setIndicatorSliderGap(DensityUtil.dpToPx(4.0F))
                .setIndicatorSliderColor(Color.parseColor("#ffffff"), Color.parseColor("#5283FF"))
                .setIndicatorGravity(0)
                .setScrollDuration(500)
                .setAdapter(new AdViewHolder())
                .create(bannerItems);
        // bannerItems is still empty here, so this hides the banner until getData delivers items.
        flushBanner();
    }

    public void loginFlush() {
        if (viewDongtaiList != null && viewDongtaiList.helpTuijian != null) {
            viewDongtaiList.helpTuijian.flush(true);
        }
    }

    /**
     * Scrolls the feed to the top, then refreshes it.
     */
    public void goTop() {
        viewDongtaiList.helpTuijian.goTop();
        viewDongtaiList.helpTuijian.flush(true);
    }

    /**
     * Start time of the last banner request, used by getData's 30 s throttle.
     */
    private long lastTime = 0;

    @Override
    public void onRestart() {
        super.onRestart();
        if (viewDongtaiList != null && viewDongtaiList.helpTuijian != null) {
            viewDongtaiList.helpTuijian.reFlush();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewDongtaiList != null && viewDongtaiList.helpTuijian != null) {
            viewDongtaiList.helpTuijian.notifyDataSetChanged();
        }
    }

    ButtonDongtaiSendDialog sendDialog;

    /**
     * The dialog is created once and reused, and it is shown over mActivity.newRootView.
     */
    private void sendZixun() {
        if (sendDialog == null) {
            sendDialog = new ButtonDongtaiSendDialog(mActivity);
        }
        sendDialog.show(mActivity.newRootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start requests banners, subject to getData's throttle.
        getData();
    }

    public static ImageView getIvRightView(ViewShouyeTuijian thiz) {
        return thiz.ivRightView;
    }

    public static void sendZixunFor(ViewShouyeTuijian thiz) {
        thiz.sendZixun();
    }
}
