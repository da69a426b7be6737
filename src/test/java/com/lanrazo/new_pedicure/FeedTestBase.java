package com.lanrazo.new_pedicure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseAct2;
import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;
import com.rentarex.Constants;
import com.rentarex.UserService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;

/** The feed's screens against the backend stand-in, as a logged-in user. */
public abstract class FeedTestBase extends BackendTestBase {
    /** The main screen a test opens, closed after it: its callbacks stay registered by name and its lists go on filling until then. */
    protected ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    @Before
    public void startBackendAndLogIn() throws Exception {
        BaseAct.setCrashFlag();
        BootData.setToken("");
        UserService.getPhoneCodeOnback("13900000001");
        MemCacheUtil.putData(UserService.Msg_Login, null);
        UserService.login("13900000001", "pw", "username");
        waitFor(() -> UserService.resGetLogin() != null);
        BaseResponse<LoginMode> res = UserService.resGetLogin();
        assertEquals(res.errmsg, 0, res.errcode);
        LoginUserData.saveLoggedInfo(res.data, app);
    }

    /** Logs this phone in (a new one is registered), with the profile the main screen keeps and shows. */
    protected String logIn(String phone) throws Exception {
        BootData.setToken("");
        UserService.getPhoneCodeOnback(phone);
        MemCacheUtil.putData(UserService.Msg_Login, null);
        UserService.login(phone, "pw", "username");
        waitFor(() -> UserService.resGetLogin() != null);
        BaseResponse<LoginMode> res = UserService.resGetLogin();
        LoginUserData.saveLoggedInfo(res.data, app);
        UserMyInfo profile = UserService.getUserProfileNow().data;
        LoginUserData.saveAccountInfo(profile, true);
        UserInfoHelp.saveData(res.data.userid, profile.realname, profile.avatar, false);
        return res.data.userid;
    }

    /** Starts a screen the way BaseAct.open does: its host activity carries the helper's name. */
    protected Activity start(Class<? extends BaseActHelp> screen, Intent extras) {
        Class<? extends BaseAct> host = LogUtil.isVscr ? BaseAct.class : BaseAct2.class;
        extras.setClass(app, host);
        extras.putExtra(BaseAct.intent_key, screen.getName());
        return Robolectric.buildActivity(host, extras).setup().get();
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in keeps for this user under a family, read back as the app reads a list. */
    protected JsonArray stored(String family) {
        OkHttpUtil.HttpResponsePack pack = OkHttpUtil.sendGet(Constants.URL + family + "/list");
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(pack)) {
            return JsonParser.parseString(body.string()).getAsJsonObject().getAsJsonArray("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
