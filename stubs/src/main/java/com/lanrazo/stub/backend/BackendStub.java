// Stand-in for the app's backend (Constants.URL and URL_LOGIN, called by the services in
// com.rentarex), which can't be had: a JDK HttpServer on loopback. Each answer is the envelope
// AbstractService parses, {"errcode":0,"errmsg":"ok","data":...}, with data in the form the
// service reads at that path (KINDS below: list, object, string, number, bool or any). What the
// app posts is kept per account and served back where the app reads it: an add/create/save goes
// into the list of its family (/comment/add -> /comment/list), an update is merged into the
// family's object (/user/update -> /user/home), a delete takes the item out again. Registration
// (a phone code, or /login/enterprise) stores the account; login checks what it stored. A token
// the server does not know gets 401, which logs the app out; a call with none gets no profile
// (/user/home answers errcode 1). Phone codes are not sent anywhere:
// they are printed and kept (codeSentTo). Start: BackendStub.start(port) or main [port].
// A friend request and its acceptance reach both accounts (/friend/search finds users by phone, name
// or id; /friend/simpleinfo/<id>: an account, whether a friend and its labels); friends go under the server's
// labels (TAGS, /user/tags, /tag/friends; one friend's: /friend/tag/update). A group (/group/create) is listed
// for its creator and the users it was created with (/group/list, /group/detail|members|qrcode/<id>), who get its
// messages over the IM stand-in (RongIMClient.setGroupMembers). A consultation's
// messages (/reservation/post/<type>, to the other side of the consultation /reservation/start made)
// are kept for both sides and read back at /reservation/message (a patient's health info, the newest
// /health/archive/notice/add of its patientId, is read at /health/archive/notice/list by either side; a report sent carries
// its record's scores; a case description, /patient/online/case/desc, also goes into the patient's
// /patient/online/archive/history, and a case card sent, /reservation/post/archive, carries it); an appointment's likewise
// (/patient/offline/order, /patient/offline/post/<type>, /patient/offline/message); each is pushed to the
// other side over the IM stand-in (an app notice, bizType 999); so is an end (/reservation/finish,
// /patient/offline/finish; bizType 3) to both sides, and a new appointment to its doctor (bizType 1, listed
// in 系统消息; read at /patient/offline/reservation/status). Accounts with role 1 are the doctors, listed
// with their page data (doctorinfo: the account and what its work centre set; its consult also at
// /patient/online/doctor/consult/status?doctorId=; /doctor/homepage counts its appointments); one whose price is above 0
// answers a new consultation with status 2 (to be paid; nothing is paid here). Each side's history
// with the other lists them (/patient/online|offline/reservation/history, /doctor/process/reservation/
// history/user). An order's address (/order/update) is kept as orderAddress, as its lists read it.
// A doctor's saved prescriptions (/doctor/process/prescription/save) are listed by their preName and read by id
// (/doctor/process/doctorSelf/prescription, the dosage as compose).
// Follows (/fans/add; sent again: unfollows) show in /user/follow and the followed user's /user/fans
// (on a user's page: /doctor/follow, /doctor/fans of the id asked for), favourites (/topic/favorite/add; sent
// again: taken back, as likes at /topic/praise/add) in /user/favorite/list. Published posts
// (/topic/<kind>/publish, with the writer's name and head, open to
// comments, shared as their page /topic/page/<id>; taken out by /topic/delete) are everyone's feed, newest first
// (/recommend/index, /topic/list, search, ...; /topic/notice: of the users followed; /friend/topics/<id>:
// that user's; /recommend/famous: the doctors'), named by their writer's profile when read (as comments are),
// with their likes, comments and favourites counted (and whether the reader liked or favourited them) and the
// fetches of their page (/topic/content) as readCount; a card given (/card/give) moves to the friend's /card;
// a reply to a comment (/comment/add with its commentid) is kept under it
// (/topic/comment/second; one comment: /topic/comment/detail); comment lists page by time (t) and count each
// comment's likes (/comment/praise/add; sent again: taken back) and whether the reader liked it. A daily
// sign-in (/credit/signCredit) gives credits and counts the run of days; a WeChat or Alipay code
// binds that withdrawal platform (/profit/withdrawals/platform_list).
// Account and item ids are UUIDs, as the app reads them. A check reads the server's assess items
// (/testing/assessItems); its record (protobuf, /testing/upload) goes into /report/qlz/list (newest first, a page of
// those before the time asked for; mine=1: the account's own), and its report page (/report/?rid=) shows it. /oss/token hands out an upload token of the Qiniu cloud
// stand-in (QiniuStub), which answers on this same server; a post's images (uploaded keys) are kept as
// the addresses it serves them at, the first being the post's cover; /oss/token/create hands out one per
// file with its key and address. The tongue analysis (/wz/..., a remote AI service) is not made, only
// stood in: an uploaded image is valid, a task for it is created and, when its status is asked, done
// with a record (WzTaskRecord, WzRecord: no scores; its patient's name) in /wz/record/list (newest first, a page of those
// before the cursor asked for; patientId: a patient's; the newest: /wz/record/latest, none without) and a report page showing it.
// Devices: the server knows the devices the maker registered (addDevice: address and name); /device/bind
// binds one to the account (its autoConn 1), /device/load answers it with the autoConn /device/autoConn keeps (none: null), and /testing/authenticate lets a bound
// device check, while any other asks for the check's fee (paymentData with its refund time, unpaid). /patient/info/
// is the account's own patient record (/patient/info?patientId=: the one asked for, its own or one it added, family
// too; /patient/info/<id> likewise, else another account's own or patient, as a doctor reads a consultation's),
// a family member (/patient/family/submit, with one of the roles /patient/family/roles serves, and the
// code sent to its phone if one is given) a patient of its own
// listed in /patient/family/data (and, as a user of kind 1 named by its role, in /patient/list?uaType=-1; /patient/list keeps those whose name or phone holds the search given, and with days=-N those last checked (lastused, the time
// of their latest /testing/upload), else added (created, the time of their /patient/submit or /patient/family/submit; not in
// /patient/info/<id>, whose reader takes it as a date), in the last N days, days=N those longer ago); an edit (/patient/now/family/roleinfo, /patient/insurance/roleinfo) changes the record
// of its childId; /patient/phone/check counts the accounts and patients with a phone, /testing/patients/phone lists the
// account's patients and family with the phone (key; its code sent to it, code; without created; each with authResult 1, the code checked, so any can be picked), /patient/records
// a patient's check records, newest first. /user/retestlist lists (paged) the persons the account checked today (its
// own record, family, patients), newest first, each with its latest check record (time, rid, scores in tenths) and
// the person's fields; /user/retestcount counts them. A self-test (/testing/tizhi)
// goes into the account's history, shown by the page /health/test/list names (history_url); that list names
// the self-test kinds (SELF_TESTS), each with its page of the account's results and its last test time.
// A certification request (/user/jobauth/add) is the account's /user/jobauth/latest, under review (status 0),
// till /user/jobauth/cancel withdraws it; its papers' uploaded keys (jobFiles, other) are kept as their addresses.
package com.lanrazo.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lanrazo.stub.qiniu.QiniuStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendStub {

    /** The paths the services call and the form of data each reads (from the services' code). */
    static final String[] KINDS = {
            "/webview/menu list", "/3rd_account/bind/alipay any", "/3rd_account/bind/alipay/auth_info object",
            "/3rd_account/bind/wechat any", "/adept/search object", "/advert/index list",
            "/arch/tag/medical_history object", "/arch/tag/medicine_list object",
            "/card/category/left object", "/card/category/list list", "/card/category/receive any",
            "/card/coupons/list list", "/card/getCard list", "/card/give any", "/card/list list",
            "/card/list/assess list", "/card/list/service_card list", "/card/service_card object",
            "/card/service_card/count object", "/card/use any", "/cart/add string",
            "/chat/open object", "/code/phone/ string", "/code/phone/validate object",
            "/comment/add object", "/comment/delete string", "/comment/praise/add string",
            "/common/language/addOne any", "/common/language/delete/ any",
            "/common/language/list list", "/common/language/my list",
            "/common/language/search list", "/common/language/update any", "/confirm object",
            "/credit/detail list", "/credit/reduce object", "/credit/signCredit object",
            "/credit/total object", "/department/list list", "/device/autoConn any",
            "/device/bind any", "/device/fund/popup object", "/device/info object",
            "/device/load object", "/device/unbind any", "/device/wifi/get_all list",
            "/doctor/home/ object", "/doctor/homepage object", "/doctor/list list",
            "/doctor/process/archive/detail object", "/doctor/process/disease/patient list",
            "/doctor/process/disease/patient/archives list",
            "/doctor/process/doctorSelf/prescription object",
            "/doctor/process/feedback/question string",
            "/doctor/process/feedback/question/list object", "/doctor/process/feedback/sendMsg any",
            "/doctor/process/patient/add any", "/doctor/process/patient/feedback/list list",
            "/doctor/process/plan any", "/doctor/process/prescription/delete any",
            "/doctor/process/prescription/list list", "/doctor/process/prescription/save any",
            "/doctor/process/question/final list", "/doctor/process/stop any",
            "/doctor/profile object", "/doctorwork/data object", "/doctorwork/update/consult any",
            "/doctorwork/update/consultprice any", "/doctorwork/update/department any",
            "/doctorwork/update/honors any", "/doctorwork/update/hospital any",
            "/doctorwork/update/intro any", "/doctorwork/update/skill any",
            "/doctorwork/update/title any", "/enterprise/agency list",
            "/enterprise/load/code object", "/fans/add string", "/follow/timeline list",
            "/friend/addrbook list", "/friend/blacklist list", "/friend/blacklist/add any",
            "/friend/blacklist/remove any", "/friend/delete/ any", "/friend/invite/add object",
            "/friend/invite/agree any", "/friend/invite/delete/ any", "/friend/invite/ignore/ any",
            "/friend/invite/list list", "/friend/invite/msg list", "/friend/invite/reject/ any",
            "/friend/invite/reply string", "/friend/join/us any", "/friend/list object",
            "/friend/nickname string", "/friend/search list", "/friend/simpleinfo/ object",
            "/friend/topics/ list", "/group/add/qrcode object", "/group/create object",
            "/group/detail/ object", "/group/dismiss string", "/group/join object",
            "/group/kickout string", "/group/list list", "/group/members/ list",
            "/group/qrcode/ object", "/group/quit string", "/group/rename any",
            "/group/user/rename any", "/health/test/history list", "/health/test/list object",
            "/hospital/detail object", "/hospital/list list", "/hospital/search list",
            "/hotkey/cpd list", "/info/productUrl object", "/insurancerwork/company/list list",
            "/insurancerwork/data object", "/insurancerwork/update/company any",
            "/insurancerwork/update/institution any", "/insurancerwork/update/jobsn any",
            "/insurancerwork/update/openinfo any", "/insurancerwork/update/org any",
            "/insurancerwork/update/wechat any", "/login/ object", "/login/enterprise object",
            "/login/pswd/forget string", "/login/pswd/reset string", "/login/status object",
            "/msg/comment list", "/msg/qlz list", "/msg/question list",
            "/order/inviteQrcode object", "/order/list list", "/order/update object",
            "/oss/token object", "/oss/token/create object", "/package/credit/detail object",
            "/package/credit/list list", "/package/device/info object", "/package/pay/status object",
            "/package/payDevice object", "/package/pay/success bool",
            "/package/payCard object", "/patient/authenticate/ object", "/patient/client/list list",
            "/patient/family/data object", "/patient/family/delete/ any",
            "/patient/family/member any", "/patient/family/roles list",
            "/patient/family/submit object", "/patient/info object", "/patient/info/ object",
            "/patient/insurance/roleinfo any", "/patient/list list",
            "/patient/now/family/roleinfo any", "/patient/offline/finish any",
            "/patient/offline/order object", "/patient/offline/post/image object",
            "/patient/offline/post/lbs object", "/patient/offline/post/shortvideo object",
            "/patient/offline/post/text object", "/patient/offline/post/voice object",
            "/patient/offline/status object", "/patient/online/archive/history list",
            "/patient/online/case/desc any", "/patient/online/doctor/consult/status object",
            "/patient/online/doctor/plan list", "/patient/online/prescription/toPatient list",
            "/patient/online/qlz/report list", "/patient/online/search/city/list list",
            "/patient/online/search/doctor list", "/patient/online/search/goodAt/list object",
            "/patient/online/selfDesc object", "/patient/phone/check object",
            "/patient/records list", "/patient/records/multiple list", "/product/ object",
            "/product/comments list", "/profit/history object", "/profit/overview object",
            "/profit/withdrawal object", "/profit/withdrawal/validate object",
            "/profit/withdrawals/platform_list object", "/qrcode/determine object",
            "/recommend/doctors list", "/recommend/famous list", "/recommend/health/community list",
            "/recommend/health/tips list", "/recommend/index list", "/recommend/live any",
            "/recommend/topic/search list", "/refresh_auth_token object",
            "/report/push2wechat string", "/report/shareMenu list", "/reservation/buy object",
            "/reservation/comment object", "/reservation/consult list",
            "/reservation/consult/underway list", "/reservation/findCoupon list",
            "/reservation/finish any", "/reservation/pay/status object",
            "/reservation/post/archive object", "/reservation/post/image object",
            "/reservation/post/lbs object", "/reservation/post/medical object",
            "/reservation/post/notice object", "/reservation/post/prescription any",
            "/reservation/post/report object", "/reservation/post/shortvideo object",
            "/reservation/post/text object", "/reservation/post/voice object",
            "/reservation/reply any", "/reservation/start object", "/reservation/status object",
            "/role/funclist list", "/saleMan/discount object", "/saleMan/totalCount object",
            "/search/cpd list", "/start/page list", "/static/tab object", "/tag/friends list",
            "/testing/assess/authority object", "/testing/assessItems list",
            "/testing/authenticate object", "/testing/checkinfo object",
            "/testing/enterprise/auth object", "/testing/patients/phone list", "/testing/pay/assess object",
            "/testing/pay/assess/status object", "/testing/qrcode/test object",
            "/testing/scanqrcode object", "/testing/tizhi object", "/testing/upload object",
            "/third/check object", "/tipoff/add string", "/tipoff/template list",
            "/tongue_test/account_qrcode object", "/tongue_test/fetch_report object",
            "/tongue_test/history object", "/tongue_test/qrcode/check object",
            "/tongue_test/upload object", "/topic/comment/detail object",
            "/topic/comment/first list", "/topic/comment/praiselist list",
            "/topic/comment/second list", "/topic/content object", "/topic/delete string",
            "/topic/favorite/add string", "/topic/h5/publish object", "/topic/list list",
            "/topic/list/qa list", "/topic/list/qa/replylist list", "/topic/news/publish object",
            "/topic/notice list",
            "/topic/praise/add string", "/topic/praiselist list", "/topic/product/ list",
            "/topic/qa/publish object", "/topic/qa/reply object", "/topic/recommend list",
            "/topic/update string", "/topic/url/publish object", "/topic/video/publish object",
            "/user-feature/activate-by-invite string", "/user-feature/activate-status object",
            "/user-feature/feature/activate-by-payment object", "/user/advice/add any",
            "/user/bindphone string", "/user/cancel any", "/user/expand/switch any",
            "/user/expand/switch/list list", "/user/fans list", "/user/favorite/list object",
            "/user/follow list", "/user/getTotalCredit object", "/user/home object", "/user/homepage object",
            "/user/jobauth/add any", "/user/jobauth/cancel any", "/user/jobauth/latest object",
            "/user/jobauth/support any", "/user/perfect object", "/user/pswd string",
            "/user/pswd/update string", "/user/qrcode/card object", "/user/receiveTask any",
            "/user/retestcount number", "/user/retestlist list", "/user/saveCredit any",
            "/user/tags list", "/user/taskList list", "/user/taskPortal object",
            "/user/update string", "/user/update/avatar string", "/user/update/backdrop string",
            "/user/update/infos string", "/user/update/name any", "/user/updateInformation any",
            "/user/verify/newphone string", "/user/verify/oldphone object", "/useraddr/add object",
            "/useraddr/list list", "/useraddr/update object",
            "/wz/analysis/agency-submit-async object", "/wz/analysis/submit-async object",
            "/wz/analysis/task-status object", "/wz/image/check-valid object",
            "/wz/record/latest object",
    };

    /** The message type of each /reservation/post/... path (as the consultation screens read them). */
    private static final Map<String, String> MSG_TYPES = new HashMap<>();

    static {
        String[] pairs = {"text", "TEXT", "image", "IMAGE", "voice", "VOICE", "lbs", "LBS", "shortvideo", "SMALL_VIDEO",
                "medical", "HEALTHREPORT", "notice", "NOTICE", "archive", "CARD", "prescription", "PRESCRIPTION",
                "personCard", "PERSONCARD", "report", "REPORT"};
        for (int i = 0; i < pairs.length; i += 2) MSG_TYPES.put(pairs[i], pairs[i + 1]);
    }

    /** The friend labels the server gives every account (read at /user/tags). */
    private static final String[] TAGS = {"好友", "家人", "同事"};

    /** The me page's groups of entries (/role/funclist): a group's name, then each entry's roles (0 patient,
     *  1 doctor, 2 sales staff: the accounts it is given to), its id (the app opens an entry by it) and name. */
    private static final String[][] FUNCS = {
            {"我的服务", "012 d4dda212-b9e1-4efc-963c-8d393013d195 我的钱包", "012 c4178250-cbd9-4bf2-8c1b-f9bee8570769 我的卡包",
                    "012 d2135333-c3ab-4d7f-b478-d23c8fe477be 优惠券", "012 5767fd54-4de3-42a6-bc0a-1c3a7d6aecc5 问诊订单",
                    "012 33c1424e-92a4-4c77-9b28-974631002943 我的二维码", "012 6ed56860-5abd-4743-bbb5-eea91b4dc181 职业认证"},
            {"我的工作", "2 c8fce4fb-e12c-4611-b8db-d079a5f06954 客户管理", "1 d7e17037-20e5-46f2-a4b1-958374e51fb7 患者管理",
                    "12 e560be8f-f422-43b6-8ed3-e8842b8b72de 我的页面", "1 1db8cb48-47db-40be-a1b6-e0b9e2aa2478 直播",
                    "2 b36a7d50-2849-4aad-afe7-090633b2354e 企业版", "2 917e16e1-0d11-433b-aa8a-8cf37934f805 预约",
                    "2 qlz://open/card_server_pay 服务卡购买"},
    };

    private static final List<String> ADD = Arrays.asList("add", "addOne", "create", "save", "send", "submit", "publish", "new");
    /** A field updated at /<family>/update/<word> that the family's object names otherwise. */
    private static final Map<String, String> FIELD_NAMES = Map.of("jobsn", "jobSn", "wechat", "wxcode");
    private static final List<String> UPDATE = Arrays.asList("update", "edit", "modify", "set");
    private static final List<String> DELETE = Arrays.asList("delete", "del", "remove", "cancel");
    private static final List<String> READ = Arrays.asList("list", "my", "all", "search", "home", "info", "detail", "data",
            "profile", "load", "get", "page");

    /** Lists read at a path other than their family's: the read path, then the families it shows. */
    private static final String[][] ALIASES = {
            {"/topic/list", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"},
            {"/topic/list/qa", "/topic/qa"},
            {"/recommend/index", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"},
            {"/recommend/health/community", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"},
            {"/recommend/health/tips", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"},
            {"/recommend/famous", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"},
            {"/recommend/topic/search", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"},
            {"/topic/notice", "/topic/h5", "/topic/video", "/topic/news", "/topic/url"}, // of the users followed
    };

    /** The feed item type (ShouYeTuijian.type) of a post published at /topic/<kind>/publish; else 0, text. */
    private static final Map<String, Integer> TOPIC_TYPES = Map.of("video", 1, "h5", 3, "url", 3);

    /** A user of the backend with what the app stored for them. */
    static class Account {
        String userid, username, phone, password, realname, refreshToken;
        int usertype = 1;
        final Map<String, JsonObject> objects = new HashMap<>();
        final Map<String, JsonArray> lists = new HashMap<>();
    }

    private final Map<String, String> kinds = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>(); // by username and by phone
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // phone -> last code sent
    private final Map<String, String> randoms = new HashMap<>(); // random of a checked code -> phone
    private final Map<String, JsonObject> consults = new HashMap<>(); // consultation id -> patient and doctor
    private final Map<String, JsonArray> chats = new HashMap<>(); // consultation id -> its messages
    private final Map<String, JsonObject> prescriptions = new HashMap<>(); // prescription id -> as the patient reads it
    private final Map<String, JsonArray> inviteMsgs = new HashMap<>(); // friend request id -> its message and replies, oldest first
    private final Account guest = new Account();
    private final Random random = new Random();
    private int lastId = 1000;
    private HttpServer server;
    private QiniuStub qiniu; // the file store the app uploads to
    private final Map<String, String> reportPages = new HashMap<>(); // record id -> its report page (/report/?rid=)
    private final Map<String, String> devices = new HashMap<>(); // the devices the maker registered: address -> name

    /** Registers a device of the maker (its Bluetooth address and name), as the server knows the devices it serves. */
    public synchronized void addDevice(String name, String mac) {
        devices.put(mac, name);
    }

    private BackendStub() {
        for (String row : KINDS) {
            String[] p = row.split(" ");
            kinds.put(p[0], p[1]);
        }
        guest.userid = "";
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 picks a free one). */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.qiniu = new QiniuStub(stub.server, stub.url());
        io.rong.imlib.RongIMClient.setGroupMembers(stub::groupMembers);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last phone code "sent" to this phone, or null. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + stub.url());
    }

    /** An answer that is not errcode 0. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            byte[] raw = readAll(ex.getRequestBody());
            JsonElement body = parse(new String(raw, StandardCharsets.UTF_8));
            String page;
            synchronized (this) {
                page = path.equals("/report/") ? reportPages.get(query.get("rid"))
                        : path.startsWith("/health/test/page/") ? selfTestPage(byUserid(path.substring("/health/test/page/".length())), query.get("name"))
                        : path.startsWith("/topic/page/") ? topicPage(topic(path.substring("/topic/page/".length()), null, null)) : null;
            }
            if (page != null) { // the report page the app's web screen opens
                byte[] html = page.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, html.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(html);
                }
                return;
            }
            String token = ex.getRequestHeaders().getFirst("QLZ-Authorization");
            JsonObject answer = new JsonObject();
            synchronized (this) {
                Account account = guest;
                if (token != null && !token.isEmpty()) {
                    account = sessions.get(token);
                    if (account == null && !isLoginPath(path)) {
                        ex.getResponseHeaders().add("Authenticate-Qlzmsg", URLEncoder.encode("登录已过期，请重新登录", "UTF-8"));
                        ex.sendResponseHeaders(401, -1);
                        return;
                    }
                    if (account == null) account = guest;
                }
                try {
                    answer.add("data", path.equals("/testing/upload") ? upload(raw, account)
                            : route(ex.getRequestMethod(), path, query, body, account));
                    answer.addProperty("errcode", 0);
                    answer.addProperty("errmsg", "ok");
                } catch (Refused r) {
                    answer.addProperty("errcode", r.code);
                    answer.addProperty("errmsg", r.getMessage());
                }
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static boolean isLoginPath(String path) {
        return path.startsWith("/login") || path.startsWith("/code/phone") || path.equals("/confirm")
                || path.equals("/refresh_auth_token");
    }

    private JsonElement route(String method, String path, Map<String, String> query, JsonElement body, Account account)
            throws Refused {
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        boolean offline = path.startsWith("/patient/offline/"); // an appointment, else an online consultation
        String post = offline ? "/patient/offline/post/" : "/reservation/post/";
        String msgType = path.startsWith(post) ? MSG_TYPES.get(path.substring(post.length())) : null;
        if (path.equals("/reservation/start") || path.equals("/patient/offline/order")) {
            // a new consultation (doctor: targetId) or appointment (doctor: doctorId) of this patient
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(++lastId));
            c.addProperty("reservationId", c.get("id").getAsString());
            c.addProperty("patientId", account.userid);
            c.addProperty("doctorId", offline ? query.get("doctorId") : str(in, "targetId"));
            Account doctor = byUserid(str(c, "doctorId"));
            int consult = !offline && doctor != null ? doctorinfo(doctor).get("consult").getAsInt() : 1;
            if (consult != 1) { // a priced one (2) waits for its payment (none is made here); one turned off (0) is refused
                JsonObject answer = new JsonObject();
                answer.addProperty("status", consult == 2 ? 2 : -1);
                return answer;
            }
            c.addProperty("status", offline ? 1 : 0); // an appointment is under way at once
            c.addProperty("infoStatus", 0); // a consultation asks for the patient's description first
            c.addProperty("createTime", System.currentTimeMillis());
            c.addProperty("offline", offline);
            consults.put(c.get("id").getAsString(), c);
            if (offline) tell(str(c, "doctorId"), c, 1, null, "您有新的预约"); // the doctor's way in: 系统消息's 立即回复
            return c;
        }
        if (path.equals("/patient/offline/reservation/status")) return consults.get(query.get("reservationId")); // an appointment, as opened
        if ((path.equals("/reservation/finish") || path.equals("/patient/offline/finish")) && consults.containsKey(str(in, "reservationId"))) {
            // done (an appointment: status 2); both sides are told (an app notice, bizType 3) as its messages are sent
            JsonObject c = consults.get(str(in, "reservationId"));
            c.addProperty("status", offline ? 2 : 3);
            for (String side : new String[]{"patientId", "doctorId"}) tell(str(c, side), c, 3, null, null);
            return new JsonPrimitive("");
        }
        String rated = query.containsKey("id") ? query.get("id") : str(in, "reservationId");
        if (path.equals("/reservation/comment") && consults.containsKey(rated)) {
            // a consultation's rating: given (comment, score) or asked, with its status and whether it is rated (state 1)
            JsonObject c = consults.get(rated), o = new JsonObject();
            if (in.has("score")) {
                c.add("comment", in.get("comment"));
                c.add("score", in.get("score"));
                c.addProperty("state", 1);
                c.addProperty("commentTime", System.currentTimeMillis());
            }
            for (String k : new String[]{"id", "status", "state", "comment", "score", "commentTime"}) if (c.has(k)) o.add(k, c.get(k));
            return o;
        }
        if (path.equals("/patient/offline/status")) { // this patient's latest appointment with the doctor
            JsonObject last = new JsonObject();
            for (JsonObject c : consults.values()) {
                if (c.has("status") && c.get("status").getAsInt() == 1 && account.userid.equals(str(c, "patientId"))
                        && String.valueOf(query.get("doctorId")).equals(str(c, "doctorId"))
                        && c.get("createTime").getAsLong() >= (last.has("createTime") ? last.get("createTime").getAsLong() : 0)) last = c;
            }
            return last;
        }
        if (path.equals("/patient/online/case/desc")) { // also into the archive history (病历), images as the card reads them (a JSON string)
            JsonObject a = in.deepCopy();
            for (Map.Entry<String, JsonElement> s : a.entrySet())
                if (s.getValue().isJsonObject())
                    for (Map.Entry<String, JsonElement> f : s.getValue().getAsJsonObject().entrySet())
                        if (f.getValue().isJsonArray()) f.setValue(new JsonPrimitive(f.getValue().toString()));
            a.add("sympose", a.get("symptom")); // as the list reads it
            a.addProperty("createTime", System.currentTimeMillis());
            account.lists.computeIfAbsent("/patient/online/archive/history", k -> new JsonArray()).add(a);
        }
        if (msgType != null) { // a consultation message, kept with its consultation for both sides and pushed to the other
            JsonObject c = consults.get(String.valueOf(query.get("reservationId")));
            JsonObject o = new JsonObject();
            JsonArray ids = new JsonArray();
            for (JsonElement content : contents(msgType, in, body, account)) {
                JsonObject m = new JsonObject();
                if (c != null) m.addProperty("toUserid", account.userid.equals(str(c, "patientId")) ? str(c, "doctorId") : str(c, "patientId"));
                m.addProperty("id", String.valueOf(++lastId));
                m.addProperty("msgType", msgType);
                m.addProperty("fromUserid", account.userid);
                m.addProperty("createTime", System.currentTimeMillis());
                m.addProperty("content", content.toString());
                chats.computeIfAbsent(String.valueOf(query.get("reservationId")), k -> new JsonArray()).add(m);
                if (c != null) push(c, m);
                o.addProperty("msgid", m.get("id").getAsString());
                ids.add(m.get("id"));
            }
            o.add("msgids", ids);
            return o;
        }
        if (path.equals("/reservation/message") || path.equals("/patient/offline/message")) { // a page of its messages before time, newest first
            JsonArray all = chats.getOrDefault(String.valueOf(query.get("reservationId")), new JsonArray()), out = new JsonArray();
            long before = query.containsKey("time") ? Long.parseLong(query.get("time")) : Long.MAX_VALUE;
            for (int i = all.size() - 1; i >= 0 && out.size() < intOf(query.get("pageSize"), 20); i--) {
                if (all.get(i).getAsJsonObject().get("createTime").getAsLong() < before) out.add(all.get(i));
            }
            return out;
        }
        if (path.endsWith("/reservation/history") || path.endsWith("/reservation/history/user")) {
            // the consultations (/patient/offline/: appointments) of this account with the other side, newest first
            String other = query.containsKey("userid") ? query.get("userid") : query.get("id");
            long before = query.containsKey("time") ? Long.parseLong(query.get("time")) : Long.MAX_VALUE;
            List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonObject c : consults.values()) {
                List<String> sides = Arrays.asList(str(c, "patientId"), str(c, "doctorId"));
                if (c.get("offline").getAsBoolean() == offline && sides.contains(account.userid) && sides.contains(other)
                        && c.get("createTime").getAsLong() < before) found.add(c);
            }
            found.sort(java.util.Comparator.comparingLong(c -> -c.get("createTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject c : found.subList(0, Math.min(found.size(), intOf(query.get("pageSize"), 20)))) {
                JsonObject r = new JsonObject(); // as the history lists read one (ModeChatWenzhengJilu): desc is its first text
                r.addProperty("reservationId", str(c, "id"));
                r.addProperty("time", c.get("createTime").getAsLong());
                for (JsonElement e : chats.getOrDefault(str(c, "id"), new JsonArray())) {
                    JsonElement t = "TEXT".equals(str(e.getAsJsonObject(), "msgType")) ? parse(str(e.getAsJsonObject(), "content")) : null;
                    if (t != null && t.isJsonObject() && !r.has("desc")) r.addProperty("desc", str(t.getAsJsonObject(), "content"));
                }
                out.add(r);
            }
            return out;
        }
        if (path.equals("/reservation/list") || path.equals("/reservation/talk/list")) {
            // the account's consultations as its orders (a doctor's: talk/list), newest first, with the other side's name and head
            boolean doctor = path.startsWith("/reservation/talk/");
            long before = query.containsKey("time") ? Long.parseLong(query.get("time")) : Long.MAX_VALUE;
            List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonObject c : consults.values()) {
                if (!c.get("offline").getAsBoolean() && account.userid.equals(str(c, doctor ? "doctorId" : "patientId"))
                        && c.get("createTime").getAsLong() < before) found.add(c);
            }
            found.sort(java.util.Comparator.comparingLong(c -> -c.get("createTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject c : found.subList(0, Math.min(found.size(), intOf(query.get("pageSize"), 20)))) {
                JsonObject o = c.deepCopy();
                Account other = byUserid(str(c, doctor ? "patientId" : "doctorId"));
                if (other != null) merge(o, person(other, null));
                JsonObject u = other != null ? other.objects.get("/user") : null;
                for (String k : new String[]{"realname", "avatar"}) if (u != null && u.has(k)) o.add(k, u.get(k));
                o.addProperty("startTime", c.get("createTime").getAsLong());
                out.add(o);
            }
            return out;
        }
        if (path.startsWith("/code/phone/validate")) {
            String phone = query.get("phone");
            if (phone == null || !String.valueOf(query.get("code")).equals(codes.get(phone)))
                throw new Refused(1, "验证码错误");
            String r = UUID.randomUUID().toString();
            randoms.put(r, phone);
            JsonObject o = new JsonObject();
            o.addProperty("random", r);
            return o;
        }
        if (path.startsWith("/code/phone/")) {
            return new JsonPrimitive(sendCode(path.substring("/code/phone/".length())));
        }
        if (path.startsWith("/friend/topics/")) { // a user's posts, newest first, 20 before the time t
            JsonArray out = new JsonArray();
            long before = query.containsKey("t") ? Long.parseLong(query.get("t")) : Long.MAX_VALUE;
            for (JsonElement e : everyone(Arrays.copyOfRange(ALIASES[0], 1, ALIASES[0].length))) {
                JsonObject t = e.getAsJsonObject();
                if (path.equals("/friend/topics/" + str(t, "userid")) && t.get("time").getAsLong() < before && out.size() < 20) out.add(counted(t, account));
            }
            return out;
        }
        if (path.startsWith("/friend/simpleinfo/")) { // an account as the chat screens read it: name, head, friend and its labels
            Account a = byUserid(path.substring("/friend/simpleinfo/".length()));
            if (a == null) throw new Refused(1, "用户不存在");
            JsonObject o = person(a, null), f = null, u = a.objects.get("/user");
            if (u != null && u.has("avatar")) o.add("avatar", u.get("avatar"));
            for (JsonElement e : account.lists.getOrDefault("/friend", new JsonArray()))
                if (a.userid.equals(str(e.getAsJsonObject(), "userid"))) f = e.getAsJsonObject();
            o.addProperty("me", a == account);
            o.addProperty("friend", f != null);
            JsonArray labels = new JsonArray();
            for (int i = 0; f != null && i < TAGS.length; i++) {
                if (!f.has("tags") || !f.getAsJsonArray("tags").contains(new JsonPrimitive("t" + (i + 1)))) continue;
                JsonObject t = new JsonObject();
                t.addProperty("tagId", "t" + (i + 1));
                t.addProperty("tagName", TAGS[i]);
                labels.add(t);
            }
            if (f != null && f.has("nickname")) o.add("nickname", f.get("nickname"));
            o.add("friendTags", labels);
            return o;
        }
        if (path.startsWith("/group/detail/") || path.startsWith("/group/members/") || path.startsWith("/group/qrcode/")) {
            JsonObject g = null;
            for (JsonElement e : everyone("/group"))
                if (path.endsWith("/" + str(e.getAsJsonObject(), "id"))) g = e.getAsJsonObject();
            if (g == null) throw new Refused(1, "该群不存在");
            if (path.startsWith("/group/detail/")) return group(g, account);
            JsonObject o = new JsonObject();
            if (path.startsWith("/group/qrcode/")) { // the group's link, valid for a week
                o.addProperty("content", url() + "/group/card?groupid=" + str(g, "id"));
                o.addProperty("expireAt", java.time.LocalDate.now().plusDays(7).toString());
                return o;
            }
            JsonArray out = new JsonArray(); // the members it was created with, the creator first
            for (String id : members(g)) {
                Account a = byUserid(id);
                if (a != null) out.add(person(a, null));
                else {
                    JsonObject m = new JsonObject();
                    m.addProperty("userid", id);
                    out.add(m);
                }
            }
            return out;
        }
        if (path.matches("/patient/info/.+")) { // a patient by id: the account's own or one of its patients, else another account's (a doctor reads its consultation's)
            String id = path.substring("/patient/info/".length());
            List<Account> all = new java.util.ArrayList<>(accounts.values());
            all.add(0, account);
            for (Account a : all) {
                JsonObject o = held(method, query, body, a, id);
                if (o != null && id.equals(a.userid)) o.addProperty("me", a == account);
                if (o != null) return undated(o);
            }
            throw new Refused(1, "用户不存在");
        }
        switch (path) {
            case "/group/list": { // the groups the account created or was put in
                JsonArray out = new JsonArray();
                for (JsonElement e : everyone("/group"))
                    if (members(e.getAsJsonObject()).contains(account.userid)) out.add(group(e.getAsJsonObject(), account));
                return out;
            }
            case "/login/pswd/forget":
                if (!accounts.containsKey(query.get("phone"))) throw new Refused(1, "该手机号未注册");
                return new JsonPrimitive(sendCode(query.get("phone")));
            case "/login/pswd/reset": {
                String phone = str(in, "phone");
                if (!codeMatches(phone, str(in, "rcode"))) throw new Refused(1, "验证码错误");
                Account a = accounts.get(phone);
                if (a == null) throw new Refused(1, "该手机号未注册");
                a.password = str(in, "pswd");
                return new JsonPrimitive("");
            }
            case "/login":
            case "/login/":
                return login(in);
            case "/login/enterprise": {
                String username = str(in, "username");
                if (username == null || username.isEmpty() || str(in, "password") == null)
                    throw new Refused(1, "请输入账号和密码");
                if (accounts.containsKey(username)) throw new Refused(1, "该账号已注册");
                Account a = register(username, str(in, "password"));
                a.realname = str(in, "realname");
                return session(a, true);
            }
            case "/confirm": {
                Account a = accounts.get(str(in, "name"));
                if (a == null) throw new Refused(1, "账号不存在");
                return session(a, false);
            }
            case "/refresh_auth_token": {
                for (Account a : accounts.values()) {
                    if (a.refreshToken != null && a.refreshToken.equals(str(in, "refreshToken"))) {
                        JsonObject o = new JsonObject();
                        o.add("loginResponse", session(a, false));
                        o.addProperty("created", 1);
                        return o;
                    }
                }
                throw new Refused(401, "登录已过期，请重新登录");
            }
            case "/login/status": {
                JsonObject o = new JsonObject();
                o.addProperty("status", account != guest);
                return o;
            }
            case "/user/pswd/update":
                if (account == guest || !String.valueOf(account.password).equals(str(in, "oldpswd")))
                    throw new Refused(1, "原密码错误");
                account.password = str(in, "pswd");
                return new JsonPrimitive("");
            case "/user/pswd": // a new password with a code sent to the account's phone
                if (account == guest || !codeMatches(account.phone, str(in, "code"))) throw new Refused(1, "验证码错误");
                account.password = str(in, "pswd");
                return new JsonPrimitive("");
            case "/user/bindphone":
            case "/user/verify/newphone": {
                String phone = str(in, "phone");
                if (account == guest || !codeMatches(phone, str(in, "code"))) throw new Refused(1, "验证码错误");
                if (accounts.containsKey(phone)) throw new Refused(1, "该手机号已注册");
                accounts.remove(account.phone);
                account.phone = phone;
                accounts.put(phone, account);
                return new JsonPrimitive("");
            }
            case "/oss/token":
                return qiniu.upToken();
            case "/oss/token/create": { // per file: a token, the key it goes under (keyPrefix) and its address
                JsonArray list = new JsonArray();
                for (JsonElement file : in.has("files") ? in.getAsJsonArray("files") : new JsonArray()) {
                    JsonObject t = qiniu.upToken();
                    t.addProperty("keyPrefix", String.valueOf(str(in, "fileType")).toLowerCase(java.util.Locale.ROOT) + "/"
                            + UUID.randomUUID() + "." + str(file.getAsJsonObject(), "extName"));
                    t.addProperty("url", qiniu.fileUrl(str(t, "keyPrefix")));
                    list.add(t);
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                return o;
            }
            case "/wz/image/check-valid": { // no analysis (a remote AI service): an uploaded image is valid
                JsonObject o = new JsonObject();
                boolean uploaded = qiniu.has(str(in, "imageUrl"));
                o.addProperty("valid", uploaded);
                o.addProperty("message", uploaded ? "" : "图片未上传");
                return o;
            }
            case "/wz/analysis/submit-async":
            case "/wz/analysis/agency-submit-async": { // a task for an uploaded image, pending until asked for
                if (!qiniu.has(str(in, "imageUrl"))) throw new Refused(1, "图片未上传");
                JsonObject task = in.deepCopy();
                task.addProperty("taskId", UUID.randomUUID().toString());
                task.addProperty("status", "PENDING");
                account.lists.computeIfAbsent("/wz/analysis", k -> new JsonArray()).add(task);
                return task;
            }
            case "/wz/analysis/task-status": // asked for, the task is done: a record (/wz/record/list) and its page
                for (JsonElement e : account.lists.getOrDefault("/wz/analysis", new JsonArray())) {
                    JsonObject task = e.getAsJsonObject();
                    if (!String.valueOf(query.get("taskId")).equals(str(task, "taskId"))) continue;
                    if ("PENDING".equals(str(task, "status"))) {
                        JsonObject record = new JsonObject();
                        record.addProperty("id", UUID.randomUUID().toString());
                        record.addProperty("url", url() + "/report/?rid=" + str(record, "id"));
                        record.add("patientId", task.get("patientId"));
                        if (account.userid.equals(str(task, "patientId"))) record.add("patientRealName", person(account, null).get("realname"));
                        for (JsonObject p : patients(account)) // the patient it was made for, as last sent
                            if (String.valueOf(str(task, "patientId")).equals(str(p, "patientid"))) record.add("patientRealName", p.get("realname"));
                        record.addProperty("createTime", System.currentTimeMillis());
                        account.lists.computeIfAbsent("/wz/record", k -> new JsonArray()).add(record);
                        reportPages.put(str(record, "id"), "<html><head><meta charset=\"utf-8\"><title>望诊报告</title></head><body><img src=\""
                                + escape(str(task, "imageUrl")).replace("\"", "&quot;") + "\"></body></html>");
                        task.addProperty("status", "SUCCESS");
                        task.add("url", record.get("url"));
                    }
                    return task;
                }
                throw new Refused(1, "任务不存在");
            case "/wz/record/latest": { // the newest tongue record (/wz/record/list), or none
                JsonArray records = account.lists.getOrDefault("/wz/record", new JsonArray());
                return records.size() == 0 ? JsonNull.INSTANCE : records.get(records.size() - 1);
            }
            case "/user/cancel":
                accounts.values().removeIf(a -> a == account);
                sessions.values().removeIf(a -> a == account);
                return JsonNull.INSTANCE;
            case "/user/jobauth/add": { // a certification request, served back at /user/jobauth/latest under review (status 0)
                in.addProperty("status", 0);
                for (JsonElement f : in.get("jobFiles") instanceof JsonArray ? in.getAsJsonArray("jobFiles") : new JsonArray()) // its papers' uploaded keys, as their addresses
                    if (qiniu.has(qiniu.fileUrl(String.valueOf(str(f.getAsJsonObject(), "value"))))) f.getAsJsonObject().addProperty("value", qiniu.fileUrl(str(f.getAsJsonObject(), "value")));
                JsonArray other = in.get("other") instanceof JsonArray ? in.getAsJsonArray("other") : new JsonArray();
                for (int i = 0; i < other.size(); i++)
                    if (qiniu.has(qiniu.fileUrl(other.get(i).getAsString()))) other.set(i, new JsonPrimitive(qiniu.fileUrl(other.get(i).getAsString())));
                object(account, "/user/jobauth/latest").add("latest", in.deepCopy());
                return store(method, path, query, body, in, account);
            }
            case "/user/jobauth/cancel": // withdrawn: no latest
                account.objects.remove("/user/jobauth/latest");
                return JsonNull.INSTANCE;
            case "/user/home": {
                if (account == guest) throw new Refused(1, "请先登录"); // no profile without a session
                JsonObject o = new JsonObject();
                o.addProperty("name", account.username);
                o.addProperty("userid", account.userid);
                o.addProperty("realname", account.realname);
                o.addProperty("phone", account.phone);
                o.addProperty("phoneVerified", account.phone != null); // a phone is only kept once its code was checked
                o.addProperty("usertype", account.usertype);
                merge(o, account.objects.get("/user"));
                int[] n = counts(account);
                o.addProperty("fans", n[0]);
                o.addProperty("follow", n[1]);
                o.addProperty("favorite", n[2]);
                o.addProperty("article", n[3]);
                return o;
            }
            case "/user/update/name": { // the account's new name, which it logs in with from now on
                String name = str(in, "name");
                if (account == guest || name == null || name.isEmpty()) throw new Refused(1, "请输入账号");
                if (accounts.containsKey(name) && accounts.get(name) != account) throw new Refused(1, "该账号已存在");
                if (!account.username.equals(account.phone)) accounts.remove(account.username); // the phone still logs in
                account.username = name;
                accounts.put(name, account);
                return JsonNull.INSTANCE;
            }
            case "/user/update/avatar": // the upload's address (url) is the avatar, not its bare key
                object(account, "/user").addProperty("avatar", str(in, "url"));
                return new JsonPrimitive("");
            case "/role/funclist": { // the me page's groups of the account's role, each entry opened by its id (type 0)
                JsonElement role = account.objects.getOrDefault("/user", new JsonObject()).get("role");
                String roleId = role == null || role.isJsonNull() || !role.getAsString().matches("[12]") ? "0" : role.getAsString();
                JsonArray out = new JsonArray();
                for (int i = 0; i < FUNCS.length; i++) {
                    JsonObject group = new JsonObject();
                    group.addProperty("name", FUNCS[i][0]);
                    group.addProperty("seq", i);
                    JsonArray funcs = new JsonArray();
                    for (int j = 1; j < FUNCS[i].length; j++) {
                        if (!FUNCS[i][j].split(" ")[0].contains(roleId)) continue;
                        JsonObject f = new JsonObject();
                        f.addProperty("id", FUNCS[i][j].split(" ")[1]);
                        f.addProperty("name", FUNCS[i][j].split(" ")[2]);
                        f.addProperty("icon", "");
                        f.addProperty("type", 0);
                        funcs.add(f);
                    }
                    group.add("funcs", funcs);
                    if (funcs.size() > 0) out.add(group);
                }
                return out;
            }
            case "/profit/withdrawal/validate": { // the tax on the amount asked, as on labour income, and what is paid out
                double money;
                try {
                    money = Double.parseDouble(String.valueOf(query.get("money")));
                } catch (NumberFormatException e) {
                    throw new Refused(1, "提现金额有误");
                }
                double tax = money <= 800 ? 0 : money <= 4000 ? (money - 800) * 0.2 : money * 0.8 * 0.2;
                JsonObject o = new JsonObject();
                o.addProperty("money", String.format(java.util.Locale.ROOT, "%.2f", money));
                o.addProperty("tax", String.format(java.util.Locale.ROOT, "%.2f", tax));
                o.addProperty("transfer", String.format(java.util.Locale.ROOT, "%.2f", money - tax));
                return o;
            }
            case "/topic/delete": // the writer's own post, under whichever kind it was published
                for (String f : Arrays.copyOfRange(ALIASES[0], 1, ALIASES[0].length))
                    account.lists.getOrDefault(f, new JsonArray()).asList().removeIf(t -> String.valueOf(str(t.getAsJsonObject(), "topicId")).equals(str(in, "topicid")));
                return new JsonPrimitive("");
            case "/topic/content": { // the post page reads bizcode and the topic
                for (JsonElement e : everyone(Arrays.copyOfRange(ALIASES[0], 1, ALIASES[0].length))) { // a read, counted on the post
                    JsonObject t = e.getAsJsonObject();
                    if (String.valueOf(query.get("topicid")).equals(str(t, "id")))
                        t.addProperty("readCount", (t.has("readCount") ? t.get("readCount").getAsInt() : 0) + 1);
                }
                JsonObject o = new JsonObject(), topic = topic(query.get("topicid"), null, account);
                o.addProperty("bizcode", topic != null ? "SUCCESS" : "FAIL");
                if (topic != null) o.add("topic", topic);
                else o.addProperty("bizmsg", "该内容不存在");
                return o;
            }
            case "/order/update": // the order lists read the address sent as address under orderAddress, and when it changed
                if (in.has("address")) in.add("orderAddress", in.remove("address"));
                in.addProperty("updateTime", System.currentTimeMillis());
                return store(method, path, query, body, in, account);
            case "/comment/add": // a reply (commentid: the comment it answers) gets its own id under the top comment
                for (JsonElement e : everyone("/comment")) {
                    JsonObject to = e.getAsJsonObject();
                    if (String.valueOf(str(to, "commentid")).equals(str(in, "commentid")))
                        in.addProperty("parentId", to.has("parentId") ? str(to, "parentId") : str(to, "commentid"));
                }
                in.remove("commentid");
                in.addProperty("createTime", System.currentTimeMillis()); // as the lists read it: shown (status 1), by its writer
                in.addProperty("status", 1);
                in.add("realname", person(account, null).get("realname")); // renamed as read (written)
                return store(method, path, query, body, in, account);
            case "/topic/comment/first": // a topic's top comments, each with its count of replies
            case "/topic/comment/second": // or a comment's replies: newest first, a page (pageSize) before the time t
            case "/topic/comment/detail": { // or the comment itself
                JsonArray all = everyone("/comment"), out = new JsonArray();
                long before = query.containsKey("t") ? Long.parseLong(query.get("t")) : Long.MAX_VALUE;
                for (JsonElement e : all) {
                    JsonObject c = written(e.getAsJsonObject());
                    boolean first = path.endsWith("first");
                    if ((path.endsWith("detail") ? !String.valueOf(str(c, "commentid")).equals(query.get("commentid"))
                            : first ? c.has("parentId") || !String.valueOf(str(c, "topicid")).equals(query.get("topicid"))
                            : !String.valueOf(str(c, "parentId")).equals(query.get("commentid")))
                            || c.get("createTime").getAsLong() >= before || out.size() == intOf(query.get("pageSize"), 20)) continue;
                    int replies = 0, likes = 0;
                    for (JsonElement r : all) if (str(c, "commentid").equals(str(r.getAsJsonObject(), "parentId"))) replies++;
                    for (Account a : new java.util.HashSet<>(accounts.values())) if (marked(a, "/comment/praise", str(c, "commentid"))) likes++;
                    c.addProperty("commentCount", replies);
                    c.addProperty("praiseCount", likes); // its likes (/comment/praise/add), and whether the reader liked it
                    c.addProperty("praised", marked(account, "/comment/praise", str(c, "commentid")));
                    out.add(c);
                }
                if (path.endsWith("detail") && out.size() == 0) throw new Refused(1, "该评论不存在");
                return path.endsWith("detail") ? out.get(0) : out;
            }
            case "/topic/qa/reply": { // the user's answer to the question, or null: none yet
                JsonObject o = topic(query.get("qid"), account, account);
                return o != null ? o : JsonNull.INSTANCE;
            }
            case "/friend/search": { // users found by phone, account name or id
                JsonArray out = new JsonArray();
                for (Account a : new java.util.HashSet<>(accounts.values())) {
                    if (Arrays.asList(a.phone, a.username, a.userid).contains(query.get("key"))) out.add(person(a, null));
                }
                return out;
            }
            case "/friend/invite/add": { // the request is kept by both sides: sent (type 0, with the asker's remark and labels) and received (type 1)
                Account to = byUserid(str(in, "friendid"));
                if (to == null) throw new Refused(1, "用户不存在");
                String id = String.valueOf(++lastId);
                for (int type = 0; type < 2; type++) {
                    JsonObject inv = type == 0 ? person(to, str(in, "nickname")) : person(account, null);
                    if (type == 0) inv.add("tags", in.has("tags") ? in.get("tags") : new JsonArray());
                    inv.addProperty("inviteid", id);
                    inv.addProperty("message", str(in, "message"));
                    inv.addProperty("type", type);
                    inv.addProperty("state", 0);
                    inv.addProperty("time", System.currentTimeMillis());
                    (type == 0 ? account : to).lists.computeIfAbsent("/friend/invite", k -> new JsonArray()).add(inv);
                }
                notice(to.userid, io.rong.message.ContactNotificationMessage.obtain("Request", account.userid, to.userid, str(in, "message")));
                inviteMsgs.put(id, new JsonArray());
                if (in.has("message")) inviteMsgs.get(id).add(inviteMsg(account, in));
                JsonObject o = new JsonObject();
                o.addProperty("inviteid", id);
                return o;
            }
            case "/friend/invite/reply": { // a reply is kept under the request, for both sides to read
                JsonArray msgs = inviteMsgs.get(str(in, "inviteid"));
                if (msgs == null) throw new Refused(1, "申请不存在");
                msgs.add(inviteMsg(account, in));
                return new JsonPrimitive("");
            }
            case "/friend/invite/msg": { // the request's message and replies, each marked whether the caller wrote it
                JsonArray out = new JsonArray();
                for (JsonElement e : inviteMsgs.getOrDefault(query.get("inviteid"), new JsonArray())) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("me", account.userid.equals(str(m, "userid")));
                    out.add(m);
                }
                return out;
            }
            case "/friend/invite/agree": { // both sides' request is marked added and each lists the other, as each named and labelled them
                Account from = null;
                JsonObject sent = new JsonObject();
                for (Account a : accountsAndGuest()) {
                    for (JsonElement e : a.lists.getOrDefault("/friend/invite", new JsonArray())) {
                        JsonObject inv = e.getAsJsonObject();
                        if (!String.valueOf(str(in, "inviteid")).equals(str(inv, "inviteid"))) continue;
                        inv.addProperty("state", 1);
                        if (a == account) from = byUserid(str(inv, "userid"));
                        else sent = inv;
                    }
                }
                if (from == null) throw new Refused(1, "申请不存在");
                JsonObject friend = person(from, str(in, "nickname"));
                friend.add("tags", in.has("tags") ? in.get("tags") : new JsonArray());
                account.lists.computeIfAbsent("/friend", k -> new JsonArray()).add(friend);
                JsonObject asked = person(account, str(sent, "nickname"));
                asked.add("tags", sent.has("tags") ? sent.get("tags").deepCopy() : new JsonArray());
                from.lists.computeIfAbsent("/friend", k -> new JsonArray()).add(asked);
                return JsonNull.INSTANCE;
            }
            case "/user/tags": { // the server's friend labels, each with the number of friends under it
                JsonArray out = new JsonArray();
                for (int i = 0; i < TAGS.length; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("tagId", "t" + (i + 1));
                    t.addProperty("tagName", TAGS[i]);
                    t.addProperty("userCount", tagged(account, "t" + (i + 1)).size());
                    out.add(t);
                }
                return out;
            }
            case "/tag/friends":
                return tagged(account, query.get("tagId"));
            case "/tag/friends/update": {
                JsonElement tag = in.get("tagId");
                for (JsonElement e : account.lists.getOrDefault("/friend", new JsonArray())) {
                    JsonObject f = e.getAsJsonObject();
                    JsonArray tags = f.has("tags") ? f.getAsJsonArray("tags") : new JsonArray();
                    if (in.has("friendsToAdd") && in.getAsJsonArray("friendsToAdd").contains(f.get("userid")) && !tags.contains(tag)) tags.add(tag);
                    if (in.has("friendsToRemove") && in.getAsJsonArray("friendsToRemove").contains(f.get("userid"))) tags.remove(tag);
                    f.add("tags", tags);
                }
                return new JsonPrimitive("");
            }
            case "/friend/tag/update": { // one friend's labels: tagsToAdd and tagsToRemove
                for (JsonElement e : account.lists.getOrDefault("/friend", new JsonArray())) {
                    JsonObject f = e.getAsJsonObject();
                    if (!String.valueOf(str(in, "friendid")).equals(str(f, "userid"))) continue;
                    JsonArray tags = f.has("tags") ? f.getAsJsonArray("tags") : new JsonArray();
                    for (JsonElement t : in.has("tagsToRemove") ? in.getAsJsonArray("tagsToRemove") : new JsonArray()) tags.remove(t);
                    for (JsonElement t : in.has("tagsToAdd") ? in.getAsJsonArray("tagsToAdd") : new JsonArray()) if (!tags.contains(t)) tags.add(t);
                    f.add("tags", tags);
                }
                return new JsonPrimitive("");
            }
            case "/testing/assessItems": { // the items every check assesses, each read with its own signal
                JsonArray out = new JsonArray();
                for (int i = 0; i < ASSESS_ITEMS; i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("itemid", UUID.nameUUIDFromBytes(("assess item " + i).getBytes(StandardCharsets.UTF_8)).toString());
                    item.addProperty("signal", "A" + (i + 1));
                    item.addProperty("itemType", i + 1);
                    out.add(item);
                }
                return out;
            }
            case "/health/test/list": { // the self-test kinds, each with its page and the account's last test, and the page of the account's results
                JsonObject o = new JsonObject();
                JsonArray list = new JsonArray();
                for (String name : SELF_TESTS) {
                    JsonObject kind = new JsonObject();
                    kind.addProperty("id", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
                    kind.addProperty("name", name);
                    kind.addProperty("url", url() + "/health/test/page/" + account.userid + "?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
                    for (JsonElement r : account.lists.getOrDefault("/health/test/history", new JsonArray()))
                        if (name.equals(str(r.getAsJsonObject(), "name"))) kind.add("lastTestTime", r.getAsJsonObject().get("crateTime"));
                    list.add(kind);
                }
                o.add("list", list);
                o.addProperty("history_url", url() + "/health/test/page/" + account.userid);
                return o;
            }
            case "/testing/tizhi": { // a self-test's result goes into the account's self-test history
                JsonObject r = new JsonObject();
                r.addProperty("healthId", UUID.randomUUID().toString());
                r.addProperty("name", "体质辨识");
                r.add("result", in.get("result"));
                r.addProperty("crateTime", System.currentTimeMillis());
                account.lists.computeIfAbsent("/health/test/history", k -> new JsonArray()).add(r);
                JsonObject o = new JsonObject();
                o.add("id", r.get("healthId"));
                return o;
            }
            case "/device/bind": { // a device the maker registered (addDevice), bound to this account by its address or name
                String mac = str(in, "deviceMac");
                for (Map.Entry<String, String> d : devices.entrySet()) {
                    if (!d.getKey().equals(mac) && !d.getValue().equals(mac)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("deviceId", d.getKey());
                    o.addProperty("deviceMac", d.getKey());
                    o.addProperty("deviceName", d.getValue());
                    o.addProperty("connType", d.getKey().equals(mac) ? 0 : 1); // by its Bluetooth address, else by its name (Wi-Fi)
                    o.addProperty("bindTime", System.currentTimeMillis());
                    account.objects.put("/device/bound", o);
                    object(account, "/device/autoConn").addProperty("autoConn", 1); // a fresh bind connects automatically, as the app shows it
                    return JsonNull.INSTANCE;
                }
                throw new Refused(1, "设备不存在");
            }
            case "/device/unbind":
                if (account.objects.containsKey("/device/bound") && String.valueOf(query.get("deviceName")).equals(str(account.objects.get("/device/bound"), "deviceName")))
                    account.objects.remove("/device/bound");
                return JsonNull.INSTANCE;
            case "/device/load": { // the bound device with the account's autoConn (/device/autoConn), or none; fund=1 adds its fee info
                JsonObject o = account.objects.get("/device/bound");
                if (o == null) return JsonNull.INSTANCE;
                o = o.deepCopy();
                merge(o, account.objects.get("/device/autoConn"));
                if ("1".equals(query.get("fund"))) o.add("fund", new JsonObject());
                return o;
            }
            case "/testing/authenticate": { // a device bound to the account checks; any other asks for the check's fee (unpaid)
                JsonObject o = new JsonObject(), bound = account.objects.get("/device/bound");
                o.addProperty("hasAuth", bound != null && String.valueOf(query.get("mac")).equals(str(bound, "deviceMac")));
                if (!o.get("hasAuth").getAsBoolean()) {
                    JsonObject pay = new JsonObject();
                    pay.addProperty("orderid", UUID.randomUUID().toString());
                    pay.addProperty("orderType", "assess");
                    pay.addProperty("deviceId", query.get("mac"));
                    pay.addProperty("fee", CHECK_FEE);
                    pay.addProperty("refundTime", "24小时内"); // when the fee of a check that does not finish is refunded
                    pay.addProperty("userPaied", false);
                    o.addProperty("paymentStatus", true);
                    o.add("paymentData", pay);
                }
                return o;
            }
            case "/report/qlz/list": // the check records (mine=1: the account's own, me)
            case "/wz/record/list": // the tongue records (patientId: a patient's)
            case "/patient/records": { // a patient's check records (/testing/upload); each newest first, those before the time or cursor asked for
                JsonArray out = new JsonArray();
                JsonArray all = account.lists.getOrDefault(path.startsWith("/wz") ? "/wz/record" : "/report/qlz", new JsonArray());
                long before = Long.parseLong(query.getOrDefault("time", query.getOrDefault("cursor", "" + Long.MAX_VALUE)));
                if (query.containsKey("mine")) query.put("me", query.remove("mine"));
                if (path.equals("/patient/records")) query.put("userid", String.valueOf(query.remove("patientId")));
                for (int i = all.size() - 1; i >= 0; i--)
                    if (all.get(i).getAsJsonObject().get("createTime").getAsLong() < before) out.add(all.get(i));
                return paged(matching(out, query), query);
            }
            case "/user/retestlist": // the persons this account checked today (its own record, family, patients), newest first, each from its latest check record
            case "/user/retestcount": { // how many they are
                JsonArray out = new JsonArray(), all = account.lists.getOrDefault("/report/qlz", new JsonArray());
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject r = all.get(i).getAsJsonObject(), row = new JsonObject();
                    String id = String.valueOf(str(r, "userid"));
                    if (!day(r.get("createTime").getAsLong()).equals(java.time.LocalDate.now()) || !seen.add(id)) continue;
                    JsonObject p = held(method, query, body, account, id);
                    if (p == null) continue;
                    row.add("time", r.get("createTime"));
                    row.add("rid", r.get("recordid"));
                    row.addProperty("userid", id);
                    row.addProperty("me", id.equals(account.userid));
                    for (String k : new String[]{"patientid", "realname", "phone", "avatar", "uaType", "uaTypeName"}) if (p.has(k)) row.add(k, p.get(k));
                    for (String k : new String[]{"score1", "score2"}) // in tenths, whole, as the report list shows a record's
                        if (r.has(k)) row.addProperty(k, (int) (r.get(k).getAsDouble() * 10));
                    out.add(row);
                }
                return path.endsWith("count") ? new JsonPrimitive(out.size()) : paged(out, query);
            }
            case "/patient/info/": { // the account's own record as a patient
                JsonObject o = new JsonObject();
                merge(o, account.objects.get("/user"));
                o.addProperty("patientid", account.userid);
                o.addProperty("userid", account.userid);
                o.add("realname", person(account, null).get("realname")); // the name as the profile last set it
                o.addProperty("phone", account.phone);
                o.addProperty("me", true);
                merge(o, account.objects.get("/patient/info/")); // as its edits (/patient/insurance/roleinfo) left it
                return o;
            }
            case "/patient/info": { // the record of the patient asked for: the account's own, or one of its patients
                JsonObject p = held(method, query, body, account, String.valueOf(query.get("patientId")));
                if (p == null) throw new Refused(1, "用户不存在");
                return p;
            }
            case "/patient/phone/check": { // whether a phone is in use: the accounts and patients held with it
                String phone = String.valueOf(query.get("phone"));
                int count = 0;
                for (Account a : new java.util.HashSet<>(accounts.values())) {
                    if (phone.equals(a.phone)) count++;
                    for (JsonObject p : patients(a)) if (phone.equals(str(p, "phone"))) count++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("used", count > 0);
                o.addProperty("count", count);
                return o;
            }
            case "/testing/patients/phone": { // the patients and family with the phone (key), asked with the code sent to it (code)
                if (!codeMatches(query.get("key"), query.get("code"))) throw new Refused(1, "验证码错误");
                JsonArray out = new JsonArray();
                for (JsonObject p : patients(account)) if (query.get("key").equals(str(p, "phone"))) out.add(undated(p));
                for (JsonElement e : out) e.getAsJsonObject().addProperty("authResult", 1); // the copies: the phone's code was just checked, so each can be picked
                return out;
            }
            case "/patient/family/submit": // a family member, a patient of its own (taken out by /patient/family/delete/<patientid>)
                if (in.has("phonecode") && !codeMatches(str(in, "phone"), str(in, "phonecode"))) throw new Refused(1, "验证码错误"); // a new phone's code, sent to it
                if (!in.has("patientid")) in.addProperty("patientid", UUID.randomUUID().toString());
                if (!in.has("familyRole")) in.addProperty("familyRole", ""); // none chosen
                in.addProperty("uaType", 1); // a family member, of the kinds of user the patient list names (uaTypeName: its role)
                in.addProperty("uaTypeName", uaTypeName(in));
                return store(method, path, query, body, in, account);
            case "/patient/family/data": { // the account's family: its own patient id, how many it may add and the members added
                JsonObject o = new JsonObject();
                o.addProperty("patientid", account.userid);
                o.addProperty("maxMembers", MAX_FAMILY);
                o.add("members", account.lists.getOrDefault("/patient/family", new JsonArray()));
                return o;
            }
            case "/patient/family/roles": { // the roles a family member may be given, each with its sex (gender 1 male, 0 female)
                JsonArray out = new JsonArray();
                for (int i = 0; i < FAMILY_ROLES.length; i++) {
                    JsonObject r = new JsonObject();
                    r.addProperty("name", FAMILY_ROLES[i]);
                    r.addProperty("gender", 1 - i % 2);
                    out.add(r);
                }
                return out;
            }
            case "/patient/now/family/roleinfo": // a family member's edit (name, age, sex, role)
            case "/patient/insurance/roleinfo": { // a person's edit (name, sex, phone, id card, birthday, address, height, weight)
                String id = String.valueOf(str(in, "childId"));
                JsonObject p = id.equals(account.userid) ? object(account, "/patient/info/") : null;
                for (JsonObject q : patients(account)) if (id.equals(str(q, "patientid"))) p = q;
                if (p == null) throw new Refused(1, "用户不存在");
                for (Map.Entry<String, JsonElement> f : in.entrySet()) {
                    if (f.getKey().equals("childId") || f.getKey().equals("randomCode")) continue;
                    if (f.getKey().equals("gender")) p.addProperty("gender", f.getValue().getAsInt() == 1); // read as a boolean, true: male
                    else p.add(f.getKey().equals("idCard") ? "idcard" : f.getKey(), f.getValue()); // the records' idcard
                }
                if (p.has("uaType")) p.addProperty("uaTypeName", uaTypeName(p)); // a family member's new role
                return JsonNull.INSTANCE;
            }
            case "/friend/list": {
                JsonObject o = new JsonObject();
                o.add("list", account.lists.getOrDefault("/friend", new JsonArray()));
                return o;
            }
            case "/user/homepage": {
                Account a = guest;
                for (Account b : accounts.values()) if (b.userid.equals(query.get("userid"))) a = b;
                JsonObject o = new JsonObject();
                o.addProperty("realname", a.realname != null ? a.realname : a.username);
                merge(o, a.objects.get("/user"));
                int[] n = counts(a);
                o.addProperty("fansCount", n[0]);
                o.addProperty("followCount", n[1]);
                o.addProperty("articleCount", n[3]);
                o.addProperty("me", a == account);
                boolean follow = false;
                for (JsonElement e : account.lists.getOrDefault("/fans", new JsonArray()))
                    follow |= a.userid.equals(str(e.getAsJsonObject(), "userid"));
                o.addProperty("follow", follow);
                return o;
            }
            case "/topic/favorite/add": // the post page sends each to set and to take back: sent again, it takes it back
            case "/topic/praise/add":
            case "/comment/praise/add": { // a comment's like likewise (by its commentid)
                String family = path.substring(0, path.length() - "/add".length()), key = path.startsWith("/comment") ? "commentid" : "topicid";
                if (!marked(account, family, String.valueOf(str(in, key)))) return store(method, path, query, body, in, account);
                account.lists.get(family).asList().removeIf(e -> String.valueOf(str(in, key)).equals(str(e.getAsJsonObject(), key)));
                return new JsonPrimitive("");
            }
            case "/fans/add": // the app sends it to follow and to unfollow: sent again, it takes the follow back
                if (!follows(account, String.valueOf(str(in, "userid")))) return store(method, path, query, body, in, account);
                account.lists.get("/fans").asList().removeIf(e -> String.valueOf(str(in, "userid")).equals(str(e.getAsJsonObject(), "userid")));
                return new JsonPrimitive("");
            case "/doctor/follow": // on a user's page: of the user asked for (id)
            case "/user/follow": { // the users this account follows (/fans/add)
                Account of = path.startsWith("/doctor") ? byUserid(query.get("id")) : account;
                JsonArray out = new JsonArray();
                for (JsonElement e : of != null ? of.lists.getOrDefault("/fans", new JsonArray()) : new JsonArray()) {
                    Account a = byUserid(str(e.getAsJsonObject(), "userid"));
                    if (a != null) out.add(user(a, account));
                }
                return paged(out, query);
            }
            case "/doctor/fans":
            case "/user/fans": { // the accounts that follow this one
                Account of = path.startsWith("/doctor") ? byUserid(query.get("id")) : account;
                JsonArray out = new JsonArray();
                for (Account a : new java.util.HashSet<>(accounts.values())) {
                    if (of != null && follows(a, of.userid)) out.add(user(a, account));
                }
                return paged(out, query);
            }
            case "/user/favorite/list": { // the topics marked with /topic/favorite/add
                JsonArray out = new JsonArray();
                for (JsonElement e : account.lists.getOrDefault("/topic/favorite", new JsonArray())) {
                    JsonObject t = topic(str(e.getAsJsonObject(), "topicid"), null, account);
                    if (t != null) out.add(t);
                }
                JsonObject o = new JsonObject();
                o.add("list", out);
                o.addProperty("timestamp", System.currentTimeMillis());
                return o;
            }
            case "/3rd_account/bind/wechat": // WeChat's login code binds the account's WeChat wallet,
            case "/3rd_account/bind/alipay": { // Alipay's auth code its Alipay account
                if (query.get("code") == null || query.get("code").isEmpty()) throw new Refused(1, "授权失败");
                object(account, "/3rd_account/" + (path.endsWith("wechat") ? "wx" : "alipay")).addProperty("state", "1");
                return JsonNull.INSTANCE;
            }
            case "/profit/withdrawals/platform_list": { // the withdrawal platforms, each bound or not
                JsonArray list = new JsonArray();
                for (String type : new String[]{"wx", "alipay"}) {
                    JsonObject p = new JsonObject();
                    p.addProperty("type", type);
                    boolean bound = account.objects.containsKey("/3rd_account/" + type);
                    p.addProperty("state", bound ? "1" : "0");
                    if (bound) p.addProperty("nickName", account.realname != null ? account.realname : account.username);
                    list.add(p);
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                return o;
            }
            case "/user/qrcode/card": { // the link the account's QR card carries
                JsonObject o = new JsonObject();
                o.addProperty("url", url() + "/user/card?userid=" + account.userid);
                return o;
            }
            case "/friend/nickname": // a friend's remark, on the caller's entry of that friend
                for (JsonElement e : account.lists.getOrDefault("/friend", new JsonArray()))
                    if (String.valueOf(str(in, "friendid")).equals(str(e.getAsJsonObject(), "userid"))) e.getAsJsonObject().add("nickname", in.get("nickname"));
                return new JsonPrimitive("");
            case "/group/rename": // a group's new name, the caller's nickname in it, or the caller leaving it
            case "/group/user/rename":
            case "/group/quit":
                for (JsonElement e : everyone("/group")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!str(g, "id").equals(str(in, "groupid"))) continue;
                    if (path.equals("/group/rename")) g.addProperty("name", str(in, "name"));
                    else if (path.equals("/group/quit") && g.has("users")) g.getAsJsonArray("users").remove(new JsonPrimitive(account.userid));
                    else if (path.equals("/group/user/rename")) {
                        if (!g.has("nicknames")) g.add("nicknames", new JsonObject());
                        g.getAsJsonObject("nicknames").addProperty(account.userid, str(in, "name"));
                    }
                }
                return new JsonPrimitive("");
            case "/group/kickout": // members taken out of the group, or put into it
            case "/group/join":
                for (JsonElement e : everyone("/group")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!str(g, "id").equals(str(in, "groupid"))) continue;
                    if (!g.has("users")) g.add("users", new JsonArray());
                    for (JsonElement u : in.has("users") ? in.getAsJsonArray("users") : new JsonArray()) {
                        while (g.getAsJsonArray("users").remove(u)) ; // each member is kept once
                        if (path.equals("/group/join")) g.getAsJsonArray("users").add(u);
                    }
                    return path.equals("/group/join") ? group(g, account) : new JsonPrimitive("");
                }
                throw new Refused(1, "该群不存在");
            case "/group/add/qrcode": { // joining by a group's link: the account becomes a member
                String code = str(in, "qrcode");
                for (JsonElement e : everyone("/group")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!(url() + "/group/card?groupid=" + str(g, "id")).equals(code)) continue;
                    if (!g.has("users")) g.add("users", new JsonArray());
                    if (!members(g).contains(account.userid)) g.getAsJsonArray("users").add(account.userid);
                    return group(g, account);
                }
                throw new Refused(1, "该群不存在");
            }
            case "/qrcode/determine": { // a scanned code: an account's card (1001), a group's link (2001), a link (0) or text (1)
                String content = str(in, "content"), card = url() + "/user/card?userid=", link = url() + "/group/card?groupid=";
                JsonObject o = new JsonObject();
                o.addProperty("type", String.valueOf(content).matches("https?://.*") ? 0 : 1);
                o.addProperty("content", content);
                if (content != null && content.startsWith(card)) {
                    if (byUserid(content.substring(card.length())) == null) throw new Refused(1, "用户不存在");
                    o.addProperty("type", 1001);
                    o.addProperty("content", content.substring(card.length()));
                } else if (content != null && content.startsWith(link)) {
                    o.addProperty("type", 2001);
                    for (JsonElement e : everyone("/group")) {
                        if (!content.substring(link.length()).equals(str(e.getAsJsonObject(), "id"))) continue;
                        JsonObject g = group(e.getAsJsonObject(), account); // none: the group is dissolved
                        g.addProperty("userCount", members(e.getAsJsonObject()).size());
                        if (!g.has("avatar")) g.addProperty("avatar", "");
                        o.add("data", g);
                    }
                }
                return o;
            }
            case "/testing/qrcode/test/wechat": { // the account's printed check code: permanent, or valid a day
                JsonObject o = new JsonObject();
                boolean permanent = "1".equals(query.get("permanent"));
                java.time.LocalDateTime until = java.time.LocalDateTime.now().plusDays(1);
                o.addProperty("url", url() + "/testing/wechat?userid=" + account.userid + (permanent ? "" : "&until=" + until));
                if (!permanent) {
                    o.addProperty("expireAt", until.toString());
                    o.addProperty("expireAtStr", until.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                }
                return o;
            }
            case "/credit/signCredit": { // one sign-in a day, worth SIGN_CREDIT credits
                long now = System.currentTimeMillis();
                if (signedDays(account).contains(java.time.LocalDate.now())) throw new Refused(1, "今天已经签到过了");
                account.lists.computeIfAbsent("/credit/sign", k -> new JsonArray()).add(now);
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(++lastId));
                r.addProperty("remark", "每日签到");
                r.addProperty("credit", SIGN_CREDIT);
                r.addProperty("createTime", now);
                account.lists.computeIfAbsent("/credit/detail", k -> new JsonArray()).add(r);
                JsonObject o = new JsonObject();
                o.addProperty("signCredit", String.valueOf(SIGN_CREDIT));
                return o;
            }
            case "/user/getTotalCredit": { // the credits, this month's sign-ins, the run of days signed and today's sign
                double total = 0;
                for (JsonElement e : account.lists.getOrDefault("/credit/detail", new JsonArray()))
                    total += e.getAsJsonObject().get("credit").getAsDouble();
                java.time.LocalDate today = java.time.LocalDate.now();
                java.util.Set<java.time.LocalDate> days = signedDays(account);
                JsonArray month = new JsonArray();
                for (JsonElement e : account.lists.getOrDefault("/credit/sign", new JsonArray())) {
                    if (day(e.getAsLong()).withDayOfMonth(1).equals(today.withDayOfMonth(1))) month.add(e);
                }
                int run = 0;
                for (java.time.LocalDate d = days.contains(today) ? today : today.minusDays(1); days.contains(d); d = d.minusDays(1)) run++;
                JsonObject o = new JsonObject();
                o.addProperty("totalCredit", String.valueOf((long) total));
                o.addProperty("totalDay", run);
                o.add("list", month);
                o.addProperty("status", days.contains(today));
                return o;
            }
            case "/doctor/process/feedback/question": { // a question the doctor wrote, kept for their list: its id
                JsonObject q = new JsonObject();
                q.addProperty("id", UUID.randomUUID().toString());
                q.addProperty("question", query.get("question"));
                account.lists.computeIfAbsent(path, k -> new JsonArray()).add(q);
                return q.get("id");
            }
            case "/doctor/process/feedback/question/list": { // the doctor's name and the questions they wrote
                if (!"GET".equals(method)) return store(method, path, query, body, in, account); // set as the server holds it
                JsonObject o = object(account, path).deepCopy();
                if (!o.has("doctorName")) o.add("doctorName", doctorinfo(account).get("realname"));
                if (!o.has("list")) o.add("list", account.lists.getOrDefault("/doctor/process/feedback/question", new JsonArray()));
                return o;
            }
            case "/doctorwork/data": { // the work centre reads what it set (doctorinfo)
                JsonObject o = new JsonObject();
                o.add("doctorinfo", doctorinfo(account));
                o.addProperty("allProfit", 0);
                o.addProperty("todayProfit", 0);
                return o;
            }
            case "/doctorwork/update/consult": { // no body: the doctor's consultation turned off, or on again
                JsonObject work = object(account, "/doctorwork");
                if (work.remove("consultOff") == null) work.addProperty("consultOff", true);
                return JsonNull.INSTANCE;
            }
            case "/doctorwork/update/skill": // the fields of expertise (and the honours) come as a bare array
            case "/doctorwork/update/honors":
                object(account, "/doctorwork").add(path.substring(path.lastIndexOf('/') + 1),
                        body != null && body.isJsonArray() ? body : new JsonArray());
                return JsonNull.INSTANCE;
            case "/doctor/homepage": // a doctor's page and card
            case "/doctor/profile": {
                Account d = byUserid(query.get("doctorid"));
                if (d == null) throw new Refused(1, "医生不存在");
                JsonObject o = new JsonObject(), topic = new JsonObject();
                o.add("doctorinfo", doctorinfo(d));
                o.getAsJsonObject("doctorinfo").addProperty("totalOfflineConsult", // the appointments booked with the doctor
                        consults.values().stream().filter(c -> c.get("offline").getAsBoolean() && d.userid.equals(str(c, "doctorId"))).count());
                topic.addProperty("userid", d.userid);
                topic.add("realname", o.getAsJsonObject("doctorinfo").get("realname"));
                topic.add("avatar", o.getAsJsonObject("doctorinfo").get("avatar"));
                o.add("topicinfo", topic);
                o.addProperty("follow", follows(account, d.userid));
                return o;
            }
            case "/patient/online/doctor/consult/status": { // the consultation switch of the doctor asked for, as their page reads it
                Account d = byUserid(query.get("doctorId"));
                if (d == null) throw new Refused(1, "医生不存在");
                JsonObject o = new JsonObject();
                o.add("consult", doctorinfo(d).get("consult"));
                return o;
            }
            case "/recommend/doctors": // the doctors (accounts with role 1): recommended (num of them), listed, searched
            case "/doctor/list":
            case "/doctor/list/consult":
            case "/patient/online/search/doctor": {
                Map<String, String> asked = new HashMap<>(query);
                for (Map.Entry<String, JsonElement> e : in.entrySet())
                    if (e.getValue().isJsonPrimitive()) asked.put(e.getKey(), e.getValue().getAsString());
                if (asked.containsKey("num")) asked.put("pageSize", asked.get("num"));
                JsonArray out = new JsonArray();
                for (Account a : new java.util.LinkedHashSet<>(accounts.values())) {
                    JsonElement role = a.objects.getOrDefault("/user", new JsonObject()).get("role");
                    if (role == null || !"1".equals(role.getAsString())) continue;
                    JsonObject d = doctorinfo(a);
                    String words = str(d, "realname") + " " + str(d, "hospitalName") + " " + str(d, "departmentName") + " " + d.get("skill");
                    boolean found = true;
                    for (String k : new String[]{"search", "goodAt", "departmentName"})
                        found &= asked.get(k) == null || words.contains(asked.get(k));
                    JsonObject place = a.objects.getOrDefault("/user", new JsonObject());
                    for (String k : new String[]{"cityCode", "districtCode"})
                        found &= asked.get(k) == null || asked.get(k).equals(str(place, k));
                    if (found) out.add(d);
                }
                return paged(out, asked);
            }
            case "/doctor/process/prescription/save": // a saved one, kept with name (its preName) and compose (its dosage), as read
                in.add("name", in.get("preName"));
                in.add("compose", in.get("dosage"));
                return store(method, path, query, body, in, account);
            case "/doctor/process/doctorSelf/prescription": // a saved one by id
                for (JsonElement e : account.lists.getOrDefault("/doctor/process/prescription", new JsonArray()))
                    if (String.valueOf(query.get("id")).equals(str(e.getAsJsonObject(), "id"))) return e;
                throw new Refused(1, "处方不存在");
            case "/patient/online/prescription/toPatient": { // the prescriptions named (ids), as a message names them
                JsonArray out = new JsonArray();
                for (JsonElement id : body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray())
                    if (prescriptions.containsKey(id.getAsString())) out.add(prescriptions.get(id.getAsString()));
                return out;
            }
            case "/health/archive/report/detail": // a patient's check report, read by the doctor of the consultation too
                for (JsonElement e : everyone("/health/archive/report"))
                    if (String.valueOf(query.get("reportId")).equals(str(e.getAsJsonObject(), "id"))) return e;
                throw new Refused(1, "报告不存在");
            case "/health/archive/notice/list": // a patient's health info (its newest /health/archive/notice/add), read by the doctor too
                for (JsonElement e : everyone("/health/archive/notice"))
                    if (String.valueOf(query.get("patientId")).equals(str(e.getAsJsonObject(), "patientId"))) return e;
                return new JsonObject(); // none added
            case "/card/use": // the card moves to the used ones (type 1) of its list
                for (String family : new String[]{"/card", "/card/category"})
                    for (JsonElement e : account.lists.getOrDefault(family, new JsonArray()))
                        if (String.valueOf(query.get("cardid")).equals(str(e.getAsJsonObject(), "id"))) {
                            e.getAsJsonObject().addProperty("type", 1);
                            e.getAsJsonObject().addProperty("usedtime", System.currentTimeMillis());
                        }
                return store(method, path, query, body, in, account);
            case "/card/give": { // the card moves to the friend's card bag (/card), one gift fewer left on it
                Account to = byUserid(str(in, "toUser"));
                if (to == null) throw new Refused(1, "用户不存在");
                for (String family : new String[]{"/card", "/card/coupons"})
                    for (Iterator<JsonElement> it = account.lists.getOrDefault(family, new JsonArray()).iterator(); it.hasNext(); ) {
                        JsonObject card = it.next().getAsJsonObject();
                        if (!String.valueOf(str(in, "cardid")).equals(str(card, "id"))) continue;
                        it.remove();
                        if (card.has("giftLeftCount") && card.get("giftLeftCount").getAsInt() > 0)
                            card.addProperty("giftLeftCount", card.get("giftLeftCount").getAsInt() - 1);
                        card.addProperty("userid", to.userid);
                        to.lists.computeIfAbsent("/card", k -> new JsonArray()).add(card);
                        return JsonNull.INSTANCE;
                    }
                throw new Refused(1, "卡券不存在");
            }
            default:
                return store(method, path, query, body, in, account);
        }
    }

    /** A doctor as their page, the lists and the card read them (doctorinfo): the account and what its work
     *  centre set (/doctorwork: price, hospital, department, title, intro, expertise, honours). A price above 0
     *  makes the consultation paid (consult 2), else it is free (1); turned off, it is 0. */
    private static JsonObject doctorinfo(Account a) {
        JsonObject d = new JsonObject(), work = a.objects.getOrDefault("/doctorwork", new JsonObject());
        d.addProperty("userid", a.userid);
        d.addProperty("realname", a.realname != null ? a.realname : a.username);
        JsonObject user = a.objects.getOrDefault("/user", new JsonObject());
        for (String k : new String[]{"realname", "avatar"}) if (user.has(k)) d.add(k, user.get(k));
        double price = work.has("consultprice") ? work.get("consultprice").getAsDouble() : 0;
        d.addProperty("consultPrice", java.math.BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());
        d.addProperty("consult", work.has("consultOff") ? 0 : price > 0 ? 2 : 1);
        String[][] fields = {{"hospital", "hospitalName"}, {"department", "departmentName"}, {"title", "title"},
                {"intro", "intro"}, {"skill", "skill"}, {"honors", "honors"}};
        for (String[] f : fields) if (work.has(f[0])) d.add(f[1], work.get(f[0]));
        return d;
    }

    /** What a consultation message of this type holds: what was sent, or for a prescription the ids it is kept
     *  under (/patient/online/prescription/toPatient), for the card the sender's (doctorinfo), for reports one
     *  message per report sent (its reportId, with the scores and parts its record in /report/qlz holds), for a
     *  case card (CARD) the case description of that consultation (id) in the sender's archive history. */
    private List<JsonElement> contents(String msgType, JsonObject in, JsonElement body, Account account) {
        List<JsonElement> out = new java.util.ArrayList<>();
        if (msgType.equals("PRESCRIPTION")) {
            JsonObject o = new JsonObject();
            JsonArray ids = new JsonArray();
            for (JsonElement e : in.has("prescriptions") ? in.getAsJsonArray("prescriptions") : new JsonArray()) {
                JsonObject sent = e.getAsJsonObject(), p = new JsonObject();
                p.addProperty("id", UUID.randomUUID().toString());
                p.add("content", sent.get("dosage"));
                p.add("usage", sent.get("duration"));
                p.add("type", sent.get("type"));
                p.addProperty("doctorId", account.userid);
                p.add("doctorName", doctorinfo(account).get("realname"));
                p.addProperty("createTime", System.currentTimeMillis());
                prescriptions.put(str(p, "id"), p);
                ids.add(p.get("id"));
            }
            o.add("prescription", ids);
            out.add(o);
        } else if (msgType.equals("PERSONCARD")) {
            JsonObject card = doctorinfo(account);
            card.addProperty("role", 1);
            out.add(card);
        } else if (msgType.equals("REPORT")) {
            for (JsonElement id : in.has("reportIds") ? in.getAsJsonArray("reportIds") : new JsonArray()) {
                JsonObject r = new JsonObject();
                r.add("reportId", id);
                r.addProperty("nickname", doctorinfo(account).get("realname").getAsString());
                r.addProperty("createTime", System.currentTimeMillis());
                for (JsonElement rec : account.lists.getOrDefault("/report/qlz", new JsonArray())) // what the card shows of the record
                    if (id.getAsString().equals(str(rec.getAsJsonObject(), "recordid")))
                        for (String k : new String[]{"score1", "score2", "avatar", "qixue", "jingluo", "jizhui", "zhangfu"})
                            if (rec.getAsJsonObject().has(k)) r.add(k, rec.getAsJsonObject().get(k));
                out.add(r);
            }
        } else if (msgType.equals("CARD")) {
            JsonObject card = in;
            for (JsonElement e : account.lists.getOrDefault("/patient/online/archive/history", new JsonArray()))
                if (String.valueOf(str(in, "id")).equals(str(e.getAsJsonObject(), "reservationId"))) card = e.getAsJsonObject();
            out.add(card);
        } else {
            out.add(body != null ? body : new JsonObject());
        }
        return out;
    }

    /** The server's push of a consultation message to its other side: an app notice (QLZ:AppNtf, msgtype 4,
     *  5 for an appointment) holding it under bizType 999, handed to the IM stand-in for that side. */
    private static void push(JsonObject c, JsonObject m) {
        JsonObject data = m.deepCopy();
        data.addProperty("bizType", c.get("offline").getAsBoolean() ? "OFFLINE" : "ONLINE");
        if (str(m, "toUserid") != null) tell(str(m, "toUserid"), c, 999, data, null);
    }

    /** A consultation's app notice (QLZ:AppNtf, msgtype 4, 5 for an appointment) of this bizType for one side,
     *  with the message it carries if any: listed in its 系统消息 with the text given, else not shown (show 0). */
    private static void tell(String to, JsonObject c, int bizType, JsonObject messageData, String text) {
        JsonObject notice = new JsonObject(), app = new JsonObject();
        notice.addProperty("bizType", bizType);
        notice.add("reservation", c.get("id"));
        notice.add("userid", c.get("patientId"));
        notice.add("doctorid", c.get("doctorId"));
        if (messageData != null) notice.add("messageData", messageData);
        app.addProperty("msgtype", c.get("offline").getAsBoolean() ? 5 : 4);
        app.addProperty("message", notice.toString());
        if (text != null) app.addProperty("extra", text);
        app.addProperty("show", text != null ? 1 : 0);
        notice(to, new AppNotice(app.toString()));
    }

    /** A system notice for a user, handed to the IM stand-in off the server's thread; the IM cloud keeps it
     *  until that user connects. */
    private static void notice(String to, io.rong.imlib.model.MessageContent content) {
        new Thread(() -> {
            io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain("SYSTEM_NOTIFICATION",
                    io.rong.imlib.model.Conversation.ConversationType.SYSTEM, content);
            msg.setSenderUserId("SYSTEM_NOTIFICATION");
            io.rong.imlib.RongIMClient.getInstance().receive(to, msg);
        }).start();
    }

    /** An app notice as it crosses the IM wire (its JSON); the IM stand-in rebuilds it as the app's type for the tag. */
    @io.rong.imlib.MessageTag(value = "QLZ:AppNtf", flag = io.rong.imlib.MessageTag.ISPERSISTED | io.rong.imlib.MessageTag.ISCOUNTED)
    static class AppNotice extends io.rong.imlib.model.MessageContent {
        private final String json;

        AppNotice(String json) {
            this.json = json;
        }

        @Override
        public byte[] encode() {
            return json.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(json);
        }
    }

    /** A check record (protobuf RecordData, posted to /testing/upload): every assessed item must hold its
     *  samples; the record goes into the account's report list (/report/qlz/list) under a new record id. */
    private JsonElement upload(byte[] raw, Account account) throws Refused {
        com.obdeto.eco.app.protobuf.RecordDataProto.RecordData record;
        try {
            record = com.obdeto.eco.app.protobuf.RecordDataProto.RecordData.parseFrom(raw);
        } catch (Exception e) {
            throw new Refused(1, "检测数据格式错误");
        }
        if (record.getAdatalistCount() == 0) throw new Refused(1, "检测数据为空");
        for (com.obdeto.eco.app.protobuf.RecordDataProto.RecordData.AssessedData d : record.getAdatalistList())
            if (d.getSamplesCount() == 0) throw new Refused(1, "检测数据不完整");
        JsonObject report = new JsonObject();
        report.addProperty("recordid", UUID.randomUUID().toString());
        report.addProperty("userid", record.getUserid());
        if (record.getUserid().equals(account.userid)) report.add("realname", person(account, null).get("realname"));
        report.addProperty("me", record.getUserid().equals(account.userid));
        report.addProperty("createTime", System.currentTimeMillis());
        for (JsonObject p : patients(account)) // the patient or family member it was made for, as last sent; last used at the check's time (the patient list's lastused)
            if (record.getUserid().equals(str(p, "patientid"))) {
                report.add("realname", p.get("realname"));
                p.add("lastused", report.get("createTime"));
            }
        account.lists.computeIfAbsent("/report/qlz", k -> new JsonArray()).add(report);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>检测报告</title></head><body><h3>")
                .append(escape(str(report, "realname"))).append(" ").append(new java.util.Date()).append("</h3><p>")
                .append(escape(record.getDevicename())).append("</p><table><tr><th>检测项</th><th>1</th><th>2</th><th>3</th><th>4</th><th>5</th></tr>");
        for (com.obdeto.eco.app.protobuf.RecordDataProto.RecordData.AssessedData d : record.getAdatalistList()) {
            double[] mean = new double[5];
            for (com.obdeto.eco.app.protobuf.RecordDataProto.RecordData.AssessedData.FingerSample f : d.getSamplesList()) {
                int[] v = {f.getOne(), f.getTwo(), f.getThree(), f.getFour(), f.getFive()};
                for (int i = 0; i < 5; i++) mean[i] += v[i] / (double) d.getSamplesCount();
            }
            html.append("<tr><td>").append(d.getItemtype()).append("</td>");
            for (double m : mean) html.append(String.format(java.util.Locale.ROOT, "<td>%.1f</td>", m));
            html.append("</tr>");
        }
        reportPages.put(str(report, "recordid"), html.append("</table></body></html>").toString());
        JsonObject o = new JsonObject();
        o.addProperty("recordid", str(report, "recordid"));
        return o;
    }

    /** The page of an account's self-test results (/health/test/list's history_url), newest first. */
    /** A post's page, where its shared link leads: its title, writer and text. */
    private static String topicPage(JsonObject topic) {
        return topic == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + escape(str(topic, "topicTitle")) + "</title></head><body><h3>"
                + escape(str(topic, "topicTitle")) + "</h3><p>" + escape(str(topic, "realname")) + "</p><p>" + escape(str(topic, "content")) + "</p></body></html>";
    }

    private static String selfTestPage(Account account, String name) { // name: one kind's results (its page), else all
        if (account == null) return null;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + escape(name != null ? name : "我的自测") + "</title></head><body><ul>");
        JsonArray all = new JsonArray();
        for (JsonElement r : account.lists.getOrDefault("/health/test/history", new JsonArray()))
            if (name == null || name.equals(str(r.getAsJsonObject(), "name"))) all.add(r);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            html.append("<li>").append(escape(str(r, "name"))).append(" ").append(new java.util.Date(r.get("crateTime").getAsLong()))
                    .append(": ").append(escape(str(r, "result"))).append("</li>");
        }
        return html.append(all.size() == 0 ? "<li>暂无自测</li>" : "").append("</ul></body></html>").toString();
    }

    /** logintype phone: the password is the phone code, and a new phone is registered; username:
     *  the stored password, or a new account for a phone that was sent a code. */
    private JsonElement login(JsonObject in) throws Refused {
        String username = str(in, "username"), password = str(in, "password"), type = str(in, "logintype");
        if (username == null || username.isEmpty()) throw new Refused(1, "请输入账号");
        Account a = accounts.get(username);
        if ("phone".equals(type)) {
            if (!codeMatches(username, password)) throw new Refused(1, "验证码错误");
            boolean isNew = a == null;
            if (isNew) a = register(username, null);
            codes.remove(username);
            return session(a, isNew);
        }
        if ("username".equals(type)) {
            if (a == null) {
                if (codes.get(username) == null || password == null || password.isEmpty())
                    throw new Refused(1, "账号不存在");
                codes.remove(username);
                return session(register(username, password), true);
            }
            if (a.password == null || !a.password.equals(password)) throw new Refused(1, "账号或密码错误");
            return session(a, false);
        }
        throw new Refused(1, "不支持的登录方式");
    }

    private Account register(String username, String password) {
        Account a = new Account();
        a.userid = UUID.randomUUID().toString();
        a.username = username;
        a.password = password;
        if (username.matches("\\d{11}")) { // a phone's account: named qlzid_..., as the server names a new one (until
            // /user/update/name), and called by its phone until it gives itself a nickname
            a.phone = username;
            a.username = "qlzid_" + a.userid.substring(0, 8);
            a.realname = username;
        }
        accounts.put(a.username, a);
        if (a.phone != null) accounts.put(a.phone, a);
        return a;
    }

    private JsonObject session(Account a, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        a.refreshToken = UUID.randomUUID().toString();
        JsonObject o = new JsonObject();
        o.addProperty("sessionid", token);
        o.addProperty("userid", a.userid);
        o.addProperty("name", a.username);
        o.addProperty("realname", a.realname);
        o.addProperty("phone", a.phone);
        o.addProperty("usertype", a.usertype);
        o.addProperty("role", 0);
        o.addProperty("newUser", isNew);
        o.addProperty("refreshToken", a.refreshToken);
        o.addProperty("expiresIn", 7 * 24 * 3600);
        return o;
    }

    private String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("backend stand-in: code " + code + " for " + phone);
        return "";
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && (code.equals(codes.get(phone)) || phone.equals(randoms.get(code)));
    }

    /** The topic posted under this id (its topicId set), or with answerOf the answer that account
     *  posted to that question (posted to /topic/qa/publish with the question's id and no title),
     *  counted for the reader (counted). */
    private JsonObject topic(String id, Account answerOf, Account reader) {
        for (Account a : answerOf != null ? Arrays.asList(answerOf) : accountsAndGuest()) {
            for (int i = 1; i < ALIASES[0].length + 1; i++) {
                String family = i < ALIASES[0].length ? ALIASES[0][i] : "/topic/qa";
                for (JsonElement e : a.lists.getOrDefault(family, new JsonArray())) {
                    JsonObject t = e.getAsJsonObject();
                    boolean answer = family.equals("/topic/qa") && !t.has("title");
                    if (id != null && id.equals(str(t, "id")) && answer == (answerOf != null)) {
                        t = counted(t, reader);
                        if (!t.has("topicId")) t.addProperty("topicId", id);
                        return t;
                    }
                }
            }
        }
        return null;
    }

    private Account byUserid(String userid) {
        for (Account a : accounts.values()) if (a.userid.equals(userid)) return a;
        return null;
    }

    /** The account's friends under this label. */
    private static JsonArray tagged(Account account, String tagId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : account.lists.getOrDefault("/friend", new JsonArray())) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("tags") && f.getAsJsonArray("tags").contains(new JsonPrimitive(String.valueOf(tagId)))) out.add(f);
        }
        return out;
    }

    /** A post or comment as it is read: a copy naming its writer as their profile names them now (person). */
    private JsonObject written(JsonObject post) {
        JsonObject o = post.deepCopy();
        Account writer = byUserid(str(post, "userid"));
        if (writer != null) o.add("realname", person(writer, null).get("realname"));
        return o;
    }

    /** A post as it is read (written), with its likes (and the likers' heads), comments and favourites counted,
     *  and whether the reader (null: none) liked and favourited it. */
    private JsonObject counted(JsonObject post, Account reader) {
        JsonObject o = written(post);
        String id = str(post, "id");
        JsonArray heads = new JsonArray();
        int favorites = 0, comments = 0;
        for (Account a : new java.util.HashSet<>(accounts.values())) {
            if (marked(a, "/topic/praise", id)) heads.add(a.objects.getOrDefault("/user", new JsonObject()).get("avatar"));
            if (marked(a, "/topic/favorite", id)) favorites++;
        }
        for (JsonElement c : everyone("/comment")) if (id.equals(str(c.getAsJsonObject(), "topicid"))) comments++;
        o.add("praiseAvatars", heads);
        o.addProperty("praiseCount", heads.size());
        o.addProperty("praised", reader != null && marked(reader, "/topic/praise", id));
        o.addProperty("commentCount", comments);
        o.addProperty("favoriteCount", favorites);
        o.addProperty("favorited", reader != null && marked(reader, "/topic/favorite", id));
        return o;
    }

    /** Whether the account liked (/topic/praise) or favourited (/topic/favorite) the topic with this id, or liked (/comment/praise) the comment. */
    private static boolean marked(Account a, String family, String id) {
        String key = family.startsWith("/comment") ? "commentid" : "topicid";
        for (JsonElement e : a.lists.getOrDefault(family, new JsonArray())) if (id.equals(str(e.getAsJsonObject(), key))) return true;
        return false;
    }

    /** Whether the account is a doctor (role 1, as its profile sets it). */
    private static boolean doctor(Account a) {
        JsonElement role = a == null ? null : a.objects.getOrDefault("/user", new JsonObject()).get("role");
        return role != null && "1".equals(role.getAsString());
    }

    /** A user as the friend screens read one (HaoYouBase). */
    private static JsonObject person(Account a, String nickname) {
        JsonObject o = new JsonObject();
        JsonObject u = a.objects.getOrDefault("/user", new JsonObject()); // the name as the profile last set it
        o.addProperty("userid", a.userid);
        o.addProperty("realname", u.has("realname") ? str(u, "realname") : a.realname != null ? a.realname : a.username);
        if (nickname != null && !nickname.isEmpty()) o.addProperty("nickname", nickname);
        return o;
    }

    /** A group as the chat screens read one (MsgGroupList): as created, with its creator and whether the viewer is in it. */
    private static JsonObject group(JsonObject g, Account viewer) {
        JsonObject o = g.deepCopy();
        o.add("creator", g.get("userid"));
        o.add("createTime", g.get("time"));
        o.addProperty("member", members(g).contains(viewer.userid));
        if (g.has("nicknames")) o.add("nickname", g.getAsJsonObject("nicknames").get(viewer.userid)); // the viewer's in it
        return o;
    }

    /** A group's members, which the IM stand-in hands a group message to; none for a group not held. */
    private synchronized List<String> groupMembers(String groupId) {
        for (JsonElement e : everyone("/group"))
            if (groupId.equals(str(e.getAsJsonObject(), "id"))) return members(e.getAsJsonObject());
        return new java.util.ArrayList<>();
    }

    /** The creator of a group (/group/create) and the users it was created with. */
    private static List<String> members(JsonObject g) {
        List<String> ids = new java.util.ArrayList<>();
        ids.add(str(g, "userid"));
        for (JsonElement e : g.has("users") ? g.getAsJsonArray("users") : new JsonArray())
            if (!ids.contains(e.getAsString())) ids.add(e.getAsString());
        return ids;
    }

    private static final int SIGN_CREDIT = 5;
    private static final double CHECK_FEE = 9.9; // a check on a device not bound to the account
    private static final String[] SELF_TESTS = {"体质辨识"}; // the self-test kinds (/health/test/list); a result: /testing/tizhi
    private static final int ASSESS_ITEMS = 6;
    private static final int MAX_FAMILY = 9; // the most members a family holds (/patient/family/data's maxMembers)
    private static final String[] FAMILY_ROLES = {"父亲", "母亲", "丈夫", "妻子", "儿子", "女儿"}; // in pairs, male then female (/patient/family/roles)

    /** The patients an account holds: those it added (/patient/submit) and its family (/patient/family/submit). */
    private static List<JsonObject> patients(Account a) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (String f : new String[]{"/patient", "/patient/family"})
            for (JsonElement e : a.lists.getOrDefault(f, new JsonArray())) out.add(e.getAsJsonObject());
        return out;
    }

    /** A copy of a patient without created: CheckPatient reads it as a Date, not the lists' millis. */
    private static JsonObject undated(JsonObject p) {
        p = p.deepCopy();
        p.remove("created");
        return p;
    }

    /** The record of the person of this id that the account holds: its own, as /patient/info/ answers it, or one of its patients; null for none. */
    private JsonObject held(String method, Map<String, String> query, JsonElement body, Account account, String id) throws Refused {
        if (id.equals(account.userid)) return route(method, "/patient/info/", query, body, account).getAsJsonObject();
        for (JsonObject p : patients(account)) if (id.equals(str(p, "patientid"))) return p;
        return null;
    }

    /** A family member's kind of user as the patient list names it: its role, or 家人 where none was chosen. */
    private static String uaTypeName(JsonObject member) {
        return str(member, "familyRole").isEmpty() ? "家人" : str(member, "familyRole");
    }

    private static java.time.LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    /** The days this account signed in on (/credit/signCredit). */
    private static java.util.Set<java.time.LocalDate> signedDays(Account account) {
        java.util.Set<java.time.LocalDate> days = new java.util.HashSet<>();
        for (JsonElement e : account.lists.getOrDefault("/credit/sign", new JsonArray())) days.add(day(e.getAsLong()));
        return days;
    }

    /** A user in a follow list (WodeFensi): id, name, avatar, whether the viewer follows them, and the
     *  state the lists show: 1 the viewer follows them, 2 they follow the viewer, 3 both. */
    private JsonObject user(Account a, Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", a.userid);
        o.addProperty("realname", a.realname != null ? a.realname : a.username);
        merge(o, a.objects.get("/user"));
        o.addProperty("fans", follows(viewer, a.userid));
        o.addProperty("state", (follows(viewer, a.userid) ? 1 : 0) + (follows(a, viewer.userid) ? 2 : 0));
        return o;
    }

    /** What the me page and user pages count of an account: its fans, follows, favourites and posts. */
    private int[] counts(Account a) {
        int fans = 0, posts = 0;
        for (Account b : new java.util.HashSet<>(accounts.values())) if (follows(b, a.userid)) fans++;
        for (int i = 1; i < ALIASES[0].length; i++) posts += a.lists.getOrDefault(ALIASES[0][i], new JsonArray()).size();
        return new int[]{fans, a.lists.getOrDefault("/fans", new JsonArray()).size(),
                a.lists.getOrDefault("/topic/favorite", new JsonArray()).size(), posts};
    }

    /** Whether the account follows the user with this id (/fans/add). */
    private static boolean follows(Account a, String userid) {
        for (JsonElement e : a.lists.getOrDefault("/fans", new JsonArray())) if (userid.equals(str(e.getAsJsonObject(), "userid"))) return true;
        return false;
    }

    /** These families of every account, newest first (a feed: everyone's posts or comments). */
    private JsonArray everyone(String... families) {
        List<JsonElement> all = new java.util.ArrayList<>();
        for (Account a : new java.util.LinkedHashSet<>(accountsAndGuest())) {
            for (String f : families) a.lists.getOrDefault(f, new JsonArray()).forEach(all::add);
        }
        all.sort(java.util.Comparator.comparingLong(e -> -e.getAsJsonObject().get("time").getAsLong()));
        JsonArray out = new JsonArray();
        all.forEach(out::add);
        return out;
    }

    private List<Account> accountsAndGuest() {
        List<Account> all = new java.util.ArrayList<>(accounts.values());
        all.add(guest);
        return all;
    }

    /** Everything else: what is posted is kept and read back by family. */
    private JsonElement store(String method, String path, Map<String, String> query, JsonElement body, JsonObject in,
                              Account account) {
        String kind = kindOf(path);
        String[] seg = path.replaceAll("/+$", "").split("/");
        int verb = -1;
        for (int i = 1; i < seg.length && verb < 0; i++) {
            if (ADD.contains(seg[i]) || UPDATE.contains(seg[i]) || DELETE.contains(seg[i])) verb = i;
        }
        boolean write = !"GET".equals(method) || verb > 0;
        if (!write) return read(path, seg, query, kind, account);
        if (verb < 0 && Arrays.stream(ALIASES).anyMatch(a -> a[0].equals(path))) { // a feed asked for by a post: the body pages it
            for (Map.Entry<String, JsonElement> e : in.entrySet())
                if (e.getValue().isJsonPrimitive()) query.put(e.getKey(), e.getValue().getAsString());
            return read(path, seg, query, kind, account);
        }
        if (verb < 0 && "list".equals(kinds.get(path + "/list")) && in.size() > 0) {
            // a post to a path that is read as a list (path/list): one entry, keyed by its first field
            JsonArray list = account.lists.computeIfAbsent(path, k -> new JsonArray());
            Map.Entry<String, JsonElement> key = in.entrySet().iterator().next();
            for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
                if (key.getValue().equals(it.next().getAsJsonObject().get(key.getKey()))) it.remove();
            }
            list.add(in.deepCopy());
            return answer(kind, in, list, null);
        }
        if (verb < 0) { // a post to a plain path: kept as that path's object
            JsonObject o = object(account, path);
            merge(o, in);
            merge(o, queryObject(query));
            return answer(kind, o, account.lists.get(path), null);
        }
        String family = String.join("/", Arrays.copyOfRange(seg, 0, verb));
        String word = seg[verb];
        JsonArray list = account.lists.computeIfAbsent(family, k -> new JsonArray());
        JsonObject sent = in.deepCopy();
        merge(sent, queryObject(query));
        if (ADD.contains(word)) {
            String id = UUID.randomUUID().toString();
            if (!sent.has("id")) sent.addProperty("id", id);
            String idName = seg[verb - 1] + "id";
            if (!sent.has(idName)) sent.addProperty(idName, sent.get("id").getAsString());
            if (!sent.has("userid")) sent.addProperty("userid", account.userid);
            sent.addProperty("time", System.currentTimeMillis());
            if (family.equals("/patient") || family.equals("/patient/family")) sent.add("created", sent.get("time")); // a person's time of adding, as the patient list reads it
            if (word.equals("publish")) { // a post, as the feed and the post page read one (ShouYeTuijian)
                sent.addProperty("topicId", str(sent, "id"));
                if (sent.has("title")) sent.add("topicTitle", sent.get("title"));
                sent.addProperty("createTime", sent.get("time").getAsLong());
                sent.addProperty("type", TOPIC_TYPES.getOrDefault(seg[verb - 1], 0));
                sent.addProperty("realname", account.realname != null ? account.realname : account.username); // its writer, renamed as read (written)
                JsonObject writer = account.objects.get("/user");
                if (writer != null && writer.has("avatar")) sent.add("avatar", writer.get("avatar"));
                if (!sent.has("comment")) sent.addProperty("comment", 1); // open to comments, unless sent otherwise
                sent.addProperty("html", url() + "/topic/page/" + str(sent, "id")); // its page, as it is shared
                if (sent.get("images") instanceof JsonArray) { // uploaded keys, as their addresses; the list shows the cover
                    JsonArray urls = new JsonArray();
                    for (JsonElement k : sent.getAsJsonArray("images")) urls.add(qiniu.fileUrl(k.getAsString()));
                    sent.add("images", urls);
                    sent.add("cover", urls);
                }
            }
            if (path.equals("/group/create") && sent.get("users") instanceof JsonArray) { // each member once
                JsonArray once = new JsonArray();
                for (JsonElement u : sent.getAsJsonArray("users")) if (!once.contains(u)) once.add(u);
                sent.add("users", once);
            }
            list.add(sent);
            return answer(kind, sent, list, sent.get("id").getAsString());
        }
        if (UPDATE.contains(word)) {
            JsonObject o = object(account, family);
            if (sent.has("field") && sent.has("value")) { // e.g. REALNAME, BIRTHDAY 2000-01-31: kept as the profile reads them
                JsonElement v = sent.get("value");
                if (v.isJsonPrimitive() && v.getAsString().matches("\\d{4}-\\d{2}-\\d{2}"))
                    v = new JsonPrimitive(java.time.LocalDate.parse(v.getAsString()).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                if (str(sent, "field").equals("CITY")) { // a place, "code-name" from the province down: names and codes
                    String[] levels = {"province", "city", "district"}, parts = v.getAsString().split(",");
                    for (int i = 0; i < levels.length; i++) {
                        String[] p = i < parts.length ? parts[i].split("-", 2) : new String[2];
                        o.addProperty(levels[i] + "Code", p[0]);
                        o.addProperty(levels[i], p[1]);
                    }
                } else o.add(sent.get("field").getAsString().toLowerCase(java.util.Locale.ROOT), v);
            } else if (verb + 1 < seg.length && !seg[verb + 1].startsWith("info") && !sent.has(seg[verb + 1])
                    && sent.size() > 0) {
                o.add(FIELD_NAMES.getOrDefault(seg[verb + 1], seg[verb + 1]), sent.entrySet().iterator().next().getValue());
            } else {
                merge(o, sent);
            }
            JsonElement id = sent.get("id");
            for (JsonElement e : list) {
                if (id != null && id.equals(e.getAsJsonObject().get("id"))) merge(e.getAsJsonObject(), sent);
            }
            return answer(kind, o, list, null);
        }
        // delete: every value sent (or the id at the path's end) names items to take out
        List<String> ids = new java.util.ArrayList<>();
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (e.getValue().isJsonPrimitive()) ids.add(e.getValue().getAsString());
        }
        if (verb + 1 < seg.length) ids.add(seg[verb + 1]);
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                if (e.getKey().endsWith("id") && e.getValue().isJsonPrimitive() && ids.contains(e.getValue().getAsString())) {
                    it.remove();
                    break;
                }
            }
        }
        return answer(kind, null, list, null);
    }

    private JsonElement read(String path, String[] seg, Map<String, String> query, String kind, Account account) {
        String family = path;
        if (seg.length > 2 && READ.contains(seg[seg.length - 1]))
            family = String.join("/", Arrays.copyOfRange(seg, 0, seg.length - 1));
        JsonArray list = account.lists.get(family);
        if (list == null) list = account.lists.get(path);
        if (path.equals("/patient/list") && "-1".equals(query.get("uaType"))) { // every kind of user: the family too
            list = new JsonArray();
            for (JsonObject p : patients(account)) list.add(p);
        }
        if (path.equals("/patient/list") && list != null && query.containsKey("search")) { // the people whose name or phone holds the words searched
            JsonArray found = new JsonArray();
            for (JsonElement e : list)
                if ((str(e.getAsJsonObject(), "realname") + " " + str(e.getAsJsonObject(), "phone")).contains(query.get("search"))) found.add(e);
            list = found;
        }
        if (path.equals("/patient/list") && list != null && query.containsKey("days")) { // days=-N: the people used (else added) in the last N days; N: longer ago
            long since = System.currentTimeMillis() - Math.abs(Long.parseLong(query.get("days"))) * 86400000L;
            JsonArray kept = new JsonArray();
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject(); // the later of its last check and its adding
                long used = Math.max(p.has("lastused") ? p.get("lastused").getAsLong() : 0, p.has("created") ? p.get("created").getAsLong() : 0);
                if ((used > since) == query.get("days").startsWith("-")) kept.add(e);
            }
            list = kept;
        }
        for (String[] alias : ALIASES) { // everyone's posts, before the time asked for, with the words searched
            if (!alias[0].equals(path)) continue;
            long before = query.containsKey("time") ? Long.parseLong(query.remove("time")) : Long.MAX_VALUE;
            String search = query.remove("search");
            List<String> followed = new java.util.ArrayList<>();
            for (JsonElement f : account.lists.getOrDefault("/fans", new JsonArray())) followed.add(str(f.getAsJsonObject(), "userid"));
            list = new JsonArray();
            for (JsonElement e : everyone(Arrays.copyOfRange(alias, 1, alias.length))) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("time").getAsLong() < before && (search == null || (str(t, "title") + " " + str(t, "content")).contains(search))
                        && (!path.equals("/topic/notice") || followed.contains(str(t, "userid")))
                        && (!path.equals("/recommend/famous") || doctor(byUserid(str(t, "userid"))))) list.add(counted(t, account)); // 名医堂: doctors' posts
            }
        }
        if ("list".equals(kind)) {
            if (list == null) return new JsonArray();
            list = matching(list, query);
            if (query.containsKey("cursor") || query.containsKey("nextTime") || query.containsKey("lastId")) return new JsonArray();
            return paged(list, query);
        }
        JsonObject o = account.objects.get(path);
        if (o == null) o = account.objects.get(family);
        if (o == null && list != null) { // an item asked for by id
            for (Map.Entry<String, String> q : query.entrySet()) {
                for (JsonElement e : list) {
                    JsonElement v = e.getAsJsonObject().get(q.getKey());
                    if (q.getKey().endsWith("id") && v != null && v.isJsonPrimitive() && v.getAsString().equals(q.getValue()))
                        o = e.getAsJsonObject();
                }
            }
        }
        return answer(kind, o, list, null);
    }

    /** A page of the list: page (from 1) of pageSize items. */
    private static JsonArray paged(JsonArray list, Map<String, String> query) {
        int size = intOf(query.get("pageSize"), 20), page = intOf(query.get("page"), 1);
        JsonArray out = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < list.size() && out.size() < size; i++) out.add(list.get(i));
        return out;
    }

    /** The items whose fields equal the query's values, for the query keys the items have. */
    private static JsonArray matching(JsonArray list, Map<String, String> query) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            boolean keep = true;
            for (Map.Entry<String, String> q : query.entrySet()) {
                JsonElement v = e.getAsJsonObject().get(q.getKey());
                // -1 asks for every value (the patient list's uaType=-1: all kinds of user)
                if ("-1".equals(q.getValue()) && q.getKey().equals("uaType")) continue;
                // a yes/no field is asked for as 1 or 0 too (the customer list's gender=1: men)
                if (v != null && v.isJsonPrimitive() && !v.getAsString().equals(q.getValue())
                        && !(v.getAsJsonPrimitive().isBoolean() && q.getValue().equals(v.getAsBoolean() ? "1" : "0"))) keep = false;
            }
            if (keep) out.add(e);
        }
        return out;
    }

    private JsonElement answer(String kind, JsonObject o, JsonArray list, String id) {
        switch (kind) {
            case "list":
                return list != null ? list : new JsonArray();
            case "string":
                return new JsonPrimitive(id != null ? id : "");
            case "number":
                return new JsonPrimitive(list != null ? list.size() : 0);
            case "bool":
                return new JsonPrimitive(o != null);
            case "object":
                return o != null ? o : new JsonObject();
            default:
                return o != null ? o : JsonNull.INSTANCE;
        }
    }

    private String kindOf(String path) {
        String k = kinds.get(path);
        if (k != null) return k;
        String best = null;
        for (String p : kinds.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        if (best != null) return kinds.get(best);
        return path.endsWith("/list") ? "list" : "any";
    }

    private JsonObject object(Account account, String key) {
        return account.objects.computeIfAbsent(key, k -> new JsonObject());
    }

    private static void merge(JsonObject to, JsonObject from) {
        if (from == null) return;
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue().deepCopy());
    }

    private static JsonObject queryObject(Map<String, String> query) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : query.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A message on a friend request: its writer and text. */
    private static JsonObject inviteMsg(Account writer, JsonObject in) {
        JsonObject m = new JsonObject();
        m.addProperty("userid", writer.userid);
        m.add("message", in.get("message"));
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JsonElement parse(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
