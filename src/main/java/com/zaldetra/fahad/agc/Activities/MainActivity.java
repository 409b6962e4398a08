/*
 * Home screen for a signed-in member. onCreate asks SessionManager to check the login before
 * wiring anything. It then ties each of six entry views to the screen it opens, pairing the two
 * arrays by index. The options menu offers sign-out through the session, and an About dialog that
 * shows the installed version name and a tappable link.
 */
package com.zaldetra.fahad.agc.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.R;

/**
 * The home screen: one entry for each of the club's screens.
 */
public class MainActivity extends AppCompatActivity {

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sessionManager = new SessionManager(this);
        // HomeTest expects that starting this screen without a session opens Login.
        sessionManager.checkLogin();

        // The two arrays are read in parallel: entries[i] opens screens[i]. Both must keep the
        // same order and length, because the loop runs over entries.length.
        int[] entries = {R.id.news, R.id.events, R.id.facility, R.id.reservation, R.id.query, R.id.billing};
        Class<?>[] screens = {News.class, Events.class, Facility.class, Reservation.class, Query.class, Billing.class};
        for (int i = 0; i < entries.length; i++) {
            // This is a final copy made in each iteration, so every listener keeps its own screen
            // class.
            final Class<?> screen = screens[i];
            findViewById(entries[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_today:
                // This menu item signs the member out through SessionManager.logoutUser.
                sessionManager.logoutUser();
                return true;
            case R.id.action_about:
                // The version stays empty if the package lookup fails, so the dialog then shows
                // "App Version: " with nothing after it.
                String version = "";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The view is inflated without a parent because the dialog supplies its own parent
                // when setView is called.
                View aboutView = LayoutInflater.from(this).inflate(R.layout.about_dialog, null);
                TextView linkwebText = (TextView) aboutView.findViewById(R.id.websitelink);
                // OR-ing the flag keeps the paint flags already set and only adds the underline.
                linkwebText.setPaintFlags(linkwebText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                linkwebText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/")));
                    }
                });
                ((TextView) aboutView.findViewById(R.id.appversion)).setText("App Version: " + version);
                // The Ok button has a null listener, so tapping it just dismisses the dialog.
                new AlertDialog.Builder(this).setTitle("About").setView(aboutView)
                        .setPositiveButton("Ok", null).create().show();
                return true;
            default:
                // Items not handled here go to the activity's default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
