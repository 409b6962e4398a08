/*
 * Lets a signed-in member book club facilities: it loads the facility list from the server, shows
 * one checkbox per facility, and posts the chosen facilities with a date, optional time and head
 * counts. onCreate reads the base URL and member id from the session, builds both endpoint URLs,
 * then requests the facility list if a network is up. CreateGetrequest fills the shared list and
 * the layout rows that the submit handler later reads, so a booking can only be sent after that
 * reply has arrived. The two pickers write their result into TextViews, and the submit handler
 * reads them back as strings. Both requests share one progress dialog field, and hidePDialog
 * closes whichever one is open.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Classes.NetworkUtils;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reservation extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    ImageView dateIv, timeIv;
    Button submit;

    TextView dateText, timeText;
    EditText guests, members;

    NetworkUtils networkUtils;
    LinearLayout linearLayout;
    CheckBox checkBox;
    LinearLayout childLayout;

    /**
     * Both URLs are derived from the session's base URL in onCreate and stay fixed for the life of
     * the screen.
     */
    String URLFacility, URLReservation, memberId;
    /**
     * Shared by the GET and the POST; each request replaces it with a new dialog, and hidePDialog
     * dismisses it and sets it to null.
     */
    ProgressDialog pDialog;
    Context context;

    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * One checkbox per facility, in server order; each box's view id is the facility's numeric ID,
     * which the submit handler sends back.
     */
    List<CheckBox> list = new LinkedList<>();
    /**
     * Refilled on every submit attempt with the ids of unticked boxes; its size compared with
     * list's size tells whether anything is ticked.
     */
    List<Integer> uncheckedIds = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        dateIv = (ImageView) findViewById(R.id.datepicker);
        timeIv = (ImageView) findViewById(R.id.timeicker);
        submit = (Button) findViewById(R.id.submitBtn);
        dateText = (TextView) findViewById(R.id.datetext);
        timeText = (TextView) findViewById(R.id.timetext);
        guests = (EditText) findViewById(R.id.guests);
        members = (EditText) findViewById(R.id.members);

        linearLayout = (LinearLayout) findViewById(R.id.facilityLayout);
        linearLayout.requestFocus();
        childLayout = new LinearLayout(this);
        final CheckBox selectAllCheck = (CheckBox) findViewById(R.id.selectall);
        networkUtils = new NetworkUtils();
        SessionManager sessionManager = new SessionManager(this);
        // The session map supplies both the server base URL and the member id; both are read once
        // here.
        HashMap<String, String> sessiondata = sessionManager.getUserData();
        String baseUrl = sessiondata.get("base_url");
        memberId = sessiondata.get("memberId");
        URLFacility = baseUrl + "CMApi.svc/{Session}/ClubFacility/GetAllClubFacility";
        URLReservation = baseUrl + "CMApi.svc/123/FacilityReservation/InsertFacilityReservation";

        // The facility list is requested only when Wi-Fi or mobile data is connected; otherwise a
        // toast is shown and the screen keeps no checkboxes.
        if (!networkUtils.isWifiConnected(this)) {
            if (!networkUtils.isMobileConnected(this)) {
                Toast.makeText(this, "Please Connect to Network", Toast.LENGTH_SHORT).show();
            } else {
                CreateGetrequest();
            }
        } else {
            CreateGetrequest();
        }
        // Toggling select-all forces every facility box to the select-all state, so ticking and
        // then unticking it clears any boxes the user had chosen by hand.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The incoming flag is replaced by the select-all box's current state, which is
                // the value copied into each box.
                isChecked = false;

                if (selectAllCheck.isChecked()) {
                    isChecked = true;
                }
                for (CheckBox checkBox : list) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(isChecked);
                    } else {
                        checkBox.setChecked(isChecked);
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting stops early only when neither Wi-Fi nor mobile data is connected.
                if (!networkUtils.isWifiConnected(Reservation.this)) {
                    if (!networkUtils.isMobileConnected(Reservation.this)) {
                        Toast.makeText(Reservation.this, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The creation stamp uses the device's default locale date-time format, so its
                // text differs between devices.
                DateFormat df = DateFormat.getDateTimeInstance();
                String createDate = df.format(new Date());

                // selection is collected afresh on every attempt
                uncheckedIds.clear();
                JSONArray ArrayOfData = new JSONArray();

                // Each ticked box becomes an object holding its FacilityID, so three ticked boxes
                // give an array of three objects.
                for (CheckBox checkBox : list) {
                    if (checkBox.isChecked()) {
                        int facilityId = checkBox.getId();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("FacilityID", facilityId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ArrayOfData.put(jsonObject);
                    } else {
                        uncheckedIds.add(checkBox.getId());
                    }
                }

                // uncheckedIds holds the ids of the unticked boxes, so equal sizes mean nothing is
                // ticked. The checks then run in order: facility, date, member count. An empty
                // guest count is allowed through.
                if (uncheckedIds.size() != list.size()) {
                    // The date must differ from its placeholder text; the time is optional and is
                    // appended after a space only when it also differs from its placeholder,
                    // giving text such as the date followed by " 9:5".
                    if (!dateText.getText().equals("Select Date")) {
                        if (!members.getText().toString().equals("")) {
                            CreatePostRequest(createDate, dateText.getText() + (timeText.getText().equals("Select Time") ? "" : " " + timeText.getText().toString()), ArrayOfData, memberId, guests.getText().toString(), members.getText().toString());
                        } else
                            Toast.makeText(Reservation.this, "Plese enter no. of members", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(Reservation.this, "Please select date", Toast.LENGTH_SHORT).show();
                } else {
                    uncheckedIds.clear();
                    Toast.makeText(Reservation.this, "Checked atlest one facility", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(Reservation.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        timeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(Reservation.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so January (0) is written as 1; the result is month/day/year
        // with no zero padding.
        String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
        dateText.setText(date);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Hour and minute are joined without padding, so 9:05 becomes "9:5"; the seconds value is
        // not used.
        String Time = hourOfDay + ":" + minute;
        timeText.setText(Time);
    }

    /**
     * Fetches all facilities and builds the checkbox grid; it is only called from onCreate.
     */
    public void CreateGetrequest() {
        // Removes any rows already in the container before new ones are added.
        linearLayout.removeAllViews();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // The dialog cannot be cancelled, which blocks the screen until the facility reply is
        // handled or the request fails.
        pDialog.setCancelable(false);
        pDialog.show();
        // Volley delivers this reply on the main thread, which is why the listener can add views
        // directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URLFacility, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!jsonObject.equals("")) {
                            try {

                                // Any status other than 200 builds no checkboxes and leaves the
                                // container empty.
                                if (jsonObject.getInt("Status") == 200) {
                                    int j = 0;
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonOb = jsonArray.getJSONObject(i);
                                        String name = jsonOb.getString("FacilityName");
                                        String id = jsonOb.getString("ID");
                                        // The checkBox field always ends up pointing at the last
                                        // box created; every box is also kept in list.
                                        checkBox = new CheckBox(Reservation.this);
                                        // A weight of 5 per box means that in a row whose weight
                                        // sum is 10, one box takes half the width.
                                        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5));
                                        list.add(checkBox);
                                        checkBox.setText(name);
                                        // Integer.parseInt throws on a non-numeric ID, which falls
                                        // into the catch below and shows "Try again!!".
                                        checkBox.setId(Integer.parseInt(id));

                                        // checkboxes are laid out two per row
                                        j++;
                                        // Trace: item 0 gives j=1 and starts a new row; item 1
                                        // gives j=2, goes to the else branch, joins that row, and
                                        // the row is added to the container. A row is added only
                                        // on the second box of a pair or on the last item.
                                        if (j != 2 && i != jsonArray.length() - 1) {
                                            childLayout = new LinearLayout(Reservation.this);
                                            childLayout.setOrientation(LinearLayout.HORIZONTAL);
                                            childLayout.addView(checkBox);

                                        } else {
                                            // A last item that is alone in its row (j is 1) gets a
                                            // fresh row with weight sum 10, so it fills half the
                                            // width instead of stretching. With five facilities,
                                            // the fifth box sits alone in the third row.
                                            if (j == 1) {
                                                childLayout = new LinearLayout(Reservation.this);
                                                childLayout.setWeightSum(10);
                                                childLayout.setOrientation(LinearLayout.HORIZONTAL);
                                            }
                                            j = 0;
                                            childLayout.addView(checkBox);
                                            linearLayout.addView(childLayout);
                                        }
                                        // This is called on every pass, but after the first call
                                        // pDialog is null, so later calls do nothing.
                                        hidePDialog();
                                    }
                                }
                                // An empty list or another status builds no box, so the dialog
                                // is dismissed here too.
                                hidePDialog();
                            } catch (Exception ex) {
                                // Any parse failure, such as a missing "data", "FacilityName" or
                                // "ID" key, closes the dialog and asks the user to retry. Rows
                                // already added stay on screen.
                                ex.printStackTrace();
                                hidePDialog();
                                Toast.makeText(getApplicationContext(), "Try again!!", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog; no message is shown and no
                // checkboxes are built.
                hidePDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "getRequest");
    }
    /**
     * Sends one reservation covering every selected facility; facilityId is the array of
     * FacilityID objects built in the submit handler.
     */
    public void CreatePostRequest(String createDate, String date, JSONArray facilityId, String memberid, String noOfGuests, String noOfMembers) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Unlike the loading dialog, this one keeps the default cancelable setting, so the user
        // can dismiss it while the POST is running.
        pDialog.show();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("CreateDate", createDate);
            jsonParams.put("Date", date);
            // FacilityID carries the whole JSON array, so the body nests the list of selected
            // facility objects.
            jsonParams.put("FacilityID", facilityId);
            jsonParams.put("ID", "");
            jsonParams.put("MemberID", memberid);
            jsonParams.put("NoOfGuest", noOfGuests);
            jsonParams.put("NoOfMember", noOfMembers);
            jsonParams.put("System", "");
            jsonParams.put("UpdateDate", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity postingString = null;
        try {
            postingString = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body sent is jsonParams itself, and the URL is trimmed of surrounding whitespace
        // first.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URLReservation.trim(), jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is closed before the reply is checked, so every reply path
                        // leaves the screen usable.
                        hidePDialog();
                        if (!jsonObject.equals("")) {
                            try {
                                // Reading "Message" first means a reply without that key goes to
                                // the catch branch even when Status is 200.
                                String message = jsonObject.getString("Message");
                                // getString turns a numeric Status of 200 into the text "200", so
                                // both numeric and string status values match here.
                                if (jsonObject.getString("Status").equals("200")) {

                                    Toast.makeText(Reservation.this, "Your Reservation Submitted Successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(Reservation.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing after MainActivity starts removes this screen from
                                    // the back stack, so pressing Back does not return to the
                                    // submitted form.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Try again!!", Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Membership No. OR Password is Incorrect", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed POST closes the dialog and keeps the form as it is, so the user can
                // submit again.
                hidePDialog();
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
    /**
     * Guarded by the null check, so the many call sites can call it more than once or after the
     * dialog is already gone.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
