/*
 * Implements the launch screen, which refreshes the app's service settings and then opens either
 * the main screen or the login screen. onCreate makes sure a configuration XML URL is stored and
 * starts ThreadCallForData on a background thread. If the last refresh is recent, that thread
 * waits and then sends the navigation message. Otherwise loadFile checks connectivity, reads live
 * and stage base URLs from the XML, and asks the live service for the advertisement time limit on
 * the main thread, falling back to the stage URL on error. Every outcome ends as a Message to
 * handlerForDialog: code 0 shows an error, 1 shows a connectivity prompt, and any other code
 * navigates.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Classes.NetworkUtils;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity state is shared between the background thread, the main-thread Volley callbacks and the
 * handler, without synchronization.
 */
public class Splash extends AppCompatActivity {
    ProgressDialog pDialog;
    SessionManager sessionManager;
    /**
     * The synchronous client runs its callbacks before get returns, so TestUrlHealth can read
     * setcheck straight after the call.
     */
    SyncHttpClient client = new SyncHttpClient();
    AsyncHttpClient clientAsync=new AsyncHttpClient();
    /**
     * Holds the last result of TestUrlHealth: true after a successful response, false after a
     * failure.
     */
    Boolean setcheck = false;
    Context context;
    /**
     * Outcome of the latest ad-time request, set from inside the response callbacks.
     */
    boolean flag=false;
    NetworkUtils networkUtils;
    /**
     * Fallback base URL read from the configuration XML in loadFile; adtimeVolleyRequest retries
     * with it when the live URL fails.
     */
    String StageUrl;

    /**
     * Progress counter stepped by 40 until it reaches at least 100, so a wait from 0 takes three
     * steps (40, 80, 120). Nothing in this class resets it, so once it passes 100 any later wait
     * is zero.
     */
    int myProgress=0;
    Dialog dialog;
    GifImageView giffiv;
    String tag_string_req = "string_req";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        giffiv=(GifImageView)findViewById(R.id.gifffSplash);
        // permitAll lifts the StrictMode thread checks for this thread, including the check on
        // network calls from the main thread.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        networkUtils = new NetworkUtils();
        sessionManager=new SessionManager(this);
        // Subscribes this device to the "Facility" push topic on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("Facility");
        HashMap<String, String> sessiondata = sessionManager.getUserData();
        String  xmlurl = sessiondata.get("xml_url");
        // On first launch no URL is stored yet, so the default is saved and loadFile can later
        // read it back from the session.
        if (xmlurl== null){
            xmlurl="https://www.config.example/Apps/agc/AgcConfig.xml";
            sessionManager.storeXMLUrl(xmlurl);
        }

