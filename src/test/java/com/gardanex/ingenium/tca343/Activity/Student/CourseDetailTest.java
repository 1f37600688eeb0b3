/*
 * Robolectric tests drive the student course detail page for one student session, against data
 * held in PortalTestCase's store. open starts the page for a course id with the all_courses type
 * and waits until the course name is shown. Tests then act through the buy button, the coupon
 * dialog it opens and section rows, or call onPaymentSuccess directly in place of the payment
 * SDK's callback. Outcomes are checked on screen text and colours, toasts, started activities, and
 * the store's course_subscriptions and course_orders tables; failing() is called on a named
 * endpoint before each error path is checked.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.razorpay.PaymentData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

public class CourseDetailTest extends PortalTestCase {

    /**
     * A non-empty course name signals that the detail request has answered and been bound. The id
     * is passed as text such as 501.0, in line with the store keeping numeric ids as doubles.
     */
    private ActivityStudentCourseDetail open(String courseId) throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityStudentCourseDetail.class)
                .putExtra("course_id", courseId).putExtra("type", "all_courses");
        ActivityStudentCourseDetail page = Robolectric.buildActivity(ActivityStudentCourseDetail.class, intent).setup().get();
        waitUntil(() -> text(page, R.id.tvCourseName).length() > 0);
        return page;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A separate overload is needed because Dialog and Activity share no supertype that declares
     * findViewById.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns the subscription row for this course held by client user 201, or null. Ids are
     * compared as doubles because stored values may be any Number. After the session user's
     * client_user_id is changed, that user's new rows no longer match this lookup.
     */
    private Map<String, Object> subscription(double courseId) {
        return store().where("course_subscriptions", "course_id", courseId).stream()
                .filter(s -> ((Number) s.get("client_user_id")).doubleValue() == 201).findFirst().orElse(null);
    }

    @Test
    public void freeCoursePageSubscribes() throws Exception {
        ActivityStudentCourseDetail page = open("501.0");
        assertEquals("Algebra Basics", text(page, R.id.tvCourseName));
        assertEquals("Subscribe", text(page, R.id.btnBuyNow));
        assertEquals("- Linear equations\n- Quadratic equations\n", text(page, R.id.tvLearnWhat));
        assertEquals("- Arithmetic\n", text(page, R.id.tvPreRequisite));
        // The stored rating shows as 4 stars, and the delta of 0 demands an exact float match.
        assertEquals(4f, ((RatingBar) page.findViewById(R.id.rbRating)).getRating(), 0f);

        page.findViewById(R.id.btnBuyNow).performClick();
        // A free course subscribes and then finishes the page, which is the cue that the call has
        // completed.
        waitUntil(page::isFinishing);
        assertEquals("Subscription successfull", ShadowToast.getTextOfLatestToast());
        assertNotNull(subscription(501));
    }

    @Test
    public void couponsChangeThePriceAndBuyingLeavesTheOrderUnpaid() throws Exception {
        ActivityStudentCourseDetail page = open("503.0");
        assertEquals("Buy now", text(page, R.id.btnBuyNow));
        page.findViewById(R.id.btnBuyNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens at the full price, with the rupee sign and no decimals, before any
        // coupon is applied.
        assertEquals("\u20B9 800", text(dialog, R.id.tvTotalAmount));

        String[][] wrong = {{"BOGUS", "Invalid coupon code"}, {"OLD50", "This coupon has expired"}};
        // Each rejected code must leave its own message in the discount line, shown in red. The
        // wait keys on the text because the check runs asynchronously.
        for (String[] code : wrong) {
            ((EditText) dialog.findViewById(R.id.etCode)).setText(code[0]);
            dialog.findViewById(R.id.tvApply).performClick();
            waitUntil(() -> text(dialog, R.id.tvDiscount).equals(code[1]));
            assertEquals(page.getColor(R.color.red), ((TextView) dialog.findViewById(R.id.tvDiscount)).getCurrentTextColor());
        }
        ((EditText) dialog.findViewById(R.id.etCode)).setText("SAVE100");
        dialog.findViewById(R.id.tvApply).performClick();
        // A 100 off coupon on 800 gives 700.0. After a coupon the total shows as a bare decimal,
        // unlike the rupee-prefixed whole number shown first.
        waitUntil(() -> text(dialog, R.id.tvTotalAmount).equals("700.0"));
        assertEquals("Coupon applied: \u20B9100 off", text(dialog, R.id.tvDiscount));
        assertEquals(page.getColor(R.color.green), ((TextView) dialog.findViewById(R.id.tvDiscount)).getCurrentTextColor());

        dialog.findViewById(R.id.tvPay).performClick();
        // Paying a non-zero total must both create an order and launch the Razorpay checkout
        // before the order is read.
        waitUntil(() -> !store().table("course_orders").isEmpty() && shadowOf(page).peekNextStartedActivity() != null);
        Map<String, Object> order = store().table("course_orders").get(0);
        // The amount is stored as the string 700, without the decimal shown in the dialog. The
        // status stays created because no payment has been captured.
        assertEquals("700", order.get("amount"));
        assertEquals("created", order.get("status"));
        assertEquals("com.razorpay.CheckoutActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Razorpay reports back to the page; the portal has no payment for the order
        PaymentData payment = new PaymentData();
        // Reflection with setAccessible sets the order id that the page will look up when the
        // payment callback arrives.
        Method setOrderId = PaymentData.class.getDeclaredMethod("setOrderId", String.class);
        setOrderId.setAccessible(true);
        setOrderId.invoke(payment, (String) order.get("order_id"));
        page.onPaymentSuccess("pay_1", payment);
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // With no payment recorded, the status screen shows Pending but still carries the amount
        // and the course title, and no subscription is created.
        ActivityPaymentStatus status = next(page, ActivityPaymentStatus.class);
        assertEquals("Pending", text(status, R.id.tv_payment_status));
        assertEquals("\u20b9 700", text(status, R.id.tv_amount));
        assertEquals("Chemistry Essentials", text(status, R.id.tv_payment_description));
        assertNull(subscription(503));
    }

    @Test
    public void couponCoveringThePriceSubscribesOnlyOnce() throws Exception {
        ActivityStudentCourseDetail page = open("503.0");
        page.findViewById(R.id.btnBuyNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("free800");
        dialog.findViewById(R.id.tvApply).performClick();
        waitUntil(() -> text(dialog, R.id.tvTotalAmount).equals("0.0"));
        // A zero total subscribes directly, with no order, and records the coupon id (503 here) on
        // the subscription.
        dialog.findViewById(R.id.tvPay).performClick();
        waitUntil(page::isFinishing);
        assertEquals(503.0, ((Number) subscription(503).get("coupon_id")).doubleValue(), 0);
        assertTrue(store().table("course_orders").isEmpty());

        // the coupon had one use: the next student is told so
        store().find("users", "username", "asha").put("client_user_id", 299.0);
        ActivityStudentCourseDetail again = open("503.0");
        again.findViewById(R.id.btnBuyNow).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.etCode)).setText("FREE800");
        second.findViewById(R.id.tvApply).performClick();
        waitUntil(() -> text(second, R.id.tvDiscount).equals("This coupon has been used up"));
    }

    @Test
    public void fractionalOrEmptyRatingStillShowsTheCourse() throws Exception {
        Map<String, Object> course = store().find("courses", "course_id", 501.0);
        // Ratings are stored as text. 4.5 must show before the review count as "4.5(12)". An empty
        // value must give zero stars and the bare count rather than break the page.
        course.put("course_rating", "4.5");
        ActivityStudentCourseDetail page = open("501.0");
        assertEquals("4.5(12)", text(page, R.id.tvRating));
        assertEquals("Equations from the first step.", text(page, R.id.tvDescription));
        course.put("course_rating", "");
        ActivityStudentCourseDetail unrated = open("501.0");
        assertEquals(0f, ((RatingBar) unrated.findViewById(R.id.rbRating)).getRating(), 0f);
        assertEquals("(12)", text(unrated, R.id.tvRating));
    }

    @Test
    public void paymentThatCannotBeVerifiedBringsThePageBackWithAMessage() throws Exception {
        ActivityStudentCourseDetail page = open("503.0");
        PaymentData payment = new PaymentData();
        Method setOrderId = PaymentData.class.getDeclaredMethod("setOrderId", String.class);
        setOrderId.setAccessible(true);
        // This order id is one that the store has no order for.
        setOrderId.invoke(payment, "order_unknown");
        // an error status, then an answer without success (the portal knows no such order)
        for (Integer code : new Integer[]{500, null}) {
            // Each round makes the order fetch fail in a different way. Every round must restore
            // the main layout, hide the loader and start no activity.
            failing("fetchOrderByIDForCourse", code);
            // The reset lets the wait see this round's toast, not the one from the previous round.
            ShadowToast.reset();
            page.onPaymentSuccess("pay_1", payment);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unable to fetch details at the moment. Please try after some time.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, page.findViewById(R.id.llMain).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.ll_loader).getVisibility());
            assertNull(shadowOf(page).peekNextStartedActivity());
        }
    }

    @Test
    public void sectionContentThatFailsToLoadSaysSo() throws Exception {
        ActivityStudentCourseDetail page = open("501.0");
        RecyclerView sections = page.findViewById(R.id.rvContentList);
        // Measure and layout make the RecyclerView bind its first section row, so its expand
        // control can be clicked.
        sections.measure(0, 0);
        sections.layout(0, 0, 1000, 1000);
        View section = sections.findViewHolderForAdapterPosition(0).itemView;
        failing("getSectionContent", 500);
        section.findViewById(R.id.ivShowHide).performClick();
        waitUntil(() -> page.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The row's progress bar must be hidden again after the failure.
        assertEquals(View.GONE, section.findViewById(R.id.pbLoad).getVisibility());
    }
}
