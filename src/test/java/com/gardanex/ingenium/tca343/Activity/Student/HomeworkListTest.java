/*
 * Tests the student homework tabs, the plain homework list and the all-tests screen under
 * Robolectric, against portal data prepared by the base test case. For each page, shown waits for
 * one of two results: an adapter is set, or the empty message becomes visible. It then lays out
 * the list and joins the row titles. clickRow clicks the first row and returns the Intent that
 * click started. The tests also check that an expired token leads to the splash screen and that
 * failed calls stop each spinner and show a toast.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityHomeWorkAttempt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HomeworkListTest extends PortalTestCase {

    /** The list of the tab (or screen) once the portal has answered: its row titles or its empty message. */
    private static String shown(View page) {
        RecyclerView list = page.findViewById(R.id.rv_homework_list);
        TextView empty = page.findViewById(R.id.tv_request_pending);
        // The list can finish in one of two ways, so the wait accepts either an adapter or a
        // visible empty message; a page that does neither makes waitUntil give up.
        waitUntil(() -> list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        // A null adapter after the wait means the empty message ended the wait, so its text is
        // returned in place of row titles.
        if (list.getAdapter() == null) {
            return empty.getText().toString();
        }
        // Without a measure and layout the RecyclerView has no bound view holders,
        // findViewHolderForAdapterPosition returns null and the loop throws; 1000x2000 is enough
        // room for the few rows these tests load.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The separator goes before every title except the first, so two rows give
            // "Polynomials Homework, Numbers and Plants".
            rows.append(rows.length() == 0 ? "" : ", ")
                    .append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText());
        }
        return rows.toString();
    }

    private static Intent clickRow(Activity host, View page) {
        RecyclerView list = page.findViewById(R.id.rv_homework_list);
        // Always clicks position 0 and does no layout of its own, so shown must already have been
        // called on the same page; each test does that first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, so a second click on the
        // same host returns its own Intent rather than the first one.
        return shadowOf(host).getNextStartedActivity();
    }

    private static List<Fragment> tabs(FragmentActivity host) {
        // The tests index this list by position and expect homework, attachments and adaptive
        // homework in that order.
        return host.getSupportFragmentManager().getFragments();
    }

    @Test
    public void homeworkTabsListWhatWasSentAndARowOpensIt() throws Exception {
        session("asha");
        ActivityStudentHomework homework = Robolectric.buildActivity(ActivityStudentHomework.class).setup().get();
        List<Fragment> tabs = tabs(homework);
        assertEquals(3, tabs.size());
        assertEquals("Polynomials Homework, Numbers and Plants", shown(tabs.get(0).getView()));
        assertEquals("Algebra notes", shown(tabs.get(1).getView()));
        assertEquals("Adaptive Practice", shown(tabs.get(2).getView()));

        Intent attempt = clickRow(homework, tabs.get(0).getView());
        assertEquals(ActivityHomeWorkAttempt.class.getName(), attempt.getComponent().getClassName());
        // The test id arrives in the Intent as a decimal string, "782.0" rather than "782".
        assertEquals("782.0", attempt.getStringExtra("test_id"));
        assertEquals("homework", attempt.getStringExtra("test_type"));
        assertEquals("both", attempt.getStringExtra("language_type"));
        Intent file = clickRow(homework, tabs.get(1).getView());
        assertEquals(ActivityShowAttachment.class.getName(), file.getComponent().getClassName());
        assertEquals("https://media.example/algebra/notes.pdf", file.getStringExtra("attachment_url"));

        ActivityAllTest tests = Robolectric.buildActivity(ActivityAllTest.class).setup().get();
        assertEquals("Science Live Test, Maths Demo Test", shown(tabs(tests).get(0).getView()));
        // A row on the all-tests screen opens its test with the type "live test", where a homework
        // row uses "homework".
        assertEquals("live test", clickRow(tests, tabs(tests).get(0).getView()).getStringExtra("test_type"));
    }

    @Test
    public void studentWithoutTestsSeesTheMessagesAndAnExpiredSessionLogsOut() throws Exception {
        session("priya");
        ActivityHomeworkList list = Robolectric.buildActivity(ActivityHomeworkList.class).setup().get();
        // ActivityHomeworkList has no tabs, so its whole window is searched for the list and the
        // empty message.
        assertEquals("No homeworks available", shown(list.getWindow().getDecorView()));
        ActivityAllTest tests = Robolectric.buildActivity(ActivityAllTest.class).setup().get();
        assertEquals("No test available", shown(tabs(tests).get(0).getView()));
        ActivityStudentHomework homework = Robolectric.buildActivity(ActivityStudentHomework.class).setup().get();
        assertEquals("Physics formulae", shown(tabs(homework).get(1).getView()));

        // commit() writes the stale token at once, so the screen built next reads it.
        prefs().edit().putString("token", "stale").commit();
        ActivityHomeworkList expired = Robolectric.buildActivity(ActivityHomeworkList.class).setup().get();
        // The logout happens only after the portal answers, so the test waits for an activity to
        // be started before checking which one it is.
        waitUntil(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(ActivitySplash.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void homeworkThatCannotBeFetchedStopsTheRefreshWithAMessage() throws Exception {
        session("asha");
        // an error status, then a dropped connection; the screen asks twice (resumed, then refreshing)
        String[] messages = {"No Data Found", "Something went wrong. Please try again."};
        // The codes pair with the messages above by index: 500 gives "No Data Found", and 0 gives
        // the generic failure text.
        int[] codes = {500, 0};
        for (int i = 0; i < codes.length; i++) {
            failing("getHomeworkOfStudent", codes[i]);
            // Resetting before each round makes the count of two refer only to this round's
            // screen.
            ShadowToast.reset();
            ActivityHomeworkList list = Robolectric.buildActivity(ActivityHomeworkList.class).setup().get();
            waitUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // The failed answer must also switch the pull-to-refresh indicator off, not only show
            // a toast.
            assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        }
    }

    @Test
    public void listsThatFailToLoadStopTheirSpinners() throws Exception {
        session("asha");
        for (Integer code : new Integer[]{500, 0}) {
            // All four list calls fail with the same code, so every tab of both screens meets a
            // failure in the same round.
            for (String method : List.of("getHomeworkOfStudent", "getAttachmentsOfStudent", "getAdaptiveHomeworkOfStudent", "getAllTestOfStudent")) {
                failing(method, code);
            }
            ActivityStudentHomework homework = Robolectric.buildActivity(ActivityStudentHomework.class).setup().get();
            ActivityAllTest tests = Robolectric.buildActivity(ActivityAllTest.class).setup().get();
            // The fragments are copied into a new list so the all-tests page can be appended
            // without changing the list the manager returned.
            List<Fragment> pages = new java.util.ArrayList<>(tabs(homework));
            pages.add(tabs(tests).get(0));
            for (Fragment page : pages) {
                SwipeRefreshLayout spinner = page.getView().findViewById(R.id.swipe_refresh_layout);
                // Each page is awaited in turn, and a spinner left running makes this wait give
                // up.
                waitUntil(() -> !spinner.isRefreshing());
            }
        }
        // Only the latest toast is checked; it comes from the last round, with code 0.
        assertEquals(app.getString(R.string.generic_failure_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
