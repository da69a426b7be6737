package com.lanrazo.new_pedicure.activity.account;

import android.app.Dialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.activity.account.ModeBindInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.rentarex.UserService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public abstract class AccountBindHelp {
    private final BaseAct act;

    /**
     * initView resolves every view here, so the host activity must already have set a content view
     * containing these ids before this helper is constructed.
     */
    public AccountBindHelp(BaseAct act){
        this.act = act;
        initView();
    }

    private void initView() {
        layoutZfb = findViewById(R.id.bind_layout_zfb);
        layoutWx = findViewById(R.id.bind_layout_wx);

        selectZfb = findViewById(R.id.bind_zfb_select);
        selectWx = findViewById(R.id.bind_wx_select);
        bgZfb = findViewById(R.id.bind_zfb_layout);
        bgWx = findViewById(R.id.bind_wx_layout);
        bindZfb = findViewById(R.id.bind_zfb_bind);
        bindWx = findViewById(R.id.bind_wx_bind);

        ivIcoWx = (ImageView) findViewById(R.id.bind_wx_ico);
        ivIcoZfb = (ImageView) findViewById(R.id.bind_zfb_ico);

        lvBindWx = findViewById(R.id.bind_wx_head_layout);
        lvBindZfb = findViewById(R.id.bind_zfb_head_layout);
        headWx = (ImageView) findViewById(R.id.bind_wx_head);
        headZfb = (ImageView) findViewById(R.id.bind_zfb_head);

        tvBindWxName = (TextView) findViewById(R.id.bind_wx_name);
        tvBindZfbName = (TextView) findViewById(R.id.bind_zfb_name);

        vRebindFlagWx = findViewById(R.id.bind_wx_rebind);
        vRebindFlagZfb = findViewById(R.id.bind_zfb_rebind);

        // One listener serves six views and dispatches by identity: the rows select, the bind
        // buttons open a tip dialog, and the head layouts open a rebind confirmation.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v== bgZfb){
                    selectZFB();
                }else if(v == bgWx){
                    selectWX();
                }else if(v == bindWx){
                    showWxBindTip(AccountBindHelp.this);
                }else if(v == bindZfb){
                    showZfbBindTip(AccountBindHelp.this);
                }else if(v == lvBindWx){
                    // The confirmation is built on the first tap and reused afterwards. Only
                    // clickId 3 starts a new bind; any other id does nothing here.
                    if(rebindWxDialog==null){
                        rebindWxDialog = MessageDialogUtil.showMessageCenter(getAct(AccountBindHelp.this), "提示",
                                tipWx, "取消", null, tipRebind, false, new ProjMsgDialog.OnClick() {
                                    @Override
                                    public void onClick(ProjMsgDialog dialog, int clickId) {
                                        if(clickId== 3){
                                            startWxBind(AccountBindHelp.this);
                                        }
                                    }
                                });
                    }else{
                        rebindWxDialog.show();
                    }
                }else if(v == lvBindZfb){
                    if(rebindZfbDialog==null){
                        rebindZfbDialog = MessageDialogUtil.showMessageCenter(getAct(AccountBindHelp.this), "提示",
                                tipZfb, "取消", null, tipRebind, false, new ProjMsgDialog.OnClick() {
                                    @Override
                                    public void onClick(ProjMsgDialog dialog, int clickId) {
                                        if(clickId== 3){
                                            startZfbBind(AccountBindHelp.this);
                                        }
                                    }
                                });
                    }else{
                        rebindZfbDialog.show();
                    }
                }
            }
        };
        // Registers the shared listener on all six views, so a view left null by a missing id
        // would fail here rather than later.
        BaseActHelp.addClick(click, bgZfb, bgWx, bindWx, bindZfb, lvBindWx, lvBindZfb);

        // 直接给两个选项行再设置一次监听
        bgZfb.setOnClickListener(click);
        bgWx.setOnClickListener(click);
    }

    //选择提现方式
    public abstract void selectZFB();
    /**
     * Called on the UI thread when an option row is tapped; the helper changes no view on a row
     * tap, so any selection marker must come from the subclass.
     */
    public abstract void selectWX();

    /**
     * Built once per instance from colored HTML fragments; tipZfb/tipWx are the rebind dialog
     * messages and tipRebind is their positive-button label.
     */
    Spanned tipZfb = Html.fromHtml("确定重新绑定" + StringUtil.getHtmlStr("支付宝", "#5283FF") + "账号吗？");
    Spanned tipWx = Html.fromHtml("确定重新绑定" + StringUtil.getHtmlStr("微信", "#5283FF") + "账号吗？");
    Spanned tipRebind = Html.fromHtml(StringUtil.getHtmlStr("重新绑定", "#5283FF"));
    /**
     * Cached so repeated taps on a head row reuse one dialog instead of stacking new ones.
     */
    Dialog rebindWxDialog;
    Dialog rebindZfbDialog;

    ImageView ivIcoZfb;
    ImageView ivIcoWx;
    ImageView headWx;
    ImageView headZfb;
    TextView tvBindWxName;
    TextView tvBindZfbName;
    View layoutZfb;
    View layoutWx;
    View selectZfb;
    View selectWx;
    View bgZfb;
    View bgWx;
    View bindZfb;
    View bindWx;
    View lvBindZfb;
    View lvBindWx;
    View vRebindFlagWx;
    View vRebindFlagZfb;

    private SpannableString getWxText(){
        SpannableString ss = new SpannableString("进入微信绑定微信钱包\n完成提现");
        ForegroundColorSpan span = new ForegroundColorSpan(act.getResources().getColor(R.color.colorAccent));//设置颜色
        // The span covers chars 6 to 10, end exclusive, in "进入微信绑定微信钱包", which is the four
        // characters "微信钱包"; editing the text requires shifting these indexes.
        ss.setSpan(span, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Created lazily by showWxbindTipDialog and then reused.
     */
    AccountBindTipDialog wxDialog;
    private SpannableString getZFBText(){
        SpannableString ss = new SpannableString("进入支付宝绑定账号\n完成提现");
        ForegroundColorSpan span = new ForegroundColorSpan(act.getResources().getColor(R.color.colorAccent));//设置颜色
        // Chars 2 to 5, end exclusive, are "支付宝" in "进入支付宝绑定账号"; the indexes must change if the
        // text does.
        ss.setSpan(span, 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Asks for the user-info scope. When WXHelp returns no API object nothing happens, with no
     * toast. The response is handled outside this class, and nothing here refreshes the panel
     * afterward.
     */
    private void goBindWx(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IWXAPI api = WXHelp.getIwxapi(act);
        if(api != null){
            MemCacheUtil.putData("WXPayEntryActivity_data", "YOUR_WX_APP_ID");
            api.sendReq(req);
        }
    }

    /**
     * Two round trips: fetch an auth info string and run AuthTask with it, then, if authorization
     * succeeds, send the auth code to the server and reload. A progress dialog is shown over each
     * step.
     */
    private void goBindZfb(){
        act.showProgressDialog("正在等待授权");
        // authV2 blocks until the user finishes authorizing, which is why it runs here with the
        // network calls rather than on the UI thread.
        BackgroundThreadUtil.execute(()->{
            BaseResponse<UserService.ZfbInfoStr> res = UserService.getBinZFBInfo();
            if(res!=null&&res.data!=null&&res.data.infoStr!=null){
                String orderInfo = res.data.infoStr;
                AuthTask task = new AuthTask(act);
                Map<String, String> authResult = task.authV2(orderInfo, true);
                // Results go back to the UI thread because they touch dialogs and toasts.
                HandlerUtil.post(()->{
                    act.hideProgressDialog();
                    if(authResult!=null){
                        // The true flag strips surrounding double quotes from each parsed value,
                        // so "\"200\"" compares equal to "200".
                        AuthResult auth = new AuthResult(authResult, true);
                        String resultStatus = AuthResult.getResultStatus(auth);
                        String resultCode = AuthResult.getResultCode(auth);
                        // resultStatus 为“9000”且result_code 为“200”代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                            act.showProgressDialog("正在绑定账户");
                            // Second background call, with the auth code extracted from the
                            // authorization result.
                            BackgroundThreadUtil.execute(()->{
                                BaseResponse response = UserService.binZFB(AuthResult.getAuthCode(auth));
                                HandlerUtil.post(()->{
                                    act.hideProgressDialog();
                                    // errcode 0 is treated as success; reloading lets setData show
                                    // the newly bound account.
                                    if(response!=null&&response.errcode == 0){
                                        LogUtil.showToast("绑定成功");
                                        loadData();
                                    }else{
                                        if(response!=null&&response.errmsg!=null){
                                            LogUtil.showToast(response.errmsg);
                                        }else{
                                            LogUtil.showToast("绑定失败");
                                        }
                                    }
                                });
                            });
                        } else {
                            LogUtil.showToast("授权失败");
                        }
                    }else {
                        LogUtil.showToast("授权失败");
                    }
                });
            }else {
                // Failure to obtain the auth info string ends the flow without opening AuthTask.
                LogUtil.showToast("获取授权信息失败");
                HandlerUtil.post(()->{
                    act.hideProgressDialog();
                });
            }
        });
    }

    /**
     * Parses the map returned by authV2. The entries resultStatus, result and memo are copied;
     * result is split on '&' into key=value pieces. For result
     * alipay_open_id="a1"&auth_code="c9"&result_code="200" with removeBrackets true, the fields
     * become a1, c9 and 200. Pieces with other prefixes are ignored.
     */
    public static class AuthResult {
        private String resultStatus;
        private String result;
        private String memo;

        private String authCode;
        private String alipayOpenId;
        private String resultCode;

        public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
                String[] resultValue = result.split("&");
                for (String value : resultValue) {
                    if (value.startsWith("alipay_open_id")) {
                        alipayOpenId = removeBrackets(
                                getValue("alipay_open_id=",
                                        value), removeBrackets);
                        continue;
                    }

                    if (value.startsWith("auth_code")) {
                        authCode = removeBrackets(
                                getValue("auth_code=",
                                        value), removeBrackets);
                        continue;
                    }

                    if (value.startsWith("result_code")) {
                        resultCode = removeBrackets(
                                getValue("result_code=",
                                        value), removeBrackets);
                        continue;
                    }
                }
            }
        }

        /**
         * Returns everything after the header, so the piece must start with it: "result_code=200"
         * gives "200".
         */
        private String getValue(String header, String data) {
            return data.substring(header.length());
        }

        /**
         * Removes at most one leading and one trailing double quote; when the flag is false or the
         * value is null or empty it returns the input unchanged. A lone "\"" becomes "".
         */
        private String removeBrackets(String result, boolean removeBrackets) {
            if (removeBrackets && !TextUtils.isEmpty(result)) {
                String prefix = "\"";
                String suffix = "\"";
                if (result.startsWith(prefix)) {
                    result = result.replaceFirst(prefix, "");
                }
                if (result.endsWith(suffix)) {
                    result = result.substring(0, result.length() - suffix.length());
                }
            }
            return result;
        }

        /**
         * Static accessors on the instance; these three are the only way callers read the parsed
         * fields.
         */
        public static String getAuthCode(AuthResult result){
            return result.authCode;
        }

        public static String getResultCode(AuthResult result){
            return result.resultCode;
        }

        public static String getResultStatus(AuthResult result){
            return result.resultStatus;
        }

        @Override
        public String toString() {
            // Logging form; alipayOpenId and resultCode are not included.
            return "authCode={"+authCode+"}; resultStatus={"+resultStatus+"}; memo={"+memo+"}; result={"+result+"}";
        }
    }

    /**
     * Both stay null until loadData or setBindInfo supplies them; wxBind/zfbBind are only set by
     * setData.
     */
    private ModeBindInfo bindWxInfo;
    private ModeBindInfo bindZfbInfo;
    private boolean wxBind = false;
    private boolean zfbBind = false;
    public ModeBindInfo getBindWxInfo(){
        return bindWxInfo;
    }
    public ModeBindInfo getBindZfbInfo(){
        return bindZfbInfo;
    }
    public void loadData(){
        act.showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(()->{
            BaseResponse<UserService.ModeBindInfoRes> res = UserService.getBinAccountInfo();
            HandlerUtil.post(()->{
                // Clearing before applying means an account missing from the new list disappears.
                // On a non-zero errcode both stay null, and setData then shows both layouts. If
                // the list holds two entries of one kind, the last wins.
                bindWxInfo = null;
                bindZfbInfo = null;
                act.hideProgressDialog();
                if(res.errcode == 0&&res.data!=null&&res.data.list!=null){
                    for(ModeBindInfo info: res.data.list){
                        if(info.isWx()){
                            bindWxInfo = info;
                        }else if(info.isZFB()){
                            bindZfbInfo = info;
                        }
                    }
                }
                setData();
            });
        });
    }

    /**
     * Applies account info without a network call; passing null for one account hides its layout,
     * unless both are null.
     */
    public void setBindInfo(ModeBindInfo zfb, ModeBindInfo wx){
        bindZfbInfo = zfb;
        bindWxInfo = wx;
        setData();
    }

    private void setData(){
        // Flags and head rows are reset first so a previously bound state is not left showing when
        // the new info is unbound or absent.
        wxBind = false;
        zfbBind = false;
        lvBindWx.setVisibility(View.GONE);
        if(bindWxInfo!=null){
            layoutWx.setVisibility(View.VISIBLE);
            if(StringUtil.notNull(bindWxInfo.icon)){
               CommModuleHelp.showHead(bindWxInfo.icon, ivIcoWx);
            }
            // Bound: show nickname (hidden if empty), avatar and the rebind head row, and hide the
            // bind button. Unbound: show only the bind button.
            if(bindWxInfo.isBind()){
                wxBind = true;
                if(StringUtil.notNull(bindWxInfo.nickName)){
                    tvBindWxName.setText(bindWxInfo.nickName);
                    tvBindWxName.setVisibility(View.VISIBLE);
                }else{
                    tvBindWxName.setVisibility(View.GONE);
                }
                lvBindWx.setVisibility(View.VISIBLE);
                CommModuleHelp.showHead(bindWxInfo.avatar, headWx);

                bindWx.setVisibility(View.GONE);
            }else{
                bindWx.setVisibility(View.VISIBLE);
            }
        }else{
            layoutWx.setVisibility(View.GONE);
        }

        lvBindZfb.setVisibility(View.GONE);
        if(bindZfbInfo!=null){
            layoutZfb.setVisibility(View.VISIBLE);
            if(StringUtil.notNull(bindZfbInfo.icon)){
                CommModuleHelp.showHead(bindZfbInfo.icon, ivIcoZfb);
            }

            if(bindZfbInfo.isBind()){
                zfbBind = true;
                if(StringUtil.notNull(bindZfbInfo.nickName)){
                    tvBindZfbName.setText(bindZfbInfo.nickName);
                    tvBindZfbName.setVisibility(View.VISIBLE);
                }else{
                    tvBindZfbName.setVisibility(View.GONE);
                }
                lvBindZfb.setVisibility(View.VISIBLE);
                CommModuleHelp.showHead(bindZfbInfo.avatar, headZfb);

                bindZfb.setVisibility(View.GONE);
            }else {
                bindZfb.setVisibility(View.VISIBLE);
            }
        }else{
            layoutZfb.setVisibility(View.GONE);
        }

        // With neither account known, both layouts are shown anyway so the panel is never empty;
        // their bind buttons keep whatever visibility they had.
        if(layoutZfb.getVisibility() == View.GONE && layoutWx.getVisibility() == View.GONE){
            layoutWx.setVisibility(View.VISIBLE);
            layoutZfb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On ok the tip dialog closes itself first and then this listener starts the WeChat bind.
     */
    private void showWxbindTipDialog(){
        if(wxDialog==null){
            wxDialog = new AccountBindTipDialog(act, getWxText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWxBind(AccountBindHelp.this);
                }
            });
        }
        wxDialog.show();
    }

    /**
     * Same pattern as the WeChat tip, starting the Alipay authorization flow on ok.
     */
    private void showZfbBindTipDialog(){
        if(zfbDialog==null){
            zfbDialog = new AccountBindTipDialog(act, getZFBText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startZfbBind(AccountBindHelp.this);
                }
            });
        }
        zfbDialog.show();
    }

    AccountBindTipDialog zfbDialog;

    /**
     * Static entry points forwarding to the instance; the anonymous click handlers call them with
     * AccountBindHelp.this.
     */
    public static BaseAct getAct(AccountBindHelp help){
        return help.act;
    }
    public static void startWxBind(AccountBindHelp help){
        help.goBindWx();
    }

    public static void startZfbBind(AccountBindHelp help){
        help.goBindZfb();
    }

    public static void showWxBindTip(AccountBindHelp help){
        help.showWxbindTipDialog();
    }

    public static void showZfbBindTip(AccountBindHelp help){
        help.showZfbBindTipDialog();
    }

    /**
     * The generic return makes the cast unchecked here; a wrong target type fails at the caller's
     * assignment with ClassCastException.
     */
    public <T extends View> T findViewById(int id){
        return act.findViewById(id);
    }

    /**
     * Besides the rebind flag, this enables or disables the head row; while disabled, taps on it
     * no longer open the rebind confirmation.
     */
    public void showFlag(boolean isWx, boolean show){
        if(isWx){
            vRebindFlagWx.setVisibility(show?View.VISIBLE:View.GONE);
            lvBindWx.setEnabled(show);
        }else {
            vRebindFlagZfb.setVisibility(show?View.VISIBLE:View.GONE);
            lvBindZfb.setEnabled(show);
        }
    }

    /**
     * The selection marker appears only if Alipay is bound; an unbound account shows its bind
     * button instead. Both rebind flags are hidden and head rows disabled while an option is
     * selected.
     */
    public void setSelectZFBView(){
        selectWx.setVisibility(View.GONE);
        if(zfbBind){
            selectZfb.setVisibility(View.VISIBLE);
            bindZfb.setVisibility(View.GONE);
        }else {
            bindZfb.setVisibility(View.VISIBLE);
        }
        if(wxBind){
            bindWx.setVisibility(View.GONE);
        }else {
            bindWx.setVisibility(View.VISIBLE);
        }
        showFlag(true, false);
        showFlag(false, false);
    }

    /**
     * Mirror of setSelectZFBView with the WeChat marker shown only when WeChat is bound.
     */
    public void setSelectWxView(){
        selectZfb.setVisibility(View.GONE);
        if(zfbBind){
            bindZfb.setVisibility(View.GONE);
        }else {
            bindZfb.setVisibility(View.VISIBLE);
        }
        if(wxBind){
            selectWx.setVisibility(View.VISIBLE);
            bindWx.setVisibility(View.GONE);
        }else {
            bindWx.setVisibility(View.VISIBLE);
        }
        showFlag(true, false);
        showFlag(false, false);
    }

    /**
     * Hides both markers and re-enables the rebind flag and head row for each bound account, using
     * the flags from the last setData.
     */
    public void clearSelect(){
        selectZfb.setVisibility(View.GONE);
        selectWx.setVisibility(View.GONE);
        if(zfbBind){
            bindZfb.setVisibility(View.GONE);
        }else {
            bindZfb.setVisibility(View.VISIBLE);
        }
        if(wxBind){
            bindWx.setVisibility(View.GONE);
        }else {
            bindWx.setVisibility(View.VISIBLE);
        }
        showFlag(true, wxBind);
        showFlag(false, zfbBind);
    }
}
