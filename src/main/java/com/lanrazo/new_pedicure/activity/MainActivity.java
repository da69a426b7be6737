package com.lanrazo.new_pedicure.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.mywidget.BottomBar;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.CustomThread;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.comm.webview.Abi64WebViewCompat;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.demo.DemoHelp;
import com.lanrazo.demo.ModelHelp;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.chekpage.DialogTrePay;
import com.lanrazo.new_pedicure.activity.check.chekpage.ModeCheckPayStatus;
import com.lanrazo.new_pedicure.activity.qianbao.CenterQiaobaoDialog;
import com.lanrazo.new_pedicure.activity.share.ShareImageAct;
import com.lanrazo.new_pedicure.activity.share.ShareWebAct;
import com.lanrazo.new_pedicure.activity.test.TestMain;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChatListHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dialog.RegYishengTipDialog;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.ModeDevicePop;
import com.lanrazo.new_pedicure.mode.ModeStatus;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.util.ViewStateHelp;
import com.lanrazo.new_pedicure.view.IntentSchemeHelp;
import com.lanrazo.new_pedicure.view.ViewCheck;
import com.lanrazo.new_pedicure.view.ViewGeren;
import com.lanrazo.new_pedicure.view.ViewHaozhongyi;
import com.lanrazo.new_pedicure.view.ViewShouyeTuijian;
import com.lanrazo.new_pedicure.view.ViewXiaoxiHudong;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.rentarex.ShopService;
import com.lanrazo.new_pedicure.viewhelp.ScanHelp;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;
import com.rentarex.Constants;
import com.rentarex.UserService;
import com.evranix.bluetooth.DeviceDriver5G;
import com.io.rong.imkit.fragment.huihua.HuihuaManagerHelp;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.rentarex.HaoyouService;
import com.rentarex.QunzuService;
import com.solvefen.UpdateManager;

import app.permission.PermissionRequest2;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.json.JSONObject;

import badge.AppBadgeUtil;
import login.LoginSuccessHelp;

public class MainActivity extends BaseAct {

    public static class DialogShowHelp {
        public static final ArrayList<DialogShowHelp> runnableArrayList = new ArrayList<>();
        private Runnable runnable;

        public static void setRunnable(DialogShowHelp dialogShowHelp, Runnable runnable) {
            dialogShowHelp.runnable = runnable;
        }

        public static void remove(DialogShowHelp dialogShowHelp) {
            runnableArrayList.remove(dialogShowHelp);
            if (runnableArrayList.size() > 0) {
                DialogShowHelp dialogHelp = runnableArrayList.get(0);
                if (dialogHelp.runnable != null) {
                    dialogHelp.runnable.run();
                }
            }
        }

        public static void show(DialogShowHelp dialogShowHelp) {
            if (dialogShowHelp != null && dialogShowHelp.runnable != null) {
                if (runnableArrayList.size() == 0) {
                    dialogShowHelp.runnable.run();
                }
                runnableArrayList.add(dialogShowHelp);
            }
        }
    }


    public static HuihuaManagerHelp huihuaManagerHelp;

    private static ShopService.ShopDeviceUrlMode deviceUrlMode;

    public static ShopService.ShopDeviceUrlMode getDeviceUrlMode() {
        return deviceUrlMode;
    }

