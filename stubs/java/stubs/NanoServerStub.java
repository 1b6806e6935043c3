/*
 * A plain stand-in for the nanobox server, on loopback, JDK only. It answers from what it is sent:
 * the MD5 sign of app 2001, tokens the account stand-in vouches for, orders it opened for the users
 * it verified. Billing answers unpaid.
 */
package stubs;

import static stubs.AccountServerStub.form;
import static stubs.AccountServerStub.json;
import static stubs.AccountServerStub.m;
import static stubs.AccountServerStub.read;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NanoServerStub {
	public static final String APP_ID = "2001";
	public static final String SECRET = "nano-secret-2001";
	public static final String VERIFY_URL = "http://sdk-api.example:8002/Api/verify_session";
	private static final String FAIL = "{\"success\":false}";

	/** The user_id of each user whose token the account stand-in vouched for. */
	public final Set<String> users = ConcurrentHashMap.newKeySet();
	/** trade_no -> the fields of the order opened under it. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	/** The interface reports received, in order. */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	public volatile int latestVersionCode = 2;
	private final AtomicInteger tradeSeq = new AtomicInteger();
	private HttpServer server;

	public static NanoServerStub start(int port) throws IOException {
		NanoServerStub stub = new NanoServerStub();
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		stub.server.createContext("/api/", stub::handle);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String answer;
		try {
			answer = answer(path, form(read(exchange.getRequestBody())));
		} catch (Exception e) {
			answer = FAIL;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private String answer(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("/api/notify/")) {
			return "success";
		}
		if (path.equals("/api/pay_test")) {
			return json(m("success", true, "data", m("order_no", p.get("order_no"), "pay_money", p.get("pay_money"), "paid", false)));
		}
		if (!APP_ID.equals(p.get("app_id")) || !sign(p).equals(p.get("sign"))) {
			return FAIL;
		}
		switch (path) {
		case "/api/auth":
			return auth(p.get("access_token"));
		case "/api/trade":
			int money = Integer.parseInt(p.get("order_money"));
			if (!users.contains(p.get("user_id")) || money <= 0) {
				return FAIL;
			}
			String tradeNo = "T" + APP_ID + "-" + tradeSeq.incrementAndGet();
			orders.put(tradeNo, p);
			return json(m("success", true, "data", m("trade_no", tradeNo, "order_money", "" + money,
					"pay_param", m("trade_no", tradeNo, "notify_url", p.get("notify_url")))));
		case "/api/check_update":
			return json(m("success", true, "data", m("need_update", Integer.parseInt(p.get("version_code")) < latestVersionCode,
					"version_code", latestVersionCode)));
		case "/api/join_report":
			reports.add(p);
			return json(m("success", true));
		default:
			return null;
		}
	}

	/** Asks the account stand-in whether the token is a live session. */
	private String auth(String token) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(VERIFY_URL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.getOutputStream().write(("session_token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
		String body = read(conn.getInputStream());
		String userId = field(body, "user_id");
		if (!"0".equals(field(body, "code")) || userId == null) {
			return FAIL;
		}
		users.add(userId);
		return json(m("success", true, "data", m("user_id", userId, "username", field(body, "account"),
				"nickname", field(body, "nickname"), "raw_data", body)));
	}

	/** The sign as the framework makes it: sorted keys, empty values and "sign" left out. */
	static String sign(Map<String, String> p) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
				text.append('&').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		text.append("&app_client_secret=").append(SECRET);
		return AccountServerStub.md5(text.substring(1));
	}

	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]*))").matcher(json);
		return !m.find() ? null : m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
	}
}
