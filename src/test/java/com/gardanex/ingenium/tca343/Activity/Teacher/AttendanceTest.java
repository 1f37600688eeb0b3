/*
 * Robolectric tests drive the teacher's attendance screens against a portal whose data the tests
 * read and seed through store(). Each test opens a screen with Robolectric, waits for its lists to
 * get adapters, and forces a layout so that rows can be read. It then clicks through the UI and
 * checks views, toasts and the store's "attendance" and "outbox" tables. The store, the outbox and
 * ShadowToast's history carry over between steps of a test, so later checks count only what was
 * added after an earlier snapshot. The failing(...) calls set up portal errors, and null clears
 * them before the next screen loads.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityVideoAnalysis;
import com.gardanex.ingenium.tca343.Helper.DialogDateAttendance;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on PortalTestCase for session, store, failing, waitUntil, next, prefs and app.
 */
public class AttendanceTest extends PortalTestCase {

    /**
     * Measures the list at an exact 1000 by 4000 pixels and lays it out so that it binds view
     * holders for its visible rows; without this, findViewHolderForAdapterPosition can return
     * null.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * Lays the list out again on each call, so rows bound after a data change are read fresh. A
     * position that is not bound, past the item count or below the 4000-pixel height, gives a
     * NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts to TextView, so an id of another kind of view throws ClassCastException.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Seeds an attendance record directly in the store, as if it had been taken on the given day
     * at 10:00. The batch string goes through Double.valueOf, so "11" is stored as 11.0 and
     * matches the 11.0 lookups and the "11.0" extra.
     */
    private static void mark(String batch, double student, LocalDate day, String value) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("client_batch_id", Double.valueOf(batch));
        record.put("client_user_id", student);
        record.put("date", day.toString());
        record.put("value", value);
        record.put("time_of_attendance", day + " 10:00:00");
        store().insert("attendance", "attendance_id", record);
    }

    /**
     * Passes the batch id as the string "11.0", the same form the batch list hands over (see the
     * client_batch_id check in the first test). setup() runs the activity through create, start
     * and resume.
     */
    private ActivityAttendance openBatch11() {
        Intent intent = new Intent(app, ActivityAttendance.class)
                .putExtra("batch_name", "Class 10 Morning").putExtra("client_batch_id", "11.0");
        return Robolectric.buildActivity(ActivityAttendance.class, intent).setup().get();
    }

    /**
     * Copies the outbox entries from index from to the end, so rows added later do not change the
     * returned list; from past the size throws.
     */
    private static List<Map<String, Object>> outboxFrom(int from) {
        List<Map<String, Object>> outbox = store().table("outbox");
        return new ArrayList<>(outbox.subList(from, outbox.size()));
    }

    @Test
    public void teacherSeesHerBatchesAndLiveClassesSearchesAndOpensABatch() throws Exception {
        session("meera");

        ActivityAttendanceBatchList screen = Robolectric.buildActivity(ActivityAttendanceBatchList.class).setup().get();
        RecyclerView batches = screen.fragmentBatches.getView().findViewById(R.id.rv_attendance_batch);
        RecyclerView live = screen.fragmentLiveClasses.getView().findViewById(R.id.rv_attendance_batch);
        // Both fragments load from the portal separately, so the test waits until both lists have
        // adapters before it reads either one.
        waitUntil(() -> batches.getAdapter() != null && live.getAdapter() != null);

        assertEquals(2, batches.getAdapter().getItemCount());
        View morning = row(batches, 0);
        assertEquals("Class 10 Morning", text(morning, R.id.tv_batch_name));
        // The first batch has three students and the second has none, read from the
        // tv_total_student count.
        assertEquals("3", text(morning, R.id.tv_total_student));
        assertEquals("Student", text(morning, R.id.tv_students));
        assertEquals("0", text(row(batches, 1), R.id.tv_total_student));

        View liveClass = row(live, 0);
        assertEquals("Class 10 Morning", text(liveClass, R.id.tv_streaming_to));
        // The expected duration string ends with a space, exactly as the row text is built.
        assertEquals("1 hour 30 min ", text(liveClass, R.id.tv_current_stream_duration));
        liveClass.findViewById(R.id.object_layout).performClick();
        // Clicking a live-class row starts the video analysis screen, and the stream id travels as
        // the string "1203.0".
        Intent analysis = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityVideoAnalysis.class.getName(), analysis.getComponent().getClassName());
        assertEquals("1203.0", analysis.getStringExtra("stream_id"));

        ((EditText) screen.findViewById(R.id.et_search)).setText("EVEN");
        waitUntil(() -> batches.getAdapter().getItemCount() == 1);
        assertEquals("Class 10 Evening", text(row(batches, 0), R.id.tv_batch_name));
        ((EditText) screen.findViewById(R.id.et_search)).setText("");
        waitUntil(() -> batches.getAdapter().getItemCount() == 2);

        // Clicking after the search is cleared, so row 0 is again the morning batch and it opens
        // that batch's attendance sheet.
        row(batches, 0).findViewById(R.id.object_layout).performClick();
        ActivityAttendance attendance = next(screen, ActivityAttendance.class);
        assertEquals("Class 10 Morning", ((TextView) attendance.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("11.0", attendance.client_batch_id);
    }

    @Test
    public void submitThenUpdateStoresTheSheetAndTellsTheParentsOfChangedStudentsOnly() throws Exception {
        session("meera");
        ActivityAttendance screen = openBatch11();
        RecyclerView sheet = screen.fragmentAttendanceToday.getView().findViewById(R.id.rv_attendance_batch);
        TextView date = screen.fragmentAttendanceToday.getView().findViewById(R.id.tv_date_today);
        Button submit = screen.findViewById(R.id.button_submit);
        // The today sheet lists three students, none submitted yet, and each starts marked
        // present.
        waitUntil(() -> sheet.getAdapter() != null);
        assertEquals(3, sheet.getAdapter().getItemCount());
        assertFalse(date.getText().toString().contains("Submitted"));
        assertEquals("Submit", submit.getText().toString());
        assertEquals("Kiran Patil", text(row(sheet, 1), R.id.tv_name));
        assertTrue(row(sheet, 1).findViewById(R.id.tv_present).isSelected());

        // Marks the second student absent before the first submit, so the stored sheet and the
        // messages differ by student.
        row(sheet, 1).findViewById(R.id.tv_absent).performClick();
        submit.performClick();
        // Waits for five outbox messages, which are the two SMS and three push notifications
        // counted below.
        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()) && outboxFrom(0).size() == 5);
        assertEquals("Update", submit.getText().toString());
        List<Map<String, Object>> records = store().where("attendance", "client_batch_id", 11.0);
        assertEquals(3, records.size());
        assertEquals("A", store().find("attendance", "client_user_id", 205.0).get("value"));
        assertEquals(LocalDate.now().toString(), records.get(0).get("date"));
        List<Object> sms = new ArrayList<>();
        List<Object> push = new ArrayList<>();
        // Splits the outbox by channel into "to text" strings so the SMS and push checks can match
        // whole messages.
        for (Map<String, Object> message : outboxFrom(0)) {
            (message.get("channel").equals("sms") ? sms : push).add(message.get("to") + " " + message.get("text"));
        }
        assertTrue(sms.contains("9876543210 Ingenium: Asha Kulkarni is marked Present today."));
        assertTrue(sms.contains("9876500004 Ingenium: Kiran Patil is marked Absent today."));
        assertEquals(2, sms.size());
        assertTrue(push.toString(), push.contains("202.0 Attendance: Attendance updated to Present for Class 10 Morning"));
        assertEquals(3, push.size());

        // Takes a snapshot of the outbox size so that only messages from the update are counted.
        int before = store().table("outbox").size();
        row(sheet, 0).findViewById(R.id.tv_late).performClick();
        submit.performClick();
        // Waits for at least two messages, then pumps the main looper about 300 ms more so that
        // any extra sends would arrive. The exact count of 2 then shows that only the changed
        // student caused messages.
        waitUntil(() -> "Attendance updated".equals(ShadowToast.getTextOfLatestToast()) && outboxFrom(before).size() >= 2);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Map<String, Object>> update = outboxFrom(before);
        assertEquals(update.toString(), 2, update.size());
        assertTrue(update.toString().contains("Asha Kulkarni's attendance today is updated to Late."));
        assertEquals("L", store().find("attendance", "client_user_id", 201.0).get("value"));
        // The update rewrites the existing records instead of adding new ones, so the batch still
        // has three.
        assertEquals(3, store().where("attendance", "client_batch_id", 11.0).size());

        // A fresh screen for the same batch reloads the saved sheet, showing the submitted date
        // suffix, the Update label and the stored marks.
        ActivityAttendance again = openBatch11();
        RecyclerView saved = again.fragmentAttendanceToday.getView().findViewById(R.id.rv_attendance_batch);
        waitUntil(() -> saved.getAdapter() != null);
        assertTrue(((TextView) again.fragmentAttendanceToday.getView().findViewById(R.id.tv_date_today)).getText().toString().endsWith("(submitted)"));
        assertEquals("Update", ((Button) again.findViewById(R.id.button_submit)).getText().toString());
        assertTrue(row(saved, 0).findViewById(R.id.tv_late).isSelected());
        assertTrue(row(saved, 1).findViewById(R.id.tv_absent).isSelected());
    }

    @Test
    public void previousDaysShowTheLastFiveAndAChosenDateShowsThatDay() throws Exception {
        session("meera");
        LocalDate today = LocalDate.now();
        // Seeds six past days. The first student is present on each day; the second is absent on
        // each day except six days ago, which is late. The third student gets no records.
        for (int back = 1; back <= 6; back++) {
            mark("11", 201.0, today.minusDays(back), "P");
            mark("11", 205.0, today.minusDays(back), back == 6 ? "L" : "A");
        }
        ActivityAttendance screen = openBatch11();
        View previous = screen.fragmentAttendancePrevious.getView();
        RecyclerView grid = previous.findViewById(R.id.rv_attendance_batch);
        waitUntil(() -> grid.getAdapter() != null);

        // The grid shows the five days before today, oldest first. If today were the 20th,
        // tv_date1 would be "15" and tv_date5 "19"; the sixth day back falls outside.
        assertEquals(String.format("%02d", today.minusDays(5).getDayOfMonth()), text(previous, R.id.tv_date1));
        assertEquals(String.format("%02d", today.minusDays(1).getDayOfMonth()), text(previous, R.id.tv_date5));
        assertEquals(3, grid.getAdapter().getItemCount());
        View kiran = row(grid, 1);
        assertEquals("Kiran Patil", text(kiran, R.id.tv_name));
        assertEquals("A", text(kiran, R.id.tv_day1));
        assertEquals("A", text(kiran, R.id.tv_day5));
        // A student with no record for a day shows "-".
        assertEquals("-", text(row(grid, 2), R.id.tv_day3));

        LocalDate sixDaysAgo = today.minusDays(6);
        screen.findViewById(R.id.iv_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(sixDaysAgo.getYear(), sixDaysAgo.getMonthValue() - 1, sixDaysAgo.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the picker, the day's attendance dialog, to be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        Dialog day = ShadowDialog.getLatestDialog();
        assertEquals(sixDaysAgo.toString(), ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        RecyclerView dayList = day.findViewById(R.id.rv_attendance);
        assertEquals(3, dayList.getAdapter().getItemCount());
        // The single-day dialog shows one mark per student in tv_day1, with the late mark from six
        // days ago, and hides the other day columns.
        assertEquals("L", text(row(dayList, 1), R.id.tv_day1));
        assertEquals(View.GONE, row(dayList, 1).findViewById(R.id.tv_day2).getVisibility());

        // Asks directly for a day ten days back, which has no records, so the screen answers with
        // a toast naming that date.
        screen.getAttendanceDateWise(today.minusDays(10).toString(), screen);
        waitUntil(() -> ("No attendance was taken on " + today.minusDays(10)).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void batchAndLiveClassListsStopLoadingAndSaySoWhenThePortalFails() throws Exception {
        session("meera");
        // Repeats with two failure codes, 500 and 0, each opening a fresh screen.
        for (Integer code : new Integer[]{500, 0}) {
            failing("getBatchesOfTeacher", code);
            failing("getAllLiveStreamsForTeacherForAttendance", code);
            int toasts = ShadowToast.shownToastCount();
            ActivityAttendanceBatchList screen = Robolectric.buildActivity(ActivityAttendanceBatchList.class).setup().get();
            // Two failing calls give two toasts, and both lists' progress bars must end GONE.
            waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
            assertEquals(app.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, screen.fragmentBatches.getView().findViewById(R.id.progress_bar_fields).getVisibility());
            assertEquals(View.GONE, screen.fragmentLiveClasses.getView().findViewById(R.id.progress_bar_fields).getVisibility());
        }
    }

    @Test
    public void attendanceSheetStopsLoadingAndSaysSoWhenThePortalFails() throws Exception {
        session("meera");
        for (Integer code : new Integer[]{500, 0}) {
            failing("getStudentsOfBatch", code);
            failing("getAttendanceOfBatch", code);
            int toasts = ShadowToast.shownToastCount();
            ActivityAttendance screen = openBatch11();
            waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
            assertEquals(app.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
            // On this screen the progress overlays end INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, screen.fragmentAttendanceToday.getView().findViewById(R.id.rl_progress_bar).getVisibility());
            assertEquals(View.INVISIBLE, screen.fragmentAttendancePrevious.getView().findViewById(R.id.rl_progress_bar).getVisibility());
            screen.findViewById(R.id.button_submit).performClick(); // no sheet: nothing to submit
            assertEquals(View.INVISIBLE, screen.fragmentAttendanceToday.getView().findViewById(R.id.rl_progress_bar).getVisibility());
        }
        // Clears both load failures so the sheet loads, then fails only the submit call.
        failing("getStudentsOfBatch", null);
        failing("getAttendanceOfBatch", null);
        failing("submitOrUpdateAttendance", 500);
        ActivityAttendance screen = openBatch11();
        RecyclerView sheet = screen.fragmentAttendanceToday.getView().findViewById(R.id.rv_attendance_batch);
        waitUntil(() -> sheet.getAdapter() != null);
        Button submit = screen.findViewById(R.id.button_submit);
        submit.performClick();
        // After a failed submit the button stays enabled and no attendance record is stored.
        waitUntil(() -> "Submission failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        assertEquals(0, store().where("attendance", "client_batch_id", 11.0).size());

        // saved, though the portal fails the messages to the parents
        failing("submitOrUpdateAttendance", null);
        failing("sendAttendanceMessageToParent", 500);
        submit.performClick();
        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()));
        // Pumps the main looper about 500 ms in total so that the failing parent-message calls
        // finish before the store is checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, store().where("attendance", "client_batch_id", 11.0).size());
    }

    @Test
    public void answersAfterTheScreenClosedAndASearchBeforeTheSheetCameAreLeftAlone() throws Exception {
        session("meera");
        // Seeds today's record for one student so the closed screen's portal answer has attendance
        // to apply.
        mark("11", 201.0, LocalDate.now(), "P");
        Intent intent = new Intent(app, ActivityAttendance.class)
                .putExtra("batch_name", "Class 10 Morning").putExtra("client_batch_id", "11.0");
        synchronized (store()) { // the portal answers only once the screen is closed
            Robolectric.buildActivity(ActivityAttendance.class, intent).setup().pause().stop().destroy();
        }
        // There are no assertions here: the test passes if pumping the looper after destroy throws
        // nothing, which means the late answers are ignored.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // a search typed before the sheet has come, then the sheet submitted just before the screen closes
        ActivityController<ActivityAttendance> open;
        synchronized (store()) {
            open = Robolectric.buildActivity(ActivityAttendance.class, intent).setup();
            ((EditText) open.get().findViewById(R.id.et_search)).setText("asha");
        }
        RecyclerView sheet = open.get().fragmentAttendanceToday.getView().findViewById(R.id.rv_attendance_batch);
        waitUntil(() -> sheet.getAdapter() != null);
        // Submits and destroys the screen while the lock is held, so the submit's answer also
        // arrives after the screen is gone.
        synchronized (store()) {
            open.get().findViewById(R.id.button_submit).performClick();
            open.pause().stop().destroy();
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void afterTheScreenTurnsTheSheetIsSubmittedAndAChosenDateIsAskedForWithAFailureTold() throws Exception {
        session("meera");
        Intent intent = new Intent(app, ActivityAttendance.class)
                .putExtra("batch_name", "Class 10 Morning").putExtra("client_batch_id", "11.0");
        ActivityController<ActivityAttendance> controller = Robolectric.buildActivity(ActivityAttendance.class, intent).setup();
        // Opens the date dialog before the recreate, so the restored activity must handle a
        // DialogDateAttendance fragment it did not create itself.
        controller.get().findViewById(R.id.iv_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity as a configuration change does, and
        // returns the new instance.
        ActivityAttendance turned = controller.recreate().get();
        RecyclerView sheet = turned.fragmentAttendanceToday.getView().findViewById(R.id.rv_attendance_batch);
        waitUntil(() -> sheet.getAdapter() != null);
        turned.findViewById(R.id.button_submit).performClick();
        waitUntil(() -> "Attendance submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, store().where("attendance", "client_batch_id", 11.0).size());

        // Finds the dialog that survived the recreate by its tag, then fails the date-wise call
        // before picking a date.
        DialogDateAttendance picker = (DialogDateAttendance) turned.getSupportFragmentManager().findFragmentByTag("DialogDateAttendance");
        failing("getAttendanceOfBatchDateWise", 500);
        // Calls onDateSet with a null picker view. Month 0 is January in the zero-based month
        // convention.
        picker.onDateSet(null, 2026, 0, 5);
        waitUntil(() -> turned.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));
    }
}
