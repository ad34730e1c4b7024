// Stand-in for the SDK's sign-in and billing platform server, for tests only: an in-memory HTTPS
// server on 127.0.0.1 that answers the paths the SDK calls (see HttpServiceManager) and its callers.
package com.syvador.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Tests call {@link #start()} (once per JVM is enough, later calls return the same instance) and
 * {@link #reset()} before each test. Every API answer is HTTP 200 with
 * {"code":0|1,"message":...,"data":...}; refusals use code 1 and a Chinese message. A path
 * given to {@link #failWith500(String)} answers HTTP 500 instead, as a failing server would.
 */
public final class PlatformServer {

    /** One request as received: its path and its decoded form (POST) or query (GET) parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static final class Account {
        final String userid, username;
        String password;
        String currentChild = "";
        final List<JSONObject> children = new ArrayList<>();

        Account(String userid, String username, String password) {
            this.userid = userid;
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Robolectric may load this class once per sandbox class loader, so the running JDK server is
     * also kept in the system properties, where a later loader finds it and takes it over.
     */
    private static final String SLOT = "stub.platform.server";
    private static PlatformServer instance;

    private final int port;
    private final String origin;
    private final Random random = new Random();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // access_token -> username
    private final Map<String, String> codes = new HashMap<>();       // phone|type -> SMS code
    private final Map<String, String> lastCodes = new HashMap<>();   // phone -> last SMS code
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<String> failing = new CopyOnWriteArrayList<>();
    private int nextId = 10001, nextOrder = 1;
    private JSONObject config;
    private String channel, payPath, payNum, lastOrderSn;
    private boolean real, bindPhone;
    private final byte[] kfPng = png(64, 64, 0x2E86DE);

    public static synchronized PlatformServer start() {
        if (instance == null) instance = new PlatformServer();
        return instance;
    }

    private PlatformServer() {
        String host = System.getProperty("slsdk.host", "https://localhost:18443");
        int p = URI.create(host).getPort();
        port = p > 0 ? p : 443;
        origin = "localhost:" + port;
        reset();
        try {
            HttpServer server;
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.start();
                server = https;
            } catch (BindException e) {
                Object earlier = System.getProperties().get(SLOT);
                if (!(earlier instanceof HttpServer)) throw e;
                server = (HttpServer) earlier;
                server.removeContext("/");
            }
            server.createContext("/", this::handle);
            System.getProperties().put(SLOT, server);
            System.out.println("stub server on https://" + origin);
        } catch (Exception e) {
            throw new IllegalStateException("stub server cannot start on 127.0.0.1:" + port, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore");
        if (path == null) throw new IllegalStateException("System property stub.keystore is not set");
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---------------------------------------------------------------- test-facing calls

    /** Forgets accounts, tokens, codes, orders and recorded requests; settings go back to defaults. */
    public synchronized void reset() {
        requests.clear();
        accounts.clear();
        tokens.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        failing.clear();
        lastOrderSn = null;
        config = obj("realName", false, "fastRegister", true, "registerLock", false,
                "preventMystery", false, "handerReal", false, "bindingMobile", false, "float", true,
                "agreement", false, "loginLock", false, "app_init_turn_url", "");
        channel = "demo";
        payPath = "handlemid";
        payNum = "3";
        real = false;
        bindPhone = false;
    }

    /** Every request since the last reset, oldest first. */
    public List<Request> requests() {
        return List.copyOf(requests);
    }

    /** The requests to one path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r);
        return list;
    }

    /** The live data object of /info/config; tests may change its fields. */
    public synchronized JSONObject config() {
        return config;
    }

    /** The one channel (ldid) /info/config knows; "demo" by default. */
    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    /** is_real of /user/info, for every account. */
    public synchronized void setReal(boolean real) {
        this.real = real;
    }

    /** is_bind_phone of /user/info, for every account. */
    public synchronized void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    /** handlelist of /info/strategy: "handlemid" (the default) opens the selector, anything else the H5 order URL. */
    public synchronized void setPayPath(String handlelist) {
        this.payPath = handlelist;
    }

    /** pay_num of /info/strategy: "1" first button only, "2" second only, "3" both (the default). */
    public synchronized void setPayNum(String payNum) {
        this.payNum = payNum;
    }

    /** Answers every later request to {@code path} with HTTP 500, until the next reset. */
    public void failWith500(String path) {
        failing.add(path);
    }

    /** Takes all child accounts from an account. */
    public synchronized void removeChildren(String username) {
        accounts.get(username).children.clear();
    }

    /** Makes every issued access token stale. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The last SMS code sent to this phone (any type), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Registers an account as /user/Reg would and returns its userid. */
    public synchronized String addAccount(String username, String password) {
        return newAccount(username, password).userid;
    }

    /** Gives an account one more child account, as /user/smallReg would; returns its userid. */
    public synchronized String addChild(String username, String remark) {
        return newChild(accounts.get(username), remark).optString("userid");
    }

    /** The order_sn of the last order made by /order/create or /order/getUrl, or null. */
    public synchronized String lastOrderSn() {
        return lastOrderSn;
    }

    /** Marks an order paid, as the payment provider's notice would; false if no such order. */
    public synchronized boolean markPaid(String orderSn) {
        JSONObject order = orders.get(orderSn);
        if (order == null) return false;
        put(order, "paystatus", "1");
        return true;
    }

    /** Closes the port, so the app's requests fail to connect, until the next start(). */
    public static synchronized void stop() {
        Object server = System.getProperties().remove(SLOT);
        if (server instanceof HttpServer) ((HttpServer) server).stop(0);
        instance = null;
    }

    public int port() {
        return port;
    }

    /** "https://localhost:<port>" */
    public String baseUrl() {
        return "https://" + origin;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            String form = post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : ex.getRequestURI().getRawQuery();
            Map<String, String> params = parseForm(form);
            requests.add(new Request(path, params));
            System.out.println("stub " + path + " " + params);
            if (failing.contains(path)) {
                send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
            } else if (post) {
                String json;
                synchronized (this) {
                    json = api(path, params).toString();
                }
                send(ex, 200, "application/json; charset=utf-8", asciiOnly(json).getBytes(StandardCharsets.UTF_8));
            } else {
                page(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject api(String path, Map<String, String> p) {
        if (path.startsWith("/report/event/")) return ok("上报成功", obj());
        Account account = account(p.get("access_token"));
        switch (path) {
            case "/tool/androidlog":
                return ok("上报成功", obj());
            case "/info/config":
                if (!channel.equals(p.get("ldid"))) return fail("渠道不存在");
                return ok("获取成功", copy(config));
            case "/info/kf":
                return ok("获取成功", obj("txt", "客服微信：slgame-kf", "img", "//" + origin + "/kf.png"));
            case "/info/userpolicy":
                return ok("获取成功", obj("url", baseUrl() + "/policy/user", "url2", baseUrl() + "/policy/privacy"));
            case "/user/quickReg": {
                String name;
                do name = "sl" + (100000 + random.nextInt(900000)); while (accounts.containsKey(name));
                return ok("获取成功", name + "|" + randomPassword()); // data is "account|password"
            }
            case "/user/Reg": {
                String username = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
                if (username.isEmpty() || password.isEmpty()) return fail("用户名或密码不能为空");
                if (accounts.containsKey(username)) return fail("用户名已存在");
                Account a = newAccount(username, password);
                return ok("注册成功", obj("userid", a.userid, "username", a.username));
            }
            case "/login/pwdtoken": {
                Account a = accounts.get(p.get("username"));
                if (a == null || !a.password.equals(p.get("password"))) return fail("账号或密码错误");
                return ok("登录成功", login(a));
            }
            case "/login/autotoken":
                return account == null ? fail("登录已失效") : ok("登录成功", login(account));
            case "/user/sendCode": {
                String phone = p.getOrDefault("phonenumber", ""), type = p.getOrDefault("type", "");
                if (!phone.matches("\\d{11}")) return fail("手机号格式错误");
                if (!List.of("smslogin", "smsreg", "reset").contains(type)) return fail("验证码类型错误");
                // The code is kept in memory and printed rather than sent by SMS as the real
                // platform would, and tests read it back with lastCode.
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(phone + "|" + type, code);
                lastCodes.put(phone, code);
                System.out.println("SMS " + phone + ": " + code);
                return ok("发送成功", obj());
            }
            case "/user/checkCode":
                return codeMatches(p, p.get("type"), false) ? ok("验证成功", obj()) : fail("验证码错误");
            case "/login/smsToken": {
                if (!codeMatches(p, "smslogin", true)) return fail("验证码错误");
                String phone = p.get("phonenumber");
                Account a = accounts.containsKey(phone) ? accounts.get(phone) : newAccount(phone, randomPassword());
                return ok("登录成功", login(a));
            }
            case "/login/smsAutoToken": {
                String phone = p.get("phonenumber"), password = p.getOrDefault("password", "");
                if (accounts.containsKey(phone)) return fail("该手机号已注册");
                if (password.isEmpty()) return fail("密码不能为空");
                if (!codeMatches(p, "smsreg", true)) return fail("验证码错误");
                return ok("注册成功", login(newAccount(phone, password)));
            }
            case "/user/telChgPwd": {
                if (!codeMatches(p, "reset", true)) return fail("验证码错误");
                Account a = accounts.get(p.get("phonenumber"));
                if (a == null) return fail("该手机号未注册");
                if (p.getOrDefault("password", "").isEmpty()) return fail("密码不能为空");
                a.password = p.get("password");
                return ok("密码修改成功", obj());
            }
            case "/user/smallList":
                return account == null ? fail("登录已失效") : ok("获取成功", obj("number", new JSONArray(account.children)));
            case "/user/smallReg":
                return account == null ? fail("登录已失效") : ok("创建成功", newChild(account, p.getOrDefault("remark", "")));
            case "/user/remark": {
                if (account == null) return fail("登录已失效");
                JSONObject child = child(account, p.get("userid"));
                if (child == null) return fail("小号不存在");
                put(child, "remark", p.getOrDefault("remark", ""));
                return ok("修改成功", child);
            }
            case "/login/smallToken": {
                if (account == null) return fail("登录已失效");
                JSONObject child = child(account, p.get("userid"));
                if (child == null) return fail("小号不存在");
                account.currentChild = child.optString("userid");
                return ok("登录成功", obj("access_token", "c" + newToken(), "userid", child.optString("userid"),
                        "username", account.username, "nickname", child.optString("nickname")));
            }
            case "/user/info": {
                if (account == null) return fail("登录已失效");
                JSONObject child = child(account, account.currentChild);
                return ok("获取成功", obj("username", account.username,
                        "nickname", child == null ? "" : child.optString("nickname"),
                        "is_real", real ? 1 : 0, "is_bind_phone", bindPhone ? 1 : 0));
            }
            case "/info/strategy":
                return ok("获取成功", obj("handlelist", payPath, "pay_num", payNum, "a", "alipay", "w", "wechat"));
            case "/order/create": {
                JSONObject order = newOrder(p);
                return ok("下单成功", obj("order_sn", order.optString("order_sn"), "url", payUrl(order)));
            }
            case "/order/getUrl": {
                JSONObject order = newOrder(p);
                return ok("下单成功", obj("order_sn", order.optString("order_sn"), "uhandle", payUrl(order)));
            }
            case "/order/paystatus": {
                JSONObject order = orders.get(p.get("order_sn"));
                return order == null ? fail("订单不存在") : ok("查询成功", copy(order));
            }
            default:
                return fail("未知接口");
        }
    }

    /** The GET pages the answers point at: the customer-service image, the policies and the pay pages. */
    private void page(HttpExchange ex, String path) throws IOException {
        String html = null;
        if (path.equals("/kf.png")) {
            send(ex, 200, "image/png", kfPng);
            return;
        } else if (path.equals("/policy/user")) {
            html = "用户协议（测试页）";
        } else if (path.equals("/policy/privacy")) {
            html = "隐私政策（测试页）";
        } else if (path.startsWith("/pay/")) {
            synchronized (this) {
                JSONObject order = orders.get(path.substring("/pay/".length()));
                if (order != null) {
                    html = "支付订单 " + order.optString("order_sn") + "：" + order.optString("productname")
                            + "，" + order.optInt("amount") + " 分（测试页）";
                }
            }
        }
        if (html == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + html + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null) return params;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** JSON with every non-ASCII char as a \\u escape, so the client's default charset does not matter. */
    private static String asciiOnly(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- state helpers

    private Account account(String token) {
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : accounts.get(username);
    }

    private Account newAccount(String username, String password) {
        Account a = new Account(String.valueOf(nextId++), username, password);
        newChild(a, "");
        accounts.put(username, a);
        return a;
    }

    private JSONObject newChild(Account a, String remark) {
        JSONObject child = obj("userid", String.valueOf(nextId++), "username", a.username,
                "nickname", "小号" + (a.children.size() + 1), "remark", remark);
        a.children.add(child);
        return child;
    }

    private static JSONObject child(Account a, String userid) {
        for (JSONObject c : a.children) if (c.optString("userid").equals(userid)) return c;
        return null;
    }

    private JSONObject login(Account a) {
        String token = newToken();
        tokens.put(token, a.username);
        return obj("access_token", token, "expires", 7200, "username", a.username, "userid", a.userid);
    }

    /** Checks the SMS code for phone+type; a used code is gone, so it fails the second time. */
    private boolean codeMatches(Map<String, String> p, String type, boolean use) {
        String key = p.get("phonenumber") + "|" + type, code = codes.get(key);
        boolean matches = code != null && code.equals(p.get("code"));
        if (matches && use) codes.remove(key);
        return matches;
    }

    private JSONObject newOrder(Map<String, String> p) {
        String sn = String.format("SL%08d", nextOrder++);
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("amount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        JSONObject order = obj("order_sn", sn, "orderid", p.getOrDefault("orderid", ""),
                "productname", p.getOrDefault("productname", ""), "amount", amount,
                "paytype", p.getOrDefault("paytype", ""), "paystatus", "0");
        orders.put(sn, order);
        lastOrderSn = sn;
        return order;
    }

    private String payUrl(JSONObject order) {
        return baseUrl() + "/pay/" + order.optString("order_sn");
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---------------------------------------------------------------- JSON and PNG helpers

    private static JSONObject ok(String message, Object data) {
        return obj("code", 0, "message", message, "data", data);
    }

    private static JSONObject fail(String message) {
        return obj("code", 1, "message", message, "data", obj());
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A solid-colour RGB PNG: signature, IHDR, one zlib IDAT, IEND. */
    private static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + 3 * width)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zlib)) {
            out.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", zlib.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(name);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
