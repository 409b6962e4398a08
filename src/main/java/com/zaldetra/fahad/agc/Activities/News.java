/*
 * Loads club news from a web service whose address is built from the session's stored base URL,
 * lists it, and opens a detail screen for the tapped item. On create (when a network is reported)
 * and on every pull-to-refresh, Createrequest queues a Volley GET. Its response handler parses
 * each element of the "data" array into a NewsModel, appends it to the list the adapter was built
 * on, then notifies the adapter and stops the progress dialog and the refresh spinner. The list,
 * adapter, dialog and swipe container are fields shared by onCreate, the refresh listener and the
 * request callbacks. The options menu offers logout and an About dialog showing the installed
 * version name.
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
import com.zaldetra.fahad.agc.Adapters.NewsAdapter;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Classes.NetworkUtils;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.Models.NewsModel;
import com.zaldetra.fahad.agc.R;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class News extends AppCompatActivity {

    Context context;
    ListView nelist;
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Handed to NewsAdapter in onCreate and never replaced, so the adapter and the callbacks work
     * on the same list. The refresh listener clears it and the response handler appends to it,
     * each followed by notifyDataSetChanged so the list view matches.
     */
    private List<NewsModel> newsList = new ArrayList<NewsModel>();
    /**
     * Set once in onCreate and read by Createrequest, so it must be assigned before the first
     * request is built.
     */
    String URL;
    /**
     * Replaced by each Createrequest and set back to null by hidePDialog, so repeated hide calls
     * dismiss a given dialog at most once.
     */
    ProgressDialog pDialog;
    SessionManager sessionManager;
    NewsAdapter adapter;
    NetworkUtils networkUtils;
    private SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        nelist = (ListView) findViewById(R.id.listVie);

        sessionManager = new SessionManager(this);
        HashMap<String, String> data = sessionManager.getUserData();
        // The base URL is joined as-is, so it must end with a separator; for example, a base
        // ending in "/api/" gives ".../api/CMApi.svc/{Session}/ClubNews/GetAllClubNews". The
        // braces segment is sent literally, since nothing substitutes it.
        String base_url = data.get("base_url");

        URL = base_url + "CMApi.svc/{Session}/ClubNews/GetAllClubNews";

        // The adapter is built on newsList itself, so later changes to that list show after
        // notifyDataSetChanged without a new adapter.
        adapter = new NewsAdapter(this, newsList);
        nelist.setAdapter(adapter);

        networkUtils = new NetworkUtils();
        // The first load is skipped only when neither Wi-Fi nor mobile data is reported connected.
        // Pull-to-refresh calls Createrequest without this check.
        if (!networkUtils.isWifiConnected(News.this) && !networkUtils.isMobileConnected(News.this)) {
            Toast.makeText(this, "Please Connect to Network & Swipe to Refresh",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The request is queued before swipeContainer is looked up below. Volley delivers
            // results on the main thread after onCreate returns, so the field is set by the time a
            // callback uses it.
            Createrequest();
        }


        //---Pull refresh----
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Remove all items from the list
                newsList.clear();
                // Notifying right after clear empties the visible list at once, before the new
                // response arrives and refills the same list.
                adapter.notifyDataSetChanged();
                // Each refresh shows a new progress dialog and queues another request.
                Createrequest();

            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        nelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The three fields are read from the adapter's item at the tapped position and
                // passed as string extras under keys that NewsDetails reads back.
                String subject = ((NewsModel) nelist.getAdapter().getItem(position)).getSubject();
                String descrip = ((NewsModel) nelist.getAdapter().getItem(position)).getNewsDescrip();
                String date = ((NewsModel) nelist.getAdapter().getItem(position)).getNewsDate();

                Intent intent = new Intent(News.this, NewsDetails.class);
                intent.putExtra("NSUBJECT", subject);
                intent.putExtra("NDESCRIP", descrip);
                intent.putExtra("NDATE", date);
                startActivity(intent);
            }

        });
    }
    /**
     * Shows a new progress dialog, then queues a body-less GET to URL. Parsed items are appended
     * to newsList rather than replacing it, so a caller that wants a fresh list clears it first,
     * as the refresh listener does.
     */
    public void Createrequest(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // Creating volley request obj
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        if (!jsonObject.equals("")) {

                            try {

                                // Status is read as an int, so a missing or non-numeric value
                                // throws into the catch below. Any status other than 200 adds
                                // nothing but still reaches the notify and hide steps after the
                                // catch.
                                int status = jsonObject.getInt("Status");
                                if (status == 200) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Every element must carry all eight keys read below.
                                    // getString throws on a missing key, which ends the loop and
                                    // keeps the items already added.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonOb = jsonArray.getJSONObject(i);
                                        NewsModel newsModel = new NewsModel();

                                        String subj = jsonOb.getString("Subject");
                                        String createdate = jsonOb.getString("CreateDateTime");
                                        String employid = jsonOb.getString("EmployeeID");
                                        String ndate = jsonOb.getString("NewsDate");
                                        String descript = jsonOb.getString("NewsDescription");
                                        String id = jsonOb.getString("ID");
                                        String system = jsonOb.getString("System");
                                        String updateDate = jsonOb.getString("UpdateDateTime");

                                        newsModel.setSubject(subj);
                                        newsModel.setCreateDateTime(createdate);
                                        newsModel.setEmpId(employid);
                                        newsModel.setNewsDate(ndate);
                                        newsModel.setNewsDescrip(descript);
                                        newsModel.setId(id);
                                        newsModel.setSystem(system);
                                        newsModel.setUpdateDateTime(updateDate);

                                        hidePDialog();

                                        // Items are appended in array order, so the list shows
                                        // them as the server sent them.
                                        newsList.add(newsModel);

                                        swipeContainer.setRefreshing(false);
                                    }
                                }
                            } catch (Exception ex) {
                                // A parse failure shows a retry toast; recovery is a
                                // pull-to-refresh, which clears the list and requests again.
                                ex.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again!!", Toast.LENGTH_SHORT).show();
                            }
                            // Placed after the catch, so items added before a parse error are
                            // still shown, and the dialog and spinner stop on any status or list.
                            adapter.notifyDataSetChanged();
                            hidePDialog();
                            swipeContainer.setRefreshing(false);
                        } else {
                            Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network or HTTP error, only the dialog and spinner are stopped. newsList keeps
            // what it held, which after a refresh is empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                swipeContainer.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();

            }
        });

        // The request is added to the app-wide queue from AppController under the tag
        // "getRequest".
        AppController.getInstance().addToRequestQueue(jsonObjReq, "getRequest");
    }



    /**
     * The null check and reset let this run several times for one response, as onResponse does,
     * without dismissing the same dialog twice.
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
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {

            case R.id.action_today:
                // Logout is delegated to SessionManager; this activity does nothing more here.
                sessionManager.logoutUser();
                break;
            case R.id.action_about:
                //get Version
                PackageManager manager = this.getPackageManager();
                PackageInfo info = null;
                try {
                    // Flags 0 request only basic package info, which includes versionName for this
                    // app's own package.
                    info = manager.getPackageInfo(
                            this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;



                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(R.layout.about_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);
                alertDialogBuilder.setTitle("About");
                alertDialogBuilder.setView(promptView);

                TextView linkwebText = (TextView) promptView.findViewById(R.id.websitelink);
                // OR-ing in the underline flag keeps the view's existing paint flags and adds an
                // underline to mark the text as a link.
                linkwebText.setPaintFlags(linkwebText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
                linkwebText.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("http://www.company.example/"));
                        startActivity(i);
                    }
                });
                TextView content = (TextView) promptView.findViewById(R.id.appversion);
                content.setText("App Version: "+version);


                // setup a dialog window
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The empty handler leaves the positive button with its default action of
                    // closing the dialog.
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }

                });

                // create an alert dialog
                AlertDialog alertD = alertDialogBuilder.create();
                alertD.show();
                break;

            default:
                // Items not handled here go to the superclass, which reports whether it handled
                // them.
                return super.onOptionsItemSelected(item);
        }
        // Reached after either handled case; true marks the selection as consumed.
        return true;
    }
    @Override
    public void onBackPressed() {

        // Back opens MainActivity in place of the default behaviour. Clear-top finishes this
        // activity and returns to the MainActivity below it instead of stacking another.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
