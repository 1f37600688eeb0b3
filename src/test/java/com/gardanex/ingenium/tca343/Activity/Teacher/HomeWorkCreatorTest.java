/*
 * Drives the homework creator screen under Robolectric. A shared helper walks through class,
 * subject and chapter choice and then fetches questions. Each test then ticks rows, the select-all
 * box or pager pages, and checks both the on-screen counts and the stored test row's question_ids.
 * Ticks on page 2 (rc_questions) and page 3 (rc_questions2) must edit one list of ids, appended in
 * tick order. Table sizes are compared before and after, so repeat ticks must reuse the test row
 * the first tick created rather than add another.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Helper.CoustomViewPager;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class HomeWorkCreatorTest extends PortalTestCase {

    /** Opens the creator as the home screen does and fetches that many questions of Real Numbers to page 2. */
    private ActivityHomeWorkCreator fetchQuestions(int wanted) throws Exception {
        // Every flow starts from a signed-in session, and the creator is opened with fromWhere set
        // to homepage.
        session("meera");
        Intent intent = new Intent(app, ActivityHomeWorkCreator.class).putExtra("fromWhere", "homepage");
        ActivityHomeWorkCreator creator = Robolectric.buildActivity(ActivityHomeWorkCreator.class, intent).setup().get();
        LinearLayout classes = creator.findViewById(R.id.ll_class);
        // Class entries load asynchronously; waiting for exactly two entries means Class 10 is
        // present before it is clicked.
        waitUntil(() -> classes.getChildCount() == 2);
        Screens.withText(classes, "Class 10").performClick();
        ((CheckBox) Screens.withText(creator.findViewById(R.id.ll_subject), "Mathematics")).setChecked(true);
        creator.findViewById(R.id.tv_select_chapters).performClick();
        // The chapter card becomes visible only once the chapter list has loaded; toolbar2 must
        // show with it, and the chosen subject must offer exactly two chapters.
        waitUntil(() -> creator.findViewById(R.id.cv_select_chapter).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, creator.findViewById(R.id.toolbar2).getVisibility());
        LinearLayout chapters = creator.findViewById(R.id.ll_chapters);
        assertEquals(2, chapters.getChildCount());
        ((CheckBox) Screens.withText(chapters, "Real Numbers")).setChecked(true);
        // Done hides the picker behind the steps card, and the label counts the chosen chapters,
        // so Real Numbers alone reads 1 chapters selected.
        creator.findViewById(R.id.button_done).performClick();
        assertEquals(View.VISIBLE, creator.findViewById(R.id.cv_steps).getVisibility());
        assertEquals("1 chapters selected", ((TextView) creator.findViewById(R.id.tv_select_chapters)).getText().toString());
        ((EditText) creator.findViewById(R.id.et_no_of_questions)).setText("" + wanted);
        creator.findViewById(R.id.button_fetch).performClick();

        ListView questions = creator.findViewById(R.id.rc_questions);
        // The adapter stays null until the fetch answers, hence the null check before counting
        // rows.
        waitUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == wanted);
        // Nothing is ticked right after a fetch, so the counter reads 0 selected of N, and row 0
        // is the irrational-number question from the fixture data.
        assertEquals("0 selected of " + wanted, ((TextView) creator.findViewById(R.id.no_of_question_sel)).getText().toString());
        View first = questions.getAdapter().getView(0, null, questions);
        assertTrue(((TextView) first.findViewById(R.id.tv_question)).getText().toString().startsWith("Which of these numbers is irrational?"));
        return creator;
    }

    /** Taps the tick box of a row of a question list. */
    private static void tick(ListView list, int row) {
        // A fresh row is built for the position with no view to reuse, and its box is clicked
        // rather than set, so any click listener the adapter attaches in getView runs.
        list.getAdapter().getView(row, null, list).findViewById(R.id.cb_selected).performClick();
    }

    @Test
    public void chaptersAndCountGiveQuestionsAndSelectAllMakesANamedDraft() throws Exception {
        // With two questions fetched, select all must tick both, create a draft test and move the
        // pager on.
        ActivityHomeWorkCreator creator = fetchQuestions(2);
        CoustomViewPager pager = creator.findViewById(R.id.viewpager);
        ((CheckBox) creator.findViewById(R.id.check_box_select_all)).setChecked(true);
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        waitUntil(() -> count.getText().toString().equals("2 selected of 2"));
        // The main looper is advanced 400 ms so a posted page change can run before page index 2,
        // the third page, is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(2, pager.getCurrentItem());
        EditText name = creator.findViewById(R.id.assignment_name_et);
        // The name field is prefilled with the test_name of the newest row in the tests table, the
        // draft that select all just created.
        assertEquals(store().table("tests").get(store().table("tests").size() - 1).get("test_name"), name.getText().toString());
        assertEquals("2 selected", ((TextView) creator.findViewById(R.id.selected_question_count)).getText().toString());
        assertEquals(View.VISIBLE, creator.findViewById(R.id.save_test_btn).getVisibility());

        // The test is renamed before saving, so both the preview title and the stored row must
        // carry the new name.
        name.setText("Real numbers drill");
        creator.findViewById(R.id.save_test_btn).performClick();
        // Saving starts the preview activity; its intent is awaited before next returns the
        // started preview screen.
        waitUntil(() -> shadowOf(creator).peekNextStartedActivity() != null);
        ActivityAssignmentQuestionsOfHomeWorkCreator preview = next(creator, ActivityAssignmentQuestionsOfHomeWorkCreator.class);
        LinearLayout shown = preview.findViewById(R.id.ll_questions);
        waitUntil(() -> shown.getChildCount() > 0);
        assertTrue(Screens.html(shown).contains("What is the HCF of 12 and 18?"));
        assertEquals("Real numbers drill", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());

        // The stored row stays a draft with is_draft "1", holds both ids in fetch order, 711 then
        // 712, and records client user 203.
        Map<String, Object> test = store().find("tests", "test_name", "Real numbers drill");
        assertEquals("1", test.get("is_draft"));
        assertEquals(List.of(711.0, 712.0), test.get("question_ids"));
        assertEquals(203.0, test.get("client_user_id"));

        // The drafts screen must list the existing fixture draft first and the new draft after it.
        ActivityAllSavedDrafts drafts = Robolectric.buildActivity(ActivityAllSavedDrafts.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.rv_drafts);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("Real Numbers Practice", "Real numbers drill"), Screens.names(list));
    }

    @Test
    public void untickingSelectAllTakesTheQuestionsOutOfTheDraftAndTickingPutsThemBack() throws Exception {
        ActivityHomeWorkCreator creator = fetchQuestions(2);
        CheckBox selectAll = creator.findViewById(R.id.check_box_select_all);
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        selectAll.setChecked(true);
        waitUntil(() -> count.getText().toString().equals("2 selected of 2"));
        // The last row is fetched once so the same map can be checked after each toggle; its
        // question_ids change in place and the table size must stay the same.
        int tests = store().table("tests").size();
        Map<String, Object> test = store().table("tests").get(tests - 1);

        // Unticking select all must empty question_ids and untick every row, checked here on row
        // 0.
        selectAll.setChecked(false);
        waitUntil(() -> count.getText().toString().equals("0 selected of 2"));
        assertEquals(List.of(), test.get("question_ids"));
        ListView questions = creator.findViewById(R.id.rc_questions);
        View first = questions.getAdapter().getView(0, null, questions);
        assertTrue(!((CheckBox) first.findViewById(R.id.cb_selected)).isChecked());

        // Re-ticking must restore both ids without adding a second test row.
        selectAll.setChecked(true);
        waitUntil(() -> count.getText().toString().equals("2 selected of 2"));
        assertEquals(List.of(711.0, 712.0), test.get("question_ids"));
        assertEquals(tests, store().table("tests").size());
    }

    @Test
    public void tickingSingleQuestionsAddsThemToTheTestAndUntickingTakesOneOut() throws Exception {
        ActivityHomeWorkCreator creator = fetchQuestions(3);
        ListView questions = creator.findViewById(R.id.rc_questions);
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        // The table size before any tick is the index the new test row will take, because the
        // first tick creates it.
        int tests = store().table("tests").size();
        tick(questions, 0);
        waitUntil(() -> count.getText().toString().equals("1 selected of 3"));
        tick(questions, 2);
        waitUntil(() -> count.getText().toString().equals("2 selected of 3"));
        Map<String, Object> test = store().table("tests").get(tests);
        assertEquals(List.of(711.0, 713.0), test.get("question_ids"));
        // Two ticks add only one row, since the second tick adds to the test the first tick
        // created; rows 0 and 2 give 711 and 713, skipping 712.
        assertEquals(tests + 1, store().table("tests").size());

        // Tapping row 0 again unticks it, removing 711 and leaving 713.
        tick(questions, 0);
        waitUntil(() -> count.getText().toString().equals("1 selected of 3"));
        assertEquals(List.of(713.0), test.get("question_ids"));
        assertTrue(!((CheckBox) questions.getAdapter().getView(0, null, questions).findViewById(R.id.cb_selected)).isChecked());
    }

    @Test
    public void untickingOneOnPage3AfterSelectAllKeepsTheOtherWhenPage2Refreshes() throws Exception {
        ActivityHomeWorkCreator creator = fetchQuestions(2);
        CheckBox selectAll = creator.findViewById(R.id.check_box_select_all);
        selectAll.setChecked(true);
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        waitUntil(() -> count.getText().toString().equals("2 selected of 2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Map<String, Object> test = store().table("tests").get(store().table("tests").size() - 1);
        // After select all the pager is on page 3; unticking 711 there leaves only 712 in the
        // test.
        tick(creator.findViewById(R.id.rc_questions2), 0);
        TextView selected = creator.findViewById(R.id.selected_question_count);
        waitUntil(() -> selected.getText().toString().equals("1 selected"));
        assertEquals(List.of(712.0), test.get("question_ids"));

        ((CoustomViewPager) creator.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Back on page 2, select all must show unticked because one question is out, and
        // re-ticking row 0 appends 711 after 712 instead of restoring the fetch order.
        assertTrue(!selectAll.isChecked());
        tick(creator.findViewById(R.id.rc_questions), 0);
        waitUntil(() -> count.getText().toString().equals("2 selected of 2"));
        assertEquals(List.of(712.0, 711.0), test.get("question_ids"));
    }

    @Test
    public void editingADraftUntickingOneQuestionOnPage3OrPage2TakesOnlyThatOneOut() throws Exception {
        // An existing draft, test_id 781.0, is opened as the saved drafts list opens it, and the
        // creator is entered through the add or remove question button.
        session("meera");
        Intent intent = new Intent(app, ActivityAssignmentQuestions.class).putExtra("test_id", "781.0")
                .putExtra("test_name", "Real Numbers Practice").putExtra("draftOrSent", "draft")
                .putExtra("language_type", "english").putExtra("fromWhere", "adapterSavedDrafts");
        ActivityAssignmentQuestions draft = Robolectric.buildActivity(ActivityAssignmentQuestions.class, intent).setup().get();
        waitUntil(() -> ((LinearLayout) draft.findViewById(R.id.ll_questions)).getChildCount() > 0);
        draft.findViewById(R.id.add_or_remove_question).performClick();
        ActivityHomeWorkCreator creator = next(draft, ActivityHomeWorkCreator.class);
        // Idling lets the creator put the draft's questions on page 3 before any tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Map<String, Object> test = store().find("tests", "test_id", 781.0);

        // Unticking the first of the draft's two questions on page 3 leaves only 712.
        tick(creator.findViewById(R.id.rc_questions2), 0);
        TextView selected = creator.findViewById(R.id.selected_question_count);
        waitUntil(() -> selected.getText().toString().equals("1 selected"));
        assertEquals(List.of(712.0), test.get("question_ids"));

        ((CoustomViewPager) creator.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView questions = creator.findViewById(R.id.rc_questions);
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        // Page 2 must agree with page 3: one of two selected, with row 0 unticked.
        assertEquals("1 selected of 2", count.getText().toString());
        assertTrue(!((CheckBox) questions.getAdapter().getView(0, null, questions).findViewById(R.id.cb_selected)).isChecked());
        // Ticking row 0 brings 711 back, then ticking row 1 takes 712 out, so only 711 remains.
        tick(questions, 0);
        waitUntil(() -> count.getText().toString().equals("2 selected of 2"));
        tick(questions, 1);
        waitUntil(() -> count.getText().toString().equals("1 selected of 2"));
        assertEquals(List.of(711.0), test.get("question_ids"));

        ((CoustomViewPager) creator.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Saving from page 3 must preview only the remaining question; the HCF question is 712,
        // the one taken out.
        creator.findViewById(R.id.save_test_btn).performClick();
        waitUntil(() -> shadowOf(creator).peekNextStartedActivity() != null);
        ActivityAssignmentQuestionsOfHomeWorkCreator preview = next(creator, ActivityAssignmentQuestionsOfHomeWorkCreator.class);
        LinearLayout shown = preview.findViewById(R.id.ll_questions);
        waitUntil(() -> shown.getChildCount() > 0);
        assertTrue(Screens.html(shown).contains("Which of these numbers is irrational?"));
        assertTrue(!Screens.html(shown).contains("HCF"));
    }

    @Test
    public void aFailedSelectAllShowsTheQuestionsAgainUntickedAndKeepsTheOnesTickedBefore() throws Exception {
        ActivityHomeWorkCreator creator = fetchQuestions(3);
        ListView questions = creator.findViewById(R.id.rc_questions);
        CheckBox selectAll = creator.findViewById(R.id.check_box_select_all);
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        int tests = store().table("tests").size();
        // Select all is tried while the create call is set to fail, first with code 500 and then
        // with 0.
        for (Integer code : new Integer[]{500, 0}) {
            failing("addTestFromHomeWorkCreator", code);
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            selectAll.setChecked(true);
            // Each attempt must add exactly one toast, keep the list shown and leave select all
            // unticked.
            waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 1);
            assertEquals(View.VISIBLE, questions.getVisibility());
            assertTrue(!selectAll.isChecked());
        }
        // Neither failed attempt may leave a test row behind.
        assertEquals(tests, store().table("tests").size());

        // one question ticked makes the test; a failed select all then leaves it in
        failing("addTestFromHomeWorkCreator", null);
        // Here ticking row 0 must succeed and create the test holding 711, before select all runs
        // against the second call name set to fail with 500.
        tick(questions, 0);
        waitUntil(() -> count.getText().toString().equals("1 selected of 3"));
        Map<String, Object> test = store().table("tests").get(tests);
        failing("addTestFromHomeWorkCreator2", 500);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        selectAll.setChecked(true);
        waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("unsuccessful", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, questions.getVisibility());
        assertTrue(!selectAll.isChecked());
        // Thirty rounds of idling with short sleeps give late callbacks time to run, so the checks
        // below would catch any delayed change to the ids or the counter.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of(711.0), test.get("question_ids"));
        assertEquals("1 selected of 3", count.getText().toString());
    }

    @Test
    public void noOtherQuestionCanBeTickedUntilTheFirstTickedQuestionsTestIsCreated() throws Exception {
        ActivityHomeWorkCreator creator = fetchQuestions(3);
        ListView questions = creator.findViewById(R.id.rc_questions);
        tick(questions, 0);
        // While the first tick's test is being created, the other rows' boxes are disabled,
        // checked on row 2, and they must be enabled again once the counter shows the tick.
        assertFalse(questions.getAdapter().getView(2, null, questions).findViewById(R.id.cb_selected).isEnabled());
        TextView count = creator.findViewById(R.id.no_of_question_sel);
        waitUntil(() -> count.getText().toString().equals("1 selected of 3"));
        assertTrue(questions.getAdapter().getView(2, null, questions).findViewById(R.id.cb_selected).isEnabled());
    }
}
