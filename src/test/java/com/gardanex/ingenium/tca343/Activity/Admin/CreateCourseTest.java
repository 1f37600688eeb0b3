/*
 * Tests the teacher's course list and course creation. A row's description summarises the batches
 * the course is for. The create dialog refuses an empty title. A titled course is stored and its
 * screen opens with the same title and id. A row rebound to another course must not keep the old
 * batch link or picture.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class CreateCourseTest extends PortalTestCase {

    @Test
    public void myCoursesListsTheTeachersCoursesAndATitledNewCourseOpensItsScreen() throws Exception {
        session("meera");
        ActivityCreateCourse courses = Robolectric.buildActivity(ActivityCreateCourse.class).setup().get();
        RecyclerView list = courses.findViewById(R.id.rvMyCourseList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Binds every position into a fresh holder instead of relying on laid-out children, and
        // keeps the holder whose name matches. If no name matched, row stays null and the next
        // assertion fails with a NullPointerException.
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.tvCourseName)).getText().toString().equals("Algebra Crash Course")) {
                row = holder;
            }
        }
        // With two batches, the description names the first and counts the rest: "and 1 others".
        assertEquals("To: Class 10 Morning and 1 others", ((TextView) row.itemView.findViewById(R.id.tvDescription)).getText().toString());

        courses.findViewById(R.id.btnCreateCourse).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Pressing OK with the title empty keeps the dialog open and shows "*required" under the
        // field.
        popup.findViewById(R.id.tvOk).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tvCourseTitleError).getVisibility());
        assertEquals("*required", ((TextView) popup.findViewById(R.id.tvCourseTitleError)).getText().toString());

        ((EditText) popup.findViewById(R.id.etCourseTitle)).setText("Trigonometry Basics");
        popup.findViewById(R.id.tvOk).performClick();
        assertFalse(popup.isShowing());
        // The course screen starts only after the create reply, so the test waits for a queued
        // start intent.
        waitUntil(() -> shadowOf(courses).peekNextStartedActivity() != null);
        ActivityCreateWithInfo course = next(courses, ActivityCreateWithInfo.class);
        assertEquals("Trigonometry Basics", ((TextView) course.findViewById(R.id.tv_title)).getText().toString());
        Map<String, Object> row2 = store().find("courses", "course_title", "Trigonometry Basics");
        assertEquals(203.0, row2.get("client_user_id"));
        // The stored course_id is a double, while the extra is its integer form; for example,
        // 504.0 becomes "504".
        assertEquals(String.valueOf(((Double) row2.get("course_id")).intValue()), course.getIntent().getStringExtra("course_id"));
    }

    @Test
    public void aRowBoundAgainToACourseWithoutBatchesKeepsNoOldBatchLinkOrPicture() throws Exception {
        session("meera");
        ActivityCreateCourse courses = Robolectric.buildActivity(ActivityCreateCourse.class).setup().get();
        waitUntil(() -> {
            RecyclerView list = courses.findViewById(R.id.rvMyCourseList);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = AdmissionTest.rows(courses, R.id.rvMyCourseList);
        RecyclerView.ViewHolder row = list.getChildViewHolder(AdmissionTest.rowWithText(list, R.id.tvCourseName, "Algebra Crash Course"));
        // Finds the adapter position of the Physics row so another holder can be bound to it.
        int physics = list.getChildViewHolder(AdmissionTest.rowWithText(list, R.id.tvCourseName, "Physics for JEE")).getAdapterPosition();
        ImageView picture = row.itemView.findViewById(R.id.ivCourse);
        // Puts a known picture on the Algebra row before rebinding, so a leftover image would show
        // up in the check.
        picture.setImageResource(R.drawable.profile_male);
        list.getAdapter().bindViewHolder(row, physics);
        // After the rebind, tapping the description starts nothing and the picture is back to
        // app_icon, as the test name says for a course without batches.
        row.itemView.findViewById(R.id.tvDescription).performClick();
        assertNull(shadowOf(courses).getNextStartedActivity());
        assertEquals(R.drawable.app_icon, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
