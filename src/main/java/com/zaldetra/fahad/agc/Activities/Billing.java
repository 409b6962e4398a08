/*
 * Shows a club member's monthly bill for a chosen month, fetched as JSON from a server. On
 * creation the screen binds its views, reads the member card number from the session and loads the
 * bill for today's month. Picking a date in the picker reloads the bill for that date. Both paths
 * set billinDate and the month label, then call URLrequest, which builds the shared URL and calls
 * Createrequest to send a Volley GET. The response handler copies the billing fields into the
 * TextViews, and four expandable sections open and close independently on click.
 */
package com.zaldetra.fahad.agc.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldetra.fahad.agc.Classes.AppController;
import com.zaldetra.fahad.agc.Database.SessionManager;
import com.zaldetra.fahad.agc.R;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Billing extends AppCompatActivity {
    /**
     * Labels for member details, fixed charges, balances and three months of billing and payment
     * history, each filled from its own JSON field in the response.
     */
    TextView tvMembCatg, tvName, tvInvoiceNo, tvInvoiceDate, tvDueDate, tvMembNo, tvMembAddress,
            tvMembFee, tvSubcripFee, tvSecurity, tvCaseProcess, tvCardFee, tvCarSticker,
            tvPostageChrg, tvLockerFee, tvHistBillOne, tvHistBillTwo, tvHistBillThree,
            tvHistPayOne, tvHistPayTwo, tvHistPayThree, tvCurrentbill, tvCreditBlnce,
            tvDebitBlnce, tvTotalOutstnd, tvPaymentRecvdTill, tvAmountPayable;
    /**
     * Labels for usage charges and the billing month; tvMonth shows the selected month rather than
     * server data.
     */
    TextView tvGreenfee, tvCaddieFee, tvGolfcart, tvAgcRestu, tvHorseRide, tvDirtBike, tvWaterPark,
            tvBoatingChrg, tvChaletchrg, tvBoatingPark, tvAirmenLeg, tvFitness, tvLatePayment,
            tvOtherChrg, tvMonth;

    ProgressDialog pDialog;
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Static, so every instance shares it; URLrequest writes it and Createrequest reads it, so it
     * must be built before each request is sent.
     */
    public static String URL;
    SessionManager sessionManager;
    /**
     * Date sent as the last URL segment, built as year-month-day with a 1-based month and no zero
     * padding, so month 3 and day 5 end in -3-5.
     */
    StringBuilder billinDate;
    ExpandableRelativeLayout expandableLayout1, expandableLayout2, expandableLayout3, expandableLayout4;
    /**
     * Member card number from the session; any spaces in it are encoded as %20 when it is placed
     * in the URL.
     */
    String memberId;
    Context context;
    ImageView calendarIcon;
    Button Fetch;

    /**
     * Request code that onCreateDialog matches to build the date picker.
     */
    static final int DATE_DIALOG_ID = 999;

    /**
     * Today's date captured in onCreate, with the month 0-based as Calendar returns it; these
     * values only seed the picker.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        context = this;

        tvName = (TextView) findViewById(R.id.name);

        tvMonth = (TextView) findViewById(R.id.billingmonth);
        tvInvoiceNo = (TextView) findViewById(R.id.invoice_no);
        tvInvoiceDate = (TextView) findViewById(R.id.invoice_date);
        tvDueDate = (TextView) findViewById(R.id.payment_due_date);
        tvMembNo = (TextView) findViewById(R.id.member_no);
        tvMembCatg = (TextView) findViewById(R.id.member_catg);
        tvMembAddress = (TextView) findViewById(R.id.member_address);
        tvMembFee = (TextView) findViewById(R.id.membership_fee);
        tvSubcripFee = (TextView) findViewById(R.id.subcrip_fee);
        tvSecurity = (TextView) findViewById(R.id.security_depo);
        tvCaseProcess = (TextView) findViewById(R.id.case_processing);
        tvCardFee = (TextView) findViewById(R.id.card_fee);
        tvCarSticker = (TextView) findViewById(R.id.car_sticker);
        tvPostageChrg = (TextView) findViewById(R.id.postage_charge);
        tvLockerFee = (TextView) findViewById(R.id.locker_fee);
        tvGreenfee = (TextView) findViewById(R.id.green_fee);
        tvCaddieFee = (TextView) findViewById(R.id.caddie_fee);
        tvGolfcart = (TextView) findViewById(R.id.golf_cart);
        tvAgcRestu = (TextView) findViewById(R.id.agc_restaurant);
        tvHorseRide = (TextView) findViewById(R.id.horse_riding);
        tvDirtBike = (TextView) findViewById(R.id.dirt_bikes);
        tvWaterPark = (TextView) findViewById(R.id.water_park);
        tvBoatingChrg = (TextView) findViewById(R.id.boating_charges);
        tvChaletchrg = (TextView) findViewById(R.id.chalet_charges);
        tvBoatingPark = (TextView) findViewById(R.id.boating_parking);
        tvAirmenLeg = (TextView) findViewById(R.id.airmen_legrande);
        tvFitness = (TextView) findViewById(R.id.fitness);
        tvLatePayment = (TextView) findViewById(R.id.late_payment);
        tvOtherChrg = (TextView) findViewById(R.id.other_charges);
        tvCurrentbill = (TextView) findViewById(R.id.current_bill);
        tvCreditBlnce = (TextView) findViewById(R.id.credit_balance);
        tvDebitBlnce = (TextView) findViewById(R.id.debit_balance);
        tvTotalOutstnd = (TextView) findViewById(R.id.total_outstanding);
        tvPaymentRecvdTill = (TextView) findViewById(R.id.paymnt_received_till);
        tvAmountPayable = (TextView) findViewById(R.id.amount_payable);
        tvHistBillOne = (TextView) findViewById(R.id.hist_bill_one);
        tvHistBillTwo = (TextView) findViewById(R.id.hist_bill_two);
        tvHistBillThree = (TextView) findViewById(R.id.hist_bill_three);
        tvHistPayOne = (TextView) findViewById(R.id.hist_paid_one);
        tvHistPayTwo = (TextView) findViewById(R.id.hist_paid_two);
        tvHistPayThree = (TextView) findViewById(R.id.hist_paid_three);

        calendarIcon = (ImageView) findViewById(R.id.calendar);
        sessionManager = new SessionManager(Billing.this);
        HashMap<String, String> user = sessionManager.getUserData();
        // Read once here and reused by every later URL build.
        memberId = user.get("memberCard");

        // The same Calendar is reused by showDate and the date listener to format the month label.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so 1 is added here and showDate subtracts it again for the
        // Calendar; a month index of 0 is passed as 1 and sent as -1- in the date. This call loads
        // today's bill at once, so a network request starts before any user action.
        showDate(year, month+1, day);

        calendarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On button click show datepicker dialog
                showDialog(DATE_DIALOG_ID);
            }
        });

    }

    //--------First Expendable Layout-------
    public void expandableButton1(View view) {
        // The layout is looked up on each click rather than cached in onCreate; the public
        // View-taking signature fits a layout onClick handler.
        expandableLayout1 = (ExpandableRelativeLayout) this.findViewById(R.id.expandableLayout1);
        expandableLayout1.toggle(); // toggle expand and collapse
    }

    //--------Second Expendable Layout-------
    public void expandableButton2(View view) {
        expandableLayout2 = (ExpandableRelativeLayout) this.findViewById(R.id.expandableLayout2);
        expandableLayout2.toggle(); // toggle expand and collapse
    }

    //--------Third Expendable Layout-------
    public void expandableButton3(View view) {
        expandableLayout3 = (ExpandableRelativeLayout) this.findViewById(R.id.expandableLayout3);
        expandableLayout3.toggle(); // toggle expand and collapse
    }

    //--------Forth Expendable Layout-------
    public void expandableButton4(View view) {
        expandableLayout4 = (ExpandableRelativeLayout) this.findViewById(R.id.expandableLayout4);
        expandableLayout4.toggle(); // toggle expand and collapse
    }

    //--------Create Json Request To Fetch Data-------
    public void Createrequest() {
        //---Progress Dailog State--------
        pDialog = new ProgressDialog(this);
        // A new dialog is created for each request, and hidePDialog dismisses whichever one is
        // current.
        pDialog.setMessage("Loading...");
        pDialog.show();

        // No request body is sent; the member and the date travel in the URL path.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                hidePDialog();
                if (!response.equals("")) {
                    try {
                        // Only Status 200 fills the screen; any other status shows the not-found
                        // toast and leaves the values already on screen in place.
                        if (response.getInt("Status") == 200) {
                            JSONArray postData = response.getJSONArray("data");
                            // Every element writes to the same views, so with several entries the
                            // last one is what stays on screen; an empty array changes nothing and
                            // shows no message.
                            for (int i = 0; i < postData.length(); i++) {
                                JSONObject m = postData.getJSONObject(i);
                                // getString throws when a key is absent, which stops the loop
                                // partway and jumps to the catch below, so the views already set
                                // keep their new values.
                                String Name = m.getString("MemberName");
                                tvName.setText(Name);
                                tvInvoiceNo.setText(m.getString("InvoiceNumber"));
                                tvInvoiceDate.setText(m.getString("InvoiceDate"));
                                tvDueDate.setText(m.getString("PaymentDueDate"));
                                tvMembNo.setText(m.getString("MembershipNo"));
                                tvMembCatg.setText(m.getString("MemberCategory"));
                                tvMembAddress.setText(m.getString("MemberAddress"));
                                tvMembFee.setText(m.getString("MembershipFee"));
                                tvSubcripFee.setText(m.getString("SubscriptionFee"));
                                tvSecurity.setText(m.getString("SecurityDeposit"));
                                tvCaseProcess.setText(m.getString("CaseProcessingCharges"));
                                tvCardFee.setText(m.getString("CardFee"));
                                tvCarSticker.setText(m.getString("CarStickerCharges"));
                                tvPostageChrg.setText(m.getString("PostageCharges"));
                                tvLockerFee.setText(m.getString("LockerFee"));
                                tvGreenfee.setText(m.getString("GreenFee"));
                                tvCaddieFee.setText(m.getString("CaddieFee"));
                                tvGolfcart.setText(m.getString("GolfCart"));
                                tvAgcRestu.setText(m.getString("Restaurant"));
                                tvHorseRide.setText(m.getString("HorseRiding"));
                                tvDirtBike.setText(m.getString("DirtBike"));
                                tvWaterPark.setText(m.getString("WaterPark"));
                                tvBoatingChrg.setText(m.getString("Boating"));
                                tvChaletchrg.setText(m.getString("Chalet"));
                                tvBoatingPark.setText(m.getString("BoatParking"));
                                tvAirmenLeg.setText(m.getString("AirMenLegrande"));
                                tvLatePayment.setText(m.getString("LatePaymentSurcharge"));
                                tvOtherChrg.setText(m.getString("OtherMiscCharges"));
                                tvCurrentbill.setText(m.getString("CurrentBill"));
                                tvCreditBlnce.setText(m.getString("CreditBalance"));
                                tvDebitBlnce.setText(m.getString("DebitBalance"));
                                tvTotalOutstnd.setText(m.getString("TotalOutstanding"));
                                tvPaymentRecvdTill.setText(m.getString("PaymentRecievedTill"));
                                tvAmountPayable.setText(m.getString("AmountPayable"));
                                tvHistBillOne.setText(m.getString("AmountBilledOneMonthBefore"));
                                tvHistBillTwo.setText(m.getString("AmountBilledTwoMonthsBefore"));
                                tvHistBillThree.setText(m.getString("AmountBilledThreeMonthsBefore"));
                                tvHistPayOne.setText(m.getString("AmountPaidOneMonthBefore"));
                                tvHistPayTwo.setText(m.getString("AmountPaidTwoMonthsBefore"));
                                tvHistPayThree.setText(m.getString("AmountPaidThreeMonthsBefore"));
                            }
                        } else {
                            Toast.makeText(context, "Record Not Found..!!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // A missing Status or data key, or any missing field, ends up here and is
                        // reported as not found rather than as an error.
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Record Not Found..!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures reported by Volley come here; the dialog is closed
                // first so it does not stay on screen.
                hidePDialog();
                Toast.makeText(getApplicationContext(), "Database Error!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "getRequest");
    }


    /**
     * The null check makes repeated calls harmless, and clearing the field lets the next request
     * create a new dialog.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    //------Create JSON Url For Request-------------
    public void URLrequest() {
        HashMap<String, String> user = sessionManager.getUserData();
        String baseUrl = user.get("base_url");
        // Requires memberId to be non-null and the session to hold base_url; billinDate is
        // appended through its string form.
        URL = baseUrl + "CMApi.svc/{Session}/MemberMonthlyBilling/GetMemberFinalBilling/"
                + memberId.replaceAll(" ", "%20") + "/" + billinDate;

        // Every URL build sends a request straight away, so callers only need to set billinDate
        // first.
        Createrequest();
    }

    public void setDate(View view) {
        // Opens the same picker as the calendar icon.
        showDialog(DATE_DIALOG_ID);
        Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog is created once and then reused by showDialog, so year/month/day only seed the
        // first display.
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);
                datePickerDialog.setTitle("Select Billing Month");
                return datePickerDialog;
        }
        // Any other id yields no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Callbacks that arrive while the picker is not on screen are ignored, so only a
            // visible selection reloads the bill.
            if (picker.isShown()) {

                // The picker gives a 0-based month, so a month index of 2 becomes 3 in the request
                // date.
                billinDate = new StringBuilder()
                        .append(selectedYear).append("-").append(selectedMonth + 1).append("-")
                        .append(selectedDay);

                // billinDate must already hold the new date at this point, because URLrequest
                // reads it to build the URL.
                URLrequest();
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                // Formats the calendar time without the day of the month, so the label names the
                // billing month.
                String dateString = DateUtils.formatDateTime(context,
                        calendar.getTimeInMillis(),
                        DateUtils.FORMAT_NO_MONTH_DAY);
                tvMonth.setText(dateString);

            }
        }
    };
    private void showDate(int year, int month, int day) {
        // set selected date into textview
        billinDate = new StringBuilder().append(year).append("-")
                .append(month).append("-").append(day);
        // Converts the 1-based month back to Calendar's 0-based field before formatting.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String dateString = DateUtils.formatDateTime(context,
                calendar.getTimeInMillis(),
                DateUtils.FORMAT_NO_MONTH_DAY);
        tvMonth.setText(dateString);

        // Loads the bill for this date right after the label changes.
        URLrequest();
    }
    @Override
    public void onBackPressed() {
        // Starts MainActivity instead of calling super. Clear-top finishes this activity and
        // returns to the MainActivity below it instead of stacking another.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
