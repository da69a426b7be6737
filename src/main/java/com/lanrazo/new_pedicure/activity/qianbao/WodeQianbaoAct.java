/*
 * Runs a full-screen wallet page. A header shows the account figures and a horizontal strip of
 * tabs. Below it is one vertical list, which is rebuilt from marker objects plus the records of
 * the selected tab. Each of the three panel objects gets a loadDataList override that copies its
 * dataList into jiluList and calls flushAdapter. Balances are fetched off the main thread on every
 * onStart and posted back, and bound-device info is fetched after a one-second delay and handed to
 * the device and mall panels. initView must build the panels before the list, because the list's
 * adapters take the panels' views.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleHorizontalRecyclerViewHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.account.AccountBindAct;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.UserService;
import com.rentarex.CheckService;

import java.util.ArrayList;

public class WodeQianbaoAct extends BaseActHelp {

    /**
     * Records of whichever panel last called loadDataList; it is replaced wholesale each time, and
     * the bottom row checks whether it is empty.
     */
    private ArrayList<Object> jiluList;
    /**
     * The rows the vertical RecyclerView shows; only flushAdapter fills it, always clearing it
     * first.
     */
    private ArrayList<Object> adapterList;

    @Override
    public boolean setFullScr() {
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_wode_qianbao_main;
    }

    private HelpRecyclerView helpRecyclerView;

    // Marker items identifying the fixed rows in the adapter list
    private final Object objHead = new Object();
    /**
     * These markers are matched by reference in ObjViewAdapter and BottomAdapter, so each must
     * stay a distinct instance.
     */
    private final Object objDeviceHead = new Object();
    private final Object objShangchengHead = new Object();
    private final Object objWenzhengHead = new Object();
    private final Object objBottom = new Object();

    HeadView headView;
    ViewYisheng viewYisheng;
    ViewDevice viewDevice;
    ViewShangcheng viewShangcheng;

    @Override
    public void initData() {
        // The posted result skips any panel that is still null, so a result arriving before
        // initView has built the panels is dropped for that panel.
        loadBindDeviceInfo();
    }

    @Override
    public void initView() {
        HelpTitleView help=new HelpTitleView(mActivity);
        help.textViewTitle.setText("钱包");
        help.imageViewTitleLeft.setOnClickListener(v->finish());

        UmengHelp.event(mActivity,"钱包");
        jiluList = new ArrayList<>();
        adapterList = new ArrayList<>();


        headView = new HeadView();
        // Each panel override replaces jiluList with that panel's records, copies its canLoadMore
        // flag onto the shared list helper, then rebuilds the rows.
        viewYisheng = new ViewYisheng(mActivity) {
            @Override
            public void loadDataList() {
                jiluList.clear();
                jiluList.addAll(viewYisheng.dataList);
                helpRecyclerView.canLoadMore = viewYisheng.canLoadMore;
                flushAdapter();
            }
        };
        viewDevice = new ViewDevice(mActivity) {
            @Override
            public void loadDataList() {
                jiluList.clear();
                jiluList.addAll(viewDevice.dataList);
                helpRecyclerView.canLoadMore = viewDevice.canLoadMore;
                flushAdapter();
            }
            // The device and mall panels both route a re-bind request here, and one call refreshes
            // both panels with the same response.
            @Override
            public void loadDeviceBind() {
                loadBindDeviceInfo();
            }
        };
        viewShangcheng = new ViewShangcheng(mActivity) {
            @Override
            public void loadDataList() {
                jiluList.clear();
                jiluList.addAll(viewShangcheng.dataList);
                helpRecyclerView.canLoadMore = viewShangcheng.canLoadMore;
                flushAdapter();
            }

            @Override
            public void loadDeviceBind() {
                loadBindDeviceInfo();
            }
        };

        // The helper is built after the panels and the header, because the adapters below wrap
        // views those objects already own.
        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.recyclerView = findViewById(R.id.qianbao_RecyclerView);
        // Passing null turns off item animations, so the full rebuilds from notifyDataSetChanged
        // redraw without animation.
        helpRecyclerView.recyclerView.setItemAnimator(null);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setAdataer(adapterList,
                new ObjViewAdapter(objHead, headView.headView),
                new ObjViewAdapter(objDeviceHead,viewDevice.headView),
                new ObjViewAdapter(objWenzhengHead,viewYisheng.mainView),
                new ObjViewAdapter(objShangchengHead,viewShangcheng.headView),
                new BottomAdapter(),
                new MoneyListAdapter());

        // The adapters are wired before this check; without a logged-in account the page closes
        // before any tab is selected.
        if (LoginUserData.getAccountInfo()==null){
            mActivity.finish();
            return;
        }

        headView.showData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Balances reload every time the page becomes visible again, not only on first creation.
        setData();
    }

    private void setData() {
        // headView is null if onStart runs before initView has created it.
        if (headView!=null){
            headView.loadData();
        }
    }

    /**
     * Row order is head, header of the selected tab, records, bottom. Example: device tab with 3
     * records gives [objHead, objDeviceHead, r1, r2, r3, objBottom], 6 rows. If no tab is
     * selected, no tab header row is added.
     */
    private void flushAdapter() {
        adapterList.clear();
        adapterList.add(objHead);
        if (headView.selectTab==headView.tabDevice){
            adapterList.add(objDeviceHead);

        }else if (headView.selectTab==headView.tabShangcheng){
            adapterList.add(objShangchengHead);

        }else if (headView.selectTab==headView.tabWenzheng){
            adapterList.add(objWenzhengHead);
        }
        adapterList.addAll(jiluList);
        adapterList.add(objBottom);
        helpRecyclerView.notifyDataSetChanged();
    }

    /**
     * Shows one prebuilt View for one marker object. Binding does nothing because the owner of
     * that view updates it directly.
     */
    public class ObjViewAdapter extends BaseDelegationAdapter {
        private final Object object;
        private final View mainView;
        public ObjViewAdapter(Object object, View mainView) {
            this.mainView=mainView;
            this.object = object;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Identity comparison, so only the exact marker instance passed in matches.
            return item==this.object;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            // The holder wraps the same View instance rather than inflating a new one.
            return new BaseRecyclerHolder(mainView) {
                @Override
                public void onBindViewHolder(ViewHelp holder, Object data, int position) {

                }
            };
        }
    }

    public class BottomAdapter extends BaseDelegationAdapter<Object> {
        @Override
        public boolean isForViewType(Object item, int position) {
            return item==objBottom;
        }

        @Override
        public BaseRecyclerHolder<Object> onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<Object>(parent,R.layout.view_wode_qianbao_item_bottom) {
                @Override
                public void onBindViewHolder(ViewHelp holder, Object data, int position) {
                    // The empty message is shown only when the selected tab has no records;
                    // objBottom is always the last row.
                    TextView textViewNull = holder.getView(R.id.qiaobao_device_nullview);
                    textViewNull.setVisibility(jiluList.size()==0 ? View.VISIBLE : View.GONE);
                }
            };
        }
    }

    /**
     * Latest balance, passed to AccountBindAct on withdraw. It stays 0.0 until a response carries
     * a balance.
     */
    private double freeMoney = 0.0;
    public class HeadView {
        /**
         * Inflated against the main layout for layout params but not attached; it reaches the
         * screen as the objHead row.
         */
        private final View headView = LayoutInflater.from(mActivity).inflate(R.layout.view_qianbao_head, findViewById(R.id.qiaobao_main_layout), false);
        TextView tvName = headView.findViewById(R.id.qiaobao_main_tv_name);
        TextView tvMoneAll = headView.findViewById(R.id.qiaobao_main_tv_money_all);
        TextView tvMoneyYu = headView.findViewById(R.id.qiaobao_main_tv_money_yu_e);
        TextView tvMoneyDaozhang = headView.findViewById(R.id.qiaobao_main_tv_money_dao_zhang);

        QianbaoTab tabWenzheng;
        QianbaoTab tabDevice;
        QianbaoTab tabShangcheng;
        QianbaoTab selectTab;
        SimpleHorizontalRecyclerViewHelp horizontalRecyclerViewHelp;

        public HeadView() {
            // Login is checked again at click time, because the account can be gone by then; the
            // page closes instead of opening withdrawal.
            headView.findViewById(R.id.qiaobao_main_v_tixian).setOnClickListener(v->{
                if (LoginUserData.getAccountInfo()==null){
                    finish();
                    return;
                }

                AccountBindAct.open(mActivity, freeMoney);
            });
            initTab();
        }

        private void initTab() {
            RecyclerView recyclerView = headView.findViewById(R.id.qianbao_tab_recyview);
            horizontalRecyclerViewHelp=new SimpleHorizontalRecyclerViewHelp(recyclerView);
            horizontalRecyclerViewHelp.initView();
            // Holds QianbaoTab items and "" spacers. Only QianbaoTab items match the first
            // delegate, so spacers fall to the padding adapter.
            tabList = new ArrayList<>();
            ColorStateList colorStateList = getResources().getColorStateList(R.color.text_color_333_white);
            tabWenzheng = new QianbaoTab("问诊收入", R.mipmap.img_qianbao_tab_wenzheng_n, R.drawable.bg_qianbao_tab_wenzheng, colorStateList);
            tabDevice = new QianbaoTab("设备权益金", R.drawable.bg_qianbao_ico_device, R.drawable.bg_qianbao_tab_device, colorStateList);
            tabShangcheng = new QianbaoTab("商城佣金", R.drawable.bg_qianbao_ico_shangcheng, R.drawable.bg_qianbao_tab_shangcheng, colorStateList);

            // The tab comes from the tag set during bind. Tapping the already selected tab does
            // nothing, so the panel is not reloaded.
            View.OnClickListener listener=v->{
                QianbaoTab tag = (QianbaoTab) v.getTag();
                if (selectTab == tag){
                    return;
                }
                if (tag==tabWenzheng){
                    showYisheng();

                }else if (tag==tabDevice){
                    showDevice();

                }else if (tag==tabShangcheng){
                   showShangCheng();
                }
            };
            BaseDelegationAdapter delegationAdapter=new BaseDelegationAdapter<QianbaoTab>() {
                @Override
                public boolean isForViewType(Object item, int position) {
                    return item instanceof QianbaoTab;
                }

                @Override
                public BaseRecyclerHolder<QianbaoTab> onCreateViewHolder(ViewGroup parent) {
                    return new BaseRecyclerHolder<QianbaoTab>(parent, R.layout.view_qianbao_tab_item) {
                        @Override
                        public void onBindViewHolder(ViewHelp holder, QianbaoTab data, int position) {
                            TextView textView = holder.getView(R.id.qianbao_tab_item_tv);
                            textView.setText(data.text);
                            data.setTextColor(textView);

                            View itemview = holder.getView(R.id.item_click);
                            itemview.setTag(data);
                            itemview.setOnClickListener(listener);
                            itemview.setBackgroundResource(data.bgRes);
                            ImageView imageView = holder.getView(R.id.qianbao_tab_item_iv);
                            imageView.setImageResource(data.icoRes);
                            // The activated state marks the selected tab, so the background and
                            // the ColorStateList text switch. That is why each show method redraws
                            // the strip.
                            itemview.setActivated(data==selectTab);
                        }
                    };
                }
            };
            SimpleDelegationAdapter decorationAdapater=new SimpleDelegationAdapter(R.layout.view_padding_8) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp helper, Object item, int position) {

                }
            };

            horizontalRecyclerViewHelp.setAdataer(tabList,delegationAdapter,decorationAdapater);
        }
        private void showDevice() {
            // selectTab must be set before flushAdapter, because flushAdapter picks the header row
            // from it.
            selectTab = tabDevice;
            // The panel gets the shared list helper and later reports its records through
            // loadDataList.
            viewDevice.onResume(WodeQianbaoAct.this.helpRecyclerView);
            horizontalRecyclerViewHelp.notifyDataSetChanged();
            flushAdapter();
        }

        private void showShangCheng() {
            selectTab = tabShangcheng;
            viewShangcheng.onResume(WodeQianbaoAct.this.helpRecyclerView);
            horizontalRecyclerViewHelp.notifyDataSetChanged();
            flushAdapter();
        }
        private void showYisheng() {
            selectTab = tabWenzheng;
            viewYisheng.onResume(WodeQianbaoAct.this.helpRecyclerView);
            horizontalRecyclerViewHelp.notifyDataSetChanged();
            flushAdapter();
        }

        public void loadData() {
            // The request runs on a background thread; the result is posted to the main thread
            // because it updates TextViews.
            BackgroundThreadUtil.execute(()->{
                BaseResponse accountMoney = UserService.getAccountMoney();
                HandlerUtil.post(()->{
                    setMoneyData((UserService.AccountMoneyMode) accountMoney.data);
                });
            });
        }

        private void setMoneyData(UserService.AccountMoneyMode ret) {
            // Every figure is reset to "0" first, so a missing response or a null field shows zero
            // rather than an older value. freeMoney is reset too and set again only when balance is present.
            freeMoney = 0.0;
            tvMoneAll.setText("0");
            tvMoneyDaozhang.setText("0");
            tvMoneyYu.setText("0");

            if (ret!=null) {
                UserService.AccountMoneyMode data = ret;
                if (data.balance!=null){
                    // Two decimals, e.g. a balance of 12.5 shows "12.50".
                    tvMoneyYu.setText(String.format("%.2f",data.balance));
                    freeMoney = data.balance;
                }

                if (data.totalIncome!=null){
                    tvMoneAll.setText(String.format("%.2f",data.totalIncome));
                }

                if (data.comingIncome!=null){
                    tvMoneyDaozhang.setText(String.format("%.2f",data.comingIncome));
                }
            }
        }

        /**
         * Closes the page if the account is gone. Otherwise it fills the name and avatar, builds
         * the tab list and selects the first tab.
         */
        public void showData() {

            UserMyInfo accountInfo = LoginUserData.getAccountInfo();
            if (accountInfo==null){
                finish();
                return;
            }
            ImageView iv_head = headView.findViewById(R.id.qiaobao_main_iv_head);
            CommModuleHelp.showHead(accountInfo.avatar,iv_head);

            tvName.setText(accountInfo.realname);
            // Tab layout: two leading spacers, then the consultation tab and a spacer only for
            // doctors, then device, spacer, mall and two trailing spacers. A doctor gets 9
            // entries, anyone else 7.
            tabList.clear();
            tabList.add("");
            tabList.add("");
            // Doctors start on the consultation tab, everyone else on the device tab. The show
            // call runs before the list is complete, and the final notify below redraws the strip
            // with all entries.
            if(accountInfo.isYisheng()){
                tabList.add(tabWenzheng);
                tabList.add("");
                showYisheng();
            }else {
                showDevice();
            }
            tabList.add(tabDevice);
            tabList.add("");
            tabList.add(tabShangcheng);
            tabList.add("");
            tabList.add("");
            horizontalRecyclerViewHelp.notifyDataSetChanged();
        }
        /**
         * Created in initTab, which runs from the constructor, so it exists before showData uses
         * it.
         */
        ArrayList<Object> tabList;
    }

    /**
     * Waits 1000 ms on the background thread before the request. The single response then goes to
     * both panels on the main thread.
     */
    private void loadBindDeviceInfo(){
        BackgroundThreadUtil.execute(()->{
            BackgroundThreadUtil.sleep(1000);
            BaseResponse bindDeviceInfo = CheckService.getBindDeviceInfoNeedMoneyInfo();
            HandlerUtil.post(()->{
                if (viewDevice!=null) {
                    viewDevice.setBindDeviceInfo(bindDeviceInfo);
                }

                if (viewShangcheng!=null) {
                    viewShangcheng.setBindDeviceInfo(bindDeviceInfo);
                }
            });
        });
    }

    /**
     * One tab's label, icon, background and text colour. Text colour is either a ColorStateList or
     * a plain colour int.
     */
    public static class QianbaoTab {
        public String text;
        public int txtColor;
        public int icoRes;
        public int bgRes;
        public ColorStateList textColor;
        public QianbaoTab(){}
        public void setTextColor(TextView textView){
            // The state list wins when present. Tabs built here all pass one, which lets the
            // activated state change the text colour.
            if (textColor!=null){
                textView.setTextColor(textColor);
            }else {
                textView.setTextColor(txtColor);
            }
        }
        public QianbaoTab(String text, int icoRes, int bgRes, ColorStateList textColor) {
            this.text = text;
            this.icoRes = icoRes;
            this.bgRes = bgRes;
            this.textColor = textColor;
        }
        public QianbaoTab(String text, int icoRes, int bgRes, int txtColor) {
            this.text = text;
            this.txtColor = txtColor;
            this.icoRes = icoRes;
            this.bgRes = bgRes;
        }
    }
}
