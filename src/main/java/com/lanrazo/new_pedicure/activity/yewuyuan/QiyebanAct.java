/*
 * Upgrade screen that shows the account's avatar and name, a grid of service-card plans, the
 * current expiry state and a count of unused cards. flush starts both server requests and
 * refreshes the header; it runs once in initView and again on each onRestart. loadData replaces
 * the plan list, selects the first plan and shows its expiry, and the pay button opens
 * QiyebanPayAct with the selected plan. A four-image guide, gated by the SharedPreferences flag
 * "Qiyeban_isFirst", shows on the first visit until the user taps past the last image.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.graphics.Paint;
import android.my.widget.MyGridView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.CenterQiyebanDialog;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.rentarex.AbstractService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;

public class QiyebanAct extends BaseActHelp {


    @Override
    public int getLayoutId() {
        return R.layout.pay_qiyeban_act;
    }

    CommonAdapter<ModeFuwuKa> adapter;

    @Override
    public void initView() {

        BaseAct.setStatusBarFullTransparent(mActivity);
        BaseAct.setFitSystemWindowVisible(findViewById(R.id.fix_view));

        UmengHelp.event(mActivity,"升级企业版");

        vBack = findViewById(R.id.qiyeban_v_back);
        ivHead = findViewById(R.id.qiyeban_iv_head);
        vHeadBg = findViewById(R.id.qiyeban_v_head);
        vHeadTip = findViewById(R.id.qiyeban_iv_tip);
        vPay = findViewById(R.id.qiyeban_v_pay);
        vFuwukaGo = findViewById(R.id.qiyeban_iv_fuwuka);
        vFuwukaLayout = findViewById(R.id.qiyeban_lv_fuwuka);
        tvName = findViewById(R.id.qiyeban_tv_name);
        tvHeadInfo = findViewById(R.id.qiyeban_tv_headinfo);
        tvFuwukaCount = findViewById(R.id.qiyeban_tv_fuwuka);
        tvFuwukaNUll = findViewById(R.id.qiyeban_tv_fuwuka_null);
        tvPayInfo = findViewById(R.id.qiyeban_tv_payinfo);
        tvPayTip = findViewById(R.id.qiyeban_tv_paytip);
        vBack.setOnClickListener(v -> finish());

        UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
        // Without account info the screen closes, and the return skips all remaining setup.
        if (userMyInfo == null) {
            finish();
            return;
        }
        CommModuleHelp.showHead(userMyInfo.avatar, ivHead);
        tvName.setText(userMyInfo.realname);

        MyGridView gridView = findViewById(R.id.qiyeban_gridview);
        // The field gets a fresh list before the adapter is built over it; loadData later clears
        // and refills this same instance.
        list = new ArrayList<>();

        adapter = new CommonAdapter<ModeFuwuKa>(mActivity, list, R.layout.pay_qiyeban_item) {
            @Override
            public void convert(CommViewHolder helper, ModeFuwuKa item, int position) {
                View layoutItem = helper.getView(R.id.layout_item);
                View ivYouhui = helper.getView(R.id.qiyeban_item_iv_youhui);
                ivYouhui.setVisibility(item.discount ? View.VISIBLE : View.GONE);

                TextView tvName= helper.getView(R.id.qiyeban_item_tv_name);
                TextView tvPrice= helper.getView(R.id.qiyeban_item_tv_price);
                TextView tvOldPrice= helper.getView(R.id.qiyeban_item_tv_price_old);
                // The strike-through flag is combined with OR, so applying it on every bind leaves
                // it unchanged.
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvName.setText(item.name);
                tvPrice.setText("¥ "+ PriceUtil.getPrice(item.money));
                // The old price shows only when it is set and higher than the current price, e.g.
                // 120 against 100 shows it, while 0, or 80 against 100, hides it.
                if (item.originMoney ==0 ||item.originMoney<=item.money){
                    tvOldPrice.setVisibility(View.GONE);
                }else {
                    tvOldPrice.setVisibility(View.VISIBLE);
                    tvOldPrice.setText("¥"+ PriceUtil.getPrice(item.originMoney));
                }



                // The highlight compares object identity, so after a reload it tracks the element
                // that loadData put into selectMode.
                layoutItem.setActivated(item == selectMode);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plan at the tapped position becomes the selection, and changeSelect redraws
                // the grid to move the highlight.
                selectMode = list.get(position);
                changeSelect();
            }
        });

        vPay.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // With no plan selected, for example after an empty reload, the tap does nothing.
                if (selectMode != null) {
                    QiyebanPayAct.open(mActivity, selectMode);
                }
            }
        });


        vFuwukaGo.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                FuwuKaListAct.open(mActivity);
            }
        });

        flush();

        CenterQiyebanDialog qiyebanDialog = new CenterQiyebanDialog(mActivity);
        vHeadTip.setOnClickListener((l) -> {
            qiyebanDialog.showDialog(mActivity.newRootView);
        });


        // The flag defaults to true, so the guide shows until the last guide image has been tapped
        // once.
        if (SharedPreferencesUtil.getBoolean(mActivity, "Qiyeban_isFirst", true)) {
            findViewById(R.id.v_first_layout).setVisibility(View.VISIBLE);
        }

        ImageView ivFirst = findViewById(R.id.iv_first);
        final int [] imgIds = new int[]{
                R.mipmap.img_qiye_1, R.mipmap.img_qiye_2, R.mipmap.img_qiye_3, R.mipmap.img_qiye_4
        };
        ivFirst.setImageResource(imgIds[0]);
        // imgIndex starts at 0 with the first image shown; taps 1 to 3 show images 2 to 4, and tap
        // 4 makes the index 4, which equals the array length, so the guide hides and the flag is
        // saved as false.
        ivFirst.setOnClickListener((v)->{

            imgIndex++;
            if (imgIndex >= imgIds.length) {
                findViewById(R.id.v_first_layout).setVisibility(View.GONE);
                SharedPreferencesUtil.save(mActivity, "Qiyeban_isFirst", false);
                return;
            }
            ivFirst.setImageResource(imgIds[imgIndex]);
        });
    }
    int imgIndex =0;

    /**
     * Shows the selected plan's expiry text; the null branch only hides the label, and no branch
     * here shows it again.
     */
    private void changeSelect() {
        if (selectMode == null) {
            tvPayInfo.setVisibility(View.GONE);
        } else {
            tvPayInfo.setText("(有效期至"+ selectMode.expireTimeStr+")");
        }


        // Redraws the grid so the activated highlight moves to the new selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from the pay or card-list screen, reloads plans,
        // card count and header.
        flush();
    }

    private void flush() {
        loadData();
        loadServerCardCount();
        // setState runs at once with whatever modeCardList holds, which is null on the first call
        // and gives the not-opened text, and runs again when loadData succeeds.
        setState();
    }

    private View vBack;
    private ImageView ivHead;
    private TextView tvName;
    private View vHeadBg;
    private View vHeadTip;
    private TextView tvHeadInfo;
    private View vFuwukaLayout;
    private TextView tvFuwukaCount;
    private TextView tvFuwukaNUll;
    private TextView tvPayTip;
    private TextView tvPayInfo;
    private View vPay;
    private View vFuwukaGo;
    /**
     * Last plan response from loadData; setState reads its expiry fields to pick the header text.
     */
    private ModeCardList modeCardList;

    ArrayList<ModeFuwuKa> list = new ArrayList<>();
    private ModeFuwuKa selectMode = null;


    private void loadData() {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeCardList> response = YewuYuanService.getFuwukaList2();
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String msg = AbstractService.success(response, "网络异常");
                if (msg != null) {
                    LogUtil.showToast(msg);
                    return;
                }
                // A success without data only shows a toast and leaves the current list and
                // selection unchanged.
                if (response.data != null) {
                    modeCardList = response.data;
                    setState();

                    list.clear();
                    if (modeCardList.list != null) {
                        list.addAll(response.data.list);
                    }
                    // Each reload resets the selection to the first plan, or to null when the list
                    // is empty.
                    if (list.size() > 0) {
                        selectMode = list.get(0);
                        changeSelect();
                    } else {
                        selectMode = null;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    LogUtil.showToast("没有可用的服务卡");
                }


            });
        });
    }

    /**
     * Runs alongside loadData without a progress dialog; only the card-count views depend on it.
     */
    private void loadServerCardCount() {

        BackgroundThreadUtil.execute(() -> {

            BaseResponse<ModeCardCount> response = YewuYuanService.getNoUserFuwukaCount();
            HandlerUtil.post(() -> {
                // Missing data is shown as a count of 0, which displays the empty label.
                if (response.data != null) {
                    showFuwukaCount(response.data.cardCount);
                } else {
                    showFuwukaCount(0);
                }
            });
        });

    }

    private void setState() {
        // Any of the three missing-expiry cases counts as never opened; otherwise the pay label
        // switches to renewal.
        if (modeCardList == null || modeCardList.expireTime == 0 || modeCardList.expireTimeStr == null) {
            tvPayTip.setText("立即开通");
            vHeadBg.setActivated(false);
            tvHeadInfo.setText("暂未开通·开通企业版立享4项特权");
        } else {
            tvPayTip.setText("立即续费");
            // expireTime is compared with System.currentTimeMillis, so it is epoch milliseconds,
            // and a past value shows the expired text.
            if (modeCardList.expireTime < System.currentTimeMillis()) {
                vHeadBg.setActivated(false);
                tvHeadInfo.setText("企业版·已于" + modeCardList.expireTimeStr + "过期");
            } else {
                vHeadBg.setActivated(true);
                tvHeadInfo.setText("企业版·有效期至" + modeCardList.expireTimeStr);
            }
        }
    }

    private void showFuwukaCount(int count) {
        // A count of zero or less hides the count area and shows the empty label instead.
        if (count > 0) {
            tvFuwukaCount.setText(count + "");
            vFuwukaLayout.setVisibility(View.VISIBLE);
            tvFuwukaNUll.setVisibility(View.GONE);
        } else {
            vFuwukaLayout.setVisibility(View.GONE);
            tvFuwukaNUll.setVisibility(View.VISIBLE);
        }
    }
}
