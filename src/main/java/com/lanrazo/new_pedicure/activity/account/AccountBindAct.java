/*
 * Runs a withdrawal screen that starts from the balance passed to open and either shows a paged
 * list of account records or, once the WX or ZFB method is picked through AccountBindHelp, an
 * amount form in its place. A one-second polling runnable reads the amount field, caps it at the
 * balance and asks UserService for the tax and payout figures while the form is visible. Network
 * calls run on BackgroundThreadUtil and their results are applied to views through
 * HandlerUtil.post. send submits the amount for the selected binding and finishes with RESULT_OK
 * on success.
 */
package com.lanrazo.new_pedicure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteSecActivity;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.activity.account.ModeTixianInfo;
import com.lanrazo.new_pedicure.activity.wode.WodeZhanghuListMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.rentarex.UserService;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AccountBindAct extends ProjBaseWhiteSecActivity {

    int colorRed = Color.parseColor("#F26253");
    int colorYellow = Color.parseColor("#FA6400");
    int colorBlue = Color.parseColor("#1677FF");

    /**
     * Lower bound shared by send and the polling runnable; amounts below it never reach
     * UserService.
     */
    private static final double moneyMin = 1.0D;
    /**
     * Balance taken from the intent; it feeds the balance label, the fill-all button and the upper
     * cap applied while polling.
     */
    private double money;

    /**
     * The "money" extra is read back in initView with a default of 0, so opening without it shows
     * a zero balance.
     */
    public static void open(Context context, double money){
        Intent intent = new Intent();
        intent.putExtra("money" , money);
        BaseAct.open(context, AccountBindAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.account_bind_list_act;
    }

    TextView tvAllMoney;
    TextView tvShiji;//实际
    TextView tvGeshui;//个税
    EditText etInput;

    View vClear;
    View vGetall;
    View vButton;
    View vMoneyLayout;
    View vListLayout;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("提现");
        UmengHelp.event(mActivity, "提现");
        vMoneyLayout = findViewById(R.id.tixian_money_layout);
        vListLayout = findViewById(R.id.tixian_list_layout);
        // Must run before setMoneyText below, because it binds tvAllMoney.
        initTixian();

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        money = getIntent().getDoubleExtra("money",0);
        setMoneyText(money);

        // Each selector toggles: choosing a method shows the amount form, and choosing the method
        // already shown clears the selection and brings the list back.
        accountBindHelp = new AccountBindHelp(mActivity) {
            @Override
            public void selectWX() {
                hideInput();
                // For example, with the form hidden any tap on WX shows it for WX; with ZFB shown
                // a WX tap switches to WX; with WX shown a WX tap collapses to the list.
                if(vMoneyLayout.getVisibility() != View.VISIBLE
                        || isZfb){
                    isZfb = false;
                    accountBindHelp.setSelectWxView();
                    vMoneyLayout.setVisibility(View.VISIBLE);
                    vListLayout.setVisibility(View.GONE);
                }else {
                    accountBindHelp.clearSelect();
                    vMoneyLayout.setVisibility(View.GONE);
                    vListLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void selectZFB() {
                hideInput();
                if(vMoneyLayout.getVisibility() == View.VISIBLE
                        && isZfb){
                    accountBindHelp.clearSelect();
                    vMoneyLayout.setVisibility(View.GONE);
                    vListLayout.setVisibility(View.VISIBLE);
                }else {
                    isZfb = true;
                    accountBindHelp.setSelectZFBView();
                    vMoneyLayout.setVisibility(View.VISIBLE);
                    vListLayout.setVisibility(View.GONE);
                }
            }
        };
        accountBindHelp.loadData();

        // When a WX login code arrives in MemCacheUtil it is sent to bindWx after a short delay,
        // and the bindings are reloaded only on errcode 0.
        HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), "WXEntryActivity_msg_login_resp", () -> {
            String code = (String) MemCacheUtil.getData("WXEntryActivity_msg_login_resp");
            if(StringUtil.notNull(code)){
                showProgressDialog("正在提交数据");
                BackgroundThreadUtil.execute(() -> {
                    BackgroundThreadUtil.sleep(500);
                    BaseResponse response = UserService.bindWx(code);
                    HandlerUtil.post(() -> {
                        hideProgressDialog();
                        if(response != null
                                && response.errcode == 0){
                            LogUtil.showToast("绑定成功");
                            accountBindHelp.loadData();
                        }
                    });
                });
            }
        });

        // loadMore goes through reloadList, which calls the private loadList with the same guard
        // and cursor.
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void loadMore() {
                reloadList(AccountBindAct.this);
            }
        };
        helpRecyclerView.recyclerView = (RecyclerView) findViewById(R.id.tixian_recyclerview);
        helpRecyclerView.nulldataHelp = new NulldataHelp(null, findViewById(R.id.tixian_nullview), findViewById(R.id.tixian_nullview));
        helpRecyclerView.initView(mActivity);
        dataList = new ArrayList<>();
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<WodeZhanghuListMode>(R.layout.view_qiaobao_item_tixianlist) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, WodeZhanghuListMode item, int position) {
                TextView tvTypeName = (TextView) helper.getView(R.id.view_qiaobao_item_tv_type);;
                TextView tvTime = (TextView) helper.getView(R.id.view_qiaobao_item_tv_time);;
                TextView tvMoney = (TextView) helper.getView(R.id.view_qiaobao_item_tv_money);;
                TextView tvMoney2 = (TextView) helper.getView(R.id.view_qiaobao_item_tv_money2);;
                TextView tvState = (TextView) helper.getView(R.id.view_qiaobao_item_tv_state);;

                tvTime.setText(SimpleDateFormatUtil.sdf_yyyydMMddd_HHmm.format(new Date(item.createtime)));
                tvTypeName.setText(item.name);
                tvMoney2.setText("");
                // Status 0 and 2 get their own color and label; any other value falls through to
                // the third label.
                if(item.status == 0){
                    tvState.setTextColor(colorYellow);
                    tvState.setText("即将到账");
                } else if(item.status == 2){
                    tvState.setTextColor(colorBlue);
                    tvState.setText("订单退款");
                }else {
                    tvState.setTextColor(colorRed);
                    tvState.setText("已到账");
                }

                // Positive amounts get a leading "+", so 5.0 shows "+5.0"; zero and negative
                // values show as Java prints them, such as "0.0" or "-3.0".
                if(item.money > 0){
                    tvMoney.setText("+" + item.money);
                }else {
                    tvMoney.setText(""+item.money);
                }
            }
        });
        // The list is still empty here, so the null view shows until the first page arrives.
        flushAdapter();

        loadList();
        // Starts the polling chain; each run schedules the next one itself.
        autoCalMoney();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing object makes any run that still fires return without rescheduling, which ends
        // the chain.
        HandlerUtil.remove(runnable);
        object = null;
    }

    /**
     * Paging cursor: null means the next load is the first page and replaces the list; otherwise
     * it is the nextTime from the last response.
     */
    private String loadTime = null;
    HelpRecyclerView helpRecyclerView;
    ArrayList<WodeZhanghuListMode> dataList;

    public static void reloadList(AccountBindAct act){
        act.loadList();
    }

    private void loadList(){
        // Skips a request while one is in flight, so repeated loadMore calls do not load the same
        // page twice.
        if(helpRecyclerView.isLoadData){
            return;
        }
        helpRecyclerView.isLoadData = true;
        BackgroundThreadUtil.execute(()->{
            BaseResponse<UserService.AccountShouyiMode> response = UserService.getAccountShouyi(loadTime , 100);
            HandlerUtil.post(()->{
                if(response.data != null){
                    if(loadTime == null){
                        dataList.clear();
                    }
                    if(response.data.list != null){
                        dataList.addAll(response.data.list);
                    }
                    // An empty or null nextTime turns off further loading.
                    loadTime = response.data.nextTime;
                    helpRecyclerView.canLoadMore = StringUtil.notNull(loadTime);
                }

                flushAdapter();
                // The flag is cleared only after the posted UI update has applied the new cursor.
                helpRecyclerView.isLoadData = false;
            });
        });
    }

    private void flushAdapter(){
        helpRecyclerView.notifyDataSetChanged();
        // The null view is driven only by the list size, so it also shows if the first page comes
        // back empty.
        helpRecyclerView.showNullData(dataList.size() == 0);
    }

    private void setMoneyText(double money){
        // The label text is built from PriceUtil's formatting of the balance.
        String str = PriceUtil.getPrice(money);
        tvAllMoney.setText("可用余额：" + str + "元");
    }
    
    private void initTixian(){
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvShiji = findViewById(R.id.tv_shiji);
        tvGeshui = findViewById(R.id.tv_geshui);
        vClear = findViewById(R.id.v_clear);
        vGetall = findViewById(R.id.tv_all_get);
        vButton = findViewById(R.id.tv_button);
        etInput = findViewById(R.id.et_input_money);

        etInput.setText("");

        vClear.setOnClickListener(v -> etInput.setText(""));
        vButton.setOnClickListener(v -> {
            send();
        });
        vGetall.setOnClickListener(v->{
            // Fills the field with the whole balance and moves the cursor to the end; the poller
            // then picks up the new text.
            etInput.setText(PriceUtil.getPrice(money));
            etInput.setSelection(etInput.getText().length());
        });
    }

    private void send(){
        hideInput();
        String inputString = etInput.getText().toString().trim();
        if(!StringUtil.notNull(inputString)){
            LogUtil.showToast("请输入提现金额");
            return;
        }

        // Input that is not a number is rejected like an empty field. Amounts
        // below moneyMin (1.0) are rejected before any request is made.
        double input;
        try {
            input = Double.parseDouble(inputString);
        } catch (NumberFormatException e) {
            LogUtil.showToast("请输入提现金额");
            return;
        }
        if(input < moneyMin){
            LogUtil.showToast("提现金额不能低于"+moneyMin+"元");
            return;
        }

        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(()->{
            // The binding type comes from whichever method isZfb selects, and the amount is the
            // parsed input.
            BaseResponse<JSONObject> response = UserService.tixian((isZfb?accountBindHelp.getBindZfbInfo():accountBindHelp.getBindWxInfo()).type,input);
            HandlerUtil.post(()->{
                hideProgressDialog();
                if(response != null
                        && response.errcode == 0){
                    // A "message" field from the server is shown when present; a missing field or
                    // a failure reading it falls back to the default success toast.
                    if(response.data != null
                            && response.data.has("message")){
                        try {
                            String msg = response.data.getString("message");
                            LogUtil.showToast(msg);
                        } catch (Exception e) {
                            LogUtil.showToast("提现成功，提现金额将在3小时内到账");
                        }
                    }else {
                        LogUtil.showToast("提现成功，提现金额将在3小时内到账");
                    }
                    // Success always closes the screen with RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }else {
                    // Server error text goes to a centered dialog; with no response or no errmsg,
                    // a short failure toast is shown.
                    if(response != null
                            && response.errmsg != null){
                        MessageDialogUtil.showMessageCenter(mActivity, response.errmsg);
                    }else {
                        LogUtil.showToast("操作失败");
                    }
                }
            });
        });
    }

    private void autoCalMoney(){
        // One-shot delay of 1000 ms; repetition comes from each run calling this again.
        HandlerUtil.postDelayed(runnable, 1000);
    }

    /**
     * Acts as a live flag for the poller; onDestroy sets it to null.
     */
    Object object= new Object();
    /**
     * The last input sent to getTixianInfo; unchanged text is not requested again, while inputs
     * rejected early never set it and are checked again each tick.
     */
    private String lastMoney = null;

    // Polls the input every second and refreshes the tax and payout figures when it changes
    Runnable runnable = ()->{
        if(object == null){
            return;
        }
        String inputString = etInput.getText().toString();
        // While the form is hidden or the text matches lastMoney, the poller only reschedules.
        if(vMoneyLayout.getVisibility() != View.VISIBLE
                || (lastMoney != null && lastMoney.equals(inputString))){
            autoCalMoney();
            return;
        }
        if(!StringUtil.notNull(inputString)){
            tvGeshui.setText("0");
            tvShiji.setText("0");
            autoCalMoney();
            return;
        }
        // Input that is not a number shows zero figures and keeps polling.
        double input;
        try {
            input = Double.parseDouble(inputString);
        } catch (NumberFormatException e) {
            tvGeshui.setText("0");
            tvShiji.setText("0");
            autoCalMoney();
            return;
        }
        if(input < moneyMin){
            tvGeshui.setText("0");
            tvShiji.setText("0");
            autoCalMoney();
            return;
        }
        // Input above the balance is replaced with the balance as Java prints it, for example 12.5
        // becomes "12.5"; that new text is checked on the next tick.
        if(input > money){
            etInput.setText(""+money);
            etInput.setSelection(etInput.getText().length());
            autoCalMoney();
            return;
        }

        // The next poll is scheduled only after this response is posted, so at most one
        // getTixianInfo request is outstanding.
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ModeTixianInfo> response = UserService.getTixianInfo(input);
            // Set on the background thread before the result is applied; a failed response still
            // marks the input as done, so it is not retried until the text changes.
            lastMoney = inputString;
            HandlerUtil.post(()->{
                if(response != null
                        && response.data != null){
                    tvGeshui.setText(response.data.tax);
                    tvShiji.setText(response.data.transfer);
                }else {
                    tvGeshui.setText("0");
                    tvShiji.setText("0");
                }

                autoCalMoney();
            });
        });
    };

    /**
     * Starts as true, so the ZFB binding is used unless the WX selector has been chosen.
     */
    boolean isZfb = true;
    AccountBindHelp accountBindHelp;
}