    /** Loads the device shop links once, in the background; getDeviceUrlMode gives them after. */
    public static void initShopDeviceUrl() {
        if (deviceUrlMode != null) return;
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ShopService.ShopDeviceUrlMode> res = ShopService.getDeviceBuyShopUrl();
            if (BaseResponse.isSuccess(res, false) && res.data != null) deviceUrlMode = res.data;
        });
    }
    FrameLayout frameLayout;
    BottomBar bottomBar;

    private int noReadCount = 0;
    UnReadMessageManager.IUnReadMessageObserver observer = new UnReadMessageManager.IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            noReadCount = i;
            MainActivity.this.refreshNotice();
        }
    };
    private long shouyeClickTime = 0;

    ViewShouyeTuijian viewShouye; //首页
    ViewCheck viewCheck; //中医检测
    ViewHaozhongyi viewMingyi;   //名医

    ViewXiaoxiHudong viewXiaoxi;   //消息互动

    ViewGeren viewGeren;   //个人

    ArrayList<ProjBaseView> viewList;
    ArrayList<String> viewTagList;

    MainHelp.SaveBottomMode bottomMode;

    private void refreshNotice() {
        changeNotice();
    }


    private void changeNotice() {
        int count = noReadCount;
        int total = 0;
        if (count < 0) count = 0;

        if (LoginUserData.isLogin(mActivity, false)) {
            int sysc = SystemMsgHelp.getNoReadCount();
            if (sysc > 0) {
                count += sysc;
            } else {
                showNoticeCount(noReadCount);
            }
            total = count;
            int qunCount = MsgChatListHelp.getUnReadCount();
            if (qunCount > 0) {
                total += qunCount;
            }
        }
        showNoticeCount(total);
    }


    private final long lastCheck = 0;
    private long lastCheckRelease = 0;


    private long lastGetDataTime = 0;
    UpdateManager updateManagerRelease;

    private int reCheckCount = 0;

    private void checkLogin(boolean noCheck) {
        String userid = LoginUserData.getLoginUUID(mActivity);
        LoginMode loginMode = LoginUserData.getLoggedInfo(mActivity);
        if (StringUtil.notNull(userid) && loginMode != null) {

            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ModeStatus> resJ = UserService.loginState();
                if (resJ != null && resJ.errcode == 0 && resJ.data != null) {
                    if (resJ.data.status) {
                        //正常
                    } else {
                        //掉线
                        LogUtil.printLogE("Main-checklogin", "enter");
                        LoginUserData.clearLogin(mActivity, noCheck);
                        return;
                    }
                }
                if (!noCheck) {
                    HandlerUtil.sendRequest("Msg_login_success");
                }
            });
        }

        if (!noCheck) {
            HandlerUtil.postDelayed(() -> {
                IntentSchemeHelp.openLive(mActivity);
                checkShare();
            }, 1500);
        }
    }

    private void checkNotice() {
        if (AndroidVersionUtil.is13_0()) {
            PermissionRequest2.requestNotification(mActivity, new PermissionRequest2.PermissionCallback() {
                @Override
                public void success() {
                }
            }).request2();
        }
    }

    private void checkQianbaoDialog() {
        String lastDayFlag = SharedPreferencesUtil.getString(mActivity, "UserService.getDevicePop", "");
        String dayFlag = SimpleDateFormatUtil.getTheDayFlag();
        if (lastDayFlag.equals(dayFlag)) {
            return;
        }


        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeDevicePop> res = UserService.getDevicePop();
            if (res != null && res.data != null) {
                if (res.data.leftAmount > 0) {
                    HandlerUtil.post(() -> {
                        SharedPreferencesUtil.save(mActivity, "UserService.getDevicePop", dayFlag);
                        DialogShowHelp dialogShowHelp = new DialogShowHelp();
                        CenterQiaobaoDialog centerQiaobaoDialog = new CenterQiaobaoDialog(mActivity) {
                            @Override
                            public void cancel() {
                                super.cancel();
                                DialogShowHelp.remove(dialogShowHelp);
                            }
                        };
                        DialogShowHelp.setRunnable(dialogShowHelp, () -> {
                            double price = res.data.leftAmount;
                            centerQiaobaoDialog.showDialog("" + price);
                        });
                        DialogShowHelp.show(dialogShowHelp);
                    });
                }
            }
        });
    }

    private void checkShare() {
        ArrayList<String> list = ShareImageAct.getSaveShareImagePath(this);
        if (list != null && list.size() > 0) {
            ShareImageAct.open(mActivity);
        } else {
            if (ShareWebAct.getSaveShareWebMode(this) != null) {
                ShareWebAct.open(mActivity);
            }
        }
    }

    private void checkUpdate() {
        flushMingYi();
        if (updateManagerRelease == null) {
            updateManagerRelease = UpdateManager.build(mActivity, false, "com.lanrazo.new_pedicure.provider");
            updateManagerRelease.setOnDayShow(true);
        }
        if (System.currentTimeMillis() - lastCheckRelease < 5 * 60 * 1000) {
            return;
        }
        updateManagerRelease.checkUpdate(Constants.getUpdateUrl(), false);
        updateManagerRelease.setCurrVerCode(100701);
        lastCheckRelease = System.currentTimeMillis();


        MainHelp.SaveBottomMode bottomModeCheck = MainHelp.getBottomMode(mActivity);
        if (!GsonUtil.objectToJson(bottomMode).equals(GsonUtil.objectToJson(bottomModeCheck))) {
            bottomMode = bottomModeCheck;
            setBottomLayout(true);
        }
        MainHelp.checkSelectIndex(mActivity);
    }


    public static void clearPayFlag(Context context) {
        DialogTrePay.clearPayFlag(context);
    }


    private static final long lastCheckTime = 0;
    private static final String msg_show_view_check = "msg_show_view_check";

    public MainActivity() {
        viewShouye = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BootData.runFlag == null) {
            BootData.reboot();
            finish();
            return;
        }
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);
        setContentView(R.layout.activity_main);

        CustomThread.setAllExitFlag(false);
        frameLayout = (FrameLayout) findViewById(R.id.main_layout);

        bottomBar = (BottomBar) findViewById(R.id.main_bottombar);

        BootActivity.setYinsiOver(mActivity);
        initData();
        AddressMode.getData();

        GsonUtil.setGsomExIml(str -> {
            UmengHelp.onError(mActivity, "gson==>" + str);
        });

        ViewShouyeTuijian.setPubuPadding = DensityUtil.dip2px(mActivity, 6);

        huihuaManagerHelp = new HuihuaManagerHelp(ApplicationUtil.getApplication());
        DialogShowHelp.runnableArrayList.clear();

        HandlerUtil.postDelayed(() -> {
            checkLast(mActivity);
        }, 3500);

        CommonDataUtil.checkTestUpdate(mActivity);

        BackgroundThreadUtil.execute(() -> {
            Abi64WebViewCompat.obliterate(mActivity);
        });


        HandlerUtil.postDelayed(() -> {
            TestMain.test(mActivity);
        }, 3000);
        DemoHelp.init(mActivity);

    }


    public static void showViewOf(MainActivity mainActivity, ProjBaseView view) {
        mainActivity.showView(view);
    }

    private void flushMingYi() {
        BackgroundThreadUtil.execute(() -> {
            String resJ = OkHttpUtil.getString("https://app.clinic.example/static/consultation");
            if (StringUtil.notNull(resJ)) {
                try {
                    JSONObject jsonObject = new JSONObject(resJ);
                    if (!jsonObject.has("data")) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (!data.has("show")) {
                        return;
                    }
                    HandlerUtil.post(() -> {
                        try {
                            int show = data.getInt("show");
                            boolean isShow = this.showMingyi;
                            if (show == 1) {
                                isShow = true;
                            } else {
                                if (data.has("version")) {
                                    String version = data.getString("version");
                                    int cv = getVersonToInt("10.7.1");
                                    int vv = getVersonToInt(version);
                                    if (cv >= vv) {
                                        isShow = false;
                                    } else {
                                        isShow = true;
                                    }
                                }
                            }
                            if (this.showMingyi != isShow) {
                                this.showMingyi = isShow;
                                setBottomLayout(true);
                            }
                        } catch (Exception e) {

                        }
                    });

                } catch (Exception e) {
                }
            }
        });
    }

    private int getDefaultView() {
        return viewTagList.indexOf(bottomMode.defaultShow);
    }

    private int getVersonToInt(String version) {
        String[] vs = version.split("\\.");
        int vi = 0;
        int num = 1;
        try {
            for (int i = 1; i <= vs.length; i++) {
                int vpp = Integer.parseInt(vs[vs.length - i]);
                vi += vpp * num;
                num *= 100;
            }
        } catch (Exception e) {

        }
        return vi;
    }

    private boolean showMingyi = true;

    private void initLoginData(boolean noCheck) {
        lastGetDataTime = System.currentTimeMillis();
        initPageView(noCheck);
        BackgroundThreadUtil.execute(() -> {
            //获取登录账户检测信息
            if (CheckService.getTreatmentAssessItemResult() == null || noCheck) {
                CheckService.getTreatmentAssessItem();
            }

            //获取个人资料
            if (LoginUserData.getAccountInfo() == null || noCheck) {
                UserService.getUserProfile();
            }

            BackgroundThreadUtil.sleep(350);
            //获取列表
            if (HaoyouManagerHelp.allHaoyouList.size() == 0 || noCheck) {
                HaoyouService.getHaoyouList();
            }

            if (noCheck) {
                //获取请求列表
                HaoyouService.getHaoyouSQList();
            }

            BackgroundThreadUtil.sleep(350);
            //获取群组
            if (noCheck) {
                QunzuService.qunList();
            }

            BackgroundThreadUtil.sleep(350);

            //获取标签列表
            if (HaoyouManagerHelp.allTagsList.size() == 0 || noCheck) {
                HaoyouService.getTags();
            }

            BackgroundThreadUtil.sleep(150);
            //获取举报模板列表
            Object object = UserService.getJubaoTemplate(mActivity);
            if (object == null || noCheck) {
                UserService.jubaoTemplateInit(mActivity);
            }
        });
    }

    private void initPageView(boolean noCheck) {
        if (noCheck) {
            SystemMsgHelp.initMsgData(mActivity, LoginUserData.getLocalSaveUUID());
            huihuaManagerHelp.loginFlush();

            //消息页面
            viewXiaoxi.flushLogin();
        } else {
            viewXiaoxi.clear();
        }
    }

    public void checkLast(Context context) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeCheckPayStatus> baseResponse = CheckService.checkPayStatus();
            if (baseResponse != null && baseResponse.data != null
                    && baseResponse.data.userPaied != null) {
                if (baseResponse.data.userPaied) {
                    HandlerUtil.post(() -> {
                        if (DialogTrePay.getLastCheckPatient(context) != null) {
                            DialogShowHelp dialogHelp = new DialogShowHelp();
                            DialogShowHelp.setRunnable(dialogHelp, () -> {
                                MessageDialogUtil.showMessageCenter(context, "你有一项付费服务【俏郎中中医脉诊】未完成，点击确定继续检测。", "取消", "去检测", new ProjMsgDialog.OnClick() {
                                    @Override
                                    public void onClick(ProjMsgDialog dialog, int vId) {
                                        DialogShowHelp.remove(dialogHelp);
                                        clearPayFlag(context);
                                        if (vId != 1 && LoginUserData.isLogin(context, true)) {
                                            MainActivity.showViewOf(MainActivity.this, viewCheck);
                                        }
                                    }
                                });
                            });
                            DialogShowHelp.show(dialogHelp);
                        } else {
                            DialogShowHelp dialogHelp = new DialogShowHelp();
                            DialogShowHelp.setRunnable(dialogHelp, () -> {
                                MessageDialogUtil.showMessageCenter(context, "你有一项付费服务【俏郎中中医脉诊】未完成，点击确定继续检测。", "取消", "去检测", new ProjMsgDialog.OnClick() {
                                    @Override
                                    public void onClick(ProjMsgDialog dialog, int vId) {
                                        DialogShowHelp.remove(dialogHelp);
                                        if (vId != 1 && LoginUserData.isLogin(context, true)) {
                                            MainActivity.showViewOf(MainActivity.this, viewCheck);
                                        }
                                    }
                                });
                            });
                            DialogShowHelp.show(dialogHelp);

                        }
                    });
                }
            }
        });
    }

    //初始化数据
    public void initData() {
        //当检测到掉线状态时
        HandlerUtil.regCallback(handlerMsgKey, "state_msg_loginOut", () -> {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ModeStatus> resJ = UserService.loginState();
                HandlerUtil.post(() -> {
                    if (resJ != null && resJ.errcode == 0 && resJ.data != null) {
                        if (resJ.data.status) {
                            //正常
                        } else {
                            //掉线
                            LoginUserData.clearLogin(mActivity, false);
                            reCheckCount = 0;
                            viewCheck.onNoLogin();
                            return;
                        }
                    }
                    if (reCheckCount > 7) {
                        //掉线
                        LoginUserData.clearLogin(mActivity, false);
                        reCheckCount = 0;
                        viewCheck.onNoLogin();
                        return;
                    }
                    RongHelp.reConnect(mActivity);
                    reCheckCount++;
                });
            });
        });
        //登录成功
        HandlerUtil.regCallback(handlerMsgKey, "state_msg_loginSuccess", () -> {
            viewXiaoxi.hideProbarView();
            RongHelp.syncSystemMsg(0);
            reCheckCount = 0;
            huihuaManagerHelp.loginFlush();
            viewCheck.onLogin();
            viewMingyi.loginFlush();
        });
        HandlerUtil.regCallback(handlerMsgKey, msg_show_view_check, () -> {
            showView(viewCheck);
        });

        frameLayout.removeAllViews();
        bottomMode = MainHelp.getBottomMode(mActivity);

        viewList = new ArrayList<>();
        viewTagList = new ArrayList<>();

        if (viewShouye == null) {
            viewShouye = new ViewShouyeTuijian(mActivity);
        }
        viewShouye.hide();

        if (viewXiaoxi == null) {
            viewXiaoxi = new ViewXiaoxiHudong(mActivity);
        }
        viewXiaoxi.hide();

        if (viewCheck == null) {
            viewCheck = new ViewCheck(mActivity);
        }

        if (viewMingyi == null) {
            viewMingyi = new ViewHaozhongyi(mActivity);
        }

        if (viewGeren == null) {
            viewGeren = new ViewGeren(mActivity);
        }

        setBottomLayout(false);


        //获取用户数据完成
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", () -> {
            BaseResponse<UserMyInfo> userMyInfoBaseResponse = UserService.resGetUserProfile();
            if (userMyInfoBaseResponse != null &&
                    userMyInfoBaseResponse.data != null) {
                LoginUserData.saveAccountInfo(userMyInfoBaseResponse.data, true);
                String userid = LoginUserData.getLoginUUID(mActivity);
                //用户的用户信息保存
                UserInfoHelp.saveData(userid, userMyInfoBaseResponse.data.realname, userMyInfoBaseResponse.data.avatar, false);
                MsgChatListHelp.initUser(LoginUserData.getLocalSaveUUID(), userMyInfoBaseResponse.data.role == 1);

                ViewStateHelp.checkFuceTip(mActivity); //复测提醒: the role is known now
            }
        });
        HandlerUtil.regCallback(handlerMsgKey, ViewStateHelp.msg_hand_fuce, () -> {
            showFuceTip();
            viewGeren.setFuceView();
        });


        //下标切换监听
        bottomBar.setOnSwichView(new BottomBar.OnSwitchListener() {
            @Override
            public boolean swich(int index) {
                if (index >= viewList.size()) index = viewList.size() - 1;
                if (index < 0) index = 0;
                if (viewList.get(index) instanceof ViewXiaoxiHudong) {
                    //判断登录
                    if (!LoginUserData.isLogin(mActivity, true)) {
                        return false;
                    }
                }
                showView(viewList.get(index));
                if (viewList.get(index) == viewShouye) {
                    //判断双击
                    if (System.currentTimeMillis() - getShouyeClickTime(MainActivity.this) < 1000) {
                        //回到最顶层
                        viewShouye.goTop();
                    }
                    setShouyeClickTime(MainActivity.this, System.currentTimeMillis());
                }
                return true;
            }
        });


        HandlerUtil.regCallback(handlerMsgKey, "Msg_friend_sq_change", () -> {
            changeNotice();
        });

        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success", () -> {
            loginSuccessInitRong();
            initLoginData(true);
            if (viewShouye != null) {
                viewShouye.loginFlush();
            }
            if (viewCheck != null) {
                viewCheck.loginFlush();
            }
            if (viewCheck == null) {
                viewCheck = new ViewCheck(mActivity);
            }
            LoginHelp.initUpHost();
            if (logOutDialog != null && logOutDialog.isShowing()) {
                logOutDialog.cancel();
            }
            LoginSuccessHelp.onLoginSuccess();
            LoginUserData.runLoginSuccess();
            HuihuaManagerHelp.notifyDataSetChanged();
            checkQianbaoDialog();
            checkNotice();
        });

        HandlerUtil.regCallback(handlerMsgKey, "MsgClearLogin", () -> {
            ViewStateHelp.clearFuce();
            initPageView(false);
            if (viewXiaoxi != null) {
                viewXiaoxi.clear();
            }
            huihuaManagerHelp.clear();
            MsgChatListHelp.clearLogin();
            for (int i = 0; i < viewList.size(); i++) {
                bottomBar.hideBadge(i);
            }

            closeAllActivity();
            bottomBar.setCurrentItem(getDefaultView());
            HandlerUtil.postDelayed(() -> {
                if (LoginUserData.isUserLoginOut()) {
                    LogUtil.showToast("您已退出登录");
                } else {
                    if (logOutDialog != null && logOutDialog.isShowing()) {
                        return;
                    }
                    logOutDialog = MessageDialogUtil.showMessageCenter(mActivity, "您的账号已退出登录");
                }
            }, 500);
        });
        HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), "msg_wenzheng_notice", () -> {
            changeNotice();
        });
        HandlerUtil.regCallback(handlerMsgKey, "MsgSystemAct_msg_change", () -> {
            changeNotice();
        });

        HandlerUtil.regCallback(handlerMsgKey, "msg_share_image", () -> {
            ShareImageAct.open(mActivity);
        });
        HandlerUtil.regCallback(handlerMsgKey, "msg_key_open_live", () -> {
            IntentSchemeHelp.openLive(mActivity);
        });
        HandlerUtil.regCallback(handlerMsgKey, "msg_share_weburl", () -> {
            ShareWebAct.open(mActivity);
        });

        HandlerUtil.regCallback(handlerMsgKey, "msg_show_tip_dialog_yisheng", () -> {
            showYishengTip();
        });

        checkLogin(false);
    }

    @Override
    public boolean isExitCheck() {
        return false;
    }

    public boolean isShowCheckView() {
        return showIndex == viewList.indexOf(viewCheck);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == QrUtil.getREQUEST_CODE()) {
                String code = QrUtil.getZxingRes(data);
                ScanHelp.parseScanRes(mActivity, code);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (viewList.get(showIndex) != null) {
            if (viewList.get(showIndex).onBack()) return;
        }
        AndroidUtil.goHome(mActivity);
    }

    private Dialog logOutDialog = null;

    @Override
    public boolean regMsgFinish() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.printLogE("MainActivity", "onDestroy");
        RongHelp.exitRong(LoginUserData.getLoginUUID(mActivity));
        if (observer != null)
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(observer);
        if (huihuaManagerHelp != null) {
            huihuaManagerHelp.onDestroy();
        }
        HandlerUtil.removeCallback(ViewXiaoxiHudong.msgHandlerKey);
    }


    public void removeRedCire(ProjBaseView viewBase) {
        int index = viewList.indexOf(viewBase);
        if (index >= 0) {
            bottomBar.hideBadge(index);
        }
    }

    public void showNoticeCount(int count) {
        if (count > 0) {
            bottomBar.setBadgeCount(viewList.indexOf(viewXiaoxi), count);
        } else {
            bottomBar.hideBadge(viewList.indexOf(viewXiaoxi));
        }
        AppBadgeUtil.setCount(count, mActivity);
    }

    public void showRedCire(ProjBaseView viewBase) {
        int index = viewList.indexOf(viewBase);
        if (index >= 0) {
            bottomBar.showDot(index);
        }
    }

    private View vWxQrLayout;
    private ImageView ivWxQr;

    public void showWxImage(Bitmap bitmap, boolean show) {
        if (vWxQrLayout == null) {
            vWxQrLayout = findViewById(R.id.check_shouye_lv_wx);
            vWxQrLayout.setOnClickListener(view -> {
                vWxQrLayout.setVisibility(View.GONE);
            });
            ivWxQr = (ImageView) findViewById(R.id.check_shouye_iv_wx);
        }
        if (show) {
            vWxQrLayout.setVisibility(View.VISIBLE);
            ivWxQr.setImageBitmap(bitmap);
        } else {
            vWxQrLayout.setVisibility(View.GONE);
        }
    }

    public void showYishengTip() {
        DialogShowHelp dialogHelp = new DialogShowHelp();
        RegYishengTipDialog regYishengTipDialog = new RegYishengTipDialog(mActivity) {
            @Override
            public void cancel() {
                super.cancel();
                DialogShowHelp.remove(dialogHelp);
            }
        };
        DialogShowHelp.setRunnable(dialogHelp, () -> {
            regYishengTipDialog.showDialog(mActivity.newRootView);
            bottomBar.setCurrentItem(getDefaultView());
        });
        DialogShowHelp.show(dialogHelp);
    }


    //保存当前显示的view
    private int showIndex = 0;

    private final boolean isShow = true;


    @Override
    public void onResume() {
        super.onResume();

        setBlackStateFont(mActivity);
        WebModuleHelp.openReport = true;
        LiveApiService.getLiveUrl("");
        ChatRoomUtil.isSetExit = true;
        if (LoginUserData.isLogin(mActivity, false)) {
            String uuid = LoginUserData.getLoginUUID(mActivity);
            // the user's consultation stores are loaded before the IM hands them what was kept while away
            WenzhengLastMsgHelp.initLoginData(uuid);
            WenzhengNoReadHelp.initLoginData(uuid);
            BootActivity.initRong(); // the IM and its listeners are set up before it connects
            RongHelp.getToken(uuid);
            LogUtil.printLogE("MainActivity-UUID", uuid);
        } else {
            huihuaManagerHelp.onResume();
        }
        LoginHelp.isIntent = false;
        checkUpdate();

        if (HaoyouManagerHelp.allHaoyouList.size() == 0 || HaoyouManagerHelp.allTagsList.size() == 0) {
            //如果时间大于30秒
            if (System.currentTimeMillis() - lastGetDataTime > 30000) {
                if (LoginUserData.isLogin(mActivity, false)) {
                    initLoginData(false);
                }
            }
        }
        showFuceTip();
        View env = findViewById(R.id.test_flag);
        env.setVisibility(Constants.isReUrl() ? View.GONE : View.VISIBLE);
    }

    private void showFuceTip() {
        if (ViewStateHelp.isHaveFuce()) {
            showRedCire(viewGeren);
        } else {
            removeRedCire(viewGeren);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AdActivity.downAd(mActivity);
        IntentSchemeHelp.checkIntent(mActivity);
        DemoHelp.openMain(mActivity);
        DemoHelp.runAutoSend();
        ModelHelp.getModel();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        IntentSchemeHelp.openLive(mActivity);
        checkShare();
        DeviceDriver5G.isExit = true;
    }

    public static void showJiancheView() {
        HandlerUtil.sendRequest(msg_show_view_check);
    }


    private void showView(ProjBaseView viewBase) {
        hideInput();
        if (viewList.get(showIndex) != viewBase) {
            if (viewList.get(showIndex) != null)
                viewList.get(showIndex).hide();
            changeNotice();
        }
        showIndex = viewList.indexOf(viewBase);
        viewBase.show();
        if (viewBase == viewShouye) {
            UmengHelp.eventContext(mActivity, "首页");
        } else if (viewBase == viewCheck) {
            UmengHelp.eventContext(mActivity, "中医检测");
        } else if (viewBase == viewGeren) {
            UmengHelp.eventContext(mActivity, "我的");
        } else if (viewBase == viewMingyi) {
            UmengHelp.eventContext(mActivity, "名医阁");
        } else if (viewBase == viewXiaoxi) {
            UmengHelp.eventContext(mActivity, "消息");
        }
    }


    private void loginSuccessInitRong() {
        new Thread(() -> {
            BootActivity.initRong();
            huihuaManagerHelp.initRong(); // this screen's own list, also when the IM was set up before it
            huihuaManagerHelp.getConversationList(false); // and its rows, also when the IM connected before it was set up
            RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
            RongHelp.getToken(LoginUserData.getLoginUUID(mActivity));
        }).start();
    }

    private static long getShouyeClickTime(MainActivity mainActivity) {
        return mainActivity.shouyeClickTime;
    }

    private static void setShouyeClickTime(MainActivity mainActivity, long shouyeClickTime) {
        mainActivity.shouyeClickTime = shouyeClickTime;
    }


    private void setBottomLayout(boolean clear) {
        if (clear) {
            viewList.clear();
            viewTagList.clear();
            frameLayout.removeAllViews();
            bottomBar.removeAllItems();
        }
        String name = "";
        //首页推荐
        viewShouye.hide();
        if (bottomMode.showMap.get("community")) {
            name = bottomMode.showNameMap.get("community");
            if (!StringUtil.notNull(name)) name = "首页";
            bottomBar.addItem(name, R.mipmap.ic_bottom_shouye_n, R.mipmap.ic_bottom_shouye_s);
            viewList.add(viewShouye);
            viewTagList.add("community");
            frameLayout.addView(viewShouye.getContextView());
        }
        //服务
        viewCheck.hide();
        if (bottomMode.showMap.get("obdeto")) {
            name = bottomMode.showNameMap.get("obdeto");
            if (!StringUtil.notNull(name)) name = "中医检测";
            bottomBar.addItem(name, R.mipmap.ic_bottom_fuwu_n, R.mipmap.ic_bottom_fuwu_s);
            viewList.add(viewCheck);
            frameLayout.addView(viewCheck.getContextView());
            viewTagList.add("obdeto");
        }
        //名医
        viewMingyi.hide();
        if (bottomMode.showMap.get("mingyi") && showMingyi) {
            name = bottomMode.showNameMap.get("mingyi");
            if (!StringUtil.notNull(name)) name = "名医阁";
            bottomBar.addItem(name, R.mipmap.ic_bottom_shop_n, R.mipmap.ic_bottom_shop_s);
            viewList.add(viewMingyi);
            frameLayout.addView(viewMingyi.getContextView());
            viewTagList.add("mall");
        }
        //消息
        viewXiaoxi.hide();
        if (bottomMode.showMap.get("im")) {
            name = bottomMode.showNameMap.get("im");
            if (!StringUtil.notNull(name)) name = "消息";
            bottomBar.addItem(name, R.mipmap.ic_bottom_xiaoxi_n, R.mipmap.ic_bottom_xiaoxi_s);
            frameLayout.addView(viewXiaoxi.getContextView());
            viewXiaoxi.setTitle(name);
            viewList.add(viewXiaoxi);
            viewTagList.add("im");
        }
        //我的
        viewGeren.hide();
        if (bottomMode.showMap.get("profile")) {
            name = bottomMode.showNameMap.get("profile");
            if (!StringUtil.notNull(name)) name = "我的";
            bottomBar.addItem(name, R.mipmap.ic_bottom_wode_n, R.mipmap.ic_bottom_wode_s);
            viewList.add(viewGeren);
            frameLayout.addView(viewGeren.getContextView());
            viewTagList.add("profile");
        }
        bottomBar.setTextSize(LogUtil.isTV ? 14 : 12);
        bottomBar.setColors(getResources().getColor(R.color.txt_black), getResources().getColor(R.color.txt_black));
        showIndex = getDefaultView();
        showView(viewList.get(getDefaultView()));
        bottomBar.setDefaultIndex(getDefaultView());
        bottomBar.build();
    }
}
