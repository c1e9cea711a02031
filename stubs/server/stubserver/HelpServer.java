// Stand-in for the app's HTTP API server (com.branotra.net.HelpService), which can't be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubserver.Store.Black;
import stubserver.Store.Cert;
import stubserver.Store.Code;
import stubserver.Store.Comment;
import stubserver.Store.Favorite;
import stubserver.Store.Follow;
import stubserver.Store.Member;
import stubserver.Store.Post;
import stubserver.Store.Type;

import static stubserver.Store.obj;
import static stubserver.Store.page;
import static stubserver.Store.records;

/**
 * Answers every HelpService endpoint on 127.0.0.1 the way the app expects
 * (shared/gaps/presenters-api.md section 3): POST form requests (one multipart upload), HTTP 200
 * with the {code, message, data} envelope, code "000000" for success, "2" for "not logged in",
 * "1" for any other refusal, 1-based pages in the IPage shape. The work is real, on an in-memory
 * {@link Store} seeded from seed.json: accounts and tokens, verification codes (printed to stdout
 * and readable through {@link #lastCode}), posts, comments, favourites, blacklist, follows,
 * certification, uploads stored and served back under GET /files/.
 *
 * Run as a program: {@code java stubserver.HelpServer [port]} (default 8080). In tests:
 * {@code HelpServer.start(0)} on a free port, then {@link #baseUrl()} and {@link #stop()}.
 */
public final class HelpServer {

    static final String OK = "000000", NOT_LOGGED_IN = "2", REFUSED = "1";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /** A refusal: becomes the envelope's code and message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static ApiError refuse(String message) {
        return new ApiError(REFUSED, message);
    }

    /** One endpoint: returns the envelope's data (null for none) or throws an ApiError. */
    interface Handler {
        Object handle(Req q);
    }

    /** One multipart file part. */
    record Part(String filename, byte[] bytes) { }

    /** A parsed request: form fields, file parts, and the member the token names (if any). */
    final class Req {
        final Map<String, String> form;
        final Map<String, Part> parts;
        final Member viewer;
        final String token;

        Req(Map<String, String> form, Map<String, Part> parts, List<String> authorization) {
            this.form = form;
            this.parts = parts;
            Member found = null;
            String valid = null;
            for (String value : authorization == null ? List.<String>of() : authorization) {
                Integer id = store.tokens.get(value.trim());
                if (id != null && (found = store.members.get(id)) != null) {
                    valid = value.trim();
                    break;
                }
            }
            this.viewer = found;
            this.token = valid;
        }

        /** The field's value, or null when absent or blank (Retrofit omits null fields). */
        String str(String key) {
            String v = form.get(key);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String key, String message) {
            String v = str(key);
            if (v == null) throw refuse(message);
            return v;
        }

        Integer optInt(String key) {
            String v = str(key);
            if (v == null) return null;
            try {
                return Integer.valueOf(v);
            } catch (NumberFormatException e) {
                throw refuse("参数格式错误：" + key);
            }
        }

        int num(String key) {
            Integer v = optInt(key);
            if (v == null) throw refuse("缺少参数：" + key);
            return v;
        }

        int pageNum() {
            Integer v = optInt("pageNum");
            return v == null ? 1 : v;
        }

        /** The logged-in member; code 2 without a valid token. */
        Member me() {
            if (viewer == null) throw new ApiError(NOT_LOGGED_IN, "请先登录");
            return viewer;
        }

