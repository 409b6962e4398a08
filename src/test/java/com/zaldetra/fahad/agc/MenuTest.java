/*
 * Opens the options menu on several screens after signing in. About must show a dialog with the
 * app version, and its website link must start an http VIEW intent. Logout, the action_today item,
 * must start Login with FLAG_ACTIVITY_CLEAR_TOP and leave the session with no member card and not
 * logged in.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.fahad.agc.Activities.EventsDetails;
import com.zaldetra.fahad.agc.Activities.Facility;
import com.zaldetra.fahad.agc.Activities.FacilityDetails;
import com.zaldetra.fahad.agc.Activities.Login;
import com.zaldetra.fahad.agc.Activities.MainActivity;
import com.zaldetra.fahad.agc.Activities.News;
import com.zaldetra.fahad.agc.Activities.NewsDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main menu: About and logout. */
public class MenuTest extends Harness {

    @Before
    public void signInMember() throws InterruptedException {
        signIn();
    }

    @Test
    public void aboutShowsTheVersionAndTheWebsiteLink() throws InterruptedException {
        // About is checked on these three screens only, while logout below also covers the three
        // detail screens.
        for (Class<? extends Activity> screen : new Class[] {News.class, Facility.class, MainActivity.class}) {
            shadowOf(start(screen)).clickMenuItem(R.id.action_about);
            android.app.Dialog about = ShadowDialog.getLatestDialog();
            assertEquals("App Version: 1.0", text(about.findViewById(R.id.appversion)));
            // Cleared so the intent read below is the link's and not an activity started earlier
            // in the test.
            shadowOf(app).clearNextStartedActivities();
            about.findViewById(R.id.websitelink).performClick();
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("http", web.getData().getScheme());
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginFromEachScreen() throws InterruptedException {
        Class<?>[] screens = {News.class, Facility.class, MainActivity.class,
                NewsDetails.class, EventsDetails.class, FacilityDetails.class};
        for (Class<?> screen : screens) {
            // Signs in again on each pass, because the previous pass's logout emptied the session.
            signIn();
            Activity activity = start(screen.asSubclass(Activity.class));
            shadowOf(app).clearNextStartedActivities();
            shadowOf(activity).clickMenuItem(R.id.action_today);
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(Login.class.getName(), login.getComponent().getClassName());
            // The mask tests only the clear-top bit, so other flags on the intent don't fail the
            // check.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The screen's name is the failure message, so a failure shows which screen kept the
            // member.
            assertNull(screen.getSimpleName(), session.getUserData().get("memberCard"));
            assertFalse(screen.getSimpleName(), session.isLoggedIn());
        }
    }
}
