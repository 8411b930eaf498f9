// Stand-in for the locker vendor's backend server, run inside the JVM (see the class comment).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the locker vendor's backend server
 * (http://www.vendor-api.example:8080/box-interface/interface/machine/xpi), which cannot be had here.
 * It answers the app's Base64(json + MD5HEX) POSTs from a JSON state loaded from seed.json, keeps
 * JSESSIONID sessions, and serves the files it hands out (ad images, WeChat QR codes, the new
 * version's file) under /box-interface/files/. Nothing is written back to the seed.
 */
public class LockerBackend {
    public static final String HOST = "http://www.vendor-api.example:8080";
    public static final String XPI = "/box-interface/interface/machine/xpi";
    public static final String FILES = "/box-interface/files/";
    public static final String PAY = "/box-interface/pay";
    private static final Set<String> NEEDS_DEVICE = Set.of("CardAuthPost", "UAAuth", "TakeCodeAuth",
            "TakeDoorGet", "DoorClosePost", "DoorCloseBatchPost", "AdminStoreDoorGet", "DeviceConfigGet",
            "AllDoorGet", "DoorStatusPost");
    private static LockerBackend running;

    private final JsonObject state;
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService pool;
    private int orderSeq;

    /** Loads the seed afresh, draws the served files and listens on 127.0.0.1:8080 (stopping a running instance first). */
    public static synchronized LockerBackend start(String seedPath) {
        if (running != null) {
            running.stop();
        }
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of(seedPath))).getAsJsonObject();
            LockerBackend b = new LockerBackend(seed);
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 16);
            b.pool = Executors.newFixedThreadPool(4);
            b.server.setExecutor(b.pool);
            b.server.createContext(XPI, b::xpi);
            b.server.createContext(FILES, b::file);
            // This page only echoes the query string; nothing here marks an order as paid or adds
            // to a member's balance, so a recharge made through it never reaches the balance.
            b.server.createContext(PAY, ex -> send(ex, 200, "text/plain; charset=utf-8",
                    ("模拟支付页 " + ex.getRequestURI().getQuery() + "（不会到账）").getBytes(StandardCharsets.UTF_8)));
            b.server.start();
            return running = b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        server = null;
        synchronized (LockerBackend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The live, mutable state: the seed's keys plus sessions {sid: {userId, admin, accessToken, deviceId}}, orders [] and reported {deviceCode: {addr: status}}. */
    public JsonObject state() {
        return state;
    }

    /** Every decoded request JSON in order; "sessionUserId" is added when the request carried a live session. */
    public List<JsonObject> received() {
        return received;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? args[0] : "stubs/backend/seed.json");
        System.out.println("LockerBackend listening on " + HOST + XPI);
    }

    private LockerBackend(JsonObject seed) throws IOException {
        state = seed;
        for (String k : new String[]{"sessions", "reported"}) {
            if (!state.has(k)) {
                state.add(k, new JsonObject());
            }
        }
        if (!state.has("orders")) {
            state.add("orders", new JsonArray());
        }
        JsonObject ads = state.getAsJsonObject("ads");
        for (String list : new String[]{"bigAdList", "smallAdList"}) {
            for (JsonElement e : ads.getAsJsonArray(list)) {
                JsonObject ad = e.getAsJsonObject();
                BufferedImage img = new BufferedImage(list.startsWith("big") ? 320 : 160, 180, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(str(ad, "color").isEmpty() ? "#888888" : str(ad, "color")));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.dispose();
                files.put(URI.create(str(ad, "imgPath")).getPath(), png(img));
            }
        }
        // The version download is fixed text, not an installable package, even though it is served
        // with the Android package content type.
        files.put(FILES + str(state.getAsJsonObject("version"), "file"),
                "placeholder, not a signed apk\n".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = files.get(path);
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", body);
        }
    }

    private void xpi(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Call c = new Call();
        JsonObject reply;
        synchronized (this) {
            try {
                c.req = decode(body);
                c.sid = sessionId(ex.getRequestHeaders().getFirst("cookie"));
                c.session = c.sid == null ? null : state.getAsJsonObject("sessions").getAsJsonObject(c.sid);
                JsonObject log = c.req.deepCopy();
                if (c.session != null) {
                    log.add("sessionUserId", c.session.get("userId"));
                }
                received.add(log);
                c.deviceId = str(c.req, "deviceId");
                c.code = str(state.getAsJsonObject("bindings"), c.deviceId);
                c.device = c.code.isEmpty() ? null : state.getAsJsonObject("devices").getAsJsonObject(c.code);
                String cmd = str(c.req, "cmd");
                if (NEEDS_DEVICE.contains(cmd) && c.device == null) {
                    throw fail(3, "设备未注册");
                }
                reply = reply(0, "成功", dispatch(cmd, c));
            } catch (Fail f) {
                reply = reply(f.code, f.getMessage(), f.data);
            } catch (RuntimeException e) {
                reply = reply(10002, "请求无效", null);
            }
        }
        if (c.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject decode(String body) {
        String text = new String(Base64.getDecoder().decode(body.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        // The last 32 characters, the MD5 hex, are cut off and never compared with the JSON, so
        // this stub accepts a request whose checksum is wrong; a decoded text shorter than 32
        // characters throws and is answered with 10002.
        JsonObject req = JsonParser.parseString(text.substring(0, text.length() - 32)).getAsJsonObject();
        if (!req.has("cmd")) {
            throw new IllegalArgumentException("no cmd");
        }
        return req;
    }

    private static String sessionId(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("JSESSIONID=")) {
                return p.substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static JsonObject reply(int code, String desc, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("respCode", code);
        r.addProperty("respDesc", desc);
        r.addProperty("serviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }

    // ---------------------------------------------------------------- commands

    private JsonObject dispatch(String cmd, Call c) {
        JsonObject req = c.req;
        JsonObject d = new JsonObject();
        switch (cmd) {
            case "CardAuthPost": {
                String card = str(req, "cardNo");
                JsonObject u = find("members", "cardNo", card);
                boolean admin = u == null;
                if (admin) {
                    u = find("admins", "cardNo", card);
                }
                if (u == null) {
                    throw fail(1, "卡号不存在");
                }
                d = login(c, u, admin);
                d.addProperty("cardType", u.has("cardType") ? u.get("cardType").getAsInt() : admin ? 3 : 1);
                return d;
            }
            case "UAAuth": {
                String acc = str(req, "account");
                JsonObject byNo = find("members", "account", acc);
                JsonObject u = byNo != null || acc.isEmpty() ? byNo : find("members", "phone", acc);
                if (u == null || !str(u, "password").equalsIgnoreCase(str(req, "password"))) {
                    throw fail(1, "账号或密码错误");
                }
                if (u == byNo && str(u, "phone").isEmpty()) {
                    throw fail(11, "请绑定手机号");
                }
                return login(c, u, false);
            }
            case "TakeCodeAuth": {
                String code = str(req, "code");
                JsonObject u = code.isEmpty() ? null : find("members", "takeCode", code);
                if (u == null || heldDoor(id(u)) == null) {
                    throw fail(1, "取衣码无效");
                }
                return login(c, u, false);
            }
            case "DeviceRegPost": {
                String code = str(req, "deviceCode");
                if (code.isEmpty() || !state.getAsJsonObject("devices").has(code) || c.deviceId.isEmpty()) {
                    throw fail(1, "激活码无效");
                }
                state.getAsJsonObject("bindings").addProperty(c.deviceId, code);
                return d;
            }
            case "TakeDeviceHome": {
                JsonObject m = member(c);
                JsonObject info = m.has("userInfo") ? m.getAsJsonObject("userInfo").deepCopy() : new JsonObject();
                info.addProperty("id", id(m));
                info.addProperty("leaveMoney", str(m, "balance"));
                d.add("userInfo", info);
                d.add("washInfo", m.has("washInfo") ? m.get("washInfo").deepCopy() : new JsonObject());
                return d;
            }
            case "TakeDoorGet": {
                JsonObject door = heldDoor(id(member(c)));
                if (door == null) {
                    throw fail(1, "没有待取的衣物");
                }
                if (!str(door, "device").equals(c.code)) {
                    d.add("doorInfo", doorInfo(door));
                    throw fail(9, "您的衣物不在本柜", d);
                }
                d.addProperty("payMoney", price(door));
                if (money(str(member(c), "balance")).compareTo(money(price(door))) < 0) {
                    throw fail(8, "余额不足", d);
                }
                d.add("doorInfo", doorInfo(door));
                return d;
            }
            case "DoorClosePost": {
                if (c.session == null) {
                    throw noSession();
                }
                JsonObject door = door(c.code, num(req, "doorAddr"));
                if (door == null) {
                    throw fail(1, "柜门不存在");
                }
                empty(door);
                return d;
            }
            case "DoorCloseBatchPost": {
                JsonArray back = new JsonArray();
                if (req.has("dataList") && req.get("dataList").isJsonArray()) {
                    for (JsonElement e : req.getAsJsonArray("dataList")) {
                        JsonObject rec = e.getAsJsonObject();
                        JsonObject door = door(c.code, num(rec, "doorAddr"));
                        if (door != null && holder(door) != null && holder(door) == num(rec, "userId")) {
                            empty(door);
                        } else {
                            back.add(rec);
                        }
                    }
                }
                d.add("dataList", back);
                return d;
            }
            case "AdGet": {
                for (String list : new String[]{"bigAdList", "smallAdList"}) {
                    JsonArray out = new JsonArray();
                    for (JsonElement e : state.getAsJsonObject("ads").getAsJsonArray(list)) {
                        JsonObject ad = new JsonObject();
                        ad.add("id", e.getAsJsonObject().get("id"));
                        ad.add("imgPath", e.getAsJsonObject().get("imgPath"));
                        out.add(ad);
                    }
                    d.add(list, out);
                }
                return d;
            }
            case "AdminHome": {
                JsonObject a = admin(c);
                d.addProperty("adminId", id(a));
                d.addProperty("adminName", str(a, "name"));
                d.addProperty("cardNo", str(a, "cardNo"));
                return d;
            }
            case "DeviceConfigGet":
                for (String k : new String[]{"doorsCount", "reportTime", "reportEnabled"}) {
                    d.add(k, c.device.get(k));
                }
                return d;
            case "AllDoorGet": {
                JsonArray list = new JsonArray();
                for (JsonObject door : doors(c.code)) {
                    list.add(doorInfo(door));
                }
                d.add("doorList", list);
                return d;
            }
            case "VersionGet": {
                JsonObject v = state.getAsJsonObject("version");
                d.add("versionCode", v.get("versionCode"));
                d.addProperty("downloadUrl", HOST + FILES + str(v, "file"));
                return d;
            }
            case "AdminStoreDoorGet": {
                admin(c);
                JsonObject m = find("members", "cardNo", str(req, "cardNo"));
                if (m == null) {
                    throw fail(1, "卡号不存在");
                }
                int type = num(req, "doorType");
                int failAddr = num(req, "failDoorAddr");
                JsonObject held = heldDoor(id(m));
                // The door handed out for this card failed to open: it is let go, and another is sought.
                if (held != null && failAddr != 0 && held == door(c.code, failAddr)) {
                    held.add("holder", JsonNull.INSTANCE);
                    held = null;
                }
                if (held != null) {
                    throw fail(10, "该会员已有存衣柜门", doorInfo(held));
                }
                for (JsonObject door : doors(c.code)) {
                    if (num(door, "doorType") == type && num(door, "status") == 0 && holder(door) == null
                            && num(door, "addr") != failAddr) {
                        door.addProperty("holder", id(m));
                        if (str(door, "price").isEmpty()) {
                            door.addProperty("price", "3.00");
                        }
                        return doorInfo(door);
                    }
                }
                throw fail(7, "没有可用的柜门");
            }
            case "RechargePreCreate": {
                JsonObject m = member(c);
                int type = num(req, "payType");
                int value = num(req, "payValue");
                if (value <= 0) {
                    throw fail(1, "充值金额无效");
                }
                if (type != 3 && type != 4) {
                    throw fail(1, "不支持的支付方式");
                }
                String order = String.format("R%04d", ++orderSeq);
                String link = HOST + PAY + "?order=" + order + "&amount=" + value;
                String qrUrl = link;
                if (type == 4) {
                    String path = FILES + "qr/" + order + ".png";
                    files.put(path, qrPng(link + "&channel=wechat"));
                    qrUrl = HOST + path;
                }
                JsonObject o = new JsonObject();
                o.addProperty("order", order);
                o.addProperty("userId", id(m));
                o.addProperty("payType", type);
                o.addProperty("payValue", value);
                o.addProperty("qrUrl", qrUrl);
                state.getAsJsonArray("orders").add(o);
                d.addProperty("qrUrl", qrUrl);
                return d;
            }
            case "DoorStatusPost": {
                JsonObject reported = state.getAsJsonObject("reported");
                if (!reported.has(c.code)) {
                    reported.add(c.code, new JsonObject());
                }
                if (req.has("doors") && req.get("doors").isJsonArray()) {
                    for (JsonElement e : req.getAsJsonArray("doors")) {
                        reported.getAsJsonObject(c.code).addProperty(String.valueOf(num(e.getAsJsonObject(), "addr")),
                                num(e.getAsJsonObject(), "status"));
                    }
                }
                return d;
            }
            default:
                throw fail(10002, "未知接口");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static final class Call {
        JsonObject req;
        JsonObject session;
        JsonObject device;
        String sid;
        String deviceId;
        String code;
        String setCookie;
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final JsonObject data;

        Fail(int code, String desc, JsonObject data) {
            super(desc, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    private static Fail fail(int code, String desc) {
        return new Fail(code, desc, null);
    }

    private static Fail fail(int code, String desc, JsonObject data) {
        return new Fail(code, desc, data);
    }

    private static Fail noSession() {
        return fail(10003, "登录已失效，请重新刷卡");
    }

    /** A new session for this user: Set-Cookie JSESSIONID, and {accessToken, deviceCode}. */
    private JsonObject login(Call c, JsonObject user, boolean admin) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) {
            sid.append(String.format("%02X", x));
        }
        JsonObject s = new JsonObject();
        s.addProperty("userId", id(user));
        s.addProperty("admin", admin);
        s.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        s.addProperty("deviceId", c.deviceId);
        state.getAsJsonObject("sessions").add(sid.toString(), s);
        c.setCookie = "JSESSIONID=" + sid + "; Path=/";
        JsonObject d = new JsonObject();
        d.add("accessToken", s.get("accessToken"));
        d.addProperty("deviceCode", c.code);
        return d;
    }

    private JsonObject member(Call c) {
        if (c.session == null) {
            throw noSession();
        }
        JsonObject m = c.session.get("admin").getAsBoolean() ? null : find("members", "id", str(c.session, "userId"));
        if (m == null) {
            throw fail(1, "会员信息不存在");
        }
        return m;
    }

    private JsonObject admin(Call c) {
        if (c.session == null) {
            throw noSession();
        }
        JsonObject a = c.session.get("admin").getAsBoolean() ? find("admins", "id", str(c.session, "userId")) : null;
        if (a == null) {
            throw fail(1, "无管理员权限");
        }
        return a;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Doors of one device, by address. */
    private List<JsonObject> doors(String device) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("doors")) {
            if (str(e.getAsJsonObject(), "device").equals(device)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> num(a, "addr") - num(b, "addr"));
        return out;
    }

    private JsonObject door(String device, int addr) {
        for (JsonObject d : doors(device)) {
            if (num(d, "addr") == addr) {
                return d;
            }
        }
        return null;
    }

    private JsonObject heldDoor(int memberId) {
        for (JsonElement e : state.getAsJsonArray("doors")) {
            Integer h = holder(e.getAsJsonObject());
            if (h != null && h == memberId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Empties the door and takes its price from the holder's balance. */
    private void empty(JsonObject door) {
        Integer h = holder(door);
        JsonObject m = h == null ? null : find("members", "id", String.valueOf(h));
        if (m != null) {
            m.addProperty("balance", money(str(m, "balance")).subtract(money(price(door))).setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        door.add("holder", JsonNull.INSTANCE);
    }

    private JsonObject doorInfo(JsonObject door) {
        JsonObject info = new JsonObject();
        info.addProperty("status", num(door, "status"));
        JsonObject dev = state.getAsJsonObject("devices").getAsJsonObject(str(door, "device"));
        info.addProperty("deviceName", dev == null ? str(door, "device") : str(dev, "name"));
        info.addProperty("doorNo", door.has("doorNo") ? num(door, "doorNo") : num(door, "addr"));
        info.addProperty("doorAddr", num(door, "addr"));
        return info;
    }

    private static Integer holder(JsonObject door) {
        JsonElement h = door.get("holder");
        return h == null || h.isJsonNull() ? null : h.getAsInt();
    }

    private static String price(JsonObject door) {
        return str(door, "price").isEmpty() ? "3.00" : str(door, "price");
    }

    private static BigDecimal money(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static int id(JsonObject o) {
        return num(o, "id");
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
