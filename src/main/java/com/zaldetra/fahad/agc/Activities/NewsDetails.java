/*
 * Shows one news item's subject, date and description, taken from the NSUBJECT, NDATE and NDESCRIP
 * string extras that News puts on its intent, and offers the same logout menu item.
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

public class NewsDetails extends AppCompatActivity {
TextView tvSubject, tvDate, tvDescrip;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        tvSubject=(TextView) findViewById(R.id.sub);
        tvDate=(TextView)findViewById(R.id.date);
        tvDescrip=(TextView)findViewById(R.id.newsdesc);

        sessionManager=new SessionManager(this);

        Intent intent=getIntent();
        // An absent extra comes back null, and a TextView given null text shows nothing.
        String subject=intent.getStringExtra("NSUBJECT");
        String descrip=intent.getStringExtra("NDESCRIP");
        String date=intent.getStringExtra("NDATE");

        tvSubject.setText(subject);
        tvDescrip.setText(descrip);
        tvDate.setText(date);


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

  @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){

            case R.id.action_today:
                // Logout is delegated to SessionManager, as in News.
                sessionManager.logoutUser();
                break;
            default:
                return super.onOptionsItemSelected(item);
            }
        // Reached only after the logout case; true marks the item as consumed.
        return true;
    }
}
