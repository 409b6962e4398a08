package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;

/** News, events and facilities: lists from the club's server, refresh, and their details. */
public class ListsTest extends Harness {

    @Before
    public void signInMember() throws InterruptedException {
        signIn();
    }

    private ListView awaitList(Activity screen, int rows) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listVie);
        await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The row at a position, as the list shows it. */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row and returns the screen that it opens. */
    private <T extends Activity> T tap(ListView list, int position, Class<T> screen) {
        list.performItemClick(row(list, position), position, position);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Pulls to refresh, as the swipe gesture does, and waits for the reload. */
    private void refresh(Activity screen, ListView list, int rows) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        awaitList(screen, rows);
        Thread.sleep(300);
        awaitList(screen, rows);
    }

    @Test
    public void newsListsRefreshesAndOpensDetails() throws Exception {
        News news = start(News.class);
        ListView list = awaitList(news, 2);
        assertEquals("Monthly medal", text(row(list, 0).findViewById(R.id.newssubject)));
        assertEquals("12/1/2026", text(row(list, 0).findViewById(R.id.newsdate)));
        refresh(news, list, 2);
        NewsDetails details = tap(list, 1, NewsDetails.class);
        assertEquals("Greens aeration", text(details, R.id.sub));
        assertEquals("Greens 1 to 9 are aerated next week.", text(details, R.id.newsdesc));
        assertEquals("12/8/2026", text(details, R.id.date));
    }

    @Test
    public void eventsListSplitsTheDateAndOpensDetails() throws Exception {
        ListView list = awaitList(start(Events.class), 2);
        View row = row(list, 0);
        assertEquals("Winter Cup", text(row.findViewById(R.id.productsubject)));
        assertEquals("05", text(row.findViewById(R.id.day)));
        assertEquals("12", text(row.findViewById(R.id.month)));
        assertEquals("2026", text(row.findViewById(R.id.year)));
        assertEquals("8:30:00 AM", text(row.findViewById(R.id.time)));
        assertEquals("Stroke play over 18 holes.", text(row.findViewById(R.id.eventdescrip)));
        EventsDetails details = tap(list, 1, EventsDetails.class);
        assertEquals("New Year Dinner", text(details, R.id.sub));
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
        assertEquals("Monday:  6 AM - 6 PM", text(details, R.id.monday));
        assertEquals("Friday:  2 PM - 10 PM", text(details, R.id.frifay));
        assertEquals("Sunday:  5 AM - 7 PM", text(details, R.id.sunday));
        ImageView image = details.findViewById(R.id.networkimg);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void facilityImageThatFailsShowsNoImage() throws Exception {
        FacilityDetails details = tap(awaitList(start(Facility.class), 3), 2, FacilityDetails.class);
        ImageView image = details.findViewById(R.id.networkimg);
        await(() -> image.getDrawable() != null);
        assertEquals(R.drawable.noimage, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
