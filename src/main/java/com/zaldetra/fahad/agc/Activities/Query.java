/*
 * Lets a member send a contact query. The form is prefilled with the member's name and email from
 * the session. On submit, after a connectivity check and a check that all five fields are
 * non-empty, createRequest POSTs a JSON body to the member-contact endpoint through the shared
 * Volley queue. A response with Status "200" returns to MainActivity and finishes this screen; any
 * other outcome shows a toast and leaves the form filled for another try.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Query extends AppCompatActivity {

    EditText name,email,subjectt,remarkss, phonee;
    Button submitBtn;
    /**
     * Read from the session in onCreate and sent as MemberID. Name and email are checked for
     * emptiness but are not part of the request body.
     */
    String memberId;
    Context context;
    String URL;
    ProgressDialog pDialog;
    AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);

        name=(EditText) findViewById(R.id.name);
        email=(EditText) findViewById(R.id.email);
        phonee=(EditText) findViewById(R.id.phone);
        subjectt=(EditText) findViewById(R.id.subject);
        remarkss=(EditText) findViewById(R.id.remarks);
        submitBtn=(Button) findViewById(R.id.submitBtn);

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> sessiondata = sessionManager.getUserData();
        String namee = sessiondata.get("memberName");
        String emaill = sessiondata.get("Email");
        String baseUrl=sessiondata.get("base_url");
        memberId=sessiondata.get("memberId");

        // Built from the session's base URL, which must end with a separator; the path segment
        // after the service name is fixed text.
        URL= baseUrl + "CMApi.svc/123/MemberContact/InsertMemberContact";

        name.setText(namee);
        email.setText(emaill);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getDateTimeInstance formats with the device's default locale and time zone, so
                // the CreateDate text differs between devices. It is taken at the moment of the
                // click.
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                Date date = new Date();
                String currentDateTime=dateFormat.format(date);
                String phonrNumber=phonee.getText().toString();
                String memberRemarks=remarkss.getText().toString();
                String querySubject=subjectt.getText().toString();
                String memberName=name.getText().toString();
                String memberEmail=email.getText().toString();

                NetworkUtils networkUtils = new NetworkUtils();
                if (!networkUtils.isWifiConnected(Query.this) && !networkUtils.isMobileConnected(Query.this)) {
                    Toast.makeText(Query.this, "Please Connect to Network",
                            Toast.LENGTH_SHORT).show();
                } else {
        /*======For Validation work Required All Fields===*/
                    if (phonrNumber.equals("") || memberRemarks.equals("") || querySubject.equals("") || memberName.equals("") || memberEmail.equals("")) {
                        Toast.makeText(Query.this, "Required All Fields",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // The phone, remarks and subject are read again from the fields, giving
                        // the same text that was just validated.
                        createRequest(currentDateTime,memberId, phonee.getText().toString(), remarkss.getText().toString(),subjectt.getText().toString());
                    }
                }

            }
        });

    }
    /**
     * Shows a progress dialog, builds the JSON body, and queues a POST whose callbacks hide the
     * dialog and report the outcome with a toast or navigation.
     */
    public void createRequest(String createDate, String memberId, String phone, String remarks, String subject) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("CreateDate", createDate);
            // ID, System and UpdateDate are sent as empty strings, so the body always has all
            // eight keys.
            jsonParams.put("ID", "");
            jsonParams.put("MemberID",memberId);
            jsonParams.put("Phone", phone);
            jsonParams.put("Remarks", remarks);
            jsonParams.put("Subject", subject);
            jsonParams.put("System","");
            jsonParams.put("UpdateDate","");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Creating volley request obj
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, jsonParams,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // The dialog is hidden before parsing, so it closes on every success
                        // callback whatever the content.
                        hidePDialog();
                        if (!jsonObject.equals("")) {

                            try {
                                String message = jsonObject.getString("Message");
                                // getString turns a numeric Status into text, so both 200 and
                                // "200" match the comparison below.
                                String status = jsonObject.getString("Status");

                                if (status.equals("200")) {

                                    Toast.makeText(Query.this, "Your Query Submitted Successfully", Toast.LENGTH_SHORT).show();


                                    Intent intent = new Intent(Query.this, MainActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen, so Back from MainActivity does
                                    // not return to the submitted form.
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
                // On a network or HTTP error, the form keeps its contents so the user can submit
                // again.
                hidePDialog();
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Added to the app-wide queue from AppController under the tag "postRequest".
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }


    /**
     * The null check and reset keep a second call from dismissing the same dialog again.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
