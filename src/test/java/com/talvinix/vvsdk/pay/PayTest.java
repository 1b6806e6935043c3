/*
 * Drives the SDK's pay flow on Robolectric. open starts the example game, can register and log in
 * an account with a balance seeded on the account server at port 8002, and then asks the SDK to
 * pay for a 650-cent order. When logged in, it builds the AtyPay screen the SDK started. payWith
 * taps a pay-way row and the pay button. answer plays the back-press dialog on the AtyMLH5 web
 * page and hands that page's result to AtyPay with receiveResult. Each test then checks the order
 * the server recorded, the toasts, the balances, and which result line reached the game's RESULTS
 * list.
 */
package com.talvinix.vvsdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrinex.nanobox.TormeVexSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.util.ResUtil;
import com.tormevex.sdk.open.SQPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Harness;

/** The game's pay call opens the pay screen, orders through the account server, and hears the result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The example game activity that open started; the SDK's pay call and started intents go
     * through it.
     */
    private Activity game;
    /**
     * The pay screen built from the game's started intent; it stays null when open is called with
     * login false.
     */
    private AtyPay pay;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // payFlag 0 keeps the remittance entry hidden, as the first test asserts, and only the
        // remittance test sets it to 1.
        account.payFlag = 0;
        // Emptied so that reading the first key of orders gives the one order placed by the
        // current test.
        account.orders.clear();
        // Off by default; open turns it on only for a positive balance, so only the V-coin balance
        // test runs with it set.
        account.payOrders = false;
    }

    /** Starts the game, logs in "acc" through the SDK's success path (balance < 0: the server then forgets the session), then the game pays 6.50 yuan. */
    private void open(String acc, long balance, boolean login) throws Exception {
        game = startGame(null).get();
        if (login) {
            login(acc);
            // A zero balance leaves the account server's balance map untouched for this account,
            // and the tests expect "0.00" to be shown.
            if (balance > 0) {
                account.balances.put(acc, balance);
                account.payOrders = true;
            }
            // Dropping every server session makes the pay screen's balance query and order request
            // fail for the logged-in account.
            if (balance < 0) account.sessions.clear();
        }
        PayParams p = new PayParams();
        // The price is in cents: 650 shows as ￥6.50, and paying from a 1000-cent balance leaves
        // 350.
        p.setPrice(650);
        p.setProductName("Gem Pack");
        p.setProductId("gem1");
        p.setOrderNo("G-1");
        p.setRoleId("r1");
        // Without a login the SDK opens no screen here, so pay is left null and the tests check
        // only for a toast.
        TormeVexSDK.getInstance().pay(game, p);
        if (login) {
            // startedActivity takes the game's next started intent, checks it is AtyPay, and
            // builds and resumes it. The loop below then drains any for-result starts made during
            // setup, so later peeks see only the pay page.
            pay = startedActivity(game, AtyPay.class);
            while (shadowOf(pay).getNextStartedActivityForResult() != null) ; // the pay screen's own start
        }
    }

    /**
     * Looks the view up by resource name and casts it to TextView, so the id must name a text
     * view.
     */
    private String text(String id) {
        return ((TextView) at(pay, id)).getText().toString();
    }

    /** Taps pay-way row i (0 V-coin, 1 Alipay, 2 WeChat) and then the pay button. */
    private void payWith(int row) throws Exception {
        // A negative row skips choosing a pay way, which lets a test tap pay with nothing
        // selected.
        if (row >= 0) {
            GridView grid = (GridView) at(pay, "grid_payWay");
            // getView with a null convertView inflates a fresh row and clicks it. This selects the
            // way only if the adapter hooks the click onto the row view itself.
            grid.getAdapter().getView(row, null, grid).performClick();
        }
        at(pay, "btn_recharge").performClick();
    }

    /** Presses back on the pay page and answers the dialog; its result goes back to the pay screen. */
    private void answer(AtyMLH5 h5, String button) throws Exception {
        // The back press makes the pay page ask whether payment was made instead of closing at
        // once.
        h5.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the positive button's label before clicking, so a different dialog fails here and
        // not later.
        assertEquals("已支付", ((TextView) d.findViewById(ResUtil.getId("btn_alertPositive"))).getText().toString());
        d.findViewById(ResUtil.getId(button)).performClick();
        // Finishing is the point where the page's result code and intent are final, so they are
        // read only after this.
        waitFor(() -> h5.isFinishing());
        // Takes the for-result intent AtyPay started and passes it back with the page's result, as
        // onActivityResult would receive them.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent,
                shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
    }

    @Test
    public void alipayOrderOpensThePayPageAndTheUnpaidAnswerReachesTheGame() throws Exception {
        open("payer1", 0, true);
        // The balance arrives asynchronously, so the test waits for the text and does not read it
        // straight after setup.
        waitFor(() -> text("tv_blackBeanBalance").startsWith("V币余额：0.00元"));
        assertEquals("Gem Pack", text("tv_productName"));
        assertEquals("￥6.50", text("tv_price"));
        assertEquals("当前账号：payer1", text("tv_loginAccount"));
        assertEquals(View.GONE, at(pay, "tv_handwork_remittance").getVisibility());
        // Row 1 is Alipay, which places an order and opens the web pay page.
        payWith(1);
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // The intent is only peeked, so answer can still take it with
        // getNextStartedActivityForResult.
        AtyMLH5 h5 = Robolectric.buildActivity(AtyMLH5.class,
                shadowOf(pay).peekNextStartedActivityForResult().intent).setup().get();
        String no = account.orders.keySet().iterator().next();
        // The page URL is the account server's pay address with the new order number as its query.
        assertEquals("http://sdk-api.example:8002/web/pay?order_no=" + no,
                shadowOf((WebView) at(h5, "wv_content")).getLastLoadedUrl());
        assertEquals("TYPE_ZFB", account.orders.get(no).get("pay_type"));
        assertEquals(false, account.orders.get(no).get("paid"));
        answer(h5, "btn_alertNegative");
        // The negative button sets result code 2 on the page, and AtyPay turns that into a "result
        // 11" line for the game.
        assertEquals(2, shadowOf(h5).getResultCode());
        waitFor(() -> resultSeen("result 11"));
        assertTrue(pay.isFinishing());
        // Neither the paid result nor the cancel result may also appear.
        assertFalse(resultSeen("result 10") || resultSeen("result 33"));
    }

    @Test
    public void wechatPaidAnswerGivesResult10() throws Exception {
        open("payer2", 0, true);
        // Row 2 is WeChat; its order is recorded with the pay type asserted below.
        payWith(2);
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        AtyMLH5 h5 = Robolectric.buildActivity(AtyMLH5.class,
                shadowOf(pay).peekNextStartedActivityForResult().intent).setup().get();
        answer(h5, "btn_alertPositive");
        waitFor(() -> resultSeen("result 10"));
        assertEquals("TYPE_WEIFUTONG_WEIXIN", account.orders.values().iterator().next().get("pay_type"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void noWayChosenOrTooLittleVcoinOnlyHints() throws Exception {
        open("payer3", 0, true);
        waitFor(() -> text("tv_blackBeanBalance").startsWith("V币余额"));
        // With no row chosen, the SDK only shows a toast and places no order.
        payWith(-1);
        waitFor(() -> "请先选择支付方式!".equals(lastToast()));
        Thread.sleep(600); // the pay button ignores taps within 500 ms
        // V-coin with a balance of 0, which is below the 650 price, gives the shortage toast.
        payWith(0);
        waitFor(() -> "V币余额不足!".equals(lastToast()));
        // The extra sleep and idle let any late request reach the account server before the
        // empty-orders check.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(account.orders.isEmpty());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void vcoinPaysFromTheBalance() throws Exception {
        // A 1000-cent balance (10.00) covers 650, so V-coin pays at once without opening a web
        // page.
        open("payer4", 1000, true);
        waitFor(() -> text("tv_blackBeanBalance").startsWith("V币余额：10.00元"));
        payWith(0);
        waitFor(() -> resultSeen("result 10"));
        // The server deducts the price: 1000 − 650 = 350.
        assertEquals(350L, (long) account.balances.get("payer4"));
        // The locally held account shows the same new balance, so the SDK copies the server's
        // result into it.
        assertEquals(350L, AccountManager.getCurrentAccount().getBlackBeanBalanceCents());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void refusedOrderAndFailedBalanceShowTheirTexts() throws Exception {
        // A balance of −1 clears the server sessions, so the balance line falls back to the plain
        // deduction hint.
        open("payer5", -1, true);
        waitFor(() -> "可用V币余额抵扣".equals(text("tv_blackBeanBalance")));
        payWith(1);
        // The order request is refused without a session, so the screen shows the failure toast
        // and stays open.
        waitFor(() -> lastToast() != null && lastToast().startsWith("下单失败，请重试"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void cancelButtonClosesWithResult33() throws Exception {
        open("payer6", 0, true);
        // The cancel icon closes the screen and reports result 33 to the game.
        at(pay, "iv_cancel").performClick();
        waitFor(() -> resultSeen("result 33"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void remittanceEntryHidesThePayPanelUntilClosed() throws Exception {
        // payFlag 1 makes the remittance entry available; the support email is then shown in its
        // info text.
        account.payFlag = 1;
        account.supportEmail = "help@pay.example";
        open("payer7", 0, true);
        View panel = at(pay, "lyt_pay"), info = at(pay, "v_remittanceInfo");
        // Opening remittance swaps the pay panel for the info panel, and the close button swaps
        // them back.
        at(pay, "tv_handwork_remittance").performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
        String shown = text("tv_remittanceInfo");
        assertTrue(shown, shown.contains("payer7") && shown.contains("help@pay.example"));
        at(pay, "btn_remittanceClose").performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void notLoggedInOnlyAsksToLogIn() throws Exception {
        open(null, 0, false);
        waitFor(() -> "请先登录".equals(lastToast()));
        // Only the toast is shown; the game starts no activity.
        assertNull(shadowOf(game).peekNextStartedActivity());
        ShadowToast.reset();
        // An empty PayParams with no role id still gets only the login toast.
        TormeVexSDK.getInstance().pay(game, new PayParams()); // no role id either
        waitFor(() -> "请先登录".equals(lastToast()));
        // no pay info at all: nothing opens, and the pay report says the order was empty
        SDKParams noOrder = new SDKParams();
        // An SDKParams with no price or product, only EXTRA_INFO, goes to SQPlatform's pay
        // directly.
        noOrder.put("EXTRA_INFO", "none");
        SQPlatform.defaultSdk().pay(game, noOrder);
        waitFor(() -> {
            // Scans every report the account server received for one whose pay_info_empty field is
            // the string "true".
            for (int i = 0; i < account.reports.size(); i++) if ("true".equals(account.reports.get(i).get("pay_info_empty"))) return true;
            return false;
        });
        assertNull(shadowOf(game).peekNextStartedActivity());
    }
}
