/*
 * Loads club events as JSON from the server at the session's base URL and shows them through
 * EventsAdapter, which is bound to eventsList once in onCreate. The first load runs only when
 * Wi-Fi or mobile data is connected. After that, each swipe clears eventsList in place and calls
 * Createrequest again. Both Volley callbacks dismiss the progress dialog and stop the swipe
 * spinner. Only a response with Status 200 appends rows, and the adapter is notified afterwards. A
 * tap hands the tapped row's name and date to EventsDetails.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldetra.fahad.agc.Adapters.EventsAdapter;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Classes.NetworkUtils;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.Models.EventsModel;
import com.zaldetra.fahad.agc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists club events loaded from the session's base URL; tapping an entry opens EventsDetails with
 * that event's name and date.
 */
public class Events extends AppCompatActivity {

    ListView nelist;
    /**
     * This list is given to EventsAdapter in onCreate, is cleared in place on refresh and is
     * appended to by each successful response, so it must stay the same instance.
     */
    private List<EventsModel> eventsList = new ArrayList<EventsModel>();
    String URL;
    /**
     * Createrequest sets this and hidePDialog clears it, so a second dismiss does nothing.
     */
    ProgressDialog pDialog;
    EventsAdapter adapter;
    private SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        nelist = (ListView) findViewById(R.id.listVie);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        String base_url = new SessionManager(this).getUserData().get("base_url");
        URL = base_url + "CMApi.svc/{Session}/ClubEvents/GetAllClubEvents";

        // The adapter is attached before any request is queued, so the response handler always has
        // a list to fill and notify.
        adapter = new EventsAdapter(this, eventsList);
        nelist.setAdapter(adapter);

        NetworkUtils networkUtils = new NetworkUtils();
        // Connectivity is checked only here; when both networks are off, no request is made until
        // the user swipes, and the swipe path does no check of its own.
        if (!networkUtils.isWifiConnected(this) && !networkUtils.isMobileConnected(this)) {
            Toast.makeText(this, "Please Connect to Network & Swipe to Refresh", Toast.LENGTH_SHORT).show();
        } else {
            Createrequest();
        }

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the new request so the reload replaces the rows
                // instead of appending a second copy of each event.
                eventsList.clear();
                Createrequest();
            }
        });

        nelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter by the tapped position, so it is the row the
                // user sees.
                EventsModel event = (EventsModel) nelist.getAdapter().getItem(position);
                Intent intent = new Intent(Events.this, EventsDetails.class);
                // These extra keys must match the ones EventsDetails reads.
                intent.putExtra("NSUBJECT", event.getEventsName());
                intent.putExtra("NDATE", event.getEventsDate());
                startActivity(intent);
            }
        });
    }

    /**
     * Each call shows a new progress dialog and queues one GET. The success path and the error
     * path both dismiss that dialog and end the refresh animation.
     */
    public void Createrequest() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is dismissed before parsing so it closes even when the JSON
                        // turns out to be malformed.
                        hidePDialog();
                        swipeContainer.setRefreshing(false);
                        try {
                            // getInt accepts 200 as a number or as the string "200". Any other
                            // status adds no rows and shows no message.
                            if (jsonObject.getInt("Status") == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                                    // If a key is missing, getString throws part-way through. The
                                    // rows added before that stay in the list, so a failure on the
                                    // third object keeps the first two rows and shows "Try
                                    // again!!".
                                    eventsList.add(new EventsModel(jsonOb.getString("ID"), jsonOb.getString("EmployeeID"),
                                            jsonOb.getString("CreateDateTime"), jsonOb.getString("Events"),
                                            jsonOb.getString("EventsDate"), jsonOb.getString("EventsName"),
                                            jsonOb.getString("FacilityID"), jsonOb.getString("System"),
                                            jsonOb.getString("UpdateDateTime")));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Try again!!", Toast.LENGTH_SHORT).show();
                        }
                        // This runs after success, an empty result or a parse failure, so the list
                        // redraws in every one of those cases.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                swipeContainer.setRefreshing(false);
                // On a network or HTTP failure the list is left unchanged.
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
            }
        });

        // AppController stores the tag on the request, so requests from this screen can be told
        // apart in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "getRequest");
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
