// Stand-in for the app's backend server, for tests and local runs.
// Serves POST /mobile/process (by routeCode), POST /getPayToken and /gateway (payments), POST /chatmessages
// (the chat server's message archive), GET /download/<path> and GET /imageupload/<path>, on 127.0.0.1, from in-memory state plus seed.json.
package backend;

import backend.Model.Address;
import backend.Model.AuthRequest;
import backend.Model.ChatMessage;
import backend.Model.Code;
import backend.Model.Comment;
import backend.Model.Complaint;
import backend.Model.Consult;
import backend.Model.DoctorReview;
import backend.Model.Examination;
import backend.Model.GiftCard;
import backend.Model.HealthRecord;
import backend.Model.ItemReview;
import backend.Model.MedicalRecord;
import backend.Model.Order;
import backend.Model.Person;
import backend.Model.PointEntry;
import backend.Model.Registration;
import backend.Model.Reservation;
import backend.Model.Session;
import backend.Model.Sub;
import backend.Model.SystemMessage;
import backend.Model.User;
import backend.Model.WalletEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import static backend.Json.obj;

public final class BackendServer {
    enum Access { OPEN, PUBLIC, USER }

    interface Handler {
        Object handle(Call c);
    }

    private static final class Route {
        final Access access;
        final Handler handler;

        Route(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String info) {
            super(info, null, false, false);
            this.code = code;
        }
    }

    /** One request: its envelope, its paramter object and the signed-in user, if any. */
    static final class Call {
        final String route, token, rsaKey;
        final JsonObject p;
        User user;

        Call(String route, String token, String rsaKey, JsonObject p) {
            this.route = route;
            this.token = token;
            this.rsaKey = rsaKey;
            this.p = p;
        }

        boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }

        String opt(String k) {
            String v = Json.str(p, k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = opt(k);
            if (v.isEmpty()) throw fail("缺少参数：" + k);
            return v;
        }

        int integer(String k, int def) {
            String v = opt(k);
            if (v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数不正确：" + k);
            }
        }

        double amount(String k) {
            String v = need(k);
            try {
                double d = Double.parseDouble(v);
                if (d > 0 && !Double.isInfinite(d) && Math.abs(d * 100 - Math.round(d * 100)) < 1e-6) return d;
            } catch (NumberFormatException ignored) {
            }
            throw fail("请输入有效金额！");
        }

        JsonArray array(String k) {
            JsonElement e = p.get(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        /** The explicit customerId/userId a route sends must be the signed-in user. */
        void sameUser(String k) {
            String v = opt(k);
            if (!v.isEmpty() && !v.equals(user.customerId)) throw fail("用户信息不一致");
        }
    }

    static Refusal fail(String info) {
        return new Refusal("operationFail", info);
    }

    private static final String PROCESS = "process", PAY_TOKEN = "payToken", GATEWAY = "gateway";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static volatile BackendServer current;
    private static volatile boolean thirdPartyPaid;

    private final Map<String, Map<String, Route>> routes = new HashMap<>();
    private final Seed seed;
    private final JsonObject latestVersion;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> payTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Reservation> reservations = new LinkedHashMap<>();
    private final Map<String, GiftCard> giftCards = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> doctorOnline = new HashMap<>();
    private final List<Examination> examinations = new ArrayList<>();
    private final List<HealthRecord> healthRecords = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Consult> consults = new ArrayList<>();
    private final List<DoctorReview> doctorReviews = new ArrayList<>();
    private final List<ItemReview> itemReviews = new ArrayList<>();
    private final List<AuthRequest> authRequests = new ArrayList<>();
    private final List<ChatMessage> chatMessages = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<SystemMessage> messages = new ArrayList<>();

    // ---------------------------------------------------------------- route table

    private void routeTable() {
        Access O = Access.OPEN, P = Access.PUBLIC, U = Access.USER;
        // 5.1 account
        on("LASTVERSION", O, c -> latestVersion.deepCopy());
        on("REGIVALIDATE", O, this::regiValidate);
        on("REGISTE", O, this::register);
        on("LOGINSUBMIT", O, this::loginSubmit);
        on("UPDATEPWDVALI", O, this::updatePwdValidate);
        on("UPDATEPWD", O, this::updatePwd);
        on("LOGINOUT", U, this::logout);
        on("USERINFO", U, c -> userInfo(c.user));
        on("USERUPDATE", U, this::userUpdate);
        on("UPDATEMOBILEVALI", U, this::updateMobileValidate);
        on("UPDATEMOBILE", U, this::updateMobile);
        on("SENDVALIDCODE", U, this::sendValidCode);
        on("UPDATEWALLETPW", U, this::updateWalletPw);
        on("USERUPDATELOGINPASSWD", U, this::updateLoginPassword);
        on("UPDATEUSERINFOLOGINDEVICETOKEN", O, this::deviceToken);
        on("GETDICTIONARY", P, this::dictionary);
        // 5.2 home
        on("BANNERLIST", P, c -> seed.list("banners"));
        on("COMMODITYRECOMMEND", P, this::recommend);
        on("APPDOCTORLISTSHOWNOW", P, this::dutyCalendar);
        on("MESSAGELIST", U, this::messageList);
        on("DELETEAPPMESSAGE", U, this::deleteMessage);
        // 5.3 care centers, bundles, complaints
        on("STORELIST", P, this::storeList);
        on("STORE", P, this::store);
        on("PHYSICAL", P, c -> bundles(c, "1"));
        on("PHYJIANGUAN", P, c -> bundles(c, "4"));
        on("COMMODITYDETAILS", P, c -> commodityDetail(c, false));
        on("COMMODITYDETAILSJG", P, c -> commodityDetail(c, true));
        on("COMMODITYTEAM", P, this::commodityTeam);
        on("ADDCOMPLAINT", U, this::addComplaint);
        on("GETCOMPLAINTLIST", U, this::complaintList);
        // 5.4 orders, payment, services, reservations
        on("ADDORDER", U, this::addOrder);
        on("OBLIGATION", U, this::orderList);
        on("REFUNDLIST", U, this::refundList);
        on("PAYMENT", U, c -> orderDetail(ownOrder(c.user, c.need("orderid"))));
        on("NOPAYMENT", U, c -> orderDetail(ownOrder(c.user, c.need("orderid"))));
        on("OUTORDER", U, this::cancelOrder);
        on("REFUND", U, this::refund);
        on("ORDERPAYFO", U, this::unusedServices);
        on("TOKEN", U, this::payToken);
        on("RESERVATIONTIMELIST", U, this::checkDays);
        on("RESERVATIONNUM", U, this::checkSlots);
        on("RESERVATIONADD", U, this::reservationAdd);
        on("RESERVATIONDETAIL", U, this::reservationDetail);
        on("RESERVATIONUPDATE", U, this::reservationUpdate);
        on("RESERVATIONDELETE", U, this::reservationDelete);
        route(PAY_TOKEN, "TOKEN", U, this::payToken);
        route(GATEWAY, "PAYMENT", U, this::paySubmit);
        route(GATEWAY, "RECHARGE", U, this::recharge);
        // 5.5 hospitals, doctors, registrations, reviews
        on("STOREHOSPITALLIST", P, c -> seed.list("hospitals").stream().map(this::hospitalRow).collect(Collectors.toList()));
        on("HOSPITALCOFFICELIST", P, this::offices);
        on("OFFICELIST", P, this::offices);
        on("CLINIC", P, c -> seed.list("doctors").stream().map(this::doctorRow).collect(Collectors.toList()));
        on("SELECTDOCTORBYID", P, c -> doctorRow(doctor(c.need("doctorId"))));
        on("HISRESERVATIONTIMELIST", U, this::doctorDays);
        on("DATETIME", U, this::doctorSlots);
        on("INSERTDOCTORTIMEUSER", U, this::register2Doctor);
        on("REGISTRATIONLIST", U, this::registrationList);
        on("REGISTRATIONUPDATETIME", U, this::registrationUpdate);
        on("DOCTOREVALUATELIST", P, this::doctorReviews);
        on("DOCTORRECORD", P, c -> doctorRecords(c, false));
        on("DOCTORRECORDAPP", P, c -> doctorRecords(c, true));
        // 5.6 consults
        on("APPDOCTORLIST", U, this::consultDoctors);
        on("CHATUSERINFOLIST", U, this::chatUsers);
        on("SELECTCHATMESSAGEBYDOCTOR", U, this::latestConsult);
        on("SAVEORUPDATECHATMESSAGE", U, this::openConsult);
        on("SELECTDOCTORLIST", U, this::unconfirmedConsults);
        on("UPDATEFINISHSTATUS", U, this::confirmConsults);
        on("SELECTDOCTORLISTAUTHORIZE", U, this::pendingAuthorizations);
        on("SAVECUSTOMERAUTHORIZE", U, this::answerAuthorization);
        on("CHATAUTHORIZE", U, this::answerAuthorization);
        on("SELECTDOCTORLISTCLOSE", U, this::closedConsultDoctors);
        on("SELECTRECORDLISTCLOSEBYDOCTORID", U, this::closedConsults);
        on("SELECTBYTIMESTAMP", U, this::messagesByTime);
        on("SELECTEVALUATION", U, this::evaluationStatus);
        on("SAVEEVALUATION", U, this::saveDoctorReview);
        // 5.7 item reviews
        on("EVALUATE", U, this::addItemReview);
        on("EVALUATELIST", P, this::itemReviewList);
        // 5.8 articles
        on("ARTICLEKINDNUM", P, this::articleKinds);
        on("ARTICLELIST", P, this::articleList);
        on("ARTICLEDETAIL", P, this::articleDetail);
        on("ADDCOLLECT", U, c -> collect(c, true));
        on("DELETECOLLECT", U, c -> collect(c, false));
        on("ARTICLECOLLECT", U, this::favourites);
        on("ARTICLECOMMENTLIST", P, this::commentList);
        on("ADDARTICLECOMMENT", U, this::addComment);
        // 5.9 health archive
        on("MEDICALRECORDSLIST", U, c -> newestFirst(c.user.records).stream().map(this::recordJson).collect(Collectors.toList()));
        on("ADDMEDICALRECORD", U, this::addRecord);
        on("UPDATEMEDICALRECORD", U, this::updateRecord);
        on("DELETEMEDICALRECORD", U, this::deleteRecord);
        on("EXAMINATIONLIST", U, this::examinationList);
        on("EXAMINATION", U, this::examination);
        on("HEALTHRECORDLISTALL", U, c -> healthRecords(c.user, null));
        on("HEALTHRECORDLIST", U, c -> healthRecords(c.user, c.need("ordersonid")));
        // 5.10 wallet, points, cards
        on("MYWALLET", U, c -> walletEntries(c.user, null));
        on("MYWALLETBYTYPE", U, c -> walletEntries(c.user, c.need("wallettype")));
        on("INTEGRALRECORD", U, c -> pointEntries(c.user, null));
        on("INTEGRALREBYTYPE", U, c -> pointEntries(c.user, c.need("type")));
        on("WITHDRAW", U, this::withdraw);
        on("MYCARDLIST", U, this::cardList);
        on("MYCARD", U, c -> cardDetail(ownCard(c.user, c.need("cardinfoid"))));
        on("BOUNDCARD", U, this::bindCard);
        // 5.11 VIP
        on("CARDINFO", P, this::cardKinds);
        on("BUYCARD", U, this::buyCard);
        // 5.12 addresses and relatives
        on("MYADDRESS", U, this::addresses);
        on("CREATON", U, this::addAddress);
        on("MYADDREUPDATEBYID", U, this::updateAddress);
        on("FRIENDLIST", U, this::friendList);
        on("ADDFRIEND", U, c -> saveFriend(c, null));
        on("UPDATEFRIEND", U, c -> saveFriend(c, relative(c.user, c.need("friendid"))));
        on("DELETEFRIEND", U, this::deleteFriend);
    }

    private void on(String code, Access access, Handler h) {
        route(PROCESS, code, access, h);
    }

    private void route(String endpoint, String code, Access access, Handler h) {
        routes.computeIfAbsent(endpoint, k -> new HashMap<>()).put("UNICARE_ACCOUNT_" + code, new Route(access, h));
    }

    // ---------------------------------------------------------------- start, stop, HTTP

    private BackendServer(int port, String seedPath) throws IOException {
        seed = new Seed(seedPath);
        latestVersion = seed.version().deepCopy();
        for (JsonObject card : seed.list("giftCards")) {
            GiftCard g = new GiftCard();
            g.cardId = id("G");
            g.cardNum = Json.s(card, "cardNum");
            g.seed = card;
            giftCards.put(g.cardNum, g);
        }
        for (JsonObject m : seed.list("messages")) {
            SystemMessage s = new SystemMessage();
            s.messageId = Json.s(m, "messageId");
            s.title = Json.s(m, "messageTitle");
            s.text = Json.s(m, "messageContext");
            s.createOn = Json.s(m, "createOn");
            messages.add(s);
        }
        for (JsonObject d : seed.list("doctors")) doctorOnline.put(Json.s(d, "doctorId"), Json.i(d, "onlineStatus"));
        routeTable();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, args.length > 1 ? args[1] : System.getProperty("backend.seed", "stubs/seed.json"));
        System.out.println("[backend] listening on " + baseUrl());
        System.out.println(port());
    }

    /** Starts a fresh server (stopping any running one) with the seed from -Dbackend.seed or stubs/seed.json. */
    public static BackendServer start(int port) {
        return start(port, System.getProperty("backend.seed", "stubs/seed.json"));
    }

    /** Starts a fresh server with empty state; the third-party payment switch goes back to unpaid. */
    public static synchronized BackendServer start(int port, String seedPath) {
        stop();
        thirdPartyPaid = false;
        try {
            current = new BackendServer(port, seedPath);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start: " + e, e);
        }
        return current;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current.executor.shutdownNow();
            current = null;
        }
    }

