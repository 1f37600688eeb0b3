package com.gardanex.ingenium.tca343;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.View.ActivityCreatePassword;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.Portal;
import portal.Store;

/**
 * Runs the app's screens under Robolectric against the portal stand-in, started once on the port the app's
 * portal_base_url setting names, and reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {

    /**
     * Static, so one server binds the port once and serves every test; later tests reset it rather
     * than start another on the same port.
     */
    private static Portal portal;
    protected Application app;

    @Before
    public void startPortal() throws IOException {
        app = RuntimeEnvironment.getApplication();
        if (portal == null) {
            portal = new Portal(Store.seed());
            // The base URL must name an explicit port, since URI.getPort returns -1 when there is
            // none.
            portal.start(URI.create(app.getString(R.string.portal_base_url)).getPort());
        } else {
            portal.reset();
        }
        // Runs for every test after the start or reset, so each test begins with the splash
        // screen's stored settings.
        ActivitySplash.storeSettings(app);
    }

    /** Runs what the test left posted, such as ButterKnife re-enabling clicks, so the next test starts clean. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Store store() {
        return portal.store();
    }

    /** Signs in through the portal's login, and saves the session as the password screen does. */
    protected Map session(String username) throws IOException {
        // The store holds ids as numbers, so String.valueOf turns user id 1 into "1.0", and that
        // is what login receives.
        Map<String, Object> user = store().find("users", "username", username);
        SignUpAfterOtpResponse body = new RetroClient().getApiService(app).login(String.valueOf(user.get("user_id")),
                (String) user.get("password"), String.valueOf(user.get("client_id"))).execute().body();
        ActivityCreatePassword.saveSession(app, body.getResult());
        return body.getResult();
    }

    /** Makes the portal answer every call of the method with that HTTP status, or fail it as the network would (0). */
    protected static void failing(String method, Integer code) {
        portal.failing(method, code);
    }

    protected SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("Mydata", 0);
    }

    /** Runs the main looper until the condition holds, as answers from the portal arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Allows ten seconds of wall time in total.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle runs posted callbacks before each check, so a condition that becomes true on
            // the last pass still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < deadline);
            try {
                // Gives the HTTP threads time to deliver before the looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call returns the one started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but was " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // Built from the same intent so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
