// Stand-in for the game platform's HTTP server: the address list (getUrl), accounts, SMS codes,
// captcha images, the notice, orders and the small web pages the SDK opens. It listens on
// 127.0.0.1, keeps everything it is told in memory and answers from that state.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class PlatformServer {

    /** The fixed address the SDK asks for the other addresses. */
    private static final String GET_URL_PATH = "/api.php/Index/getUrl";

    /** Every address handed out by getUrl; each one points back at this server. */
    private static final String[] URL_KEYS = {
        "loginAction", "registerAction", "getPhoneCode", "phoneRegister", "onekeyRegister",
        "findPhonePwd", "bindPhone", "getPwdCode", "createOrderUrl", "payPageUrl", "thirdLogin",
        "get_notice", "verify_c", "check_verify", "check_andriod", "uPageUrl", "moreUrl",
        "customer_service"
    };

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final String HEX_CHARS = "0123456789abcdef";
    private static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

    private static class Account {
        final String name;
        String password;
        String phone;

        Account(String name, String password, String phone) {
            this.name = name;
            this.password = password;
            this.phone = phone;
        }
    }

    private static class Order {
        String id;
        String title;
        String money;
        String cpOrderId;
        String account;
        String token;
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();   // by account name
    private final Map<String, String> smsCodes = new HashMap<>();    // phone -> last code
    private final Map<String, String> captchas = new HashMap<>();    // captcha id -> code
    private final Map<String, String> tokens = new HashMap<>();      // account -> last token
    private final Map<String, Order> orders = new HashMap<>();       // orderid -> order
    private String noticeContent;
    private String noticeTime;
    private int orderCounter;

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "platform-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static PlatformServer start() {
        try {
            PlatformServer server = new PlatformServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sends plain-HTTP traffic of this JVM (the SDK's fixed address included) through here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String captchaCode(String id) {
        return captchas.get(id);
    }

    public synchronized void setNotice(String content, String createTime) {
        noticeContent = content;
        noticeTime = content == null ? null : createTime;
    }

    public synchronized void addAccount(String account, String password, String phone) {
        String bound = phone == null || phone.isEmpty() ? "0" : phone;
        accounts.put(account, new Account(account, password, bound));
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            reply = route(path == null ? "" : path, params);
        } catch (RuntimeException e) {
            reply = text(500, "server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store, no-cache");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private synchronized Reply route(String path, Map<String, String> p) {
        if (path.equals(GET_URL_PATH)) {
            return getUrl();
        }
        switch (path) {
            case "/registerAction":
                return register(p.get("account"), p.get("password"));
            case "/onekeyRegister":
                return oneKeyRegister();
            case "/getPhoneCode":
                return phoneCode(p.get("phone"));
            case "/phoneRegister":
                return phoneRegister(p.get("phone"), p.get("code"), p.get("password"));
            case "/loginAction":
                return login(p.get("account"), p.get("password"));
            case "/bindPhone":
                return bindPhone(p.get("account"), p.get("phone"), p.get("code"),
                        p.get("password"), p.get("token"));
            case "/findPhonePwd":
                return findPassword(p.get("phone"), p.get("code"), p.get("password"));
            case "/verify_c":
                return captchaImage(p.get("id"));
            case "/check_andriod":
                return checkCaptcha(p.get("id"), p.get("verify"));
            case "/get_notice":
                return notice();
            case "/createOrderUrl":
                return createOrder(p);
            case "/payPageUrl":
                return payPage(p.get("orderid"), p.get("token"));
            case "/uPageUrl":
                return userPage(p.get("token"));
            case "/moreUrl":
                return html(200, "更多游戏", "设备: " + p.get("mac"));
            case "/customer_service":
                return text(200, base() + "/service_page");
            case "/service_page":
                return html(200, "客服中心", "应用: " + p.get("appid"), "账号: " + p.get("account"));
            default:
                return text(404, "not found: " + path);
        }
    }

    // ---- endpoints ----

    private Reply getUrl() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorcode", "1");
        for (String key : URL_KEYS) {
            answer.addProperty(key, base() + "/" + key);
        }
        return json(answer);
    }

    private Reply register(String name, String password) {
        if (name.length() < 6 || password.length() < 6) {
            return fail("账号和密码不能少于6位");
        }
        if (accounts.containsKey(name)) {
            return fail("该账号已存在");
        }
        accounts.put(name, new Account(name, password, "0"));
        JsonObject answer = ok("注册成功");
        answer.addProperty("account", name);
        return json(answer);
    }

    private Reply oneKeyRegister() {
        String name;
        do {
            name = "guest" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        String password = randomString(PASSWORD_CHARS, 8);
        accounts.put(name, new Account(name, password, "0"));
        JsonObject answer = ok("注册成功");
        answer.addProperty("account", name);
        answer.addProperty("password", password);
        return json(answer);
    }

    private Reply phoneCode(String phone) {
        if (!phone.matches("\\d{11}")) {
            return fail("手机号码格式错误");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return json(ok("验证码已发送"));
    }

    private Reply phoneRegister(String phone, String code, String password) {
        if (!codeFits(phone, code)) {
            return fail("验证码错误");
        }
        if (password.length() < 6) {
            return fail("密码不能少于6位");
        }
        if (accounts.containsKey(phone) || byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        accounts.put(phone, new Account(phone, password, phone));
        JsonObject answer = ok("注册成功");
        answer.addProperty("account", phone);
        return json(answer);
    }

    private Reply login(String name, String password) {
        Account account = accounts.get(name);
        if (account == null) {
            account = byPhone(name);
        }
        if (account == null) {
            return fail("账号不存在");
        }
        if (!account.password.equals(password)) {
            return fail("密码错误");
        }
        String token = randomString(HEX_CHARS, 32);
        tokens.put(account.name, token);
        JsonObject answer = ok("登录成功");
        answer.addProperty("token", token);
        answer.addProperty("token_expire",
                String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
        answer.addProperty("account", account.name);
        answer.addProperty("phone", account.phone);
        return json(answer);
    }

    private Reply bindPhone(String name, String phone, String code, String password, String token) {
        Account account = accounts.get(name);
        if (account == null) {
            return fail("账号不存在");
        }
        // a new account that never logged in has no token yet: its password alone proves it
        if (tokens.containsKey(name) && !token.equals(tokens.get(name))) {
            return fail("登录已失效，请重新登录");
        }
        if (!account.password.equals(password)) {
            return fail("密码错误");
        }
        if (!codeFits(phone, code)) {
            return fail("验证码错误");
        }
        Account holder = byPhone(phone);
        if (holder != null && holder != account) {
            return fail("该手机号已绑定其他账号");
        }
        account.phone = phone;
        return json(ok("绑定成功"));
    }

    private Reply findPassword(String phone, String code, String password) {
        Account account = byPhone(phone);
        if (account == null) {
            return fail("该手机号未绑定账号");
        }
        if (!codeFits(phone, code)) {
            return fail("验证码错误");
        }
        if (password.length() < 6) {
            return fail("密码不能少于6位");
        }
        account.password = password;
        return json(ok("密码已重置"));
    }

    private Reply captchaImage(String id) {
        String code = randomString(CAPTCHA_CHARS, 4);
        captchas.put(id, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(240, 240, 230));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 28 + random.nextInt(6));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", png.toByteArray());
    }

    private Reply checkCaptcha(String id, String verify) {
        String code = captchas.get(id);
        if (code == null || !code.equalsIgnoreCase(verify.trim())) {
            return fail("验证码错误");
        }
        return json(ok("验证通过"));
    }

    private Reply notice() {
        if (noticeContent == null) {
            return fail("暂无公告");
        }
        JsonObject answer = ok("");
        answer.addProperty("content", noticeContent);
        answer.addProperty("create_time", noticeTime);
        return json(answer);
    }

    private Reply createOrder(Map<String, String> p) {
        String name = p.get("account");
        String token = p.get("token");
        if (name.isEmpty() || !token.equals(tokens.get(name))) {
            return fail("登录已失效，请重新登录");
        }
        double money;
        try {
            money = Double.parseDouble(p.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!(money > 0)) {
            return fail("金额错误");
        }
        Order order = new Order();
        order.id = String.format("YL%d%04d", System.currentTimeMillis(), ++orderCounter);
        order.title = p.get("title");
        order.money = p.get("money");
        order.cpOrderId = p.get("cporderid");
        order.account = name;
        order.token = token;
        orders.put(order.id, order);
        JsonObject answer = ok("下单成功");
        answer.addProperty("orderid", order.id);
        return json(answer);
    }

    private Reply payPage(String orderId, String token) {
        Order order = orders.get(orderId);
        if (order == null) {
            return html(404, "支付", "订单不存在: " + orderId);
        }
        if (!order.token.equals(token)) {
            return html(403, "支付", "登录已失效，请重新登录");
        }
        return html(200, "支付",
                "商品: " + order.title,
                "金额: " + order.money,
                "订单号: " + order.id,
                "游戏订单号: " + order.cpOrderId,
                "账号: " + order.account);
    }

    private Reply userPage(String token) {
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(token)) {
                Account account = accounts.get(entry.getKey());
                return html(200, "用户中心", "账号: " + account.name, "手机: " + account.phone);
            }
        }
        return html(403, "用户中心", "请先登录");
    }

    // ---- helpers ----

    private boolean codeFits(String phone, String code) {
        String made = smsCodes.get(phone);
        return made != null && made.equals(code.trim());
    }

    private Account byPhone(String phone) {
        if (phone.isEmpty() || phone.equals("0")) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private String randomString(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Query parameters decoded as UTF-8; a missing parameter reads as "". */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                return value == null ? "" : value;
            }
        };
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonObject ok(String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorcode", "1");
        answer.addProperty("errordesc", desc);
        return answer;
    }

    private static Reply fail(String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorcode", "0");
        answer.addProperty("errordesc", desc);
        return json(answer);
    }

    private static Reply json(JsonObject answer) {
        return new Reply(200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int status, String title, String... lines) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>")
                .append(escape(title)).append("</h1>");
        for (String line : lines) {
            sb.append("<p>").append(escape(line)).append("</p>");
        }
        sb.append("</body></html>");
        return new Reply(status, "text/html; charset=utf-8",
                sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
