/*
 * Tests the homework analysis screen, ActivityShowHomework. The screen is opened three ways: from
 * a list row after the student's answers were sent through the API client, directly with extras
 * for a live test that has not ended, and directly while the analysis calls fail. The text helper
 * reads a TextView. pages joins the HTML last loaded into each WebView of the question container.
 * shows searches a view tree depth first for text with a given prefix, which lets the tests read
 * dialog windows without knowing their view ids.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShowHomeworkTest extends PortalTestCase {

    /**
     * Answers keyed by question id: finalAnswer is a bracketed option list or free text, and
     * totalTime is in milliseconds, so 65000 ms is later shown as "1 minutes 5 seconds".
     */
    private static final String ANSWERS = "{\"511\":{\"finalAnswer\":\"[B]\",\"totalTime\":\"65000\"},"
            + "\"512\":{\"finalAnswer\":\"[A,C]\"},\"513\":{\"finalAnswer\":\"[A]\"},\"514\":{\"finalAnswer\":\"Gravity\"}}";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String pages(ViewGroup questions) {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < questions.getChildCount(); i++) {
            // Every child of the question container is cast to WebView, so any other kind of child
            // view makes this throw.
            html.append(shadowOf((WebView) questions.getChildAt(i)).getLastLoadDataWithBaseURL().data);
        }
        return html.toString();
    }

    private static boolean shows(View view, String prefix) {
        // A prefix match lets a message whose tail varies, such as a date, still be found.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return true;
        }
        // Recurses into every child, so text nested at any depth of the dialog layout is found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void submittedHomeworkOpensItsAnalysisFromTheList() throws Exception {
        session("asha");
        // execute() sends the answers synchronously, so the submission exists before the list
        // screen loads and the row can read "View Analysis".
        new RetroClient().getApiService(app).studentTestActivity("201.0", "511.0", ANSWERS).execute();
        ActivityStudentHomework list = Robolectric.buildActivity(ActivityStudentHomework.class).setup().get();
        RecyclerView rows = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_homework_list);
        waitUntil(() -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Position 1 is "Numbers and Plants", the second row of the first homework tab, and its
        // answers were just submitted.
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("View Analysis", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityShowHomework result = Robolectric.buildActivity(ActivityShowHomework.class, intent).setup().get();
        // The subject breakdown and the overall figures arrive separately, so the test waits until
        // both are shown before reading any value.
        waitUntil(() -> text(result, R.id.tv_subject_2).equals("Science") && text(result, R.id.tv_percentage).length() > 0);

        assertEquals("Numbers and Plants", text(result, R.id.tv_assignment_name));
        assertEquals("Homework", text(result, R.id.tv_assignment_type));
        // 3 correct answers bring 12 positive marks and 1 incorrect answer costs 1, leaving 11 of
        // 16; 11 / 16 = 0.6875, shown below as 68.75, and the subject marks 8 + 3 add up to the
        // same 11.
        assertEquals("11.0/16.0", text(result, R.id.tv_marks_scored_by_total));
        assertEquals("3.0", text(result, R.id.tv_correct_answers));
        assertEquals("1.0", text(result, R.id.tv_incorrect_answers));
        assertEquals("12.0", text(result, R.id.tv_positive_marks));
        assertEquals("68.75", text(result, R.id.tv_percentage));
        assertEquals("1.0", text(result, R.id.tv_student_appeared));
        assertEquals("Mathematics", text(result, R.id.tv_subject_1));
        assertEquals("8.0", text(result, R.id.tv_subject_1_marks));
        assertEquals("3.0", text(result, R.id.tv_subject_2_marks));
        assertEquals("1.0", text(result, R.id.tv_subject_2_wrong_answered));
        // The test covers only two subjects, so the third subject row is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.tv_subject_3).getVisibility());

        String html = pages(result.findViewById(R.id.ll_questions));
        assertTrue(html.contains("Mathematics Section"));
        // The answer is shown without the brackets used in ANSWERS: "[A,C]" appears as "A,C".
        assertTrue(html.contains("Answer: A,C<br />Option marked : A,C"));
        assertTrue(html.contains("Time taken = 1 minutes 5 seconds"));
        // An incorrect answer shows the correct option, B, next to the option marked, A.
        assertTrue(html.contains("Answer: B<br />Option marked : A"));
        assertTrue(html.contains("Solution:<br />Plants take in carbon dioxide."));

        // in Hindi for a test given in both languages
        result.findViewById(R.id.button_change_language).performClick();
        // Switching language reloads every question WebView, and the Hindi solution text is found
        // in the new HTML.
        assertTrue(pages(result.findViewById(R.id.ll_questions)).contains("पौधे कार्बन डाइऑक्साइड लेते हैं।"));
    }

    @Test
    public void liveTestAnalysisWaitsForTheEndOfTheTest() throws Exception {
        session("asha");
        // One answer is sent for test 512, then its due date is set 3,600,000 ms (one hour) ahead
        // so the test counts as not yet ended.
        new RetroClient().getApiService(app).studentTestActivity("201.0", "512.0", "{\"513\":{\"finalAnswer\":\"[B]\"}}").execute();
        store().find("sent_tests", "test_id", 512.0).put("due_date", String.valueOf(System.currentTimeMillis() + 3_600_000));
        // The extras are set by hand, the same ones a list row would send.
        Intent intent = new Intent(app, ActivityShowHomework.class).putExtra("student_id", "201.0").putExtra("test_id", "512.0")
                .putExtra("test_name", "Science Live Test").putExtra("fromWhere", "student").putExtra("language_type", "english");
        ActivityShowHomework result = Robolectric.buildActivity(ActivityShowHomework.class, intent).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Analysis will be available after "));
        // While the dialog is up, the main content stays hidden.
        assertEquals(View.GONE, result.findViewById(R.id.ll_main).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the screen, so the test waits until it is finishing.
        waitUntil(result::isFinishing);
    }

    @Test
    public void analysisThatCannotBeFetchedSaysSoInsteadOfLoading() throws Exception {
        session("asha");
        new RetroClient().getApiService(app).studentTestActivity("201.0", "511.0", ANSWERS).execute();
        Intent intent = new Intent(app, ActivityShowHomework.class).putExtra("student_id", "201.0").putExtra("test_id", "511.0")
                .putExtra("test_name", "Numbers and Plants").putExtra("fromWhere", "student").putExtra("language_type", "english");
        // without the subject analysis the rest is still shown
        failing("getSubjectAnalysisOfTestForStudent", 500);
        ActivityShowHomework shown = Robolectric.buildActivity(ActivityShowHomework.class, intent).setup().get();
        waitUntil(() -> text(shown, R.id.tv_percentage).length() > 0);
        // The overall result still appears, with the same 68.75, even though the subject breakdown
        // failed.
        assertEquals("68.75", text(shown, R.id.tv_percentage));

        // an error status, then a dropped connection
        for (int code : new int[]{500, 0}) {
            failing("getTestAnalysisForStudent", code);
            // The dialog from the previous round is kept so the wait can tell a new dialog from
            // the old one.
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            ActivityShowHomework result = Robolectric.buildActivity(ActivityShowHomework.class, intent).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shows(dialog.getWindow().getDecorView(), "Something went wrong. Please try again."));
            // The progress bar is hidden once the failure dialog appears.
            assertEquals(View.GONE, result.findViewById(R.id.progress_bar).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(result::isFinishing);
        }
    }
}
