/*
 * Shared test steps. setUp starts two servers, the nano server on port 8001 and the account server
 * on 8002, once per JVM, and then wipes the SDK's static state so every test begins from an
 * unstarted SDK. startGame, startedActivity and waitFor advance the main looper until the SDK's
 * asynchronous work has a result. register and login create accounts through the SDK's own
 * ApiService, and at, meta, get and set reach views, manifest data and private fields.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lanrinex.example.ExampleGameActivity;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.ui.flow.FloatingFlowView;
import com.talvinix.vvsdk.util.ActivityTracker;
import com.talvinix.vvsdk.util.ResUtil;
import com.tormevex.sdk.open.SQPlatform;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.Callable;

import stubs.AccountServerStub;
import stubs.NanoServerStub;

/** Shared test steps: the stand-ins, the example game's start, waiting on the main looper. */
public final class Harness {
    /**
     * Static, so both servers and their seeded data outlive single tests; tests reset the parts
     * they use.
     */
    public static NanoServerStub nano;
    public static AccountServerStub account;

    /** Starts both stand-ins once per JVM and clears the SDK's static state for a fresh start. */
    public static void setUp() throws Exception {
        // Only the first call starts the servers; later calls reuse them on the same ports.
        if (nano == null) {
            nano = NanoServerStub.start(8001);
            account = AccountServerStub.start(8002);
        }
        reset();
        // RESULTS is static on the example game, so the previous test's lines would otherwise be
        // seen.
        ExampleGameActivity.RESULTS.clear();
        // Granted by default so init does not stop to ask; PlatformTest denies it again to test
        // the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the example game and waits for the result of init. */
    public static ActivityController<ExampleGameActivity> startGame(Bundle extras) throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class);
        if (extras != null) intent.putExtras(extras);
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        // Returns once the game has any result line, which for a normal start is the init result.
        waitFor(() -> !ExampleGameActivity.RESULTS.isEmpty());
        return game;
    }

    /** Registers a new account at the account stand-in through the SDK's ApiService. */
    public static Account register(String name) throws Exception {
        // A one-slot array lets the callbacks hand back their data to this method.
        final String[] data = new String[1];
        ApiService.getInstance().register(name, "pw123456", new WeiboCallback.Listener() {
            public void onSuccess(String d) {
                data[0] = d;
            }

            // Errors are prefixed so the assertion below fails and shows the server's message.
            public void onError(ApiError e) {
                data[0] = "error " + e.getMessage();
            }
        });
        waitFor(() -> data[0] != null);
        // A failed registration stops the test here instead of parsing error text as an account.
        assertTrue(data[0], !data[0].startsWith("error "));
        return Account.fromJson(new JSONObject(data[0]));
    }

    /** A new account logged in through the SDK's own success path (event 4), without the login screen. */
    public static Account login(String name) throws Exception {
        Account account = register(name);
        AccountManager.onLoginSuccess(account);
        return account;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Sleeping between idles lets the server threads answer
        // requests.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only tasks already due; delayed tasks need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Matches by prefix, so resultSeen("result 1") is also true when "result 10" or "result 11"
     * was recorded.
     */
    public static boolean resultSeen(String prefix) {
        for (String r : ExampleGameActivity.RESULTS) if (r.startsWith(prefix)) return true;
        return false;
    }

    public static String lastToast() {
        // Returns null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the SDK started last, built and resumed. */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) throws Exception {
        return started(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        // The assertion message is the class that was actually started, for a mismatch.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** A view of the screen by its resource name. */
    public static <T extends View> T at(Activity a, String id) {
        // The cast to T is unchecked; asking for the wrong view type fails at the caller's
        // assignment.
        return a.findViewById(ResUtil.getId(id));
    }

    /** The example app's manifest meta-data, to change before a start. */
    public static Bundle meta() {
        // The metaData bundle is the package manager's live copy, so values put before a start are
        // read by the SDK.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }

    private static void reset() throws Exception {
        // The floating window is destroyed first so its view leaves the window manager before the
        // instance reference is dropped.
        FloatingFlowView flow = (FloatingFlowView) get(FloatingFlowView.class, "instance", null);
        if (flow != null) flow.destroy();
        // Each of these classes holds its singleton in a static field called instance; nulling it
        // makes the next use build a new one.
        for (String name : new String[]{"com.lanrinex.nanobox.NaNoSDK", "com.lanrinex.nanobox.TormeVexSDK",
                "com.talvinix.vvsdk.ui.flow.FlowController", "com.talvinix.vvsdk.ui.flow.FloatingFlowView"}) {
            set(Class.forName(name), "instance", null);
        }
        set(SQPlatform.class, "curPlatformFlag", null);
        ((Collection<?>) get(SQPlatform.class, "listSdkEventReceivers", SQPlatform.defaultSdk())).clear();
        ((Collection<?>) get(EventPublisher.class, "receivers", EventPublisher.instance())).clear();
        set(ActivityTracker.class, "application", null, ActivityTracker.getInstance());
        // Every static non-final field of these classes is reset.
        for (String name : new String[]{"com.talvinix.vvsdk.session.ConfigManager", "com.talvinix.vvsdk.session.AccountManager",
                "com.talvinix.vvsdk.session.SessionState", "com.talvinix.vvsdk.net.GameConfig", "com.talvinix.vvsdk.core.AppContext",
                "com.talvinix.vvsdk.ui.activity.AtyLoginRegister", "com.talvinix.vvsdk.util.ClickUtil"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Primitives get their zero value, read from a new one-element array of that
                    // type (0, false, '\0'); all other types get null. Final statics are left
                    // alone.
                    f.set(null, f.getType().isPrimitive() ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(f.getType(), 1), 0) : null);
                }
            }
        }
        // Stops the red-dot polling so its timer cannot fire into the next test.
        com.talvinix.vvsdk.session.ServiceRedDot.stopTimerQuery();
    }

    public static Object get(Class<?> type, String field, Object target) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones. The
        // target is null for static fields.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Shortcut for static fields, with a null target.
     */
    private static void set(Class<?> type, String field, Object value) throws Exception {
        set(type, field, value, null);
    }

    private static void set(Class<?> type, String field, Object value, Object target) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
