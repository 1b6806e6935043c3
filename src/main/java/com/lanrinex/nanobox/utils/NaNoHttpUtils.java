/*
 * Blocking HTTP POST helper: builds a form body, sends it with 10-second connect and read
 * timeouts, and reads the whole reply as UTF-8 text on the calling thread.
 */
package com.lanrinex.nanobox.utils;

import com.lanrinex.nanobox.log.NaNoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NaNoHttpUtils {
	private static final int TIMEOUT_MS = 10000;

	/**
	 * Posts the params form-encoded (UTF-8, a null value as empty) and returns the answer's body,
	 * or "" when the post fails.
	 */
	public static String httpPost(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				// The ampersand goes before every pair but the first; e.g. {a=1, b="x y"} gives
				// a=1&b=x+y, in the map's iteration order.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for a status of 400 or above, so an error reply ends in the
			// catch and yields an empty string rather than its body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			NaNoLog.e("httpPost failed: " + url, e);
			return "";
		}
	}
}