        Integer viewerId() {
            return viewer == null ? null : viewer.id;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private HelpServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        // Each start reads seed.json afresh into memory, so nothing a request changes outlives the
        // server.
        store.load(Store.readSeedText(), gson);
        registerRoutes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "help-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port), seeded afresh. */
    public static HelpServer start(int port) {
        try {
            return new HelpServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. "http://127.0.0.1:8080/", with the trailing slash Retrofit needs. */
    public String baseUrl() {
        return store.base + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code issued for this mobile and type (1 register, 2 forgot, 3 bind, 4 change). */
    public String lastCode(String mobile, int type) {
        synchronized (store) {
            return store.lastCodes.get(mobile + "#" + type);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HelpServer server = start(port);
        System.out.println("HelpServer listening on " + server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.files.get(path.substring("/files/".length()));
                }
                // Only the single form bytes=from-[to] matches; a suffix range such as bytes=-500,
                // several ranges, or a start past the end get the whole file with 200, where an
                // RFC 7233 file server would answer 206 for the suffix and 416 past the end.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (bytes == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (range.matches() && Integer.parseInt(range.group(1)) < bytes.length) {
                    // A byte range, as file servers answer it (FileDownloader learns the size from it).
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(range.group(2)));
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    send(ex, 206, contentType(path), Arrays.copyOfRange(bytes, from, to + 1));
                } else {
                    send(ex, 200, contentType(path), bytes);
                }
                return;
            }
            Handler handler = routes.get(path.replaceFirst("^/+", ""));
            if (handler == null || !"POST".equals(ex.getRequestMethod())) {
                sendJson(ex, 404, envelope("404", "接口不存在：" + ex.getRequestMethod() + " " + path, null));
                return;
            }
            Map<String, Object> body;
            try {
                byte[] raw = ex.getRequestBody().readAllBytes();
                Map<String, String> form = new HashMap<>();
                Map<String, Part> parts = new HashMap<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    parseMultipart(raw, type, form, parts);
                } else {
                    parseForm(new String(raw, StandardCharsets.UTF_8), form);
                }
                parseForm(ex.getRequestURI().getRawQuery(), form);
                synchronized (store) {
                    Req req = new Req(form, parts, ex.getRequestHeaders().get("Authorization"));
                    body = envelope(OK, "操作成功", handler.handle(req));
                }
            } catch (ApiError e) {
                body = envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = envelope("500", "服务器内部错误", null);
            }
            sendJson(ex, 200, body);
        }
    }

    private static Map<String, Object> envelope(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void parseForm(String body, Map<String, String> form) {
        if (body == null || body.isEmpty()) return;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.putIfAbsent(key, value);
        }
    }

