/*
 * Robolectric tests of the Billing screen, run against the club server that Harness starts. Each
 * test signs in and waits for the invoice number, which signals that the asynchronous load has
 * finished. The tests check this month's figures, the reload after another month is picked, Back
 * leading home, the expand/collapse buttons, and the toast shown for a member with no bill.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetra.fahad.agc.Activities.Billing;
import com.zaldetra.fahad.agc.Activities.MainActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BillingTest extends Harness {

    /**
     * Billing loads its data asynchronously, so the expected invoice number is used as the signal
     * that the screen is filled.
     */
    private Billing awaitBill(String invoice) throws InterruptedException {
        Billing billing = start(Billing.class);
        await(() -> text(billing, R.id.invoice_no).equals(invoice));
        return billing;
    }

    @Test
    public void showsThisMonthsBillAndAnotherMonthPicked() throws Exception {
        signIn();
        Billing billing = awaitBill("INV-1001-0");
        assertEquals("Sara Khan", text(billing, R.id.name));
        assertEquals("800", text(billing, R.id.green_fee));
        assertEquals("3950", text(billing, R.id.current_bill));
        assertEquals("5150", text(billing, R.id.amount_payable));
        assertEquals("3900", text(billing, R.id.hist_bill_one));
        assertEquals("2500", text(billing, R.id.hist_paid_three));

        billing.findViewById(R.id.calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Moves the picker to the first day of the previous month. Confirming it must reload the
        // bill with that month's invoice.
        picker.updateDate(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(billing, R.id.invoice_no).equals("INV-1001-1"));
        assertEquals("400", text(billing, R.id.green_fee));

        billing.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking with the flag checks only CLEAR_TOP, so other flags on the intent do not fail
        // the assertion.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void eachButtonTogglesItsSection() throws Exception {
        signIn();
        Billing billing = awaitBill("INV-1001-0");
        int[] sections = {R.id.expandableLayout1, R.id.expandableLayout2, R.id.expandableLayout3, R.id.expandableLayout4};
        for (int id : sections) {
            View section = billing.findViewById(id);
            ViewGroup parent = (ViewGroup) section.getParent();
            // The layout is expected to place each section's toggle button as the sibling directly
            // before the section.
            View button = parent.getChildAt(parent.indexOfChild(section) - 1);
            // The first click must show the section and the second must hide it again, so each
            // button works as a toggle.
            button.performClick();
            assertEquals(View.VISIBLE, section.getVisibility());
            button.performClick();
            assertEquals(View.GONE, section.getVisibility());
        }
    }

    @Test
    public void monthWithoutABillSaysRecordNotFound() throws Exception {
        // This second member in the server's data has no bill for the current month.
        signIn("AGC 1002", "bunker");
        start(Billing.class);
        awaitToast("Record Not Found..!!");
    }
}
