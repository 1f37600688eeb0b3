package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class MyAssignmentsTest extends PortalTestCase {

    @Test
    public void sentAssignmentsAreFilteredByTypeClassAndBatchSearchedAndOpenTheirQuestions() throws Exception {
        session("meera");
        ActivityMyAssignments sent = Robolectric.buildActivity(ActivityMyAssignments.class).setup().get();
        TextView total = sent.findViewById(R.id.tv_total_number_of_results);
        RecyclerView list = sent.findViewById(R.id.rv_student);
        waitUntil(() -> total.getText().toString().equals("2results"));
        assertEquals("Light Live Test", ((TextView) Screens.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Class 10 Evening", ((TextView) Screens.row(list, 0).findViewById(R.id.tv_sent_to)).getText().toString());
        assertEquals("Meera Joshi", ((TextView) Screens.row(list, 0).findViewById(R.id.tv_created_by)).getText().toString());

        LinearLayout types = sent.findViewById(R.id.ll_types);
        waitUntil(() -> types.getChildCount() == 3);
        Screens.withText(types, "Live test").performClick();
        waitUntil(() -> total.getText().toString().equals("1results"));
        types.getChildAt(1).performClick();
        waitUntil(() -> total.getText().toString().equals("2results"));

        Screens.withText(sent.findViewById(R.id.ll_class), "Class 12").performClick();
        waitUntil(() -> total.getText().toString().equals("0results"));
        assertEquals("No sent assignments available :(", ((TextView) sent.findViewById(R.id.tv_no_user)).getText().toString());
        LinearLayout batches = sent.findViewById(R.id.ll_batch);
        assertEquals(1, batches.getChildCount());
        sent.<LinearLayout>findViewById(R.id.ll_class).getChildAt(1).performClick();
        waitUntil(() -> total.getText().toString().equals("2results"));
        Screens.withText(batches, "Class 10 Morning").performClick();
        waitUntil(() -> total.getText().toString().equals("1results"));
        batches.getChildAt(1).performClick();
        waitUntil(() -> total.getText().toString().equals("2results"));

        ((EditText) sent.findViewById(R.id.et_search)).setText("poly");
        waitUntil(() -> total.getText().toString().equals("1results"));
        Screens.row(list, 0).findViewById(R.id.object_layout).performClick();
        Intent open = shadowOf(sent).getNextStartedActivity();
        assertEquals(ActivityAssignmentQuestions.class.getName(), open.getComponent().getClassName());
        assertEquals("782.0", open.getStringExtra("test_id"));
        assertEquals("sent", open.getStringExtra("draftOrSent"));
        assertEquals("both", open.getStringExtra("language_type"));
        assertEquals("adapterSavedDrafts", open.getStringExtra("fromWhere"));
        assertNull(shadowOf(sent).getNextStartedActivity());
    }
}
