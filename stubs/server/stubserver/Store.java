// Stand-in for the app's API server, which can't be had here: its in-memory data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The in-memory data of the {@link HelpServer} stand-in: the seed read from seed.json, the live
 * entities (members, posts, comments, favourites, blacklist, follows ...), and the JSON shapes the
 * app reads (field names as in the app's beans, see gaps/presenters-api.md section 3.2).
 * Not thread-safe: HelpServer runs every handler while holding this object's lock.
 */
final class Store {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final Pattern SEED_FILE = Pattern.compile("\\{base}/files/([A-Za-z0-9._-]+)");

    // ---- entities (field names match the seed file's keys, so Gson fills them directly)

    static final class Member {
        int id;
        String mobile, password, nickname, headImg, sex, address, realName, wxCode, alipayCode;
        long ageDays;              // seed only: registered this many days before start
        long created, updated;
        long beCommentReadAt;      // comments on my posts up to here count as read
    }

    static final class Type {
        int id, parentId, isOnlyDefaultMobile, isCharge, isRealCertification, orderSort;
        double money;
        String name, status, img, introduce, template;
        List<Type> childrens;      // seed only; the live tree is rebuilt from parentId
    }

    static final class Post {
        int id, memberId, typeId, areaId, pageView, isTop, beCalled, status = 1;
        String content, img, mobile;
        long ageMinutes;           // seed only
        long created, updated;
    }

    static final class Comment {
        int id, invitationId, commentMemberId;
        String content;
        long ageMinutes;           // seed only
        long created;
    }

    static final class Follow {
        int id, memberId, invitationTypeId;
        long ageMinutes;           // seed only
        long created, lastRead;
    }

    static final class Black {
        int id, memberId, blackMemberId;
        long created;
    }

    static final class Favorite {
        int memberId, invitationId;
        long created;
    }

    static final class Cert {
        int id, memberId, status;
        String img1, img2, img3, auditReason;
        long created, updated;
    }

    static final class Code {
        final String code;
        final long expires;
        Code(String code, long expires) { this.code = code; this.expires = expires; }
    }

    // ---- settings and static content from the seed

    final String base;                   // "http://127.0.0.1:PORT", no trailing slash
    int pageSize = 10, postingIntervalHours = 1, notifyAfterCalls = 3, codeMinutes = 10;
    String promotionTypeName = "宣传推广", promotionTypeImg, defaultHeadImg;
    List<JsonObject> cities, services, serviceMobiles, notices, banners, appVersions;
    Map<String, String> articles, parameters;

    // ---- live state

    final Map<Integer, Type> types = new LinkedHashMap<>();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Favorite> favorites = new ArrayList<>();
    final List<Black> blacklist = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final Map<Integer, Cert> certs = new HashMap<>();               // by member id
    final Map<Integer, Map<Integer, Long>> typeReadAt = new HashMap<>(); // member -> type -> time
    final Map<Integer, Integer> mobileCalls = new HashMap<>();      // service mobile id -> calls
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();                // "mobile#type" -> live code
    final Map<String, String> lastCodes = new HashMap<>();          // "mobile#type" -> last issued
    final Map<String, byte[]> files = new HashMap<>();              // served under /files/
    private final Map<String, Integer> sequences = new HashMap<>();
    private long clock;

    Store(String base) {
        this.base = base;
    }

    /** Milliseconds, strictly increasing, so "newer than" is never a tie. */
    long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    int nextId(String kind) {
        return sequences.merge(kind, 1, Integer::sum);
    }

    static String fmt(long ts) {
        return TIME.format(Instant.ofEpochMilli(ts));
    }

    // ---- seed

    /** Reads /seed.json from the class path, else the file stubs/server/seed.json. */
    static String readSeedText() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Path file = Path.of("stubs", "server", "seed.json");
        if (!Files.exists(file)) {
            throw new IOException("seed.json is neither on the class path nor at " + file.toAbsolutePath());
        }
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    void load(String seedText, Gson gson) {
        Matcher m = SEED_FILE.matcher(seedText);
        while (m.find()) {
            files.putIfAbsent(m.group(1), placeholderFile(m.group(1)));
        }
        JsonObject seed = gson.fromJson(seedText.replace("{base}", base), JsonObject.class);
        long start = now();

        JsonObject settings = seed.getAsJsonObject("settings");
        if (settings != null) {
            pageSize = intOr(settings, "pageSize", pageSize);
            postingIntervalHours = intOr(settings, "postingIntervalHours", postingIntervalHours);
            notifyAfterCalls = intOr(settings, "notifyAfterCalls", notifyAfterCalls);
            codeMinutes = intOr(settings, "codeMinutes", codeMinutes);
            promotionTypeName = strOr(settings, "promotionTypeName", promotionTypeName);
            promotionTypeImg = strOr(settings, "promotionTypeImg", null);
            defaultHeadImg = strOr(settings, "defaultHeadImg", null);
        }
        cities = objects(seed, "cities", gson);
        services = objects(seed, "services", gson);
        serviceMobiles = objects(seed, "serviceMobiles", gson);
        notices = objects(seed, "notices", gson);
        banners = objects(seed, "banners", gson);
        appVersions = objects(seed, "appVersions", gson);
        for (JsonObject o : notices) {
            long t = start - o.get("ageMinutes").getAsLong() * 60_000L;
            o.remove("ageMinutes");
            o.addProperty("createTime", fmt(t));
            o.addProperty("createTimestamp", t);
        }
        notices.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTimestamp").getAsLong()).reversed());
        services.sort(Comparator.comparingInt(o -> o.get("orderSort").getAsInt()));
        articles = gson.fromJson(seed.get("articles"), new TypeToken<Map<String, String>>() { }.getType());
        parameters = gson.fromJson(seed.get("parameters"), new TypeToken<Map<String, String>>() { }.getType());
        Map<String, String> pages = gson.fromJson(seed.get("pages"), new TypeToken<Map<String, String>>() { }.getType());
        if (pages != null) {
            pages.forEach((name, html) -> files.put(name, html.getBytes(StandardCharsets.UTF_8)));
        }

        for (Type parent : list(seed, "types", Type.class, gson)) {
            addType(parent, 0, null);
            if (parent.childrens != null) {
                for (Type child : parent.childrens) {
                    addType(child, parent.id, parent);
                }
            }
            parent.childrens = null;
        }
        for (Member mb : list(seed, "members", Member.class, gson)) {
            mb.created = mb.updated = start - mb.ageDays * 86_400_000L;
            put(members, "member", mb.id, mb);
        }
        for (Post p : list(seed, "posts", Post.class, gson)) {
            p.created = p.updated = start - p.ageMinutes * 60_000L;
            put(posts, "post", p.id, p);
        }
        for (Comment c : list(seed, "comments", Comment.class, gson)) {
            c.created = start - c.ageMinutes * 60_000L;
            put(comments, "comment", c.id, c);
        }
        for (Favorite f : list(seed, "favorites", Favorite.class, gson)) {
            f.created = start;
            favorites.add(f);
        }
        for (Follow f : list(seed, "follows", Follow.class, gson)) {
            f.id = nextId("follow");
            f.created = f.lastRead = start - f.ageMinutes * 60_000L;
            follows.add(f);
        }
        for (Cert c : list(seed, "certifications", Cert.class, gson)) {
            c.id = nextId("cert");
            c.created = c.updated = start;
            certs.put(c.memberId, c);
        }
    }

    private void addType(Type t, int parentId, Type parent) {
        t.parentId = parentId;
        if (t.status == null) t.status = parent != null ? parent.status : "QY";
        if (t.img == null && parent != null) t.img = parent.img;
        put(types, "type", t.id, t);
    }

    /** Stores a seeded entity and keeps its id sequence ahead of it. */
    private <T> void put(Map<Integer, T> map, String kind, int id, T value) {
        map.put(id, value);
        sequences.merge(kind, id, Math::max);
    }

    private static <T> List<T> list(JsonObject seed, String key, Class<T> type, Gson gson) {
        List<T> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) out.add(gson.fromJson(e, type));
        }
        return out;
    }

    private static List<JsonObject> objects(JsonObject seed, String key, Gson gson) {
        return list(seed, key, JsonObject.class, gson);
    }

    private static int intOr(JsonObject o, String key, int fallback) {
        return o.has(key) ? o.get(key).getAsInt() : fallback;
    }

    private static String strOr(JsonObject o, String key, String fallback) {
        return o.has(key) ? o.get(key).getAsString() : fallback;
    }

    /**
     * Bytes for a file the seed names but does not ship: a solid-colour PNG for *.png (colour from
     * the name, size from a "WxH" in the name, else 96x96), a short text otherwise.
     */
    static byte[] placeholderFile(String name) {
        if (!name.endsWith(".png")) {
            return ("placeholder for " + name + "\n").getBytes(StandardCharsets.UTF_8);
        }
        Matcher size = Pattern.compile("(\\d+)x(\\d+)").matcher(name);
        int w = 96, h = 96;
        if (size.find()) {
            w = Math.min(2000, Integer.parseInt(size.group(1)));
            h = Math.min(2000, Integer.parseInt(size.group(2)));
        }
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        return png(w, h, colour);
    }

    static byte[] png(int w, int h, Color colour) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        Arrays.fill(row, colour.getRGB());
        for (int y = 0; y < h; y++) image.setRGB(0, y, w, 1, row, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- queries

    Member memberByMobile(String mobile) {
        for (Member m : members.values()) if (mobile.equals(m.mobile)) return m;
        return null;
    }

    Type type(int id) {
        return types.get(id);
    }

    List<Type> children(int parentId) {
        return types.values().stream().filter(t -> t.parentId == parentId && parentId != 0).collect(Collectors.toList());
    }

    JsonObject city(int id) {
        for (JsonObject c : cities) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    boolean isFavorite(Integer memberId, int postId) {
        if (memberId == null) return false;
        for (Favorite f : favorites) if (f.memberId == memberId && f.invitationId == postId) return true;
        return false;
    }

    Set<Integer> blockedBy(Integer memberId) {
        Set<Integer> out = new HashSet<>();
        if (memberId != null) for (Black b : blacklist) if (b.memberId == memberId) out.add(b.blackMemberId);
        return out;
    }

    /** Whether a post of this type falls under a type id: the type itself or its parent. */
    boolean inType(Post p, int typeId) {
        Type t = types.get(p.typeId);
        return p.typeId == typeId || (t != null && t.parentId != 0 && t.parentId == typeId);
    }

    /** Newest first: pinned posts, then by time, then by id. */
    static final Comparator<Post> FEED_ORDER = Comparator.comparingInt((Post p) -> p.isTop).reversed()
            .thenComparing(Comparator.comparingLong((Post p) -> p.created).reversed())
            .thenComparing(Comparator.comparingInt((Post p) -> p.id).reversed());

    static final Comparator<Comment> NEWEST_COMMENT = Comparator.comparingLong((Comment c) -> c.created).reversed()
            .thenComparing(Comparator.comparingInt((Comment c) -> c.id).reversed());

    /** Posts by others in followed types (a followed parent covers its children) not yet read. */
    int followUnread(int memberId, Type parent) {
        Set<Integer> blocked = blockedBy(memberId);
        int count = 0;
        for (Post p : posts.values()) {
            if (p.memberId == memberId || blocked.contains(p.memberId) || !inType(p, parent.id)) continue;
            long readAt = typeReadAt.getOrDefault(memberId, Map.of()).getOrDefault(p.typeId, 0L);
            for (Follow f : follows) {
                if (f.memberId == memberId && inType(p, f.invitationTypeId)
                        && p.created > f.created && p.created > readAt) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /** Listing a type reads it (and its children) for the member's follow badges. */
    void markTypeRead(int memberId, int typeId) {
        long t = now();
        Map<Integer, Long> read = typeReadAt.computeIfAbsent(memberId, k -> new HashMap<>());
        read.put(typeId, t);
        for (Type c : children(typeId)) read.put(c.id, t);
        for (Follow f : follows) {
            if (f.memberId == memberId && read.containsKey(f.invitationTypeId)) {
                f.lastRead = Math.max(f.lastRead, read.get(f.invitationTypeId));
            }
        }
    }

    // ---- JSON shapes

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Map<String, Object> records(List<?> list) {
        return obj("records", list);
    }

    /** The IPage shape: 1-based pageNum, pages = ceil(total / size). */
    static Map<String, Object> page(List<?> all, int pageNum, int size) {
        int current = Math.max(1, pageNum);
        int from = Math.min(all.size(), (current - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("records", new ArrayList<>(all.subList(from, to)), "total", all.size(), "size", size,
                "current", current, "pages", (all.size() + size - 1) / size, "searchCount", true);
    }

    Map<String, Object> member(Member m) {
        return obj("id", m.id, "username", m.mobile != null ? m.mobile : "user" + m.id, "mobile", m.mobile,
                "nickname", m.nickname, "headImg", m.headImg, "qqCode", null, "wxCode", m.wxCode,
                "sex", m.sex, "address", m.address, "status", 1, "registerTime", fmt(m.created),
                "registerIp", "127.0.0.1", "lastLoginIp", null, "lastLoginTime", null, "realName", m.realName,
                "createTime", fmt(m.created), "updateTime", fmt(m.updated),
                "createTimestamp", m.created, "updateTimestamp", m.updated);
    }

    static List<String> images(String img) {
        List<String> out = new ArrayList<>();
        if (img != null) for (String s : img.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** A post record as HomeBean / MyPostBean / SaveBean / SuccessBean / DetailsBean read it. */
    Map<String, Object> post(Post p, Integer viewerId) {
        Member author = members.get(p.memberId);
        Type t = types.get(p.typeId);
        Type top = t == null ? null : t.parentId != 0 ? types.get(t.parentId) : t;
        JsonObject city = city(p.areaId);
        List<String> imgs = images(p.img);
        boolean owner = viewerId != null && viewerId == p.memberId;
        return obj("id", p.id, "memberId", p.memberId, "typeId", p.typeId, "areaId", p.areaId,
                "content", p.content, "img", String.join(",", imgs), "imgCount", imgs.size(), "mobile", p.mobile,
                "nickname", author == null ? null : author.nickname, "headImg", author == null ? null : author.headImg,
                "typeName", t == null ? promotionTypeName : t.name, "typeParentName", top == null ? "" : top.name,
                "typeDefaultImg", t == null ? promotionTypeImg : t.img,
                "pageView", p.pageView, "isTop", p.isTop, "adminFirstTop", p.isTop, "adminTypeTop", 0,
                "sortTime", fmt(p.created), "areaName", city == null ? "" : city.get("name").getAsString(),
                "status", p.status, "createTime", fmt(p.created), "createTimestamp", p.created,
                "updateTime", fmt(p.updated), "updateTimestamp", p.updated,
                "isFavorite", isFavorite(viewerId, p.id) ? 1 : 0,
                "isNotifie", owner && p.beCalled >= notifyAfterCalls ? "1" : "0");
    }

    List<Map<String, Object>> posts(List<Post> list, Integer viewerId) {
        return list.stream().map(p -> post(p, viewerId)).collect(Collectors.toList());
    }

    /** A comment record (CommentBean / ReplyBean): nickname and headImg of the commenter. */
    Map<String, Object> comment(Comment c) {
        Member by = members.get(c.commentMemberId);
        Post p = posts.get(c.invitationId);
        Member owner = p == null ? null : members.get(p.memberId);
        return obj("id", c.id, "invitationId", c.invitationId, "commentMemberId", c.commentMemberId,
                "beMemberId", owner == null ? 0 : owner.id, "content", c.content,
                "nickname", by == null ? null : by.nickname, "headImg", by == null ? null : by.headImg,
                "beNickname", owner == null ? null : owner.nickname,
                "invitationContent", p == null ? null : p.content,
                "createTime", fmt(c.created), "createTimestamp", c.created,
                "updateTime", fmt(c.created), "updateTimestamp", c.created);
    }

    List<Map<String, Object>> comments(List<Comment> list) {
        return list.stream().map(this::comment).collect(Collectors.toList());
    }

    /** A parent of the type tree with its children (LabelBean record). */
    Map<String, Object> typeTree(Type t, Integer viewerId) {
        List<Map<String, Object>> kids = children(t.id).stream()
                .sorted(Comparator.comparingInt((Type c) -> c.orderSort).thenComparingInt(c -> c.id))
                .map(c -> obj("id", c.id, "name", c.name, "template", c.template, "parentId", c.parentId,
                        "isOnlyDefaultMobile", c.isOnlyDefaultMobile))
                .collect(Collectors.toList());
        return obj("id", t.id, "name", t.name, "parentId", 0, "status", t.status, "img", t.img,
                "introduce", t.introduce, "template", t.template, "isOnlyDefaultMobile", t.isOnlyDefaultMobile,
                "isCharge", t.isCharge, "money", t.money, "isRealCertification", t.isRealCertification,
                "followUnreadCount", viewerId == null ? 0 : followUnread(viewerId, t), "childrens", kids);
    }

    Map<String, Object> follow(Follow f) {
        return obj("id", f.id, "memberId", f.memberId, "invitationTypeId", f.invitationTypeId,
                "lastReadTime", fmt(f.lastRead), "createTime", fmt(f.created), "updateTime", fmt(f.lastRead),
                "createTimestamp", f.created, "updateTimestamp", f.lastRead);
    }

    Map<String, Object> black(Black b) {
        Member other = members.get(b.blackMemberId);
        return obj("id", b.id, "memberId", b.memberId, "blackMemberId", b.blackMemberId,
                "nickName", other == null ? null : other.nickname, "headImg", other == null ? null : other.headImg,
                "createTime", fmt(b.created), "createTimestamp", b.created);
    }

    Map<String, Object> cert(Cert c) {
        return obj("id", c.id, "memberId", c.memberId, "img1", c.img1, "img2", c.img2, "img3", c.img3,
                "status", c.status, "auditReason", c.auditReason, "createTime", fmt(c.created),
                "updateTime", fmt(c.updated), "createTimestamp", c.created, "updateTimestamp", c.updated);
    }
}
