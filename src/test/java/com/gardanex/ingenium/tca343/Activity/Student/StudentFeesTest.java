/*
 * Tests the student fee screen, ActivityStudentFees, opened with fromWhere "student". It checks
 * the fee summary and instalment rows, the plan summary the screen opens, and the payment flow up
 * to the checkout Intent. It also checks the payment status screen a row opens, the blocking of
 * payments when online payments are off, logout on an expired token, and failures of the fee and
 * order calls. The helpers read text from a view or an activity's window, and lay out a
 * RecyclerView at a fixed size before returning a row's item view. The portal data comes from
 * store(), and the student comes from session.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlanSummary;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.razorpay.PaymentData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentFeesTest extends PortalTestCase {

    /**
     * The view found by id is cast to TextView, so an id that names some other kind of view throws
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Exact specs of 1000x5000 give the list a fixed size large enough for its three rows, so each
     * has a bound view holder; calling this again re-measures, so later calls see the current
     * rows.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void studentSeesHerFeesPaysTheDueInstalmentWhichStaysDueAndOpensAPayment() throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityStudentFees.class).putExtra("fromWhere", "student");
        ActivityStudentFees fees = Robolectric.buildActivity(ActivityStudentFees.class, intent).setup().get();
        // The fee data loads asynchronously, so nothing is read until the due amount shows 5000.
        waitUntil(() -> text(fees, R.id.tv_due_amount).contains("5000"));

        assertEquals("Asha Kulkarni", text(fees, R.id.tv_name));
        assertEquals("Due amount : \u20b9 5000", text(fees, R.id.tv_due_amount));
        assertEquals("Status : due", text(fees, R.id.tv_status));
        RecyclerView list = fees.findViewById(R.id.rv_payment);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Registration fee", text(row(list, 0), R.id.tv_name_left));
        assertEquals("Marked as paid", text(row(list, 0), R.id.tv_status_left));
        // This row's status is read from the right-hand view, where rows 0 and 2 are read from the
        // left-hand views.
        assertEquals("Paid", text(row(list, 1), R.id.tv_status_right));
        assertEquals("Installment 2", text(row(list, 2), R.id.tv_name_left));
        assertEquals("Due", text(row(list, 2), R.id.tv_status_left));

        // the plan summary
        fees.findViewById(R.id.tv_plan_info).performClick();
        ActivityFeePlanSummary summary = next(fees, ActivityFeePlanSummary.class);
        assertEquals("Custom installments", text(summary, R.id.tv_plan_type));
        assertEquals("\u20b9 11000", text(summary, R.id.tv_total_amount));
        // The edit button is hidden when the summary is opened from this student screen.
        assertEquals(View.GONE, summary.findViewById(R.id.button_edit).getVisibility());

        // pay: the portal allows it, Razorpay Checkout opens on the instalment's order with the portal's key
        fees.findViewById(R.id.button_payment).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\u20b9 5000", text(dialog.getWindow().getDecorView(), R.id.tv_amount));
        dialog.findViewById(R.id.tv_positive).performClick();
        waitUntil(() -> shadowOf(fees).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(fees).getNextStartedActivity();
        // The checkout activity is compared by class name string because it is a library class
        // started by Intent.
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        String options = checkout.getStringExtra("OPTIONS");
        // The amount is written in the smallest currency unit: 5000 rupees x 100 paise = 500000.
        // The options text is passed as the assertion message so it shows up on failure.
        assertTrue(options, options.contains("order_fee_602") && options.contains("500000"));
        // Opening checkout does not change the instalment, which stays "due" in the store.
        assertEquals("due", store().find("user_fees", "user_fee_id", 602.0).get("status"));

        // a row opens its payment
        row(list, 2).findViewById(R.id.ll_left_side).performClick();
        waitUntil(() -> shadowOf(fees).peekNextStartedActivity() != null);
        ActivityPaymentStatus status = next(fees, ActivityPaymentStatus.class);
        assertEquals("Payment due", text(status, R.id.tv_payment_status));
        assertEquals("\u20b9 5000", text(status, R.id.tv_amount));
        assertEquals("15 Jan 2027", text(status, R.id.tv_payment_date));
        assertEquals("FROM: Asha Kulkarni (9876543210)", text(status, R.id.tv_user_name));
    }

    @Test
    public void payingNeedsOnlinePaymentsAndAnExpiredSessionLogsOut() throws Exception {
        session("asha");
        // The setting is stored as the string "false", and the screen refuses payment on it before
        // opening any dialog.
        store().find("payment_settings", "client_id", 101.0).put("online_fee_payment", "false");
        Intent intent = new Intent(app, ActivityStudentFees.class).putExtra("fromWhere", "student");
        ActivityStudentFees fees = Robolectric.buildActivity(ActivityStudentFees.class, intent).setup().get();
        waitUntil(() -> text(fees, R.id.tv_due_amount).contains("5000"));
        fees.findViewById(R.id.button_payment).performClick();
        waitUntil(() -> "Your institute is not yet registered for online payments".equals(ShadowToast.getTextOfLatestToast()));
        // No confirmation dialog is opened when online payments are off.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs().edit().putString("token", "expired").commit();
        ActivityStudentFees again = Robolectric.buildActivity(ActivityStudentFees.class, intent).setup().get();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(ActivitySplash.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // On this screen the logout removes the token entirely, so the read with a null default
        // returns null.
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void feesOrAPaymentCheckThatCannotBeFetchedEndTheLoaderWithAMessage() throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityStudentFees.class).putExtra("fromWhere", "student");
        String unable = "Unable to fetch details at the moment. Please try after some time.";
        // an error status, then a dropped connection; the screen asks twice (created, then resumed)
        for (int code : new int[]{500, 0}) {
            failing("getFeeDataForStudent", code);
            ShadowToast.reset();
            ActivityStudentFees fees = Robolectric.buildActivity(ActivityStudentFees.class, intent).setup().get();
            // Two toasts are expected because the fee data is requested twice.
            waitUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(unable, ShadowToast.getTextOfLatestToast());
            // The loader is hidden after each failure, whatever the code.
            assertEquals(View.GONE, fees.findViewById(R.id.ll_loader).getVisibility());
        }
        // The failure is cleared so the next screen loads its fees, which the payment step below
        // needs.
        failing("getFeeDataForStudent", null);

        ActivityStudentFees fees = Robolectric.buildActivity(ActivityStudentFees.class, intent).setup().get();
        waitUntil(() -> text(fees, R.id.tv_due_amount).contains("5000"));
        // after a payment: an error status, then an answer without success (the portal knows no such fee)
        fees.current_user_fee_id = "699.0";
        fees.current_order_id = "order_fee_699";
        for (Integer code : new Integer[]{500, null}) {
            failing("fetchOrderById", code);
            ShadowToast.reset();
            // The checkout success callback is called directly, with an empty PaymentData.
            fees.onPaymentSuccess("pay_1", new PaymentData());
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(unable, ShadowToast.getTextOfLatestToast());
            // After the failed order check, the main content is shown again, the loader is gone
            // and no other screen was started.
            assertEquals(View.VISIBLE, fees.findViewById(R.id.rl_main).getVisibility());
            assertEquals(View.GONE, fees.findViewById(R.id.ll_loader).getVisibility());
            assertNull(shadowOf(fees).peekNextStartedActivity());
        }
    }
}
