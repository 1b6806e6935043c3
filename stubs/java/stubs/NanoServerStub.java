/*
 * A plain stand-in for the nanobox server, on loopback, JDK only. It answers from what it is sent:
 * the MD5 sign of app 2001, tokens the account stand-in vouches for, orders it opened for the users
 * it verified. Billing answers unpaid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

	/** user_id -> username of each user whose token the account stand-in vouched for. */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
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
			return "{\"success\":true,\"data\":{\"order_no\":" + q(p.get("order_no")) + ",\"pay_money\":"
					+ q(p.get("pay_money")) + ",\"paid\":false}}";
		}
		if (!APP_ID.equals(p.get("app_id")) || !sign(p).equals(p.get("sign"))) {
			return FAIL;
		}
		switch (path) {
		case "/api/auth":
			return auth(p.get("access_token"));
		case "/api/trade":
			int money = Integer.parseInt(p.get("order_money"));
			if (!users.containsKey(p.get("user_id")) || money <= 0) {
				return FAIL;
			}
			String tradeNo = "T" + APP_ID + "-" + tradeSeq.incrementAndGet();
			orders.put(tradeNo, p);
			return "{\"success\":true,\"data\":{\"trade_no\":" + q(tradeNo) + ",\"order_money\":" + q("" + money)
					+ ",\"pay_param\":{\"trade_no\":" + q(tradeNo) + ",\"notify_url\":" + q(p.get("notify_url")) + "}}}";
		case "/api/check_update":
			return "{\"success\":true,\"data\":{\"need_update\":"
					+ (Integer.parseInt(p.get("version_code")) < latestVersionCode) + ",\"version_code\":"
					+ latestVersionCode + "}}";
		case "/api/join_report":
			reports.add(p);
			return "{\"success\":true}";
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
		users.put(userId, field(body, "account"));
		return "{\"success\":true,\"data\":{\"user_id\":" + q(userId) + ",\"username\":" + q(field(body, "account"))
				+ ",\"nickname\":" + q(field(body, "nickname")) + ",\"raw_data\":" + q(body) + "}}";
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

	private static String q(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return p;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
