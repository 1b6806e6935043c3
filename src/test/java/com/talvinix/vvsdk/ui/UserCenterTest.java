/*
 * Covers the user center and customer service screens that the game opens through SQPlatform.
 * setUp clears gifts on both the account server and GiftManager's local list and sets service
 * unread to 0. FlowTest's helpers read the floating button's red-dot flag. The tests check the
 * gift, Me and News tabs, the toasts given before init or login, the service page URL, and how
 * opening and closing that page affects red-dot polling.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;
import static com.talvinix.vvsdk.ui.FlowTest.*;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.GiftManager;
import com.talvinix.vvsdk.session.ServiceRedDot;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.util.ResUtil;
import com.tormevex.sdk.open.SQPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.AccountServerStub;
import testing.Harness;

/** The user center and customer service, opened by the game through SQPlatform. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        account.gifts.clear();
        account.serviceUnread = 0;
        GiftManager.getGifts().clear();
    }

    /**
     * Shared with FlowTest; unread true is what turns the gift flags on.
     */
    static Map<String, Object> gift() {
        return Map.of("gift_id", "g1", "name", "Seed pack", "code", "SEED-10", "unread", true);
    }

    @Test
    public void userCenterShowsGiftsMeAndNews() throws Exception {
        account.gifts.add(gift());
        Activity game = startGame(null).get();
        login("farmer1");
        SQPlatform.defaultSdk().showUserCenter(game);
        AtyUserCenter uc = startedActivity(game, AtyUserCenter.class);
        ImageView logo = at(uc, "iv_userCenterLogo");
        assertEquals(ResUtil.getDrawable(ConfigManager.getPlatform().getResources().getUserCenterTabLogo()),
                shadowOf(logo.getDrawable()).getCreatedFromResId());
        ListView gifts = at(uc, "lv_gifts");
        // The gift list gets its adapter only after the gift fetch returns.
        waitFor(() -> gifts.getAdapter() != null);
        assertEquals(View.VISIBLE, gifts.getVisibility());
        assertTrue(gifts.getAdapter().getItem(0).toString().contains("Seed pack"));
        at(uc, "tv_tabMe").performClick();
        // Switching to the Me tab hides the gift list and shows the logged-in account name.
        assertEquals(View.GONE, gifts.getVisibility());
        assertTrue(((TextView) at(uc, "tv_meAccount")).getText().toString().contains("farmer1"));
        at(uc, "tv_tabNews").performClick();
        // The News tab loads the configured news URL with a gameId query.
        assertEquals(ConfigManager.getNewsUrl() + "?gameId=3001",
                shadowOf((WebView) at(uc, "wv_news")).getLastLoadedUrl());
    }

    @Test
    public void userCenterAndServiceNeedInitAndLogin() throws Exception {
        // With the account server stopped, init cannot finish, so showUserCenter only toasts.
        account.stop();
        try {
            SQPlatform.defaultSdk().showUserCenter(startGame(null).get());
            waitFor(() -> "SDK未初始化完成!".equals(lastToast()));
        } finally {
            // A new server is started on the same port and stored in the shared field, so later
            // tests and this test's second half use it.
            account = AccountServerStub.start(8002);
        }
        Activity game = startGame(null).get();
        waitFor(() -> resultSeen("result 1"));
        SQPlatform.defaultSdk().showUserCenter(game);
        SQPlatform.defaultSdk().showServiceCenter(game);
        // By now three toasts are expected in all, the latest with empty text. Neither call opens
        // a screen without a login.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("", lastToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void servicePageCarriesIdsAndClearsTheRedDot() throws Exception {
        // Two unread service messages make the red-dot query report unread service.
        account.serviceUnread = 2;
        Activity game = startGame(null).get();
        login("helpme");
        waitFor(ServiceRedDot::hasUnreadService);
        // The unread service flag shows on the floating button's top-right flag.
        assertEquals(View.VISIBLE, v("iv_giftFlag_rightTop").getVisibility());
        SQPlatform.defaultSdk().showServiceCenter(game);
        AtyMLH5 page = startedActivity(game, AtyMLH5.class);
        // The service URL carries platform id, game id and the current user id as its query.
        assertEquals(ConfigManager.getServiceUrl() + "?platformId=7&gameId=3001&userId="
                + AccountManager.getCurrentAccount().getUserId(),
                shadowOf((WebView) at(page, "wv_content")).getLastLoadedUrl());
        // Opening the page stops the red-dot polling timer, and the static field is null
        // afterwards.
        assertNull(ReflectionHelpers.getStaticField(ServiceRedDot.class, "timer"));
        waitFor(() -> !ServiceRedDot.hasUnreadService());
        // The server reports a new unread message; the back press closes the page and the
        // restarted polling picks it up.
        account.serviceUnread = 1;
        page.onBackPressed();
        waitFor(ServiceRedDot::hasUnreadService);
    }
}
