/*
 * Robolectric tests drive the fee plan flow, from a student's fees screen to the plan editor, then
 * the plan summary and the save, against the portal's store tables "fee_plans" and "user_fees".
 * Static helpers simulate the hard-to-reach inputs. pickDate answers the editor's DialogDate
 * fragment directly. installments fires the slider's release callback, which setProgress alone
 * does not. admissionFee picks a one-time charge type from the portal-loaded tags dialog. Several
 * tests go from screen to screen with next(...), so each screen's started intent and result feed
 * the following screen. Portal failures are set up with failing(...) and show up as the generic
 * failure toast.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentFees;
import com.gardanex.ingenium.tca343.Helper.DialogDate;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses PortalTestCase for session, store, failing, waitUntil, next, prefs and app.
 */
public class EditFeePlanTest extends PortalTestCase {

    /**
     * Casts to TextView, so an id of another kind of view throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so ids anywhere in the activity's window are found.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Picks a date in the date picker the view opens. */
    public static void pickDate(ActivityEditIndividualFeePlan editor, View dateView, int year, int month, int day) {
        dateView.performClick();
        // Idles the main looper so that the fragment transaction showing the dialog commits before
        // it is looked up by the "DatePicker" tag. The month passed in is zero-based.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogDate) editor.getSupportFragmentManager().findFragmentByTag("DatePicker")).onDateSet(null, year, month, day);
    }

