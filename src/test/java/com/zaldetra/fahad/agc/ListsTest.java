/*
 * Tests the News, Events and Facility screens against the club server after signing in a member.
 * Rows are waited for by adapter count and rendered through the adapter. A refresh is fired by
 * calling the swipe layout's own listener. A row tap is turned into a started detail screen using
 * the same intent. Some tests change the server's club data or the base URL first, to cover empty
 * lists, failed loads, an event with no date and an image that fails to load.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldetra.fahad.agc.Activities.Events;
import com.zaldetra.fahad.agc.Activities.EventsDetails;
import com.zaldetra.fahad.agc.Activities.Facility;
import com.zaldetra.fahad.agc.Activities.FacilityDetails;
import com.zaldetra.fahad.agc.Activities.News;
import com.zaldetra.fahad.agc.Activities.NewsDetails;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** News, events and facilities: lists from the club's server, refresh, and their details. */
public class ListsTest extends Harness {

    @Before
    public void signInMember() throws InterruptedException {
        // JUnit runs Harness's @Before first, so the server and session already exist when this
        // sign-in runs.
        signIn();
    }

    private ListView awaitList(Activity screen, int rows) throws InterruptedException {
        // All three list screens use the listVie id for their list.
        ListView list = screen.findViewById(R.id.listVie);
        await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The row at a position, as the list shows it. */
    private View row(ListView list, int position) {
        // Passing a null convertView builds a fresh row, so the result is the adapter's own
        // rendering rather than a view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row and returns the screen that it opens. */
    private <T extends Activity> T tap(ListView list, int position, Class<T> screen) {
        // The position is also passed as the row id, because the screens' click handlers read the
        // item by position.
        list.performItemClick(row(list, position), position, position);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The detail screen is started with the captured intent so it receives the extras the list
        // screen set.
        return start(screen, intent);
    }

    /**
     * Pulls to refresh, as the swipe gesture does. The list view must know at once that the rows
     * were cleared, or its next layout throws.
     */
    private SwipeRefreshLayout pull(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        // The listener is read through reflection from the private mListener field, so this
        // depends on that field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so a later setRefreshing(false) from the screen has a
        // visible effect to check.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ListView list = screen.findViewById(R.id.listVie);
        // If these counts differ right after onRefresh, the screen cleared its rows without
        // notifying the adapter.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        return swipe;
    }

    /** Pulls to refresh and waits for the reload. */
    private void refresh(Activity screen, ListView list, int rows) throws Exception {
        pull(screen);
        // Waits for the rows, pauses, then checks again, so a late second append that would double
        // the rows is caught.
        awaitList(screen, rows);
        Thread.sleep(300);
        awaitList(screen, rows);
    }

    @Test
    public void newsListsRefreshesAndOpensDetails() throws Exception {
        News news = start(News.class);
        // The server's data holds two news items.
        ListView list = awaitList(news, 2);
        assertEquals("Monthly medal", text(row(list, 0).findViewById(R.id.newssubject)));
        assertEquals("12/1/2026", text(row(list, 0).findViewById(R.id.newsdate)));
        refresh(news, list, 2);
        NewsDetails details = tap(list, 1, NewsDetails.class);
        assertEquals("Greens aeration", text(details, R.id.sub));
        assertEquals("Greens 1 to 9 are aerated next week.", text(details, R.id.newsdesc));
        assertEquals("12/8/2026", text(details, R.id.date));
    }

    /** A load that fails or finds nothing still closes the dialog and stops the spinner. */
    private void awaitLoadEnds(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = pull(screen);
        // This is read right after the pull, so it is the dialog the refresh opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing() && !swipe.isRefreshing());
    }

    @Test
    public void emptyNewsOrFacilitiesAndFailedFacilitiesEndTheLoading() throws Exception {
        // The server's club data is changed before the screens start, so both lists load empty.
        server.club.put("news", new JSONArray()).put("facilities", new JSONArray());
        awaitLoadEnds(start(News.class));
        awaitLoadEnds(start(Facility.class));
        // The server serves nothing under this path, so the Facility load takes the error path.
        session.storeBaseUrl(server.base() + "nowhere/");
        awaitLoadEnds(start(Facility.class));
        awaitToast("Database Error!!");
    }

    @Test
    public void eventsListSplitsTheDateAndOpensDetails() throws Exception {
        JSONArray events = server.club.getJSONArray("events");
        // Appends a copy of the first event with an empty EventsDate as the third event.
        events.put(new JSONObject(events.getJSONObject(0).toString()).put("EventsDate", ""));
        ListView list = awaitList(start(Events.class), 3);
        View row = row(list, 0);
        assertEquals("Winter Cup", text(row.findViewById(R.id.productsubject)));
        // The row splits EventsDate into separate day, month, year and time fields.
        assertEquals("05", text(row.findViewById(R.id.day)));
        assertEquals("12", text(row.findViewById(R.id.month)));
        assertEquals("2026", text(row.findViewById(R.id.year)));
        assertEquals("8:30:00 AM", text(row.findViewById(R.id.time)));
        assertEquals("Stroke play over 18 holes.", text(row.findViewById(R.id.eventdescrip)));
        // The first row's view is passed as the recycled view, so empty fields show that the
        // adapter overwrites old text instead of leaving it.
        View undated = list.getAdapter().getView(2, row, list);
        assertEquals("", text(undated.findViewById(R.id.day)) + text(undated.findViewById(R.id.time))
                + text(undated.findViewById(R.id.eventdescrip)));
        EventsDetails details = tap(list, 1, EventsDetails.class);
        assertEquals("New Year Dinner", text(details, R.id.sub));
        // The details screen shows the full EventsDate string, not the split parts.
        assertEquals("12/31/2026 10:00:00 PM", text(details, R.id.date));
    }

    @Test
    public void facilitiesListRefreshesAndOpensDetailsWithImage() throws Exception {
        Facility facility = start(Facility.class);
        ListView list = awaitList(facility, 3);
        assertEquals("Golf Course", text(row(list, 0).findViewById(R.id.facilityname)));
        refresh(facility, list, 3);
        FacilityDetails details = tap(list, 0, FacilityDetails.class);
        assertEquals("Golf Course", text(details, R.id.newssub));
        assertEquals("18 holes, par 72.", text(details, R.id.newsdesc));
        // Each opening-hours line keeps its day label followed by two spaces.
        assertEquals("Monday:  6 AM - 6 PM", text(details, R.id.monday));
        assertEquals("Friday:  2 PM - 10 PM", text(details, R.id.frifay));
        assertEquals("Sunday:  5 AM - 7 PM", text(details, R.id.sunday));
        ImageView image = details.findViewById(R.id.networkimg);
        // The image loads asynchronously, so the test waits until a bitmap drawable is set on the
        // view.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        // 64 is the width of the image the server returns for this facility.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void facilityImageThatFailsShowsNoImage() throws Exception {
        // The third facility is the one whose image request fails on the server.
        FacilityDetails details = tap(awaitList(start(Facility.class), 3), 2, FacilityDetails.class);
        ImageView image = details.findViewById(R.id.networkimg);
        await(() -> image.getDrawable() != null);
        // A failed load must leave the noimage drawable in the view.
        assertEquals(R.drawable.noimage, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
