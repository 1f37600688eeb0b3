/*
 * Exercises the homework attempt screen against the portal store. The first test answers questions
 * by subject, marks one for review, clears and re-picks an answer, switches language, submits
 * through the summary dialog, and then reads the stored answers and the teacher's analysis. The
 * second test moves the live test's window in "sent_tests" to check the timers, the demo-test
 * confirmation, and the not-started and expired dialogs. The third test checks that a live test
 * submitted by hand starts nothing more once its timer would have run out. The helpers open the
 * screen from intent extras, lay out lists so their rows exist, and click options by index.
 */
package com.gardanex.ingenium.tca343.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentHomework;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

public class HomeWorkAttemptTest extends PortalTestCase {

    /**
     * Signs in as "asha" on every call and builds a new screen. The test ids are passed as strings
     * ending in ".0".
     */
    private ActivityHomeWorkAttempt open(String testId, String type, String language) throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityHomeWorkAttempt.class).putExtra("fromWhere", "homework")
                .putExtra("test_id", testId).putExtra("test_type", type).putExtra("language_type", language);
        return Robolectric.buildActivity(ActivityHomeWorkAttempt.class, intent).setup().get();
    }

    private static View row(ActivityHomeWorkAttempt attempt, int list, int position) {
        RecyclerView rv = attempt.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Options are zero-based children of llOptions. Passing several indices picks several options:
     * 0 and 2 on the second question is stored as "[A,C]".
     */
    private static void choose(View question, int... options) {
        for (int option : options) {
            ((ViewGroup) question.findViewById(R.id.llOptions)).getChildAt(option).performClick();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The submission's "answers" value is a map keyed by question id, such as "511", and each
     * entry is itself a map of fields.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> answer(Map<String, Object> submission, String questionId) {
        return (Map<String, Object>) ((Map<String, Object>) submission.get("answers")).get(questionId);
    }

    /**
     * Ids in the store are doubles, so an int test id such as 511 is widened to a double to match.
     * The method returns the first matching attempt row.
     */
    private static Map<String, Object> attemptRow(double testId) {
        return store().where("test_attempts", "test_id", testId).get(0);
    }

    @Test
    public void answerBySubjectReviewClearSwitchLanguageAndSubmit() throws Exception {
        ActivityHomeWorkAttempt attempt = open("511.0", "homework", "both");
        waitUntil(() -> attempt.findViewById(R.id.rl_screen).getVisibility() == View.VISIBLE);
        assertEquals("Mathematics", text(attempt.getWindow().getDecorView(), R.id.tvSubjectName));
        assertEquals(2, ((RecyclerView) attempt.findViewById(R.id.rvSubject)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, attempt.findViewById(R.id.tvChangeLanguage).getVisibility());

        View q1 = row(attempt, R.id.rvQuestion, 0);
        assertEquals("1. What is 7 x 8?", text(q1, R.id.tvQuestion));
        choose(q1, 1);
        q1.findViewById(R.id.btnSaveAndNext).performClick();
        // Save and next moves on within the current subject, which has two questions here.
        assertEquals("Question 2 / 2", text(attempt.getWindow().getDecorView(), R.id.tvQuestionNo));
        View q2 = row(attempt, R.id.rvQuestion, 1);
        choose(q2, 0, 2);
        q2.findViewById(R.id.btnReview).performClick();

        // Clicking the second subject row switches the question list to that subject.
        row(attempt, R.id.rvSubject, 1).performClick();
        assertEquals("Science", text(attempt.getWindow().getDecorView(), R.id.tvSubjectName));
        View q3 = row(attempt, R.id.rvQuestion, 0);
        choose(q3, 3);
        // After the clear, the row is fetched again and option 3 must be unchecked before a new
        // option is picked.
        q3.findViewById(R.id.btnClearAnswer).performClick();
        q3 = row(attempt, R.id.rvQuestion, 0);
        assertTrue(!((CompoundButton) ((ViewGroup) q3.findViewById(R.id.llOptions)).getChildAt(3)).isChecked());
        choose(q3, 0);
        q3.findViewById(R.id.btnSaveAndNext).performClick();
        View q4 = row(attempt, R.id.rvQuestion, 1);
        ((EditText) q4.findViewById(R.id.etAnswer)).setText(" Gravity ");
        q4.findViewById(R.id.btnSaveAndNext).performClick();

        attempt.findViewById(R.id.tvChangeLanguage).performClick();
        // Switching language rebinds the questions, so the test waits until the second question's
        // text has changed to the other language.
        waitUntil(() -> text(row(attempt, R.id.rvQuestion, 1), R.id.tvQuestion).startsWith("2. वस्तुओं"));
        assertEquals("View in English", text(attempt.getWindow().getDecorView(), R.id.tvChangeLanguage));

        attempt.findViewById(R.id.btnFinish).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        // Four questions were answered, and one of them was marked for review. The summary counts
        // that one apart, which leaves 3 as attempted.
        assertEquals("Attempted: 3", text(summary.getWindow().getDecorView(), R.id.tvAttempted));
        assertEquals("Answered and marked for review: 1", text(summary.getWindow().getDecorView(), R.id.tvAnsReviewed));
        summary.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> shadowOf(attempt).peekNextStartedActivity() != null);
        assertEquals(ActivityStudentHomework.class.getName(), shadowOf(attempt).getNextStartedActivity().getComponent().getClassName());

        // the portal keeps what the app sent, with the app's own scoring
        Map<String, Object> submission = store().where("submissions", "test_id", 511.0).get(0);
        // The scoring stored with each answer follows the picks above: option B on question 511
        // scores "1", and option A on 513 scores "0".
        assertEquals("[B]", answer(submission, "511").get("finalAnswer"));
        assertEquals("1", answer(submission, "511").get("result"));
        assertEquals("[A,C]", answer(submission, "512").get("finalAnswer"));
        assertEquals("Answered and review", answer(submission, "512").get("status"));
        assertEquals("[A]", answer(submission, "513").get("finalAnswer"));
        assertEquals("0", answer(submission, "513").get("result"));
        assertEquals("Gravity", answer(submission, "514").get("finalAnswer"));
        assertEquals("1", answer(submission, "514").get("result"));
        assertEquals("submitted", attemptRow(511).get("status"));

        // the teacher's analysis of the test scores what the screen stored
        session("meera");
        // The session switches to the teacher "meera", and the analysis screen gets its ids as
        // double strings.
        Intent analysis = new Intent(app, ActivityIndividualTestAnalysis.class).putExtra("test_id", "511.0").putExtra("total_questions", "4.0");
        ActivityIndividualTestAnalysis scores = Robolectric.buildActivity(ActivityIndividualTestAnalysis.class, analysis).setup().get();
        RecyclerView submissions = scores.findViewById(R.id.rv_submissions);
        waitUntil(() -> submissions.getAdapter() != null);
        // The adapter is only set once the submissions have loaded, and the list must then be laid
        // out so that row 0 has a holder.
        submissions.layout(0, 0, 1000, 2000);
        View asha = submissions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha(9876543210)", text(asha, R.id.tv_name));
        assertEquals("11", text(asha, R.id.tv_marks_scored));
    }

    @Test
    public void liveAndDemoTestsRunOnTimersOnlyInsideTheirWindow() throws Exception {
        // The window started a minute ago and ends in an hour, so the timer shows about 59 or 60
        // minutes left, depending on how much time passes before it is read.
        liveTestWindow(-60_000, 3_600_000);
        ActivityHomeWorkAttempt live = open("512.0", "live test", "english");
        waitUntil(() -> live.findViewById(R.id.rl_screen).getVisibility() == View.VISIBLE);
        assertTrue(text(live.getWindow().getDecorView(), R.id.tvTime).matches("00:00:(59|60):\\d\\d"));

        ActivityHomeWorkAttempt demo = open("513.0", "demo test", "english");
        // A demo test first asks for confirmation. Only after the positive button is pressed does
        // the screen show, with a 30 minute timer, and the attempt is recorded as "started".
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> demo.findViewById(R.id.rl_screen).getVisibility() == View.VISIBLE);
        assertTrue(text(demo.getWindow().getDecorView(), R.id.tvTime).matches("00:00:(30:00|29:5\\d)"));
        assertEquals("started", attemptRow(513).get("status"));

        liveTestWindow(3_600_000, 7_200_000);
        // The old alerts are reset so that alert() cannot return the dialog from the previous
        // open.
        ShadowAlertDialog.reset();
        assertEquals("This test is not started yet", dialogOf(open("512.0", "live test", "english")));
        // With a window that ended an hour ago, confirming the expired dialog finishes the screen
        // and marks attempt 512 as "expired".
        liveTestWindow(-7_200_000, -3_600_000);
        ShadowAlertDialog.reset();
        ActivityHomeWorkAttempt expired = open("512.0", "live test", "english");
        assertEquals("This test is expired", dialogOf(expired));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(expired::isFinishing);
        assertEquals("expired", attemptRow(512).get("status"));
    }

    /** Sets the live test's window from and until the given milliseconds from now. */
    private static void liveTestWindow(long from, long until) {
        // The times are written as strings of epoch milliseconds, offset from the current clock,
        // into the map that find returns for test 512.
        Map<String, Object> window = store().find("sent_tests", "test_id", 512.0);
        long now = System.currentTimeMillis();
        window.put("sent_at", String.valueOf(now + from));
        window.put("due_date", String.valueOf(now + until));
    }

    /** The screen's latest alert once the portal has answered: the loading dialog shown until then is an alert too. */
    private static AlertDialog alert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the title of the latest alert that is not the loading dialog.
     */
    private static String dialogOf(ActivityHomeWorkAttempt attempt) {
        return shadowOf(alert()).getTitle().toString();
    }

    @Test
    public void aLiveTestSubmittedByHandIsNotSubmittedAgainWhenItsTimeRunsOut() throws Exception {
        liveTestWindow(-60_000, 3_600_000);
        session("asha");
        Intent intent = new Intent(app, ActivityHomeWorkAttempt.class).putExtra("fromWhere", "homework")
                .putExtra("test_id", "512.0").putExtra("test_type", "live test").putExtra("language_type", "english");
        ActivityController<ActivityHomeWorkAttempt> controller = Robolectric.buildActivity(ActivityHomeWorkAttempt.class, intent).setup();
        ActivityHomeWorkAttempt live = controller.get();
        waitUntil(() -> live.findViewById(R.id.rl_screen).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.btnFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitUntil(live::isFinishing);
        assertEquals(ActivityStudentHomework.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        // The screen is destroyed, and then the main looper is advanced by an hour so that any
        // pending timer would fire. The earlier getNextStartedActivity already consumed the first
        // start, so null here means no further start happened.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNull(shadowOf(live).getNextStartedActivity());
    }
}
