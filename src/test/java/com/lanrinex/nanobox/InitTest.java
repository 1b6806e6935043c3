/*
 * Launches the example game under Robolectric against an account server stub. It checks the result
 * line the game receives, ConfigManager's state and the reports the stub collects. Harness.setUp
 * runs before each test; tests then change the stub's data, remove manifest meta-data or stop the
 * stub.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Harness.*;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.param.SDKParams;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.session.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountServerStub;
import testing.Harness;

/** The game's NaNoSDK start inits the channel SDK against the account server. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void initTakesTheServerConfigAndTellsTheGame() throws Exception {
        account.gameName = "Star Farm";
        startGame(null);
        assertEquals("result 1: tormevex sdk init success.", ExampleGameActivity.RESULTS.get(0));
        assertTrue(ConfigManager.isInitialized());
        assertEquals("http://sdk-api.example:8002/web/service", ConfigManager.getServiceUrl());
        // The last report the stub received must be the init event.
        assertEquals("init", account.reports.get(account.reports.size() - 1).get("event"));
    }

    @Test
    public void loginCalledWhileInitRunsOpensTheLoginScreenAfterInit() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).create().get();
        NaNoSDK.getInstance().login();
        // Directly after the login call nothing has been reported. The login screen then opens,
        // and the success result follows.
        assertTrue(ExampleGameActivity.RESULTS.isEmpty());
        startedActivity(game, AtyLoginRegister.class);
        assertEquals("result 1: tormevex sdk init success.", ExampleGameActivity.RESULTS.get(0));
        assertNull(new SDKParams().getInt("TormeVex_AppId")); // a missing int is null, not a crash
    }

    @Test
    public void noPlatformFlagSaysSoAndStops() throws Exception {
        // The flag is removed before the activity is set up, so init sees it missing from the
        // start.
        meta().remove("SQ_PLATFORM_FLAG");
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitFor(() -> "SQ_PLATFORM_FLAG没有配置!!!".equals(lastToast()));
        // The pause gives any late init work time to post a result, so the empty RESULTS check
        // below would catch one.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(ExampleGameActivity.RESULTS.isEmpty());
        assertFalse(ConfigManager.isInitialized());
    }

    @Test
    public void serverDownGivesResult2AndALaterInitWorks() throws Exception {
        // With the stub stopped, the first start must fail.
        account.stop();
        try {
            startGame(null);
            assertEquals("result 2: tormevex sdk init failed.", ExampleGameActivity.RESULTS.get(0));
            assertFalse(ConfigManager.isInitialized());
        } finally {
            // The stub is restarted on port 8002, the port in the expected service URL, even if an
            // assertion above fails. This keeps a server for the second start and for later tests.
            account = AccountServerStub.start(8002);
        }
        startGame(null);
        // Waits until a result 1 appears, showing that a later init succeeds after a failed one.
        waitFor(() -> resultSeen("result 1"));
        assertTrue(ConfigManager.isInitialized());
    }
}
