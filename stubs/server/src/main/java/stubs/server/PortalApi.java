/*
 * Stand-in for the portal server (the app's RetrofitInterface, ApiURL and the pages its WebViews
 * open): every call is a form POST answered as {"code":1,"message":M,"data":D} (code 0 and a
 * message when refused), lists page through data.content (page from 1, size). The state lives in
 * memory, seeded from stubs/server/data/portal-seed.json: users with their sites (identities) and
 * roles (deputy, delegation, piban = batch-assign group, unit = handling unit, review = review
 * committee, presidium, standing = standing committee, post = manuscript reviewer), departments,
 * delegations, news, meetings, suggestions, motions, leave, manuscripts, speeches, activities,
 * summaries, notifications and files. The caller is known by the "token" header that /login/client
 * hands out, its identity by the "sendParam" header. /login/sms makes a code per phone, prints it to
 * the log as an SMS gateway would send it and keeps it; /login/client accepts only that code.
 * GET requests get the pages (PortalPages) and the files kept from the uploads (/files/ID.SUFFIX).
 * POST /qiniu stands in for the video storage's (Qiniu's) form upload, which the setting
 * qiniu.server (host:port/qiniu) points the app's Upload2QiNiu at.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PortalApi implements HttpHandler {
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] DATE_KEYS = {"createTime", "beginDate", "endDate", "activityDate", "time"};

    static final Map<Integer, String> SUGGEST_STATUS = new LinkedHashMap<>();
    static final Map<Integer, String> MOTION_STATUS = new LinkedHashMap<>();
    static final Map<Integer, String> POST_STATUS = new LinkedHashMap<>();

    static {
        String[] s = {"-1", "草稿", "0", "联名确认中", "25", "代表团初审中", "35", "申请改办", "40", "代表团初审不通过",
                "50", "待批办", "200", "已批办待签收", "300", "办理中", "350", "已答复", "400", "不予立案", "500", "已评价"};
        String[] m = {"5", "代表团确认中", "6", "代表团不通过", "10", "附议代表确认中", "11", "附议代表不同意", "20", "批办组批办中",
                "21", "批办组驳回", "30", "审查委员会审查中", "31", "审查不通过", "40", "主席团审议中", "41", "主席团审议不通过",
                "50", "承办单位办理中", "60", "人大常委会审查中", "61", "人大常委会审查不通过", "80", "待评价", "100", "取消", "110", "结束"};
        String[] p = {"0", "新稿", "100", "等待审核", "200", "审核通过", "400", "审核驳回"};
        fill(SUGGEST_STATUS, s);
        fill(MOTION_STATUS, m);
        fill(POST_STATUS, p);
    }

    /** The SMS code last sent to the phone, or null: for tests and the RCE part, whose login takes it too. */
    public static String smsCodeFor(String phone) {
        return phone == null ? null : SMS_CODES.get(phone);
    }

    final Gson gson = GSON;
    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<Integer, byte[]> fileBytes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final PortalPages pages = new PortalPages(this);

    interface Route {
        Object answer(Req r);
    }

    /** A refusal: answered with code 0 and the message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One request: the form (repeated keys kept), the caller and the message to answer with. */
    final class Req {
        String path;
        String tail;
        String base;
        String token;
        byte[] body;
        String type;
        final Map<String, List<String>> form = new LinkedHashMap<>();
        JsonObject user;
        JsonObject site;
        String message = "操作成功";

        String f(String key) {
            List<String> v = form.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String f(String key, String def) {
            String v = f(key);
            return v == null ? def : v;
        }

        String need(String key, String what) {
            String v = f(key);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail("请填写" + what);
            }
            return v.trim();
        }

        int n(String key, int def) {
            try {
                return Integer.parseInt(f(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        boolean b(String key) {
            return "true".equalsIgnoreCase(f(key)) || "1".equals(f(key));
        }

        List<String> all(String key) {
            List<String> v = form.get(key);
            return v == null ? Collections.<String>emptyList() : v;
        }

        JsonObject me() {
            if (user == null) {
                throw new Fail("登录已失效，请重新登录");
            }
            return user;
        }

        int myId() {
            return i(me(), "id");
        }

        boolean role(String role) {
            return site != null && has(site.getAsJsonArray("roles"), role);
        }

        void need(String role) {
            me();
            if (!role(role)) {
                throw new Fail("当前身份无权进行此操作");
            }
        }

        String abs(String url) {
            return url == null || !url.startsWith("/") ? url : base + url;
        }
    }

    public PortalApi() {
        seed = loadSeed();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(dates(row.getAsJsonObject()));
                }
                tables.put(e.getKey(), rows);
            }
        }
        for (JsonObject file : table("files")) {
            fileBytes.put(i(file, "id"), file.has("base64") ? Base64.getDecoder().decode(s(file, "base64"))
                    : s(file, "text").getBytes(StandardCharsets.UTF_8));
            file.remove("base64");
            file.remove("text");
        }
        routesLogin();
        routesContacts();
        routesNews();
        routesSuggestions();
        routesMotions();
        routesMeetings();
        routesDuty();
        routesManuscripts();
        routesNotifyAndUploads();
    }

    // ---- transport

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Req r = new Req();
        r.path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").trim().replaceAll("\\s*/\\s*", "/").replaceAll("/{2,}", "/");
        String host = exchange.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        r.token = exchange.getRequestHeaders().getFirst("token");
        r.body = read(exchange.getRequestBody());
        r.type = exchange.getRequestHeaders().getFirst("Content-Type");
        parseForm(r, exchange.getRequestURI().getRawQuery());
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] answer;
        synchronized (this) {
            JsonObject session = r.token == null ? null : sessions.get(r.token);
            if (session != null) {
                r.user = byId("users", i(session, "userId"));
                String sendParam = exchange.getRequestHeaders().getFirst("sendParam");
                r.site = siteOf(r.user, sendParam != null && siteOf(r.user, sendParam) != null ? sendParam : s(session, "sendParam"));
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                if (r.path.startsWith("/files/")) {
                    Integer id = parseId(r.path.substring(7).replaceAll("\\..*", ""));
                    answer = id == null ? null : fileBytes.get(id);
                    contentType = URLConnection.guessContentTypeFromName(r.path);
                    contentType = contentType == null ? "application/octet-stream" : contentType;
                } else {
                    String html = pages.page(r);
                    answer = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
                    contentType = "text/html; charset=utf-8";
                }
            } else {
                if (r.type == null || !r.type.startsWith("multipart/")) {
                    parseForm(r, new String(r.body, StandardCharsets.UTF_8));
                }
                answer = "/qiniu".equals(r.path) ? videoUpload(r, exchange) : envelope(r);
            }
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"message\":\"页面不存在\"}".getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The envelope of the route's answer; null: no such path. */
    private byte[] envelope(Req r) {
        Route route = routes.get(r.path);
        int slash = r.path.lastIndexOf('/');
        if (route == null && slash > 0) {
            r.tail = r.path.substring(slash + 1);
            route = routes.get(r.path.substring(0, slash) + "/*");
        }
        if (route == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        try {
            Object data = route.answer(r);
            result.addProperty("code", 1);
            result.addProperty("message", r.message);
            result.add("data", gson.toJsonTree(data));
        } catch (Fail e) {
            result.addProperty("code", 0);
            result.addProperty("message", e.getMessage());
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void parseForm(Req r, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = r.form.get(key);
            if (values == null) {
                r.form.put(key, values = new ArrayList<>());
            }
            values.add(value);
        }
    }

    /** Keeps the part named "file" of the multipart body as a file; null if there is none. */
    private JsonObject upload(Req r) {
        String boundary = "--" + (r.type == null ? "" : r.type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf(boundary, at + boundary.length());
            int split = next < 0 ? -1 : text.indexOf("\r\n\r\n", at);
            if (split < 0 || split > next) {
                break;
            }
            String head = text.substring(at, split);
            if (head.contains("name=\"file\"")) {
                String name = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : "file";
                JsonObject file = obj("id", nextId("files"), "name", new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                table("files").add(file);
                fileBytes.put(i(file, "id"), text.substring(split + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1));
                return file;
            }
            at = next;
        }
        return null;
    }

    // ---- login, session, profile

    private void routesLogin() {
        routes.put("/login/sms", r -> {
            String phone = r.need("phone", "手机号");
            if (userByPhone(phone) == null) {
                throw new Fail("该手机号未注册");
            }
            // 已发出的验证码再次发送时不变，先到的短信仍然有效
            String code = SMS_CODES.computeIfAbsent(phone, p -> String.format("%06d", RANDOM.nextInt(1000000)));
            System.out.println("[portal] SMS to " + phone + ": 验证码 " + code);
            r.message = "验证码已发送";
            return null;
        });
        routes.put("/login/client", r -> {
            String phone = r.need("username", "手机号");
            String code = r.need("password", "验证码");
            JsonObject user = userByPhone(phone);
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            if (!code.equals(SMS_CODES.get(phone))) {
                throw new Fail("验证码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject site = user.getAsJsonArray("sites").get(0).getAsJsonObject();
            sessions.put(token, obj("userId", i(user, "id"), "sendParam", s(site, "sendParam")));
            r.message = "登录成功";
            JsonObject bean = pick(user, "id", "userName", "loginName", "phone", "headImage", "depId", "relationId", "relation",
                    "duty", "delegation", "delegationName", "identifer", "postCode", "address");
            bean.addProperty("token", token);
            bean.add("status", obj("code", 1, "description", "正常"));
            bean.add("siteDto", siteDto(site));
            return bean;
        });
        routes.put("/client-logout", r -> {
            sessions.remove(r.token);
            return null;
        });
        routes.put("/user/update-password", r -> {
            JsonObject me = r.me();
            if (!s(me, "loginName").equals(r.f("loginName")) || !s(me, "password").equals(r.f("oldPassword"))) {
                throw new Fail("原密码错误");
            }
            me.addProperty("password", r.need("newPassword", "新密码"));
            r.message = "密码修改成功";
            return null;
        });
        routes.put("/people/site/user_site", r -> {
            List<JsonObject> sites = new ArrayList<>();
            for (JsonElement site : r.me().getAsJsonArray("sites")) {
                sites.add(siteDto(site.getAsJsonObject()));
            }
            return sites;
        });
        routes.put("/people/site/change_site", r -> {
            JsonObject site = siteOf(r.me(), r.f("sendParam"));
            if (site == null) {
                throw new Fail("身份不存在");
            }
            sessions.get(r.token).addProperty("sendParam", s(site, "sendParam"));
            r.message = "已切换为" + s(site, "siteName");
            return null;
        });
        routes.put("/member/get-client", r -> {
            int id = r.n("id", 0);
            if (r.site != null && i(r.site, "userType") == 3) {
                JsonObject deputy = deputy(id);
                if (deputy == null) {
                    throw new Fail("代表信息不存在");
                }
                JsonObject info = pick(deputy.getAsJsonObject("deputy"), "deputyClass", "party", "degree", "deputyType");
                info.addProperty("delegation", s(deputy, "delegationName"));
                info.add("member", deputy.get("member"));
                return info;
            }
            JsonObject dep = byId("departments", id);
            return obj("department", dep == null ? null : pick(dep, "id", "title"));
        });
        routes.put("/user/get-other", r -> {
            r.me();
            JsonObject user = byId("users", r.n("id", 0));
            if (user == null) {
                throw new Fail("用户不存在");
            }
            JsonObject u = pick(user, "id", "headImage", "userName", "relation", "duty", "phone", "email", "roomNo", "telephone");
            u.addProperty("userType", i(user.getAsJsonArray("sites").get(0).getAsJsonObject(), "userType"));
            return obj("user", u, "member", user.has("member") ? pick(user.getAsJsonObject("member"), "nation", "sex", "identifier", "workUnit") : null);
        });
        routes.put("/user/update-icon", r -> {
            r.me().addProperty("headImage", r.need("imgUrl", "头像"));
            r.message = "头像修改成功";
            return null;
        });
        routes.put("/feedback/add", r -> {
            add("feedback", obj("userId", r.myId(), "content", r.need("content", "反馈内容"), "createTime", System.currentTimeMillis()));
            r.message = "感谢您的反馈";
            return null;
        });
        routes.put("/login/picture", r -> {
            JsonObject splash = seed.getAsJsonObject("splash");
            JsonObject file = byId("files", i(splash, "file"));
            return obj("url", file == null ? null : fileUrl(r, file), "time", i(splash, "time"));
        });
        routes.put("/login/put-token", r -> {
            // uuid carries the scanned uuid followed by the caller's token; token signs both
            String joined = r.f("uuid", "");
            String mine = r.token == null ? "" : r.token;
            if (r.user == null || !joined.endsWith(mine) || joined.length() == mine.length()) {
                throw new Fail("二维码无效");
            }
            String scanned = joined.substring(0, joined.length() - mine.length());
            String[] parts = {"uuid", scanned, "token", mine};
            Arrays.sort(parts);
            StringBuilder text = new StringBuilder(s(seed, "tokenSign"));
            for (String part : parts) {
                text.append(part);
            }
            if (!md5(text.toString()).equalsIgnoreCase(r.f("token", ""))) {
                throw new Fail("签名错误");
            }
            add("webLogins", obj("uuid", scanned, "userId", r.myId(), "createTime", System.currentTimeMillis()));
            r.message = "电脑端登录成功";
            return null;
        });
    }

    // ---- contacts and pickers

    private void routesContacts() {
        routes.put("/address/book/getuuid", r -> {
            r.me();
            return md5(gson.toJson(addressBook(null)));
        });
        routes.put("/address/book/getaddressbook", r -> {
            r.me();
            return addressBook(null);
        });
        routes.put("/address/book/authority_tree", r -> {
            r.me();
            return addressBook("post");
        });
        routes.put("/delegation/all", r -> pickAll(table("delegations"), "id", "name"));
        routes.put("/member/find-by-delegation", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : table("users")) {
                if (u.has("deputy") && i(u, "delegation") == r.n("delegationId", -1)) {
                    list.add(person(u));
                }
            }
            return list;
        });
        routes.put("/member/get-by-name", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : table("users")) {
                if (u.has("deputy") && s(u, "userName").contains(r.f("name", ""))) {
                    list.add(person(u));
                }
            }
            return list;
        });
        routes.put("/department/tree-type", r -> {
            List<JsonObject> deps = new ArrayList<>();
            for (JsonObject d : table("departments")) {
                if (r.all("type").contains(String.valueOf(i(d, "unitType")))) {
                    deps.add(d);
                }
            }
            return tree(deps, "children", null);
        });
        routes.put("/pibanUser/find_by_type", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : usersWithRole("piban", 0)) {
                JsonObject p = pick(u, "id", "userName", "phone");
                p.addProperty("type", r.n("type", 10));
                p.addProperty("status", 1);
                list.add(p);
            }
            return rowsOfPage(r, list);
        });
        routes.put("/category/types/*", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : table("categories")) {
                if (String.valueOf(i(c, "category")).equals(r.tail)) {
                    list.add(pick(c, "id", "name"));
                }
            }
            return page(r, list);
        });
    }

    // ---- news

    private void routesNews() {
        routes.put("/news/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newsByDate()) {
                if ((r.f("type") == null || i(n, "type") == r.n("type", -1)) && i(n, "status") == r.n("status", 100)
                        && (r.n("channelId", 0) <= 0 || i(n, "channelId") == r.n("channelId", 0))) {
                    list.add(newsRow(r, n));
                }
            }
            return page(r, list);
        });
        routes.put("/news/list-carousel", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newsByDate()) {
                if (bool(n, "carousel") && i(n, "status") == 100) {
                    list.add(newsRow(r, n));
                }
            }
            return list;
        });
        routes.put("/channel/list-channel/*", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : table("channels")) {
                if (String.valueOf(i(c, "type")).equals(r.tail) && s(c, "name").contains(r.f("name", ""))) {
                    list.add(pick(c, "id", "name"));
                }
            }
            return list;
        });
        routes.put("/news/share/info/*", r -> pick(find("news", r.tail, "资讯"), "id", "title", "summary"));
    }

    // ---- suggestions (建议)

    private void routesSuggestions() {
        routes.put("/people/suggest/my_list", r -> {
            int me = i(r.me(), "relationId");
            int union = r.n("unionType", -1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : suggestFilter(r, r.n("status", -1))) {
                boolean lead = i(s, "createMemberId") == me;
                boolean joint = has(s.getAsJsonArray("unionIds"), me) && i(s, "status") != -1;
                if (union == 0 ? lead : union == 1 ? joint : lead || joint) {
                    list.add(s);
                }
            }
            return suggestPage(r, list);
        });
        routes.put("/people/suggest/delegation_list", r -> {
            r.need("delegation");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : suggestFilter(r, r.n("status", -1))) {
                if (i(s, "delegationId") == i(r.user, "delegation") && i(s, "status") != -1) {
                    list.add(s);
                }
            }
            return suggestPage(r, list);
        });
        routes.put("/people/suggest/piban_list", r -> {
            r.need("piban");
            int type = r.n("statusType", -1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : suggestFilter(r, -1)) {
                boolean waiting = i(s, "status") == 50 || i(s, "status") == 35;
                boolean done = !waiting && acted(s, "piban");
                if (type == 0 ? waiting : type == 1 ? done : waiting || done) {
                    list.add(s);
                }
            }
            return suggestPage(r, list);
        });
        routes.put("/handle/list", r -> {
            r.need("unit");
            int unit = i(r.user, "relationId");
            int type = r.n("statusType", -1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : suggestFilter(r, -1)) {
                int status = i(s, "status");
                int stage = status == 200 && !has(s.getAsJsonArray("signed"), unit) ? 2
                        : status == 200 || status == 300 ? 4 : status == 350 ? 6 : status == 500 ? 8 : 0;
                if (stage > 0 && (has(s.getAsJsonArray("mainUnits"), unit) || has(s.getAsJsonArray("assistUnits"), unit))
                        && (type == -1 || type == stage)) {
                    list.add(s);
                }
            }
            return suggestPage(r, list);
        });
        routes.put("/people/suggest/info/*", r -> suggestRow(find("suggestions", r.tail, "建议")));
        routes.put("/people/suggest/add", r -> saveSuggestion(r, false));
        routes.put("/people/suggest/save_draft", r -> saveSuggestion(r, true));
        routes.put("/people/suggest/condition", r -> {
            List<JsonObject> codes = new ArrayList<>();
            for (Map.Entry<Integer, String> e : SUGGEST_STATUS.entrySet()) {
                codes.add(obj("code", e.getKey(), "description", e.getValue()));
            }
            return Arrays.asList(obj("description", "状态", "code", codes), obj("description", "重点/非重点",
                    "code", Arrays.asList(obj("code", 1, "description", "重点"), obj("code", 0, "description", "非重点"))));
        });
        routes.put("/people/suggest/delegation_audit", r -> {
            r.need("delegation");
            JsonObject s = suggestAt(r.f("id"), 25);
            if (i(s, "delegationId") != i(r.user, "delegation")) {
                throw new Fail("该建议不属于本代表团");
            }
            boolean pass = r.n("status", 0) == 50;
            setStatus(r, s, pass ? 50 : 40, "delegation", pass ? "代表团初审通过" : "代表团初审不通过：" + r.f("remark", ""));
            if (pass) {
                notifyUsers(usersWithRole("piban", 0), 1, 13, "建议待批办", s);
            } else {
                notifyUsers(Collections.singletonList(deputy(i(s, "createMemberId"))), 1, 15, "建议初审未通过", s);
            }
            r.message = pass ? "初审通过" : "已退回";
            return null;
        });
        routes.put("/people/suggest/change_union_status", r -> {
            JsonObject s = suggestAt(r.f("id"), 0);
            int me = i(r.me(), "relationId");
            if (!has(s.getAsJsonArray("unionIds"), me)) {
                throw new Fail("您不是该建议的联名代表");
            }
            if (!has(s.getAsJsonArray("confirmed"), me)) {
                s.getAsJsonArray("confirmed").add(me);
            }
            log(r, s, "deputy", "联名确认");
            if (s.getAsJsonArray("confirmed").size() >= s.getAsJsonArray("unionIds").size()) {
                setStatus(r, s, 25, null, "联名代表全部确认");
                notifyUsers(usersWithRole("delegation", i(s, "delegationId")), 1, 12, "建议待初审", s);
            }
            r.message = "确认成功";
            return null;
        });
        routes.put("/people/suggest/members", r -> {
            JsonObject s = find("suggestions", r.f("suggestId"), "建议");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : s.getAsJsonArray("unionIds")) {
                boolean ok = has(s.getAsJsonArray("confirmed"), id.getAsInt());
                JsonObject deputy = deputy(id.getAsInt());
                list.add(obj("name", deputy == null ? "" : s(deputy, "userName"),
                        "suggestConstants", obj("code", ok ? 200 : 0, "description", ok ? "已确认" : "未确认")));
            }
            return list;
        });
        routes.put("/people/suggest/change_important_type", r -> {
            r.need("piban");
            JsonObject s = find("suggestions", r.f("id"), "建议");
            if (i(s, "status") != 50 && i(s, "status") != 35) {
                throw new Fail("该建议当前不能批办");
            }
            s.addProperty("pibanUserId", r.n("pibanUserId", 0));
            s.addProperty("remark", r.f("remark", ""));
            if (r.n("status", 0) != 200) {
                setStatus(r, s, 400, "piban", "不予立案：" + r.f("remark", ""));
                r.message = "已提交";
                return null;
            }
            JsonArray main = idList(r.f("mainHandleIdString", ""));
            if (main.size() == 0) {
                throw new Fail("请选择主办单位");
            }
            s.addProperty("type", r.n("type", 0));
            s.addProperty("importantType", r.n("importantFlag", 0));
            s.add("mainUnits", main);
            s.add("assistUnits", idList(r.f("assistHandleIdString", "")));
            s.add("signed", new JsonArray());
            if (i(s, "suggestNumber") == 0) {
                int number = 0;
                for (JsonObject other : table("suggestions")) {
                    number = Math.max(number, i(other, "suggestNumber"));
                }
                s.addProperty("suggestNumber", number + 1);
            }
            setStatus(r, s, 200, "piban", "批办：" + r.f("remark", ""));
            for (JsonElement unit : main) {
                notifyUsers(unitUsers(unit.getAsInt()), 1, 14, "建议待签收", s);
            }
            r.message = "批办成功";
            return null;
        });
        routes.put("/handle/signing", r -> {
            r.need("unit");
            JsonObject s = suggestAt(r.f("suggestId"), 200);
            int unit = r.n("depId", i(r.user, "relationId"));
            if (!has(s.getAsJsonArray("mainUnits"), unit) && !has(s.getAsJsonArray("assistUnits"), unit)) {
                throw new Fail("该建议未交由本单位办理");
            }
            if (r.n("status", 0) == 200) {
                s.getAsJsonArray("signed").add(unit);
                log(r, s, "unit", "签收");
                if (has(s.getAsJsonArray("mainUnits"), unit)) {
                    setStatus(r, s, 300, null, "主办单位签收，办理中");
                }
                r.message = "签收成功";
            } else {
                setStatus(r, s, 35, "unit", "申请改办（" + r.f("signUserName", "") + " " + r.f("signUserPhone", "") + "）：" + r.f("remark", ""));
                notifyUsers(usersWithRole("piban", 0), 1, 13, "建议申请改办", s);
                r.message = "已申请改办";
            }
            return null;
        });
        routes.put("/handle/handle", r -> {
            r.need("unit");
            JsonObject s = suggestAt(r.f("suggestId"), 300);
            if (!has(s.getAsJsonArray("mainUnits"), r.n("depId", i(r.user, "relationId")))) {
                throw new Fail("只有主办单位可以答复");
            }
            JsonArray opinion = idList(r.f("opinionFileIds", ""));
            if (opinion.size() == 0) {
                throw new Fail("请上传答复意见");
            }
            s.add("reply", obj("handleUserName", r.need("handleUserName", "办理人"), "handleUserPhone", r.f("handleUserPhone", ""),
                    "handleResult", r.n("handleResult", 0), "opinionFileIds", opinion, "fileIds", idList(r.f("fileIds", ""))));
            setStatus(r, s, 350, "unit", "答复代表");
            notifyUsers(Collections.singletonList(deputy(i(s, "createMemberId"))), 1, 16, "建议已答复", s);
            r.message = "答复成功";
            return null;
        });
        routes.put("/people/suggest/change_feed_back", r -> {
            JsonObject s = suggestAt(r.f("id"), 350);
            if (i(s, "createMemberId") != i(r.me(), "relationId")) {
                throw new Fail("只有领衔代表可以评价");
            }
            s.add("feedBack", obj("flag", r.n("feedBackFlag", 0), "text", r.f("feedBackString", "")));
            int flag = r.n("feedBackFlag", 0);
            setStatus(r, s, 500, "deputy", "代表评价：" + (flag == 600 ? "满意" : flag == 650 ? "基本满意" : "不满意"));
            r.message = "评价成功";
            return null;
        });
    }

    private Object saveSuggestion(Req r, boolean draft) {
        r.me();
        JsonObject s = new JsonObject();
        s.addProperty("id", nextId("suggestions"));
        s.addProperty("title", r.need("title", "标题"));
        s.addProperty("createMemberId", Integer.parseInt(r.need("createMemberId", "领衔代表")));
        s.addProperty("createMemberName", r.f("createMemberName", ""));
        s.addProperty("delegationId", r.n("delegationId", 0));
        s.addProperty("delegationName", r.f("delegationName", ""));
        for (String key : new String[]{"content", "postCode", "phone", "address"}) {
            s.addProperty(key, r.f(key, ""));
        }
        JsonArray union = idList(r.f(draft ? "remark" : "unionIds", ""));
        union.remove(new com.google.gson.JsonPrimitive(i(s, "createMemberId")));
        s.add("unionIds", union);
        s.add("confirmed", new JsonArray());
        s.add("fileIds", idList(r.f("fileIds", "")));
        s.addProperty("importantType", 0);
        s.addProperty("suggestNumber", 0);
        s.addProperty("createTime", System.currentTimeMillis());
        s.add("log", new JsonArray());
        add("suggestions", s);
        if (draft) {
            setStatus(r, s, -1, "deputy", "保存草稿");
            r.message = "草稿已保存";
        } else {
            setStatus(r, s, union.size() > 0 ? 0 : 25, "deputy", "提交建议");
            if (union.size() > 0) {
                List<JsonObject> joint = new ArrayList<>();
                for (JsonElement id : union) {
                    joint.add(deputy(id.getAsInt()));
                }
                notifyUsers(joint, 1, 11, "请确认联名建议", s);
            } else {
                notifyUsers(usersWithRole("delegation", i(s, "delegationId")), 1, 12, "建议待初审", s);
            }
            r.message = "提交成功";
        }
        return null;
    }

    private List<JsonObject> suggestFilter(Req r, int status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : byNewest("suggestions")) {
            if ((status == -1 || i(s, "status") == status)
                    && (r.n("importantType", -1) == -1 || i(s, "importantType") == r.n("importantType", -1))) {
                list.add(s);
            }
        }
        return list;
    }

    private Object suggestPage(Req r, List<JsonObject> list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : list) {
            rows.add(suggestRow(s));
        }
        return page(r, rows);
    }

    private JsonObject suggestRow(JsonObject s) {
        JsonObject row = pick(s, "id", "title", "suggestNumber", "importantType", "createTime", "createMemberName", "delegationName", "delegationId");
        row.add("status", obj("code", i(s, "status"), "description", SUGGEST_STATUS.get(i(s, "status"))));
        return row;
    }

    private JsonObject suggestAt(String id, int status) {
        JsonObject s = find("suggestions", id, "建议");
        if (i(s, "status") != status) {
            throw new Fail("该建议当前状态为“" + SUGGEST_STATUS.get(i(s, "status")) + "”，不能进行此操作");
        }
        return s;
    }

    // ---- motions (议案)

    /** The status a role decides on, for /motion/lists. */
    private static final Object[][] MOTION_STAGES = {{"delegation", 5}, {"piban", 20}, {"review", 30}, {"presidium", 40}, {"standing", 60}};

    private void routesMotions() {
        routes.put("/motion", r -> {
            int me = i(r.me(), "relationId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : byNewest("motions")) {
                boolean owner = i(m, "owner") == me;
                boolean seconder = has(m.getAsJsonArray("seconders"), me);
                boolean mine = r.f("major") == null ? owner || seconder : r.b("major") ? owner : seconder;
                if (mine && (r.f("status") == null || i(m, "status") == r.n("status", -1))) {
                    list.add(motionRow(m));
                }
            }
            return page(r, list);
        });
        routes.put("/motion/lists", r -> {
            r.me();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : byNewest("motions")) {
                boolean waiting = false;
                boolean done = false;
                for (Object[] stage : MOTION_STAGES) {
                    String role = (String) stage[0];
                    if (r.role(role) && (!role.equals("delegation") || i(m, "delegation") == i(r.user, "delegation"))) {
                        waiting |= i(m, "status") == (Integer) stage[1];
                        done |= acted(m, role);
                    }
                }
                if (r.f("finished") == null ? waiting || done : r.b("finished") ? done && !waiting : waiting) {
                    list.add(motionRow(m));
                }
            }
            return page(r, list);
        });
        routes.put("/motion/handles", r -> {
            r.need("unit");
            int unit = i(r.user, "relationId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : byNewest("motions")) {
                boolean mine = has(m.getAsJsonArray("majors"), unit) || has(m.getAsJsonArray("assists"), unit);
                boolean waiting = i(m, "status") == 50;
                if (mine && (r.f("finished") == null || r.b("finished") != waiting)) {
                    list.add(motionRow(m));
                }
            }
            return page(r, list);
        });
        String[][] stageLists = {{"examines", "20"}, {"evaluates", "80"}, {"seconder/confirms", "10"}, {"approves", "60"},
                {"discussions", "30"}, {"presidiums", "40"}};
        for (final String[] stage : stageLists) {
            routes.put("/motion/" + stage[0], r -> {
                r.me();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : byNewest("motions")) {
                    if (String.valueOf(i(m, "status")).equals(stage[1])) {
                        list.add(motionRow(m));
                    }
                }
                return page(r, list);
            });
        }
        routes.put("/motion/detail/*", r -> motionRow(find("motions", r.tail, "议案")));
        routes.put("/motion/add", r -> {
            r.me();
            JsonObject owner = deputy(Integer.parseInt(r.need("owner", "领衔代表")));
            if (owner == null) {
                throw new Fail("领衔代表不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", nextId("motions"));
            m.addProperty("title", r.need("title", "标题"));
            m.addProperty("owner", i(owner, "relationId"));
            m.addProperty("ownerName", s(owner, "userName"));
            m.addProperty("delegation", i(owner, "delegation"));
            m.addProperty("type", r.n("type", 0));
            for (String key : new String[]{"content", "postCode", "phone", "address"}) {
                m.addProperty(key, r.f(key, ""));
            }
            JsonArray seconders = idList(String.join(",", r.all("userIds")));
            seconders.remove(new com.google.gson.JsonPrimitive(i(owner, "relationId")));
            m.add("seconders", seconders);
            m.add("confirmed", new JsonArray());
            m.add("attachments", idList(String.join(",", r.all("attachments"))));
            m.addProperty("createTime", System.currentTimeMillis());
            m.add("log", new JsonArray());
            add("motions", m);
            setStatus(r, m, 5, "deputy", "提交议案");
            notifyUsers(usersWithRole("delegation", i(m, "delegation")), 2, 21, "议案待初审", m);
            r.message = "提交成功";
            return null;
        });
        routes.put("/motion/audit", r -> {
            r.need("delegation");
            JsonObject m = motionAt(r, 5);
            if (i(m, "delegation") != i(r.user, "delegation")) {
                throw new Fail("该议案不属于本代表团");
            }
            boolean ok = r.b("confirm");
            int next = !ok ? 6 : m.getAsJsonArray("seconders").size() > 0 ? 10 : 20;
            setStatus(r, m, next, "delegation", (ok ? "初审通过" : "初审不通过") + comment(r));
            if (next == 10) {
                List<JsonObject> seconders = new ArrayList<>();
                for (JsonElement id : m.getAsJsonArray("seconders")) {
                    seconders.add(deputy(id.getAsInt()));
                }
                notifyUsers(seconders, 2, 22, "请确认附议议案", m);
            }
            r.message = "操作成功";
            return null;
        });
        routes.put("/motion/seconder/confirm", r -> {
            JsonObject m = motionAt(r, 10);
            int me = i(r.me(), "relationId");
            if (!has(m.getAsJsonArray("seconders"), me)) {
                throw new Fail("您不是该议案的附议人");
            }
            if (!r.b("confirm")) {
                setStatus(r, m, 11, "deputy", "附议代表不同意");
            } else {
                if (!has(m.getAsJsonArray("confirmed"), me)) {
                    m.getAsJsonArray("confirmed").add(me);
                }
                log(r, m, "deputy", "确认附议");
                if (m.getAsJsonArray("confirmed").size() >= m.getAsJsonArray("seconders").size()) {
                    setStatus(r, m, 20, null, "附议代表全部确认");
                }
            }
            r.message = "操作成功";
            return null;
        });
        routes.put("/motion/examine", r -> {
            r.need("piban");
            JsonObject m = motionAt(r, 20);
            m.addProperty("examine", r.n("examine", 0));
            if (!r.b("pass")) {
                setStatus(r, m, 21, "piban", "批办组驳回" + comment(r));
                return null;
            }
            JsonArray majors = idList(String.join(",", r.all("majors")));
            if (majors.size() == 0) {
                throw new Fail("请选择主办单位");
            }
            m.addProperty("type", r.n("type", i(m, "type")));
            m.add("majors", majors);
            m.add("assists", idList(String.join(",", r.all("assists"))));
            setStatus(r, m, 30, "piban", "批办组批办" + comment(r));
            notifyUsers(usersWithRole("review", 0), 2, 23, "议案待审查", m);
            r.message = "批办成功";
            return null;
        });
        decision("/motion/discussion", "review", 30, 40, 31, "审查委员会");
        decision("/motion/presidium", "presidium", 40, 50, 41, "主席团");
        decision("/motion/approve", "standing", 60, 80, 61, "人大常委会");
        routes.put("/motion/handle", r -> {
            r.need("unit");
            JsonObject m = motionAt(r, 50);
            if (!has(m.getAsJsonArray("majors"), i(r.user, "relationId"))) {
                throw new Fail("只有主办单位可以答复");
            }
            JsonArray opinion = idList(String.join(",", r.all("commentAttachId")));
            if (opinion.size() == 0) {
                throw new Fail("请上传答复意见");
            }
            m.add("reply", obj("result", r.n("result", 0), "handleUserName", r.need("handleUserName", "办理人"),
                    "handleUserPhone", r.f("handleUserPhone", ""), "commentAttachId", opinion,
                    "attachments", idList(String.join(",", r.all("attachments")))));
            setStatus(r, m, 60, "unit", "承办单位答复");
            notifyUsers(usersWithRole("standing", 0), 2, 23, "议案待审查", m);
            r.message = "答复成功";
            return null;
        });
        routes.put("/motion/evaluate", r -> {
            JsonObject m = motionAt(r, 80);
            if (i(m, "owner") != i(r.me(), "relationId")) {
                throw new Fail("只有领衔代表可以评价");
            }
            m.add("evaluate", obj("score", r.n("score", 0), "comment", r.f("comment", "")));
            setStatus(r, m, 110, "deputy", "代表评价：" + new String[]{"满意", "基本满意", "不满意"}[Math.max(0, Math.min(2, r.n("score", 0)))]);
            r.message = "评价成功";
            return null;
        });
    }

    /** A body's yes/no on a motion at the status: yes moves it to ok, no to no. */
    private void decision(String path, final String role, final int at, final int ok, final int no, final String body) {
        routes.put(path, r -> {
            r.need(role);
            JsonObject m = motionAt(r, at);
            boolean yes = r.b("confirm");
            setStatus(r, m, yes ? ok : no, role, body + (yes ? "通过" : "不通过") + comment(r));
            if (yes && ok == 40) {
                notifyUsers(usersWithRole("presidium", 0), 2, 23, "议案待审议", m);
            } else if (yes && ok == 50) {
                for (JsonElement unit : m.getAsJsonArray("majors")) {
                    notifyUsers(unitUsers(unit.getAsInt()), 2, 23, "议案待办理", m);
                }
            } else if (yes && ok == 80) {
                notifyUsers(Collections.singletonList(deputy(i(m, "owner"))), 2, 24, "议案待评价", m);
            }
            r.message = "操作成功";
            return null;
        });
    }

    private JsonObject motionAt(Req r, int status) {
        JsonObject m = find("motions", r.f("motionId"), "议案");
        if (i(m, "status") != status) {
            throw new Fail("该议案当前状态为“" + MOTION_STATUS.get(i(m, "status")) + "”，不能进行此操作");
        }
        return m;
    }

    private static JsonObject motionRow(JsonObject m) {
        return pick(m, "id", "title", "status", "createTime", "ownerName");
    }

    private static String comment(Req r) {
        String c = r.f("comment", "");
        return c.isEmpty() ? "" : "：" + c;
    }

    // ---- meetings and leave

    private void routesMeetings() {
        routes.put("/meeting/my-attend", r -> {
            int me = r.myId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : byNewest("meetings")) {
                if ((has(m.getAsJsonArray("attendees"), me) || i(m, "createUser") == me)
                        && (r.n("sessionNum", 0) <= 0 || i(m, "sessionNum") == r.n("sessionNum", 0))
                        && (r.n("meetingTimes", 0) <= 0 || i(m, "meetingTimes") == r.n("meetingTimes", 0))
                        && (r.n("type", 0) <= 0 || i(m, "type") == r.n("type", 0))) {
                    list.add(meetingRow(m));
                }
            }
            return page(r, list);
        });
        routes.put("/meeting/get", r -> meetingRow(find("meetings", r.f("id"), "会议")));
        routes.put("/meeting/get-material", r -> files(r, find("meetings", r.f("id"), "会议").getAsJsonArray("materials")));
        routes.put("/meeting/theme/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement t : find("meetings", r.f("meetingId"), "会议").getAsJsonArray("themes")) {
                JsonObject theme = pick(t.getAsJsonObject(), "id", "name");
                theme.add("attachmentList", gson.toJsonTree(files(r, t.getAsJsonObject().getAsJsonArray("files"))));
                list.add(theme);
            }
            return r.f("page") == null ? list : ((JsonObject) page(r, list)).get("content");
        });
        routes.put("/meeting/get-period", r -> distinct("sessionNum"));
        routes.put("/meeting/get-meeting-times", r -> distinct("meetingTimes"));
        routes.put("/meeting/get-meeting-attend", r -> {
            JsonObject m = find("meetings", r.f("meetingId"), "会议");
            if (i(m, "createUser") != r.myId()) {
                throw new Fail("仅会议创建人可查看签到情况");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : m.getAsJsonArray("attendees")) {
                if (has(m.getAsJsonArray("signed"), id.getAsInt()) == (r.n("sign", 0) == 1)) {
                    list.add(obj("relation", s(byId("users", id.getAsInt()), "userName")));
                }
            }
            return page(r, list);
        });
        routes.put("/meeting/sign-meeting", r -> {
            JsonObject m = find("meetings", r.f("meetingId"), "会议");
            int me = r.myId();
            if (!has(m.getAsJsonArray("attendees"), me)) {
                throw new Fail("您不是该会议的参会人员");
            }
            if (has(m.getAsJsonArray("signed"), me)) {
                r.message = "您已签到";
            } else {
                m.getAsJsonArray("signed").add(me);
                r.message = "签到成功";
            }
            return null;
        });
        routes.put("/leave/add", r -> {
            JsonObject m = find("meetings", r.f("meetingId"), "会议");
            JsonObject me = r.me();
            if (!has(m.getAsJsonArray("attendees"), i(me, "id"))) {
                throw new Fail("您不是该会议的参会人员");
            }
            for (JsonObject l : table("leaves")) {
                if (i(l, "leaveUser") == i(me, "id") && i(l, "meetingId") == i(m, "id") && i(l, "status") != 2) {
                    throw new Fail("您已提交过该会议的请假申请");
                }
            }
            JsonObject approver = byId("users", i(m, "createUser"));
            int id = nextId("leaves");
            add("leaves", obj("id", id, "meetingId", i(m, "id"), "leaveUser", i(me, "id"), "createUser", i(me, "id"),
                    "username", s(me, "userName"), "headImage", s(me, "headImage"), "content", r.need("content", "请假事由"),
                    "confirmUser", i(approver, "id"), "approveUserName", s(approver, "userName"), "processId", "leave-" + id,
                    "status", 0, "comment", ""));
            notifyUsers(Collections.singletonList(approver), 4, 42, "请假待审批", obj("title", s(me, "userName") + "：" + s(m, "name")));
            r.message = "请假申请已提交";
            return null;
        });
        routes.put("/leave/approves", r -> leaves(r, "confirmUser"));
        routes.put("/leave/my", r -> leaves(r, "leaveUser"));
        routes.put("/leave/detail/*", r -> {
            JsonObject l = find("leaves", r.tail, "请假申请");
            if (i(l, "leaveUser") != r.myId() && i(l, "confirmUser") != r.myId()) {
                throw new Fail("无权查看该请假申请");
            }
            return l;
        });
        routes.put("/leave/approve/*", r -> {
            JsonObject l = find("leaves", r.tail, "请假申请");
            if (i(l, "confirmUser") != r.myId() || i(l, "status") != 0) {
                throw new Fail("该请假申请不需要您审批");
            }
            l.addProperty("status", r.b("pass") ? 1 : 2);
            l.addProperty("comment", r.f("comment", ""));
            JsonObject meeting = byId("meetings", i(l, "meetingId"));
            notifyUsers(Collections.singletonList(byId("users", i(l, "leaveUser"))), 4, 43,
                    r.b("pass") ? "请假已通过" : "请假未通过", obj("title", meeting == null ? "" : s(meeting, "name")));
            r.message = "审批成功";
            return null;
        });
    }

    private Object leaves(Req r, String who) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : byNewest("leaves")) {
            if (i(l, who) == r.myId()) {
                list.add(l);
            }
        }
        return page(r, list);
    }

    private static JsonObject meetingRow(JsonObject m) {
        return pick(m, "id", "name", "beginDate", "endDate", "address", "compere", "createUser", "meetingAgenda", "meetingSchedule");
    }

    private List<Integer> distinct(String key) {
        TreeSet<Integer> values = new TreeSet<>(Collections.<Integer>reverseOrder());
        for (JsonObject m : table("meetings")) {
            values.add(i(m, key));
        }
        return new ArrayList<>(values);
    }

    // ---- duty performance, summaries, speeches

    private void routesDuty() {
        routes.put("/job/activity/mycreate", r -> activities(r, false));
        routes.put("/job/activity/mylist", r -> activities(r, true));
        routes.put("/personal/summary/my/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : byNewest("summaries")) {
                if (i(s, "userId") == r.myId()) {
                    list.add(pick(s, "id", "title", "createTime"));
                }
            }
            return page(r, list);
        });
        routes.put("/personal/summary/add", r -> {
            add("summaries", obj("id", nextId("summaries"), "userId", r.myId(), "title", r.need("title", "标题"),
                    "content", r.need("content", "内容"), "createTime", System.currentTimeMillis()));
            r.message = "保存成功";
            return null;
        });
        routes.put("/discussion/speech/my", r -> speeches(r, "userId", r.f("status") == null ? -1 : r.n("status", -1)));
        routes.put("/discussion/speech/discussions", r -> speeches(r, "reviewer", 0));
        routes.put("/discussion/speech/confirm", r -> {
            JsonObject s = find("speeches", r.f("speechId"), "发言");
            if (i(s, "reviewer") != r.myId() || i(s, "status") != 0) {
                throw new Fail("该发言不需要您审批");
            }
            s.addProperty("status", r.b("pass") ? 1 : 2);
            s.addProperty("comment", r.f("comment", ""));
            r.message = r.b("pass") ? "已通过" : "未通过";
            return null;
        });
        routes.put("/discussion/speech/add", r -> {
            JsonObject m = find("meetings", r.f("meetingId"), "会议");
            if (!has(m.getAsJsonArray("attendees"), r.myId())) {
                throw new Fail("您不是该会议的参会人员");
            }
            if (theme(m, r.n("meetingTheme", -1)) == null) {
                throw new Fail("请选择议题");
            }
            add("speeches", obj("id", nextId("speeches"), "userId", r.myId(), "meetingId", i(m, "id"), "themeId", r.n("meetingTheme", -1),
                    "content", r.need("content", "发言内容"), "reviewer", i(m, "createUser"), "status", 0, "comment", "",
                    "createTime", System.currentTimeMillis()));
            r.message = "添加成功";
            return null;
        });
    }

    private Object activities(Req r, boolean joined) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : byNewest("activities")) {
            if (joined ? has(a.getAsJsonArray("participants"), r.myId()) : i(a, "createUser") == r.myId()) {
                list.add(pick(a, "id", "name", "activityDate", "department", "address"));
            }
        }
        return page(r, list);
    }

    private Object speeches(Req r, String who, int status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : byNewest("speeches")) {
            if (i(s, who) == r.myId() && (status == -1 || i(s, "status") == status)) {
                JsonObject m = byId("meetings", i(s, "meetingId"));
                JsonObject theme = theme(m, i(s, "themeId"));
                list.add(obj("id", i(s, "id"), "title", theme == null ? "" : s(theme, "name"), "meetingName", s(m, "name"),
                        "beginDate", m.get("beginDate").getAsLong(), "status", i(s, "status")));
            }
        }
        return page(r, list);
    }

    static JsonObject theme(JsonObject meeting, int id) {
        for (JsonElement t : meeting.getAsJsonArray("themes")) {
            if (i(t.getAsJsonObject(), "id") == id) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- manuscripts (稿件)

    private void routesManuscripts() {
        routes.put("/manuscript/my_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : byNewest("manuscripts")) {
                if (i(p, "createUserId") == r.myId() && (r.n("status", -2) == -2 || i(p, "status") == r.n("status", -2))) {
                    list.add(postRow(p, false));
                }
            }
            return page(r, list);
        });
        routes.put("/manuscript/wait_audit", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : byNewest("manuscripts")) {
                if (i(p, "lastCommitUserId") == r.myId() && i(p, "status") == 100) {
                    list.add(postRow(p, false));
                }
            }
            return page(r, list);
        });
        routes.put("/manuscript/find_by_id", r -> postRow(post(r, false), true));
        routes.put("/manuscript/add", r -> {
            String content = r.need("content", "内容");
            add("manuscripts", obj("id", nextId("manuscripts"), "title", r.need("title", "标题"), "content", content,
                    "createUserId", r.myId(), "lastCommitUserId", 0, "status", 0, "createTime", System.currentTimeMillis()));
            r.message = "保存成功";
            return null;
        });
        routes.put("/manuscript/update", r -> {
            JsonObject p = post(r, true);
            p.addProperty("title", r.need("title", "标题"));
            p.addProperty("content", r.need("content", "内容"));
            r.message = "修改成功";
            return null;
        });
        routes.put("/manuscript/delete", r -> {
            table("manuscripts").remove(post(r, true));
            r.message = "删除成功";
            return null;
        });
        routes.put("/manuscript/commit", r -> {
            JsonObject p = post(r, true);
            JsonObject next = byId("users", r.n("userId", 0));
            if (next == null || next == r.user) {
                throw new Fail("请选择下一位审稿人");
            }
            p.addProperty("lastCommitUserId", i(next, "id"));
            p.addProperty("status", 100);
            notifyUsers(Collections.singletonList(next), 3, 31, "稿件待审核", p);
            r.message = "传稿成功";
            return null;
        });
        routes.put("/manuscript/audit", r -> {
            JsonObject p = post(r, false);
            if (i(p, "lastCommitUserId") != r.myId() || i(p, "status") != 100) {
                throw new Fail("该稿件不需要您审核");
            }
            p.addProperty("status", r.n("status", 0) == 200 ? 200 : 400);
            notifyUsers(Collections.singletonList(byId("users", i(p, "createUserId"))), 3, 31,
                    r.n("status", 0) == 200 ? "稿件审核通过" : "稿件审核驳回", p);
            r.message = "审核完成";
            return null;
        });
    }

    /** The manuscript of the form's id; edit: only its creator at 0/400 or its reviewer at 100/200 may change it. */
    private JsonObject post(Req r, boolean edit) {
        JsonObject p = find("manuscripts", r.f("id"), "稿件");
        int me = r.myId();
        int status = i(p, "status");
        boolean creator = i(p, "createUserId") == me;
        boolean reviewer = i(p, "lastCommitUserId") == me;
        if (edit ? !(creator && (status == 0 || status == 400) || reviewer && (status == 100 || status == 200)) : !creator && !reviewer) {
            throw new Fail(edit ? "暂时不能修改！" : "无权查看该稿件");
        }
        return p;
    }

    private static JsonObject postRow(JsonObject p, boolean full) {
        JsonObject row = full ? pick(p, "id", "title", "content", "createTime", "createUserId", "lastCommitUserId")
                : pick(p, "id", "title", "createTime");
        if (full) {
            row.addProperty("wordCount", s(p, "content").replaceAll("<[^>]*>", "").replaceAll("\\s", "").length());
        }
        row.add("status", obj("code", i(p, "status"), "description", POST_STATUS.get(i(p, "status"))));
        return row;
    }

    // ---- notifications and uploads

    private void routesNotifyAndUploads() {
        routes.put("/upload/upload-img", r -> obj("href", fileUrl(r, uploaded(r))));
        routes.put("/upload/upload-file", r -> pick(uploaded(r), "id", "name", "suffix"));
        routes.put("/getnotify/getcount", r -> {
            int count = 0;
            for (JsonObject n : table("notifications")) {
                count += i(n, "userId") == r.myId() && i(n, "status") == 0 ? 1 : 0;
            }
            return count;
        });
        routes.put("/getnotify/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : byNewest("notifications")) {
                if (i(n, "userId") == r.myId() && (r.n("ptype", 0) <= 0 || i(n, "ptype") == r.n("ptype", 0))) {
                    list.add(pick(n, "id", "ptype", "type", "status", "title", "content", "createTime"));
                }
            }
            return page(r, list);
        });
        routes.put("/getnotify/getlast", r -> {
            // the newest notification of each kind (ptype 1..5), null where there is none
            String[] kinds = {"jianyi", "yian", "lvzhi", "huiyi", "tongzhi"};
            JsonObject last = new JsonObject();
            for (JsonObject n : byNewest("notifications")) {
                int ptype = i(n, "ptype");
                if (i(n, "userId") == r.myId() && ptype >= 1 && ptype <= 5 && !last.has(kinds[ptype - 1])) {
                    last.add(kinds[ptype - 1], pick(n, "id", "ptype", "type", "status", "title", "content", "createTime"));
                }
            }
            return last;
        });
        routes.put("/getnotify/detail/*", r -> {
            JsonObject n = find("notifications", r.tail, "通知");
            if (i(n, "userId") != r.myId()) {
                throw new Fail("通知不存在");
            }
            n.addProperty("status", 1);
            return null;
        });
        routes.put("/upload/mobile_video_token", r -> {
            r.me();
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // the upload token of the video storage (stand-in at /qiniu): key:sign:policy, the policy URL-safe Base64
            String policy = obj("scope", "video", "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
            String token = "standin:" + md5(uuid + r.token) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            add("videoTokens", obj("uuid", uuid, "token", token, "userId", r.myId()));
            return obj("token", token, "uuid", uuid);
        });
        routes.put("/upload/get_url", r -> {
            String key = r.need("uuid", "视频");
            for (JsonObject f : table("files")) {
                if (key.equals(s(f, "key")) || key.equals(String.valueOf(i(f, "id")))) {
                    return fileUrl(r, f);
                }
            }
            return r.base + "/files/" + key;
        });
    }

    // ---- state helpers

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            tables.put(name, rows = new ArrayList<>());
        }
        return rows;
    }

    JsonObject byId(String table, int id) {
        for (JsonObject row : table(table)) {
            if (i(row, "id") == id) {
                return row;
            }
        }
        return null;
    }

    JsonObject find(String table, String id, String what) {
        Integer n = parseId(id);
        JsonObject row = n == null ? null : byId(table, n);
        if (row == null) {
            throw new Fail(what + "不存在");
        }
        return row;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, i(row, "id"));
        }
        return max + 1;
    }

    private void add(String table, JsonObject row) {
        table(table).add(row);
    }

    private List<JsonObject> byNewest(String table) {
        List<JsonObject> rows = new ArrayList<>(table(table));
        Collections.sort(rows, (a, b) -> {
            long ta = when(a);
            long tb = when(b);
            return ta != tb ? Long.compare(tb, ta) : i(b, "id") - i(a, "id");
        });
        return rows;
    }

    private static long when(JsonObject row) {
        for (String key : DATE_KEYS) {
            if (row.has(key)) {
                return row.get(key).getAsLong();
            }
        }
        return 0;
    }

    private List<JsonObject> newsByDate() {
        List<JsonObject> rows = new ArrayList<>(table("news"));
        Collections.sort(rows, (a, b) -> s(b, "pubDate").compareTo(s(a, "pubDate")));
        return rows;
    }

    private JsonObject newsRow(Req r, JsonObject n) {
        JsonObject row = pick(n, "id", "title", "source", "pubDate", "outUrl", "channelName", "summary");
        for (String pic : new String[]{"focusPic1", "focusPic2", "focusPic3"}) {
            if (n.has(pic)) {
                row.addProperty(pic, r.abs(s(n, pic)));
            }
        }
        return row;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : table("users")) {
            if (s(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The deputy whose member id (relationId) this is. */
    JsonObject deputy(int memberId) {
        for (JsonObject u : table("users")) {
            if (u.has("deputy") && i(u, "relationId") == memberId) {
                return u;
            }
        }
        return null;
    }

    static JsonObject siteOf(JsonObject user, String sendParam) {
        for (JsonElement site : user.getAsJsonArray("sites")) {
            if (s(site.getAsJsonObject(), "sendParam").equals(sendParam)) {
                return site.getAsJsonObject();
            }
        }
        return sendParam == null ? user.getAsJsonArray("sites").get(0).getAsJsonObject() : null;
    }

    private static JsonObject siteDto(JsonObject site) {
        return pick(site, "siteName", "sendParam", "level", "firstDepId", "firstDep", "userType");
    }

    /** The users that hold the role in one of their sites (for a delegation role: of that delegation, unless 0). */
    List<JsonObject> usersWithRole(String role, int delegation) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : table("users")) {
            for (JsonElement site : u.getAsJsonArray("sites")) {
                if (has(site.getAsJsonObject().getAsJsonArray("roles"), role) && (delegation == 0 || i(u, "delegation") == delegation)) {
                    list.add(u);
                    break;
                }
            }
        }
        return list;
    }

    private List<JsonObject> unitUsers(int unit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : usersWithRole("unit", 0)) {
            if (i(u, "relationId") == unit) {
                list.add(u);
            }
        }
        return list;
    }

    private static JsonObject person(JsonObject u) {
        JsonObject p = pick(u, "delegation", "delegationName", "phone", "postCode", "address");
        p.addProperty("id", i(u, "relationId"));
        p.addProperty("name", s(u, "userName"));
        p.addProperty("identifier", s(u, "identifer"));
        p.addProperty("imageSrc", s(u, "headImage"));
        p.addProperty("deputyTypeName", s(u.getAsJsonObject("deputy"), "deputyType"));
        return p;
    }

    /** The departments as a tree, with the contacts of each department (only the holders of role, if given). */
    private JsonObject addressBook(String role) {
        List<JsonObject> users = role == null ? table("users") : usersWithRole(role, 0);
        JsonObject depuser = new JsonObject();
        for (JsonObject d : table("departments")) {
            depuser.add(String.valueOf(i(d, "id")), new JsonArray());
        }
        for (JsonObject u : users) {
            String dep = String.valueOf(i(u, "depId"));
            if (!depuser.has(dep)) {
                depuser.add(dep, new JsonArray());
            }
            depuser.getAsJsonArray(dep).add(pick(u, "id", "depId", "userName", "phone", "headImage", "duty", "relation"));
        }
        return obj("deps", tree(table("departments"), "children", null), "depuser", depuser);
    }

    private List<JsonObject> tree(List<JsonObject> deps, String key, JsonObject parent) {
        List<JsonObject> level = new ArrayList<>();
        for (JsonObject d : deps) {
            boolean root = parent == null && byIdIn(deps, i(d, "parentId")) == null;
            if (root || parent != null && i(d, "parentId") == i(parent, "id")) {
                JsonObject node = pick(d, "id", "parentId", "title");
                node.add(key, gson.toJsonTree(tree(deps, key, d)));
                level.add(node);
            }
        }
        return level;
    }

    private static JsonObject byIdIn(List<JsonObject> rows, int id) {
        for (JsonObject row : rows) {
            if (i(row, "id") == id) {
                return row;
            }
        }
        return null;
    }

    private List<JsonObject> files(Req r, JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject f = byId("files", id.getAsInt());
            if (f != null) {
                list.add(obj("name", s(f, "name"), "url", fileUrl(r, f)));
            }
        }
        return list;
    }

    /** /files/ID.SUFFIX?name=NAME: the suffix gives the type, the name the file name of a download. */
    String fileUrl(Req r, JsonObject file) {
        try {
            return r.base + "/files/" + i(file, "id") + "." + suffix(file) + "?name=" + URLEncoder.encode(s(file, "name"), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String suffix(JsonObject file) {
        String name = s(file, "name");
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
        file.addProperty("suffix", suffix);
        return suffix;
    }

    /** Whether a holder of the role acted on the item (suggestion or motion) before. */
    static boolean acted(JsonObject item, String role) {
        for (JsonElement e : item.getAsJsonArray("log")) {
            if (role.equals(s(e.getAsJsonObject(), "role"))) {
                return true;
            }
        }
        return false;
    }

    private static void log(Req r, JsonObject item, String role, String action) {
        JsonObject entry = obj("time", System.currentTimeMillis(), "user", r.user == null ? "" : s(r.user, "userName"), "action", action);
        if (role != null) {
            entry.addProperty("role", role);
        }
        item.getAsJsonArray("log").add(entry);
    }

    private static void setStatus(Req r, JsonObject item, int status, String role, String action) {
        item.addProperty("status", status);
        log(r, item, role, action);
    }

    private void notifyUsers(List<JsonObject> users, int ptype, int type, String title, JsonObject about) {
        for (JsonObject u : users) {
            if (u != null) {
                add("notifications", obj("id", nextId("notifications"), "userId", i(u, "id"), "ptype", ptype, "type", type,
                        "status", 0, "title", title, "content", s(about, "title"), "createTime", System.currentTimeMillis()));
            }
        }
    }

    /**
     * The video storage's form upload (Qiniu style): a token from /upload/mobile_video_token and the
     * part "file"; the file is kept under the token's uuid as its key, answered as {hash, key}
     * (null, a 404, for an unknown token or no file).
     */
    private byte[] videoUpload(Req r, HttpExchange exchange) {
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"token\"\r\n(?:[^\r]*\r\n)*?\r\n([^\r]*)")
                .matcher(new String(r.body, StandardCharsets.ISO_8859_1));
        JsonObject grant = null;
        for (JsonObject t : field.find() ? table("videoTokens") : Collections.<JsonObject>emptyList()) {
            grant = field.group(1).equals(s(t, "token")) ? t : grant;
        }
        JsonObject file = grant == null ? null : upload(r);
        if (file == null) {
            return null;
        }
        table("videoTokens").remove(grant);
        file.addProperty("key", s(grant, "uuid"));
        suffix(file);
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        return obj("hash", md5(new String(fileBytes.get(i(file, "id")), StandardCharsets.ISO_8859_1)), "key", s(grant, "uuid"))
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject uploaded(Req r) {
        r.me();
        JsonObject file = upload(r);
        if (file == null) {
            throw new Fail("请选择要上传的文件");
        }
        suffix(file);
        r.message = "上传成功";
        return file;
    }

    private static Object page(Req r, List<JsonObject> rows) {
        return obj("content", rowsOfPage(r, rows));
    }

    /** The rows of the asked page ("page", from 1; "size", 15 when not given). */
    private static List<JsonObject> rowsOfPage(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.n("size", 15));
        int from = Math.max(0, (r.n("page", 1) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    // ---- JSON helpers

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.getAsBoolean();
    }

    static boolean has(JsonArray array, Object value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsString().equals(String.valueOf(value))) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private List<JsonObject> pickAll(List<JsonObject> rows, String... keys) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows) {
            list.add(pick(row, keys));
        }
        return list;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            o.add((String) pairs[k], GSON.toJsonTree(pairs[k + 1]));
        }
        return o;
    }

    private static JsonArray idList(String text) {
        JsonArray ids = new JsonArray();
        for (String part : text.split(",")) {
            Integer id = parseId(part);
            if (id != null && !has(ids, id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Integer parseId(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void fill(Map<Integer, String> map, String[] pairs) {
        for (int k = 0; k < pairs.length; k += 2) {
            map.put(Integer.valueOf(pairs[k]), pairs[k + 1]);
        }
    }

    /** Seed dates are written "yyyy-MM-dd HH:mm"; the app reads epoch milliseconds. */
    private static JsonObject dates(JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        dates(item.getAsJsonObject());
                    }
                }
            }
        }
        for (String key : DATE_KEYS) {
            JsonElement e = row.get(key);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                try {
                    row.addProperty(key, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(e.getAsString()).getTime());
                } catch (ParseException ex) {
                    throw new IllegalStateException("bad date in the seed: " + e, ex);
                }
            }
        }
        return row;
    }

    /**
     * The seed: the file the "portal.seed" property names, else stubs/server/data/portal-seed.json under
     * the working directory or a parent of the classes' folder, else the class path resource.
     */
    private static JsonObject loadSeed() {
        List<File> candidates = new ArrayList<>();
        if (System.getProperty("portal.seed") != null) {
            candidates.add(new File(System.getProperty("portal.seed")));
        }
        candidates.add(new File("stubs/server/data/portal-seed.json"));
        try {
            File dir = new File(PortalApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                candidates.add(new File(dir, "stubs/server/data/portal-seed.json"));
            }
        } catch (Exception ignored) {
            // no code source: the class path resource below
        }
        try {
            for (File file : candidates) {
                if (file.isFile()) {
                    return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
            InputStream in = PortalApi.class.getResourceAsStream("/portal-seed.json");
            if (in == null) {
                throw new IllegalStateException("portal-seed.json not found (set -Dportal.seed=PATH)");
            }
            return new JsonParser().parse(new String(read(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
