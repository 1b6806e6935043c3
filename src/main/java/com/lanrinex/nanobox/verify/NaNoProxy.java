/*
 * Builds signed HTTP POST requests to the NaNo server for login verification, update checks and
 * order creation, and turns the JSON replies into result objects. Each public request method reads
 * app identity and the client secret from the NaNoSDK singleton, fills a string parameter map,
 * adds sign_type and finally a sign computed by signParams over the non-empty parameters. Replies
 * are parsed by parseAuthResult or parseTradeResult, which expect a top-level success flag and a
 * data object.
 */
package com.lanrinex.nanobox.verify;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.base.Constants;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;
import com.lanrinex.nanobox.utils.me.AppUtil;
import com.lanrinex.nanobox.utils.me.ManifestUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NaNoProxy {
	private static final String TAG = "NaNoProxy----";

	/**
	 * Auth login
	 * @param verifyToken
	 * @return the login result, an empty one on failure
	 */
	public static LoginResult auth(VerifyToken verifyToken) {
		LoginResult result = null;
		try{
			String app_id        	   = NaNoSDK.getInstance().getAppId();
			String app_client_secret   = NaNoSDK.getInstance().getAppClientSecret();
			String platform_mark       = NaNoSDK.getInstance().getPlatformMark();
			String platform_sdk_version = NaNoSDK.getInstance().getChannelSDKVersionCode();
			String sdk                 = NaNoSDK.getInstance().getSdkMark();
			/*** pkg_mark 分包标识 ***/
			String pkg_mark            = NaNoSDK.getInstance().getPkgMark();
			String access_token        = verifyToken.getAccessToken();
			String user_id             = verifyToken.getUserId();
			String ext_data            = verifyToken.getExtraData();

			// Every parameter put here is posted; signParams signs only the non-empty ones, so
			// keys and values must match what the server signs.
			Map<String, String> httpParamsMap = new HashMap<String, String>();
			httpParamsMap.put("version",      Constants.NANOBOX_VERSION);
			httpParamsMap.put("app_id", 	  app_id);
			httpParamsMap.put("access_token", access_token);
			
			/*** user_id 可为空 ***/
			user_id = user_id == null ? "" : user_id;
			// After the null checks, an absent user id or ext data is posted as an empty value,
			// which signParams leaves out of the signed text.
			httpParamsMap.put("user_id",      user_id);
			
			/*** ext_data 可为空 ***/
			ext_data = ext_data == null ? "" : ext_data;
			httpParamsMap.put("ext_data",     ext_data);
			
			httpParamsMap.put("platform_mark", platform_mark);
			httpParamsMap.put("sdk", sdk);
			httpParamsMap.put("pkg_mark", pkg_mark);
			httpParamsMap.put("platform_sdk_version", platform_sdk_version);
			
			/*** is_test --必填 ***/
			if(verifyToken.isTest()){
				// is_test is sent as "1" or "0" on both branches, so it is part of every
				// signature.
				httpParamsMap.put("is_test", "1");
			}else{
				httpParamsMap.put("is_test", "0");
			}
			httpParamsMap.put("sign_type", "MD5");
			
			// sign is added after every other parameter because signParams reads the map as it
			// stands; anything put after this line would be posted unsigned.
			httpParamsMap.put("sign", signParams(httpParamsMap, app_client_secret));
			String response = NaNoHttpUtils.httpPost(NaNoSDK.getInstance().getAuthURL(), httpParamsMap);
			// access_token is passed through so the LoginResult keeps the token that was verified.
			result = parseAuthResult(response,access_token);
		}catch (Exception e) {
			NaNoLog.e("NaNoServer auth exception.", e);
			e.printStackTrace();
			// Any exception, including a failed request, yields an empty LoginResult instead of
			// null.
			result = new LoginResult();
		}
 
		return result;
	}

	public static String checkUpdate(Activity context) {
		String response = "";

		// The request is made only when meta-data nano_update_flag is true and
		// nano_check_update_url is non-empty; otherwise an empty string is returned with no
		// network call, and in either case the reply is returned unparsed.
		boolean updateFlag = ManifestUtil.getBoolean(context, "nano_update_flag", false);
		String serverUrl   = ManifestUtil.getString(context, "nano_check_update_url", "");

		if( updateFlag && !TextUtils.isEmpty( serverUrl )) {
			String app_id = NaNoSDK.getInstance().getAppId();
			String app_client_secret   = NaNoSDK.getInstance().getAppClientSecret();
			String platform_sdk_version = NaNoSDK.getInstance().getChannelSDKVersionCode();
			String platform_mark = NaNoSDK.getInstance().getPlatformMark();
			String sdk = NaNoSDK.getInstance().getSdkMark();
			String pkg_mark = NaNoSDK.getInstance().getPkgMark();
			// When the platform mark is "develop", fixed values replace the configured platform
			// mark, SDK version, app id and secret before signing.
			if ("develop".equals(platform_mark)) {
				platform_mark = "malxzg";
				platform_sdk_version = "2";
				app_id = "YOUR_APP_ID";
				app_client_secret = "YOUR_APP_CLIENT_SECRET";
			}
			int version_code = AppUtil.getVersionCode( context );

			Map<String,String> appParamMap = new HashMap<String, String>();
			appParamMap.put("version", Constants.NANOBOX_VERSION);
			appParamMap.put("platform_sdk_version", platform_sdk_version);
			appParamMap.put("app_id", app_id);
			appParamMap.put("platform_mark", platform_mark);
			appParamMap.put("sdk", sdk);
			appParamMap.put("pkg_mark", pkg_mark);
			// chlid_platform_mark and ext_data are posted empty, so they never enter the
			// signature.
			appParamMap.put("chlid_platform_mark", "");
			// The installed app's version code is sent as text, e.g. 12 becomes "12".
			appParamMap.put("version_code", version_code + "" );
			appParamMap.put("ext_data", "");
			appParamMap.put("sign_type", "MD5");
			appParamMap.put("sign", signParams( appParamMap, app_client_secret ));

			response = NaNoHttpUtils.httpPost( serverUrl, appParamMap );
		}
		return response;
	}

	private static TreeMap<String, String> getSortMap(Map<String, String> paramMap) {

		// String.compareTo orders keys by UTF-16 code unit, so "app_id" sorts before "sdk" and any
		// uppercase letter before any lowercase one.
		TreeMap<String, String> sortMap = new TreeMap<String, String>(
				new Comparator<String>() {

					@Override
					public int compare(String left, String right) {
						return left.compareTo(right);
					}
				});

		sortMap.putAll(paramMap);

		return sortMap;
	}
	
	/**
	 * Requests a server trade number for an order; the result is null when the request throws or
	 * the reply does not report success.
	 */
	public static TradeResult getTradeNo(PayParams payParams) {
		TradeResult result = null;
		try{
			String app_id              = NaNoSDK.getInstance().getAppId();
			String app_client_secret   = NaNoSDK.getInstance().getAppClientSecret();
			String platform_mark       = NaNoSDK.getInstance().getPlatformMark();
			String platform_sdk_version = NaNoSDK.getInstance().getChannelSDKVersionCode();
			String user_id             = NaNoSDK.getInstance().getUserId();
			String sdk                 = NaNoSDK.getInstance().getSdkMark();
			String pkg_mark              = NaNoSDK.getInstance().getPkgMark();
			
			final Map<String,String> params = new HashMap<String,String>();
			params.put("version",      Constants.NANOBOX_VERSION);
			params.put("app_id", 	  app_id);
			params.put("product_id",  payParams.getProductId());
			params.put("order_no", payParams.getOrderNo());
			params.put("order_name", payParams.getOrderName());
			// The product of price and buy number is turned into text by Java's default formatting
			// for its numeric type.
			params.put("order_money", "" + payParams.getPrice() * payParams.getBuyNum());
			params.put("platform_mark",  platform_mark);
			params.put("platform_sdk_version", platform_sdk_version);
			/***	pay_platform --可为空 ***/
			params.put("pay_platform", "");
			params.put("sdk", sdk);
			params.put("pkg_mark", pkg_mark);
			params.put("user_id",     user_id);
			/*** role_name 可为空	***/
			params.put("role_name",   payParams.getRoleName());

			params.put("notify_url",  payParams.getNotifyURL());

			params.put("ext_data",    payParams.getExtData());
			
			// nnb_data carries the nnb data of the SDK's current login result; in parseAuthResult
			// that value is taken from the reply's raw_data.
			params.put("nnb_data",    NaNoSDK.getInstance().getLoginResult().getnnbData());

			/*** is_test --必填 ***/
			if(payParams.isTest()){
				params.put("is_test", "1");
			}else{
				params.put("is_test", "0");
			}
			params.put("sign_type", "MD5");

			params.put("sign", signParams(params,  app_client_secret));
			
			String response = NaNoHttpUtils.httpPost(NaNoSDK.getInstance().getTradeNoURL(), params);
			
			result = parseTradeResult(response);
		}catch (Exception e) {
			NaNoLog.e("NaNoServer trade exception.", e);
			e.printStackTrace();
			result = null;
		}
 
		return result;
	}

	/**
	 * Returns a filled LoginResult only when the reply parses, success is true and data holds all
	 * four string fields; an empty reply, success false or absent, or a JSONException gives an
	 * empty LoginResult, never null.
	 */
	private static LoginResult parseAuthResult(String response,String accessToken) {
		LoginResult result = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// optBoolean treats a missing or non-boolean success key as false.
				boolean success = json.optBoolean("success");
				if(!success){
					NaNoLog.d(TAG + "auth failed. the success is " + success);
					result = new LoginResult();
				}else{
					JSONObject data = json.getJSONObject("data");
					String user_id = data.getString("user_id");
					String username = data.getString("username");
					String nickname = data.getString("nickname");
					String nnbData = data.getString("raw_data");
					result = new LoginResult(accessToken, user_id, username, nickname, nnbData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = new LoginResult();
			}
		}else{
			result = new LoginResult();
		}
		return result;
	}

	/**
	 * Unlike parseAuthResult, returns null on every failure: empty reply, success not true, a
	 * missing field or bad JSON.
	 */
	private static TradeResult parseTradeResult(String response) {
		TradeResult result = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				boolean success = json.optBoolean("success");
				if(success){
					JSONObject data = json.getJSONObject("data");
					String trade_no = data.getString("trade_no");
					String order_money = data.getString("order_money");
					// order_money must be an integer string: "600" parses, but "6.00" throws
					// NumberFormatException, which is not a JSONException, so it reaches
					// getTradeNo's catch and gives null there.
					int order_money_num = Integer.parseInt(order_money);
					
					JSONObject pay_param = data.getJSONObject("pay_param");
					// pay_param is kept as JSON text for the caller to read.
					result = new TradeResult(trade_no, order_money_num, pay_param.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 请求参数的签名方式
	 * @param paramMap the request parameters
	 * @param appClientSecret the secret appended before hashing
	 * @return the MD5 sign
	 */
	public static String signParams(Map<String,String> paramMap,String appClientSecret){

		// Keys are sorted so the signed text does not depend on HashMap order, and pairs with null
		// or empty values are skipped; e.g. {b=2, a=1, c=""} with secret s gives
		// "a=1&b=2&app_client_secret=s", which is then MD5-hashed.
		TreeMap<String, String> sortedMap = NaNoProxy.getSortMap(paramMap);

		Iterator<String> keyIterator = sortedMap.keySet().iterator();
		StringBuilder paramsBuilder = new StringBuilder();
		String key = "";

		while (keyIterator.hasNext()) {

			key = keyIterator.next();
			String value = sortedMap.get(key);

			if (!TextUtils.isEmpty(value)) {
				paramsBuilder.append("&" + key + "=" + value);
			}
		}

		// Each pair was added with a leading "&", so substring(1) removes the one before the first
		// pair.
		String signText = paramsBuilder.toString().substring(1,
				paramsBuilder.length());
		// logged before the secret is appended
		NaNoLog.i( TAG + "the str before sign is:"+ signText);
		// The secret is appended after the sorted pairs, outside the sort, and is not written to
		// the log above.
		signText = signText + "&app_client_secret=" + appClientSecret;
		return EncryptUtils.md5(signText);
	}

}
