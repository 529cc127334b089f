/*
 * AppServer: a stand-in for the app's server, for running the app in Robolectric and the tests.
 * It serves the URLs that com.zalnetro.constant.URLInfo builds, answering with the JSON the
 * entity classes in com.zalnetro.entity read. Starting data comes from the classpath resource
 * /stub/app-data.json on every start(); changes (users, binds, diaries, shares, praises) live in
 * that server's memory only.
 *
 * Usage: AppServer s = AppServer.start(0); URLInfo.URI = "http://127.0.0.1:" + s.getPort(); ... s.stop();
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class AppServer {

    private static final int PAGE_SIZE = 5;
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] AVATAR_PNG = solidPng(16, 16, 0x4CAF50);
    private static final byte[] APK_BYTES = fakeApk(4096);

    // ---- data model; field names match app-data.json ----

    static class Data {
        Version version = new Version();
        List<Policy> policies = new ArrayList<Policy>();
        List<User> users = new ArrayList<User>();
        List<Household> households = new ArrayList<Household>();
        List<Category> categories = new ArrayList<Category>();
        List<ShareType> shareTypes = new ArrayList<ShareType>();
        List<Share> shares = new ArrayList<Share>();
        List<Diary> diaries = new ArrayList<Diary>();
    }

    static class Version { String newest = "1.0"; String comment; String link; }

    static class Policy { String title; String content; String createdAt; }

    static class User {
        int id; String userName; String phone; String password; String avatarUrl;
        Integer personId; // bound member, null when unbound
        String token;
    }

    static class Household {
        String coopNo;
        List<Member> members = new ArrayList<Member>();
        List<Payment> payments = new ArrayList<Payment>();
        List<Treatment> treatments = new ArrayList<Treatment>();
    }

    static class Member {
        int personId; String name; String sex; String birthDate; String relationShip;
        String idCardNo; String healthCardNo; String address; String state;
        String firstInsuranceDate; String lastInsuranceYear; String telphone; String zipCode;
        String unitProperty;
    }

    static class Payment { String year; double clinicYearPayment; double hospitalYearPayment; }

    static class Treatment {
        String seqNo; int personId; String hospitalCode; String inType; String inDate;
        String totalFee; String fundpay;
        List<BillLine> bill = new ArrayList<BillLine>();
    }

    static class BillLine { String title; String itemName; String price; String quantity; String fee; }

    static class Category { String code; String name; List<Item> items = new ArrayList<Item>(); }

    static class Item { String itemName; String chargeGrade; }

    static class ShareType { int id; String typeName; List<ShareType> children = new ArrayList<ShareType>(); }

    static class Share {
        int id; int typeId; int userId; int catalogId; String title; String content; String createdAt;
        Set<Integer> praisedBy = new LinkedHashSet<Integer>();
    }

    static class Diary { int id; int userId; String title; String content; }

    /** A missing or malformed parameter: answered with status 500 and this message. */
    static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        BadRequest(String message) { super(message); }
    }

    // ---- server lifecycle ----

    private final Data data;
    private int nextUserId = 1, nextDiaryId = 1, nextShareId = 1;
    private HttpServer http;
    private ExecutorService executor;

    private AppServer(Data data) {
        this.data = data;
        for (User u : data.users) nextUserId = Math.max(nextUserId, u.id + 1);
        for (Diary d : data.diaries) nextDiaryId = Math.max(nextDiaryId, d.id + 1);
        for (Share s : data.shares) nextShareId = Math.max(nextShareId, s.id + 1);
    }

    /** Starts a server with fresh starting data on the loopback address; port 0 = any free port. */
    public static AppServer start(int port) throws IOException {
        final AppServer server = new AppServer(load());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        server.http.createContext("/", server::handle);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static Data load() throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("/stub/app-data.json");
        if (in == null) throw new IOException("classpath resource /stub/app-data.json not found");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Data d = GSON.fromJson(r, Data.class);
            if (d == null) throw new IOException("/stub/app-data.json is empty");
            return d;
        } catch (JsonParseException e) {
            throw new IOException("bad /stub/app-data.json: " + e.getMessage(), e);
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/avatar/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", AVATAR_PNG);
                return;
            }
            if (path.equals("/download/nonghe.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK_BYTES);
                return;
            }
            Map<String, Object> reply;
            try {
                Map<String, String> p = params(ex);
                synchronized (data) {
                    reply = route(path, p);
                }
            } catch (BadRequest e) {
                reply = reply(500, e.getMessage(), null);
            } catch (RuntimeException e) {
                reply = reply(500, "服务器错误: " + e, null);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, JSON_TYPE, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, then form fields of the body (both URL-encoded UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                throw new BadRequest("参数编码错误: " + pair);
            }
        }
    }

    private static String req(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new BadRequest("缺少参数" + name);
        return v;
    }

    private static String opt(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static int reqInt(Map<String, String> p, String name) {
        return toInt(req(p, name).trim(), name);
    }

    private static int toInt(String s, String name) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new BadRequest("参数" + name + "格式错误: " + s);
        }
    }

    private static Map<String, Object> reply(int status, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", status);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> ok(String message, Object data) { return reply(200, message, data); }

    private static Map<String, Object> refuse(String message) { return reply(203, message, null); }

    /** One page of rows (PAGE_SIZE each); page from the optional pageNum parameter. */
    private static Map<String, Object> paged(List<?> rows, Map<String, String> p, String emptyMessage) {
        String raw = opt(p, "pageNum");
        int pageNum = raw.isEmpty() ? 1 : Math.max(1, toInt(raw, "pageNum"));
        int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Map<String, Object> r;
        if (rows.isEmpty()) {
            r = reply(203, emptyMessage, new ArrayList<Object>());
        } else if (pageNum > pages) {
            r = reply(203, "没有更多数据了", new ArrayList<Object>());
        } else {
            int from = (pageNum - 1) * PAGE_SIZE;
            r = ok("查询成功", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        }
        r.put("pageNum", pageNum);
        r.put("pages", pages);
        return r;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- routing ----

    /** The reply for path, or null for an unknown path (404). Called holding the data lock. */
    private Map<String, Object> route(String path, Map<String, String> p) {
        switch (path) {
            case "/app/version": return version(p);
            case "/home": return ok("查询成功", obj("policyList",
                    new ArrayList<Policy>(data.policies.subList(0, Math.min(5, data.policies.size())))));
            case "/policy/list": return paged(data.policies, p, "暂无政策");
            case "/user/isRegister": return userByPhone(req(p, "phone")) == null
                    ? ok("该手机号可以注册", null) : refuse("该手机号已注册");
            case "/user/register": return register(p);
            case "/user/login": return login(p);
            case "/user/signOut": return signOut(p);
            case "/user/modifyPassword": return modifyPassword(p);
            case "/user/resetPassword": return resetPassword(p);
            case "/card/bind": return bind(p);
            case "/card/family": return family(p);
            case "/card/join": return join(p);
            case "/card/payment": return payment(p);
            case "/card/treatments": return treatments(p);
            case "/card/bill": return bill(p);
            case "/catalog/types": return catalogTypes();
            case "/catalog/items": return catalogItems(p);
            case "/catalog/search": return catalogSearch(p);
            case "/diary/add": return diaryAdd(p);
            case "/diary/get": return diaryGet(p);
            case "/diary/update": return diaryUpdate(p);
            case "/diary/delete": return diaryDelete(p);
            case "/share/types": return shareTypes();
            case "/share/list": return shareList(p);
            case "/share/detail": return shareDetail(p);
            case "/share/praise": return sharePraise(p);
            case "/share/post": return sharePost(p);
            default:
                if (path.startsWith("/diary/list/")) return diaryList(path.substring("/diary/list/".length()), p);
                return null;
        }
    }

    // ---- version ----

    private Map<String, Object> version(Map<String, String> p) {
        String v = opt(p, "version");
        boolean older = v.isEmpty() || "null".equals(v) || compareVersions(v, data.version.newest) < 0;
        if (!older) return refuse("已是最新版本");
        return ok("发现新版本" + data.version.newest, obj("comment", data.version.comment, "link", data.version.link));
    }

    /** Compares dot-separated version numbers numerically (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? toInt(x[i], "version") : 0, i < y.length ? toInt(y[i], "version") : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    // ---- users ----

    private User userByPhone(String phone) {
        for (User u : data.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User userById(int id) {
        for (User u : data.users) if (u.id == id) return u;
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = req(p, "phone"), password = req(p, "password");
        if (userByPhone(phone) != null) return refuse("该手机号已注册");
        User u = new User();
        u.id = nextUserId++;
        u.userName = phone;
        u.phone = phone;
        u.password = password;
        u.avatarUrl = "/avatar/" + u.id + ".png";
        data.users.add(u);
        return ok("注册成功", null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = userByPhone(req(p, "phone"));
        if (u == null || !u.password.equals(req(p, "password"))) return refuse("用户名或密码错误");
        u.token = UUID.randomUUID().toString();
        Member m = u.personId == null ? null : memberById(u.personId);
        Map<String, Object> user = obj("id", u.id, "userName", u.userName, "phone", u.phone,
                "avatarUrl", u.avatarUrl,
                "healthCardNo", m == null ? null : m.healthCardNo,
                "personNo", m == null ? null : String.valueOf(m.personId),
                "bindStatus", m == null ? "1" : "0");
        return ok("登录成功", obj("token", u.token, "user", user));
    }

    private Map<String, Object> signOut(Map<String, String> p) {
        String userId = opt(p, "userId");
        User u = userId.isEmpty() ? userByPhone(req(p, "phone")) : userById(toInt(userId, "userId"));
        if (u == null) return refuse("用户不存在");
        u.token = null;
        return ok("退出成功", null);
    }

    private Map<String, Object> modifyPassword(Map<String, String> p) {
        User u = userById(reqInt(p, "userId"));
        String oldPassword = req(p, "oldPassword"), newPassword = req(p, "newPassword");
        if (u == null) return refuse("用户不存在");
        if (!u.password.equals(oldPassword)) return refuse("原密码错误");
        u.password = newPassword;
        return ok("修改成功", null);
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        User u = userByPhone(req(p, "phone"));
        String password = req(p, "password");
        if (u == null) return refuse("该手机号未注册");
        u.password = password;
        return ok("密码重置成功", null);
    }

    // ---- members and cards ----

    private Member memberById(int personId) {
        for (Household h : data.households) for (Member m : h.members) if (m.personId == personId) return m;
        return null;
    }

    private Member memberByCard(String healthCardNo) {
        for (Household h : data.households) for (Member m : h.members) if (m.healthCardNo.equals(healthCardNo)) return m;
        return null;
    }

    private Household householdOf(Member member) {
        for (Household h : data.households) if (h.members.contains(member)) return h;
        return null;
    }

    private Household householdByCard(String healthCardNo) {
        Member m = memberByCard(healthCardNo);
        return m == null ? null : householdOf(m);
    }

    private Map<String, Object> bind(Map<String, String> p) {
        String phone = req(p, "phone"), cardNo = req(p, "cardNo").trim(), idCardNo = req(p, "idCardNo").trim();
        String flag = req(p, "flag").trim();
        User u = userByPhone(phone);
        if (u == null) return refuse("该手机号未注册");
        Member found = null;
        if ("0".equals(flag)) {
            for (Household h : data.households) {
                if (!h.coopNo.equalsIgnoreCase(cardNo)) continue;
                for (Member m : h.members) if (m.idCardNo.equalsIgnoreCase(idCardNo)) found = m;
            }
        } else if ("1".equals(flag)) {
            Member m = memberByCard(cardNo);
            if (m != null && m.idCardNo.equalsIgnoreCase(idCardNo)) found = m;
        }
        if (found == null) return refuse("卡号或身份证号不正确");
        u.personId = found.personId;
        return ok("绑定成功", obj("healthCardNo", found.healthCardNo, "personId", found.personId));
    }

    private Map<String, Object> family(Map<String, String> p) {
        Household h = householdByCard(req(p, "healthCardNo"));
        if (h == null) return refuse("未查询到该卡号");
        List<Object> rows = new ArrayList<Object>();
        for (Member m : h.members) {
            rows.add(obj("name", m.name, "relationShip", m.relationShip, "birthDate", m.birthDate, "sex", m.sex));
        }
        return ok("查询成功", rows);
    }

    private Map<String, Object> join(Map<String, String> p) {
        Member m = memberById(reqInt(p, "personId"));
        if (m == null) return refuse("未查询到参合信息");
        return ok("查询成功", obj("healthCardNo", m.healthCardNo, "address", m.address,
                "relationShip", m.relationShip, "state", m.state,
                "firstInsuranceDate", m.firstInsuranceDate, "lastInsuranceYear", m.lastInsuranceYear,
                "telphone", m.telphone, "zipCode", m.zipCode,
                "familyNumber", householdOf(m).members.size(), "unitProperty", m.unitProperty));
    }

    private Map<String, Object> payment(Map<String, String> p) {
        Household h = householdByCard(req(p, "healthCardNo"));
        if (h == null) return refuse("未查询到该卡号");
        List<Payment> rows = new ArrayList<Payment>(h.payments);
        Collections.sort(rows, (a, b) -> b.year.compareTo(a.year));
        return ok("查询成功", rows);
    }

    private Map<String, Object> treatments(Map<String, String> p) {
        Household h = householdByCard(req(p, "healthCardNo"));
        if (h == null) return refuse("未查询到该卡号");
        TreeSet<String> years = new TreeSet<String>(Collections.<String>reverseOrder());
        for (Treatment t : h.treatments) years.add(t.inDate.substring(0, 4));
        List<Treatment> sorted = new ArrayList<Treatment>(h.treatments);
        Collections.sort(sorted, (a, b) -> b.inDate.compareTo(a.inDate));
        List<Object> rows = new ArrayList<Object>();
        for (Member m : h.members) {
            List<Object> yearTreatments = new ArrayList<Object>();
            for (String year : years) {
                List<Object> list = new ArrayList<Object>();
                for (Treatment t : sorted) {
                    if (t.personId != m.personId || !t.inDate.startsWith(year)) continue;
                    list.add(obj("seqNo", t.seqNo, "name", m.name, "hospitalCode", t.hospitalCode,
                            "inType", t.inType, "inDate", t.inDate, "totalFee", t.totalFee, "fundpay", t.fundpay));
                }
                yearTreatments.add(obj("year", year, "treatments", list));
            }
            rows.add(obj("name", m.name, "yearTreatments", yearTreatments));
        }
        return ok("查询成功", rows);
    }

    private Map<String, Object> bill(Map<String, String> p) {
        String seqNo = req(p, "seqNo");
        for (Household h : data.households) {
            for (Treatment t : h.treatments) {
                if (!t.seqNo.equals(seqNo)) continue;
                Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
                for (BillLine b : t.bill) {
                    if (!groups.containsKey(b.title)) groups.put(b.title, new ArrayList<Object>());
                    groups.get(b.title).add(obj("itemName", b.itemName, "price", b.price,
                            "quantity", b.quantity, "fee", b.fee));
                }
                List<Object> rows = new ArrayList<Object>();
                for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                    rows.add(obj("title", g.getKey(), "details", g.getValue()));
                }
                return ok("查询成功", rows);
            }
        }
        return refuse("未查询到账单");
    }

    // ---- reimbursement catalogue ----

    private Map<String, Object> catalogTypes() {
        List<Object> rows = new ArrayList<Object>();
        for (Category c : data.categories) rows.add(obj("code", c.code, "name", c.name));
        return ok("查询成功", rows);
    }

    private Map<String, Object> catalogItems(Map<String, String> p) {
        String code = req(p, "code");
        for (Category c : data.categories) {
            if (c.code.equals(code)) return paged(c.items, p, "该类别暂无项目");
        }
        return refuse("该类别暂无项目");
    }

    private Map<String, Object> catalogSearch(Map<String, String> p) {
        String condition = opt(p, "condition");
        if (condition.isEmpty()) return refuse("请输入搜索内容");
        List<Item> rows = new ArrayList<Item>();
        for (Category c : data.categories) {
            for (Item i : c.items) if (i.itemName.contains(condition)) rows.add(i);
        }
        return paged(rows, p, "没有找到相关项目");
    }

    // ---- diaries ----

    private Diary diaryById(int id) {
        for (Diary d : data.diaries) if (d.id == id) return d;
        return null;
    }

    private Map<String, Object> diaryAdd(Map<String, String> p) {
        String title = opt(p, "title"), content = opt(p, "content");
        int userId = reqInt(p, "userId");
        if (title.isEmpty() || content.isEmpty()) return refuse("标题和内容不能为空");
        Diary d = new Diary();
        d.id = nextDiaryId++;
        d.userId = userId;
        d.title = title;
        d.content = content;
        data.diaries.add(d);
        return ok("添加成功", obj("id", d.id));
    }

    private Map<String, Object> diaryList(String userId, Map<String, String> p) {
        int uid = toInt(userId, "userId");
        List<Object> rows = new ArrayList<Object>();
        for (int i = data.diaries.size() - 1; i >= 0; i--) { // diaries are kept oldest first
            Diary d = data.diaries.get(i);
            if (d.userId == uid) rows.add(obj("id", d.id, "title", d.title));
        }
        return paged(rows, p, "暂无日记");
    }

    private Map<String, Object> diaryGet(Map<String, String> p) {
        Diary d = diaryById(reqInt(p, "id"));
        if (d == null) return refuse("日记不存在");
        return ok("查询成功", obj("id", d.id, "title", d.title, "content", d.content));
    }

    private Map<String, Object> diaryUpdate(Map<String, String> p) {
        Diary d = diaryById(reqInt(p, "id"));
        String title = opt(p, "title"), content = opt(p, "content");
        if (d == null) return refuse("日记不存在");
        if (title.isEmpty() || content.isEmpty()) return refuse("标题和内容不能为空");
        d.title = title;
        d.content = content;
        return ok("修改成功", obj("id", d.id, "title", d.title, "content", d.content));
    }

    private Map<String, Object> diaryDelete(Map<String, String> p) {
        Diary d = diaryById(reqInt(p, "id"));
        if (d == null) return refuse("日记不存在");
        data.diaries.remove(d);
        return ok("删除成功", null);
    }

    // ---- medical sharing ----

    private boolean isSubType(int typeId) {
        for (ShareType t : data.shareTypes) for (ShareType c : t.children) if (c.id == typeId) return true;
        return false;
    }

    private Share shareById(int id) {
        for (Share s : data.shares) if (s.id == id) return s;
        return null;
    }

    private Map<String, Object> shareTypes() {
        List<Object> rows = new ArrayList<Object>();
        for (ShareType t : data.shareTypes) {
            List<Object> children = new ArrayList<Object>();
            for (ShareType c : t.children) children.add(obj("id", c.id, "typeName", c.typeName));
            rows.add(obj("typeName", t.typeName, "children", children));
        }
        return ok("查询成功", rows);
    }

    private Map<String, Object> shareList(Map<String, String> p) {
        int typeId = reqInt(p, "typeId");
        List<Share> list = new ArrayList<Share>();
        for (Share s : data.shares) if (s.typeId == typeId) list.add(s);
        Collections.sort(list, (a, b) -> {
            int c = b.createdAt.compareTo(a.createdAt);
            return c != 0 ? c : b.id - a.id;
        });
        List<Object> rows = new ArrayList<Object>();
        for (Share s : list) {
            rows.add(obj("id", s.id, "catalogId", s.catalogId, "title", s.title, "content", s.content,
                    "createdAt", s.createdAt, "praiseCount", s.praisedBy.size()));
        }
        return paged(rows, p, "该分类暂无分享");
    }

    private Map<String, Object> shareDetail(Map<String, String> p) {
        Share s = shareById(reqInt(p, "id"));
        int userId = reqInt(p, "userId");
        if (s == null) return refuse("该分享不存在");
        return ok("查询成功", obj("id", s.id, "catalogId", s.catalogId, "title", s.title, "content", s.content,
                "createdAt", s.createdAt, "praiseCount", s.praisedBy.size(),
                "praise", s.praisedBy.contains(userId) ? 1 : 0));
    }

    private Map<String, Object> sharePraise(Map<String, String> p) {
        Share s = shareById(reqInt(p, "id"));
        int userId = reqInt(p, "userId"), praise = reqInt(p, "praise");
        if (praise != 0 && praise != 1) throw new BadRequest("参数praise只能是0或1");
        if (s == null) return refuse("该分享不存在");
        String message;
        if (praise == 0) {
            s.praisedBy.add(userId);
            message = "点赞成功";
        } else {
            s.praisedBy.remove(userId);
            message = "取消点赞";
        }
        return ok(message, obj("praise", s.praisedBy.contains(userId) ? 1 : 0, "praiseCount", s.praisedBy.size()));
    }

    private Map<String, Object> sharePost(Map<String, String> p) {
        String title = opt(p, "title"), content = opt(p, "content");
        int catalogId = reqInt(p, "catalogId"), typeId = reqInt(p, "typeId"), userId = reqInt(p, "userId");
        if (title.isEmpty() || content.isEmpty()) return refuse("标题和内容不能为空");
        if (!isSubType(typeId)) return refuse("分享分类不存在");
        if (catalogId != 0 && catalogId != 1) return refuse("请选择推荐或吐槽");
        Share s = new Share();
        s.id = nextShareId++;
        s.typeId = typeId;
        s.userId = userId;
        s.catalogId = catalogId;
        s.title = title;
        s.content = content;
        s.createdAt = now();
        data.shares.add(s);
        return ok("发表成功", obj("id", s.id));
    }

    // ---- binary content ----

    /** A w x h PNG of one RGB colour (8-bit truecolour, no filtering). */
    private static byte[] solidPng(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter type: none
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 2, 0, 0, 0}); // bit depth 8, RGB, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** Placeholder bytes for the update download. */
    private static byte[] fakeApk(int size) {
        byte[] b = new byte[size];
        byte[] head = "PK\u0003\u0004 stub nonghe.apk".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < size; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 + 7);
        return b;
    }
}
