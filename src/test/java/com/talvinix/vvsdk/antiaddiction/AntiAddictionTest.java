/*
 * Checks the anti-addiction timer against its SQLite table, where every account starts at 179
 * minutes of play. Three accounts log in at different moments, and the main looper is idled on the
 * real clock so each login's tick comes due. Only a tick that finds the minor as current account
 * adds a minute, reaching 180, sets the 3-hour flag and opens the tip popup. The adult's and the
 * other account's rows stay at "179 0".
 */
package com.talvinix.vvsdk.antiaddiction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Harness.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.util.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Harness;

/** A minor's play time crosses 3 h on the next minute's tick and the tip shows; an adult's or a replaced account's tick stops. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * Opened in the test and read again by row().
     */
    SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void minorGets3hTipOnNextTickAdultAndReplacedAreNotCounted() throws Exception {
        startGame(null);
        Account adult = register("adult1"), other = register("other1"), minor = register("minor1");
        // The adult flag is set before login, so the adult's tick does not count play time.
        adult.setAdult(true);
        db = new AntiAddictionDbHelper(RuntimeEnvironment.getApplication(), null).getWritableDatabase();
        for (Account a : new Account[]{adult, other, minor}) {
            // Each row starts at 179 minutes, one short of 180 (3 h), so a single counted tick
            // crosses the limit.
            db.execSQL("insert into antiAddiction(userId, playTime) values(?, ?)", new Object[]{a.getUserId(), 179});
        }
        AccountManager.onLoginSuccess(adult);
        long t0 = System.currentTimeMillis();
        // The later logins start 20 s after the adult's, so their ticks fall at t0 + 80 s.
        idle(t0 + 20000);
        AccountManager.onLoginSuccess(other);
        AccountManager.onLoginSuccess(minor);
        // the adult's tick (t0 + 60 s) sees the adult account, the other's and the minor's (t0 + 80 s) the minor one
        AccountManager.setCurrentAccount(adult);
        // Idling to t0 + 70 s passes only the adult's tick, so no popup may appear yet.
        idle(t0 + 70000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        AccountManager.setCurrentAccount(minor);
        // Idling to t0 + 95 s passes the ticks due at t0 + 80 s; idle() returns early once the
        // popup shows.
        idle(t0 + 95000);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("您累计在线时间已满3小时，请您注意休息，做适当身体活动",
                ((TextView) tip.getContentView().findViewById(ResUtil.getId("tv_tipContent"))).getText().toString());
        // Columns are playTime and isAlready3HToast: only the minor's row moved to 180 with the
        // flag set.
        assertEquals("180 1", row(minor));
        assertEquals("179 0", row(adult));
        assertEquals("179 0", row(other));
    }

    private String row(Account a) {
        Cursor c = db.rawQuery("select playTime, isAlready3HToast from antiAddiction where userId=?", new String[]{a.getUserId()});
        // Assumes the seeded row exists; each account was inserted above.
        c.moveToFirst();
        String s = c.getInt(0) + " " + c.getInt(1);
        c.close();
        return s;
    }

    /** Idles the main looper until the time, or until a tip is showing. */
    private static void idle(long until) throws Exception {
        while (System.currentTimeMillis() < until
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            // The loop waits on wall-clock time, so short sleeps keep it from spinning between
            // looper passes.
            Thread.sleep(20);
        }
    }
}
