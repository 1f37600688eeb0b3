/*
 * Checks the sent assignments screen: type, class and batch entries and search text each narrow
 * the list, and a tapped row opens that assignment's questions. After each change the test waits
 * through shown until the list passes a given check. A second test makes the list call fail with
 * code 500 and then 0. The sent and list fields must be set before shown is called, because shown
 * reads both.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

public class MyAssignmentsTest extends PortalTestCase {

    private ActivityMyAssignments sent;
    private RecyclerView list;

    /** Waits for a list of sent assignments that passes the check, and for its count above it. */
    private List<String> shown(Predicate<List<String>> check) {
        TextView total = sent.findViewById(R.id.tv_total_number_of_results);
        // The results label must equal the adapter's item count, so a list caught mid-update with
        // a stale label is not accepted; for example, 2 rows need "2 results".
        waitUntil(() -> list.getAdapter() != null && check.test(Screens.names(list))
                && total.getText().toString().equals(list.getAdapter().getItemCount() + " results"));
        return Screens.names(list);
    }

    @Test
    public void sentAssignmentsAreFilteredByTypeClassAndBatchSearchedAndOpenTheirQuestions() throws Exception {
        session("meera");
        sent = Robolectric.buildActivity(ActivityMyAssignments.class).setup().get();
        list = sent.findViewById(R.id.rv_student);
        // The full list is captured first for later size checks, and the draft Real Numbers
        // Practice must not appear among sent assignments.
        List<String> all = shown(names -> names.contains("Light Live Test") && names.contains("Polynomials Homework"));
        assertFalse(all.contains("Real Numbers Practice"));
        int light = all.indexOf("Light Live Test");
        assertEquals("Class 10 Evening", ((TextView) Screens.row(list, light).findViewById(R.id.tv_sent_to)).getText().toString());
        // Sent to and created by come from the row of the live test, found by its index in the
        // full list.
        assertEquals("Meera Joshi", ((TextView) Screens.row(list, light).findViewById(R.id.tv_created_by)).getText().toString());

        LinearLayout types = sent.findViewById(R.id.ll_types);
        waitUntil(() -> types.getChildCount() == 3);
        Screens.withText(types, "Live test").performClick();
        shown(names -> names.contains("Light Live Test") && !names.contains("Polynomials Homework"));
        // Clicking child 1 of the types row must bring back a list as long as the full one.
        types.getChildAt(1).performClick();
        shown(names -> names.size() == all.size());

        Screens.withText(sent.findViewById(R.id.ll_class), "Class 12").performClick();
        // Class 12 matches neither assignment, and its batch row then holds a single entry.
        shown(names -> !names.contains("Light Live Test") && !names.contains("Polynomials Homework"));
        LinearLayout batches = sent.findViewById(R.id.ll_batch);
        assertEquals(1, batches.getChildCount());
        sent.<LinearLayout>findViewById(R.id.ll_class).getChildAt(1).performClick();
        shown(names -> names.size() == all.size());
        Screens.withText(batches, "Class 10 Morning").performClick();
        // The Morning batch keeps the homework but not the live test.
        shown(names -> names.contains("Polynomials Homework") && !names.contains("Light Live Test"));
        batches.getChildAt(1).performClick();
        shown(names -> names.size() == all.size());

        ((EditText) sent.findViewById(R.id.et_search)).setText("poly");
        // Searching "poly" must leave exactly one row, and tapping it opens the questions as a
        // sent test, id 782.0, in both languages.
        shown(names -> names.equals(List.of("Polynomials Homework")));
        Screens.row(list, 0).findViewById(R.id.object_layout).performClick();
        Intent open = shadowOf(sent).getNextStartedActivity();
        assertEquals(ActivityAssignmentQuestions.class.getName(), open.getComponent().getClassName());
        assertEquals("782.0", open.getStringExtra("test_id"));
        assertEquals("sent", open.getStringExtra("draftOrSent"));
        assertEquals("both", open.getStringExtra("language_type"));
        assertEquals("adapterSavedDrafts", open.getStringExtra("fromWhere"));
    }

    @Test
    public void aFailedListIsToldAndTheLoadingStops() throws Exception {
        session("meera");
        failing("getSentAssignmentsUsingFilter", 500);
        sent = Robolectric.buildActivity(ActivityMyAssignments.class).setup().get();
        View loading = sent.findViewById(R.id.progress_bar_fields);
        // For both codes, 500 then 0, the spinner must end GONE and the generic failure toast must
        // show.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(sent.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());

        // The toast record is reset between runs so the second check reads only the second run's
        // toast.
        ShadowToast.reset();
        failing("getSentAssignmentsUsingFilter", 0);
        sent = Robolectric.buildActivity(ActivityMyAssignments.class).setup().get();
        View offline = sent.findViewById(R.id.progress_bar_fields);
        waitUntil(() -> offline.getVisibility() == View.GONE);
        assertEquals(sent.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
    }
}
