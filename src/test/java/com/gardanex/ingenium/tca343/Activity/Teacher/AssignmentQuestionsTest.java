/*
 * Exercises the assignment preview: opening a saved draft, sending it to a chosen batch with a due
 * date, viewing a sent test in two languages, and editing a draft's questions in the creator.
 * openDraft is the shared first step: it taps the named draft and waits until its questions render
 * with the edit control shown. The tests then check screen state and read the store to confirm
 * what the actions saved.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Helper.DialogDate;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AssignmentQuestionsTest extends PortalTestCase {

    /** Opens the saved draft "Real Numbers Practice" from the saved assignments, as a teacher taps it. */
    private ActivityAssignmentQuestions openDraft() throws Exception {
        session("meera");
        ActivityAllSavedDrafts drafts = Robolectric.buildActivity(ActivityAllSavedDrafts.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.rv_drafts);
        waitUntil(() -> list.getAdapter() != null);
        // The draft is found by its displayed name. If the name is missing, indexOf returns -1 and
        // the row lookup fails.
        int row = Screens.names(list).indexOf("Real Numbers Practice");
        Screens.row(list, row).findViewById(R.id.object_layout).performClick();
        ActivityAssignmentQuestions preview = next(drafts, ActivityAssignmentQuestions.class);
        LinearLayout shown = preview.findViewById(R.id.ll_questions);
        waitUntil(() -> shown.getChildCount() > 0);
        assertTrue(Screens.html(shown).contains("What is the HCF of 12 and 18?"));
        // The add-or-remove control is visible for a draft, while a sent test hides it, as checked
        // further down.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.add_or_remove_question).getVisibility());
        return preview;
    }

    @Test
    public void aDraftIsSentToTheChosenBatchesWithItsDueDate() throws Exception {
        ActivityAssignmentQuestions preview = openDraft();
        preview.findViewById(R.id.button_send).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        ActivitySendAssignment send = next(preview, ActivitySendAssignment.class);
        LinearLayout batches = send.findViewById(R.id.ll_batches);
        // The send screen lists one checkbox for each of the teacher's two batches.
        assertEquals(2, batches.getChildCount());

        send.findViewById(R.id.button_send).performClick();
        // Validation checks batches first and the due date second, so sending with no batch gives
        // the toast, and sending with a batch but no date shows the inline error.
        assertEquals("Please select at least one batch", ShadowToast.getTextOfLatestToast());
        ((CheckBox) Screens.withText(batches, "Class 10 Morning")).setChecked(true);
        send.findViewById(R.id.button_send).performClick();
        assertEquals(View.VISIBLE, send.findViewById(R.id.tv_due_date_error).getVisibility());

        send.findViewById(R.id.rl_due_date).performClick();
        // Idling the main looper commits the date dialog fragment, so it can be found by its
        // "ActivitySend" tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogDate) send.getSupportFragmentManager().findFragmentByTag("ActivitySend")).onDateSet(null, 2030, 0, 15);
        assertEquals("15-01-2030", ((TextView) send.findViewById(R.id.tv_due_date)).getText().toString());
        send.findViewById(R.id.button_send).performClick();
        // A successful send finishes the send screen and also the preview that opened it.
        waitUntil(send::isFinishing);
        assertTrue(preview.isFinishing());

        Map<String, Object> test = store().find("tests", "test_id", 781.0);
        // Sending turns the draft flag into the string "0".
        assertEquals("0", test.get("is_draft"));
        Map<String, Object> sent = store().find("sent_tests", "test_id", 781.0);
        assertEquals(11.0, sent.get("client_batch_id"));
        // The stored due date must equal the send screen's own conversion of the shown date, so
        // the test does not hard-code the format.
        assertEquals(send.getStringTimestamp("15-01-2030"), sent.get("due_date"));
        // The chosen batch must be one the first student belongs to, so the sent test reaches a
        // real member.
        List<Object> ashasBatches = store().where("batch_users", "client_user_id", 201.0).stream()
                .map(link -> link.get("client_batch_id")).collect(Collectors.toList());
        assertTrue(ashasBatches.contains(sent.get("client_batch_id")));
    }

    @Test
    public void aTestInBothLanguagesSwitchesToHindiAndASentOneCannotBeEdited() {
        Intent intent = new Intent(app, ActivityAssignmentQuestions.class).putExtra("test_id", "782.0")
                .putExtra("test_name", "Polynomials Homework").putExtra("draftOrSent", "sent")
                .putExtra("language_type", "both").putExtra("fromWhere", "adapterSavedDrafts");
        ActivityAssignmentQuestions preview = Robolectric.buildActivity(ActivityAssignmentQuestions.class, intent).setup().get();
        LinearLayout shown = preview.findViewById(R.id.ll_questions);
        waitUntil(() -> shown.getChildCount() > 0);
        assertTrue(Screens.html(shown).contains("What is the degree of x^3 + 2x + 1?"));
        // For a sent test the edit control is GONE, so sent questions cannot be changed.
        assertEquals(View.GONE, preview.findViewById(R.id.add_or_remove_question).getVisibility());

        // With language_type "both", the toggle shows the Hindi text and relabels the button to
        // switch back.
        preview.findViewById(R.id.button_change_language).performClick();
        assertTrue(Screens.html(shown).contains("x^3 + 2x + 1 की घात क्या है?"));
        assertEquals("View in English", ((TextView) preview.findViewById(R.id.button_change_language)).getText().toString());
    }

    @Test
    public void editingADraftOpensTheCreatorOnItsQuestionsAndUntickingRemovesThem() throws Exception {
        ActivityAssignmentQuestions preview = openDraft();
        preview.findViewById(R.id.add_or_remove_question).performClick();
        ActivityHomeWorkCreator creator = next(preview, ActivityHomeWorkCreator.class);
        // Advancing the main looper clock by 400 ms runs work the creator posts with a delay
        // before its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("2 selected", ((TextView) creator.findViewById(R.id.selected_question_count)).getText().toString());
        assertEquals("Real Numbers Practice", ((TextView) creator.findViewById(R.id.assignment_name_et)).getText().toString());
        // The creator's static chap_array holds the draft's chapter ids as a bracketed string.
        assertEquals("[701]", ActivityHomeWorkCreator.chap_array);

        CheckBox selectAll = creator.findViewById(R.id.check_box_select_all);
        // Checking and then unchecking select-all clears every selected question, and the draft
        // saved in the store follows.
        selectAll.setChecked(true);
        selectAll.setChecked(false);
        // The row is fetched once, so the wait watches for question_ids to become empty on that
        // same map.
        Map<String, Object> test = store().find("tests", "test_id", 781.0);
        waitUntil(() -> ((List<?>) test.get("question_ids")).isEmpty());
        // the creator takes the answer in, then lays its list out anew before the next test starts
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        waitUntil(() -> count.getText().toString().startsWith("0 selected"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
