/*
 * Walks a teacher through adding an offline test from start to finish. The form refuses to go on
 * while its name, marks and date are empty. Once filled, it hands over to batch selection, which
 * saves the test through the portal and opens the students screen. The last checks read the saved
 * row back from the store, so the screens and the stored data are verified together.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.tca343.Helper.DialogDate;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class OfflineAssignmentTest extends PortalTestCase {

    @Test
    public void anOfflineTestIsAddedForTheChosenBatchesAndOpensItsStudents() throws Exception {
        session("meera");
        ActivityOfflineAssignment form = Robolectric.buildActivity(ActivityOfflineAssignment.class).setup().get();
        form.findViewById(R.id.button_next).performClick();
        // A tap with every field empty shows all three errors at once and starts no activity.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_assignment_name_error).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_total_marks_error).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_assignment_date_error).getVisibility());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_assignment_name)).setText("Unit test 1");
        ((EditText) form.findViewById(R.id.et_total_marks)).setText("50");
        ((EditText) form.findViewById(R.id.et_description)).setText("Chapters 1 and 2");
        // Tapping the date row shows the date dialog, whose fragment is only committed once the
        // main looper runs, hence the idle before looking it up by its tag.
        form.findViewById(R.id.rl_assignment_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogDate) form.getSupportFragmentManager().findFragmentByTag("ActivityAddOfflineAssignment")).onDateSet(null, 2026, 0, 20);
        assertEquals("20-01-2026", ((TextView) form.findViewById(R.id.tv_assignment_date)).getText().toString());
        form.findViewById(R.id.button_next).performClick();

        ActivitySelectUserBatch select = next(form, ActivitySelectUserBatch.class);
        LinearLayout batches = select.findViewById(R.id.ll_unselected_batch);
        // The batches arrive from the portal asynchronously, and the seed data gives two of them.
        waitUntil(() -> batches.getChildCount() == 2);
        select.findViewById(R.id.button_ok).performClick();
        // Confirming with no batch chosen only shows a toast and moves on to nothing.
        assertEquals("Please select at least one batch", ShadowToast.getTextOfLatestToast());
        batches.getChildAt(0).performClick();
        select.findViewById(R.id.button_ok).performClick();
        // Saving goes through the portal, so the students screen starts only after that answer
        // arrives.
        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);

        ActivityOfflineAssignmentStudents students = next(select, ActivityOfflineAssignmentStudents.class);
        assertEquals("Unit test 1", ((TextView) students.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(form.isFinishing());
        Map<String, Object> test = store().find("offline_tests", "test_name", "Unit test 1");
        // Numbers come back from the store as doubles, so 50 marks reads as 50.0 and the one
        // chosen batch reads as 11.0.
        assertEquals(50.0, test.get("total_marks"));
        assertEquals(List.of(11.0), test.get("client_batch_ids"));
        // The date is stored as the form's own timestamp conversion of the shown text, not as the
        // text itself.
        assertEquals(form.getStringTimestamp("20-01-2026"), test.get("test_date"));
        assertEquals("Chapters 1 and 2", test.get("description"));
    }
}
