/*
 * Exercises the Query screen after signing in. The screen must prefill the member's name and
 * email. Submitting phone, subject and remarks must post them with the member's id and return to
 * MainActivity with a success toast. With the server closed, the loading dialog must close with an
 * error toast, and a blank field must be refused with nothing posted.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.zaldetra.fahad.agc.Activities.MainActivity;
import com.zaldetra.fahad.agc.Activities.Query;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QueryTest extends Harness {
    private Query query;

    @Before
    public void openQuery() throws InterruptedException {
        signIn();
        query = start(Query.class);
    }

    private void fill(String phone, String subject, String remarks) {
        ((EditText) query.findViewById(R.id.phone)).setText(phone);
        ((EditText) query.findViewById(R.id.subject)).setText(subject);
        ((EditText) query.findViewById(R.id.remarks)).setText(remarks);
        query.findViewById(R.id.submitBtn).performClick();
    }

    @Test
    public void postsTheQueryWithTheMembersDetails() throws Exception {
        assertEquals("Sara Khan", text(query, R.id.name));
        assertEquals("sara@club.example", text(query, R.id.email));
        fill("0300 1234567", "Locker", "Please renew my locker.");
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("Your Query Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // Checked in what the server stored, which proves what was actually sent and not just what
        // the screen showed.
        JSONObject posted = server.stored.get("MemberContact").getJSONObject(0);
        assertEquals("101", posted.getString("MemberID"));
        assertEquals("0300 1234567", posted.getString("Phone"));
        assertEquals("Locker", posted.getString("Subject"));
        assertEquals("Please renew my locker.", posted.getString("Remarks"));
    }

    @Test
    public void failedPostEndsTheLoadingWithAMessage() throws Exception {
        // Closing the server before the click makes the post fail to connect, which drives the
        // screen's error path.
        server.close();
        fill("0300 1234567", "Locker", "Please renew my locker.");
        // Taken right after the click while the post is in flight, so the assertion below checks
        // that this same dialog was dismissed.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        awaitToast("Database Error!!");
        assertFalse(loading.isShowing());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        fill("", "Locker", "Please renew my locker.");
        assertEquals("Required All Fields", ShadowToast.getTextOfLatestToast());
        // The pause gives any post that was sent time to reach the server before the check that
        // nothing was stored.
        Thread.sleep(300);
        assertNull(server.stored.get("MemberContact"));
    }
}
