/*
 * Drives the game's NaNoSDK under Robolectric and checks the nanobox server calls it makes. The
 * calls covered are login verification, signing, trade numbers, the update check, simulated pay
 * and result reports. Most tests start the game, log in through Harness and wait until
 * ExampleGameActivity.RESULTS holds a "login " line, so the SDK already has a verified user.
 * Outcomes are read from the SDK singleton, from the nano server's recorded orders and reports,
 * and from toasts and dialogs. Much of this is polled with waitFor because the SDK finishes its
 * work asynchronously.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.callsucc.SendCallSuccService;
import com.lanrinex.nanobox.impl.SimpleDefaultPay;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.TradeResult;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.model.Account;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import testing.Harness;

/** The nanobox server calls that the game's NaNoSDK makes: login verification, trade numbers, update check, simulated pay and reports. */
@RunWith(RobolectricTestRunner.class)
public class NanoServerTest {
    @Before
    public void setUp() throws Exception {
        // Tests share the SDK singleton and ExampleGameActivity.RESULTS, so the harness setup runs
        // before each test; one test calls it again mid-way.
        Harness.setUp();
    }

    /** Registers an account at the account stand-in and logs it in the SDK's own way (event 4). */
    private static Account login() throws Exception {
        // The nanoTime suffix gives each call a fresh account name, so repeated logins against the
        // same running server never hit an existing account.
        Account acc = Harness.login("p" + System.nanoTime());
        // Returning only after the game has recorded its login callback means getUserId and
        // getLoginResult are already filled in for the caller.
        waitFor(() -> resultSeen("login "));
        return acc;
    }

    private static PayParams order(int price, int num) {
        PayParams p = new PayParams();
        p.setProductId("gem60");
        // The order number is made unique per call, so the nano server's orders map keeps one
        // entry per order.
        p.setOrderNo("G" + System.nanoTime());
        p.setOrderName("60 gems");
        p.setPrice(price);
        // The server's order money is price times buy number, for example 600 × 2 = 1200 in
        // tradeNoAfterLoginAndARefusedOrder.
        p.setBuyNum(num);
        p.setNotifyURL("http://pay.example:8001/api/notify/game");
        p.setExtData("x1");
        return p;
    }

    @Test
    public void loginIsVerifiedAndLogoutClearsIt() throws Exception {
        startGame(null);
        Account acc = login();
        String id = acc.getUserId();
        // The expected text follows LoginResult's toString field order. nnbData is taken from the
        // SDK itself because it is the server's raw JSON.
        assertTrue(ExampleGameActivity.RESULTS.contains("login LoginResult{token=" + acc.getSessionToken() + ", userId="
                + id + ", username=" + acc.getAccount() + ", nickname=" + acc.getDisplayName() + ", nnbData="
                + NaNoSDK.getInstance().getLoginResult().getnnbData() + "}"));
        assertEquals(id, NaNoSDK.getInstance().getUserId());
        // nnbData is a JSON object whose data.user_id must be the same id the SDK reports.
        assertEquals(id, new JSONObject(NaNoSDK.getInstance().getLoginResult().getnnbData()).getJSONObject("data").getString("user_id"));
        NaNoSDK.getInstance().logout();
        waitFor(() -> resultSeen("logout"));
        assertNull(NaNoSDK.getInstance().getUserId());
    }

    @Test
    public void anUnknownSidGivesTheGameTheEmptyLogin() throws Exception {
        startGame(null);
        // Publishing event 4 directly with a session the account server does not know still
        // reaches the game's login callback, but with null token and user id.
        EventPublisher.instance().publish(4, "no-such-session", "0");
        waitFor(() -> resultSeen("login "));
        assertTrue(resultSeen("login LoginResult{token=null, userId=null,"));
        assertNull(NaNoSDK.getInstance().getUserId());
    }

    @Test
    public void signSortsKeysSkipsEmptyValuesAndAddsTheSecret() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("b", "2");
        p.put("c", "");
        p.put("a", "1");
        p.put("d", null);
        // Keys are sorted (a, b), the empty value c and the null value d are dropped, and the
        // secret is appended as app_client_secret before MD5.
        assertEquals(EncryptUtils.md5("a=1&b=2&app_client_secret=s"), NaNoProxy.signParams(p, "s"));
    }

    @Test
    public void tradeNoAfterLoginAndARefusedOrder() throws Exception {
        startGame(null);
        Account acc = login();
        TradeResult t = NaNoProxy.getTradeNo(order(600, 2));
        assertEquals(1200, t.getOrderMoney());
        // The server stores each order under its trade number together with the logged-in user's
        // id.
        assertEquals(acc.getUserId(), nano.orders.get(t.getTradeNo()).get("user_id"));
        assertEquals(t.getTradeNo(), new JSONObject(t.getPayParam()).getString("trade_no"));
        // A buy number of 0 is refused by the server and getTradeNo returns null instead of a
        // result.
        assertNull(NaNoProxy.getTradeNo(order(600, 0)));
    }

    @Test
    public void checkUpdateAsksOnlyWhenTheFlagIsOn() throws Exception {
        startGame(null);
        ExampleGameActivity game = (ExampleGameActivity) NaNoSDK.getInstance().getActivity();
        nano.latestVersionCode = 7;
        // While the update flag is on, checkUpdate returns the server's JSON text, whose data
        // object carries version_code and need_update.
        JSONObject data = new JSONObject(NaNoProxy.checkUpdate(game)).getJSONObject("data");
        assertEquals(7, data.getInt("version_code"));
        assertTrue(data.getBoolean("need_update"));
        // meta() is the app metadata bundle; with nano_update_flag false, checkUpdate gives an
        // empty string.
        meta().putBoolean("nano_update_flag", false);
        assertEquals("", NaNoProxy.checkUpdate(game));
    }

    @Test
    public void simulatedPayShowsTipThenTheUnpaidAnswer() throws Exception {
        startGame(null);
        PayParams p = order(600, 1);
        new SimpleDefaultPay().pay(p);
        Dialog tip = ShadowDialog.getLatestDialog();
        // A ProgressDialog is shown while the pay request runs and is closed once the answer
        // arrives.
        assertTrue(tip instanceof ProgressDialog && tip.isShowing());
        waitFor(() -> lastToast() != null && lastToast().startsWith("模拟支付"));
        assertFalse(tip.isShowing());
        // The toast starts with a fixed prefix followed by the server's JSON, so parsing starts at
        // the first '{'.
        JSONObject data = new JSONObject(lastToast().substring(lastToast().indexOf('{'))).getJSONObject("data");
        assertEquals(p.getOrderNo(), data.getString("order_no"));
        // pay_money comes back as the string "600" for one item at price 600.
        assertEquals("600", data.getString("pay_money"));
        assertFalse(data.getBoolean("paid"));
    }

    @Test
    public void resultsAreReportedOnlyInDevelopMode() throws Exception {
        startGame(null);
        // Without develop mode, starting the game starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The harness is set up again so the next game start reads the changed nano_platform_mark
        // metadata.
        Harness.setUp();
        meta().putString("nano_platform_mark", "develop");
        startGame(null);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the report service is built from the
        // captured intent and its onStartCommand is run here.
        Robolectric.buildService(SendCallSuccService.class, report).create().startCommand(0, 1);
        waitFor(() -> !nano.reports.isEmpty());
        // The first report names the onResult interface with type "1".
        assertEquals("onResult", nano.reports.get(0).get("interface_name"));
        assertEquals("1", nano.reports.get(0).get("type"));
    }
}
