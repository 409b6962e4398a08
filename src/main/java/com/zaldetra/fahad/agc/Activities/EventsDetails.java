/*
 * Displays an event's subject and date, passed in through the NSUBJECT and NDATE intent extras. It
 * also offers a menu item that logs the user out through the session manager.
 */
package com.zaldetra.fahad.agc.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.R;

public class EventsDetails extends AppCompatActivity {

    TextView tvSubject, tvDate;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_details);

        tvSubject = (TextView) findViewById(R.id.sub);
        tvDate = (TextView) findViewById(R.id.date);

        // Kept only for the logout action in the options menu.
        sessionManager = new SessionManager(EventsDetails.this);

        Intent intent = getIntent();
        // The extras are read once at creation; a missing key yields null.
        String subj = intent.getStringExtra("NSUBJECT");
        String date = intent.getStringExtra("NDATE");

        tvSubject.setText(subj);
        tvDate.setText(date);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_today item logs the user out
        int id = item.getItemId();
        switch (id) {
            case R.id.action_today:
                sessionManager.logoutUser();
                return true;
            default:
                // Other items fall back to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
