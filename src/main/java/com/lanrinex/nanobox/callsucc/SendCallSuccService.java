/*
 * Reports a successful interface call: sendCallSucc builds a map of version, app id, interface
 * name, type and os, signs it with the client secret from the manifest, and starts this
 * IntentService with the map as an extra. onHandleIntent then posts the map to SEND_URL on the
 * service's worker thread.
 */
package com.lanrinex.nanobox.callsucc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.base.Constants;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;
import com.lanrinex.nanobox.utils.me.ManifestUtil;
import com.lanrinex.nanobox.verify.NaNoProxy;

import java.util.HashMap;

public class SendCallSuccService extends IntentService {

	private static final String SEND_PARAMS = "send_params";
	private static final String SEND_URL = "http://pay.example:8001/api/join_report";

	public SendCallSuccService() {
		super("SendCallSuccService");
	}

	/**
	 * 发送接口成功数据
	 */
	public static void sendCallSucc(Context context, String interfaceName,
			String type) {
		String appID = ManifestUtil.getString(context, SDKParams.APP_ID, "");
		String appSecret = ManifestUtil.getString(context,
				SDKParams.APP_CLIENT_SECRET, "");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", Constants.NANOBOX_VERSION);
		map.put("app_id", appID);
		map.put("interface_name", interfaceName);
		map.put("type", type);
		map.put("os", "android");
		map.put("sign_type", "MD5");

		// The signature is computed before "sign" is added, so the sign entry is not part of what
		// it covers.
		map.put("sign", NaNoProxy.signParams(map, appSecret));

		// The service starts only when NaNoSDK's platform mark equals "develop"; for any other
		// mark, including null, nothing is sent.
		if ("develop".equals(NaNoSDK.getInstance().getPlatformMark())) {
			Intent intent = new Intent(context, SendCallSuccService.class);
			intent.putExtra(SEND_PARAMS, map);
			context.startService(intent);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		HashMap<String, String> map = (HashMap<String, String>) intent
				.getSerializableExtra(SEND_PARAMS);
		NaNoHttpUtils.httpPost(SEND_URL, map);
	}
}
