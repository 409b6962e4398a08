package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
        AppController.getInstance().getRequestQueue().stop();
        server.close();
    }

    /** Stores what Login stores for a member of stubs/server/club.json. */
    protected void signIn(String card, String memberId, String name) {
        session.storeBaseUrl(server.base() + "newagcdir/");
        session.createLoginSession("1", "Member", "Member", "3", "member@club.example", "0", name, "true",
                card, memberId, name, "secret", "member", "Member", card);
    }

    protected void signIn() {
        signIn("AGC 1001", "101", "Sara Khan");
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the app's threads, main looper and clock run until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next screen the app opens, waiting for it. */
    protected Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
