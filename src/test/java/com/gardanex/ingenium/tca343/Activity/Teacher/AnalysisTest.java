/*
 * Drives the teacher and admin analysis screens end to end under Robolectric against the in-memory
 * portal store. The @Before method replaces the seeded tests with two of the teacher's own, sends
 * them to batches, submits answers through the real API client and adds attendance, so each test
 * starts from the same data. Each test opens a session, builds an activity, waits on asynchronous
 * loads with waitUntil, then checks rows, chips, toasts, progress bars and started intents.
 * failing(name, code) makes a named portal call fail for the steps that follow, and a null code
 * lets it succeed again.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static com.gardanex.ingenium.tca343.Activity.Teacher.AttendanceTest.row;
import static com.gardanex.ingenium.tca343.Activity.Teacher.AttendanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalysisTest extends PortalTestCase {

    /**
     * Builds an insertion-ordered row from alternating key and value arguments, so
     * rowOf("test_id", 901.0, "test_name", "Algebra test") gives {test_id=901.0, test_name=Algebra
     * test}. Keys must be Strings at even positions, and an odd argument count throws
     * ArrayIndexOutOfBoundsException when the last key has no value.
     */
    private static Map<String, Object> rowOf(Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    /** Meera's live test and homework sent to her batches (in place of the seeded ones), the students' answers, submitted
     * as the attempt screen submits them, and their attendance. */
    @Before
    public void results() throws IOException {
        // Both tables are emptied before adding rows, so only the two tests below exist and the
        // assignment list can be expected to show exactly "2 results".
        store().table("tests").clear();
        store().table("sent_tests").clear();
        // Ids are stored as doubles, which matches the Double comparisons made later, such as the
        // student map's client_user_id equalling 201.0.
        store().table("tests").add(rowOf("test_id", 901.0, "test_name", "Algebra test", "test_type", "live test",
                "language_type", "english", "question_ids", List.of(711.0, 712.0, 713.0), "client_user_id", 203.0));
        store().table("tests").add(rowOf("test_id", 902.0, "test_name", "Science homework", "test_type", "homework",
                "language_type", "both", "question_ids", List.of(714.0, 715.0), "client_user_id", 203.0));
        // sent with due date 01-01-2026, in the unit the send screen sends
        store().table("sent_tests").add(rowOf("test_id", 901.0, "client_batch_id", 11.0, "due_date", "1767225600000"));
        // Only the homework also goes to batch 12, so a batch filter can leave the homework as the
        // only row.
        store().table("sent_tests").add(rowOf("test_id", 902.0, "client_batch_id", 11.0, "due_date", "1767225600000"));
        store().table("sent_tests").add(rowOf("test_id", 902.0, "client_batch_id", 12.0, "due_date", "1767225600000"));
        // Answers go through the API client rather than straight into a table, so they take the
        // same request path as a real submission. Ids are passed as strings such as "201.0", and
        // each answer set is a JSON object keyed by question id.
        ApiService api = new RetroClient().getApiService(app);
        // The first student answers all three questions of the live test.
        api.studentTestActivity("201.0", "901.0", "{\"711\":{\"finalAnswer\":\"[B]\"},\"712\":{\"finalAnswer\":\"[B]\"},"
                + "\"713\":{\"finalAnswer\":\"[A]\"}}").execute();
        // A second student answers only two of the three questions and leaves one answer empty, so
        // the two submissions differ in how much was completed.
        api.studentTestActivity("205.0", "901.0", "{\"711\":{\"finalAnswer\":\"[B]\"},\"712\":{\"finalAnswer\":\"\"}}").execute();
        // a written answer with a space in it
        api.studentTestActivity("201.0", "902.0", "{\"714\":{\"finalAnswer\":\"[C]\"},\"715\":{\"finalAnswer\":\"2 and 3\"}}").execute();
        // One present and one absent day for the same student in batch 11 feed the attendance
        // figures of the student-wise list.
        store().table("attendance").add(rowOf("client_batch_id", 11.0, "client_user_id", 201.0, "date", "2026-01-05", "value", "P"));
        store().table("attendance").add(rowOf("client_batch_id", 11.0, "client_user_id", 201.0, "date", "2026-01-06", "value", "A"));
    }

    /**
     * Collects the text of TextView children only and skips any other view in the chip row, so a
     * non-text child never shows up in the names.
     */
    private static List<String> chips(LinearLayout chips) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (chips.getChildAt(i) instanceof TextView) {
                names.add(((TextView) chips.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Clicks the first TextView whose text equals name and stops there. If no child matches, the
     * AssertionError lists the chips that were present, so a failing run shows what was actually
     * rendered.
     */
    private static void clickChip(LinearLayout chips, String name) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (chips.getChildAt(i) instanceof TextView && ((TextView) chips.getChildAt(i)).getText().toString().equals(name)) {
                chips.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + name + " in " + chips(chips));
    }

    /**
     * Joins the tv_batch_name text of every adapter row with ", ". The same id holds test names,
     * student names and teacher names, so one helper serves all three kinds of list.
     */
    private static String firstNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(text(row(list, i), R.id.tv_batch_name));
        }
        return names.toString();
    }

    @Test
    public void assignmentAndStudentWiseListsWithFiltersSearchAndCount() throws Exception {
        session("meera");
        ActivityAnalysis screen = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_student);
        TextView count = screen.findViewById(R.id.tv_total_number_of_results);
        LinearLayout classes = screen.findViewById(R.id.ll_class);
        LinearLayout batches = screen.findViewById(R.id.ll_batch);
        // Waits for both class chips as well as the adapter, because the list and the chips fill
        // in from separate loads.
        waitUntil(() -> list.getAdapter() != null && classes.getChildCount() == 2);

        assertEquals("2 results", count.getText().toString());
        View algebra = row(list, 0);
        assertEquals("Algebra test", text(algebra, R.id.tv_batch_name));
        assertEquals("5/3", text(algebra, R.id.tv_students_count));
        assertEquals("7/3", text(algebra, R.id.tv_lectures_count));
        assertEquals("4/3", text(algebra, R.id.tv_tests_count));
        assertEquals("2/3", text(algebra, R.id.tv_homeworks_count));
        assertEquals("Due date : 01-Jan-2026", text(algebra, R.id.tv_due_date));
        assertEquals(List.of("Class 10", "Class 12"), chips(classes));
        assertEquals(List.of("Class 10 Morning", "Class 10 Evening", "Class 12 JEE"), chips(batches));

        // Choosing a class narrows the batch chips to that class's batches and empties the list,
        // because neither test was sent to a batch of that class.
        clickChip(classes, "Class 12");
        waitUntil(() -> count.getText().toString().equals("0 results"));
        assertEquals(List.of("Class 12 JEE"), chips(batches));
        assertEquals("No entries found :(", ((TextView) screen.findViewById(R.id.tv_no_user)).getText().toString());
        classes.getChildAt(1).performClick(); // the cross
        // Clearing the class filter must bring back both rows, which shows that the filter is
        // dropped and not just hidden.
        waitUntil(() -> count.getText().toString().equals("2 results"));

        clickChip(batches, "Class 10 Evening");
        // The count text stays "1 results" without singular handling, so the wait has to match
        // that exact string.
        waitUntil(() -> count.getText().toString().equals("1 results"));
        assertEquals("Science homework", firstNames(list));
        assertEquals("0/0", text(row(list, 0), R.id.tv_homeworks_count));
        // As with the class chips, child 1 of the batch row clears the chosen batch.
        batches.getChildAt(1).performClick();
        waitUntil(() -> count.getText().toString().equals("2 results"));

        ((EditText) screen.findViewById(R.id.et_search)).setText("ALG");
        waitUntil(() -> count.getText().toString().equals("1 results"));
        // object_layout is the clickable area of a row. The started intent passes every figure as
        // a string, for example total_questions "3.0" for three question ids.
        row(list, 0).findViewById(R.id.object_layout).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityIndividualTestAnalysis.class.getName(), test.getComponent().getClassName());
        assertEquals("901.0", test.getStringExtra("test_id"));
        assertEquals("3.0", test.getStringExtra("total_questions"));
        assertEquals("5/3", test.getStringExtra("Average"));
        assertEquals("2/3", test.getStringExtra("Completed"));

        // Switching to the student-wise list replaces the rows with one per student and changes
        // the count to four.
        screen.findViewById(R.id.tv_students).performClick();
        waitUntil(() -> count.getText().toString().equals("4 results"));
        assertEquals("Asha Kulkarni, Kiran Patil, Rohan Deshmukh, Priya Shah", firstNames(list));
        View asha = row(list, 0);
        assertEquals("75%", text(asha, R.id.tv_students_count));
        assertEquals("1/1", text(asha, R.id.tv_lectures_count));
        assertEquals("1/1", text(asha, R.id.tv_tests_count));
        assertEquals("50%", text(asha, R.id.tv_homeworks_count));
        // The third student's row shows NA instead of a percentage for two of its figures.
        assertEquals("NA", text(row(list, 2), R.id.tv_students_count));
        assertEquals("NA", text(row(list, 2), R.id.tv_homeworks_count));
        asha.findViewById(R.id.object_layout).performClick();
        Intent student = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityIndividualStudentAnalysis.class.getName(), student.getComponent().getClassName());
        assertEquals("teacher", student.getStringExtra("fromWhere"));
        // The student row passes its whole map as a Serializable extra, and the id inside it stays
        // a Double.
        assertEquals(201.0, ((Map) student.getSerializableExtra("student_map")).get("client_user_id"));
    }

    @Test
    public void hostShowsTeacherCreationsAndStudentsByClassAndBatch() throws Exception {
        session("meera");
        ActivityAnalysis analysis = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        // The overview icon opens the bottom-navigation host, and next() returns the activity that
        // was started.
        analysis.findViewById(R.id.iv_analysis_overview).performClick();
        ActivityBottomNavigationHamburger host = next(analysis, ActivityBottomNavigationHamburger.class);
        assertEquals("Analysis", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(fragment instanceof FragmentAnalysisTeacher);
        View view = fragment.getView();
        RecyclerView classes = view.findViewById(R.id.rv_class);
        RecyclerView batches = view.findViewById(R.id.rv_batch);
        RecyclerView list = view.findViewById(R.id.rv_student);
        waitUntil(() -> classes.getAdapter() != null && list.getAdapter() != null);

        assertEquals(1, classes.getAdapter().getItemCount());
        assertEquals("Class 10", text(row(classes, 0), R.id.tv_class_name));
        // The batch list starts with an "All" entry, so the real batches begin at index 1 and the
        // evening batch is at index 2.
        assertEquals("All", text(row(batches, 0), R.id.tv_class_name));
        assertEquals("Class 10 Evening", text(row(batches, 2), R.id.tv_class_name));
        assertEquals("Algebra test, Science homework", firstNames(list));

        // The adapter is captured first, so the wait below can detect that a batch click installs
        // a new adapter instead of checking a count the old adapter might already have.
        RecyclerView.Adapter classList = list.getAdapter();
        row(batches, 2).findViewById(R.id.tv_class_name).performClick();
        waitUntil(() -> list.getAdapter() != classList);
        assertEquals("Science homework", firstNames(list));

        ((Switch) view.findViewById(R.id.Switch)).setChecked(true);
        // The wait checks both the row count and the first row's value. Checking only the count
        // could pass while the previous adapter is still showing.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && text(row(list, 0), R.id.tv_students_count).equals("75%"));
        assertEquals("Asha Kulkarni, Kiran Patil, Rohan Deshmukh", firstNames(list));
        // The detail heading switches to "Students" together with the list.
        assertEquals("Students", ((TextView) view.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void hostShowsTheAdminTeachersByClassAndBatch() throws Exception {
        session("vikram");
        // For an admin session the host opens the admin analysis fragment on its own, with no
        // navigation step.
        ActivityBottomNavigationHamburger host = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get();
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(fragment instanceof FragmentAnalysisAdmin);
        View view = fragment.getView();
        RecyclerView classes = view.findViewById(R.id.rv_class);
        RecyclerView batches = view.findViewById(R.id.rv_batch);
        RecyclerView list = view.findViewById(R.id.rv_student);
        TextView none = view.findViewById(R.id.tv_no_user);
        waitUntil(() -> classes.getAdapter() != null && list.getAdapter() != null);

        assertEquals(2, classes.getAdapter().getItemCount());
        assertEquals("Meera Joshi", firstNames(list));
        View meera = row(list, 0);
        // Each teacher row shows plain counts for lectures, tests and homework, not fractions.
        assertEquals("1", text(meera, R.id.tv_lectures_count));
        assertEquals("1", text(meera, R.id.tv_tests_count));
        assertEquals("2", text(meera, R.id.tv_homeworks_count));

        // The second class has no teachers, so the empty message appears, and its batch list holds
        // "All" plus one batch.
        row(classes, 1).findViewById(R.id.tv_class_name).performClick();
        waitUntil(() -> none.getVisibility() == View.VISIBLE && batches.getAdapter().getItemCount() == 2);
        assertEquals("No teacher available", none.getText().toString());
        assertEquals("Class 12 JEE", text(row(batches, 1), R.id.tv_class_name));
        row(batches, 1).findViewById(R.id.tv_class_name).performClick();
        // The wait checks that the message ends with "batch", because the class-level message is
        // already visible and only its text changes.
        waitUntil(() -> none.getVisibility() == View.VISIBLE && none.getText().toString().endsWith("batch"));
        assertEquals("No teacher available in this batch", none.getText().toString());

        ((Switch) view.findViewById(R.id.Switch)).setChecked(true);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && text(row(list, 0), R.id.tv_batch_name).equals("Asha Kulkarni"));
    }

    @Test
    public void aStudentsTestsOpenTheirResultsAndATestShowsItsScoresAndSubmissions() throws Exception {
        session("meera");
        // The student map is built the way a list row would pass it and is cast to Serializable
        // for putExtra, because HashMap is Serializable.
        HashMap<String, Object> asha = new HashMap<>(rowOf("client_user_id", 201.0, "first_name", "Asha", "last_name", "Kulkarni"));
        Intent intent = new Intent(app, ActivityIndividualStudentAnalysis.class)
                .putExtra("fromWhere", "teacher").putExtra("student_map", (Serializable) asha);
        ActivityIndividualStudentAnalysis student = Robolectric.buildActivity(ActivityIndividualStudentAnalysis.class, intent).setup().get();
        RecyclerView tests = student.findViewById(R.id.rv_tests);
        waitUntil(() -> tests.getAdapter() != null);
        assertEquals("Asha Kulkarni", ((TextView) student.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, tests.getAdapter().getItemCount());
        View algebra = row(tests, 0);
        // In a teacher's view each row shows the student's first name followed by a phone number
        // in brackets.
        assertEquals("Asha(9876543210)", text(algebra, R.id.tv_name));
        assertEquals("7", text(algebra, R.id.tv_marks_scored));
        assertEquals("8", text(row(tests, 1), R.id.tv_marks_scored));
        // Tapping a result opens the homework view in teacher mode. The ids go in as strings, and
        // the displayed name is passed along unchanged.
        algebra.findViewById(R.id.object_layout).performClick();
        Intent result = shadowOf(student).getNextStartedActivity();
        assertEquals(ActivityShowHomework.class.getName(), result.getComponent().getClassName());
        assertEquals("teacher", result.getStringExtra("fromWhere"));
        assertEquals("201.0", result.getStringExtra("student_id"));
        assertEquals("901.0", result.getStringExtra("test_id"));
        assertEquals("Asha(9876543210)", result.getStringExtra("student_name"));

        // The test analysis screen receives all its summary figures as intent extras. It shows
        // them as given, apart from total_questions, where "3.0" is shown as "3".
        Intent testIntent = new Intent(app, ActivityIndividualTestAnalysis.class).putExtra("test_name", "Algebra test")
                .putExtra("total_questions", "3.0").putExtra("test_id", "901.0").putExtra("language_type", "english")
                .putExtra("Average", "5/3").putExtra("Highest", "7/3").putExtra("Lowest", "4/3").putExtra("Completed", "2/3");
        ActivityIndividualTestAnalysis test = Robolectric.buildActivity(ActivityIndividualTestAnalysis.class, testIntent).setup().get();
        RecyclerView submissions = test.findViewById(R.id.rv_submissions);
        waitUntil(() -> submissions.getAdapter() != null);
        assertEquals("3", ((TextView) test.findViewById(R.id.tv_total_questions)).getText().toString());
        assertEquals("7/3", ((TextView) test.findViewById(R.id.tv_highest)).getText().toString());
        assertEquals("Completed", ((TextView) test.findViewById(R.id.tv_completed_title)).getText().toString());
        assertEquals(2, submissions.getAdapter().getItemCount());
        // Submission rows come in a fixed order, so index 1 holds the second student who answered.
        View kiran = row(submissions, 1);
        assertEquals("Kiran(9876500003)", text(kiran, R.id.tv_name));
        assertEquals("4", text(kiran, R.id.tv_marks_scored));
        kiran.findViewById(R.id.object_layout).performClick();
        Intent teacherView = shadowOf(test).getNextStartedActivity();
        assertEquals("teacher", teacherView.getStringExtra("fromWhere"));
        assertEquals("205.0", teacherView.getStringExtra("student_id"));
        assertEquals("Kiran(9876500003)", teacherView.getStringExtra("student_name"));
    }

    @Test
    public void aStudentSeesOwnTestsAndAnExpiredSessionLogsOut() throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityIndividualStudentAnalysis.class).putExtra("fromWhere", "student");
        ActivityIndividualStudentAnalysis own = Robolectric.buildActivity(ActivityIndividualStudentAnalysis.class, intent).setup().get();
        RecyclerView tests = own.findViewById(R.id.rv_tests);
        waitUntil(() -> tests.getAdapter() != null);
        assertEquals("Algebra test", text(row(tests, 0), R.id.tv_name));
        View homework = row(tests, 1);
        assertEquals("Science homework", text(homework, R.id.tv_name));
        assertEquals("2", text(homework, R.id.tv_marks_scored));
        assertEquals("2", text(homework, R.id.tv_maximum_marks));
        homework.findViewById(R.id.object_layout).performClick();
        ActivityShowHomework result = next(own, ActivityShowHomework.class);
        TextView marks = result.findViewById(R.id.tv_marks_scored_by_total);
        waitUntil(() -> marks.getText().length() > 0);
        // The homework result screen loads its marks after it opens, so the wait on non-empty text
        // has to come before the check.
        assertEquals("8.0/8.0", marks.getText().toString());

        // Replacing the saved token with one the portal does not accept makes the next load fail
        // as an expired session.
        prefs().edit().putString("token", "gone").commit();
        ActivityIndividualStudentAnalysis expired = Robolectric.buildActivity(ActivityIndividualStudentAnalysis.class, intent).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still returns the same splash intent.
        waitUntil(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals("com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash",
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        // After the logout the token preference reads as empty.
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void teacherAnalysisStopsLoadingAndSaysSoWhenThePortalFailsOrTheTeacherHasNoBatch() throws Exception {
        session("meera");
        // Runs the same check for an HTTP 500 and for code 0, building a fresh host each time. The
        // toast count is recorded before the build, so the wait needs exactly one new toast per
        // run.
        for (Integer code : new Integer[]{500, 0}) {
            failing("getClassWithBatchesOfTeacher", code);
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            View view = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get()
                    .getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
            waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 1);
            assertEquals(app.getString(R.string.generic_failure_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, view.findViewById(R.id.progress_bar_classes).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.progress_bar_batches).getVisibility());
        }

        // the creations of the class, then of a batch
        failing("getClassWithBatchesOfTeacher", null);
        failing("getSentHomeworksOfClassOfTeacher", 500);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        View view = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        RecyclerView batches = view.findViewById(R.id.rv_batch);
        waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar_fields).getVisibility());
        // The failure is set before the click, so the batch load triggered by tapping the evening
        // batch at index 2 fails.
        failing("getSentBatchHomeworksOfTeacher", 0);
        row(batches, 2).findViewById(R.id.tv_class_name).performClick();
        // The spinner shows right after the click, before the request finishes, which shows that
        // it is turned on synchronously.
        assertEquals(View.VISIBLE, view.findViewById(R.id.progress_bar_fields).getVisibility());
        waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(app.getString(R.string.generic_failure_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar_fields).getVisibility());

        // a teacher not yet given a batch
        store().table("batch_users").removeIf(member -> Double.valueOf(203.0).equals(member.get("client_user_id")));
        View empty = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        waitUntil(() -> empty.findViewById(R.id.tv_no_user).getVisibility() == View.VISIBLE);
        assertEquals("No creation available", text(empty, R.id.tv_no_user));
        assertEquals(View.GONE, empty.findViewById(R.id.progress_bar_batches).getVisibility());
    }

    @Test
    public void adminAnalysisThatFailsToLoadStopsItsSpinnersAndNoClassesShowNoBatches() throws Exception {
        session("vikram");
        String failed = app.getString(R.string.generic_failure_msg);
        failing("getClassWithBatchesOfTeacher", 500);
        ActivityBottomNavigationHamburger host = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get();
        View view = host.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        View classesLoading = view.findViewById(R.id.progress_bar_classes);
        View fieldsLoading = view.findViewById(R.id.progress_bar_fields);
        Switch students = view.findViewById(R.id.Switch);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, classesLoading.getVisibility());
        // The toasts are reset so that getTextOfLatestToast can only match a toast raised by the
        // next step.
        ShadowToast.reset();
        failing("getClassWithBatchesOfTeacher", 0);
        // Turning on the switch reloads the classes, which fail again with code 0, and the class
        // spinner must stop again.
        students.setChecked(true);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, classesLoading.getVisibility());

        failing("getClassWithBatchesOfTeacher", null);
        failing("getOverallAnalysisOfAllTeachersOfCoachingOfClass", 500);
        ShadowToast.reset();
        // With classes loading again, switching back to teachers calls the class-level teacher
        // analysis, which is set to fail.
        students.setChecked(false);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fieldsLoading.getVisibility());
        failing("getOverallAnalysisOfAllTeachersOfBatch", 0);
        ShadowToast.reset();
        // Tapping batch row 1 sends the batch-level teacher analysis, which now fails with code 0.
        row(view.findViewById(R.id.rv_batch), 1).findViewById(R.id.tv_class_name).performClick();
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fieldsLoading.getVisibility());

        // With the classes table empty, a reload gives an empty class list, and the batch spinner
        // must also be hidden even though no batch request is made.
        store().table("classes").clear();
        students.setChecked(true);
        RecyclerView classes = view.findViewById(R.id.rv_class);
        waitUntil(() -> classesLoading.getVisibility() == View.GONE && classes.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar_batches).getVisibility());
    }

    @Test
    public void aFailedAnswerIsToldAndTheLoadingStops() throws Exception {
        session("meera");
        // The failure is set before the screen is built, because the assignment analysis loads as
        // soon as the screen opens.
        failing("getAssignmentAnalysisUsingFilter", 500);
        ActivityAnalysis screen = Robolectric.buildActivity(ActivityAnalysis.class).setup().get();
        View loading = screen.findViewById(R.id.progress_bar_fields);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        failing("getOverallAnalysisUsingFilter", 500);
        // Switching tabs sends the student-wise query, which fails. The wait is for any toast, and
        // then the spinner must be hidden.
        screen.findViewById(R.id.tv_students).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, loading.getVisibility());

        ShadowToast.reset();
        failing("getAssignmentAnalysisUsingFilter", 0);
        // Returning to the assignments tab sends the assignment query again, this time failing
        // with code 0.
        screen.findViewById(R.id.tv_assignments).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());

        ShadowToast.reset();
        failing("getAllSubmittedTestsOfStudent", 500);
        // The student's own analysis screen must also toast and hide its spinner when its only
        // load fails.
        Intent intent = new Intent(app, ActivityIndividualStudentAnalysis.class).putExtra("fromWhere", "student");
        ActivityIndividualStudentAnalysis student = Robolectric.buildActivity(ActivityIndividualStudentAnalysis.class, intent).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, student.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void theAdminsTeacherListNarrowsToTheTeacherSearchedFor() throws Exception {
        session("vikram");
        ActivityBottomNavigationHamburger host = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class).setup().get();
        View view = host.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        RecyclerView classes = view.findViewById(R.id.rv_class);
        RecyclerView list = view.findViewById(R.id.rv_student);
        waitUntil(() -> classes.getAdapter() != null && list.getAdapter() != null);
        // The admin list adapter is Filterable. Filtering runs asynchronously, so each call is
        // followed by a wait on the resulting count.
        Filter search = ((Filterable) list.getAdapter()).getFilter();
        search.filter("rao");
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // "joshi" finds a teacher whose display name contains "Joshi", so the filter ignores case
        // and matches on the last name.
        search.filter("joshi");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Meera Joshi", firstNames(list));
    }
}