    /** multipart/form-data: parts with a filename go to parts, the others to form. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, Part> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) throw refuse("multipart 缺少 boundary");
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) break;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2)); // drop CRLF
            Matcher name = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    parts.put(name.group(1), new Part(file.group(1), content));
                } else {
                    form.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------
    // Routes: one line per HelpService method

    private void registerRoutes() {
        // accounts
        routes.put("app/auth/valid-code", this::validCode);
        routes.put("app/auth/register", this::register);
        routes.put("app/auth/login", this::login);
        routes.put("app/auth/wx-login", q -> thirdPartyLogin(q, false));
        routes.put("app/auth/alipay-login", q -> thirdPartyLogin(q, true));
        routes.put("app/auth/forget-password", this::forgetPassword);
        routes.put("app/auth/bind-mobile", this::bindMobile);
        routes.put("app/auth/change-mobile", this::changeMobile);
        routes.put("app/auth/change-password", this::changePassword);
        routes.put("app/member/info", q -> store.member(q.me()));
        routes.put("app/member/update", this::updateMember);
        // seed content
        routes.put("app/area/all-list", q -> records(store.cities));
        routes.put("app/content/articles", q -> lookup(store.articles, q.need("title", "缺少文章标题"), "文章不存在"));
        routes.put("app/content/parameter", q -> lookup(store.parameters, q.need("code", "缺少参数编码"), "参数不存在"));
        routes.put("app/service/all-list", q -> records(store.services));
        routes.put("app/service-mobile/list", this::serviceMobiles);
        routes.put("app/service-mobile/detail", this::serviceMobileCalled);
        routes.put("app/notice/list", q -> records(store.notices));
        routes.put("app/adv/list", this::banners);
        routes.put("app/app-version/detail", this::appVersion);
        // posts
        routes.put("app/invitation/save", this::savePost);
        routes.put("app/invitation/invitation-update", this::updatePost);
        routes.put("app/invitation/delete", this::deletePost);
        routes.put("app/invitation/detail", this::postDetail);
        routes.put("app/invitation/list", this::homeList);
        routes.put("app/invitation/list-type", this::typeList);
        routes.put("app/invitation/list-owner", q -> postPage(q, q.me().id, q.pageNum()));
        routes.put("app/invitation/list-other", q -> postPage(q, q.num("memberId"), q.pageNum()));
        routes.put("app/invitation/allow-posting", this::allowPosting);
        routes.put("app/invitation/view-sum", q -> store.posts.values().stream().mapToInt(p -> p.pageView).sum());
        routes.put("app/invitation/be-called", this::beCalled);
        routes.put("app/invitation/invitation-type-list", this::typeTree);
        // comments
        routes.put("app/invitation/comment-save", this::saveComment);
        routes.put("app/invitation/comment-delete", this::deleteComment);
        routes.put("app/invitation/comment-list", q -> page(store.comments(postComments(q)), q.pageNum(), store.pageSize));
        routes.put("app/invitation/comment-all-list", this::allComments);
        routes.put("app/invitation/my-comment-count", q -> myComments(q.me()).size());
        routes.put("app/invitation/my-comment-list", q -> page(store.comments(myComments(q.me())), q.pageNum(), store.pageSize));
        routes.put("app/invitation/my-be-commented-count", this::beCommentedCount);
        routes.put("app/invitation/my-be-commented-list", this::beCommentedList);
        // favourites, blacklist, follows
        routes.put("app/invitation/favorite-save", this::saveFavorite);
        routes.put("app/invitation/favorite-delete", this::deleteFavorite);
        routes.put("app/invitation/favorite-list", this::favoriteList);
        routes.put("app/blacklist/save", this::saveBlack);
        routes.put("app/blacklist/delete", this::deleteBlack);
        routes.put("app/blacklist/list", this::blackList);
        routes.put("app/member-follow/save", this::saveFollows);
        routes.put("app/member-follow/list", this::followList);
        // reports, certification, feedback, uploads
        routes.put("app/invitation/invitation-report", this::report);
        routes.put("app/member-real-certification/save", this::saveCert);
        routes.put("app/member-real-certification/detail", this::certDetail);
        routes.put("app/content/save", this::feedback);
        routes.put("common/file/upload-image", this::upload);
    }

    private static String lookup(Map<String, String> map, String key, String missing) {
        String v = map.get(key);
        if (v == null) throw refuse(missing);
        return v;
    }

    // ------------------------------------------------------------------------------------------
    // Accounts

    private static String mobile(Req q) {
        String m = q.need("mobile", "请输入手机号");
        if (!MOBILE.matcher(m).matches()) throw refuse("手机号格式不正确");
        return m;
    }

    private static String newPassword(Req q) {
        String p = q.need("password", "请输入密码");
        if (p.length() != 6) throw refuse("密码须为6位");
        return p;
    }

    private Object validCode(Req q) {
        String mobile = mobile(q);
        int type = q.num("type");
        Member owner = store.memberByMobile(mobile);
        switch (type) {
            case 1 -> { if (owner != null) throw refuse("该手机号已注册"); }
            case 2 -> { if (owner == null) throw refuse("该手机号未注册"); }
            case 3, 4 -> { if (owner != null) throw refuse("该手机号已被其他账号使用"); }
            default -> throw refuse("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        String key = mobile + "#" + type;
        store.codes.put(key, new Code(code, store.now() + store.codeMinutes * 60_000L));
        store.lastCodes.put(key, code);
        // The code is only printed and kept for lastCode; no text message reaches the mobile.
        System.out.println("[HelpServer] verification code for " + mobile + " (type " + type + "): " + code);
        return null;
    }

    /** Checks and uses up the code for this mobile and type. */
    private void useCode(Req q, String mobile, int type) {
        String given = q.need("validCode", "请输入验证码");
        Code code = store.codes.get(mobile + "#" + type);
        if (code == null || code.expires < store.now() || !code.code.equals(given)) throw refuse("验证码错误或已失效");
        store.codes.remove(mobile + "#" + type);
    }

