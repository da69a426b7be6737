/*
 * Exercises the service classes over real HTTP through OkHttpUtil, against the backend that
 * BackendTestBase runs. Most tests first register and log in a fresh phone number and save the
 * session with LoginUserData. Results that arrive asynchronously, through MemCacheUtil or static
 * lists, are polled with await. One test points AbstractService at its own HttpServer to check how
 * server errors, unparsable bodies and errcode 401 are turned into responses. setUp resets the
 * headers and token before each test.
 */
package com.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.okhttp.OkHttpUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.BackendTestBase;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.ModeId;
import com.lanrazo.new_pedicure.mode.ShopAddressMode;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.UserMyInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.function.Supplier;

/** The services through the real OkHttpUtil against the backend stand-in. */
@RunWith(AppRunner.class)
public class ServicesTest extends BackendTestBase {

    @Before
    public void setUp() throws Exception {
        // Sets the application as ApplicationUtil's showing context, resets the HTTP headers and
        // clears the token, so no session carries over from an earlier test.
        ApplicationUtil.saveShowContext(RuntimeEnvironment.getApplication());
        BootData.reSetHttpHead();
        BootData.setToken("");
    }

    /**
     * Polls the supplier until it gives a non-null value, up to 100 more tries 50 ms apart, about
     * 5 seconds. It returns null if time runs out, so the caller's next access fails.
     */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        T value = result.get();
        for (int i = 0; i < 100 && value == null; i++) {
            Thread.sleep(50);
            value = result.get();
        }
        return value;
    }

    /** Registers a phone with its code and logs in; the session is what later calls carry. */
    private LoginMode register(String phone, String password) throws Exception {
        // The code request must answer errcode 0 before login is tried.
        assertEquals(0, UserService.getPhoneCodeOnback(phone).errcode);
        // Clears the cached login result so await waits for this login's answer, not one left by
        // an earlier call.
        MemCacheUtil.putData(UserService.Msg_Login, null);
        UserService.login(phone, password, "username");
        BaseResponse<LoginMode> res = await(UserService::resGetLogin);
        assertEquals(res.errmsg, 0, res.errcode);
        // Stores the logged-in data so the service calls that follow are made as this user.
        LoginUserData.saveLoggedInfo(res.data, RuntimeEnvironment.getApplication());
        return res.data;
    }

    @Test
    public void registrationThenLoginChecksThePassword() throws Exception {
        LoginMode mode = register("13800000001", "secret");
        assertNotNull(mode.sessionid);
        // A first login for an unknown phone comes back with newUser set, so this login also
        // registers the phone.
        assertTrue(mode.newUser);

        // Cleared again so the wrong-password answer is not mistaken for the earlier success.
        MemCacheUtil.putData(UserService.Msg_Login, null);
        UserService.login("13800000001", "wrong", "username");
        BaseResponse<LoginMode> wrong = await(UserService::resGetLogin);
        assertTrue(wrong.errcode != 0);
        assertNotNull(wrong.errmsg);

        UserService.getPhoneCodeOnback("13800000001");
        // Reads the code the backend recorded for this phone, the one the user would receive.
        String code = backend.codeSentTo("13800000001");
        assertEquals(0, UserService.checkPhoneCode("13800000001", code).errcode);
        // Any other code is rejected with a non-zero errcode.
        assertTrue(UserService.checkPhoneCode("13800000001", "000000x").errcode != 0);
    }

    @Test
    public void profileShowsWhatWasUpdated() throws Exception {
        register("13800000002", "pw");
        // Updates the avatar with a storage key and its address; the profile then reports the
        // address as avatar.
        assertEquals(0, WodeService.sendUpdateHead("avatar/key1.jpg", "http://files.example/avatar/key1.jpg").errcode);
        BaseResponse<UserMyInfo> info = UserService.getUserProfileNow();
        assertEquals(0, info.errcode);
        assertEquals("http://files.example/avatar/key1.jpg", info.data.avatar); // the upload's address
        assertEquals("13800000002", info.data.phone);
    }

    @Test
    public void addressAddedShowsInTheListUntilDeleted() throws Exception {
        register("13800000003", "pw");
        ShopAddressMode address = new ShopAddressMode();
        address.name = "Li";
        address.address = "Road 1";
        BaseResponse<ModeId> added = ShopService.addressAdd(address);
        assertEquals(0, added.errcode);
        assertNotNull(added.data.id);

        // addressGet fills the static addressList asynchronously, so the list is cleared first and
        // then polled until a first entry appears.
        ShopService.addressList.clear();
        ShopService.addressGet();
        assertEquals("Road 1", await(() -> ShopService.addressList.isEmpty() ? null : ShopService.addressList.get(0)).address);

        assertEquals(0, ShopService.addressDel(added.data.id).errcode);
        // An entry is put back, so the poll for "empty" passes only after addressGet has replaced
        // the list with the backend's empty answer.
        ShopService.addressList.add(address);
        ShopService.addressGet();
        assertEquals("empty", await(() -> ShopService.addressList.isEmpty() ? "empty" : null));
    }

    @Test
    public void commentSentShowsUnderItsTopic() throws Exception {
        register("13800000005", "pw");
        ShouYeSendPinlun send = new ShouYeSendPinlun();
        send.topicid = "t1";
        send.content = "good";
        BaseResponse<ShouYePinglun> sent = ZixunService.sendShouyePinlun(send);
        assertEquals(0, sent.errcode);
        assertNotNull(sent.data.commentid);
        // getPinglunFirs with null as its second argument lists a topic's comments. t1 has the one
        // just sent and t2 has none, so comments are kept per topic.
        assertEquals("good", ZixunService.getPinglunFirs("t1", null).data.get(0).content);
        assertTrue(ZixunService.getPinglunFirs("t2", null).data.isEmpty());
    }

    /** A question opens on the post page (bizcode); the answer screen finds no answer, then the one sent. */
    @Test
    public void questionShowsAndItsAnswerIsFoundForEditing() throws Exception {
        register("13800000008", "pw");
        com.lanrazo.new_pedicure.mode.ShouYeSendZixun q = new com.lanrazo.new_pedicure.mode.ShouYeSendZixun();
        q.title = "why";
        String id = ZixunService.sendShouyeTiwen(q).data.id;
        // bizcode is SUCCESS for the posted question and FAIL for the unknown id "none".
        assertEquals("SUCCESS", ZixunService.getShouyeZixun(id).data.bizcode);
        assertEquals(id, ZixunService.getShouyeZixun(id).data.topic.topicId);
        assertEquals("FAIL", ZixunService.getShouyeZixun("none").data.bizcode);
        // Before an answer exists getMyHuida has no data. The overload of sendShouyeTiwen that
        // takes a JSON string with the question id and content then stores the answer.
        assertEquals(null, ZixunService.getMyHuida(id).data);
        ZixunService.sendShouyeTiwen("{\"id\":\"" + id + "\",\"content\":\"because\"}");
        assertEquals("because", ZixunService.getMyHuida(id).data.content);
    }

    @Test
    public void unknownSessionLogsOut() throws Exception {
        register("13800000004", "pw");
        assertTrue(LoginUserData.isLogin(RuntimeEnvironment.getApplication(), false));
        // A token the backend does not know makes the profile call return errcode -10000 and logs
        // the user out, as isLogin then reports.
        BootData.setToken("stale");
        BaseResponse<UserMyInfo> res = UserService.getUserProfileNow();
        assertEquals(-10000, res.errcode);
        assertFalse(LoginUserData.isLogin(RuntimeEnvironment.getApplication(), false));
    }

    @Test
    public void unreachableServerGivesTheConnectError() {
        // Stops the backend so the request cannot connect. The answer then has errcode -10000 with
        // Constants.MsgError99 as its message.
        backend.stop();
        BaseResponse<UserMyInfo> res = UserService.getUserProfileNow();
        assertEquals(-10000, res.errcode);
        assertEquals(Constants.MsgError99, res.errmsg);
    }

    @Test
    public void switchSetShowsInTheSwitchList() throws Exception {
        register("13800000007", "pw");
        // Setting the same switch twice leaves one entry with the later value. The assertions show
        // true stored as switchValue 0.
        assertEquals(0, SettingService.setSwitchList("notice_report", false).errcode);
        assertEquals(0, SettingService.setSwitchList("notice_report", true).errcode);
        var list = SettingService.getSwitchList();
        assertEquals(1, list.data.size());
        assertEquals("notice_report", list.data.get(0).switchName);
        assertEquals(0, list.data.get(0).switchValue);
    }

    /** AbstractService's error paths: a server error, a body that is no envelope, errcode 401. */
    @Test
    public void errorAnswersGiveTheErrorsTheCodeBuilds() throws Exception {
        register("13800000006", "pw");
        // A local HttpServer on a free loopback port answers by path. /fail gets status 500, /bad
        // gets a body that is not JSON, and any other path gets an envelope with errcode 401.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/bad") ? "<html>".getBytes()
                    : "{\"errcode\":401,\"errmsg\":\"out\"}".getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // setUri sends AbstractService's requests to this server from here on.
        AbstractService.setUri("http://127.0.0.1:" + server.getAddress().getPort());
        try {
            BaseResponse<String> fail = AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/fail")), String.class));
            // For status 500 the message is Constants.MsgErrorServer followed by the status code,
            // "500".
            assertEquals(Constants.MsgErrorServer + 500, fail.errmsg);
            BaseResponse<String> bad = AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/bad")), String.class));
            assertEquals(-10101, bad.errcode); // the parse error that execute returns for a body that does not parse
            // The login survives both the 500 and the parse error; only the 401 below logs out.
            assertTrue(LoginUserData.isLogin(RuntimeEnvironment.getApplication(), false));
            // The logout that a 401 brings opens the login screen over the screen on show.
            ApplicationUtil.saveShowContext(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
            BaseResponse<String> out = AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/out")), String.class));
            // The envelope's 401 comes back as the errcode, and the user is then logged out.
            assertEquals(401, out.errcode);
            assertFalse(LoginUserData.isLogin(RuntimeEnvironment.getApplication(), false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void feedCacheKeepsWhatItIsGiven() throws Exception {
        ArrayList<ShouYeTuijian> list = new ArrayList<>();
        list.add(new ShouYeTuijian());
        // saveCache and loadCache take a page number, 1 here. await polls until loadCache has
        // filled the given list and returned true.
        ZixunService.saveCache(list, 1);
        ArrayList<ShouYeTuijian> read = new ArrayList<>();
        await(() -> ZixunService.loadCache(read, 1) ? read : null);
        assertEquals(1, read.size());
    }

    @Test
    public void feedbackQuestionWithAnAmpersandIsKeptWhole() throws Exception {
        register("13800000009", "pw");
        // The & would split the value if it were sent unescaped in a query or form body; reading
        // the question back whole shows it was not.
        assertEquals(0, YishengService.updateWenti("饮食&睡眠好吗?").errcode);
        assertEquals("饮食&睡眠好吗?", YishengService.getFankuiWentiList().data.list.get(0).question);
    }
}
