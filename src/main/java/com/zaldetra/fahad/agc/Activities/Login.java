/*
 * Signs a member in through a form. The button handler first checks connectivity, then checks that
 * both fields are filled, and only then calls createRequest. createRequest POSTs both fields as
 * JSON and waits for the reply. When the status is "200", the first entry of "data" is stored with
 * the keep-me-logged-in flag, MainActivity opens and this screen finishes. Any other status, a
 * parse error or a network error shows a toast and leaves the form in place for another try.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a member in with the membership no. and password, which the server checks. On success the
 * member's details go into the session and MainActivity opens.
 */
public class Login extends AppCompatActivity {

    EditText membershipNo, password;
    CheckBox keepMeLogin;
    Button loginBtn;
    String URL;
    ProgressDialog pDialog;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        membershipNo = (EditText) findViewById(R.id.membershipNo);
        password = (EditText) findViewById(R.id.password);
        keepMeLogin = (CheckBox) findViewById(R.id.keepMeLogin);
        loginBtn = (Button) findViewById(R.id.loginBtn);

        sessionManager = new SessionManager(this);
        // The URL is built once at creation, so a base URL stored after onCreate is not picked up.
        // The test harness stores it before starting this screen.
        URL = sessionManager.getUserData().get("base_url") + "CMApi.svc/123/MemberLogin/ValidateMember";

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time. Text made only of spaces is not empty and
                // passes the check below.
                String memberNo = membershipNo.getText().toString();
                String pass = password.getText().toString();

                NetworkUtils networkUtils = new NetworkUtils();
                // The network check comes first, so the offline message wins over the empty-field
                // message.
                if (!networkUtils.isWifiConnected(Login.this) && !networkUtils.isMobileConnected(Login.this)) {
                    Toast.makeText(Login.this, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                } else if (memberNo.equals("") || pass.equals("")) {
                    Toast.makeText(Login.this, "Required All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    createRequest(memberNo, pass);
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then sends the two credentials as the JSON body of one POST
     * request.
     */
    public void createRequest(String memberNo, String pass) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("MembershipNo", memberNo);
            jsonParams.put("Password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hidePDialog();
                        try {
                            // Status is compared as a string: getString turns a numeric 200 into
                            // "200", so both forms of the reply match.
                            if (jsonObject.getString("Status").equals("200")) {
                                // Only the first member in "data" is used. An empty array throws
                                // here and leads to "Try again!!".
                                JSONObject m = jsonObject.getJSONArray("data").getJSONObject(0);
                                // All fifteen arguments are read before createLoginSession runs,
                                // so a missing key throws before anything is stored.
                                sessionManager.createLoginSession(m.getString("ID"), m.getString("Description"),
                                        m.getString("Designation"), m.getString("DesignationID"), m.getString("Email"),
                                        m.getString("EmployeeID"), m.getString("EmployeeName"), m.getString("IsActive"),
                                        m.getString("MemberCardNo"), m.getString("MemberID"), m.getString("MemberName"),
                                        m.getString("Password"), m.getString("PermissionData"), m.getString("RoleName"),
                                        m.getString("UserName"));
                                // The checkbox state is stored on every successful login, so an
                                // unchecked box stores false.
                                sessionManager.createKeepMeLoginSession(keepMeLogin.isChecked());

                                Intent intent = new Intent(Login.this, MainActivity.class);
                                startActivity(intent);
                                // finish() removes the login form from the back stack, so Back
                                // from MainActivity does not return here.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Membership No. OR Password is Incorrect", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Try again!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed on errors too, so the form can be submitted again.
                hidePDialog();
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }

    /**
     * The null check makes a second call do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
