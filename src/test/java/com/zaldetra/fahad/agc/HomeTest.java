/*
 * Tests the home screen. A signed-in member's six entries must each open their own screen.
 * Starting home without signing in must send the user to Login.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zaldetra.fahad.agc.Activities.Billing;
import com.zaldetra.fahad.agc.Activities.Events;
import com.zaldetra.fahad.agc.Activities.Facility;
import com.zaldetra.fahad.agc.Activities.Login;
import com.zaldetra.fahad.agc.Activities.MainActivity;
import com.zaldetra.fahad.agc.Activities.News;
import com.zaldetra.fahad.agc.Activities.Query;
import com.zaldetra.fahad.agc.Activities.Reservation;

import org.junit.Test;

public class HomeTest extends Harness {

    @Test
    public void eachEntryOpensItsScreen() throws InterruptedException {
        signIn();
        MainActivity home = start(MainActivity.class);
        // These arrays mirror MainActivity's two parallel arrays, so they must stay in the same
        // order.
        int[] entries = {R.id.news, R.id.events, R.id.facility, R.id.reservation, R.id.query, R.id.billing};
        Class<?>[] screens = {News.class, Events.class, Facility.class, Reservation.class, Query.class, Billing.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // Each click queues exactly one intent and getNextStartedActivity removes it. Because
            // signIn emptied the queue first, the i-th intent belongs to the i-th click.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedOutMemberIsSentToLogin() {
        // There is no signIn here, so the session is empty and the home screen redirects to Login.
        start(MainActivity.class);
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
