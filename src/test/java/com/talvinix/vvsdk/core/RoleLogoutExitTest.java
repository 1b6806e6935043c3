/*
 * Exercises role data, logout and the exit dialog through NaNoSDK on a started
 * ExampleGameActivity. It checks what the account server records in account.roles and
 * account.sessions and what AccountManager keeps. Tests that need a user call login(), which
 * stores a fresh name in user for later lookups. submit() and rejects() block until the server
 * holds the expected number of role entries or the expected toast appears. listen() registers a
 * receiver that records events 15 and 16 in events.
 */
package com.talvinix.vvsdk.core;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.reset;
import static testing.Harness.*;

import android.app.Dialog;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.UserExtraData;
import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.GameConfig;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.ui.flow.FloatingFlowView;
import com.talvinix.vvsdk.util.ResUtil;
import com.tormevex.sdk.open.SQPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testing.Harness;

/** Role data, logout and exit, through the plug-in as the game calls NaNoSDK. */
@RunWith(RobolectricTestRunner.class)
public class RoleLogoutExitTest {
    /**
     * Filled by the receiver from listen(); each entry is an event number that was published.
     */
    private final List<Integer> events = new ArrayList<>();
    private ActivityController<ExampleGameActivity> game;
    /**
     * Account name of the current login, used as the key into account.roles.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        game = startGame(null);
    }

    @Test
    public void roleDataReachesTheServerWithTheSdkTypes() throws Exception {
        login();
        // Data types 4 and 5 are sent but leave the role-created flag off; only type 3 turns it
        // on.
        submit(role(4, "r1", "Hero", "S1"), 1);
        assertFalse(roleCreated());
        submit(role(5, "r1", "Hero", "S1"), 2);
        assertFalse(roleCreated());
        submit(role(3, "r2", "Mage", "S2"), 3);
        assertTrue(roleCreated());
        Map<String, String> sent = account.roles.get(user).get(2);
        // SDK type 3 arrives as data_type 2 (and, per the next line, 4 as 3); server_id "7" and
        // vip 3 come from role().
        assertEquals("2 r2 Mage S2 7 3", sent.get("data_type") + " " + sent.get("role_id") + " " + sent.get("role_name")
                + " " + sent.get("server_name") + " " + sent.get("server_id") + " " + sent.get("vip"));
        assertEquals("3 4", account.roles.get(user).get(0).get("data_type") + " " + account.roles.get(user).get(1).get("data_type"));
        Account acc = AccountManager.getCurrentAccount();
        // The current account keeps the last server name and a map from role name to role id for
        // every submitted role.
        assertEquals("S2 r1 r2", acc.getServerName() + " " + acc.getRoleMap().get("Hero") + " " + acc.getRoleMap().get("Mage"));
    }

    @Test
    public void invalidRoleDataGivesItsToastAndSendsNothing() throws Exception {
        login();
        // Each invalid case (empty role id, type 6, empty role name, null server name) only toasts
        // and adds no server entry.
        rejects(role(3, "", "Hero", "S1"), "roleId不能为空!");
        rejects(role(6, "r1", "Hero", "S1"), "dataType没有设置!");
        rejects(role(4, "r1", "", "S1"), "roleName不能为空!");
        rejects(role(5, "r1", "Hero", null), "serverName不能为空!");
        submit(role(4, "r9", "Hero", "S1"), 1);
        // The valid submit lands at index 0, which shows that none of the rejected ones reached
        // the server.
        assertEquals("r9", account.roles.get(user).get(0).get("role_id"));
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        login();
        String session = AccountManager.getCurrentAccount().getSessionToken();
        // The floating view instance exists while logged in, and logout clears it.
        assertNotNull(flow());
        NaNoSDK.getInstance().logout();
        waitFor(() -> resultSeen("logout"));
        // Logout removes the session on the server as well as locally.
        assertFalse(account.sessions.containsKey(session));
        assertNull(AccountManager.getCurrentAccount());
        assertNull(NaNoSDK.getInstance().getUserId());
        assertNull(flow());
    }

    @Test
    public void logoutWhenNotLoggedInWarns() throws Exception {
        NaNoSDK.getInstance().logout();
        // Logging out without a login only shows a toast; the game gets no logout result.
        waitFor(() -> "请先登录".equals(lastToast()));
        assertFalse(resultSeen("logout"));
    }

    @Test
    public void exitCancelPublishes16AndTheGameGoesOn() throws Exception {
        listen();
        // Cancel publishes 16 and keeps the activity running, with no 15.
        clickExit("btn_alertNegative");
        waitFor(() -> events.contains(16));
        assertFalse(game.get().isFinishing());
        assertFalse(events.contains(15));
        // The game is destroyed before the confirm click for the same reason as in
        // exitConfirmLogsOutAndPublishes15.
        game.pause().stop().destroy();
        clickExit("btn_alertPositive"); // not logged in: 15 at once
        waitFor(() -> events.contains(15));
    }

    @Test
    public void exitConfirmLogsOutAndPublishes15() throws Exception {
        login();
        String session = AccountManager.getCurrentAccount().getSessionToken();
        game.pause().stop().destroy(); // detaches TormeVexSDK's receiver and its System.exit
        listen();
        clickExit("btn_alertPositive");
        waitFor(() -> events.contains(15));
        // Confirming while logged in ends the server session and clears the current account, as
        // well as publishing 15.
        assertFalse(account.sessions.containsKey(session));
        assertNull(AccountManager.getCurrentAccount());
    }

    private void clickExit(String button) throws Exception {
        NaNoSDK.getInstance().exit();
        // exit() shows its dialog asynchronously, so the helper waits until a dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's message must be the ml_tip_exit_game string resource.
        assertEquals(game.get().getString(ResUtil.getResId("R.string.ml_tip_exit_game")),
                ((android.widget.TextView) d.findViewById(ResUtil.getId("tv_alertMessage"))).getText().toString());
        d.findViewById(ResUtil.getId(button)).performClick();
        // Waiting for dismissal makes sure the click has been handled before the caller checks
        // events.
        waitFor(() -> !d.isShowing());
    }

    private void listen() {
        // The receiver's methods are matched by their @Subscribe event number on SQPlatform's
        // default SDK.
        SQPlatform.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 15)
            void exit(String d) {
                events.add(15);
            }

            @Subscribe(event = 16)
            void cancel(String d) {
                events.add(16);
            }
        });
    }

    private void login() throws Exception {
        // A nanoTime name makes a fresh account, so account.roles starts empty for this user.
        user = "p" + System.nanoTime();
        Harness.login(user);
        waitFor(() -> resultSeen("login "));
    }

    private void submit(UserExtraData d, int count) throws Exception {
        NaNoSDK.getInstance().submitExtraData(d);
        // Waits until the server has exactly count entries for the user and the current account
        // shows the submitted server name and role id. The next submit then starts from settled
        // state.
        waitFor(() -> account.roles.containsKey(user) && account.roles.get(user).size() == count
                && d.getServerName().equals(AccountManager.getCurrentAccount().getServerName())
                && d.getRoleID().equals(AccountManager.getCurrentAccount().getRoleMap().get(d.getRoleName())));
    }

    private void rejects(UserExtraData d, String toast) throws Exception {
        NaNoSDK.getInstance().submitExtraData(d);
        // Rejection toasts carry the "submitRoleData: " prefix.
        waitFor(() -> ("submitRoleData: " + toast).equals(lastToast()));
        // Clearing recorded toasts makes the next rejects wait for its own toast rather than an
        // earlier one.
        reset();
    }

    private static boolean roleCreated() {
        // The role-created flag is stored per game id.
        return LoginAccountStore.getInstance().isRoleCreateSuccess(GameConfig.getGameId());
    }

    private static Object flow() throws Exception {
        // Reads FloatingFlowView's static instance field through Harness.get, with null as the
        // target.
        return get(FloatingFlowView.class, "instance", null);
    }

    private static UserExtraData role(int type, String id, String name, String server) {
        UserExtraData d = new UserExtraData();
        d.setDataType(type);
        d.setRoleID(id);
        d.setRoleName(name);
        d.setServerName(server);
        // Every role uses server id "7" and vip 3, which the server check in
        // roleDataReachesTheServerWithTheSdkTypes expects.
        d.setServerID("7");
        d.setVip(3);
        return d;
    }
}