    public static void installments(ActivityEditIndividualFeePlan editor, int count) {
        // setProgress alone does not call onStopTrackingTouch. Taking the listener from
        // ShadowSeekBar and calling it simulates lifting the finger, which is when the editor
        // rebuilds the instalment rows, as the child-count checks show.
        SeekBar seekBar = editor.findViewById(R.id.installment_seek_bar);
        seekBar.setProgress(count);
        ((ShadowSeekBar) Shadow.extract(seekBar)).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /** The plan editor as ActivityStudentFees opens it for a student without a plan (Kiran). */
    ActivityEditIndividualFeePlan editorForKiran() {
        // Empty plan and one-time lists, with the planType "noPlan", give the editor a blank plan;
        // the student id is passed as the string "205.0".
        Intent intent = new Intent(app, ActivityEditIndividualFeePlan.class).putExtra("fromWhere", "ActivityStudentFees")
                .putExtra("arrayListPlan", new ArrayList<Map>()).putExtra("arrayListOneTime", new ArrayList<Map>())
                .putExtra("planType", "noPlan").putExtra("finishActivityFeePlanSummary", "false")
                .putExtra("client_user_id", "205.0");
        return Robolectric.buildActivity(ActivityEditIndividualFeePlan.class, intent).setup().get();
    }

    /** Kiran's fees as the admin opens them from the batch's fee list. */
    ActivityController<ActivityStudentFees> kiranFees() {
        Map<String, Object> kiran = new HashMap<>();
        kiran.put("client_user_id", 205.0);
        kiran.put("first_name", "Kiran");
        kiran.put("last_name", "Patil");
        kiran.put("contact", "9876500003");
        kiran.put("country_code", "91");
        kiran.put("profile_image", "");
        // The cast to HashMap makes putExtra take the Serializable overload.
        Intent intent = new Intent(app, ActivityStudentFees.class).putExtra("user", (HashMap) kiran).putExtra("fromWhere", "admin");
        return Robolectric.buildActivity(ActivityStudentFees.class, intent).setup();
    }

    @Test
    public void adminGivesAStudentACustomPlanWithAOneTimeChargeAndItShowsOnHisFees() throws Exception {
        session("vikram");
        ActivityController<ActivityStudentFees> controller = kiranFees();
        ActivityStudentFees fees = controller.get();
        // The no-plan panel becomes visible only after the fees load, so the test waits for it.
        waitUntil(() -> fees.findViewById(R.id.ll_no_plan_exists).getVisibility() == View.VISIBLE);
        assertEquals("No plan exists for this student. You can assign a new plan using the add fee plan button above.",
                text(fees, R.id.tv_no_plan_exist));

        fees.findViewById(R.id.button_add_fee_plan).performClick();
        ActivityEditIndividualFeePlan editor = next(fees, ActivityEditIndividualFeePlan.class);
        editor.findViewById(R.id.cv_add_fee_plan).performClick();
        editor.findViewById(R.id.tv_custom).performClick();
        installments(editor, 2);
        ViewGroup holder = editor.findViewById(R.id.ll_custom_installment_holder);
        assertEquals(2, holder.getChildCount());
        ((EditText) holder.getChildAt(0).findViewById(R.id.et_installment_amount)).setText("4000");
        ((EditText) holder.getChildAt(1).findViewById(R.id.et_installment_amount)).setText("3000");
        // The two amounts add up, 4000 + 3000 = 7000, and the total is shown with the rupee sign.
        assertEquals("\u20b9 7000", text(editor, R.id.tv_total_amount_installment));
        pickDate(editor, holder.getChildAt(0).findViewById(R.id.tv_installment_due_date), 2027, 0, 10);
        pickDate(editor, holder.getChildAt(1).findViewById(R.id.tv_installment_due_date), 2027, 1, 10);
        // Month 1 in the zero-based picker is shown as "02" in the dd-MM-yyyy due date.
        assertEquals("10-02-2027", text(holder.getChildAt(1), R.id.tv_installment_due_date));

        // a one-time charge whose type comes from the portal's fee tags
        editor.findViewById(R.id.cv_add_more_add_ons).performClick();
        View addOn = ((ViewGroup) editor.findViewById(R.id.ll_add_ons)).getChildAt(0);
        // The charge types come from the portal, so the test waits for all three tags before
        // opening the chooser.
        waitUntil(() -> editor.arrayListOneTimeTags.size() == 3);
        addOn.findViewById(R.id.tv_add_on_name).performClick();
        AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup options = tags.findViewById(R.id.ll_main);
        assertEquals("Admission fee", text(options.getChildAt(1), R.id.textview));
        options.getChildAt(1).findViewById(R.id.textview).performClick();
        assertEquals("Admission fee", text(addOn, R.id.tv_heading));
        ((EditText) addOn.findViewById(R.id.et_add_on_amount)).setText("500");

        editor.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary summary = next(editor, ActivityFeePlanSummary.class);
        assertEquals("Custom installments", text(summary, R.id.tv_plan_type));
        // The summary total includes the one-time charge: 7000 + 500 = 7500.
        assertEquals("\u20b9 7500", text(summary, R.id.tv_total_amount));
        assertEquals("10 Feb 2027", text(((ViewGroup) summary.findViewById(R.id.ll_plan)).getChildAt(1), R.id.tv_due_date));

        summary.findViewById(R.id.button_save).performClick();
        // Saving finishes the summary and also the editor behind it.
        waitUntil(summary::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("Fee plan saved", ShadowToast.getTextOfLatestToast());
        assertEquals("custom", store().find("fee_plans", "client_user_id", 205.0).get("plan_type"));
        List<Map<String, Object>> rows = store().where("user_fees", "client_user_id", 205.0);
        // Two instalments plus the one-time charge give three rows, with the charge last at index
        // 2.
        assertEquals(3, rows.size());
        assertEquals("Admission fee", rows.get(2).get("name"));

        // Pausing and resuming makes the fees screen reload, and it then shows the 7500 due and
        // three payment rows.
        controller.pause().resume();
        waitUntil(() -> text(fees, R.id.tv_due_amount).equals("Due amount : \u20b9 7500"));
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) fees.findViewById(R.id.rv_payment)).getAdapter().getItemCount());
        assertEquals(View.GONE, fees.findViewById(R.id.ll_no_plan_exists).getVisibility());
    }

    @Test
    public void theEditorChecksItsFieldsBeforeTheSummary() throws Exception {
        session("vikram");
        ActivityEditIndividualFeePlan editor = editorForKiran();
        editor.findViewById(R.id.cv_add_fee_plan).performClick();

        // monthly: amount and date are required, the amount may not be zero
        editor.findViewById(R.id.button_next).performClick();
        assertEquals("*required", text(editor, R.id.tv_error_monthly_amount));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_error_installment_due_date).getVisibility());
        ((EditText) editor.findViewById(R.id.et_monthly_amount)).setText("0");
        editor.findViewById(R.id.button_next).performClick();
        assertEquals("*amount cannot be zero", text(editor, R.id.tv_error_monthly_amount));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // custom: an instalment's date only after the one before it
        editor.findViewById(R.id.tv_custom).performClick();
        installments(editor, 2);
        ViewGroup holder = editor.findViewById(R.id.ll_custom_installment_holder);
        // The second instalment's date cannot be picked while the first has none; the toast
        // appears and the first row's date error is shown.
        holder.getChildAt(1).findViewById(R.id.tv_installment_due_date).performClick();
        assertEquals("Please select previous installment date first.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, holder.getChildAt(0).findViewById(R.id.tv_error_installment_due_date).getVisibility());

        // a one-time charge needs its type and amount
        editor.findViewById(R.id.tv_monthly).performClick();
        ((EditText) editor.findViewById(R.id.et_monthly_amount)).setText("1500");
        pickDate(editor, editor.findViewById(R.id.tv_installment_due_date), 2027, 0, 5);
        editor.findViewById(R.id.cv_add_more_add_ons).performClick();
        View addOn = ((ViewGroup) editor.findViewById(R.id.ll_add_ons)).getChildAt(0);
        editor.findViewById(R.id.button_next).performClick();
        assertEquals("*required", text(addOn, R.id.tv_error_add_on_name));
        assertEquals("*required", text(addOn, R.id.tv_error_add_on_amount));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Deleting the blank charge lets Next open the summary for the monthly plan.
        addOn.findViewById(R.id.tv_delete_ad_on).performClick();
        editor.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary summary = next(editor, ActivityFeePlanSummary.class);
        assertEquals("Monthly plan", text(summary, R.id.tv_plan_type));
        assertEquals("\u20b9 1500 / month", text(summary, R.id.tv_total_amount));
        assertEquals("05 Jan 2027", text(((ViewGroup) summary.findViewById(R.id.ll_plan)).getChildAt(0), R.id.tv_due_date));
    }

    /** Editing a monthly plan after a settled month leaves that month settled and bills from the next one. */
    @Test
    public void editingAMonthlyPlanAfterASettledMonthBillsFromTheNextMonth() throws Exception {
        session("vikram");
        // Seeds the plan through the API directly; Retrofit's execute() is synchronous, so the
        // store is updated before the next line.
        ApiService api = new RetroClient().getApiService(app);
        // The due date travels as epoch milliseconds for December 2027 in the default time zone.
        long december = new GregorianCalendar(2027, Calendar.DECEMBER, 5).getTimeInMillis();
        api.editFeePlanOfStudent("205.0", "monthly", "[{\"amount\":\"2000\",\"due_date\":\"" + december + "\",\"status\":\"due\"}]",
                "[]", "204.0", prefs().getString("token", null)).execute();
        String feeId = String.valueOf(store().where("user_fees", "client_user_id", 205.0).get(0).get("user_fee_id"));
        // Waives the single fee with the status "marked", which the later row check expects
        // unchanged.
        api.waiveFeeOfStudent("marked", feeId, feeId, "204.0").execute();

        ActivityController<ActivityStudentFees> controller = kiranFees();
        ActivityStudentFees fees = controller.get();
        // With its only fee marked, the student's due amount is 0.
        waitUntil(() -> text(fees, R.id.tv_due_amount).equals("Due amount : \u20b9 0"));
        fees.findViewById(R.id.tv_plan_info).performClick();
        ActivityFeePlanSummary summary = next(fees, ActivityFeePlanSummary.class);
        assertEquals("\u20b9 2000 / month", text(summary, R.id.tv_total_amount));
        summary.findViewById(R.id.button_edit).performClick();
        ActivityEditIndividualFeePlan editor = next(summary, ActivityEditIndividualFeePlan.class);
        EditText amount = editor.findViewById(R.id.et_monthly_amount);
        assertEquals("2000", amount.getText().toString());
        amount.setText("2500");
        editor.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary edited = next(editor, ActivityFeePlanSummary.class);
        edited.findViewById(R.id.button_save).performClick();
        waitUntil(edited::isFinishing);

        List<Map<String, Object>> rows = store().where("user_fees", "client_user_id", 205.0);
        // Editing keeps the marked row as it was and adds one row named for the month after
        // December 2027, at the new amount of 2500.
        assertEquals(2, rows.size());
        assertEquals("marked", rows.get(0).get("status"));
        assertEquals("2000", rows.get(0).get("amount"));
        assertEquals("January 2028", rows.get(1).get("name"));
        assertEquals("2500", rows.get(1).get("amount"));
        assertEquals("due", rows.get(1).get("status"));
        controller.pause().resume();
        waitUntil(() -> text(fees, R.id.tv_due_amount).equals("Due amount : \u20b9 2500"));
    }

    /** A student's custom plan of two instalments, the first paid, as the summary's edit button opens it. */
    private Intent customPlanWithAPaidInstalment() {
        ArrayList<Map> plan = new ArrayList<>();
        // The first instalment is paid and due on 10 January 2027. The second is due 2_678_400_000
        // ms later, which is 31 × 86_400_000 ms, or 31 days, so on 10 February.
        long january = new GregorianCalendar(2027, Calendar.JANUARY, 10).getTimeInMillis();
        plan.add(new HashMap<>(Map.of("amount", "4000", "due_date", String.valueOf(january), "status", "paid")));
        plan.add(new HashMap<>(Map.of("amount", "3000", "due_date", String.valueOf(january + 2_678_400_000L), "status", "due")));
        return new Intent(app, ActivityEditIndividualFeePlan.class).putExtra("fromWhere", "ActivityFeePlanSummary")
                .putExtra("arrayListPlan", plan).putExtra("arrayListOneTime", new ArrayList<Map>()).putExtra("planType", "custom")
                .putExtra("finishActivityFeePlanSummary", "false").putExtra("client_user_id", "205.0");
    }

    @Test
    public void theSliderReleasedBelowAPaidInstalmentKeepsItAndAFailedSaveIsTold() throws Exception {
        session("vikram");
        ActivityEditIndividualFeePlan editor = Robolectric.buildActivity(ActivityEditIndividualFeePlan.class, customPlanWithAPaidInstalment()).setup().get();
        ViewGroup holder = editor.findViewById(R.id.ll_custom_installment_holder);
        assertEquals("Paid", text(holder.getChildAt(0), R.id.tv_installment_status));

        // the thumb let go at no instalments
        SeekBar seekBar = editor.findViewById(R.id.installment_seek_bar);
        // Detaches the listener while setting progress 0 so that no change callback runs, then
        // reattaches it and fires only the release, as if the thumb had been let go at zero.
        SeekBar.OnSeekBarChangeListener slider = ((ShadowSeekBar) Shadow.extract(seekBar)).getOnSeekBarChangeListener();
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(slider);
        slider.onStopTrackingTouch(seekBar);
        // The editor raises the slider back to 1 and keeps the paid row, since it is not dropped.
        assertEquals(1, seekBar.getProgress());
        assertEquals(1, holder.getChildCount());
        assertEquals("Paid", text(holder.getChildAt(0), R.id.tv_installment_status));

        editor.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary summary = next(editor, ActivityFeePlanSummary.class);
        // Only the paid 4000 instalment remains in the plan total.
        assertEquals("\u20b9 4000", text(summary, R.id.tv_total_amount));
        failing("editFeePlanOfStudent", 500);
        summary.findViewById(R.id.button_save).performClick();
        waitUntil(() -> app.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save the save button is enabled again.
        assertTrue(summary.findViewById(R.id.button_save).isEnabled());
    }

    @Test
    public void theDatePickerOpenAsTheScreenTurnsClosesInsteadOfCrashing() throws Exception {
        session("vikram");
        ActivityController<ActivityEditIndividualFeePlan> controller =
                Robolectric.buildActivity(ActivityEditIndividualFeePlan.class, customPlanWithAPaidInstalment()).setup();
        ViewGroup holder = controller.get().findViewById(R.id.ll_custom_installment_holder);
        // Clicking the second row's date opens the picker, because the first row already has a
        // date.
        holder.getChildAt(1).findViewById(R.id.tv_installment_due_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("DatePicker") != null);
        ActivityEditIndividualFeePlan turned = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the recreate no "DatePicker" fragment is left in the new activity's fragment
        // manager.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("DatePicker"));
    }

    /** A plan for the students of batches with only a one-time charge: the summary takes the charge on to the batches. */
    @Test
    public void aPlanForBatchesTakesItsOneTimeChargeOnToTheBatches() throws Exception {
        session("vikram");
        // ActivityFeePlan is opened for admins with no existing plan. It is passed to
        // admissionFee, which takes ActivityEditIndividualFeePlan, so it must be assignable to
        // that type.
        Intent intent = new Intent(app, ActivityFeePlan.class).putExtra("fromWhere", "ActivityFeesAdmin")
                .putExtra("feePlanExist", "false").putExtra("fromHomepage", "true");
        ActivityFeePlan plan = Robolectric.buildActivity(ActivityFeePlan.class, intent).setup().get();
        admissionFee(plan, "500");
        plan.findViewById(R.id.button_next).performClick();
        ActivityFeePlanSummary summary = next(plan, ActivityFeePlanSummary.class);
        assertEquals("One-time charges only", text(summary, R.id.tv_plan_type));

        // With only a one-time charge, saving stores nothing here and instead starts the next
        // screen with planType "oneTime" and the charge list.
        summary.findViewById(R.id.button_save).performClick();
        Intent batches = shadowOf(summary).getNextStartedActivity();
        assertEquals("oneTime", batches.getStringExtra("planType"));
        // The extra is read back as a raw List<Map> with an unchecked cast.
        List<Map> oneTime = (List<Map>) batches.getSerializableExtra("arrayListOneTime");
        assertEquals(1, oneTime.size());
        assertEquals("Admission fee", oneTime.get(0).get("name"));
        assertEquals("500", oneTime.get(0).get("amount"));
    }

    /** Adds a one-time charge on the plan screen: the admission fee, of the amount given. */
    public static void admissionFee(ActivityEditIndividualFeePlan plan, String amount) {
        plan.findViewById(R.id.cv_add_more_add_ons).performClick();
        View addOn = ((ViewGroup) plan.findViewById(R.id.ll_add_ons)).getChildAt(0);
        // The tags come from the portal, so the helper waits for all three before opening the
        // chooser. Child 1 of the options list is the admission fee, as the first test checks.
        waitUntil(() -> plan.arrayListOneTimeTags.size() == 3);
        addOn.findViewById(R.id.tv_add_on_name).performClick();
        ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_main)).getChildAt(1).findViewById(R.id.textview).performClick();
        ((EditText) addOn.findViewById(R.id.et_add_on_amount)).setText(amount);
    }
}