    public static BackendServer current() {
        BackendServer s = current;
        if (s == null) throw new IllegalStateException("backend stand-in is not running");
        return s;
    }

    public static int port() {
        return current().http.getAddress().getPort();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            int at;
            if ("GET".equals(method) && (at = path.indexOf("/imageupload/")) >= 0) {
                String key = path.substring(at + 13).replace("\\", "");
                byte[] bytes;
                synchronized (this) {
                    bytes = images.containsKey(key) ? images.get(key) : seed.imagePaths.contains(key) ? Seed.png(key) : null;
                }
                boolean png = bytes != null && bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N';
                send(ex, bytes == null ? 404 : 200, png ? "image/png" : "image/jpeg", bytes);
            } else if ("GET".equals(method) && (at = path.indexOf("/download/")) >= 0) {
                boolean apk = path.substring(at + 10).equals(Json.s(seed.version(), "url").replaceFirst("^/+", ""));
                send(ex, apk ? 200 : 404, "application/vnd.android.package-archive",
                        apk ? new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0} : null);
            } else if ("POST".equals(method) && path.endsWith("/chatmessages")) {
                JsonObject m = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (this) {
                    archive(m);
                }
                send(ex, 200, "text/plain", null);
            } else if ("POST".equals(method)) {
                String endpoint = path.endsWith("/mobile/process") ? PROCESS
                        : path.endsWith("/getPayToken") ? PAY_TOKEN : path.endsWith("/gateway") ? GATEWAY : null;
                if (endpoint == null) {
                    send(ex, 404, "text/plain", null);
                    return;
                }
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject reply;
                synchronized (this) {
                    reply = process(endpoint, body);
                }
                send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 405, "text/plain", null);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        byte[] b = body == null ? new byte[0] : body;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
    }

    private JsonObject process(String endpoint, String body) {
        JsonObject env;
        try {
            env = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(-1, "badRequest", "请求格式不正确", null);
        }
        String code = Json.s(env, "routeCode");
        Route r = routes.getOrDefault(endpoint, Collections.<String, Route>emptyMap()).get(code);
        if (r == null) return log(code, reply(-1, "unknownRoute", "未知的接口：" + code, null));
        JsonElement param = env.get("paramter");
        Call c = new Call(code, Json.s(env, "token"), Json.s(env, "rsaKey"),
                param != null && param.isJsonObject() ? param.getAsJsonObject() : new JsonObject());
        Session s = sessions.get(c.token);
        if (r.access != Access.OPEN && s != null && s.state == Session.REPLACED) {
            return log(code, reply(-1, "logout", "您的账号已在异地登录，请重新登录", null));
        }
        if (s != null && s.state == Session.ACTIVE) c.user = users.get(s.customerId);
        if (r.access == Access.USER && c.user == null) {
            return log(code, reply(-1, "notLogin", "登录已失效，请重新登录", null));
        }
        try {
            return log(code, reply(1, "", "", r.handler.handle(c)));
        } catch (Refusal f) {
            return log(code, reply(-1, f.code, f.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return log(code, reply(-1, "serverError", "服务器内部错误：" + e, null));
        }
    }

    private static JsonObject reply(int success, String errorCode, String errorInfo, Object data) {
        JsonObject o = obj("success", success, "errorCode", errorCode, "errorInfo", errorInfo);
        if (data != null) o.add("data", Json.el(data));
        return o;
    }

    private static JsonObject log(String code, JsonObject reply) {
        int ok = reply.get("success").getAsInt();
        System.out.println("[backend] " + code + " -> " + ok + (ok == 1 ? "" : " " + Json.s(reply, "errorInfo")));
        return reply;
    }

    // ---------------------------------------------------------------- test API (state hooks)

    private static <T> T state(Function<BackendServer, T> f) {
        BackendServer s = current();
        synchronized (s) {
            return f.apply(s);
        }
    }

    /** The code last issued for a mobile (REGIVALIDATE, UPDATEPWDVALI, UPDATEMOBILEVALI, SENDVALIDCODE), or null. */
    public static String verificationCode(String mobile) {
        return state(s -> s.codes.containsKey(mobile) ? s.codes.get(mobile).code : null);
    }

    /** The version LASTVERSION offers from now on (the seed's comes back on start). */
    public static void setLatestVersion(int versionCode, boolean isForce) {
        state(s -> {
            s.latestVersion.addProperty("versionCode", versionCode);
            s.latestVersion.addProperty("isForce", isForce ? 1 : 0);
            return null;
        });
    }

    /** Whether WeChat/Alipay/UnionPay payments and top-ups through the gateway complete (default false: unpaid). */
    public static void setThirdPartyPayResult(boolean paid) {
        thirdPartyPaid = paid;
    }

    /** Creates an account without signing in; returns its customerId. */
    public static String createUser(String mobile, String password) {
        return state(s -> s.newUser(mobile, password).customerId);
    }

    public static String customerIdOf(String mobile) {
        return state(s -> {
            User u = s.byMobile(mobile);
            return u == null ? null : u.customerId;
        });
    }

    /** The chat (Easemob) account name and password of a user. */
    public static String[] chatAccount(String customerId) {
        return state(s -> {
            User u = s.users.get(customerId);
            return u == null ? null : new String[]{u.hxUsername, u.hxPassword};
        });
    }

    /** The push device token last bound to a user (UPDATEUSERINFOLOGINDEVICETOKEN or sign-in), or null. */
    public static String deviceToken(String customerId) {
        return state(s -> {
            User u = s.users.get(customerId);
            return u == null ? null : u.deviceToken;
        });
    }

    /** The user's current valid token, or null. */
    public static String activeToken(String customerId) {
        return state(s -> {
            for (Session x : s.sessions.values()) {
                if (x.customerId.equals(customerId) && x.state == Session.ACTIVE) return x.token;
            }
            return null;
        });
    }

    public static double walletSum(String customerId) {
        return state(s -> s.users.get(customerId).walletSum);
    }

    /** Credits a wallet as an offline top-up would. */
    public static void creditWallet(String customerId, double amount) {
        state(s -> s.walletEntry(s.users.get(customerId), 1, amount, null, "充值"));
    }

    /** Doctor side: closes the open consult between a user and a doctor; returns its chatMessageId. */
    public static String closeConsult(String customerId, String doctorId) {
        return state(s -> {
            for (Consult x : newestFirst(s.consults)) {
                if (x.customerId.equals(customerId) && x.doctorId.equals(doctorId) && x.doctorFinishStatus == 0) {
                    x.doctorFinishStatus = 1;
                    x.endTime = System.currentTimeMillis();
                    return x.chatMessageId;
                }
            }
            throw new IllegalStateException("no open consult between " + customerId + " and " + doctorId);
        });
    }

    /** Doctor side: asks to see the user's health record (listed by SELECTDOCTORLISTAUTHORIZE). */
    public static String requestAuthorization(String customerId, String doctorId) {
        return state(s -> {
            s.doctor(doctorId);
            AuthRequest a = new AuthRequest();
            a.authorizeId = s.id("A");
            a.customerId = customerId;
            a.doctorId = doctorId;
            a.createOn = now();
            s.authRequests.add(a);
            return a.authorizeId;
        });
    }

    public static void setDoctorOnline(String doctorId, boolean online) {
        state(s -> s.doctorOnline.put(doctorId, online ? 1 : 0));
    }

    /** The check centre finishes a reservation: its items become done (physicalState 3) and a result is listed. */
    public static String completeExamination(String reservationId, String doctorName, String result, String suggestion) {
        return state(s -> {
            Reservation r = s.reservationById(reservationId);
            if (r == null) throw new IllegalArgumentException("unknown reservation " + reservationId);
            Examination e = new Examination();
            e.examinationId = s.id("E");
            e.reservationId = r.reservationId;
            e.customerId = r.customerId;
            e.certificateId = s.person(s.users.get(r.customerId), r.friendId).certificateId;
            Sub first = s.sub(r.subs.get(0));
            e.commodityId = first.commodityId;
            e.storeName = s.orders.get(first.orderId).storeName;
            e.doctorName = doctorName;
            e.result = result;
            e.suggestion = suggestion;
            e.time = now();
            for (String id : r.subs) s.sub(id).physicalState = 3;
            s.examinations.add(e);
            return e.examinationId;
        });
    }

    /** A health-guide visit on a sub-order: listed by HEALTHRECORDLIST(ALL) and counted in commodityUseNum. */
    public static String addHealthRecord(String orderSonId, String content, String createByName) {
        return state(s -> {
            Sub sub = s.sub(orderSonId);
            if (sub == null) throw new IllegalArgumentException("unknown sub-order " + orderSonId);
            Order o = s.orders.get(sub.orderId);
            HealthRecord h = new HealthRecord();
            h.recordId = s.id("H");
            h.customerId = o.customerId;
            h.orderSonId = orderSonId;
            h.commodityName = sub.commodityName;
            h.storeName = o.storeName;
            h.content = content;
            h.createByName = createByName;
            h.createOn = now();
            sub.useNum++;
            s.healthRecords.add(h);
            return h.recordId;
        });
    }

    /** Finance approves a refund: the sub-order becomes 4 (已退款); wallet payments go back to the wallet. */
    public static void completeRefund(String orderSonId) {
        state(s -> {
            Sub sub = s.sub(orderSonId);
            if (sub == null || !"3".equals(sub.status)) throw new IllegalArgumentException("no refund pending for " + orderSonId);
            Order o = s.orders.get(sub.orderId);
            sub.status = "4";
            sub.updateOn = now();
            if ("5".equals(o.payType)) s.walletEntry(s.users.get(o.customerId), 2, sub.price, o.orderId, "退款");
            return null;
        });
    }

    public static String addSystemMessage(String title, String text) {
        return state(s -> {
            SystemMessage m = new SystemMessage();
            m.messageId = s.id("M");
            m.title = title;
            m.text = text;
            m.createOn = now();
            s.messages.add(m);
            return m.messageId;
        });
    }

    // ---------------------------------------------------------------- common helpers

    private String id(String prefix) {
        return prefix + (++nextId);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    private static String mobileOf(Call c, String key) {
        String m = c.need(key);
        if (!m.matches("^1[0-9]{10}$")) throw fail("手机号无效！");
        return m;
    }

    private static String displayName(User u) {
        return u.name.isEmpty() ? "用户" + u.mobile.substring(Math.max(0, u.mobile.length() - 4)) : u.name;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byEase(String ease) {
        for (User u : users.values()) if (u.hxUsername.equals(ease)) return u;
        return null;
    }

    private JsonObject doctor(String id) {
        JsonObject d = seed.doctor(id);
        if (d == null) throw fail("医师不存在");
        return d;
    }

    private JsonObject commodity(String id) {
        JsonObject c = seed.commodity(id);
        if (c == null) throw fail("项目不存在");
        return c;
    }

    private String storeName(String storeId) {
        JsonObject s = seed.store(storeId);
        return s == null ? "" : Json.s(s, "storeName");
    }

    private String storeImage(User u, String folder, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw fail("图片处理错误");
        }
        if (bytes.length == 0) throw fail("图片处理错误");
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = folder + "/" + u.customerId + "_" + (++u.imageCount) + (png ? ".png" : ".jpg");
        images.put(path, bytes);
        return path;
    }

    // ---------------------------------------------------------------- 5.1 account

    private void issueCode(String mobile, String purpose) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, new Code(mobile, purpose, code, System.currentTimeMillis() + 10 * 60 * 1000));
        System.out.println("[backend] verification code for " + mobile + ": " + code);
    }

    private void checkCode(String mobile, String purpose, String vcode) {
        Code k = codes.get(mobile);
        if (k == null || !k.purpose.equals(purpose) || k.expires < System.currentTimeMillis()) throw fail("请先获取验证码");
        if (!k.code.equals(vcode)) throw fail("验证码错误");
    }

    private static String password(Call c, String key) {
        String p = c.need(key);
        if (!p.matches("^[0-9a-zA-Z]{6,12}$")) throw fail("密码格式不正确！");
        return p;
    }

    private User newUser(String mobile, String password) {
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        User u = new User();
        u.customerId = id("U");
        u.mobile = mobile;
        u.password = password;
        u.hxUsername = u.customerId.toLowerCase();
        u.hxPassword = randomHex(6);
        users.put(u.customerId, u);
        return u;
    }

    private JsonObject signIn(User u) {
        for (Session s : sessions.values()) {
            if (s.customerId.equals(u.customerId) && s.state == Session.ACTIVE) s.state = Session.REPLACED;
        }
        Session s = new Session(randomHex(16), u.customerId);
        sessions.put(s.token, s);
        return obj("customerId", u.customerId, "mobile", u.mobile, "token", s.token,
                "hx_username", u.hxUsername, "hx_password", u.hxPassword);
    }

    private Object regiValidate(Call c) {
        String mobile = mobileOf(c, "mobile");
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        issueCode(mobile, "register");
        return obj();
    }

    private Object register(Call c) {
        String mobile = mobileOf(c, "mobile");
        String password = password(c, "password");
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, "register", c.need("vcode"));
        codes.remove(mobile);
        User u = newUser(mobile, password);
        u.deviceToken = c.opt("devicetoken");
        return signIn(u);
    }

    private Object loginSubmit(Call c) {
        User u = byMobile(c.need("mobile"));
        if (u == null || !u.password.equals(c.opt("password"))) throw fail("手机号或密码错误");
        if (!c.opt("devicetoken").isEmpty()) u.deviceToken = c.opt("devicetoken");
        return signIn(u);
    }

    private Object updatePwdValidate(Call c) {
        String mobile = mobileOf(c, "mobile");
        if (byMobile(mobile) == null) throw fail("该手机号未注册");
        issueCode(mobile, "reset");
        return obj();
    }

    private Object updatePwd(Call c) {
        String mobile = mobileOf(c, "mobile");
        String password = password(c, "password");
        User u = byMobile(mobile);
        if (u == null) throw fail("该手机号未注册");
        checkCode(mobile, "reset", c.need("vcode"));
        codes.remove(mobile);
        u.password = password;
        return obj();
    }

    private Object logout(Call c) {
        sessions.get(c.token).state = Session.ENDED;
        return obj("token", "TokenIsNotLogin");
    }

    private JsonObject userInfo(User u) {
        int cards = 0;
        for (GiftCard g : giftCards.values()) if (u.customerId.equals(g.customerId)) cards++;
        return obj("appUserId", u.customerId, "customerId", u.customerId, "name", u.name, "mobile", u.mobile,
                "headPortrait", u.headPortrait, "walletSum", Json.money(u.walletSum), "integrationSum", u.points,
                "cardCount", cards, "kindName", u.kindName, "cardKindId", u.cardKindId,
                "existWalletPW", u.walletPassword == null ? 0 : 1, "weChat", u.weChat, "qq", u.qq, "weibo", u.weibo,
                "certificateType", u.certificateType, "certificateId", u.certificateId, "age", u.age,
                "gender", u.gender, "maritalStatus", u.maritalStatus, "nationality", u.nationality, "level", 0);
    }

    private Object userUpdate(Call c) {
        User u = c.user;
        boolean changed = false;
        if (c.has("headportrait")) {
            u.headPortrait = storeImage(u, "avatar", c.need("headportrait"));
            changed = true;
        }
        if (c.has("name") || c.has("certificateId")) {
            String name = c.need("name");
            if (name.length() < 2 || name.length() > 50) throw fail("姓名应为2-50个汉字或字母！");
            int type = c.integer("certificateType", u.certificateType);
            if (type < 1 || type > 5) throw fail("证件类型不正确");
            String certificateId = c.need("certificateId").toUpperCase();
            int age = c.integer("age", u.age);
            if (age <= 0) throw fail("年龄信息不正确！");
            int gender = c.integer("gender", u.gender);
            if (gender != 1 && gender != 2) throw fail("性别不正确");
            int marital = c.integer("maritalStatus", u.maritalStatus);
            if (marital != 2 && marital != 61) throw fail("婚姻状况不正确");
            u.name = name;
            u.certificateType = type;
            u.certificateId = certificateId;
            u.age = age;
            u.gender = gender;
            u.maritalStatus = marital;
            if (c.has("nationality")) u.nationality = c.opt("nationality");
            changed = true;
        }
        String[][] binds = {{"wechat", "微信"}, {"qq", "QQ"}, {"weibo", "微博"}};
        for (String[] b : binds) {
            if (!c.has(b[0])) continue;
            String v = c.opt(b[0]);
            if (v.equals("-1")) v = "";
            for (User other : users.values()) {
                if (other != u && !v.isEmpty() && v.equals(bound(other, b[0]))) throw fail("该" + b[1] + "已绑定其他账号");
            }
            if (b[0].equals("wechat")) u.weChat = v;
            else if (b[0].equals("qq")) u.qq = v;
            else u.weibo = v;
            changed = true;
        }
        if (!changed) throw fail("没有需要修改的内容");
        return obj();
    }

    private static String bound(User u, String platform) {
        return platform.equals("wechat") ? u.weChat : platform.equals("qq") ? u.qq : u.weibo;
    }

    private Object updateMobileValidate(Call c) {
        String mobile = mobileOf(c, "mobile");
        if (byMobile(mobile) != null) throw fail("该手机号已被使用");
        issueCode(mobile, "mobile:" + c.user.customerId);
        return obj();
    }

    private Object updateMobile(Call c) {
        String mobile = mobileOf(c, "mobile");
        if (byMobile(mobile) != null) throw fail("该手机号已被使用");
        checkCode(mobile, "mobile:" + c.user.customerId, c.need("vcode"));
        codes.remove(mobile);
        c.user.mobile = mobile;
        return obj();
    }

    private Object sendValidCode(Call c) {
        issueCode(c.user.mobile, "wallet:" + c.user.customerId);
        return obj();
    }

    private Object updateWalletPw(Call c) {
        String pw = c.need("walletpwd");
        if (!pw.matches("^[0-9]{6}$")) throw fail("密码格式不正确！");
        checkCode(c.user.mobile, "wallet:" + c.user.customerId, c.need("vcode"));
        codes.remove(c.user.mobile);
        c.user.walletPassword = pw;
        return obj();
    }

    private Object updateLoginPassword(Call c) {
        if (!c.user.password.equals(c.need("oldPassword"))) throw fail("旧密码不正确");
        String pw = password(c, "password");
        if (pw.equals(c.user.password)) throw fail("新密码不能和旧密码相同！");
        c.user.password = pw;
        return obj();
    }

    private Object deviceToken(Call c) {
        User u = users.get(c.need("customerId"));
        if (u == null) throw fail("用户不存在");
        u.deviceToken = c.need("deviceToken");
        return obj();
    }

    private Object dictionary(Call c) {
        int parentId = c.integer("parentId", 0);
        List<JsonObject> out = new ArrayList<>();
        int n = 0;
        for (JsonObject d : seed.dictionary(String.valueOf(parentId))) {
            JsonObject e = d.deepCopy();
            e.addProperty("parentId", parentId);
            e.addProperty("id", parentId + (++n));
            e.addProperty("orderNum", n);
            e.addProperty("isLeaf", 1);
            e.addProperty("status", 1);
            e.addProperty("enableStatus", 1);
            out.add(e);
        }
        return out;
    }

    // ---------------------------------------------------------------- 5.2 home

    private Object recommend(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : seed.list("commodities")) {
            if (m.has("recommendSort")) {
                out.add(obj("commodityId", Json.s(m, "commodityId"), "commodityName", Json.s(m, "commodityName"),
                        "price", Json.d(m, "price"), "photoURL", Json.s(m, "photoURL"), "sort", Json.i(m, "recommendSort")));
            }
        }
        return out;
    }

    private Object dutyCalendar(Call c) {
        LocalDate today = LocalDate.now();
        Map<String, List<JsonObject>> byDepartment = new LinkedHashMap<>();
        for (JsonObject d : seed.list("doctors")) {
            byDepartment.computeIfAbsent(Json.s(d, "department"), k -> new ArrayList<>()).add(d);
        }
        List<JsonObject> pages = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDepartment.entrySet()) {
            JsonObject page = obj("parentment", seed.dictName("60500", e.getKey()),
                    "hospitalName", hospitalName(e.getValue().get(0)),
                    "startTime", today.format(DASHED), "endTime", today.plusDays(2).format(DASHED));
            String[] labels = {"firstTimeCN", "seconTimeCN", "thirdTimeCN"};
            String[] lists = {"firstDoc", "secondDoc", "thirdDoc"};
            for (int i = 0; i < 3; i++) {
                LocalDate day = today.plusDays(i);
                page.addProperty(labels[i], WEEK[day.getDayOfWeek().getValue() - 1] + " " + day.format(DateTimeFormatter.ofPattern("MM-dd")));
                List<JsonObject> docs = new ArrayList<>();
                for (JsonObject d : e.getValue()) {
                    if (worksOn(d, day)) {
                        docs.add(obj("doctorId", Json.s(d, "doctorId"), "name", Json.s(d, "doctorName"),
                                "title", Json.s(d, "doctorTitle"), "type", Json.s(d, "shift")));
                    }
                }
                page.add(lists[i], Json.arr(docs));
            }
            pages.add(page);
        }
        return pages;
    }

    private Object messageList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (SystemMessage m : newestFirst(messages)) {
            if (c.user.deletedMessages.contains(m.messageId)) continue;
            out.add(obj("messageId", m.messageId, "messageTitle", m.title, "messageSummary", m.text,
                    "messageContext", m.text, "customerId", c.user.customerId, "appType", 1, "createOn", m.createOn));
        }
        return out;
    }

    private Object deleteMessage(Call c) {
        String id = c.need("messageId");
        boolean known = false;
        for (SystemMessage m : messages) known |= m.messageId.equals(id);
        if (!known || !c.user.deletedMessages.add(id)) throw fail("消息不存在");
        return obj();
    }

    // ---------------------------------------------------------------- 5.3 care centers, bundles, complaints

    private Object storeList(Call c) {
        String city = c.opt("storeCity");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : seed.list("stores")) {
            if (city.isEmpty() || city.equals(Json.s(s, "storeCity"))) out.add(s.deepCopy());
        }
        return out;
    }

    private Object store(Call c) {
        JsonObject s = seed.find("stores", "storeId", c.opt("storeid"));
        if (s == null) throw fail("店铺信息不正确");
        JsonObject out = s.deepCopy();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : seed.list("commodities")) {
            if (Json.s(m, "storeId").equals(Json.s(s, "storeId"))) items.add(bundleRow(m));
        }
        out.add("commodityInfoList", Json.arr(items));
        return out;
    }

    private JsonObject bundleRow(JsonObject m) {
        return obj("commodityId", Json.s(m, "commodityId"), "commodityName", Json.s(m, "commodityName"),
                "commodityType", Json.s(m, "commodityType"), "price", Json.d(m, "price"), "oldPrice", Json.d(m, "oldPrice"),
                "storeId", Json.s(m, "storeId"), "applicablesex", Json.s(m, "applicablesex"),
                "validityTime", Json.str(m, "validityTime"), "attention", Json.s(m, "attention"),
                "remark", Json.s(m, "remark"), "pictureID", Json.s(m, "photoURL"), "commodityState", 1);
    }

    private Object bundles(Call c, String type) {
        String storeId = c.need("storeid");
        if (seed.store(storeId) == null) throw fail("店铺信息不正确");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : seed.list("commodities")) {
            if (storeId.equals(Json.s(m, "storeId")) && type.equals(Json.s(m, "commodityType"))) out.add(bundleRow(m));
        }
        return out;
    }

    private Object commodityDetail(Call c, boolean guide) {
        JsonObject m = commodity(c.need("commodityid"));
        JsonObject out = bundleRow(m);
        out.addProperty("storeName", storeName(Json.s(m, "storeId")));
        JsonArray team = Seed.copyArray(m, "team"), single = Seed.copyArray(m, "singleitem");
        if (team.size() == 0 && m.has("items")) {
            team.add(Json.s(m, "commodityName"));
            JsonArray names = new JsonArray();
            for (JsonElement e : Json.a(m, "items")) names.add(Json.s(e.getAsJsonObject(), "commodityName"));
            single.add(names);
        }
        out.add("team", team);
        out.add("singleitem", single);
        if (guide) out.add("itemjg", Seed.copyArray(m, "itemjg"));
        return out;
    }

    private Object commodityTeam(Call c) {
        JsonObject m = commodity(c.need("commodityid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : Json.a(m, "groups")) {
            JsonObject group = seed.commodity(g.getAsString());
            if (group == null) continue;
            JsonObject row = bundleRow(group);
            row.add("singleitem", Seed.copyArray(group, "items"));
            out.add(row);
        }
        return out;
    }

    private Object addComplaint(Call c) {
        String storeId = c.need("storeId");
        if (seed.store(storeId) == null) throw fail("店铺信息不正确");
        String type = c.need("complaintType");
        if (!type.equals("1") && !type.equals("2")) throw fail("请选择投诉类型");
        Complaint x = new Complaint();
        x.complaintId = id("CP");
        x.storeId = storeId;
        x.storeName = storeName(storeId);
        x.type = type;
        x.reason = c.need("complaintReason");
        x.createOn = now();
        c.user.complaints.add(x);
        return complaintJson(c.user, x);
    }

    private JsonObject complaintJson(User u, Complaint x) {
        return obj("complaintId", x.complaintId, "customerId", u.customerId, "custName", displayName(u),
                "complaintType", x.type, "complaintReason", x.reason, "complaintStart", x.createOn,
                "complaintDepart", x.storeName, "createOn", x.createOn, "handleReason", "", "visitResult", "");
    }

    private Object complaintList(Call c) {
        c.sameUser("customerId");
        List<JsonObject> out = new ArrayList<>();
        for (Complaint x : newestFirst(c.user.complaints)) out.add(complaintJson(c.user, x));
        return out;
    }

    // ---------------------------------------------------------------- 5.4 orders

    private Order ownOrder(User u, String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.customerId.equals(u.customerId)) throw fail("订单不存在");
        return o;
    }

    private Sub sub(String orderSonId) {
        for (Order o : orders.values()) {
            for (Sub s : o.subs) if (s.orderSonId.equals(orderSonId)) return s;
        }
        return null;
    }

    private Sub ownSub(User u, String orderSonId) {
        Sub s = sub(orderSonId);
        if (s == null || !orders.get(s.orderId).customerId.equals(u.customerId)) throw fail("订单项目不存在");
        return s;
    }

    private Object addOrder(Call c) {
        JsonArray list = c.array("order");
        if (list.size() == 0) throw fail("订单为空");
        double all = 0;
        List<Order> created = new ArrayList<>();
        String batch = id("B");
        for (JsonElement oe : list) {
            JsonObject jo = oe.getAsJsonObject();
            String storeId = Json.s(jo, "storeid");
            if (seed.store(storeId) == null) throw fail("店铺信息不正确");
            Order o = new Order();
            o.orderId = id("O");
            o.customerId = c.user.customerId;
            o.batch = batch;
            o.storeId = storeId;
            o.storeName = storeName(storeId);
            o.createOn = now();
            JsonArray sons = Json.a(jo, "orderson");
            if (sons.size() == 0) throw fail("订单为空");
            for (JsonElement se : sons) {
                JsonObject js = se.getAsJsonObject();
                JsonObject m = commodity(Json.s(js, "commodityid"));
                if (!storeId.equals(Json.s(m, "storeId"))) throw fail(Json.s(m, "commodityName") + "不属于该机构");
                int num = Json.i(js, "num");
                if (num < 1 || num > 99) throw fail("数量不正确");
                if (!same(Json.d(js, "price"), Json.d(m, "price"))) throw fail(Json.s(m, "commodityName") + "的价格已变更，请重新下单");
                for (int k = 0; k < num; k++) {
                    Sub s = new Sub();
                    s.orderSonId = id("OS");
                    s.orderId = o.orderId;
                    s.commodityId = Json.s(m, "commodityId");
                    s.commodityName = Json.s(m, "commodityName");
                    s.commodityType = Json.s(m, "commodityType");
                    s.applicablesex = Json.s(m, "applicablesex").isEmpty() ? "0" : Json.s(m, "applicablesex");
                    s.ifcontract = Json.i(m, "ifcontract");
                    s.countNum = Json.i(m, "countNum");
                    s.physicalState = "4".equals(s.commodityType) ? 0 : 2;
                    s.price = Json.d(m, "price");
                    o.amount += s.price;
                    o.subs.add(s);
                }
            }
            o.amount = Json.money(o.amount);
            if (jo.has("priceall") && !same(Json.d(jo, "priceall"), o.amount)) throw fail("订单金额不符，请重新下单");
            all += o.amount;
            created.add(o);
        }
        if (c.has("actualpay") && !same(Json.d(c.p, "actualpay"), Json.money(all))) {
            throw fail("订单金额不符，请重新下单");
        }
        List<JsonObject> out = new ArrayList<>();
        for (Order o : created) {
            orders.put(o.orderId, o);
            out.add(obj("orderId", o.orderId, "customerId", o.customerId, "pricePay", o.amount, "rechargeAmount", o.amount,
                    "storeId", o.storeId, "storeName", o.storeName, "createOn", o.createOn));
        }
        return out;
    }

    private String reservationTime(Reservation r) {
        return r == null ? null : slotTime("checkSlots", r.settingId, true);
    }

    private JsonObject subJson(Order o, Sub s) {
        Reservation r = s.reservationId == null ? null : reservationById(s.reservationId);
        boolean guide = "4".equals(s.commodityType);
        return obj("orderSonId", s.orderSonId, "orderId", o.orderId, "commodityId", s.commodityId,
                "commodityName", s.commodityName, "commodityType", s.commodityType, "physicalState", s.physicalState,
                "reservationTime", reservationTime(r), "reservationId", s.reservationId,
                "personName", r == null ? null : person(users.get(o.customerId), r.friendId).name,
                "applicablesex", s.applicablesex, "ifcontract", s.ifcontract, "rechargeAmount", s.price,
                "integral", (int) s.price, "infointegral", 0,
                "evaluation", guide ? (s.evaluated ? 2 : 1) : (s.evaluated ? 1 : 2),
                "commodityUseNum", s.useNum, "commodityCountNum", s.countNum, "orderSonStatus", s.status,
                "createOn", o.createOn, "updateOn", s.updateOn);
    }

    private JsonObject orderJson(Order o) {
        List<JsonObject> subs = new ArrayList<>();
        for (Sub s : o.subs) subs.add(subJson(o, s));
        JsonObject store = seed.store(o.storeId);
        return obj("orderId", o.orderId, "customerId", o.customerId, "storeId", o.storeId, "storeName", o.storeName,
                "createOn", o.createOn, "payOn", o.payOn, "payType", o.payType, "rechargeAmount", o.amount,
                "pricePay", o.amount, "integral", o.integral, "integralUse", 0, "cardNum", "",
                "orderSonStatus", String.valueOf(o.status), "commodityType", o.commodityType,
                "commodityName", o.commodityName, "consumerHotline", store == null ? "" : Json.s(store, "consumerHotline"),
                "orderSonInfoList", subs);
    }

    private Object orderDetail(Order o) {
        return orderJson(o);
    }

    private Object orderList(Call c) {
        String type = c.need("typeid");
        if (!type.equals("1") && !type.equals("2")) throw fail("订单类型不正确");
        List<JsonObject> out = new ArrayList<>();
        for (Order o : newestFirst(new ArrayList<>(orders.values()))) {
            if (o.customerId.equals(c.user.customerId) && String.valueOf(o.status).equals(type)) out.add(orderJson(o));
        }
        return out;
    }

    private Object refundList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (Order o : newestFirst(new ArrayList<>(orders.values()))) {
            if (!o.customerId.equals(c.user.customerId)) continue;
            for (Sub s : o.subs) {
                if (!"3".equals(s.status) && !"4".equals(s.status)) continue;
                JsonObject row = subJson(o, s);
                row.addProperty("storeId", o.storeId);
                row.addProperty("storeName", o.storeName);
                row.addProperty("pricePay", s.price);
                row.addProperty("payType", o.payType);
                row.addProperty("payOn", o.payOn);
                row.add("orderSonInfoList", Json.arr(Collections.singletonList(subJson(o, s))));
                out.add(row);
            }
        }
        return out;
    }

    private Object cancelOrder(Call c) {
        Order o = ownOrder(c.user, c.need("orderid"));
        if (o.status == 2) throw fail("订单已支付，无法取消");
        if (o.status == 0) throw fail("订单已取消");
        o.status = 0;
        return obj();
    }

    private Object refund(Call c) {
        c.sameUser("customerId");
        Order o = ownOrder(c.user, c.need("orderId"));
        Sub s = ownSub(c.user, c.need("orderSonId"));
        if (!s.orderId.equals(o.orderId)) throw fail("订单项目不存在");
        if (o.status != 2) throw fail("订单未支付");
        if (!"2".equals(s.status)) throw fail("该项目已申请退款");
        if (s.physicalState == 1) throw fail("请先取消预约");
        if (s.physicalState == 3 || s.useNum > 0) throw fail("服务已使用，无法退款");
        if (c.has("consumeMoney") && !same(Json.d(c.p, "consumeMoney"), s.price)) throw fail("退款金额不正确");
        s.status = "3";
        s.updateOn = now();
        return obj();
    }

    private Object unusedServices(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.customerId.equals(c.user.customerId) || o.status != 2) continue;
            JsonObject store = seed.store(o.storeId);
            for (Sub s : o.subs) {
                boolean open = "4".equals(s.commodityType) ? s.useNum < s.countNum : s.physicalState != 3;
                if (!"2".equals(s.status) || "6".equals(s.commodityType) || !open) continue;
                JsonObject row = subJson(o, s);
                row.addProperty("storeId", o.storeId);
                row.addProperty("storeName", o.storeName);
                row.addProperty("payType", o.payType);
                row.addProperty("payOn", o.payOn);
                row.addProperty("consumerHotline", store == null ? "" : Json.s(store, "consumerHotline"));
                out.add(row);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- payment

    private Object payToken(Call c) {
        c.sameUser("userId");
        String token = "PT" + randomHex(12);
        payTokens.put(token, c.user.customerId);
        return obj("rsaKey", token);
    }

    private void spendPayToken(Call c) {
        if (!c.user.customerId.equals(payTokens.remove(c.rsaKey))) throw fail("支付授权无效，请重新支付");
    }

    private void markPaid(Order o, String payType) {
        User u = users.get(o.customerId);
        o.status = 2;
        o.payType = payType;
        o.payOn = now();
        for (Sub s : o.subs) s.status = "2";
        JsonObject kind = o.vipKindId == null ? null : seed.find("cardKinds", "cardKindId", o.vipKindId);
        o.integral = kind != null ? Json.i(kind, "rewardPoint") : (int) o.amount;
        if (o.integral > 0) pointEntry(u, 1, o.integral, o.orderId, kind != null ? "购买会员卡赠送积分" : "消费赠送积分");
        if (kind != null && u.customerId.equals(o.vipFriendId)) {
            u.kindName = Json.s(kind, "kindName");
            u.cardKindId = Json.s(kind, "cardKindId");
        }
    }

    /**
     * A real WeChat Pay prepay reply carries a sign computed from its other fields with the
     * merchant key, and a real Alipay order string is signed with the merchant's RSA key. Here
     * every sign is random hex and the app and partner ids are fixed literals, so these replies
     * only match the shape of real ones.
     */
    private Object thirdPartyReply(String payType, String tradeNo, double amount) {
        if (payType.equals("1")) {
            return obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + tradeNo,
                    "noncestr", randomHex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", randomHex(16).toUpperCase());
        }
        if (payType.equals("2")) {
            return obj("result", "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + tradeNo + "&total_amount=" + String.format("%.2f", amount) + "&sign=" + randomHex(16));
        }
        return obj("result", "tn" + tradeNo);
    }

    private Object paySubmit(Call c) {
        c.sameUser("customerId");
        String payType = c.need("payType");
        if (!payType.matches("[1235]")) throw fail("不支持的支付方式");
        Order o = ownOrder(c.user, c.need("orderId"));
        if (o.status == 2) throw fail("订单已支付");
        if (o.status == 0) throw fail("订单已取消");
        double money = c.amount("consumeMoney");
        List<Order> targets = new ArrayList<>();
        double batchTotal = 0;
        for (Order x : orders.values()) {
            if (x.batch.equals(o.batch) && x.status == 1) {
                targets.add(x);
                batchTotal += x.amount;
            }
        }
        if (!same(money, Json.money(batchTotal))) {
            targets = Collections.singletonList(o);
            if (!same(money, o.amount)) throw fail("支付金额与订单金额不符");
        }
        if (payType.equals("5")) {
            if (c.user.walletPassword == null) throw fail("您还没有设置支付密码！");
            if (!c.user.walletPassword.equals(c.opt("walletPassword"))) throw fail("支付密码错误");
            if (c.user.walletSum + 0.005 < money) throw fail("钱包余额不足");
        }
        spendPayToken(c);
        if (payType.equals("5")) {
            for (Order x : targets) {
                walletEntry(c.user, 3, x.amount, x.orderId, "订单支付");
                markPaid(x, payType);
            }
            return obj();
        }
        // A real provider confirms a payment separately, by notifying the merchant's server after
        // the user pays. Here no such notification exists. The static switch set by
        // setThirdPartyPayResult decides at submit time: it either marks every target order paid
        // at once or leaves them all unpaid.
        if (thirdPartyPaid) for (Order x : targets) markPaid(x, payType);
        return thirdPartyReply(payType, o.orderId, money);
    }

    private Object recharge(Call c) {
        c.sameUser("customerId");
        String payType = c.need("payType");
        if (!payType.matches("[123]")) throw fail("不支持的支付方式");
        double money = c.amount("consumeMoney");
        spendPayToken(c);
        String tradeNo = id("RC");
        // As with order payments, a real top-up would complete only on the provider's later
        // notification. Here the wallet is credited at once when the static switch is on, and
        // never credited otherwise.
        if (thirdPartyPaid) walletEntry(c.user, 1, money, tradeNo, "充值");
        return thirdPartyReply(payType, tradeNo, money);
    }

    // ---------------------------------------------------------------- health-check reservations

    private List<LocalDate> bookableDays(JsonArray weekdays) {
        List<LocalDate> out = new ArrayList<>();
        int ahead = Math.max(1, Json.i(seed.root, "bookingDays"));
        for (int i = 1; i <= ahead; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            for (JsonElement w : weekdays) if (w.getAsInt() == d.getDayOfWeek().getValue()) out.add(d);
        }
        return out;
    }

    private List<JsonObject> slots(String key) {
        return seed.list(key);
    }

    /** The start or end of a slot as "yyyy-MM-dd HH:mm:ss"; slot ids end with _<yyyyMMdd>_<index>. */
    private String slotTime(String listKey, String slotId, boolean start) {
        String[] parts = slotId.split("_");
        JsonObject slot = slots(listKey).get(Integer.parseInt(parts[parts.length - 1]));
        String date = parts[parts.length - 2];
        return LocalDate.parse(date.substring(date.length() - 8), DAY).format(DASHED) + " " + Json.s(slot, start ? "start" : "end") + ":00";
    }

    private int checkBooked(String settingId, Reservation except) {
        int n = 0;
        for (Reservation r : reservations.values()) if (r != except && r.settingId.equals(settingId)) n++;
        return n;
    }

    private Object checkDays(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (LocalDate d : bookableDays(Json.a(seed.root, "checkDays"))) {
            String day = d.format(DAY);
            int remain = 0;
            List<JsonObject> slots = slots("checkSlots");
            for (int i = 0; i < slots.size(); i++) {
                remain += Json.i(slots.get(i), "capacity") - checkBooked("RS" + day + "_" + i, null);
            }
            out.add(obj("reservationDate", day, "reservationRemain", remain, "ifAvailable", remain > 0 ? 1 : 0));
        }
        return out;
    }

    private boolean checkDayOpen(String day) {
        for (LocalDate d : bookableDays(Json.a(seed.root, "checkDays"))) if (d.format(DAY).equals(day)) return true;
        return false;
    }

    private Object checkSlots(Call c) {
        String day = c.need("reservationdate");
        List<JsonObject> out = new ArrayList<>();
        if (!checkDayOpen(day)) return out;
        List<JsonObject> slots = slots("checkSlots");
        for (int i = 0; i < slots.size(); i++) {
            String id = "RS" + day + "_" + i;
            int cap = Json.i(slots.get(i), "capacity"), booked = checkBooked(id, null);
            out.add(obj("reservationSettingId", id, "reservationStartTime", slotTime("checkSlots", id, true),
                    "reservationEndTime", slotTime("checkSlots", id, false), "reservationCount", cap,
                    "reservatedCount", booked, "remainCount", cap - booked));
        }
        return out;
    }

    /** Checks that a health-check slot id names an open slot on the given date with room left. */
    private void checkSlotFree(String settingId, String day, Reservation except) {
        if (!settingId.matches("RS\\d{8}_\\d+") || !settingId.substring(2, 10).equals(day)) throw fail("预约时段不正确");
        int idx = Integer.parseInt(settingId.substring(11));
        if (!checkDayOpen(day) || idx >= slots("checkSlots").size()) throw fail("该日期不可预约");
        if (checkBooked(settingId, except) >= Json.i(slots("checkSlots").get(idx), "capacity")) throw fail("该时段已约满");
    }

    private Reservation reservationById(String id) {
        for (Reservation r : reservations.values()) if (r.reservationId.equals(id)) return r;
        return null;
    }

    private Reservation ownReservationByTeam(User u, String team) {
        Reservation r = reservations.get(team);
        if (r == null || !r.customerId.equals(u.customerId)) throw fail("预约不存在");
        return r;
    }

    private Object reservationAdd(Call c) {
        User u = c.user;
        Person patient = patient(u, c.need("friendId"));
        Address address = ownAddress(u, c.need("shippingId"));
        String day = c.need("reservationDate");
        String settingId = c.need("reservationSettingId");
        checkSlotFree(settingId, day, null);
        List<Sub> subs = new ArrayList<>();
        Sub main = ownSub(u, c.need("orderSonId"));
        subs.add(main);
        for (JsonElement e : c.array("orderlist")) {
            Sub s = ownSub(u, e.getAsString());
            if (!subs.contains(s)) subs.add(s);
        }
        for (Sub s : subs) {
            Order o = orders.get(s.orderId);
            if (o.status != 2 || !"2".equals(s.status)) throw fail(s.commodityName + "未支付或已退款");
            if (!"1".equals(s.commodityType) && !"2".equals(s.commodityType)) throw fail(s.commodityName + "无需预约");
            if (s.physicalState != 2) throw fail(s.commodityName + "已预约");
            if (!o.storeId.equals(orders.get(main.orderId).storeId)) throw fail("只能预约同一机构的项目");
            if (s.ifcontract == 1 && !patient.customerId.equals(u.customerId)) throw fail("企业套餐只能本人预约");
            if (s.applicablesex.equals("1") && patient.gender != 1) throw fail("该套餐仅适用于男性用户");
            if (s.applicablesex.equals("2") && patient.gender != 2) throw fail("该套餐仅适用于女性用户");
        }
        Reservation r = new Reservation();
        r.reservationId = id("R");
        r.team = id("T");
        r.customerId = u.customerId;
        r.friendId = patient.customerId;
        r.shippingId = address.shippingId;
        r.settingId = settingId;
        r.date = day;
        r.createOn = now();
        for (Sub s : subs) {
            s.physicalState = 1;
            s.reservationId = r.reservationId;
            r.subs.add(s.orderSonId);
        }
        reservations.put(r.team, r);
        return Collections.singletonList(reservationJson(r));
    }

    private JsonObject reservationJson(Reservation r) {
        User u = users.get(r.customerId);
        Person p = person(u, r.friendId);
        Address a = null;
        for (Address x : u.addresses) if (x.shippingId.equals(r.shippingId)) a = x;
        Sub main = sub(r.subs.get(0));
        return obj("reservationId", r.reservationId, "reservationTeam", r.team, "customerId", p.customerId,
                "friendId", p.customerId, "name", p.name, "gender", p.gender, "age", p.age, "mobile", p.mobile,
                "certificateId", p.certificateId, "maritalStatus", p.maritalStatus, "nationality", p.nationality,
                "reservationSettingId", r.settingId, "reservationTime", slotTime("checkSlots", r.settingId, true),
                "startReservationDate", slotTime("checkSlots", r.settingId, true),
                "endReservationDate", slotTime("checkSlots", r.settingId, false),
                "shippingId", r.shippingId, "address", a == null ? "" : a.text(), "orderlist", r.subs,
                "orderId", main.orderId, "commodityId", main.commodityId, "commodityName", main.commodityName,
                "physicalState", main.physicalState, "createOn", r.createOn);
    }

    private Object reservationDetail(Call c) {
        Reservation r = reservationById(c.need("reservationId"));
        if (r == null || !r.customerId.equals(c.user.customerId)) throw fail("预约不存在");
        return reservationJson(r);
    }

    private Object reservationUpdate(Call c) {
        Reservation r = ownReservationByTeam(c.user, c.need("reservationTeam"));
        for (String id : r.subs) if (sub(id).physicalState == 3) throw fail("体检已完成，无法更改");
        String day = c.need("reservationDate");
        String settingId = c.need("reservationSettingId");
        checkSlotFree(settingId, day, r);
        r.date = day;
        r.settingId = settingId;
        return Collections.singletonList(reservationJson(r));
    }

    private Object reservationDelete(Call c) {
        Reservation r = ownReservationByTeam(c.user, c.need("reservationTeam"));
        for (String id : r.subs) if (sub(id).physicalState == 3) throw fail("体检已完成，无法取消");
        for (String id : r.subs) {
            Sub s = sub(id);
            s.physicalState = 2;
            s.reservationId = null;
        }
        reservations.remove(r.team);
        return obj();
    }

    // ---------------------------------------------------------------- 5.5 hospitals, doctors, registrations

    private String hospitalName(JsonObject doctor) {
        return storeName(Json.s(doctor, "hospitalId"));
    }

    private JsonObject hospitalRow(JsonObject h) {
        JsonObject out = h.deepCopy();
        out.remove("offices");
        return out;
    }

    private Object offices(Call c) {
        String hospitalId = c.opt("hospitalId");
        if (!hospitalId.isEmpty() && seed.find("hospitals", "storeId", hospitalId) == null) throw fail("医院不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : seed.list("hospitals")) {
            if (!hospitalId.isEmpty() && !hospitalId.equals(Json.s(h, "storeId"))) continue;
            for (JsonElement e : Json.a(h, "offices")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("hospitalId", Json.s(h, "storeId"));
                o.addProperty("hospitalName", Json.s(h, "storeName"));
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject doctorRow(JsonObject d) {
        JsonObject office = seed.office(Json.s(d, "officeId"));
        return obj("doctorId", Json.s(d, "doctorId"), "doctorName", Json.s(d, "doctorName"),
                "doctorTitle", Json.s(d, "doctorTitle"), "officeId", Json.s(d, "officeId"),
                "officeName", office == null ? "" : Json.s(office, "officeName"),
                "hospitalId", Json.s(d, "hospitalId"), "hospitalName", hospitalName(d),
                "doctorSpeciality", Json.s(d, "doctorSpeciality"), "doctorPrice", Json.d(d, "doctorPrice"),
                "doctorPhoto", Json.s(d, "doctorPhoto"), "licenseCodeId", Json.s(d, "licenseCodeId"),
                "lagDoctor", Json.s(d, "lagDoctor"), "doctorDescription", Json.s(d, "doctorDescription"),
                "userName", Json.s(d, "userName"));
    }

    private static boolean worksOn(JsonObject doctor, LocalDate day) {
        for (JsonElement w : Json.a(doctor, "workDays")) if (w.getAsInt() == day.getDayOfWeek().getValue()) return true;
        return false;
    }

    private int registered(String timeId, Registration except) {
        int n = 0;
        for (Registration r : registrations) if (r != except && r.timeId.equals(timeId)) n++;
        return n;
    }

    private Object doctorDays(Call c) {
        JsonObject d = doctor(c.need("doctorId"));
        List<JsonObject> out = new ArrayList<>();
        for (LocalDate day : bookableDays(Json.a(d, "workDays"))) {
            int remain = 0;
            for (int i = 0; i < slots("doctorSlots").size(); i++) {
                remain += Json.i(slots("doctorSlots").get(i), "capacity") - registered(timeId(d, day.format(DAY), i), null);
            }
            out.add(obj("reservationDate", day.format(DAY), "reservationRemain", remain, "ifAvailable", remain > 0 ? 1 : 0));
        }
        return out;
    }

    private static String timeId(JsonObject doctor, String day, int idx) {
        return Json.s(doctor, "doctorId") + "_" + day + "_" + idx;
    }

    private boolean doctorDayOpen(JsonObject d, String day) {
        for (LocalDate x : bookableDays(Json.a(d, "workDays"))) if (x.format(DAY).equals(day)) return true;
        return false;
    }

    private Object doctorSlots(Call c) {
        JsonObject d = doctor(c.need("doctorid"));
        String day = c.need("reservationDate");
        List<JsonObject> out = new ArrayList<>();
        if (!doctorDayOpen(d, day)) return out;
        for (int i = 0; i < slots("doctorSlots").size(); i++) {
            String id = timeId(d, day, i);
            int cap = Json.i(slots("doctorSlots").get(i), "capacity"), booked = registered(id, null);
            out.add(obj("timeId", id, "doctorId", Json.s(d, "doctorId"), "officeId", Json.s(d, "officeId"),
                    "timeDay", slotTime("doctorSlots", id, true).substring(0, 10) + " 00:00:00",
                    "timeStart", slotTime("doctorSlots", id, true), "timeEnd", slotTime("doctorSlots", id, false),
                    "personNum", cap, "personOrder", booked, "personSurplus", cap - booked));
        }
        return out;
    }

    /** Checks a doctor slot id (doctorId_yyyyMMdd_index) and that it has room; returns its doctor. */
    private JsonObject doctorSlotFree(String timeId, Registration except) {
        if (!timeId.matches(".+_\\d{8}_\\d+")) throw fail("就诊时段不正确");
        String[] parts = timeId.split("_");
        JsonObject d = seed.doctor(timeId.substring(0, timeId.length() - parts[parts.length - 1].length() - 10));
        int idx = Integer.parseInt(parts[parts.length - 1]);
        if (d == null || idx >= slots("doctorSlots").size() || !doctorDayOpen(d, parts[parts.length - 2])) throw fail("就诊时段不正确");
        if (registered(timeId, except) >= Json.i(slots("doctorSlots").get(idx), "capacity")) throw fail("该时段已约满");
        return d;
    }

    private JsonObject registrationJson(Registration r) {
        JsonObject row = doctorRow(doctor(r.doctorId));
        Person p = person(users.get(r.customerId), r.friendId);
        return obj("registrationid", r.registrationid, "customerId", r.customerId, "friendId", r.friendId,
                "doctorId", r.doctorId, "doctorName", Json.s(row, "doctorName"), "hospitalId", Json.s(row, "hospitalId"),
                "hospitalName", Json.s(row, "hospitalName"), "officeName", Json.s(row, "officeName"), "name", p.name,
                "timeDay", slotTime("doctorSlots", r.timeId, true).substring(0, 10) + " 00:00:00",
                "timeStart", slotTime("doctorSlots", r.timeId, true), "timeEnd", slotTime("doctorSlots", r.timeId, false),
                "price", Json.d(row, "doctorPrice"), "doctortimeId", r.timeId, "createOn", r.createOn);
    }

    private Object register2Doctor(Call c) {
        Person p = patient(c.user, c.need("personid"));
        String timeId = c.need("timeid");
        JsonObject d = doctorSlotFree(timeId, null);
        if (!Json.s(d, "doctorId").equals(c.opt("doctorid"))) throw fail("就诊时段不正确");
        for (Registration r : registrations) {
            if (r.timeId.equals(timeId) && r.friendId.equals(p.customerId)) throw fail("已预约该时段");
        }
        Registration r = new Registration();
        r.registrationid = id("RG");
        r.customerId = c.user.customerId;
        r.friendId = p.customerId;
        r.doctorId = Json.s(d, "doctorId");
        r.timeId = timeId;
        r.createOn = now();
        registrations.add(r);
        return registrationJson(r);
    }

    private Registration ownRegistration(User u, String id) {
        for (Registration r : registrations) {
            if (r.registrationid.equals(id) && r.customerId.equals(u.customerId)) return r;
        }
        throw fail("挂号记录不存在");
    }

    private Object registrationList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (Registration r : newestFirst(registrations)) {
            if (r.customerId.equals(c.user.customerId)) out.add(registrationJson(r));
        }
        return out;
    }

    private Object registrationUpdate(Call c) {
        Registration r = ownRegistration(c.user, c.need("registrationid"));
        if ("1".equals(c.opt("delete"))) {
            registrations.remove(r);
            return obj("registrationid", r.registrationid);
        }
        String timeId = c.need("timeid");
        JsonObject d = doctorSlotFree(timeId, r);
        if (!Json.s(d, "doctorId").equals(r.doctorId)) throw fail("只能改约同一位医师");
        r.timeId = timeId;
        return registrationJson(r);
    }

    private JsonObject doctorReviewJson(DoctorReview r) {
        User u = users.get(r.customerId);
        return obj("evaluationId", r.evaluationId, "doctorId", r.doctorId, "customerId", r.customerId,
                "chatMessageId", r.chatMessageId, "evaluationContent", r.content, "createOn", r.createOn,
                "name", displayName(u), "grade", r.grade, "headPortrait", u.headPortrait);
    }

    private Object doctorReviews(Call c) {
        String doctorId = c.need("doctorId");
        doctor(doctorId);
        List<JsonObject> all = new ArrayList<>();
        for (DoctorReview r : newestFirst(doctorReviews)) if (r.doctorId.equals(doctorId)) all.add(doctorReviewJson(r));
        if (!c.has("pageIndex")) return all;
        int size = 10, page = Math.max(1, c.integer("pageIndex", 1));
        int count = (all.size() + size - 1) / size;
        List<JsonObject> list = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return obj("pageIndex", page, "pageCount", count, "pageSize", size, "list", list);
    }

    private Object doctorRecords(Call c, boolean app) {
        JsonObject d = doctor(c.need("doctorid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.a(d, "records")) {
            JsonObject r = e.getAsJsonObject();
            out.add(app ? r.deepCopy() : obj("doctorId", Json.s(d, "doctorId"), "starttime", Json.s(r, "recordStartTime"),
                    "endtime", Json.s(r, "recordEndTime"), "hospital", Json.s(r, "cmpany_name"),
                    "LEVEL", seed.dictName("70000", Json.s(r, "jobTitle"))));
        }
        return out;
    }

    // ---------------------------------------------------------------- 5.6 consults

    private JsonObject consultDoctorJson(User u, JsonObject d) {
        Integer auth = u.authorizations.get(Json.s(d, "doctorId"));
        int good = 0, total = 0;
        for (DoctorReview r : doctorReviews) {
            if (r.doctorId.equals(Json.s(d, "doctorId"))) {
                total++;
                if (r.grade >= 4) good++;
            }
        }
        return obj("doctorId", Json.s(d, "doctorId"), "name", Json.s(d, "doctorName"), "userName", Json.s(d, "userName"),
                "departments", seed.dictName("60500", Json.s(d, "department")),
                "onlineStatus", doctorOnline.getOrDefault(Json.s(d, "doctorId"), 0),
                "headPortrait", Json.s(d, "doctorPhoto"), "hospital", hospitalName(d), "storeId", Json.s(d, "hospitalId"),
                "licenseCodeId", Json.s(d, "licenseCodeId"), "specialSkill", Json.s(d, "doctorSpeciality"),
                "serviceLanguage", Json.s(d, "lagDoctor"), "physicianProfile", Json.s(d, "doctorDescription"),
                "jobTitle", Json.s(d, "jobTitle"), "authorizeStatus", auth == null ? -1 : auth,
                "doctorRecordlist", Seed.copyArray(d, "records"), "doctorRecord", Json.a(d, "records").toString(),
                "goodNum", good, "goodRate", total == 0 ? 100.0 : Math.round(good * 1000.0 / total) / 10.0);
    }

    private Object consultDoctors(Call c) {
        String department = c.opt("departments");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : seed.list("doctors")) {
            if (department.isEmpty() || department.equals(Json.s(d, "department"))) out.add(consultDoctorJson(c.user, d));
        }
        return out;
    }

    private Object chatUsers(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.array("userNames")) {
            String name = e.getAsString();
            JsonObject d = seed.find("doctors", "userName", name);
            User u = byEase(name);
            if (d != null) {
                out.add(obj("userName", name, "userNameDoc", name, "name", Json.s(d, "doctorName"),
                        "headPortrait", Json.s(d, "doctorPhoto"), "onlineStatus", doctorOnline.getOrDefault(Json.s(d, "doctorId"), 0)));
            } else if (u != null) {
                out.add(obj("userName", name, "customerId", u.customerId, "name", displayName(u), "mobile", u.mobile,
                        "headPortrait", u.headPortrait, "onlineStatus", 1, "gender", u.gender, "age", u.age));
            }
        }
        return out;
    }

    private JsonObject consultJson(Consult x) {
        JsonObject d = seed.doctor(x.doctorId);
        JsonObject o = obj("chatMessageId", x.chatMessageId, "customerId", x.customerId, "customerEaseId", x.customerEaseId,
                "doctorId", x.doctorId, "docEaseId", x.docEaseId, "doctorName", Json.s(d, "doctorName"),
                "headPortrait", Json.s(d, "doctorPhoto"), "doctorFinishStatus", x.doctorFinishStatus,
                "customerFinishStatus", x.customerFinishStatus, "evaluationState", x.evaluationState,
                "from", x.customerEaseId, "to", x.docEaseId);
        o.addProperty("startTime", x.startTime);
        o.addProperty("endTime", x.endTime);
        return o;
    }

    private List<Consult> consultsOf(User u, String doctorId) {
        List<Consult> out = new ArrayList<>();
        for (Consult x : newestFirst(consults)) {
            if (x.customerId.equals(u.customerId) && (doctorId == null || x.doctorId.equals(doctorId))) out.add(x);
        }
        return out;
    }

    private Object latestConsult(Call c) {
        c.sameUser("customerId");
        List<JsonObject> out = new ArrayList<>();
        for (Consult x : consultsOf(c.user, c.need("doctorId"))) out.add(consultJson(x));
        return out;
    }

    private Object openConsult(Call c) {
        c.sameUser("customerId");
        JsonObject d = doctor(c.need("doctorId"));
        for (Consult x : consultsOf(c.user, Json.s(d, "doctorId"))) {
            if (x.doctorFinishStatus == 0) return consultJson(x);
            if (x.customerFinishStatus != 2) throw fail("医师已结案，请先确认");
        }
        Consult x = new Consult();
        x.chatMessageId = id("CM");
        x.customerId = c.user.customerId;
        x.customerEaseId = c.user.hxUsername;
        x.doctorId = Json.s(d, "doctorId");
        x.docEaseId = Json.s(d, "userName");
        long start = Json.d(c.p, "startTime") > 0 ? (long) Json.d(c.p, "startTime") : System.currentTimeMillis();
        x.startTime = start;
        consults.add(x);
        return consultJson(x);
    }

    private Object unconfirmedConsults(Call c) {
        c.sameUser("customerId");
        List<JsonObject> out = new ArrayList<>();
        for (Consult x : consultsOf(c.user, null)) if (x.customerFinishStatus != 2) out.add(consultJson(x));
        return out;
    }

    private Object confirmConsults(Call c) {
        c.sameUser("customerId");
        JsonArray ids = c.array("doctorIds");
        if (ids.size() == 0) throw fail("缺少参数：doctorIds");
        int n = 0;
        for (JsonElement e : ids) {
            for (Consult x : consultsOf(c.user, e.getAsString())) {
                if (x.doctorFinishStatus != 0 && x.customerFinishStatus != 2) {
                    x.customerFinishStatus = 2;
                    x.evaluationState = 1;
                    n++;
                }
            }
        }
        if (n == 0) throw fail("没有需要确认的咨询");
        return obj();
    }

    private Object pendingAuthorizations(Call c) {
        c.sameUser("customerId");
        List<JsonObject> out = new ArrayList<>();
        for (AuthRequest a : authRequests) {
            if (!a.customerId.equals(c.user.customerId)) continue;
            JsonObject d = seed.doctor(a.doctorId);
            out.add(obj("authorizeId", a.authorizeId, "customerId", a.customerId, "doctorId", a.doctorId,
                    "doctorName", Json.s(d, "doctorName"), "headPortrait", Json.s(d, "doctorPhoto"), "createOn", a.createOn));
        }
        return out;
    }

    private Object answerAuthorization(Call c) {
        c.sameUser("customerId");
        String doctorId = c.need("doctorId");
        doctor(doctorId);
        int status = c.integer("authorizeStatus", -1);
        if (status != 0 && status != 1) throw fail("授权状态不正确");
        c.user.authorizations.put(doctorId, status);
        authRequests.removeIf(a -> a.customerId.equals(c.user.customerId) && a.doctorId.equals(doctorId));
        return obj();
    }

    private Object closedConsultDoctors(Call c) {
        c.sameUser("customerId");
        Map<String, JsonObject> byDoctor = new LinkedHashMap<>();
        for (Consult x : consultsOf(c.user, null)) {
            if (x.doctorFinishStatus != 0 && !byDoctor.containsKey(x.doctorId)) byDoctor.put(x.doctorId, consultJson(x));
        }
        return new ArrayList<>(byDoctor.values());
    }

    private Object closedConsults(Call c) {
        c.sameUser("customerId");
        List<JsonObject> out = new ArrayList<>();
        for (Consult x : consultsOf(c.user, c.need("doctorId"))) if (x.doctorFinishStatus != 0) out.add(consultJson(x));
        return out;
    }

    /** The chat server's message archive: it posts each text or image that it delivers (type txt/img). */
    private void archive(JsonObject in) {
        ChatMessage m = new ChatMessage();
        m.msgId = id("MSG");
        m.from = Json.s(in, "from");
        m.to = Json.s(in, "to");
        m.timestamp = (long) Json.d(in, "timestamp");
        m.type = Json.s(in, "type");
        m.text = Json.s(in, "msg");
        if (in.has("image")) {
            String key = "chat/" + m.msgId;
            images.put(key, Base64.getDecoder().decode(Json.s(in, "image")));
            m.url = baseUrl() + "/imageupload/" + key;
        }
        chatMessages.add(m);
    }

    private Object messagesByTime(Call c) {
        String from = c.need("from"), to = c.need("to");
        long start = (long) Json.d(c.p, "startTime"), end = c.has("endTime") ? (long) Json.d(c.p, "endTime") : Long.MAX_VALUE;
        if (end == 0) end = Long.MAX_VALUE;
        List<JsonObject> out = new ArrayList<>();
        for (ChatMessage m : chatMessages) {
            boolean pair = (m.from.equals(from) && m.to.equals(to)) || (m.from.equals(to) && m.to.equals(from));
            if (!pair || m.timestamp < start || m.timestamp > end) continue;
            JsonObject body = obj("type", m.type, "msg", m.text, "url", m.url);
            JsonObject consult = obj("msg_id", m.msgId, "chat_type", "chat", "from", m.from, "to", m.to,
                    "timestamp", String.valueOf(m.timestamp), "direction", "outgoing",
                    "payload", obj("from", m.from, "to", m.to, "bodies", Collections.singletonList(body), "ext", obj()));
            out.add(obj("msgId", m.msgId, "from", m.from, "to", m.to, "chatType", "chat", "timestamp", m.timestamp,
                    "consult", consult.toString()));
        }
        return out;
    }

    private Object evaluationStatus(Call c) {
        c.sameUser("customerId");
        String id = c.need("doctorId");
        if (seed.doctor(id) != null) {
            List<Consult> mine = consultsOf(c.user, id);
            if (mine.isEmpty()) return obj("doctorId", id, "evaluationState", 0);
            Consult x = mine.get(0);
            for (Consult y : mine) if (y.evaluationState == 1) x = y;
            return consultJson(x);
        }
        if (seed.commodity(id) == null) throw fail("评价对象不存在");
        Sub open = null;
        boolean bought = false;
        for (Order o : orders.values()) {
            if (!o.customerId.equals(c.user.customerId) || o.status != 2) continue;
            for (Sub s : o.subs) {
                if (!s.commodityId.equals(id)) continue;
                bought = true;
                if (!s.evaluated && open == null) open = s;
            }
        }
        return obj("doctorId", id, "customerId", c.user.customerId, "evaluationState", open != null ? 1 : bought ? 2 : 0,
                "chatMessageId", open == null ? null : open.orderSonId);
    }

    private Object saveDoctorReview(Call c) {
        c.sameUser("customerId");
        String doctorId = c.need("doctorId");
        doctor(doctorId);
        int grade = c.integer("grade", 0);
        if (grade < 1 || grade > 5) throw fail("请评分！");
        String content = c.need("evaluationcontent");
        Consult target = null;
        for (Consult x : consultsOf(c.user, doctorId)) {
            if (x.evaluationState == 1 && (c.opt("chatMessageId").isEmpty() || x.chatMessageId.equals(c.opt("chatMessageId")))) {
                target = x;
            }
        }
        if (target == null) throw fail("无评论权限");
        target.evaluationState = 2;
        DoctorReview r = new DoctorReview();
        r.evaluationId = id("DR");
        r.doctorId = doctorId;
        r.customerId = c.user.customerId;
        r.chatMessageId = target.chatMessageId;
        r.grade = grade;
        r.content = content;
        r.createOn = now();
        doctorReviews.add(r);
        return doctorReviewJson(r);
    }

    // ---------------------------------------------------------------- 5.7 item reviews

    private JsonObject itemReviewJson(ItemReview r) {
        User u = users.get(r.customerId);
        return obj("evaluationId", r.evaluationId, "commodityId", r.commodityId,
                "commodityName", Json.s(seed.commodity(r.commodityId), "commodityName"), "customerId", r.customerId,
                "name", displayName(u), "headPortrait", u.headPortrait, "grade", r.grade,
                "evaluationContent", r.content, "createOn", r.createOn);
    }

    private Object addItemReview(Call c) {
        String commodityId = c.need("commodityid");
        commodity(commodityId);
        int grade = c.integer("grade", 0);
        if (grade < 1 || grade > 5) throw fail("请评分！");
        String content = c.need("evaluationContent");
        Sub open = null;
        for (Order o : orders.values()) {
            if (!o.customerId.equals(c.user.customerId) || o.status != 2) continue;
            for (Sub s : o.subs) if (s.commodityId.equals(commodityId) && !s.evaluated && open == null) open = s;
        }
        if (open == null) throw fail("无评论权限");
        open.evaluated = true;
        ItemReview r = new ItemReview();
        r.evaluationId = id("IR");
        r.commodityId = commodityId;
        r.customerId = c.user.customerId;
        r.grade = grade;
        r.content = content;
        r.createOn = now();
        itemReviews.add(r);
        return itemReviewJson(r);
    }

    private Object itemReviewList(Call c) {
        String commodityId = c.need("commodityid");
        commodity(commodityId);
        List<JsonObject> list = new ArrayList<>();
        int good = 0, mid = 0, bad = 0;
        for (ItemReview r : newestFirst(itemReviews)) {
            if (!r.commodityId.equals(commodityId)) continue;
            list.add(itemReviewJson(r));
            if (r.grade >= 4) good++;
            else if (r.grade == 3) mid++;
            else bad++;
        }
        return obj("goodNum", good, "minNum", mid, "badNum", bad, "dbNum", list.size(), "evaluationInfoList", list);
    }

    // ---------------------------------------------------------------- 5.8 articles

    private JsonObject article(String id) {
        JsonObject a = seed.find("articles", "articId", id);
        if (a == null) throw new Refusal("operationFail", "文章不存在");
        return a;
    }

    private static JsonObject articleRow(JsonObject a) {
        return obj("articId", Json.s(a, "articId"), "title", Json.s(a, "title"), "summary", Json.s(a, "summary"),
                "photoURL", Json.s(a, "photoURL"), "createOn", Json.s(a, "createOn"));
    }

    private List<JsonObject> articlesNewestFirst() {
        List<JsonObject> all = seed.list("articles");
        all.sort((x, y) -> Json.s(y, "createOn").compareTo(Json.s(x, "createOn")));
        return all;
    }

    private Object articleKinds(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : seed.list("articleKinds")) {
            int n = 0;
            for (JsonObject a : seed.list("articles")) if (Json.s(a, "articleTypeId").equals(Json.s(k, "articleTypeId"))) n++;
            out.add(obj("articleTypeId", Json.s(k, "articleTypeId"), "articleTypeName", Json.s(k, "articleTypeName"), "articlecount", n));
        }
        return out;
    }

    private Object articleList(Call c) {
        String type = c.opt("articletypeid");
        int size = Math.max(1, c.integer("pagesize", 10)), page = Math.max(1, c.integer("currentpage", 1));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject a : articlesNewestFirst()) {
            if (type.isEmpty() || type.equals(Json.s(a, "articleTypeId"))) matching.add(articleRow(a));
        }
        return matching.subList(Math.min(matching.size(), (page - 1) * size), Math.min(matching.size(), page * size));
    }

    private Object articleDetail(Call c) {
        JsonObject a = article(c.need("articId"));
        JsonObject out = articleRow(a);
        out.addProperty("details", Json.s(a, "details"));
        out.addProperty("author", Json.s(a, "author"));
        out.addProperty("collectstatus", c.user != null && c.user.favourites.contains(Json.s(a, "articId")));
        return out;
    }

    private Object collect(Call c, boolean add) {
        String id = Json.s(article(c.need("articId")), "articId");
        if (add && !c.user.favourites.add(id)) throw fail("已收藏过该文章");
        if (!add && !c.user.favourites.remove(id)) throw fail("未收藏该文章");
        return obj("articId", id, "collectstatus", add);
    }

    private Object favourites(Call c) {
        List<JsonObject> out = new ArrayList<>();
        List<String> ids = new ArrayList<>(c.user.favourites);
        Collections.reverse(ids);
        for (String id : ids) out.add(articleRow(article(id)));
        return out;
    }

    private Object commentList(Call c) {
        String id = Json.s(article(c.need("articId")), "articId");
        List<JsonObject> out = new ArrayList<>();
        for (Comment x : newestFirst(comments)) {
            if (!x.articId.equals(id)) continue;
            User u = users.get(x.customerId);
            out.add(obj("commentId", x.commentId, "articId", x.articId, "conName", x.text, "commentUser", u.customerId,
                    "name", u.name, "mobile", u.mobile, "headPortrait", u.headPortrait, "createOn", x.createOn,
                    "commentTime", x.createOn));
        }
        return out;
    }

    private Object addComment(Call c) {
        JsonObject a = article(c.need("articId"));
        Comment x = new Comment();
        x.commentId = id("AC");
        x.articId = Json.s(a, "articId");
        x.customerId = c.user.customerId;
        x.text = c.need("comment");
        x.createOn = now();
        comments.add(x);
        return obj("commentId", x.commentId, "articId", x.articId, "conName", x.text, "commentUser", x.customerId,
                "name", c.user.name, "createOn", x.createOn, "articName", Json.s(a, "title"));
    }

    // ---------------------------------------------------------------- 5.9 health archive

    private JsonObject recordJson(MedicalRecord r) {
        return obj("recordsid", r.recordsid, "diseaseName", r.diseaseName, "doctor", r.doctor, "hospital", r.hospital,
                "createOn", r.createOn, "recordPicture", r.pictures);
    }

    private MedicalRecord ownRecord(User u, String id) {
        for (MedicalRecord r : u.records) if (r.recordsid.equals(id)) return r;
        throw fail("病历不存在");
    }

    private Object addRecord(Call c) {
        JsonArray pictures = c.array("recordPicture");
        if (pictures.size() > 3) throw fail("最多上传3张图片");
        MedicalRecord r = new MedicalRecord();
        r.diseaseName = c.need("diseaseName");
        r.hospital = c.need("hospital");
        r.doctor = c.need("doctor");
        List<String> paths = new ArrayList<>();
        for (JsonElement e : pictures) paths.add(storeImage(c.user, "record", e.getAsString()));
        r.recordsid = id("MR");
        r.createOn = now();
        r.pictures.addAll(paths);
        c.user.records.add(r);
        return recordJson(r);
    }

    private Object updateRecord(Call c) {
        MedicalRecord r = ownRecord(c.user, c.need("recordsid"));
        String disease = c.need("diseaseName"), hospital = c.need("hospital"), doctor = c.need("doctor");
        r.diseaseName = disease;
        r.hospital = hospital;
        r.doctor = doctor;
        return recordJson(r);
    }

    private Object deleteRecord(Call c) {
        MedicalRecord r = ownRecord(c.user, c.need("recordsid"));
        c.user.records.remove(r);
        for (String p : r.pictures) images.remove(p);
        return obj("recordsid", r.recordsid);
    }

    private JsonObject examinationJson(Examination e) {
        return obj("examinationId", e.examinationId, "reservationId", e.reservationId, "customerId", e.customerId,
                "commodityId", e.commodityId, "certificateId", e.certificateId, "storeName", e.storeName,
                "doctorName", e.doctorName, "examinationResult", e.result, "examinationSuggest", e.suggestion,
                "examinationTime", e.time, "createOn", e.time);
    }

    private Object examinationList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (Examination e : newestFirst(examinations)) if (e.customerId.equals(c.user.customerId)) out.add(examinationJson(e));
        return out;
    }

    private Object examination(Call c) {
        String id = c.need("reservationid");
        for (Examination e : examinations) {
            if (e.reservationId.equals(id) && e.customerId.equals(c.user.customerId)) return examinationJson(e);
        }
        throw fail("暂无体检结果");
    }

    private Object healthRecords(User u, String orderSonId) {
        if (orderSonId != null) ownSub(u, orderSonId);
        List<JsonObject> out = new ArrayList<>();
        for (HealthRecord h : newestFirst(healthRecords)) {
            if (!h.customerId.equals(u.customerId) || (orderSonId != null && !h.orderSonId.equals(orderSonId))) continue;
            out.add(obj("recordId", h.recordId, "customerId", h.customerId, "orderSonId", h.orderSonId,
                    "commodityName", h.commodityName, "storeName", h.storeName, "recordContent", h.content,
                    "createByName", h.createByName, "createOn", h.createOn));
        }
        return out;
    }

    // ---------------------------------------------------------------- 5.10 wallet, points, cards

    private Void walletEntry(User u, int type, double amount, String orderId, String remark) {
        u.walletSum = Json.money(u.walletSum + (type <= 2 ? amount : -amount));
        WalletEntry w = new WalletEntry();
        w.walletId = id("W");
        w.type = type;
        w.amount = Json.money(amount);
        w.balance = u.walletSum;
        w.orderId = orderId;
        w.remark = remark;
        w.createOn = now();
        u.wallet.add(w);
        return null;
    }

    private void pointEntry(User u, int type, int number, String orderId, String remark) {
        u.points += type == 1 ? number : -number;
        PointEntry p = new PointEntry();
        p.integrationId = id("P");
        p.type = type;
        p.number = number;
        p.orderId = orderId;
        p.remark = remark;
        p.createOn = now();
        u.pointEntries.add(p);
    }

    private Object walletEntries(User u, String filter) {
        if (filter != null && !filter.equals("1") && !filter.equals("2")) throw fail("类型不正确");
        List<JsonObject> out = new ArrayList<>();
        for (WalletEntry w : newestFirst(u.wallet)) {
            if (filter != null && (w.type <= 2) != filter.equals("1")) continue;
            out.add(obj("walletId", w.walletId, "customerId", u.customerId, "orderId", w.orderId, "walletType", w.type,
                    "rechargeAmount", w.amount, "walletAmount", w.amount, "walletSum", w.balance, "remark", w.remark,
                    "createOn", w.createOn));
        }
        return out;
    }

    private Object pointEntries(User u, String filter) {
        if (filter != null && !filter.equals("1") && !filter.equals("2")) throw fail("类型不正确");
        List<JsonObject> out = new ArrayList<>();
        for (PointEntry p : newestFirst(u.pointEntries)) {
            if (filter != null && !filter.equals(String.valueOf(p.type))) continue;
            out.add(obj("integrationId", p.integrationId, "customerId", u.customerId, "orderId", p.orderId,
                    "integrationNumber", p.number, "integrationType", p.type, "remark", p.remark, "createOn", p.createOn));
        }
        return out;
    }

    private Object withdraw(Call c) {
        double amount = c.amount("amount");
        String account = c.need("account");
        if (amount > c.user.walletSum + 0.005) throw fail("提现金额不能大于钱包余额！");
        walletEntry(c.user, 4, amount, null, "提现（提现中）至" + account);
        return obj();
    }

    private GiftCard ownCard(User u, String cardId) {
        for (GiftCard g : giftCards.values()) if (g.cardId.equals(cardId) && u.customerId.equals(g.customerId)) return g;
        throw fail("礼卡不存在");
    }

    private int cardStatus(GiftCard g) {
        String expiry = Json.str(g.seed, "expiryDate");
        if (expiry != null && !expiry.isEmpty() && expiry.compareTo(now()) < 0) return 5;
        return g.customerId == null ? 1 : 2;
    }

    private JsonObject cardJson(GiftCard g) {
        JsonObject s = g.seed;
        return obj("cardId", g.cardId, "cardNum", g.cardNum, "serialNumber", Json.s(s, "serialNumber"),
                "cardStatus", cardStatus(g), "createOn", g.boundOn, "expiryDate", Json.str(s, "expiryDate"),
                "kindName", Json.s(s, "kindName"), "kindCost", Json.d(s, "kindCost"), "cardMemo", Json.s(s, "cardMemo"),
                "storeId", Json.s(s, "storeId"), "storeName", storeName(Json.s(s, "storeId")), "customerId", g.customerId);
    }

    private Object cardDetail(GiftCard g) {
        JsonObject out = cardJson(g);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : Json.a(g.seed, "commodityIds")) {
            JsonObject m = seed.commodity(e.getAsString());
            if (m != null && Json.s(m, "commodityType").matches("[14]")) items.add(bundleRow(m));
        }
        out.add("commodityInfoList", Json.arr(items));
        return out;
    }

    private Object cardList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (GiftCard g : giftCards.values()) if (c.user.customerId.equals(g.customerId)) out.add(cardJson(g));
        return out;
    }

    private Object bindCard(Call c) {
        GiftCard g = giftCards.get(c.need("cardNum"));
        if (g == null) throw fail("卡号不存在");
        if (g.customerId != null) throw fail("该卡已被绑定");
        if (cardStatus(g) == 5) throw fail("该卡已失效");
        g.customerId = c.user.customerId;
        g.boundOn = now();
        return cardDetail(g);
    }

    // ---------------------------------------------------------------- 5.11 VIP

    private Object cardKinds(Call c) {
        String kindId = c.opt("cardKindId");
        if (kindId.isEmpty()) return seed.list("cardKinds");
        JsonObject k = seed.find("cardKinds", "cardKindId", kindId);
        if (k == null) throw fail("会员卡不存在");
        return Collections.singletonList(k.deepCopy());
    }

    private Object buyCard(Call c) {
        JsonObject k = seed.find("cardKinds", "cardKindId", c.need("cardKindId"));
        if (k == null) throw fail("会员卡不存在");
        if (c.has("kindCost") && !same(Json.d(c.p, "kindCost"), Json.d(k, "kindCost"))) throw fail("会员卡价格已变更");
        Person p = patient(c.user, c.need("friendId"));
        Order o = new Order();
        o.orderId = id("O");
        o.batch = o.orderId;
        o.customerId = c.user.customerId;
        o.createOn = now();
        o.commodityType = "6";
        o.commodityName = Json.s(k, "kindName");
        o.vipKindId = Json.s(k, "cardKindId");
        o.vipFriendId = p.customerId;
        o.amount = Json.d(k, "kindCost");
        Sub s = new Sub();
        s.orderSonId = id("OS");
        s.orderId = o.orderId;
        s.commodityId = o.vipKindId;
        s.commodityName = o.commodityName;
        s.commodityType = "6";
        s.price = o.amount;
        o.subs.add(s);
        orders.put(o.orderId, o);
        return obj("orderId", o.orderId, "customerId", o.customerId, "pricePay", o.amount, "rechargeAmount", o.amount,
                "commodityType", "6", "friendId", p.customerId, "createOn", o.createOn, "orderSonStatus", "1");
    }

    // ---------------------------------------------------------------- 5.12 addresses and relatives

    private Address ownAddress(User u, String id) {
        for (Address a : u.addresses) if (a.shippingId.equals(id) && !a.deleted) return a;
        throw fail("地址不存在");
    }

    private JsonObject addressJson(User u, Address a) {
        return obj("shippingId", a.shippingId, "customerId", u.customerId, "consignee", a.consignee, "mobile", a.mobile,
                "province", a.province, "city", a.city, "district", a.district, "address", a.address,
                "status", 0, "createOn", a.createOn);
    }

    private Object addresses(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (Address a : c.user.addresses) if (!a.deleted) out.add(addressJson(c.user, a));
        return out;
    }

    private void fillAddress(Call c, Address a) {
        String consignee = c.need("consignee"), mobile = mobileOf(c, "mobile"), province = c.need("province");
        String city = c.need("city"), district = c.need("district"), address = c.need("address");
        a.consignee = consignee;
        a.mobile = mobile;
        a.province = province;
        a.city = city;
        a.district = district;
        a.address = address;
    }

    private Object addAddress(Call c) {
        Address a = new Address();
        fillAddress(c, a);
        a.shippingId = id("AD");
        a.createOn = now();
        c.user.addresses.add(a);
        return addressJson(c.user, a);
    }

    private Object updateAddress(Call c) {
        Address a = ownAddress(c.user, c.need("shippingId"));
        if ("1".equals(c.opt("status"))) a.deleted = true;
        else fillAddress(c, a);
        return addressJson(c.user, a);
    }

    private Person relative(User u, String id) {
        for (Person p : u.relatives) if (p.customerId.equals(id) && !p.deleted) return p;
        throw fail("亲友不存在");
    }

    /** The user or a relative, deleted ones included, as named by past bookings. */
    private Person person(User u, String id) {
        for (Person p : u.relatives) if (p.customerId.equals(id)) return p;
        return u.customerId.equals(id) ? u.self() : relative(u, id);
    }

    /** The user or a current relative, for a new booking. */
    private Person patient(User u, String id) {
        return u.customerId.equals(id) ? u.self() : relative(u, id);
    }

    private static JsonObject personJson(Person p) {
        return obj("customerId", p.customerId, "friendId", p.customerId, "name", p.name, "gender", p.gender,
                "mobile", p.mobile, "certificateType", p.certificateType, "certificateId", p.certificateId,
                "age", p.age, "birthday", p.birthday, "maritalStatus", p.maritalStatus, "nationality", p.nationality,
                "createOn", p.createOn);
    }

    private Object friendList(Call c) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject self = personJson(c.user.self());
        self.addProperty("headPortrait", c.user.headPortrait);
        out.add(self);
        for (Person p : c.user.relatives) if (!p.deleted) out.add(personJson(p));
        return out;
    }

    private Object saveFriend(Call c, Person existing) {
        String name = c.need("name");
        String birthday = c.need("birthday").replace("-", "");
        if (!birthday.matches("^[0-9]{4}[0-1][0-9][0-3][0-9]$")) throw fail("出生日期格式不正确");
        int gender = c.integer("gender", 0);
        if (gender != 1 && gender != 2) throw fail("性别不正确");
        int type = c.integer("certificateType", 1);
        if (type < 1 || type > 5) throw fail("证件类型不正确");
        String certificateId = c.need("certificateId").toUpperCase();
        String mobile = mobileOf(c, "mobile");
        for (Person other : c.user.relatives) {
            if (other != existing && !other.deleted && other.certificateId.equals(certificateId)) throw fail("该证件号已添加");
        }
        Person p = existing != null ? existing : new Person();
        p.name = name;
        p.birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8) + " 00:00:00";
        p.age = c.integer("age", 0);
        p.gender = gender;
        p.certificateType = type;
        p.certificateId = certificateId;
        p.mobile = mobile;
        p.maritalStatus = c.integer("maritalStatus", 61);
        p.nationality = c.opt("nationality");
        if (existing == null) {
            p.customerId = id("F");
            p.createOn = now();
            c.user.relatives.add(p);
        }
        return personJson(p);
    }

    private Object deleteFriend(Call c) {
        Person p = relative(c.user, c.need("friendid"));
        p.deleted = true;
        return personJson(p);
    }
}
