package com.lanrinex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.impl.SimpleDefaultPay;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.TradeResult;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.session.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServerStub;
import stubs.NanoServerStub;

/**
 * Runs the example game against both stand-ins (init, a login verified by nanobox, an order's
 * trade number, the update check, a simulated pay) and prints what the SDK answers:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		NanoServerStub nano = NanoServerStub.start(8001);
		AccountServerStub account = AccountServerStub.start(8002);
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
			for (int i = 0; i < 100 && ExampleGameActivity.RESULTS.isEmpty(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			login();
			PayParams order = new PayParams();
			order.setProductId("gem60");
			order.setOrderNo("G" + System.currentTimeMillis());
			order.setOrderName("60 gems");
			order.setPrice(600);
			order.setBuyNum(1);
			TradeResult trade = NaNoProxy.getTradeNo(order);
			System.out.println("trade: " + (trade == null ? null : trade.getTradeNo() + ", " + trade.getOrderMoney()));
			System.out.println("check update: " + NaNoProxy.checkUpdate(game.get()));
			new SimpleDefaultPay().pay(order);
			for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("模拟支付"); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("simulated pay: " + ShadowToast.getTextOfLatestToast());
			for (String result : ExampleGameActivity.RESULTS) {
				System.out.println("SDK answered: " + result);
			}
			game.pause().stop().destroy();
		} finally {
			nano.stop();
			account.stop();
		}
	}

	/**
	 * Logs a new account in without the login screen: registers it at the account stand-in and
	 * takes the SDK's own success path, which publishes the login (event 4) that nanobox verifies.
	 */
	private static void login() throws Exception {
		ApiService.getInstance().register("demo" + System.currentTimeMillis(), "pw123456", new WeiboCallback.Listener() {
			@Override
			public void onSuccess(String data) {
				try {
					AccountManager.onLoginSuccess(Account.fromJson(new JSONObject(data)));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void onError(ApiError error) {
				System.out.println("register failed: " + error.getMessage());
			}
		});
		for (int i = 0; i < 100 && NaNoSDK.getInstance().getUserId() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
