package com.lanrazo.new_pedicure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseAct2;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.qlz.LiveActOpenHelp;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouAddNewAct;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiBaseAct;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.qianbao.WodeQianbaoAct;
import com.lanrazo.new_pedicure.activity.setting.SettingSystemAct;
import com.lanrazo.new_pedicure.activity.share.ShareAppDownAct;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.activity.wode.WodeKabaoAct;
import com.lanrazo.new_pedicure.activity.wode.WodePrintQrocdeAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.KehuGuanliAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.PayFuwuKaAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.QiyebanAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YeWuYuanInfoAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YouhuiquanListAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YuYueAct;
import com.lanrazo.new_pedicure.activity.yishen.WenZhengDingdanAct;
import com.lanrazo.new_pedicure.activity.yishen.YishengZixunList;
import com.lanrazo.new_pedicure.activity.yishen.settingview.HuanzheGuanliAct;
import com.lanrazo.new_pedicure.activity.yisheng.YishengGongzuoZhongxinAct2;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeRenzhengYishengAct2;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeXuanzeAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.mode.BaseZixunMode;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.viewhelp.ShopOpenHelp;
import com.rentarex.AbstractService;

import java.util.HashMap;

public class AppCommOpenUtil {
    public static final String id_kehu_guanli = "c8fce4fb-e12c-4611-b8db-d079a5f06954";

