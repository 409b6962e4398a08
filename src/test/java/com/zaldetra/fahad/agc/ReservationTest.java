/*
 * Drives the Reservation screen, which lists the club's facilities as checkboxes and posts a
 * booking for the ticked ones with a date, a time and a party size. Each test signs in first and
 * waits for the facility list to load. The tests cover select-all, the date and time pickers and
 * the fields of the posted record. They also check that the loading dialog closes when the post
 * fails or the facility list is empty or unreadable, and the message shown for each missing
 * facility, date or member count.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldetra.fahad.agc.Activities.MainActivity;
import com.zaldetra.fahad.agc.Activities.Reservation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReservationTest extends Harness {
    private Reservation reservation;

    @Before
    public void openReservation() throws Exception {
        signIn();
        reservation = start(Reservation.class);
        LinearLayout facilities = reservation.findViewById(R.id.facilityLayout);
        // The list loads asynchronously, so the test waits for it. Its three facilities are laid
        // out in rows of at most two, which gives two rows: two boxes in the first and one in the
        // second.
        await(() -> facilities.getChildCount() == 2);
    }

    private CheckBox facility(int id) {
        // A facility's checkbox uses the facility's ID as its view id. Ticking box 3 posts
        // FacilityID 3 below, which bears this out.
        return reservation.findViewById(id);
    }

    /** Opens a material picker from its icon and confirms the date or time it offers. */
    private void pick(int icon) {
        reservation.findViewById(icon).performClick();
        // The click only queues the fragment transaction, and running it now makes the picker
        // findable by its tag.
        reservation.getFragmentManager().executePendingTransactions();
        // The date icon and the time icon both open a picker found under this one tag.
        DialogFragment picker = (DialogFragment) reservation.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Pressing OK accepts whatever value the picker offers, so the test fixes no particular
        // date or time.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    @Test
    public void ticksPicksAndPostsAReservation() throws Exception {
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) reservation.findViewById(R.id.facilityLayout)).getChildAt(0);
        assertEquals(2, firstRow.getChildCount());
        assertEquals("Golf Course", facility(1).getText().toString());

        CheckBox selectAll = reservation.findViewById(R.id.selectall);
        selectAll.performClick();
        // The first click on select-all ticks every facility, and the second click clears them
        // all.
        assertTrue(facility(1).isChecked() && facility(2).isChecked() && facility(3).isChecked());
        selectAll.performClick();
        assertFalse(facility(1).isChecked() || facility(2).isChecked() || facility(3).isChecked());

        facility(3).setChecked(true);
        pick(R.id.datepicker);
        pick(R.id.timeicker);
        // Read back from the screen, because the test does not choose the picked values and checks
        // the post against them below.
        String date = text(reservation, R.id.datetext);
        String time = text(reservation, R.id.timetext);
        // Each field may have one or two digits, except the year, which must have four.
        assertTrue(date, date.matches("\\d{1,2}/\\d{1,2}/\\d{4}"));
        assertTrue(time, time.matches("\\d{1,2}:\\d{1,2}"));
        ((EditText) reservation.findViewById(R.id.members)).setText("2");
        ((EditText) reservation.findViewById(R.id.guests)).setText("1");
        reservation.findViewById(R.id.submitBtn).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        JSONObject posted = server.stored.get("FacilityReservation").getJSONObject(0);
        // Only facility 3 was ticked, so the array holds exactly one object whose FacilityID is 3.
        assertEquals(3, posted.getJSONArray("FacilityID").getJSONObject(0).getInt("FacilityID"));
        assertEquals(1, posted.getJSONArray("FacilityID").length());
        // The post joins the date and the time with one space into a single Date field.
        assertEquals(date + " " + time, posted.getString("Date"));
        assertEquals("101", posted.getString("MemberID"));
        assertEquals("2", posted.getString("NoOfMember"));
        assertEquals("1", posted.getString("NoOfGuest"));
    }

    @Test
    public void failedPostEndsTheLoadingWithAMessage() throws Exception {
        facility(1).setChecked(true);
        // No time is picked here and the post still goes out, so time is not among the fields
        // checked before posting.
        pick(R.id.datepicker);
        ((EditText) reservation.findViewById(R.id.members)).setText("2");
        // Closed only after the list has loaded, so only the post fails.
        server.close();
        reservation.findViewById(R.id.submitBtn).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        awaitToast("Database Error!!");
        assertFalse(loading.isShowing());
    }

    @Test
    public void emptyOrUnreadableFacilityListEndsTheLoading() throws Exception {
        // Two cases: an empty list, and a list with one entry whose ID is not numeric, unlike the
        // numeric IDs used as checkbox ids.
        JSONArray[] lists = {new JSONArray(), new JSONArray().put(new JSONObject().put("FacilityName", "Spa").put("ID", "S1"))};
        for (JSONArray facilities : lists) {
            // Replaced before each start, so the new screen loads this list.
            server.club.put("facilities", facilities);
            start(Reservation.class);
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            // The test passes once the loading dialog closes for each list.
            await(() -> !loading.isShowing());
        }
    }

    @Test
    public void missingFacilityDateOrMembersIsRefused() throws Exception {
        // Each submit supplies one more required value, which shows the checks in order: facility
        // first, then date, then the member count.
        reservation.findViewById(R.id.submitBtn).performClick();
        assertEquals("Checked atlest one facility", ShadowToast.getTextOfLatestToast());
        facility(1).setChecked(true);
        reservation.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        pick(R.id.datepicker);
        reservation.findViewById(R.id.submitBtn).performClick();
        assertEquals("Plese enter no. of members", ShadowToast.getTextOfLatestToast());
        // The pause gives any post that was sent time to arrive before the check that nothing was
        // stored.
        Thread.sleep(300);
        assertNull(server.stored.get("FacilityReservation"));
    }
}
