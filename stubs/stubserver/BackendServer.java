/*
 * Stand-in for the app's back end (http://IP:PORT/iarrived/...): a small HTTP
 * server on 127.0.0.1 that keeps colleges, users, the library building (floors, areas, seats),
 * periods, reservations, tags, feedback and the version with its APK in memory, seeded from the
 * class-path resource /stubserver/seed.json. Contract: server-api.md. Every answer is JSON with
 * retCode ("0000" = success) and msg; a refusal is HTTP 200 with another retCode.
 * Start: main (port from -Diarrived.port, default 8081) or, in tests, start(port) / stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class BackendServer {

    static final String OK = "0000", ERR = "0001";
    static final int PAGE = 10;
    static final String APK = "download/wodaole.apk";
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- model; the seed's fields are filled by Gson ----
    static class College { int id; String name; double lat, lng; }
    static class User {
        String userId, userName, password, pwdInitFlag, realName, nickName, sex, birthday, email, phone,
                introduction, department, major, grade, icon, phoneVisible = "0", emailVisible = "0", code;
        int collegeId, violationTimes;
    }
    static class Seat { String id; int x, y, angle; }
    static class Area { String id, name, coordinate; List<Seat> seats; }
    static class Story { String name; List<Area> areas; }
    static class Building { String id, name; List<Story> stories; }
    static class Period { String id, start, end; String label() { return start + "-" + end; } }
    static class Limits { int signInBefore, signInAfter, leave, grab; }
    static class Seed {
        List<College> colleges; double neighbourKm; List<User> users; Building building;
        List<Period> periods; int days; Limits limits; String versionCode;
    }
    /** A reservation; status "0" booked, "1" in use, "4" temporarily away, "2" being grabbed, "3" finished. */
    static class Record {
        long id; User user; Seat seat; LocalDate date; Period period; String status = "0", statusText = "";
        LocalDateTime createTime, operationTime, useStart, leaveTime, grabTime; long usedSeconds; User grabber;
        LocalDateTime start() { return date.atTime(LocalTime.parse(period.start)); }
        LocalDateTime end() { return date.atTime(LocalTime.parse(period.end)); }
        boolean active() { return !"3".equals(status); }
    }
    static class Tag { Seat seat; User user; String tag, visible; LocalDateTime createTime; }

    static class Params extends HashMap<String, String> {
        String of(String k) { String v = get(k); return v == null ? "" : v; }
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Seat> seats = new HashMap<>();
    final Map<String, Area> areas = new HashMap<>();
    final Map<Seat, String> positions = new HashMap<>();
    final List<Record> records = new ArrayList<>();
    final List<Tag> tags = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    /** Files served under /iarrived/: plans, icons, the APK. */
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    long nextRecordId = 1, iconSeq;
    LocalDateTime lastStamp = LocalDateTime.MIN;
    volatile Clock clock = Clock.systemDefaultZone();
    HttpServer http;

    BackendServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        for (User u : seed.users) {
            users.put(u.userId, u);
            u.icon = "icon/" + u.userId + ".png";
            files.put(u.icon, art(u.icon, () -> icon(u.userId.hashCode())));
        }
        for (int i = 0; i < seed.building.stories.size(); i++) {
            Story st = seed.building.stories.get(i);
            files.put("image/story" + (i + 1) + ".png", art("image/story" + (i + 1) + ".png", () -> floorPlan(st)));
            for (Area a : st.areas) {
                areas.put(a.id, a);
                files.put("image/area" + a.id + ".png", art("image/area" + a.id + ".png", () -> areaPlan(a)));
                for (int k = 0; k < a.seats.size(); k++) {
                    Seat s = a.seats.get(k);
                    seats.put(s.id, s);
                    positions.put(s, seed.building.name + st.name + a.name + " " + (k + 1) + "号");
                }
            }
        }
        files.put(APK, art(APK, BackendServer::apk));
    }

    /** The seed's images and APK, drawn once per run: each start's fresh state shares them. */
    static final Map<String, byte[]> ART = new HashMap<>();

    static synchronized byte[] art(String name, java.util.function.Supplier<byte[]> draw) {
        return ART.computeIfAbsent(name, k -> draw.get());
    }

    /** Starts a server with fresh state on 127.0.0.1:port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** Replaces the clock that drives periods, deadlines and countdowns. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("iarrived.port", "8081"));
        start(port);
        System.out.println("BackendServer listening on http://127.0.0.1:" + port + "/iarrived");
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rest = path.startsWith("/iarrived/") ? path.substring(10) : null;
            Params q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] file = null;
            Map<String, Object> answer = null;
            if (rest != null) {
                synchronized (this) {
                    file = files.get(rest);
                    if (file == null) answer = api(rest, q, body);
                }
            }
            if (file != null) {
                sendFile(ex, rest, file);
            } else if (answer != null) {
                byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Params query(String raw) {
        Params p = new Params();
        if (raw == null) return p;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return p;
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Serves a file, honouring a single "Range: bytes=a-b" (206, or 416 past the end). */
    static void sendFile(HttpExchange ex, String name, byte[] data) throws IOException {
        Headers h = ex.getResponseHeaders();
        // Images go as octet-stream: AsyncImageTask casts URL.getContent() to an InputStream, which
        // Android gives for any type but the JVM only for types it has no image handler for.
        h.set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream");
        h.set("Accept-Ranges", "bytes");
        int len = data.length, from = 0, to = len - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6).split(",")[0].trim();
            String a = spec.substring(0, spec.indexOf('-')).trim(), b = spec.substring(spec.indexOf('-') + 1).trim();
            if (a.isEmpty()) {
                from = (int) Math.max(0, len - Long.parseLong(b));
            } else {
                from = (int) Math.min(Long.parseLong(a), len);
                if (!b.isEmpty()) to = (int) Math.min(Long.parseLong(b), len - 1);
            }
            if (from >= len || from > to) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.sendResponseHeaders(code, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data, from, to - from + 1);
        }
    }

    // ---- API ----

    Map<String, Object> api(String path, Params q, byte[] body) {
        expire();
        User u = null;
        if (path.startsWith("privilege/") || path.equals("communication/indexPage")) {
            u = users.get(q.of("userId"));
            if (u == null || !u.userName.equals(q.of("userName")) || !String.valueOf(u.collegeId).equals(q.of("collegeId"))) {
                return fail("请登录后再进行操作");
            }
        }
        switch (path) {
            case "communication/getCollegeList": return collegeList(q);
            case "communication/clientLogin": return login(q);
            case "communication/recoverPassword": return recoverPassword(q);
            case "communication/recoverPasswordReset": return resetPassword(q);
            case "communication/clientLogout": return ok("退出登录成功");
            case "communication/indexPage": return indexPage(u);
            case "communication/storyBriefOfBuilding": return storyBrief(q);
            case "communication/selectArea": return selectArea(q);
            case "communication/viewSeat": return viewSeat(q);
            case "communication/advise": return advise(q);
            case "communication/guidance": return guidance(q);
            case "communication/versionCheck": return ok("", "versionCode", seed.versionCode, "url", APK);
            case "privilege/initializeUserInfo": return initialize(u, q);
            case "privilege/scanTwoDimensionalCode": return scan(u, q);
            case "privilege/signed": return signed(u, q);
            case "privilege/temporaryDepart": return temporaryDepart(u, q);
            case "privilege/cancelOrderByScanCode": return signOut(u, q);
            case "privilege/cancelOrder": return cancelOrder(u, q);
            case "privilege/orderSeat": return order(u, q, false);
            case "privilege/orderSeatWithDimensionalCode": return order(u, q, true);
            case "privilege/grabSeat": return grab(u, q);
            case "privilege/setTag": return setTag(u, q);
            case "privilege/selectUserRecord": return userRecords(u, q);
            case "privilege/viewPersonalInfo": return personalInfo(u, q);
            case "privilege/updatePersonalInfo": return updatePersonalInfo(u, q, body);
            case "privilege/setPhoneAndEmailVisible": return setVisible(u, q);
            case "privilege/changePassword": return changePassword(u, q);
            default: return null;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("retCode", OK, "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = ok(msg);
        m.put("retCode", ERR);
        return m;
    }

    /** All colleges (filtered by name), and those within neighbourKm of the sent position, nearest first. */
    Map<String, Object> collegeList(Params q) {
        boolean located = !q.of("latitude").isEmpty() && !q.of("longitude").isEmpty();
        double lat = located ? Double.parseDouble(q.of("latitude")) : 0, lng = located ? Double.parseDouble(q.of("longitude")) : 0;
        List<Map<String, Object>> all = new ArrayList<>(), near = new ArrayList<>();
        List<College> byDistance = new ArrayList<>();
        for (College c : seed.colleges) {
            if (!c.name.contains(q.of("name"))) continue;
            all.add(map("id", c.id, "name", c.name));
            if (located && km(c, lat, lng) <= seed.neighbourKm) byDistance.add(c);
        }
        byDistance.sort(Comparator.comparingDouble(c -> km(c, lat, lng)));
        for (College c : byDistance) near.add(map("id", c.id, "name", c.name));
        return ok("", "collegeList", all, "neighbourCollegeList", near, "neighbourFlag", near.isEmpty() ? "0" : "1");
    }

    static double km(College c, double lat, double lng) {
        double p1 = Math.toRadians(c.lat), p2 = Math.toRadians(lat);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng - c.lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    College collegeOf(String id) {
        for (College c : seed.colleges) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    User byName(Params q) {
        for (User u : users.values()) {
            if (String.valueOf(u.collegeId).equals(q.of("collegeId")) && u.userName.equals(q.of("userName"))) return u;
        }
        return null;
    }

    Map<String, Object> login(Params q) {
        if (collegeOf(q.of("collegeId")) == null) return fail("请先选择学校");
        User u = byName(q);
        if (u == null || !u.password.equals(q.of("password"))) return fail("用户名或密码错误");
        return ok("登录成功", "userId", u.userId, "pwdInitFlag", u.pwdInitFlag);
    }

    Map<String, Object> initialize(User u, Params q) {
        if (q.of("password").isEmpty()) return fail("请输入新密码");
        u.password = q.of("password");
        u.email = q.of("email");
        if (!q.of("sex").isEmpty()) u.sex = q.of("sex");
        u.birthday = q.of("birthday");
        u.pwdInitFlag = "1";
        return ok("信息初始化成功");
    }

    Map<String, Object> recoverPassword(Params q) {
        User u = byName(q);
        if (u == null) return fail("该用户不存在");
        if (u.email == null || u.email.isEmpty() || !u.email.equalsIgnoreCase(q.of("email"))) {
            return fail("邮箱与账号绑定的邮箱不一致");
        }
        u.code = String.format("%06d", random.nextInt(1000000));
        System.out.println("verification code for " + u.userName + ": " + u.code);
        // No mail is sent by this stand-in: the code is shown in the message.
        return ok("验证码已发送至您的邮箱（测试服务器：验证码 " + u.code + "）");
    }

    Map<String, Object> resetPassword(Params q) {
        User u = byName(q);
        if (u == null) return fail("该用户不存在");
        if (u.code == null || !u.code.equals(q.of("verificationCode"))) return fail("验证码错误");
        if (q.of("password").isEmpty()) return fail("请输入新密码");
        u.password = q.of("password");
        u.code = null;
        return ok("重置密码成功", "userId", u.userId);
    }

    Map<String, Object> changePassword(User u, Params q) {
        if (!u.password.equals(q.of("formerPassword"))) return fail("原密码错误");
        if (q.of("password").isEmpty()) return fail("新密码不能为空");
        if (!q.of("password").equals(q.of("confirmPassword"))) return fail("两次输入的新密码不一致");
        u.password = q.of("password");
        return ok("修改密码成功");
    }

    // ---- time, periods and dates ----

    LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    /** A strictly increasing creation time, so paging cursors never skip an item. */
    LocalDateTime stamp() {
        LocalDateTime n = now();
        lastStamp = n.isAfter(lastStamp) ? n : lastStamp.plusSeconds(1);
        return lastStamp;
    }

    Period period(String label) {
        for (Period p : seed.periods) if (p.label().equals(label)) return p;
        return null;
    }

    /** Bookable dates: from today (tomorrow once today's last period is over), seed.days days. */
    List<LocalDate> dates() {
        LocalDateTime n = now();
        LocalDate first = n.toLocalTime().isBefore(LocalTime.parse(seed.periods.get(seed.periods.size() - 1).end))
                ? n.toLocalDate() : n.toLocalDate().plusDays(1);
        List<LocalDate> list = new ArrayList<>();
        for (int i = 0; i < seed.days; i++) list.add(first.plusDays(i));
        return list;
    }

    /** The current or next period on that date. */
    Period defaultPeriod(LocalDate d) {
        LocalDateTime n = now();
        for (Period p : seed.periods) if (d.atTime(LocalTime.parse(p.end)).isAfter(n)) return p;
        return seed.periods.get(seed.periods.size() - 1);
    }

    /** The period running now, or null between and outside periods. */
    Period currentPeriod() {
        LocalTime t = now().toLocalTime();
        for (Period p : seed.periods) {
            if (!t.isBefore(LocalTime.parse(p.start)) && t.isBefore(LocalTime.parse(p.end))) return p;
        }
        return null;
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Applies every deadline that has passed: missed sign-in, overlong leave, grab, period end. */
    void expire() {
        LocalDateTime n = now();
        Limits l = seed.limits;
        for (int i = 0; i < records.size(); i++) {
            Record r = records.get(i);
            if (!r.active()) continue;
            LocalDateTime end = r.end(), signBy = signBy(r);
            switch (r.status) {
                case "0":
                    if (!n.isBefore(signBy)) finish(r, "违约（未按时签到）", true, signBy);
                    break;
                case "4":
                    LocalDateTime back = r.leaveTime.plusMinutes(l.leave);
                    if (!n.isBefore(back) && back.isBefore(end)) finish(r, "违约（暂离超时）", true, back);
                    else if (!n.isBefore(end)) finish(r, "已完成", false, end);
                    break;
                case "2":
                    LocalDateTime until = r.grabTime.plusMinutes(l.grab);
                    if (!n.isBefore(until) && until.isBefore(end)) {
                        finish(r, "座位被抢", true, until);
                        if (activeOf(r.grabber, r.date, r.period) == null) {
                            Record g = newRecord(r.grabber, r.seat, r.date, r.period);
                            g.status = "1";
                            g.useStart = until;
                            g.operationTime = until;
                        }
                    } else if (!n.isBefore(end)) {
                        finish(r, "已完成", false, end);
                    }
                    break;
                default:
                    if (!n.isBefore(end)) finish(r, "已完成", false, end);
            }
        }
    }

    void finish(Record r, String text, boolean violation, LocalDateTime at) {
        stopUse(r, at);
        r.status = "3";
        r.statusText = text;
        if (violation) r.user.violationTimes++;
    }

    void stopUse(Record r, LocalDateTime at) {
        if (r.useStart == null) return;
        LocalDateTime from = r.useStart.isBefore(r.start()) ? r.start() : r.useStart;
        LocalDateTime to = atMostEnd(r, at);
        if (to.isAfter(from)) r.usedSeconds += Duration.between(from, to).getSeconds();
        r.useStart = null;
    }

    long used(Record r) {
        long s = r.usedSeconds;
        if (r.useStart != null) {
            LocalDateTime n = now(), from = r.useStart.isBefore(r.start()) ? r.start() : r.useStart;
            if (n.isAfter(from)) s += Duration.between(from, n).getSeconds();
        }
        return s;
    }

    static String duration(long seconds) {
        long m = seconds / 60;
        return m >= 60 ? (m / 60) + "小时" + (m % 60) + "分钟" : m + "分钟";
    }

    Record newRecord(User u, Seat s, LocalDate d, Period p) {
        Record r = new Record();
        r.id = nextRecordId++;
        r.user = u;
        r.seat = s;
        r.date = d;
        r.period = p;
        r.createTime = stamp();
        records.add(r);
        return r;
    }

    Record activeOn(Seat s, LocalDate d, Period p) {
        for (Record r : records) if (r.active() && r.seat == s && r.date.equals(d) && r.period == p) return r;
        return null;
    }

    Record activeOf(User u, LocalDate d, Period p) {
        for (Record r : records) if (r.active() && r.user == u && r.date.equals(d) && r.period == p) return r;
        return null;
    }

    /** The caller's earliest active record of today on that seat whose status is one of the given. */
    Record mine(User u, Seat s, String statuses) {
        Record best = null;
        for (Record r : records) {
            if (r.active() && r.user == u && r.seat == s && r.date.equals(now().toLocalDate())
                    && statuses.contains(r.status) && (best == null || r.start().isBefore(best.start()))) {
                best = r;
            }
        }
        return best;
    }

    static LocalDateTime atMostEnd(Record r, LocalDateTime t) {
        return t.isAfter(r.end()) ? r.end() : t;
    }

    /** Sign-in deadline: some minutes after the period starts (or after booking, for a running period), at most its end. */
    LocalDateTime signBy(Record r) {
        return atMostEnd(r, (r.createTime.isAfter(r.start()) ? r.createTime : r.start()).plusMinutes(seed.limits.signInAfter));
    }

    /** Why a scan or sign-in is refused: no booking of this user's to sign in to, or too early. */
    Map<String, Object> signInRefusal(Record r) {
        return r == null ? fail("您在该座位没有需要签到的预约")
                : fail("未到签到时间，请于" + HM.format(r.start().minusMinutes(seed.limits.signInBefore)) + "后签到");
    }

    boolean signInOpen(Record r) {
        return !now().isBefore(r.start().minusMinutes(seed.limits.signInBefore));
    }

    // ---- index page ----

    Map<String, Object> indexPage(User u) {
        Record cur = null;
        for (Record r : records) {
            if (r.active() && r.user == u && (cur == null || r.start().isBefore(cur.start()))) cur = r;
        }
        if (cur == null) {
            return ok("", "icon", u.icon, "recordExistFlag", "0", "msgText", "您当前没有预约", "expiredTime", "0",
                    "periodStart", "", "periodEnd", "", "currentTime", "", "operationTime", "", "status", "");
        }
        LocalDateTime n = now(), deadline;
        String pos = positions.get(cur.seat), text;
        Limits l = seed.limits;
        switch (cur.status) {
            case "0":
                deadline = signBy(cur);
                text = signInOpen(cur) ? "已预约" + pos + "，请于" + HM.format(deadline) + "前签到"
                        : "已预约" + pos + "（" + cur.date + " " + cur.period.label() + "），请于"
                        + HM.format(cur.start().minusMinutes(l.signInBefore)) + "后签到";
                break;
            case "4":
                deadline = atMostEnd(cur, cur.leaveTime.plusMinutes(l.leave));
                text = "临时离开" + pos + "，请于" + HM.format(deadline) + "前返回签到";
                break;
            case "2":
                deadline = atMostEnd(cur, cur.grabTime.plusMinutes(l.grab));
                text = "您的座位" + pos + "被抢，请于" + HM.format(deadline) + "前扫码签到";
                break;
            default:
                deadline = cur.end();
                text = "正在使用" + pos + "，" + HM.format(deadline) + "结束";
        }
        boolean today = cur.date.equals(n.toLocalDate());
        String op = cur.operationTime != null && cur.operationTime.toLocalDate().equals(cur.date) ? HM.format(cur.operationTime) : "";
        return ok("", "icon", u.icon, "recordExistFlag", today ? "1" : "2", "msgText", text,
                "expiredTime", String.valueOf(Math.max(0, Duration.between(n, deadline).getSeconds())),
                "periodStart", cur.period.start, "periodEnd", cur.period.end, "currentTime", HM.format(n),
                "operationTime", op, "status", cur.status);
    }

    // ---- building, areas, seats ----

    Map<String, Object> storyBrief(Params q) {
        if (collegeOf(q.of("collegeId")) == null) return fail("请先选择学校");
        Building b = seed.building;
        List<Map<String, Object>> stories = new ArrayList<>();
        for (int i = 0; i < b.stories.size(); i++) {
            Story st = b.stories.get(i);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Area a : st.areas) {
                list.add(map("id", a.id, "name", a.name, "imgUrl", "/image/area" + a.id + ".png", "coordinate", a.coordinate));
            }
            stories.add(map("id", String.valueOf(i + 1), "name", st.name, "imgUrl", "/image/story" + (i + 1) + ".png", "areaList", list));
        }
        return ok("", "buildingList", List.of(map("id", b.id, "name", b.name)), "storyList", stories);
    }

    Map<String, Object> selectArea(Params q) {
        Area a = areas.get(q.of("areaId"));
        if (a == null) return fail("该区域不存在");
        List<LocalDate> dates = dates();
        LocalDate d = q.of("orderDate").isEmpty() ? dates.get(0) : date(q.of("orderDate"));
        if (d == null || !dates.contains(d)) return fail("该日期不可预约，请重新选择");
        Period p = q.of("period").isEmpty() ? defaultPeriod(d) : period(q.of("period"));
        if (p == null) return fail("该时段不存在，请重新选择");
        List<Map<String, Object>> seatList = new ArrayList<>();
        int free = 0;
        for (Seat s : a.seats) {
            Record r = activeOn(s, d, p);
            if (r == null) free++;
            seatList.add(map("id", s.id, "x", String.valueOf(s.x), "y", String.valueOf(s.y),
                    "angle", String.valueOf(s.angle), "status", r == null ? "" : r.status));
        }
        List<Map<String, Object>> periods = new ArrayList<>();
        List<String> dateTexts = new ArrayList<>();
        for (Period x : seed.periods) periods.add(map("periodId", x.id, "period", x.label()));
        for (LocalDate x : dates) dateTexts.add(x.toString());
        return ok("", "seatList", seatList, "availableSeatNum", String.valueOf(free), "dateList", String.join(",", dateTexts),
                "periodList", periods, "period", p.label(), "periodId", p.id);
    }

    Map<String, Object> viewSeat(Params q) {
        Seat s = seats.get(q.of("seatId"));
        if (s == null) return fail("该座位不存在");
        LocalDate d = q.of("orderDate").isEmpty() ? dates().get(0) : date(q.of("orderDate"));
        if (d == null) return fail("日期有误");
        Period p = q.of("period").isEmpty() ? defaultPeriod(d) : period(q.of("period"));
        if (p == null) return fail("该时段不存在");
        String cursor = q.of("createDate").isEmpty() ? "" : q.of("createDate") + " " + q.of("createTime");
        return seatInfo(s, d, p, cursor, "");
    }

    /** Seat state for a date and period, its occupant, and a page of its tags (newest first, older than cursor). */
    Map<String, Object> seatInfo(Seat s, LocalDate d, Period p, String cursor, String msg) {
        Record r = activeOn(s, d, p);
        User o = r == null ? null : r.user;
        List<Map<String, Object>> tagList = new ArrayList<>();
        for (int i = tags.size() - 1; i >= 0 && tagList.size() < PAGE; i--) {
            Tag t = tags.get(i);
            String time = DT.format(t.createTime);
            if (t.seat != s || (!cursor.isEmpty() && time.compareTo(cursor) >= 0)) continue;
            tagList.add(map("userId", t.user.userId, "realName", t.user.realName, "sex", t.user.sex,
                    "icon", t.user.icon, "tag", t.tag, "tagVisible", t.visible, "createTime", time));
        }
        return ok(msg, "status", r == null ? "" : r.status, "userId", o == null ? "" : o.userId,
                "realName", o == null ? "" : o.realName, "sex", o == null ? "" : o.sex,
                "introduction", o == null ? "" : o.introduction, "icon", o == null ? "" : o.icon,
                "position", positions.get(s), "orderDate", d.toString(), "period", p.label(), "tagList", tagList);
    }

    // ---- reservations ----

    Map<String, Object> order(User u, Params q, boolean scan) {
        Seat s = seats.get(q.of("seatId"));
        if (s == null) return fail("该座位不存在");
        LocalDate d = date(q.of("orderDate"));
        Period p = period(q.of("period"));
        if (d == null || p == null) return fail("请选择预约日期和时段");
        if (!dates().contains(d)) return fail("该日期不可预约，请重新选择");
        if (!d.atTime(LocalTime.parse(p.end)).isAfter(now())) return fail("该时段已结束，请选择其他时段");
        if (activeOn(s, d, p) != null) return fail("该座位已被预约，请选择其他座位");
        if (activeOf(u, d, p) != null) return fail("您在该时段已有预约，请勿重复预约");
        Record r = newRecord(u, s, d, p);
        if (scan && d.equals(now().toLocalDate()) && p == currentPeriod()) {
            r.status = "1";
            r.useStart = now();
            r.operationTime = now();
            return ok("座位使用成功！\r" + positions.get(s) + "，" + p.end + "结束", "recordId", String.valueOf(r.id));
        }
        String when = signInOpen(r) ? HM.format(signBy(r)) + "前"
                : d + " " + HM.format(r.start().minusMinutes(seed.limits.signInBefore)) + "至" + HM.format(signBy(r)) + "之间";
        return ok("预约成功！\r" + positions.get(s) + "\r请于" + when + "扫码签到", "recordId", String.valueOf(r.id));
    }

    Map<String, Object> scan(User u, Params q) {
        Seat s = seats.get(q.of("seatId"));
        if (s == null) return fail("无效的座位二维码");
        String pos = positions.get(s);
        Record r;
        switch (q.of("type")) {
            case "10":
                Period p = currentPeriod();
                if (p == null) return fail("当前不在开放时段内");
                return seatInfo(s, now().toLocalDate(), p, "", "");
            case "11":
                r = mine(u, s, "042");
                if (r == null || !signInOpen(r)) return signInRefusal(r);
                return withStatus(seatInfo(s, r.date, r.period, "", "确认在" + pos + "签到吗？"), r);
            case "12":
                r = mine(u, s, "1");
                if (r == null) return fail("您当前没有在使用该座位");
                return withStatus(seatInfo(s, r.date, r.period, "", "确认暂时离开吗？请在" + seed.limits.leave + "分钟内返回签到"), r);
            case "13":
                r = mine(u, s, "142");
                if (r == null) return fail("您当前没有在使用该座位");
                return withStatus(seatInfo(s, r.date, r.period, "", "确认签退离馆吗？"), r);
            default:
                return fail("无法识别的操作");
        }
    }

    static Map<String, Object> withStatus(Map<String, Object> m, Record r) {
        m.put("status", r.status);
        return m;
    }

    Map<String, Object> signed(User u, Params q) {
        Seat s = seats.get(q.of("seatId"));
        Record r = s == null ? null : mine(u, s, "042");
        if (r == null || !signInOpen(r)) return signInRefusal(r);
        if (r.useStart == null) r.useStart = now();
        r.status = "1";
        r.operationTime = now();
        r.grabber = null;
        r.grabTime = null;
        return ok("签到成功！本时段" + r.period.end + "结束", "signedResult", "1");
    }

    Map<String, Object> temporaryDepart(User u, Params q) {
        Seat s = seats.get(q.of("seatId"));
        Record r = s == null ? null : mine(u, s, "1");
        if (r == null) return fail("您当前没有在使用该座位");
        stopUse(r, now());
        r.status = "4";
        r.leaveTime = now();
        r.operationTime = now();
        return ok("暂离成功，请于" + HM.format(atMostEnd(r, r.leaveTime.plusMinutes(seed.limits.leave))) + "前返回签到，逾期记违约一次",
                "temporaryDepartResult", "1", "limitTime", String.valueOf(seed.limits.leave));
    }

    Map<String, Object> signOut(User u, Params q) {
        Seat s = seats.get(q.of("seatId"));
        Record r = s == null ? null : mine(u, s, "142");
        if (r == null) return fail("您当前没有在使用该座位");
        finish(r, "已签退", false, now());
        r.operationTime = now();
        return ok("签退成功，本次使用" + duration(r.usedSeconds), "canceledResult", "1");
    }

    Map<String, Object> cancelOrder(User u, Params q) {
        Record r = null;
        for (Record x : records) {
            if (x.active() && x.user == u && x.seat.id.equals(q.of("seatId")) && x.date.toString().equals(q.of("orderDate"))
                    && x.period.label().equals(q.of("period"))) r = x;
        }
        if (r == null) return fail("未找到该预约，请刷新后重试");
        r.operationTime = now();
        if ("0".equals(r.status)) {
            finish(r, "已取消", false, now());
            return ok("取消预约成功", "canceledResult", "1");
        }
        finish(r, "已完成", false, now());
        return ok("您已完全离开，本次使用" + duration(r.usedSeconds), "canceledResult", "1");
    }

    Map<String, Object> grab(User u, Params q) {
        Seat s = seats.get(q.of("seatId"));
        if (s == null) return fail("该座位不存在");
        Period p = currentPeriod();
        if (p == null) return fail("当前不在开放时段内");
        LocalDate today = now().toLocalDate();
        Record r = activeOn(s, today, p);
        if (r == null) return fail("该座位空闲，可直接使用");
        if (r.user == u) return fail("不能抢自己的座位");
        if (!"1".equals(r.status)) return fail("该座位当前不能抢");
        if (activeOf(u, today, p) != null) return fail("您在该时段已有座位");
        r.status = "2";
        r.grabber = u;
        r.grabTime = now();
        return ok("抢座消息已发送，对方需在" + seed.limits.grab + "分钟内扫码签到，否则座位归您");
    }

    Map<String, Object> setTag(User u, Params q) {
        Record r = null;
        for (Record x : records) if (String.valueOf(x.id).equals(q.of("recordId"))) r = x;
        if (r == null || r.user != u) return fail("只能为自己的预约添加标签");
        Tag t = new Tag();
        t.seat = r.seat;
        t.user = u;
        t.tag = q.of("tag");
        t.visible = "1".equals(q.of("tagVisible")) ? "1" : "0";
        t.createTime = stamp();
        tags.add(t);
        return ok("标签添加成功");
    }

    Map<String, Object> userRecords(User u, Params q) {
        boolean finished = "1".equals(q.of("finishedFlag"));
        String cursor = q.of("createDate").isEmpty() ? "" : q.of("createDate") + " " + q.of("createTime");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Record r = records.get(i);
            String time = DT.format(r.createTime);
            if (r.user != u || r.active() == finished || (!cursor.isEmpty() && time.compareTo(cursor) >= 0)) continue;
            list.add(map("recordId", String.valueOf(r.id), "seatId", r.seat.id, "orderDate", r.date.toString(),
                    "period", r.period.label(), "position", positions.get(r.seat), "usePeriod", duration(used(r)),
                    "status", r.status, "statusText", r.active() ? statusText(r.status) : r.statusText,
                    "signFlag", "0".equals(r.status) && signInOpen(r) ? "0" : "1", "createTime", time));
        }
        return ok("", "orderList", list);
    }

    static String statusText(String status) {
        switch (status) {
            case "0": return "已预约";
            case "1": return "使用中";
            case "4": return "临时离开";
            default: return "被抢座中";
        }
    }

    // ---- profile, feedback, rules ----

    Map<String, Object> personalInfo(User me, Params q) {
        User o = users.get(q.of("otherId").isEmpty() ? me.userId : q.of("otherId"));
        if (o == null) return fail("该用户不存在");
        boolean self = o == me;
        long seconds = 0;
        for (Record r : records) if (r.user == o) seconds += used(r);
        College c = collegeOf(String.valueOf(o.collegeId));
        return ok("", "userId", o.userId, "userName", o.userName, "realName", o.realName, "nickName", o.nickName,
                "sex", o.sex, "birthday", o.birthday, "icon", o.icon,
                "phone", self || "0".equals(o.phoneVisible) ? o.phone : "",
                "email", self || "0".equals(o.emailVisible) ? o.email : "",
                "phoneVisible", o.phoneVisible, "emailVisible", o.emailVisible, "introduction", o.introduction,
                "collegeName", c.name, "department", o.department, "major", o.major, "grade", o.grade,
                "violationTimes", String.valueOf(o.violationTimes), "totalTime", String.format(Locale.ROOT, "%.1f", seconds / 3600.0));
    }

    Map<String, Object> updatePersonalInfo(User u, Params q, byte[] body) {
        if (!q.of("phone").isEmpty()) u.phone = q.of("phone");
        if (!q.of("email").isEmpty()) u.email = q.of("email");
        if (!q.of("introduction").isEmpty()) u.introduction = q.of("introduction");
        if (body.length > 0) {
            files.remove(u.icon);
            u.icon = "icon/" + u.userId + "_" + (++iconSeq) + ".jpg";
            files.put(u.icon, body);
        }
        return ok("个人信息修改成功");
    }

    Map<String, Object> setVisible(User u, Params q) {
        if (!q.of("phoneVisible").isEmpty()) u.phoneVisible = q.of("phoneVisible");
        if (!q.of("emailVisible").isEmpty()) u.emailVisible = q.of("emailVisible");
        return ok("修改成功");
    }

    Map<String, Object> advise(Params q) {
        if (collegeOf(q.of("collegeId")) == null) return fail("请先选择学校");
        if (q.of("content").trim().isEmpty()) return fail("反馈内容不能为空");
        feedback.add(new String[] {q.of("collegeId"), q.of("content"), DT.format(now())});
        return ok("感谢您的反馈，我们会尽快处理！");
    }

    Map<String, Object> guidance(Params q) {
        College c = collegeOf(q.of("collegeId"));
        if (c == null) return fail("请先选择学校");
        Limits l = seed.limits;
        List<String> labels = new ArrayList<>();
        for (Period p : seed.periods) labels.add(p.label());
        String html = "<html><head><meta charset=\"utf-8\"><title>使用规则</title></head><body>"
                + "<h3>" + c.name + seed.building.name + "座位使用规则</h3><ol>"
                + "<li>开放时段：" + String.join("、", labels) + "。</li>"
                + "<li>可预约今天起" + seed.days + "天内的座位，每人每个时段限一个座位。</li>"
                + "<li>预约后请在时段开始前" + l.signInBefore + "分钟至开始后" + l.signInAfter + "分钟内扫码签到，逾期记违约一次。</li>"
                + "<li>临时离开须在" + l.leave + "分钟内返回扫码签到，逾期记违约一次。</li>"
                + "<li>座位被抢后须在" + l.grab + "分钟内扫码签到，否则座位归抢座者并记违约一次。</li>"
                + "</ol></body></html>";
        return ok("", "html", html);
    }

    // ---- generated files ----

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] icon(int seed) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.4f, 0.9f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 14, 40, 40);
        g.fillOval(14, 58, 68, 60);
        g.dispose();
        return png(img);
    }

    static Polygon polygon(String coordinate) {
        Polygon p = new Polygon();
        for (String pt : coordinate.split(";")) {
            String[] xy = pt.split(",");
            p.addPoint(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
        }
        return p;
    }

    /** Floor plan sized to hold every area polygon, with the areas drawn in. */
    static byte[] floorPlan(Story st) {
        int w = 0, h = 0;
        for (Area a : st.areas) {
            w = Math.max(w, polygon(a.coordinate).getBounds().x + polygon(a.coordinate).getBounds().width);
            h = Math.max(h, polygon(a.coordinate).getBounds().y + polygon(a.coordinate).getBounds().height);
        }
        BufferedImage img = new BufferedImage(w + 40, h + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, w + 40, h + 40);
        for (Area a : st.areas) {
            g.setColor(new Color(0xBBDEFB));
            g.fillPolygon(polygon(a.coordinate));
            g.setColor(new Color(0x1976D2));
            g.drawPolygon(polygon(a.coordinate));
        }
        g.dispose();
        return png(img);
    }

    /** Area plan sized to hold every seat, with a desk drawn at each seat. */
    static byte[] areaPlan(Area a) {
        int w = 0, h = 0;
        for (Seat s : a.seats) {
            w = Math.max(w, s.x);
            h = Math.max(h, s.y);
        }
        BufferedImage img = new BufferedImage(w + 60, h + 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w + 60, h + 60);
        g.setColor(new Color(0xD7CCC8));
        for (Seat s : a.seats) g.fillRect(s.x - 20, s.y - 20, 40, 40);
        g.dispose();
        return png(img);
    }

    /** A small placeholder package (a zip, as an APK is). */
    static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("Placeholder package offered by the stand-in back end's version check.\n".getBytes(StandardCharsets.UTF_8));
                byte[] filler = new byte[8192];
                new Random(1).nextBytes(filler);
                zip.putNextEntry(new ZipEntry("assets/filler.bin"));
                zip.write(filler);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