    /**
     * Filled only in the static initializer and read by open() and runOpenKey(). A later put with
     * an existing key replaces the earlier command, so each key keeps only the last lambda
     * registered for it.
     */
    private static final HashMap<String,CommandIml> commandMap = new HashMap<>();
    static {
        // Most entries pass the screen opening to LoginUserData.postLogin as a callback instead of
        // opening directly. The second lambda argument p is the action string given to open() or
        // runOpenKey(), and only the two shop entries use it.
        commandMap.put("6ed56860-5abd-4743-bbb5-eea91b4dc181",
                (c, p)->LoginUserData.postLogin(c, () -> ZhiyeXuanzeAct.open(c)));
        // open_check_historylist is declared further down, but it is a static final String set
        // from a literal, so it is a compile-time constant and already holds its value while this
        // block runs. The same holds for the other open_ constants used below.
        commandMap.put(AppCommOpenUtil.open_check_historylist,//"检查记录列表",
                (c, p)->LoginUserData.postLogin(c, () -> CheckReportAct.open(c, 101)));
        commandMap.put("5767fd54-4de3-42a6-bc0a-1c3a7d6aecc5",//"问诊订单",
                (c, p)->LoginUserData.postLogin(c, () -> WenZhengDingdanAct.open(c)));
        commandMap.put("3466748c-61d1-4ed5-98b6-6ab66f045816",
                (c, p)->LoginUserData.postLogin(c, () -> ShopOpenHelp.openOrder(c,p)));
        commandMap.put("7ffc610a-3068-4851-a53e-824ecb9fa98c",//"分享给好友",
                (c, p)->ShareAppDownAct.open(c));
        commandMap.put("d2135333-c3ab-4d7f-b478-d23c8fe477be",//"优惠券",
                (c, p)->LoginUserData.postLogin(c, () -> YouhuiquanListAct.open(c)));
        // Entries like this map to an empty lambda. open() still finds them and posts a command
        // that does nothing, so the fallback toast is not shown for these keys.
        commandMap.put("3f49cc5c-2731-4a08-b36c-a6cac7997850",
                (c, p)->{});
        commandMap.put("b36a7d50-2849-4aad-afe7-090633b2354e",//"企业版",
                (c, p)->
                        LoginUserData.postLogin(c, () -> BaseAct.open(c, QiyebanAct.class)));
        commandMap.put("e1492a41-339e-486f-8262-6e5a06215c4f",
                (c, p)->{});
        commandMap.put(id_kehu_guanli,//"客户管理",
                (c, p)->LoginUserData.postLogin(c, () -> BaseAct.open(c, KehuGuanliAct.class)));
        commandMap.put("c4178250-cbd9-4bf2-8c1b-f9bee8570769",//"我的卡包",
                (c, p)->LoginUserData.postLogin(c, () ->  WodeKabaoAct.open(c)));
        commandMap.put("c68dacff-625a-49cb-ab6a-6d2915df4f24",
                (c, p)->{});
        commandMap.put("1db8cb48-47db-40be-a1b6-e0b9e2aa2478",//"直播",
                (c, p)->LoginUserData.postLogin(c, () ->  LiveActOpenHelp.openLiveMyPage(c)));
        commandMap.put("6a26a5ad-3a2a-4339-add3-4c99d47fbfd2",//"登录页面",
                (c, p)->LoginMainAct.open(c));
        commandMap.put("d7e17037-20e5-46f2-a4b1-958374e51fb7",//"患者管理",
                (c, p)-> LoginUserData.postLogin(c, () -> BaseAct.open(c, HuanzheGuanliAct.class)));
        commandMap.put("e560be8f-f422-43b6-8ed3-e8842b8b72de",//"我的页面",
                (c, p)-> LoginUserData.postLogin(c, () -> {
                    // getAccountInfo() is read when the callback runs, not when the command is
                    // registered. Any role other than 1 or 2, for example 0, ends in WodeInfoAct.
                    if (LoginUserData.getAccountInfo().role == 1) {
                        BaseAct.open(c, YishengGongzuoZhongxinAct2.class);
                    } else if (LoginUserData.getAccountInfo().role == 2) {
                        BaseAct.open(c, YeWuYuanInfoAct.class);
                    } else {
                        BaseAct.open(c, WodeInfoAct.class);
                    }
                }));
        commandMap.put("917e16e1-0d11-433b-aa8a-8cf37934f805",//"预约页面",
                (c, p)->LoginUserData.postLogin(c, () ->  BaseAct.open(c, YuYueAct.class)));
        commandMap.put("62538e16-a9b2-4de5-80ac-2fda5fc8c03e",
                (c, p)-> LoginMainAct.open(c));
        commandMap.put("0fe16151-b6d9-42fc-a39e-462f21484537",//"常见问题-知识帮助页面",
                (c, p)->WebModuleHelp.getInstance().open(c,
                        "http://h5.footcare.example/answer/guide", "常见问题"));
        // Both this key and the one below open WodeQianbaoAct through separate entries, so
        // changing one leaves the other as it is.
        commandMap.put("d4dda212-b9e1-4efc-963c-8d393013d195",//"我的钱包",
                (c, p)->LoginUserData.postLogin(c, () ->  BaseAct.open(c, WodeQianbaoAct.class)));
        commandMap.put("b158f279-00f4-4a5b-94ed-c25729a918f7",
                (c, p)-> LoginMainAct.open(c));
        commandMap.put("b31c5720-a327-4314-8fa3-08f3cd562cfe",
                (c, p)->{});
        commandMap.put("33c1424e-92a4-4c77-9b28-974631002943",//"我的二维码",
                (c, p)->BaseAct.open(c, WodePrintQrocdeAct.class));
        commandMap.put("90caf37b-5007-4bca-bfdd-d2ed8f122ea7",//"我的钱包",
                (c, p)->LoginUserData.postLogin(c, () ->  BaseAct.open(c, WodeQianbaoAct.class)));

        commandMap.put("qlz://open/login_act", (c, p) -> LoginMainAct.open(c));
        commandMap.put("qlz://open/card_server_pay", (c, p) -> LoginUserData.postLogin(c, () ->  BaseAct.open(c, PayFuwuKaAct.class)));
        commandMap.put("qlz://open/setting_system", (c, p)->BaseAct.open(c, SettingSystemAct.class));
        commandMap.put("2e730372-718a-4ee9-b917-69c0880c093b",//在线客服
                (c, p) -> LoginUserData.postLogin(c, () ->  RongHelp.openChat(c, "38fae51f-b430-45e3-b3e1-c0d4e5cd91fe", "在线客服")));
        commandMap.put("qlz://open/help_system", (c, p)->WebModuleHelp.getInstance().open(c,
                "http://h5.footcare.example/answer/guide", "常见问题"));
        commandMap.put("qlz://open/check_fucelist", (c, p) -> LoginUserData.postLogin(c, () -> CheckModuleHelp.getInstance().openThedayCheckUserAct(c)));
        commandMap.put(AppCommOpenUtil.open_live, (c, p) -> LoginUserData.postLogin(c, () -> LiveModuleHelp.getInstance().openLiveList(c)));
        commandMap.put(AppCommOpenUtil.open_send_live, (c, p) -> LoginUserData.postLogin(c, () -> LiveModuleHelp.getInstance().openLiveMy(c)));
        commandMap.put(AppCommOpenUtil.open_send_wenkan,
                (c, p) -> DongtaiModuleReg.sendWenKan(c));
        commandMap.put(AppCommOpenUtil.open_send_dongtai,
                (c, p) -> DongtaiModuleReg.sendDongTai(c));
        commandMap.put(AppCommOpenUtil.open_add_friend,
                (c, p) -> LoginUserData.postLogin(c, () -> BaseAct.open(c,
                        HaoyouAddNewAct.class)));
        commandMap.put("", (c, p) -> {});
        commandMap.put(AppCommOpenUtil.open_yaoqing, (c, p) -> ShareAppDownAct.open(c));
        commandMap.put(AppCommOpenUtil.open_shop,(c, p) -> ShopOpenHelp.openOther(c, p));
    }

