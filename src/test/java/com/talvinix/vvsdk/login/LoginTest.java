/*
 * Runs the login screens the way a player would. NaNoSDK.login() on a started ExampleGameActivity
 * opens AtyLoginRegister, which the test builds from the started intent, then fills in and clicks,
 * while the account server holds the accounts map. View helpers wait until a view exists, and
 * loggedIn() waits for both AccountManager's login and the game's verified LoginResult before
 * destroying the screen. Saved history is read from LoginAccountStore, whose entries hold MD5
 * passwords. Tests cover several paths: password login, register and quick register, the help
 * links, the saved-account drop-down and history, and auto login with its banner and switch. They
 * also cover pull login, real-name entry, repeated login() calls, and server or network errors.
 */
package com.talvinix.vvsdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.util.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.AccountServerStub;
import testing.Harness;

/** The login screens and the account, started as the game does (NaNoSDK.login()). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The started game activity; it is the source of the intents that started() turns into
     * screens.
     */
    ExampleGameActivity game;
    /**
     * The login screen currently built, replaced on each opened().
     */
    ActivityController<AtyLoginRegister> screen;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // The account server keeps its accounts across tests, so they are cleared and real-name
        // checks turned off before each one.
        account.accounts.clear();
        account.realNameFlag = 0;
    }

    static void addAccount(String name, String password) {
        Map<String, Object> u = new HashMap<>();
        // Each field is set to key-dash-name, for example "token-carol", which pullLogin passes
        // back as its pull token.
        for (String k : new String[]{"user_id", "account", "nickname", "token", "session_key"}) u.put(k, k + "-" + name);
        // The account field is then overwritten with the plain name.
        u.put("account", name);
        u.put("password", password);
        // New accounts start without real name, as not adult and with that flag off.
        for (String k : new String[]{"real_name", "adult", "black_bean_disabled"}) u.put(k, false);
        account.accounts.put(name, u);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String id) throws Exception {
        // Views can appear after the screen's asynchronous work, so lookups wait until the id
        // resolves.
        waitFor(() -> screen.get().findViewById(ResUtil.getId(id)) != null);
        return (T) screen.get().findViewById(ResUtil.getId(id));
    }

    void type(String id, String text) throws Exception {
        ((EditText) view(id)).setText(text);
    }

    String error() throws Exception {
        TextView error = view("tv_error");
        // The error text counts only while the view is visible; otherwise the result is null.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** Builds the login screen the SDK opened. */
    void opened() throws Exception {
        // started() builds the activity from the intent the game started.
        screen = started(game, AtyLoginRegister.class);
    }

    void noneOpened() throws Exception {
        // The pause gives a pending login worker time to start an activity before the check.
        Thread.sleep(300);
        waitFor(() -> true);
        // No further activity may have been started by the game.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    void login() throws Exception {
        NaNoSDK.getInstance().login();
        opened();
    }

    /** Waits for the game's verified login; the login screen is closed. */
    void loggedIn(String name) throws Exception {
        // Requires the game's LoginResult line to carry the current session token, so the game's
        // verification has finished too.
        waitFor(() -> AccountManager.isLoggedIn()
                && resultSeen("login LoginResult{token=" + AccountManager.getCurrentAccount().getSessionToken()));
        assertEquals(name, AccountManager.getCurrentAccount().getAccount());
        // A successful login finishes the screen; destroying it lets the next login() build a
        // fresh one.
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    void loginWith(String name, String password) throws Exception {
        type("et_account", name);
        type("et_password", password);
        view("btn_login").performClick();
    }

    void logout() throws Exception {
        NaNoSDK.getInstance().logout();
        waitFor(() -> !AccountManager.isLoggedIn());
    }

    /** The saved-account drop-down's list. */
    ListView dropDown() throws Exception {
        // Clicking the account arrow opens a popup whose lv_account list holds the saved accounts.
        view("tv_accountList").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(ResUtil.getId("lv_account"));
    }

    static List<String> saved() {
        List<String> names = new ArrayList<>();
        // Entries read "account:password", with the stored, MD5 form of the password.
        for (Account a : LoginAccountStore.getInstance().getHistoryAccounts()) names.add(a.getAccount() + ":" + a.getPassword());
        return names;
    }

    @Test
    public void passwordLogin() throws Exception {
        addAccount("alice", "pw-a");
        game = startGame(null).get();
        login();
        // A wrong password shows the server's message and keeps the screen open and the user
        // logged out.
        loginWith("alice", "nope");
        waitFor(() -> error() != null);
        assertEquals("wrong account or password", error());
        assertFalse(screen.get().isFinishing() || AccountManager.isLoggedIn());
        loginWith("alice", "pw-a");
        loggedIn("alice");
        String sid = AccountManager.getCurrentAccount().getSessionToken();
        // The game receives event 4 with the new session id.
        assertTrue(resultSeen("result 4: tormevex sdk login success, sid=" + sid));
        // user_id-alice comes from the values addAccount builds.
        assertTrue(resultSeen("login LoginResult{token=" + sid + ", userId=user_id-alice, username=alice"));
        assertEquals("[alice:" + EncryptUtils.md5("pw-a") + "]", saved().toString()); // never the plain password
    }

    @Test
    public void register() throws Exception {
        addAccount("taken", "x");
        game = startGame(null).get();
        login();
        // Switches to the register page; a click with both fields empty gives a local error
        // without a request.
        view("tv_register").performClick();
        view("btn_register").performClick();
        assertEquals("请输入账号和密码", error());
        type("et_account", "taken");
        type("et_password", "pw");
        view("btn_register").performClick();
        // An existing account name is refused by the server.
        waitFor(() -> "account already taken".equals(error()));
        // The password field still holds "pw" from the earlier attempt.
        type("et_account", "newbie");
        view("btn_register").performClick();
        loggedIn("newbie");
        // The server receives the password as typed.
        assertEquals("pw", account.accounts.get("newbie").get("password"));
    }

    @Test
    public void quickRegister() throws Exception {
        game = startGame(null).get();
        login();
        view("tv_quickRegister").performClick();
        // Quick register creates exactly one account on the server, which this test then reads
        // back.
        waitFor(() -> account.accounts.size() == 1);
        String made = account.accounts.keySet().iterator().next();
        TextView shown = view("tv_quickAccount");
        // The screen shows the generated account and its password.
        waitFor(() -> shown.getText().toString().equals("账号: " + made));
        assertEquals("密码: " + account.accounts.get(made).get("password"), ((TextView) view("tv_quickPassword")).getText().toString());
        view("btn_enterGame").performClick();
        loggedIn(made);
        // The saved entry holds the MD5 of the generated password.
        assertEquals(made + ":" + EncryptUtils.md5((String) account.accounts.get(made).get("password")), saved().get(0));
    }

    @Test
    public void forgotPasswordAndProtocolLinks() throws Exception {
        account.supportEmail = "help@game.example";
        game = startGame(null).get();
        login();
        view("tv_protocol").performClick();
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AtyMLH5.class.getName(), page.getComponent().getClassName());
        // The protocol link opens AtyMLH5 with KEY_TYPE 0.
        assertEquals(0, page.getIntExtra("KEY_TYPE", -1));
        view("tv_forgetPassword").performClick();
        ListView list = view("lv_service");
        // The service list has two entries: mail at position 0 and the web page at position 1.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(ResUtil.getId("tv_serviceInfo")).performClick();
        page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(1, page.getIntExtra("KEY_TYPE", -1));
        // The web entry opens KEY_TYPE 1 with the account server's service URL.
        assertEquals("http://sdk-api.example:8002/web/service", page.getStringExtra("KEY_URL"));
        list.getAdapter().getView(0, null, list).findViewById(ResUtil.getId("tv_serviceInfo")).performClick();
        // The mail entry starts a mailto intent for the server's support address.
        assertEquals("mailto:help@game.example", shadowOf(screen.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void savedAccountsDropDownAndHistory() throws Exception {
        addAccount("alice", "pw-a");
        addAccount("bob", "pw-b");
        game = startGame(null).get();
        login();
        loginWith("alice", "pw-a");
        loggedIn("alice");
        logout();
        login();
        loginWith("bob", "pw-b");
        loggedIn("bob");
        logout();
        login();
        ListView list = dropDown();
        assertEquals(3, list.getCount()); // two accounts and the footer
        // The most recent login comes first, so bob is above alice.
        assertEquals("bob", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Picking position 1 fills in alice and her saved password, so login needs no typing.
        list.performItemClick(null, 1, 1);
        assertEquals("alice", ((EditText) view("et_account")).getText().toString());
        view("btn_login").performClick();
        loggedIn("alice");
        logout();
        login();
        list = dropDown();
        list.getAdapter().getView(2, null, list).performClick(); // footer: the history screen
        ListView history = view("lv_historyAccount");
        // After alice's later login she is on top, so position 1 in the history is bob; a click
        // there logs in directly.
        history.performItemClick(null, 1, 1);
        loggedIn("bob");
        // History is again ordered by last login, with bob first.
        assertEquals("[bob:" + EncryptUtils.md5("pw-b") + ", alice:" + EncryptUtils.md5("pw-a") + "]", saved().toString());
    }

    void submitRole() throws Exception {
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        NaNoSDK.getInstance().submitExtraData(role);
        // Returns once AccountManager reports the last account as bound.
        waitFor(() -> AccountManager.hasLastAccountBound());
    }

    PopupWindow banner() throws Exception {
        NaNoSDK.getInstance().login();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With a saved login, login() shows a banner popup with a switch button instead of the
        // screen.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(ResUtil.getId("btn_switchAccount")).getVisibility());
        return popup;
    }

    @Test
    public void autoLoginAndSwitch() throws Exception {
        addAccount("alice", "pw-a");
        game = startGame(null).get();
        login();
        loginWith("alice", "pw-a");
        loggedIn("alice");
        NaNoSDK.getInstance().login(); // already logged in: event 4 at once
        // The second call adds a second "result 4" line without opening a screen.
        waitFor(() -> ExampleGameActivity.RESULTS.stream().filter(r -> r.startsWith("result 4")).count() == 2);
        noneOpened();
        submitRole();
        logout();
        PopupWindow popup = banner();
        NaNoSDK.getInstance().login(); // while the banner runs: no second flow
        Thread.sleep(300); // the second call's worker runs before the first answer is delivered
        waitFor(() -> AccountManager.isLoggedIn());
        noneOpened();
        // The same banner is still the latest popup, so the second call opened no second flow.
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("alice", AccountManager.getCurrentAccount().getAccount());
        assertEquals("[alice:" + EncryptUtils.md5("pw-a") + "]", saved().toString());
        // Looper time of 2.5 s lets the banner time out and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(popup.isShowing());
        noneOpened();
        // switch account while the auto login runs: its answer is dropped, the login screen opens
        logout();
        // Switch account while the banner's auto login runs.
        banner().getContentView().findViewById(ResUtil.getId("btn_switchAccount")).performClick();
        opened();
        noneOpened();
        assertFalse(AccountManager.isLoggedIn());
        screen.destroy();
        // the server refuses the saved token: the login screen
        account.accounts.get("alice").put("token", "renewed");
        banner();
        // The saved token no longer matches, so the server's message is toasted and the screen
        // opens after the banner time.
        waitFor(() -> "token expired".equals(lastToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        opened();
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void pullLogin() throws Exception {
        addAccount("carol", "pw-c");
        Bundle extras = new Bundle();
        // The pull values match the token and session key that addAccount gave carol.
        extras.putString("pull_account", "carol");
        extras.putString("pull_token", "token-carol");
        extras.putString("pull_session_key", "session_key-carol");
        game = startGame(extras).get();
        NaNoSDK.getInstance().login();
        waitFor(() -> resultSeen("login LoginResult{token="));
        assertEquals("carol", AccountManager.getCurrentAccount().getAccount());
        // Pull login signs in without opening the login screen.
        noneOpened();
    }

    @Test
    public void realNameWhenTheConfigRequiresIt() throws Exception {
        // With realNameFlag 1, a real-name dialog follows the login.
        account.realNameFlag = 1;
        addAccount("dave", "pw-d");
        game = startGame(null).get();
        login();
        loginWith("dave", "pw-d");
        loggedIn("dave");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first field takes the name and the second the id number.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("Dave Doe");
        ((EditText) fields.getChildAt(1)).setText("110101199001011234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> AccountManager.getCurrentAccount().isRealName());
        assertEquals("Dave Doe", account.accounts.get("dave").get("real_name_text"));
        // After submitting, the account is marked real-name and adult.
        assertTrue(AccountManager.getCurrentAccount().isAdult());
    }

    @Test
    public void secondLoginOpensNoSecondFlow() throws Exception {
        game = startGame(null).get();
        NaNoSDK.getInstance().login();
        NaNoSDK.getInstance().login(); // before the screen exists
        Thread.sleep(300);
        opened();
        NaNoSDK.getInstance().login(); // while it is up
        noneOpened();
    }

    @Test
    public void md5SavedPasswordIsSentAsMd5UntilRetyped() throws Exception {
        addAccount("erin", "pw-e");
        game = startGame(null).get();
        // A saved entry whose password is already MD5 and flagged as such.
        Account old = new Account();
        old.setAccount("erin");
        old.setPassword(EncryptUtils.md5("pw-e"));
        old.setPasswordMd5(true);
        old.setLoginType("mobile");
        AccountManager.setCurrentAccount(old);
        // The entry is saved, then the current account cleared, so login() starts logged out with
        // it in history.
        LoginAccountStore.getInstance().saveCurrentAccount();
        AccountManager.setCurrentAccount(null);
        login();
        dropDown().performItemClick(null, 0, 0);
        // The first login sends the saved MD5 value unchanged and succeeds.
        view("btn_login").performClick();
        loggedIn("erin");
        logout();
        login();
        dropDown().performItemClick(null, 0, 0);
        // A retyped password replaces the saved value; the history still ends with a single erin
        // entry holding its MD5.
        type("et_password", "pw-e");
        view("btn_login").performClick();
        loggedIn("erin");
        assertEquals("[erin:" + EncryptUtils.md5("pw-e") + "]", saved().toString());
    }

    @Test
    public void loginErrorsShowTheServersMessageAndKeepTheScreen() throws Exception {
        addAccount("fay", "pw-f");
        game = startGame(null).get();
        login();
        loginWith("fay", "pw-f");
        loggedIn("fay");
        logout();
        // The server password changes, so the saved one fails.
        account.accounts.get("fay").put("password", "changed");
        login();
        // With one saved account, position 1 is the footer that opens the history screen.
        dropDown().getAdapter().getView(1, null, null).performClick();
        ListView history = view("lv_historyAccount");
        history.performItemClick(null, 0, 0);
        // After the failure the history list is enabled again for another try.
        waitFor(() -> "wrong account or password".equals(error()) && history.isEnabled());
        // Stopping the account server makes the next request fail with a network error.
        account.stop();
        try {
            // Back returns from the history page to the login page.
            screen.get().onBackPressed();
            loginWith("fay", "changed");
            waitFor(() -> "网络连接失败,请检查网络".equals(error()) && view("btn_login").isEnabled());
        } finally {
            // Restarted in finally so later tests always have a server on port 8002.
            account = AccountServerStub.start(8002);
        }
        // Neither failure closed the screen or logged the user in.
        assertFalse(screen.get().isFinishing() || AccountManager.isLoggedIn());
    }
}
