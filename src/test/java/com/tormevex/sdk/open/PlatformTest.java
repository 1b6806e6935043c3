/*
 * Checks init steps that depend on the game's setup. When READ_PHONE_STATE is denied, the SDK
 * requests it, and init still reports result 1 after a refusal. An unknown SQ_PLATFORM_FLAG in the
 * manifest meta-data leaves no platform and no init. Choosing the BQWAN channel makes init use
 * BqwanPlatform, its login logo and a protocol URL built on the configured protocol base.
 */
package com.tormevex.sdk.open;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.NaNoSDK;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.util.ResUtil;
import com.tormevex.sdk.channel.BqwanPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testing.Harness;

/** The SDK asks for its permission and init goes on with the game's answer; the channel flag picks the config. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void permissionAskedAndInitGoesOnWhenRefused() throws Exception {
        // Denying the permission after Harness.setUp granted it makes the SDK ask for it during
        // init.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_PHONE_STATE);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, asked.requestedPermissions);
        // Asking again through the public call makes a new request object, which the wait below
        // tells apart by reference.
        SQPlatform.defaultSdk().requestSDKPermission(game);
        waitFor(() -> shadowOf(game).getLastRequestedPermission() != asked);
        // Init reports nothing while the permission answer is pending.
        assertTrue(ExampleGameActivity.RESULTS.isEmpty());
        // The answer is delivered by hand as a denial, and init then continues to result 1.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> resultSeen("result 1"));
    }

    @Test
    public void unknownFlagLeavesNoPlatformAndNoInit() throws Exception {
        // 99 matches no platform, so init never picks a config.
        meta().putInt("SQ_PLATFORM_FLAG", 99);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // A condition that is always true makes waitFor idle the main looper exactly once, running
        // whatever init queued.
        waitFor(() -> true);
        assertNull(ConfigManager.getPlatform());
        assertTrue(ExampleGameActivity.RESULTS.isEmpty());
        assertFalse(ConfigManager.isInitialized());
    }

    @Test
    public void chosenChannelConfigAndImagesAreUsed() throws Exception {
        // The channel is chosen before the game starts so init uses BqwanPlatform.
        SQPlatform.defaultSdk(SQPlatform.PLATFORM_BQWAN);
        // The protocol URL checked below is built on this base.
        account.protocolBase = "http://sdk-api.example:8002";
        ExampleGameActivity game = startGame(null).get();
        assertTrue(resultSeen("result 1"));
        assertTrue(ConfigManager.getPlatform() instanceof BqwanPlatform);
        NaNoSDK.getInstance().login();
        AtyLoginRegister login = startedActivity(game, AtyLoginRegister.class);
        ImageView logo = login.findViewById(ResUtil.getId("iv_loginLogo"));
        // The login screen shows the channel's own logo resource.
        assertEquals(ResUtil.getDrawable("sqwl_bqwan_login_logo"), shadowOf(logo.getDrawable()).getCreatedFromResId());
        // the protocol page takes the URL the config built from this channel's app name
        login.findViewById(ResUtil.getId("tv_protocol")).performClick();
        WebView web = startedActivity(login, AtyMLH5.class).findViewById(ResUtil.getId("wv_content"));
        assertEquals("http://sdk-api.example:8002/agree/bqwanNew/user_protocol.html", shadowOf(web).getLastLoadedUrl());
    }
}