    /**
     * key is the lookup key and action is passed through as the handler's second argument; the
     * handler runs later via HandlerUtil.post rather than inside this call.
     */
    public static void open(Context c, String key, String action){
        // HashMap accepts a null key, so a null key simply finds nothing here and shows the toast
        // instead of throwing.
        CommandIml commandIml = commandMap.get(key);
        if (commandIml != null){
            HandlerUtil.post(()->commandIml.runParm(c, action));
        } else {
            LogUtil.showToast("功能即将开放");
        }
    }

    /**
     * Single-method interface, so each map value above is written as a lambda that takes the
     * Context and the action string.
     */
    public interface CommandIml{
        void runParm(Context c, String action);
    }

    /**
     * These constants are matched by exact string equality, case included. open_shop_order holds
     * the same text as a key registered above as a literal, so either form reaches that entry, and
     * open_kefu works the same way.
     */
    public static final String open_shop_order = "3466748c-61d1-4ed5-98b6-6ab66f045816";
    public static final String open_check_historylist = "e9d44158-a7f0-4be2-b496-d200c45c66a7";//"检查记录列表";
    public static final String open_login_act = "qlz://open/login_act";
    public static final String open_send_wenkan = "qlz://open/send_wenkan";//"提问"
    public static final String open_send_dongtai = "qlz://open/send_dongtai";//"发布动态"
    public static final String open_live = "qlz://open/livelist";//"直播"
    public static final String open_send_live = "qlz://open/send_live";//发布直播
    public static final String open_card_server_pay = "qlz://open/card_server_pay";//服务卡购买
    public static final String open_setting_system = "qlz://open/setting_system";//系统设置
    public static final String open_kefu = "2e730372-718a-4ee9-b917-69c0880c093b";//在线客服
    public static final String open_help_system = "qlz://open/help_system";//帮助
    public static final String open_check_fucelist = "qlz://open/check_fucelist";
    public static final String open_check_home = "qlz://open/check_home";
    public static final String open_check_ent = "qlz://open/check_ent";
    public static final String open_add_friend = "qlz://open/add_friend";//添加好友
    public static final String open_yaoqing = "qlz://open/yaoqing";//邀请
    public static final String open_shop = "qlz://open/shop";//购物

