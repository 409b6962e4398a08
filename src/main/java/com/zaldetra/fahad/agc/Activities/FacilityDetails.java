/*
 * Shows one facility using the string extras Facility puts into the Intent: the name, the
 * description and the seven daily timings, plus an image loaded through Volley's ImageLoader. The
 * image URL is the session base_url after a directory rewrite, with the NIMAGE value appended. The
 * progress bar stays visible until the loader's non-immediate callback or its error callback, and
 * the noimage drawable is shown whenever no bitmap is delivered. The menu only adds logout, and
 * other items go to the superclass.
 */
package com.zaldetra.fahad.agc.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Classes.LruBitmapCache;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.R;

import java.util.HashMap;

/**
 * Every value is read once in onCreate, and nothing is fetched again while the screen is open.
 */
public class FacilityDetails extends AppCompatActivity {
    /**
     * One TextView each for the name, the description and Monday through Sunday, filled only in
     * onCreate.
     */
    TextView TVsub,TVdesc,TVmon,TVtue,TVwed,TVthu,TVfri,TVsat,TVsun;
    ImageView networkImage;
    ImageLoader mImageLoader;
    RequestQueue mRequestQueue;
    ProgressBar progressbar;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_details);
        sessionManager=new SessionManager(this);

        TVsub=(TextView)findViewById(R.id.newssub);
        TVdesc=(TextView)findViewById(R.id.newsdesc);
        TVmon=(TextView)findViewById(R.id.monday);
        TVtue=(TextView)findViewById(R.id.tuesday);
        TVwed=(TextView)findViewById(R.id.wedneday);
        TVthu=(TextView)findViewById(R.id.thursday);
        TVfri=(TextView)findViewById(R.id.frifay);
        TVsat=(TextView)findViewById(R.id.saturday);
        TVsun=(TextView)findViewById(R.id.sunday);
        networkImage=(ImageView)findViewById(R.id.networkimg);
        // The app's one RequestQueue is shared; a new bitmap cache is created for each activity
        // instance, so cached images are not shared between launches.
        mRequestQueue= AppController.getInstance().getRequestQueue();
        // The loader puts image requests on the shared queue and keeps decoded bitmaps in its own
        // LruBitmapCache.
        mImageLoader=new ImageLoader(mRequestQueue,new LruBitmapCache());

        Intent intent=getIntent();
        // Each key read here matches one putExtra call in Facility's item click handler.
        String facilityName=intent.getStringExtra("NSUBJECT");
        String facilityDesc=intent.getStringExtra("NDESC");
        String nmon=intent.getStringExtra("NMON");
        String ntue=intent.getStringExtra("NTUE");
        String nwed=intent.getStringExtra("NWED");
        String nthu=intent.getStringExtra("NTHU");
        String nfri=intent.getStringExtra("NFRI");
        String nsat=intent.getStringExtra("NSAT");
        String nsun=intent.getStringExtra("NSUN");
        String nimage=intent.getStringExtra("NIMAGE");
        TVsub.setText(facilityName);
        TVdesc.setText(facilityDesc);
        // Each day label is followed by two spaces and then the timing string exactly as the API
        // returned it.
        TVmon.setText("Monday:  "+nmon);
        TVtue.setText("Tuesday:  "+ntue);
        TVwed.setText("Wednesday:  "+nwed);
        TVthu.setText("Thursday:  "+nthu);
        TVfri.setText("Friday:  "+nfri);
        TVsat.setText("Saturday:  "+nsat);
        TVsun.setText("Sunday:  "+nsun);

        HashMap<String, String> data = sessionManager.getUserData();
        // The same base_url that Facility used to build its list request, read from the session
        // data.
        String url = data.get("base_url");

        // The progress bar is looked up before the image request, because the loader's callbacks
        // hide it.
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        // Images are served from a sibling directory of the API base URL
        mImageLoader.get(url.replace("newagcdir", "agcgolfclub") + nimage, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The immediate callback, which comes from inside get() before any network reply,
                // is skipped. Only the later callback hides the progress bar and sets the image.
                if (!isImmediate) {
                    progressbar.setVisibility(View.INVISIBLE);
                    // Both a null container and a null bitmap fall back to the noimage drawable,
                    // so the view is never left blank after loading.
                    if (response != null) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            networkImage.setImageBitmap(bitmap);
                        } else {
                            networkImage.setImageResource(R.drawable.noimage);
                        }
                    } else {
                        networkImage.setImageResource(R.drawable.noimage);
                    }
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                // On a load failure, the progress bar is hidden and the placeholder is shown, the
                // same as when no bitmap is returned.
                progressbar.setVisibility(View.INVISIBLE);
                networkImage.setImageResource(R.drawable.noimage);

            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays true for logout, and any other item takes the result of the superclass handler.
        boolean value=true;

        // Handle item selection
        switch (id) {
            // action_today is the only menu item this screen handles itself, and it logs the user
            // out.
            case R.id.action_today:
                sessionManager.logoutUser();
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }
}
