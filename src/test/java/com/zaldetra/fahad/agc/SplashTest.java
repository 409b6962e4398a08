/*
 * Launches the app as the launcher does and follows the splash screen's start-up. It must store
 * the advert time, the base URL from the config XML and an update time, subscribe to the Facility
 * topic and open Login, or MainActivity when keep-me-logged-in is set. Further tests cover the
 * fall-back from the live URL to the stage URL and the skipped fetch for a config under six hours
 * old. They also cover the no-internet alert, whose Settings round trip resumes loading, and the
 * error alert for an unreadable config or advert reply.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zaldetra.fahad.agc.Activities.Login;
import com.zaldetra.fahad.agc.Activities.MainActivity;
import com.zaldetra.fahad.agc.Activities.Splash;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends Harness {

    /** Starts the manifest's launcher activity, as the phone does. */
    private Activity launch() throws Exception {
        // The intent comes from the manifest, so this also checks that Splash is the declared
        // launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        // The launch intent is passed on so the activity receives what the launcher would give it.
        return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    private String opened() throws InterruptedException {
        return awaitStarted().getComponent().getClassName();
    }

    private AlertDialog awaitAlert() throws InterruptedException {
        // The alert appears after background work, so the test polls for it instead of reading it
        // at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startFetchesTheConfigStoresItAndOpensLogin() throws Exception {
        launch();
        // The splash waits without holding the main thread once the reply is in
        await(() -> session.getUserData().get("adtime") != null);
        // No activity has started when the advert time first appears, so opening Login happens
        // later and must be awaited.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Login.class.getName(), opened());
        // The advert time is kept as a string.
        assertEquals("5", session.getUserData().get("adtime"));
        assertEquals(server.base() + "newagcdir/", session.getUserData().get("base_url"));
        // The update time recorded here is what the six-hour test below sets by hand to skip a
        // fetch.
        assertTrue(session.getHistoryOfUpdateDateTime() != null);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("Facility"));
    }

    @Test
    public void keepMeLoggedInOpensHome() throws Exception {
        session.createKeepMeLoginSession(true);
        launch();
        assertEquals(MainActivity.class.getName(), opened());
    }

    @Test
    public void liveUrlThatDoesNotAnswerFallsBackToStageUrl() throws Exception {
        // With the LiveDown config, the stored base URL must still end up as the test server's
        // newagcdir one.
        session.storeXMLUrl(server.configUrl("LiveDown"));
        launch();
        assertEquals(Login.class.getName(), opened());
        assertEquals(server.base() + "newagcdir/", session.getUserData().get("base_url"));
    }

    @Test
    public void configYoungerThanSixHoursIsNotFetchedAgain() throws Exception {
        // Names a config the server lacks, so any fetch would fail. Reaching Login with no base
        // URL stored shows that no fetch happened.
        session.storeXMLUrl(server.configUrl("NoSuchConfig"));
        // Stamped with the current time in this month/day/year 24-hour pattern, well inside six
        // hours.
        session.storeHistoryOfUpdateDateTime(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
        launch();
        assertEquals(Login.class.getName(), opened());
        assertNull(session.getUserData().get("base_url"));
    }

    @Test
    public void offlineShowsNoInternetAlertWithSettingsAndLoadsOnReturn() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so mobile data can be restored later, which simulates coming back online.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With both network types removed, the device reads as offline.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity splash = launch();
        AlertDialog alert = awaitAlert();
        assertEquals("No Internet Connection", ((TextView) alert.findViewById(android.R.id.message)).getText());
        assertEquals("Settings", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click, so the settings activity gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Settings is started for a result, so coming back from it reaches the splash's result
        // handling.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Cleared so that no earlier start is mistaken for the one made after the return.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // RESULT_CANCELED is what leaving Settings with Back gives, and loading must still resume
        // and open Login.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Login.class.getName(), opened());
    }

    @Test
    public void unreadableAdTimeReplyShowsAlert() throws Exception {
        // An empty advertisment object leaves the advert reply without the fields it normally
        // carries.
        server.club.put("advertisment", new JSONObject());
        launch();
        assertEquals("Something went wrong with services contact Administrator!!",
                ((TextView) awaitAlert().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void unreadableConfigShowsAlert() throws Exception {
        session.storeXMLUrl(server.configUrl("NoSuchConfig"));
        launch();
        assertEquals("Something went wrong with services contact Administrator!!",
                ((TextView) awaitAlert().findViewById(android.R.id.message)).getText());
    }
}