    /**
     * url must be non-null because startsWith is called on it first. Branches are tested top to
     * bottom and the first match wins, so any URL that matches none of the prefixes reaches the
     * last branch.
     */
    public static void openByQlz(Context activity, String url) {
        if (url.startsWith("obdeto://login/page")) {
            LoginMainAct.open(activity);
        } else if (url.equals("obdeto://live")) {
            LiveActOpenHelp.openLivePage(activity);
        } else if (url.equals("obdeto://user/baseInfo")) {
            BaseAct.open(activity, WodeInfoAct.class);
        } else if (url.startsWith("obdeto://live/room")) {
            // live room links are ignored
        } else if (url.startsWith("obdeto://article/detail")) {
            String[] idpre = url.split("Id=");
            if (idpre.length >= 2) {
                // The network call runs off the calling thread. Only the toast or the screen
                // opening is posted back through HandlerUtil.
                BackgroundThreadUtil.execute(()->{
                    BaseResponse<BaseZixunMode> shouyeZixun = ZixunService.getShouyeZixun(idpre[1]);
                    HandlerUtil.post(()->{
                        // A non-null result from AbstractService.success is shown as the error,
                        // and only a null result lets the business code be checked.
                        String ex = AbstractService.success(shouyeZixun, "获取详情失败");
                        if (ex != null) {
                            LogUtil.showToast(ex);
                        } else {
                            // A response that passed can still carry a bizcode other than SUCCESS
                            // (compared ignoring case). In that case its bizmsg is shown instead
                            // of opening the topic.
                            if (!shouyeZixun.data.bizcode.equalsIgnoreCase("SUCCESS")) {
                                LogUtil.showToast(shouyeZixun.data.bizmsg);
                            } else {
                                ShouYeTuijian topic = shouyeZixun.data.topic;
                                if (topic != null) {
                                    DongtaiBaseAct.open(activity, topic, false);
                                } else {
                                    LogUtil.showToast("获取详情失败");
                                }
                            }
                        }
                    });
                });
            }
        } else if (url.startsWith("obdeto://doctor/list")) {
            YishengZixunList.open(activity, 0);
        } else if (url.startsWith("obdeto://doctor/detail")) {
            String[] rid = url.split("userid=");
            if (rid.length > 1) {
                DongtaiModuleHelp.getInstance().openUserMainPage(activity, rid[1]);
            }
        } else if (url.startsWith("obdeto://doctor/roleAuth")) {
            // Fetches the latest authentication record in the background, then chooses inside the
            // posted runnable which ZhiyeRenzhengYishengAct2 overload to open.
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    final BaseResponse<RenZhengLastMode> req = LoginModuleService.userAuthLast();
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a response with errcode 0 and a non-null latest record enters
                            // the decision tree. Anything else falls through to the plain open at
                            // the end, which does not finish the caller.
                            if (req.errcode == 0 && req.data != null && req.data.latest != null) {
                                RenZhengLastMode dateInfo = req.data;
                                UserMyInfo myInfo = LoginUserData.getAccountInfo();
                                // Account info is read here, after the network call has returned.
                                if (myInfo.role > 0 && myInfo.isYisheng()){
                                    //已经是医生
                                    ZhiyeRenzhengYishengAct2.open(activity, dateInfo);
                                    // finish() is called only when the Context is an Activity. A
                                    // non-Activity context still opens the screen but closes
                                    // nothing.
                                    if (activity instanceof Activity)((Activity)activity).finish();
                                    return;
                                }
                                Integer status = dateInfo.latest.status;
                                // The null test must come first, because comparing a null Integer
                                // with -2 would unbox it and throw. With status null or -2, job 1
                                // opens with the record and any other job opens without it.
                                if (status == null || status == -2) {
                                    //没有认证
                                    if (dateInfo.latest.job == 1) {
                                        ZhiyeRenzhengYishengAct2.open(activity, dateInfo);
                                    } else {
                                        ZhiyeRenzhengYishengAct2.open(activity);
                                    }
                                    if (activity instanceof Activity)((Activity)activity).finish();
                                    return;
                                }
                                // Reached only when a status other than null or -2 exists. Job 1
                                // still opens with the record and finishes the caller, while any
                                // other job falls through to the plain open below.
                                if (dateInfo.latest.job == 1){
                                    ZhiyeRenzhengYishengAct2.open(activity, dateInfo);
                                    if (activity instanceof Activity)((Activity)activity).finish();
                                    return;
                                }
                            }
                            ZhiyeRenzhengYishengAct2.open(activity);
                        }
                    });
                }
            });
        } else if (url.startsWith("obdeto://check/main")) {
            // All BaseAct screens are closed before the main activity's check view is shown.
            BaseAct.closeAllActivity();
            MainActivity.showJiancheView();
        } else if (url.startsWith("obdeto://check/token")) {
            // This prefix only prints the URL to standard output and opens no screen.
            System.out.println("onIntent_:" + url);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LogUtil.isVscr ? BaseAct.class : BaseAct2.class);
            intent.putExtra("BaseAct_intent_key", "");
            activity.startActivity(intent);
        }
    }
    /**
     * Unlike open(), this runs the command synchronously on the calling thread, and an unknown key
     * does nothing and shows no toast.
     */
    public static final void runOpenKey(Context c, String key, String action){
        CommandIml commandIml = commandMap.get(key);
        if (commandIml != null){
            commandIml.runParm(c, action);
        }
    }
}
