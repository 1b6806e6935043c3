/*
 * Plain stand-in for the SDK's account server (a game's sign-in and billing server, not rebuilt
 * here). Answers POST /Api/<action> form calls from what it is sent: accounts it registered,
 * passwords and tokens it checks, sessions it opened, signs it verifies; GET /web/... pages say
 * what was asked. Billing stays unpaid: only tests set a balance or payOrders. JDK only.
 * Alone: java -cp <classes> stubs.AccountServerStub [port]   (127.0.0.1, default 8002)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class AccountServerStub {
    public String appId = "3001", appKey = "tv-key-3001";
    /** init answer (hostUrl null: own URL) */
    public String hostUrl, gameName = "Demo Game", protocolBase = "", sdkToken = "", authType = "",
            region = "", supportEmail = "", noticeTitle = "", noticeContent = "";
    public int realNameFlag, payFlag, serviceUnread;
    public boolean newUser, noticeShow;
    /** V-coin orders pay from the balance only when a test sets this; otherwise they stay unpaid */
    public boolean payOrders;
    /** account -> its fields (see create; real_name adds real_name_text, id_number) */
    public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    /** session_token -> account; account -> V-coin cents; account -> role data sent */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Long> balances = new HashMap<>();
    public final Map<String, List<Map<String, String>>> roles = new HashMap<>();
    /** order_no -> order fields, "paid" */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** notices: notice_id, title, info; gifts: gift_id, name, desc, code, unread; reports sent */
    public final List<Map<String, Object>> notices = new ArrayList<>(), gifts = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    private HttpServer server;
    private int seq;

    public static AccountServerStub start(int port) throws IOException {
        AccountServerStub stub = new AccountServerStub();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/Api/", stub::handle);
        stub.server.createContext("/web/", stub::page);
        stub.server.start();
        return stub;
    }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8002;
        start(port);
        System.out.println("account stand-in on 127.0.0.1:" + port);
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(read(ex.getRequestBody()));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Object env;
        try { env = m("code", 0, "msg", "ok", "data", answer(ex.getRequestURI().getPath().substring(5), p, base)); }
        catch (Fail f) { env = m("code", f.code, "msg", f.getMessage()); }
        byte[] body = json(env).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The pages the config and orders name: what was asked, and an order's state (unpaid unless a test paid it). */
    private synchronized void page(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery(), no = query == null ? null : query.replaceAll(".*order_no=([^&]*).*", "$1");
        Map<String, Object> o = no == null ? null : orders.get(no);
        String html = "<html><body><p>" + ex.getRequestURI().getPath() + "</p>"
                + (o == null ? "" : "<p>order " + no + ": " + (Boolean.TRUE.equals(o.get("paid")) ? "paid" : "unpaid") + "</p>")
                + "</body></html>";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String action, Map<String, String> p, String base) {
        if (!action.equals("verify_session")) checkSign(p);
        switch (action) {
        case "init":
            return m("app_id", appId, "sc_id", p.get("sc_id"), "mc_id", p.get("mc_id"),
                    "host_url", hostUrl != null ? hostUrl : base, "game_name", gameName,
                    "server_url", base + "web/", "protocol_base", protocolBase, "real_name_flag", realNameFlag,
                    "is_new_user", newUser, "settings", m("sdk_token", sdkToken, "auth_type", authType,
                            "region", region, "service_url", base + "web/service", "support_email", supportEmail,
                            "pay_flag", payFlag),
                    "notice", m("show", noticeShow, "title", noticeTitle, "content", noticeContent));
        case "register": {
            String acc = p.get("account"), pw = p.get("password");
            if (empty(acc) || empty(pw)) throw new Fail(1004, "account and password required");
            if (accounts.containsKey(acc)) throw new Fail(1005, "account already taken");
            return login(create(acc, pw), null);
        }
        case "quick_register": {
            String acc;
            do acc = "tv" + (100000 + new Random().nextInt(900000)); while (accounts.containsKey(acc));
            String pw = UUID.randomUUID().toString().substring(0, 8);
            return login(create(acc, pw), pw);
        }
        case "login": {
            Map<String, Object> u = accounts.get(p.get("account"));
            String pw = u == null ? null : (String) u.get("password");
            if (pw == null || !(Boolean.parseBoolean(p.get("password_is_md5")) ? md5(pw) : pw).equals(p.get("password")))
                throw new Fail(1006, "wrong account or password");
            return login(u, null);
        }
        case "token_login": {
            Map<String, Object> u = accounts.get(p.get("account"));
            if (u == null || !u.get("token").equals(p.get("token")) || !u.get("session_key").equals(p.get("session_key")))
                throw new Fail(1007, "token expired");
            return login(u, null);
        }
        case "verify_session": // nanobox stand-in: unsigned
            return account(user(p), p.get("session_token"), null);
        case "logout":
            user(p);
            sessions.remove(p.get("session_token"));
            return m();
        case "real_name": {
            Map<String, Object> u = user(p);
            String name = p.get("real_name"), id = p.get("id_number");
            if (empty(name) || empty(id)) throw new Fail(1008, "name and id number required");
            u.putAll(m("real_name_text", name, "id_number", id, "real_name", true, "adult", adult(id)));
            return account(u, p.get("session_token"), null);
        }
        case "submit_role":
            roles.computeIfAbsent((String) user(p).get("account"), k -> new ArrayList<>()).add(p);
            return m();
        case "balance":
            return m("balance_cents", balance(user(p)));
        case "order":
            return order(user(p), p, base);
        case "notices":
            return m("notices", notices);
        case "gifts":
            return m("gifts", gifts);
        case "service_unread":
            return m("unread", serviceUnread);
        case "service_read":
            serviceUnread = 0;
            return m("unread", 0);
        case "report":
            reports.add(p);
            return m();
        default:
            throw new Fail(1000, "unknown action " + action);
        }
    }

    private Map<String, Object> order(Map<String, Object> u, Map<String, String> p, String base) {
        long price = Long.parseLong(p.get("price"));
        String acc = (String) u.get("account"), no = "TV" + System.currentTimeMillis() + (++seq);
        boolean vcoin = "TYPE_BLACK_BEAN".equals(p.get("pay_type"));
        if (vcoin && balance(u) < price) throw new Fail(1009, "V-coin balance too low");
        boolean paid = vcoin && payOrders;
        if (paid) balances.put(acc, balance(u) - price);
        Map<String, Object> o = new LinkedHashMap<>(p);
        o.remove("sign");
        o.putAll(m("account", acc, "order_no", no, "paid", paid));
        orders.put(no, o);
        return m("order_no", no, "pay_url", vcoin ? null : base + "web/pay?order_no=" + no, "paid", paid,
                "balance_cents", balance(u));
    }

    private void checkSign(Map<String, String> p) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (!appId.equals(p.get("app_id")) || !md5(s + "key=" + appKey).equals(p.get("sign"))) throw new Fail(1001, "bad sign");
    }

    private Map<String, Object> user(Map<String, String> p) {
        Map<String, Object> u = accounts.get(sessions.get(p.get("session_token")));
        if (u == null) throw new Fail(1002, "unknown session");
        return u;
    }

    private Map<String, Object> create(String acc, String pw) {
        Map<String, Object> u = m("user_id", String.valueOf(100000 + ++seq), "account", acc, "password", pw,
                "nickname", acc, "token", UUID.randomUUID().toString(), "session_key", UUID.randomUUID().toString(),
                "real_name", false, "adult", false, "black_bean_disabled", false);
        accounts.put(acc, u);
        return u;
    }

    private Map<String, Object> login(Map<String, Object> u, String pw) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, (String) u.get("account"));
        return account(u, session, pw);
    }

    private Map<String, Object> account(Map<String, Object> u, String session, String pw) {
        return m("user_id", u.get("user_id"), "account", u.get("account"), "username", u.get("account"),
                "nickname", u.get("nickname"), "token", u.get("token"), "session_key", u.get("session_key"),
                "session_token", session, "balance_cents", balance(u), "black_bean_disabled", u.get("black_bean_disabled"),
                "adult", u.get("adult"), "real_name", u.get("real_name"), "password", pw);
    }

    private long balance(Map<String, Object> u) { return balances.getOrDefault((String) u.get("account"), 0L); }

    /** 18-digit id number: birth date yyyyMMdd at 6..14; adult from 18 */
    static boolean adult(String id) {
        try { return !LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now()); }
        catch (RuntimeException e) { return false; }
    }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    /** The fields of a form body; a pair without "=" is left out */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return p;
    }

    /** All of a stream's text; closes it */
    static String read(InputStream in) {
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) { return s.hasNext() ? s.next() : ""; }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** JSON text of maps (null values left out), lists, numbers, booleans and strings */
    static String json(Object o) {
        StringBuilder s = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                if (e.getValue() != null) s.append(s.length() > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return "{" + s + "}";
        }
        if (o instanceof Collection) {
            for (Object x : (Collection<?>) o) s.append(s.length() > 0 ? "," : "").append(json(x));
            return "[" + s + "]";
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        for (char c : String.valueOf(o).toCharArray())
            s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return "\"" + s + "\"";
    }

    static String md5(String text) {
        try { return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

}