        // The loading work runs off the main thread because loadFile blocks on the XML download.
        new Thread(ThreadCallForData).start();
    }
    /**
     * Decides between a short timed wait and a full configuration reload, based on the stored time
     * of the last successful update.
     */
    private Runnable ThreadCallForData = new Runnable() {
        @Override
        public void run() {
            // Any exception in this block is caught silently, and in that case no message is sent
            // to the handler.
            try {
                    String historyOfUpdate= sessionManager.getHistoryOfUpdateDateTime();
                    if(historyOfUpdate !=null) {
                        if (!historyOfUpdate.equals("")) {
                            // Reads back the "MM/dd/yyyy HH:mm:ss" text that the ad-time callbacks
                            // store after a successful refresh.
                            Date oldDate = new Date(historyOfUpdate);
                            Date currentDate = new Date();

                            long diff = currentDate.getTime() - oldDate.getTime();

                            // Integer division drops the remainder. With an update at 10:00 and a
                            // check at 15:30, diffHours is 5 and no reload happens; at 16:00 it
                            // becomes 6 and loadFile runs.
                            long diffHours = diff / (60 * 60 * 1000);

                            // Reload the configuration only when the last update is at least 6 hours old
                            if (diffHours < 6) {
                                // Starting from 0, this loop sleeps three times, about three
                                // seconds, before navigating. It is safe to sleep here only
                                // because this is the background thread.
                                while (myProgress < 100) {
                                    try {
                                        myProgress += 40;
                                        Thread.sleep(1000);
                                    } catch (Throwable t) {

                                    }
                                }

                                // Code 2 falls through to the navigation branch of
                                // handlerForDialog.
                                Message msg = new Message();
                                msg.what = 2;
                                handlerForDialog.sendMessage(msg);

                            } else {

                                loadFile();
                            }

                        } else {
                            loadFile();
                        }
                    }
                    else{

                        loadFile();
                    }
            }
            catch (Exception e){}
        }
    };

    /**
     * Created during activity construction on the main thread, so messages sent from the
     * background thread are handled on the UI thread. Code 0 shows an error whose cancel button
     * closes the splash. Code 1 offers the system settings or a return to the home screen. Any
     * other code opens the next screen.
     */
    Handler handlerForDialog = new Handler() {
        public void handleMessage(Message msg) {
            // The loading animation is hidden for every message, whether it is an error or
            // navigation.
            giffiv.setVisibility(View.INVISIBLE);
            if (msg.what == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                builder.setTitle("Alert");
                // Codes 0 and 1 require a "dialogAlert" string in the message bundle; a message
                // without one would fail here.
                builder.setMessage(msg.getData().get("dialogAlert").toString());

                String negativeText = getString(android.R.string.cancel);
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Cancelling the error dialog ends the splash activity.
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else if (msg.what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                builder.setTitle("Alert");
                builder.setMessage(msg.getData().get("dialogAlert").toString());

                String positiveText = getString(R.string.setting);
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                // Loading starts again when the user comes back from the settings
                                startActivityForResult(intent, 0);
                            }
                        });

                String negativeText = getString(android.R.string.cancel);
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Sends the user to the home screen without finishing this activity, so
                        // returning to the app shows the same prompt again.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // The session's checkbox flag decides whether the user goes straight to
                // MainActivity or must log in first. The splash finishes either way, so back does
                // not return to it.
                if (sessionManager.isCheckedBox()) {
                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Intent newit = new Intent(Splash.this, Login.class);
                    startActivity(newit);
                    finish();
                }
            }
        }
    };

    /**
     * Called on the background thread. It blocks while downloading and parsing the configuration
     * XML, then hands the live URL to adtimeVolleyRequest on the main thread.
     */
    public void loadFile() {
        // Only when neither Wi-Fi nor mobile data is connected does it send code 1, which offers
        // the settings screen.
        if (!networkUtils.isWifiConnected(this) && !networkUtils.isMobileConnected(this))
        {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("dialogAlert", "No Internet Connection");
            msg.setData(bundle);
            msg.what = 1;
            handlerForDialog.sendMessage(msg);
        }

            else {
            try {

                HashMap<String, String> sessiondata = sessionManager.getUserData();
                String xmlurl = sessiondata.get("xml_url");
                URL url = new URL(xmlurl);
                final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Turns off expansion of entity references in the parsed configuration.
                dbf.setExpandEntityReferences(false);
                final DocumentBuilder db = dbf.newDocumentBuilder();
                URLConnection con = url.openConnection();
                // Only the connect phase has a 10-second limit; no read timeout is set on this
                // connection.
                con.setConnectTimeout(10000);
                InputStream in = con.getInputStream();
                org.w3c.dom.Document doc = db.parse(in);
                in.close();
                doc.getDocumentElement().normalize();
                NodeList node = doc.getElementsByTagName("LiveUrl");
                // Takes the text of the first LiveUrl element. A missing element or empty text
                // throws here and is reported through the generic catch below.
                final String liveUrl = node.item(0).getChildNodes().item(0).getNodeValue();
                NodeList node1 = doc.getElementsByTagName("StageUrl");
                // Stored in a field because the error listener of the live request needs it later.
                StageUrl = node1.item(0).getChildNodes().item(0).getNodeValue();


                // The Volley request and its callbacks are started from the main looper, so its
                // listeners touch handlerForDialog and the session on the UI thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        adtimeVolleyRequest(liveUrl, true);
                    }
                };
                mainHandler.post(myRunnable);

            } catch (SocketTimeoutException e) {
                System.out.println("Connection timeout exception = " + e);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("dialogAlert", "Services not responding contact Administrator!!");
                msg.setData(bundle);
                msg.what = 0;
                handlerForDialog.sendMessage(msg);
            } catch (Exception e) {
                // Parse errors, bad URLs and missing tags all end here and show the same code 0
                // alert.
                System.out.println("XML Pasing Excpetion = " + e);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("dialogAlert", "Something went wrong with services contact Administrator!!");
                msg.setData(bundle);
                msg.what = 0;
                handlerForDialog.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result, including a return from the settings screen opened by the code 1
        // dialog, restarts the whole loading check on a new thread.
        new Thread(ThreadCallForData).start();
    }

    String adTimeLimit;
    /**
     * Returns true only if the GET to strurl succeeds within the 5-second timeout, since the
     * synchronous client has already run one of the two callbacks when get returns.
     */
    public boolean TestUrlHealth(String strurl) {
        client.setTimeout(5000);
        client.get(context, strurl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                setcheck = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                setcheck = false;
            }
        });
        return setcheck;
    }
    public void adtimeRequest(final String strurl) {

        // Same endpoint and handling as adtimeVolleyRequest but sent through the asynchronous
        // client, with no stage fallback.
        clientAsync.get(this, strurl + "CMApi.svc/as/ClubConfiguration/GetAdvertismentlimit", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                // An empty body sets flag to false and sends no message.
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any Status other than 200 is turned into an exception so it shares the
                        // catch path and its code 0 alert.
                        if (jsonObject.getInt("Status") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each data entry stores its limit in the session, so the last entry's
                            // value is what remains. Each entry also posts its own navigation
                            // message.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int adtime = jsonArray.getJSONObject(i).getInt("AdvertismentTimeLimit");
                                adTimeLimit = String.valueOf(adtime);
                                sessionManager.createAdTimeSession(adTimeLimit);
                                // This runs on the main thread: the splash waits through a
                                // delayed message, not a sleep
                                long splashDelay = 0;
                                // Converts the remaining progress into a delay instead of
                                // sleeping. From 0 the loop runs three times for 3000 ms; from 120
                                // it does not run, so the delay is 0.
                                while (myProgress < 100) {
                                    myProgress += 40;
                                    splashDelay += 1000;
                                }
                                // This timestamp is what ThreadCallForData compares against the
                                // six-hour window on the next launch.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal1 = Calendar.getInstance();
                                sessionManager.storeHistoryOfUpdateDateTime(dateFormat.format(cal1.getTime()));
                                sessionManager.storeBaseUrl(strurl);
                                Message msg = new Message();
                                msg.what = 2;
                                // The delayed code 2 message opens MainActivity or Login once
                                // splashDelay has passed.
                                handlerForDialog.sendMessageDelayed(msg, splashDelay);
                            }
                            flag=true;
                        } else {
                            throw new JSONException("Status " + jsonObject.getInt("Status"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        flag=false;
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("dialogAlert", "Something went wrong with services contact Administrator!!");
                        msg.setData(bundle);
                        msg.what = 0;
                        handlerForDialog.sendMessage(msg);
                    }
                }else
                    flag=false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure only clears flag; no alert or navigation message is sent.
                flag=false;
            }
        });

    }

    /**
     * Issues a GET through the shared Volley queue from AppController and returns at once. The
     * returned flag is its value before this request's callbacks run. On an error from the live
     * URL it calls itself once with StageUrl and isliveurl false. An error from that second call
     * shows an alert and sends the user to the home screen.
     */
    public boolean adtimeVolleyRequest(final String url, final boolean isliveurl) {

        // The service path is appended directly, so the base URLs in the XML are expected to end
        // with a slash.
        String getserviceurl = url + "CMApi.svc/as/ClubConfiguration/GetAdvertismentlimit";
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // With a null request body Volley sends this as a GET.
        JsonObjectRequest req = new JsonObjectRequest(getserviceurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!jsonObject.equals("")) {
                            try {
                                // Same flow as in adtimeRequest: Status 200 stores the limit, the
                                // update time and this base URL, then schedules navigation. Any
                                // other status becomes code 0.
                                if (jsonObject.getInt("Status") == 200) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        int adtime = jsonArray.getJSONObject(i).getInt("AdvertismentTimeLimit");
                                        adTimeLimit = String.valueOf(adtime);
                                        sessionManager.createAdTimeSession(adTimeLimit);
                                        // This runs on the main thread: the splash waits through a
                                        // delayed message, not a sleep
                                        long splashDelay = 0;
                                        while (myProgress < 100) {
                                            myProgress += 40;
                                            splashDelay += 1000;
                                        }
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                        Calendar cal1 = Calendar.getInstance();
                                        sessionManager.storeHistoryOfUpdateDateTime(dateFormat.format(cal1.getTime()));
                                        sessionManager.storeBaseUrl(url);
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handlerForDialog.sendMessageDelayed(msg, splashDelay);
                                    }
                                    flag = true;
                                } else {
                                    throw new JSONException("Status " + jsonObject.getInt("Status"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                flag = false;
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("dialogAlert", "Something went wrong with services contact Administrator!!");
                                msg.setData(bundle);
                                msg.what = 0;
                                handlerForDialog.sendMessage(msg);
                            }
                        }
                        // This assignment runs after the block above, so flag ends true after any
                        // delivered response, including one that failed the Status check.
                        flag=true;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // The live-versus-stage flag limits the fallback to a single retry: the stage
                // attempt passes false, so its failure takes the alert branch.
                if (isliveurl) {

                    adtimeVolleyRequest(StageUrl,false);

                }
                else {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("dialogAlert", "Services not responding contact Administrator!!");
                    msg.setData(bundle);
                    msg.what = 0;
                    handlerForDialog.sendMessage(msg);
                    // The home intent starts right after the code 0 message, so the alert can be
                    // behind the home screen while the splash stays open.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
        // Because the request has only been queued at this point, callers get the flag left by an
        // earlier request, not the result of this one.
        return flag;
    }

}
