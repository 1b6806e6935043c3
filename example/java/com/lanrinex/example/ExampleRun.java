package com.lanrinex.example;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.impl.SimpleDefaultPay;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.TradeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testing.Harness;

/**
 * Runs the example game against both stand-ins (init, a login verified by nanobox, an order's
 * trade number, the update check, a simulated pay) and prints what the SDK answers:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		Harness.setUp();
		ActivityController<ExampleGameActivity> game = Harness.startGame(null);
		Harness.login("demo" + System.currentTimeMillis());
		Harness.waitFor(() -> NaNoSDK.getInstance().getUserId() != null);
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
		Harness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("模拟支付"));
		System.out.println("simulated pay: " + ShadowToast.getTextOfLatestToast());
		for (String result : ExampleGameActivity.RESULTS) {
			System.out.println("SDK answered: " + result);
		}
		game.pause().stop().destroy();
	}
}