    private Object session(Member m, String token) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.tokens.put(token, m.id);
        }
        return obj("token", token, "user", store.member(m));
    }

    private Member newMember(String mobile) {
        Member m = new Member();
        m.id = store.nextId("member");
        m.mobile = mobile;
        m.nickname = mobile != null ? "用户" + mobile.substring(7) : "用户" + m.id;
        m.headImg = store.defaultHeadImg;
        m.created = m.updated = store.now();
        store.members.put(m.id, m);
        return m;
    }

    private Object register(Req q) {
        String mobile = mobile(q);
        String password = newPassword(q);
        if (store.memberByMobile(mobile) != null) throw refuse("该手机号已注册");
        useCode(q, mobile, 1);
        Member m = newMember(mobile);
        m.password = password;
        return session(m, null);
    }

    private Object login(Req q) {
        String mobile = mobile(q);
        String password = q.need("password", "请输入密码");
        Member m = store.memberByMobile(mobile);
        if (m == null) throw refuse("该手机号未注册");
        if (!password.equals(m.password)) throw refuse("密码错误");
        return session(m, null);
    }

    /**
     * WeChat / Alipay: a known code logs its member in, an unknown one makes a member without mobile.
     * An Alipay auth code "account:nonce" stands for its account.
     */
    private Object thirdPartyLogin(Req q, boolean alipay) {
        String code = q.str("code");
        if (code == null || "null".equals(code)) throw refuse(alipay ? "支付宝授权失败" : "微信授权失败");
        if (alipay) code = code.replaceFirst(":.*", "");
        // The code itself is the account key, so the same code always reaches the same member;
        // WeChat's and Alipay's public login flows trade a one-time code at their own servers for
        // the user's id, and this server never contacts them.
        for (Member m : store.members.values()) {
            if (code.equals(alipay ? m.alipayCode : m.wxCode)) return session(m, null);
        }
        Member m = newMember(null);
        if (alipay) m.alipayCode = code; else m.wxCode = code;
        return session(m, null);
    }

    private Object forgetPassword(Req q) {
        String mobile = mobile(q);
        String password = newPassword(q);
        Member m = store.memberByMobile(mobile);
        if (m == null) throw refuse("该手机号未注册");
        useCode(q, mobile, 2);
        m.password = password;
        m.updated = store.now();
        return null;
    }

    private Object bindMobile(Req q) {
        Member me = q.me();
        String mobile = mobile(q);
        if (me.mobile != null) throw refuse("该账号已绑定手机号");
        if (store.memberByMobile(mobile) != null) throw refuse("该手机号已被其他账号使用");
        useCode(q, mobile, 3);
        me.mobile = mobile;
        me.updated = store.now();
        return null;
    }

    private Object changeMobile(Req q) {
        Member me = q.me();
        String mobile = mobile(q);
        if (store.memberByMobile(mobile) != null) throw refuse("该手机号已被其他账号使用");
        useCode(q, mobile, 4);
        me.mobile = mobile;
        me.updated = store.now();
        return session(me, q.token);
    }

    private Object changePassword(Req q) {
        Member me = q.me();
        String old = q.need("oldPassword", "请输入原密码");
        String password = newPassword(q);
        if (!old.equals(me.password)) throw refuse("原密码错误");
        me.password = password;
        me.updated = store.now();
        return null;
    }

    /** Absent fields stay unchanged. */
    private Object updateMember(Req q) {
        Member me = q.me();
        if (q.str("mobile") != null) {
            String mobile = mobile(q);
            Member owner = store.memberByMobile(mobile);
            if (owner != null && owner != me) throw refuse("该手机号已被其他账号使用");
            me.mobile = mobile;
        }
        String sex = q.str("sex");
        if (sex != null && !sex.equals("M") && !sex.equals("F")) throw refuse("性别参数错误");
        if (sex != null) me.sex = sex;
        if (q.str("nickname") != null) me.nickname = q.str("nickname");
        if (q.str("address") != null) me.address = q.str("address");
        if (q.str("headImg") != null) me.headImg = q.str("headImg");
        me.updated = store.now();
        return store.member(me);
    }

    // ------------------------------------------------------------------------------------------
    // Seed content

    private Object serviceMobiles(Req q) {
        int serviceId = q.num("serviceId");
        return records(store.serviceMobiles.stream().filter(o -> o.get("serviceId").getAsInt() == serviceId)
                .sorted(Comparator.comparingInt(o -> o.get("orderSort").getAsInt())).collect(Collectors.toList()));
    }

    /** Called after the app dials a service number: counts the call. */
    private Object serviceMobileCalled(Req q) {
        int id = q.num("id");
        if (store.serviceMobiles.stream().noneMatch(o -> o.get("id").getAsInt() == id)) throw refuse("号码不存在");
        store.mobileCalls.merge(id, 1, Integer::sum);
        return null;
    }

    private Object banners(Req q) {
        String code = q.str("positionCode");
        return records(store.banners.stream()
                .filter(o -> code == null || code.equals(o.get("positionCode").getAsString()))
                .sorted(Comparator.comparingInt(o -> o.get("orderSort").getAsInt())).collect(Collectors.toList()));
    }

    /** The newest version for appType and appId, or null when none is published. */
    private Object appVersion(Req q) {
        String appType = q.str("appType"), appId = q.str("appId");
        return store.appVersions.stream()
                .filter(o -> appType == null || o.get("appType").getAsString().equals(appType))
                .filter(o -> appId == null || o.get("appId").getAsString().equals(appId))
                .max(Comparator.comparingInt(o -> o.get("id").getAsInt())).orElse(null);
    }

    // ------------------------------------------------------------------------------------------
    // Posts

    private Post post(int id) {
        Post p = store.posts.get(id);
        if (p == null) throw refuse("信息不存在或已被删除");
        return p;
    }

    private Post ownPost(Req q) {
        Member me = q.me();
        Post p = post(q.num("id"));
        if (p.memberId != me.id) throw refuse("只能操作自己发布的信息");
        return p;
    }

    /** Validates and applies the fields save and update share; absent ones keep the post's values. */
    private void applyPostFields(Req q, Post p) {
        Integer areaId = q.optInt("areaId");
        if (areaId != null) {
            if (areaId != 0 && store.city(areaId) == null) throw refuse("城市不存在");
            p.areaId = areaId;
        }
        int typeId = q.num("typeId");
        if (typeId != 0) {
            Type t = store.type(typeId);
            if (t == null) throw refuse("分类不存在");
            if ("TY".equals(t.status)) throw refuse("本板块暂未开放，敬请期待");
        }
        p.typeId = typeId;
        if (q.str("content") != null) p.content = q.str("content");
        if (q.str("mobile") != null) p.mobile = q.str("mobile");
        if (q.form.containsKey("img")) p.img = String.join(",", Store.images(q.form.get("img")));
        if (p.content == null) throw refuse("请输入内容");
        if (p.mobile == null) throw refuse("请输入联系电话");
    }

    private Object savePost(Req q) {
        Member me = q.me();
        Post p = new Post();
        p.memberId = me.id;
        applyPostFields(q, p);
        p.id = store.nextId("post");
        p.created = p.updated = store.now();
        store.posts.put(p.id, p);
        return store.post(p, me.id);
    }

    private Object updatePost(Req q) {
        Post p = ownPost(q);
        Post draft = new Post();
        draft.areaId = p.areaId;
        draft.content = p.content;
        draft.mobile = p.mobile;
        draft.img = p.img;
        applyPostFields(q, draft);   // validate everything before changing the post
        p.areaId = draft.areaId;
        p.typeId = draft.typeId;
        p.content = draft.content;
        p.mobile = draft.mobile;
        p.img = draft.img;
        p.updated = store.now();
        return store.post(p, p.memberId);
    }

    /** Deletes the post with its comments and favourites. */
    private Object deletePost(Req q) {
        Post p = ownPost(q);
        store.posts.remove(p.id);
        store.comments.values().removeIf(c -> c.invitationId == p.id);
        store.favorites.removeIf(f -> f.invitationId == p.id);
        return null;
    }

    private Object postDetail(Req q) {
        Post p = post(q.num("id"));
        p.pageView++;
        return store.post(p, q.viewerId());
    }

    private List<Post> feed(Req q) {
        Set<Integer> blocked = store.blockedBy(q.viewerId());
        return store.posts.values().stream().filter(p -> !blocked.contains(p.memberId))
                .sorted(Store.FEED_ORDER).collect(Collectors.toList());
    }

    /** Home: by area (absent = all) and keyword (substring of the content), without blocked members. */
    private Object homeList(Req q) {
        Integer areaId = q.optInt("areaId");
        String keyword = q.str("keyword");
        List<Post> list = feed(q).stream()
                .filter(p -> areaId == null || areaId == 0 || p.areaId == areaId)
                .filter(p -> keyword == null || (p.content != null && p.content.toLowerCase().contains(keyword.toLowerCase())))
                .collect(Collectors.toList());
        return page(store.posts(list, q.viewerId()), q.pageNum(), store.pageSize);
    }

    /** By type: a parent lists its children's posts too. Reading it clears the follow badge. */
    private Object typeList(Req q) {
        int typeId = q.num("typeId");
        List<Post> list = feed(q).stream().filter(p -> store.inType(p, typeId)).collect(Collectors.toList());
        if (q.viewer != null) store.markTypeRead(q.viewer.id, typeId);
        return page(store.posts(list, q.viewerId()), q.pageNum(), store.pageSize);
    }

    private Object postPage(Req q, int memberId, int pageNum) {
        List<Post> list = store.posts.values().stream().filter(p -> p.memberId == memberId)
                .sorted(Comparator.comparingLong((Post p) -> p.created).reversed()).collect(Collectors.toList());
        return page(store.posts(list, q.viewerId()), pageNum, store.pageSize);
    }

    /** 0 = may post; else the interval in hours within which the member already posted. */
    private Object allowPosting(Req q) {
        Member me = q.me();
        long since = store.now() - store.postingIntervalHours * 3_600_000L;
        boolean recent = store.posts.values().stream().anyMatch(p -> p.memberId == me.id && p.created > since);
        return recent ? store.postingIntervalHours : 0;
    }

    /** Someone other than the owner called the post's number. */
    private Object beCalled(Req q) {
        Post p = post(q.num("invitationId"));
        if (q.viewer == null || q.viewer.id != p.memberId) p.beCalled++;
        return null;
    }

    private Object typeTree(Req q) {
        return records(store.types.values().stream().filter(t -> t.parentId == 0)
                .sorted(Comparator.comparingInt((Type t) -> t.orderSort).thenComparingInt(t -> t.id))
                .map(t -> store.typeTree(t, q.viewerId())).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------------------------------
    // Comments

    private List<Comment> postComments(Req q) {
        int postId = post(q.num("invitationId")).id;
        return store.comments.values().stream().filter(c -> c.invitationId == postId)
                .sorted(Store.NEWEST_COMMENT).collect(Collectors.toList());
    }

    private Object allComments(Req q) {
        List<Comment> list = postComments(q);
        return obj("records", store.comments(list), "total", list.size(), "size", list.size(),
                "current", 1, "pages", 1, "searchCount", true);
    }

    private Object saveComment(Req q) {
        Member me = q.me();
        String content = q.need("content", "请输入评论内容");
        Post p = post(q.num("invitationId"));
        Comment c = new Comment();
        c.id = store.nextId("comment");
        c.invitationId = p.id;
        c.commentMemberId = me.id;
        c.content = content;
        c.created = store.now();
        store.comments.put(c.id, c);
        return store.comment(c);
    }

    private Object deleteComment(Req q) {
        Member me = q.me();
        Comment c = store.comments.get(q.num("id"));
        if (c == null) throw refuse("评论不存在或已被删除");
        if (c.commentMemberId != me.id) throw refuse("只能删除自己的评论");
        store.comments.remove(c.id);
        return null;
    }

    private List<Comment> myComments(Member me) {
        return store.comments.values().stream().filter(c -> c.commentMemberId == me.id)
                .sorted(Store.NEWEST_COMMENT).collect(Collectors.toList());
    }

    /** Comments by others on my posts. */
    private List<Comment> commentsOnMyPosts(Member me) {
        return store.comments.values().stream().filter(c -> c.commentMemberId != me.id)
                .filter(c -> store.posts.containsKey(c.invitationId) && store.posts.get(c.invitationId).memberId == me.id)
                .sorted(Store.NEWEST_COMMENT).collect(Collectors.toList());
    }

    /** The unread ones: newer than the last read of that list. */
    private Object beCommentedCount(Req q) {
        Member me = q.me();
        return (int) commentsOnMyPosts(me).stream().filter(c -> c.created > me.beCommentReadAt).count();
    }

    private Object beCommentedList(Req q) {
        Member me = q.me();
        List<Comment> list = commentsOnMyPosts(me);
        me.beCommentReadAt = store.now();
        return page(store.comments(list), q.pageNum(), store.pageSize);
    }

    // ------------------------------------------------------------------------------------------
    // Favourites, blacklist, follows

    private Object saveFavorite(Req q) {
        Member me = q.me();
        Post p = post(q.num("invitationId"));
        if (!store.isFavorite(me.id, p.id)) {
            Favorite f = new Favorite();
            f.memberId = me.id;
            f.invitationId = p.id;
            f.created = store.now();
            store.favorites.add(f);
        }
        return null;
    }

    private Object deleteFavorite(Req q) {
        Member me = q.me();
        int postId = q.num("invitationId");
        store.favorites.removeIf(f -> f.memberId == me.id && f.invitationId == postId);
        return null;
    }

    /** The favourited posts themselves (id = post id), newest favourite first. */
    private Object favoriteList(Req q) {
        Member me = q.me();
        List<Post> list = store.favorites.stream().filter(f -> f.memberId == me.id)
                .sorted(Comparator.comparingLong((Favorite f) -> f.created).reversed())
                .map(f -> store.posts.get(f.invitationId)).collect(Collectors.toList());
        return page(store.posts(list, me.id), q.pageNum(), store.pageSize);
    }

    private Object saveBlack(Req q) {
        Member me = q.me();
        int other = q.num("memberId");
        if (other == me.id) throw refuse("不能拉黑自己");
        if (!store.members.containsKey(other)) throw refuse("用户不存在");
        if (!store.blockedBy(me.id).contains(other)) {
            Black b = new Black();
            b.id = store.nextId("black");
            b.memberId = me.id;
            b.blackMemberId = other;
            b.created = store.now();
            store.blacklist.add(b);
        }
        return null;
    }

    private Object deleteBlack(Req q) {
        Member me = q.me();
        int other = q.num("memberId");
        store.blacklist.removeIf(b -> b.memberId == me.id && b.blackMemberId == other);
        return null;
    }

    private Object blackList(Req q) {
        Member me = q.me();
        return records(store.blacklist.stream().filter(b -> b.memberId == me.id)
                .sorted(Comparator.comparingLong((Black b) -> b.created).reversed())
                .map(store::black).collect(Collectors.toList()));
    }

    /** Replaces the member's followed set; kept follows keep their read state. */
    private Object saveFollows(Req q) {
        Member me = q.me();
        Set<Integer> ids = new LinkedHashSet<>();
        String raw = q.str("ids");
        if (raw != null) {
            for (String s : raw.split(",")) {
                if (s.trim().isEmpty()) continue;
                try {
                    ids.add(Integer.valueOf(s.trim()));
                } catch (NumberFormatException e) {
                    throw refuse("分类参数错误");
                }
            }
        }
        for (int id : ids) if (store.type(id) == null) throw refuse("分类不存在：" + id);
        store.follows.removeIf(f -> f.memberId == me.id && !ids.contains(f.invitationTypeId));
        Set<Integer> kept = store.follows.stream().filter(f -> f.memberId == me.id)
                .map(f -> f.invitationTypeId).collect(Collectors.toSet());
        for (int id : ids) {
            if (kept.contains(id)) continue;
            Follow f = new Follow();
            f.id = store.nextId("follow");
            f.memberId = me.id;
            f.invitationTypeId = id;
            f.created = f.lastRead = store.now();
            store.follows.add(f);
        }
        return null;
    }

    private Object followList(Req q) {
        Member me = q.me();
        return records(store.follows.stream().filter(f -> f.memberId == me.id).map(store::follow)
                .collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------------------------------
    // Reports, certification, feedback, uploads

    /** type 1 reports a post (invitationId), type 2 a comment (commentId). */
    private Object report(Req q) {
        int type = q.num("type");
        Integer postId = q.optInt("invitationId"), commentId = q.optInt("commentId");
        if (type == 1) {
            if (postId == null) throw refuse("缺少举报的信息");
            post(postId);
        } else if (type == 2) {
            if (commentId == null || !store.comments.containsKey(commentId)) throw refuse("评论不存在或已被删除");
        } else {
            throw refuse("举报类型错误");
        }
        if (q.str("category") == null && q.str("content") == null) throw refuse("请选择举报原因");
        store.reports.add(obj("id", store.reports.size() + 1, "memberId", q.viewerId(), "type", type,
                "invitationId", postId, "commentId", commentId, "category", q.str("category"),
                "content", q.str("content"), "createTimestamp", store.now()));
        return null;
    }

    /** Creates or replaces the member's certification, pending review (status 1). */
    private Object saveCert(Req q) {
        Member me = q.me();
        String img1 = q.need("img1", "请上传身份证正面照");
        String img2 = q.need("img2", "请上传身份证背面照");
        String img3 = q.need("img3", "请上传手持身份证正面照");
        Cert c = store.certs.get(me.id);
        if (c == null) {
            c = new Cert();
            c.id = store.nextId("cert");
            c.memberId = me.id;
            c.created = store.now();
            store.certs.put(me.id, c);
        }
        c.img1 = img1;
        c.img2 = img2;
        c.img3 = img3;
        c.status = 1;
        c.auditReason = null;
        c.updated = store.now();
        return null;
    }

    private Object certDetail(Req q) {
        Cert c = store.certs.get(q.me().id);
        return c == null ? null : store.cert(c);
    }

    private Object feedback(Req q) {
        String content = q.need("content", "请输入反馈内容");
        store.feedback.add(obj("memberId", q.viewerId(), "content", content, "createTimestamp", store.now()));
        return null;
    }

    /** Stores the multipart part "file" and returns the URL it is served at. */
    private Object upload(Req q) {
        Part part = q.parts.get("file");
        if (part == null || part.bytes().length == 0) throw refuse("请选择要上传的文件");
        String filename = part.filename() == null ? "" : part.filename();
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(filename);
        String name = "upload-" + store.nextId("upload") + (ext.find() ? "." + ext.group(1).toLowerCase() : ".png");
        // Uploads are held in memory only, so they are gone once the server stops.
        store.files.put(name, part.bytes());
        return records(new ArrayList<>(List.of(store.base + "/files/" + name)));
    }
}
