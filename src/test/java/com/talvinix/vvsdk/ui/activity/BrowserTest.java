/*
 * Checks the AtyMLH5 web screen. The login screen's protocol link loads the bundled protocol asset
 * with mixed content never allowed. Progress and title callbacks drive the progress bar and the
 * title view, and a direct launch with a URL loads that URL.
 */
package com.talvinix.vvsdk.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.NaNoSDK;
import com.talvinix.vvsdk.util.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Harness;

/** The login screen's protocol link opens the protocol asset; a plain page loads its URL; title and progress follow the page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void protocolLinkShowsTheAssetAndPlainPageItsUrl() throws Exception {
        ExampleGameActivity game = startGame(null).get();
        // Login without a session opens the login and register screen from the game.
        NaNoSDK.getInstance().login();
        AtyLoginRegister login = startedActivity(game, AtyLoginRegister.class);
        login.findViewById(ResUtil.getId("tv_protocol")).performClick();
        AtyMLH5 page = startedActivity(login, AtyMLH5.class);
        WebView web = page.findViewById(ResUtil.getId("wv_content"));
        assertEquals("file:///android_asset/sq_user_protocol.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws if the file is not bundled, so this fails the test rather than
        // passing on the URL alone.
        page.getAssets().open("sq_user_protocol.html").close();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ProgressBar bar = page.findViewById(ResUtil.getId("pgb_process"));
        // The progress callback is called directly: at 40 the bar shows that value and is visible.
        chrome.onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onReceivedTitle(web, "用户协议");
        // At 100 the bar hides, and the title view shows the page title received before.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("用户协议", ((TextView) page.findViewById(ResUtil.getId("tv_title"))).getText().toString());

        String url = "http://sdk-api.example:8002/web/help";
        // Type 1 with a URL opens the page on that address.
        AtyMLH5.launch(game, 1, url);
        assertEquals(url, shadowOf((WebView) startedActivity(game, AtyMLH5.class).findViewById(ResUtil.getId("wv_content"))).getLastLoadedUrl());
    }
}
