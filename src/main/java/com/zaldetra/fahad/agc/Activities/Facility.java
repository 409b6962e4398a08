/*
 * Shows a swipe-refreshable list of club facilities loaded by a Volley GET from an endpoint built
 * on the session's base_url, and passes the tapped item's fields to FacilityDetails as string
 * extras. onCreate binds the adapter to facilityList and calls Createrequest only when Wi-Fi or
 * mobile data is connected. The swipe listener empties the list and calls Createrequest again.
 * Createrequest shows a progress dialog kept in pDialog, and its listeners fill facilityList,
 * refresh the adapter, and close both the dialog (through hidePDialog) and the swipe spinner. The
 * options menu shows an About dialog with the app version or logs the user out, and Back goes to
 * MainActivity.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldetra.fahad.agc.Adapters.FacilityAdapter;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Classes.NetworkUtils;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.Models.FacilityModel;
import com.zaldetra.fahad.agc.R;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists club facilities fetched from the API and opens FacilityDetails for the tapped one.
 * facilityList is shared by reference with the adapter, so it must be changed in place and never
 * reassigned.
 */
public class Facility extends AppCompatActivity {
    /**
     * Supplies base_url for the request URL and handles logout from the menu.
     */
    SessionManager sessionManager;
    Context context;
    private SwipeRefreshLayout swipeContainer;
    ListView nelist;
    AsyncHttpClient client = new AsyncHttpClient();
    List<FacilityModel> facilityList = new ArrayList<>();
    NetworkUtils networkUtils;
    FacilityAdapter adapter;
    /**
     * Built once in onCreate and read by every Createrequest call, including the ones made by
     * swipe refresh.
     */
    String URL;
    /**
     * Holds the dialog from the most recent Createrequest, and is null once hidePDialog has run.
     */
    ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility);
        nelist=(ListView)findViewById(R.id.listVie);
        sessionManager=new SessionManager(this);
        HashMap<String, String> data = sessionManager.getUserData();
        // The endpoint path is joined to base_url with no separator added. The "{Session}" text is
        // not substituted anywhere in this class, so it is sent as written.
        String url = data.get("base_url");
        URL=url+ "CMApi.svc/{Session}/ClubFacility/GetAllClubFacility";
        // The adapter is attached before any data arrives, so the list view exists and stays empty
        // while the first request is in flight.
        adapter = new FacilityAdapter(Facility.this, facilityList);
        nelist.setAdapter(adapter);

        networkUtils = new NetworkUtils();
        // Wi-Fi is checked first and mobile data second, and either one starts the load. With
        // neither, only a toast is shown, and the list stays empty until a swipe refresh.
        if (networkUtils.isWifiConnected(this)) {
            Createrequest();
        }else   if(networkUtils.isMobileConnected(this)){
            Createrequest();
        }else{
            Toast.makeText(this, "Please Connect to Network", Toast.LENGTH_SHORT).show();
        }

        // The first request's listeners use swipeContainer. This works because Volley delivers
        // responses on the main thread, after onCreate has finished and assigned the field.
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the reload, and the adapter is told at once.
                facilityList.clear();
                adapter.notifyDataSetChanged();
                // Each refresh also creates a new ProgressDialog in Createrequest, so the dialog
                // and the swipe spinner can both be showing.
                Createrequest();

            }
        });
        // The spinner cycles through these four colors while a refresh is running.
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        nelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final android.view.View view, int position,
                                    long id) {
                // Each field is read by looking up the item at the tapped position through the
                // adapter. The casts depend on the adapter's getItem returning FacilityModel
                // objects.
                final String facilityName = (((FacilityModel) nelist
                        .getAdapter().getItem(position)).getName());
                String facilityDesc=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getDescription());
                String nmon=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getMonTiming());
                String ntue=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getTuetiming());
                String nwed=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getWedTiming());
                String nthu=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getThutiming());
                String nfri=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getFriTiming());
                String nsat=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getSatTiming());
                String nsun=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getSunTiming());
                String nimage=(((FacilityModel) nelist
                        .getAdapter().getItem(position)).getImage());
                Intent intent=new Intent(Facility.this,FacilityDetails.class);
                // These keys must match the getStringExtra keys in FacilityDetails. NSUBJECT
                // carries the facility name.
                intent.putExtra("NSUBJECT",facilityName);
                intent.putExtra("NDESC",facilityDesc);
                intent.putExtra("NMON",nmon);
                intent.putExtra("NTUE",ntue);
                intent.putExtra("NWED",nwed);
                intent.putExtra("NTHU",nthu);
                intent.putExtra("NFRI",nfri);
                intent.putExtra("NSAT",nsat);
                intent.putExtra("NSUN",nsun);
                intent.putExtra("NIMAGE",nimage);
                startActivity(intent);
            }
        });
    }

    /**
     * Queues one asynchronous GET and returns at once, and the results arrive later in the
     * listeners. Each call replaces pDialog with a newly shown dialog.
     */
    public void Createrequest(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // Passing a null request body makes this a plain GET with no JSON payload.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject.equals("")) {
                            Toast.makeText(getApplicationContext(),
                                    "Database Error!!",
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            try {

                                // Only status 200 is parsed. Any other value leaves facilityList
                                // unchanged, but the code after the try block still refreshes the
                                // adapter and closes the dialog.
                                int status=(jsonObject.getInt("Status"));
                                if(status==200) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    // Each array element becomes one FacilityModel. getString
                                    // throws if a key is missing, and that throw jumps to the
                                    // catch block. Any items added before the failure stay in the
                                    // list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonOb = jsonArray.getJSONObject(i);
                                        FacilityModel item = new FacilityModel();

                                        item.setName(jsonOb.getString("FacilityName"));
                                        item.setDescription(jsonOb.getString("Description"));
                                        item.setIsActive(jsonOb.getString("IsActive"));
                                        item.setId(jsonOb.getString("ID"));
                                        item.setFriTiming(jsonOb.getString("FriTiming"));
                                        item.setMonTiming(jsonOb.getString("MonTiming"));
                                        item.setSatTiming(jsonOb.getString("SatTiming"));
                                        item.setSunTiming(jsonOb.getString("SunTiming"));
                                        item.setThutiming(jsonOb.getString("ThuTiming"));
                                        item.setWedTiming(jsonOb.getString("WedTiming"));
                                        item.setTuetiming(jsonOb.getString("TueTiming"));
                                        item.setImage(jsonOb.getString("SliderMainImage"));
                                        item.setSupervisorName(jsonOb.getString("SupervisorName"));

                                        // hidePDialog nulls pDialog, so only the first iteration
                                        // dismisses it and the rest do nothing. An empty array,
                                        // another status or a parse error is handled below.
                                        hidePDialog();
                                        facilityList.add(item);
                                        swipeContainer.setRefreshing(false);
                                    }
                                }
                            } catch (Exception e) {
                                // This also catches a missing "Status" or "data" key, which is
                                // thrown by getInt or getJSONArray.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Try again!!",
                                        Toast.LENGTH_SHORT).show();

                            }
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        adapter.notifyDataSetChanged();
                        // When the loop already dismissed the dialog, pDialog is null, so this
                        // call does nothing.
                        hidePDialog();
                        swipeContainer.setRefreshing(false);
                    }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves facilityList as it was. On a swipe refresh,
                // that means it stays empty, because onRefresh cleared it before the request.
                hidePDialog();
                swipeContainer.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
            }
        }
        );

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "getRequest");
    }

        /**
         * Dismissing and then nulling the dialog makes repeated calls harmless, because only the
         * first call finds a dialog to close.
         */
        private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main,menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two items handled here. Other items take the result of the superclass
        // handler.
        boolean value = true;
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_about:
                // The About dialog shows the versionName that the package manager reports for this
                // app's own package.
                PackageManager manager = this.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(
                            this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;
                LayoutInflater abouttInflater = LayoutInflater.from(this);
                View aboutView = abouttInflater.inflate(R.layout.about_dialog, null);
                AlertDialog.Builder alertBuilderr = new AlertDialog.Builder(this);
                alertBuilderr.setTitle("About");
                alertBuilderr.setView(aboutView);

                TextView linkwebText = (TextView) aboutView.findViewById(R.id.websitelink);
                // OR-ing in the underline flag keeps the text's existing paint flags.
                linkwebText.setPaintFlags(linkwebText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                linkwebText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW with this URI lets the system choose an app to open the
                        // link.
                        webIntent.setData(Uri.parse("http://www.vendor.example/"));
                        startActivity(webIntent);
                    }
                });

                final TextView content = (TextView) aboutView.findViewById(R.id.appversion);
                content.setText("App Version: " + version);

                alertBuilderr.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    // The handler is empty, and the AlertDialog closes itself when the positive
                    // button is pressed.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                AlertDialog alertDialog = alertBuilderr.create();
                alertDialog.show();
                break;
            case R.id.action_today:
                // In this screen, the action_today item performs logout.
                sessionManager.logoutUser();
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;

        }
        return value;

    }
    @Override
    public void onBackPressed() {
        // super is not called. Back returns to the MainActivity below, and clear-top finishes
        // this activity instead of stacking another MainActivity.
        Intent intent=new Intent(Facility.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
