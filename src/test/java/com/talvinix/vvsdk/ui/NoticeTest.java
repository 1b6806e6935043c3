/*
 * Exercises the notices the SDK shows during init. setUp empties the account server's notice list
 * and turns off its config notice. notice adds one entry, and noticeScreen builds the AtyNotice
 * the game started and moves the clock 300 ms so the first notice is loaded. shown reads the HTML
 * last passed to loadDataWithBaseURL, and popped asks LoginAccountStore whether a notice id is
 * recorded as shown. The tests cover the title list, marking notices as shown, not reopening shown
 * notices, and the config dialog that holds back init.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrinex.example.ExampleGameActivity;
import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.NoticeManager;
import com.talvinix.vvsdk.ui.activity.AtyNotice;
import com.talvinix.vvsdk.util.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import testing.Harness;

/** Notices at init. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        account.noticeShow = false;
        account.notices.clear();
    }

    static void notice(String id) {
        // The id is used as both notice id and title, and the body is "body " plus the id, which
        // shown compares against.
        account.notices.add(Map.of("notice_id", id, "title", id, "info", "body " + id));
    }

    /** The notice screen the SDK opened, 300 ms on (its first notice shown). */
    static AtyNotice noticeScreen(Activity game) throws Exception {
        AtyNotice aty = startedActivity(game, AtyNotice.class);
        // idleFor moves the looper clock forward, which runs delayed tasks that a plain idle
        // leaves pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return aty;
    }

    static String shown(Activity aty) {
        return shadowOf((WebView) at(aty, "wv_noticeContent")).getLastLoadDataWithBaseURL().data;
    }

    static boolean popped(String id) {
        return LoginAccountStore.getInstance().isNoticeAlreadyPopup(id);
    }

    @Test
    public void initOpensNoticesWithTitlesAndMarksEachShown() throws Exception {
        notice("n1");
        notice("n2");
        AtyNotice aty = noticeScreen(startGame(null).get());
        ListView titles = at(aty, "lv_noticeTitle");
        assertEquals(View.VISIBLE, titles.getVisibility());
        // With two notices, the title list is visible and has one row per notice.
        assertEquals(2, titles.getAdapter().getCount());
        assertEquals("body n1", shown(aty));
        assertTrue(popped("n1"));
        // Only the notice on screen is marked; the second is marked once it is selected.
        assertFalse(popped("n2"));
        // Clicks position 1 with id 1, which loads the second notice's body.
        titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
        assertEquals("body n2", shown(aty));
        assertTrue(popped("n2"));
    }

    @Test
    public void oneNoticeHasNoTitleListAndPoppedNoticesStayClosed() throws Exception {
        notice("n3");
        Activity game = startGame(null).get();
        AtyNotice aty = noticeScreen(game);
        // A single notice hides the title list.
        assertEquals(View.GONE, at(aty, "lv_noticeTitle").getVisibility());
        assertEquals("body n3", shown(aty));
        // The old list reference lets the wait below detect a fresh fetch by reference inequality.
        List<?> before = NoticeManager.getNotices();
        NoticeManager.checkNotice();
        waitFor(() -> NoticeManager.getNotices() != before);
        // The only notice is already marked as shown, so the new check opens no screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void configNoticeComesBeforeInitCompletes() throws Exception {
        account.noticeShow = true;
        account.noticeTitle = "Welcome";
        // The game is built directly, not with startGame, because startGame waits for an init
        // result that arrives only after this dialog is closed.
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Welcome", ((TextView) dialog.findViewById(ResUtil.getId("tv_noticeDialogTitle"))).getText().toString());
        // Init stays unfinished while the config notice is up.
        assertFalse(ConfigManager.isInitialized());
        dialog.findViewById(ResUtil.getId("btn_noticeDialogClose")).performClick();
        // Closing the dialog lets init finish and report result 1.
        waitFor(() -> resultSeen("result 1"));
        assertFalse(dialog.isShowing());
    }
}
