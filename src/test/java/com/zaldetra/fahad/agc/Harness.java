/*
 * Base class for the app tests. Before each test it starts a ClubServer, takes the Robolectric
 * application and stores the server's config URL in the session. After each test it stops the
 * app's shared Volley queue and closes the server. signIn drives the real Login screen. await
 * repeatedly advances the main looper, which lets queued callbacks on the main thread run. The
 * text helpers read a TextView's text as a String.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Activities.Login;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Database.SessionManager;

import clubserver.ClubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the stub club server. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected ClubServer server;
    protected Application app;
    protected SessionManager session;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer();
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        session.storeXMLUrl(server.configUrl("AgcConfig"));
    }

    @After
    public void stopServer() throws Exception {
        // The Volley queue belongs to the AppController instance, not to the test, so it is
        // stopped here before the server closes.
        AppController.getInstance().getRequestQueue().stop();
        server.close();
    }

    /** Signs a member of stubs/server/club.json in through Login, at the base URL Splash stores. */
    protected void signIn(String membershipNo, String password) throws InterruptedException {
        // The base URL is stored before Login starts because Login reads it only in onCreate.
        session.storeBaseUrl(server.base() + "newagcdir/");
        Login login = start(Login.class);
        ((EditText) login.findViewById(R.id.membershipNo)).setText(membershipNo);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // Waits until the "memberCard" value in the session is no longer null, which here signals
        // that the login response has been stored.
        await(() -> session.getUserData().get("memberCard") != null);
        // Clears the MainActivity start that the login queued, so later getNextStartedActivity
        // calls see only the screens the test itself opens.
        shadowOf(app).clearNextStartedActivities();
    }

    protected void signIn() throws InterruptedException {
        // This is the default member from the server's club data.
        signIn("AGC 1001", "fairway");
    }

    protected <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist on return.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the app's threads, main looper and clock run until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 s. Each round advances the main looper's clock by 20 ms,
        // which runs posted and delayed callbacks, and the sleep gives background threads time to
        // work.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        // The final check after the deadline fails with "timed out" unless the condition has just
        // become true.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next screen the app opens, waiting for it. */
    protected Intent awaitStarted() throws InterruptedException {
        // A one-element array is used because a lambda cannot assign to a local variable.
        Intent[] next = new Intent[1];
        // Each poll removes one started intent; the first non-null one is kept and returned.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void awaitToast(String text) throws InterruptedException {
        // Only the most recent toast is compared, so a toast replaced by a later one is not seen.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
