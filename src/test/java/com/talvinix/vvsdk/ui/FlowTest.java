/*
 * Checks the floating button window that the SDK adds over the game after login. flow finds that
 * window among the views the shadow window manager holds, and v, image and drag read its children,
 * read the icon's resource id, and feed it touches. The tests cover when the window exists, which
 * side the menu opens on after drags, the idle fade, and which screen and tab each menu entry
 * starts.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrinex.example.ExampleGameActivity;
import com.lanrinex.nanobox.NaNoSDK;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.GiftManager;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.util.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testing.Harness;

/** The floating button on the game's own screen once logged in. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** The button's window or null. */
    static View flow() {
        // "window" is the system service name of the WindowManager, whose shadow records every
        // view added to it.
        Object wm = RuntimeEnvironment.getApplication().getSystemService("window");
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
            if (v.findViewById(ResUtil.getId("flow_image")) != null) return v;
        return null;
    }

    static View v(String id) {
        // Assumes the window exists; when flow returns null this throws a NullPointerException.
        return flow().findViewById(ResUtil.getId(id));
    }

    static int image() {
        // getCreatedFromResId gives the resource the drawable was loaded from, so tests can
        // compare it with ResUtil.getDrawable ids.
        return shadowOf(((ImageView) v("flow_image")).getDrawable()).getCreatedFromResId();
    }

    /** Finger down at x = from, moved to x = to, lifted. */
    static void drag(float from, float to) {
        // ACTION_DOWN is 0, so only the down event uses from, while move and up use to. For
        // drag(10, 300), down is at x 10, and move and up are at x 300, all at y 10.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            v("flow_image").dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? from : to, 10, 0));
    }

    @Test
    public void flowOnTheGameOnceLoggedInOffOnSdkScreensGoneOnLogout() throws Exception {
        ActivityController<ExampleGameActivity> game = startGame(null);
        // Before login there is no button window at all.
        assertNull(flow());
        login("flow1");
        v("flow_image").performClick();
        // Tapping the button opens the menu on its right side.
        assertEquals(View.VISIBLE, v("lyt_expansionAreaRight").getVisibility());
        v("lyt_me_right").performClick();
        // Choosing the Me entry opens the user center and removes the button window.
        assertNull(flow());
        Activity uc = startedActivity(game.get(), AtyUserCenter.class);
        assertNull(flow());
        uc.finish();
        // Once the user center is gone, pausing and resuming the game brings the button back.
        game.pause().resume();
        assertNotNull(flow());
        NaNoSDK.getInstance().logout();
        // The window is removed only after logout has been reported to the game.
        waitFor(() -> resultSeen("logout"));
        assertNull(flow());
    }

    @Test
    public void tapOpensAwayFromEdgeDragDocksIdleFades() throws Exception {
        // An unread gift makes GiftManager report unread gifts, so the gift flags can be checked.
        account.gifts.add(UserCenterTest.gift());
        startGame(null);
        login("flow2");
        waitFor(GiftManager::hasUnreadGift);
        drag(10, 300);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) flow().getLayoutParams();
        // After a drag to the right, the button docks at x equal to the screen width.
        assertEquals(flow().getResources().getDisplayMetrics().widthPixels, lp.x);
        v("flow_image").performClick();
        // Docked on the right, the menu opens to the left, the icon becomes the close icon, and
        // the gift flag moves into the left menu.
        assertEquals(View.VISIBLE, v("lyt_expansionAreaLeft").getVisibility());
        assertEquals(ResUtil.getDrawable("sqwl_ic_flow_close"), image());
        assertEquals(View.VISIBLE, v("iv_giftFlag_leftExpand").getVisibility());
        drag(300, 20);
        // Dragging back to x 20 docks the button at 0, with the menu now opening to the right.
        assertEquals(0, lp.x);
        assertEquals(View.VISIBLE, v("lyt_expansionAreaRight").getVisibility());
        // This compares the float exactly and relies on the idle fade setting alpha to exactly
        // 0.7. Once faded, the menu is closed, the icon reverts to the configured left icon, and
        // the gift flag returns to the top right.
        waitFor(() -> lp.alpha == 0.7f);
        assertEquals(View.GONE, v("lyt_expansionAreaRight").getVisibility());
        assertEquals(ResUtil.getDrawable(ConfigManager.getInstance().getFlowConfig().getFlowIconLeft()), image());
        assertEquals(View.VISIBLE, v("iv_giftFlag_rightTop").getVisibility());
    }

    @Test
    public void menuOpensUserCenterTabsAndService() throws Exception {
        Activity game = startGame(null).get();
        login("flow3");
        // Indexes into the list below: 0 gift, 2 me, 3 news, 4 service. Index 1 is an empty name
        // and is not used.
        for (int tab : new int[]{0, 2, 3, 4}) {
            // The button is shown again on each pass because the previous entry's screen hid it.
            FlowController.getInstance().showFlow(game);
            v("flow_image").performClick();
            v("lyt_" + "gift,,me,news,service".split(",")[tab] + "_right").performClick();
            Intent next = shadowOf(game).getNextStartedActivity();
            if (tab == 4) {
                assertEquals(ConfigManager.getServiceUrl(), next.getStringExtra("KEY_URL"));
            }
            // The service entry carries its index as KEY_TYPE along with the service URL; the
            // others carry it as KEY_TAB.
            assertEquals(tab, next.getIntExtra(tab == 4 ? "KEY_TYPE" : "KEY_TAB", -1));
        }
    }
}
