/*
 * Admin fee tests. They cover the institute fee summary and batch list, a batch's students and
 * summary tabs, searching students, fee reminders that hide the notify button for about a day,
 * recording a waived instalment, adding a student with a custom two-instalment plan, assigning a
 * monthly plan to ticked students, and how the screens react when fee calls fail. text, row,
 * students and batch11 are package-visible static or instance helpers that build views the way the
 * screens expect. Results are checked in the views and in store() tables such as user_fees,
 * fee_plans, fee_reminders and outbox.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.tca343.Activity.Student.ActivityPaymentStatus;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentFees;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlan;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlanSummary;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.tca343.Activity.Teacher.EditFeePlanTest;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeesAdminTest extends PortalTestCase {

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole decor view, so ids inside the activity's content and its included
        // layouts are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Measures at 1000 by 5000 pixels and lays out before looking up the holder. A position that
     * is not laid out gives a null holder, and reading itemView then throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The students list of the batch's "Students" tab, once loaded. */
    static RecyclerView students(ActivityBatchFees batchFees) {
        ViewPager pager = batchFees.findViewById(R.id.htab_viewpager);
        pager.measure(0, 0);
        pager.layout(0, 0, 1000, 5000);
        Fragment students = batchFees.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = students.getView().findViewById(R.id.rv_users);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** ActivityBatchFees with the extras AdapterFees passes. */
    ActivityBatchFees batch11() {
        Intent intent = new Intent(app, ActivityBatchFees.class).putExtra("batch_id", "11.0").putExtra("batch_name", "Class 10 Morning");
        return Robolectric.buildActivity(ActivityBatchFees.class, intent).setup().get();
    }

    @Test
    public void adminSeesTheInstituteFeesOpensABatchSearchesAndNotifiesAStudent() throws Exception {
        session("vikram");
        ActivityFeesAdmin admin = Robolectric.buildActivity(ActivityFeesAdmin.class).setup().get();
        waitUntil(() -> admin.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);

        RecyclerView cards = admin.findViewById(R.id.rv_fee_info_cards);
        assertEquals("Received", text(row(cards, 0), R.id.tv_heading));
        // Card 0 is Received with 14000; card 1 shows 5000.
        assertEquals("\u20b9 14000", text(row(cards, 0), R.id.tv_amount));
        assertEquals("\u20b9 5000", text(row(cards, 1), R.id.tv_amount));
        RecyclerView list = admin.findViewById(R.id.rv_users);
        assertEquals(3, list.getAdapter().getItemCount());
        View morning = row(list, 0);
        assertEquals("Class 10 Morning", text(morning, R.id.tv_batch_name));
        // The Class 10 Morning row shows one of its three students as paid, with 5000 due.
        assertEquals("1/3", text(morning, R.id.tv_paid_out_of_total));
        assertEquals("\u20b9 5000", text(morning, R.id.tv_due_amount));

        // The notifications tab reuses the same RecyclerView, so the three rows checked next are
        // notifications. Tapping tv_batches switches the list back.
        admin.findViewById(R.id.tv_notifications).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Asha Kulkarni paid Installment 1", text(row(list, 0), R.id.tv_notification));
        assertEquals("Marked as paid by Vikram Rao", text(row(list, 1), R.id.tv_payment_method));
        admin.findViewById(R.id.tv_batches).performClick();

        row(list, 0).findViewById(R.id.object_layout).performClick();
        Intent opened = shadowOf(admin).peekNextStartedActivity();
        assertEquals("11.0", opened.getStringExtra("batch_id"));
        // The batch screen's title comes from the batch_name extra just checked.
        ActivityBatchFees batchFees = next(admin, ActivityBatchFees.class);
        assertEquals("Class 10 Morning", text(batchFees, R.id.tv_title_collapsed));
        RecyclerView students = students(batchFees);
        assertEquals(3, students.getAdapter().getItemCount());
        View asha = row(students, 0);
        assertEquals("Asha Kulkarni", text(asha, R.id.tv_name));
        // Rows are Due, No plan and Paid in order, which later tests rely on: row 0 is the student
        // with a due fee.
        assertEquals("Due", text(asha, R.id.tv_status));
        assertEquals("No plan", text(row(students, 1), R.id.tv_status));
        assertEquals("Paid", text(row(students, 2), R.id.tv_status));
        // Fragment 1 is the summary tab; its Received total matches the institute card because
        // this batch holds all 14000.
        View summary = batchFees.getSupportFragmentManager().getFragments().get(1).getView();
        waitUntil(() -> summary.findViewById(R.id.ll_summary).getVisibility() == View.VISIBLE);
        assertEquals("\u20b9 14000", text(summary, R.id.tv_received_amount));

        batchFees.findViewById(R.id.iv_search).performClick();
        ((EditText) batchFees.findViewById(R.id.et_search)).setText("rohan");
        waitUntil(() -> students.getAdapter().getItemCount() == 1);
        assertEquals("Rohan Deshmukh", text(row(students, 0), R.id.tv_name));
        ((EditText) batchFees.findViewById(R.id.et_search)).setText("");
        waitUntil(() -> students.getAdapter().getItemCount() == 3);

        View notify = row(students, 0).findViewById(R.id.tv_notify_button);
        assertEquals(View.VISIBLE, notify.getVisibility());
        notify.performClick();
        // Notify writes both a fee_reminders row and an outbox row. The last outbox entry carries
        // the recipient and the fee message with the 5000 due.
        waitUntil(() -> !store().table("fee_reminders").isEmpty() && !store().table("outbox").isEmpty());
        Map<String, Object> push = store().table("outbox").get(store().table("outbox").size() - 1);
        assertEquals("developmentuser201.0", push.get("to"));
        assertEquals("Fee: your fee of \u20b9 5000 is due.", push.get("text"));

        // the reminder holds back the next one for a day
        ActivityBatchFees again = batch11();
        View ashaAgain = row(students(again), 0);
        assertEquals(View.GONE, ashaAgain.findViewById(R.id.tv_notify_button).getVisibility());
        assertTrue(text(ashaAgain, R.id.tv_timelapse).startsWith("Notify will be available in 23 hours"));
    }

    @Test
    public void adminRecordsAStudentsDueInstalmentAsWaived() throws Exception {
        session("vikram");
        ActivityBatchFees batchFees = batch11();
        row(students(batchFees), 0).findViewById(R.id.object_layout).performClick();
        // The controller is kept so the fees screen can later be paused and resumed, which reloads
        // it after the payment is recorded.
        ActivityController<ActivityStudentFees> controller = Robolectric.buildActivity(ActivityStudentFees.class,
                shadowOf(batchFees).getNextStartedActivity()).setup();
        ActivityStudentFees fees = controller.get();
        waitUntil(() -> text(fees, R.id.tv_due_amount).contains("5000"));
        assertEquals("Asha Kulkarni", text(fees, R.id.tv_name));
        assertEquals("Record Payment", text(fees, R.id.button_payment));

        fees.findViewById(R.id.button_payment).performClick();
        // The payment dialog offers the next due instalment, Installment 2.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Installment 2", text(dialog.getWindow().getDecorView(), R.id.tv_name));
        // Confirming without choosing how the fee was settled shows tv_error and leaves the stored
        // status as "due".
        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error).getVisibility());
        assertEquals("due", store().find("user_fees", "user_fee_id", 602.0).get("status"));

        dialog.findViewById(R.id.tv_waived).performClick();
        dialog.findViewById(R.id.tv_positive).performClick();
        waitUntil(() -> shadowOf(fees).peekNextStartedActivity() != null);
        ActivityPaymentStatus status = next(fees, ActivityPaymentStatus.class);
        // Marking the fee as waived records the admin's name, both on the status screen and in the
        // user_fees row.
        assertEquals("Marked as waived", text(status, R.id.tv_payment_status));
        assertEquals("Waived by Vikram Rao", text(status, R.id.tv_payment_method));
        Map<String, Object> fee = store().find("user_fees", "user_fee_id", 602.0);
        assertEquals("waived", fee.get("status"));
        assertEquals("Vikram Rao", fee.get("teacher_name"));

        controller.pause().resume();
        // After the reload nothing is due, so the status reads paid. The third payment row shows
        // Waived with the admin's name, and the record button is hidden.
        waitUntil(() -> text(fees, R.id.tv_due_amount).equals("Due amount : \u20b9 0"));
        assertEquals("Status : paid", text(fees, R.id.tv_status));
        RecyclerView payments = fees.findViewById(R.id.rv_payment);
        assertEquals("Waived", text(row(payments, 2), R.id.tv_status_right));
        assertEquals("(by - Vikram Rao)", text(row(payments, 2), R.id.tv_payment_via_right));
        assertEquals(View.GONE, fees.findViewById(R.id.button_payment).getVisibility());
    }

    /** M2 with a fee plan: a student added with two custom instalments has them, for the admin and for himself. */
    @Test
    public void studentAddedWithACustomPlanOfTwoInstalmentsHasThem() throws Exception {
        session("vikram");
        ActivityAddUser addUser = Robolectric.buildActivity(ActivityAddUser.class, new Intent(app, ActivityAddUser.class)
                .putExtra("fromWhere", "admission").putExtra("fromHomepage", "true")).setup().get();
        // newStudent fills in the admission form and returns the fee plan screen for the new
        // student.
        ActivityFeePlan plan = AdmissionTest.newStudent(addUser);
        plan.findViewById(R.id.cv_add_fee_plan).performClick();
        plan.findViewById(R.id.tv_custom).performClick();
        EditFeePlanTest.installments(plan, 2);
        ViewGroup holder = plan.findViewById(R.id.ll_custom_installment_holder);
        ((EditText) holder.getChildAt(0).findViewById(R.id.et_installment_amount)).setText("4000");
        ((EditText) holder.getChildAt(1).findViewById(R.id.et_installment_amount)).setText("3000");
        EditFeePlanTest.pickDate(plan, holder.getChildAt(0).findViewById(R.id.tv_installment_due_date), 2027, 0, 10);
        EditFeePlanTest.pickDate(plan, holder.getChildAt(1).findViewById(R.id.tv_installment_due_date), 2027, 1, 10);
        // The total is the two instalments plus the admission fee: 4000 + 3000 + 500 = 7500.
        EditFeePlanTest.admissionFee(plan, "500");
        plan.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary summary = next(plan, ActivityFeePlanSummary.class);
        assertEquals("\u20b9 7500", text(summary, R.id.tv_total_amount));
        summary.findViewById(R.id.button_save).performClick();
        ActivitySelectUserBatch batches = next(summary, ActivitySelectUserBatch.class);
        LinearLayout unselected = batches.findViewById(R.id.ll_unselected_batch);
        waitUntil(() -> unselected.getChildCount() == 3);
        AdmissionTest.clickChip(unselected, "Class 10 Morning");
        batches.findViewById(R.id.button_ok).performClick();
        AdmissionTest.confirm();
        waitUntil(batches::isFinishing);
        // Confirming the batch choice closes the plan and summary screens along with the batch
        // screen.
        assertTrue(plan.isFinishing() && summary.isFinishing());

        // the admin opens her from the batch's fee list
        ActivityBatchFees batchFees = batch11();
        // The new student is listed fourth, after the batch's three existing students.
        View neha = row(students(batchFees), 3);
        assertEquals("Neha Gupta", text(neha, R.id.tv_name));
        neha.findViewById(R.id.object_layout).performClick();
        ActivityStudentFees fees = next(batchFees, ActivityStudentFees.class);
        waitUntil(() -> text(fees, R.id.tv_due_amount).equals("Due amount : \u20b9 7500"));
        RecyclerView payments = fees.findViewById(R.id.rv_payment);
        // The three payment rows are the admission fee and the two instalments, in that order.
        assertEquals(3, payments.getAdapter().getItemCount());
        assertEquals("Admission fee", text(row(payments, 0), R.id.tv_name_right));
        assertEquals("Installment 2", text(row(payments, 2), R.id.tv_name_right));

        // and she sees them once signed in
        Map<String, Object> user = store().find("users", "contact", "9811100011");
        user.put("password", "neha1234");
        user.put("user_status", "active");
        session((String) user.get("username"));
        ActivityStudentFees own = Robolectric.buildActivity(ActivityStudentFees.class,
                new Intent(app, ActivityStudentFees.class).putExtra("fromWhere", "student")).setup().get();
        waitUntil(() -> text(own, R.id.tv_due_amount).equals("Due amount : \u20b9 7500"));
        assertEquals(3, ((RecyclerView) own.findViewById(R.id.rv_payment)).getAdapter().getItemCount());
    }

    /** "Assign fee plan": a monthly plan for the ticked students of a batch, not for the others. */
    @Test
    public void assignFeePlanGivesTheChosenStudentsOfABatchAMonthlyPlan() throws Exception {
        session("vikram");
        ActivityFeesAdmin admin = Robolectric.buildActivity(ActivityFeesAdmin.class).setup().get();
        admin.findViewById(R.id.button_assign_fee_plan).performClick();
        ActivityFeePlan plan = next(admin, ActivityFeePlan.class);
        plan.findViewById(R.id.cv_add_fee_plan).performClick();
        ((EditText) plan.findViewById(R.id.et_monthly_amount)).setText("3000");
        EditFeePlanTest.pickDate(plan, plan.findViewById(R.id.tv_installment_due_date), 2027, 0, 5);
        EditFeePlanTest.admissionFee(plan, "500");
        plan.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary summary = next(plan, ActivityFeePlanSummary.class);
        summary.findViewById(R.id.button_save).performClick();
        ActivitySelectUserBatch batches = next(summary, ActivitySelectUserBatch.class);
        LinearLayout unselected = batches.findViewById(R.id.ll_unselected_batch);
        // All three batches start unselected; choosing one moves on to the student picker for that
        // batch.
        waitUntil(() -> unselected.getChildCount() == 3);
        AdmissionTest.clickChip(unselected, "Class 10 Morning");
        batches.findViewById(R.id.button_ok).performClick();
        ActivitySelectParents select = next(batches, ActivitySelectParents.class);
        ViewGroup students = select.findViewById(R.id.ll_parents);
        waitUntil(() -> students.getChildCount() == 3);
        assertEquals("Kiran Patil", ((CheckBox) students.getChildAt(1)).getText().toString());
        select.findViewById(R.id.button_ok).performClick();
        // OK with no box ticked only shows a toast and stays on the screen.
        assertEquals("Please select at least one student", ShadowToast.getTextOfLatestToast());

        ((CheckBox) students.getChildAt(1)).setChecked(true);
        ((CheckBox) students.getChildAt(2)).setChecked(true);
        select.findViewById(R.id.button_ok).performClick();
        waitUntil(select::isFinishing);
        assertTrue(plan.isFinishing() && summary.isFinishing() && batches.isFinishing());
        // Students 205 and 206 get a monthly plan. Student 206 has one earlier fee row, so its
        // January fee is at index 1 rather than 0, and its admission fee at index 2 rather than 1.
        for (double student : new double[] {205.0, 206.0}) {
            assertEquals("monthly", store().find("fee_plans", "client_user_id", student).get("plan_type"));
            Map<String, Object> january = store().where("user_fees", "client_user_id", student).get(student == 205.0 ? 0 : 1);
            assertEquals("January 2027", january.get("name"));
            assertEquals("3000", january.get("amount"));
            Map<String, Object> charge = store().where("user_fees", "client_user_id", student).get(student == 205.0 ? 1 : 2);
            assertEquals("Admission fee", charge.get("name"));
            assertEquals("500", charge.get("amount"));
        }
        // Student 201 was not ticked, so its custom plan and its three fee rows are unchanged.
        assertEquals("custom", store().find("fee_plans", "client_user_id", 201.0).get("plan_type"));
        assertEquals(3, store().where("user_fees", "client_user_id", 201.0).size());
    }

    @Test
    public void feesTheServerCannotAnswerStopTheLoaderAndSaySo() throws Exception {
        session("vikram");
        failing("getFeeDataForAdmin", 500);
        ActivityFeesAdmin admin = Robolectric.buildActivity(ActivityFeesAdmin.class).setup().get();
        // With the admin fee data call failing, the loader still hides and the generic failure
        // toast is shown.
        waitUntil(() -> admin.findViewById(R.id.ll_loader).getVisibility() == View.GONE);
        assertEquals(admin.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batchFeesThatFailToLoadStopTheSpinnerAndSaySo() throws Exception {
        session("vikram");
        failing("getFeeDataOfBatch", 500);
        ActivityBatchFees batchFees = batch11();
        // The pager is laid out so both tab fragments exist. After the failure toast, each
        // fragment's spinner must go GONE.
        ViewPager pager = batchFees.findViewById(R.id.htab_viewpager);
        pager.measure(0, 0);
        pager.layout(0, 0, 1000, 5000);
        waitUntil(() -> app.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, batchFees.getSupportFragmentManager().getFragments().size());
        for (Fragment tab : batchFees.getSupportFragmentManager().getFragments()) {
            waitUntil(() -> tab.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        }
    }

    @Test
    public void aFailedPlanSaveForTheChosenStudentsIsTold() throws Exception {
        session("vikram");
        ArrayList<Map> plan = new ArrayList<>();
        plan.add(new HashMap<>(Map.of("amount", "3000", "due_date", "1799107200000", "status", "due")));
        // Builds the intent as the plan flow does: batch ids as the string "[11.0]", one monthly
        // plan entry, and the source marked as the admin fees screen.
        Intent intent = new Intent(app, ActivitySelectParents.class).putExtra("id_array", "[11.0]").putExtra("fromWhere", "ActivityFeesAdmin")
                .putExtra("fromHomepage", "true").putExtra("arrayListPlan", plan).putExtra("planType", "monthly");
        ActivitySelectParents select = Robolectric.buildActivity(ActivitySelectParents.class, intent).setup().get();
        ViewGroup students = select.findViewById(R.id.ll_parents);
        waitUntil(() -> students.getChildCount() == 3);
        ((CheckBox) students.getChildAt(1)).setChecked(true);
        failing("editFeePlanOfStudent", 500);
        select.findViewById(R.id.button_ok).performClick();
        waitUntil(() -> select.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));
        // After the save fails, OK is enabled again and the screen stays open, so the save can be
        // retried.
        assertTrue(select.findViewById(R.id.button_ok).isEnabled() && !select.isFinishing());
    }

    @Test
    public void aRowASearchReusesDropsThePreviousPhotoAndAFailedReminderCanBeSentAgain() throws Exception {
        session("vikram");
        ActivityBatchFees batchFees = batch11();
        RecyclerView students = students(batchFees);
        // the photo of the student the first row shows
        ((ImageView) row(students, 0).findViewById(R.id.profile_image)).setImageDrawable(new ColorDrawable(Color.RED));
        batchFees.findViewById(R.id.iv_search).performClick();
        ((EditText) batchFees.findViewById(R.id.et_search)).setText("rohan");
        waitUntil(() -> students.getAdapter().getItemCount() == 1);
        assertFalse(((ImageView) row(students, 0).findViewById(R.id.profile_image)).getDrawable() instanceof ColorDrawable);
        ((EditText) batchFees.findViewById(R.id.et_search)).setText("");
        waitUntil(() -> students.getAdapter().getItemCount() == 3);

        failing("notifyStudentForFee", 500);
        View asha = row(students, 0);
        asha.findViewById(R.id.tv_notify_button).performClick();
        // A failed reminder hides the spinner, shows the notify button again, and starts no
        // countdown.
        waitUntil(() -> asha.findViewById(R.id.progress_bar_notify).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, asha.findViewById(R.id.tv_notify_button).getVisibility());
        assertEquals(View.GONE, asha.findViewById(R.id.ll_notify_option_availability).getVisibility());

        // once reminded, asha's row counts down to the next reminder; a row a search reuses for rohan does not
        failing("notifyStudentForFee", null);
        asha.findViewById(R.id.tv_notify_button).performClick();
        waitUntil(() -> asha.findViewById(R.id.ll_notify_option_availability).getVisibility() == View.VISIBLE);
        Object rohan = store().find("users", "first_name", "Rohan").get("client_user_id");
        // Copies student 201's fee rows to the other student so both have dues and could be
        // reminded.
        for (Map<String, Object> fee : store().where("user_fees", "client_user_id", 201.0)) {
            Map<String, Object> due = new LinkedHashMap<>(fee);
            due.put("client_user_id", rohan);
            store().table("user_fees").add(due);
        }
        ActivityBatchFees reopened = batch11();
        RecyclerView list = students(reopened);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_notify_option_availability).getVisibility());
        reopened.findViewById(R.id.iv_search).performClick();
        ((EditText) reopened.findViewById(R.id.et_search)).setText("rohan");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The row the search reuses for the other student shows the notify button rather than the
        // previous student's countdown.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_notify_button).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_notify_option_availability).getVisibility());
    }
}
