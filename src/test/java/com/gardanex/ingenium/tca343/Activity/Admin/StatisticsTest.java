/*
 * Checks the admin course statistics. The course screen's second tab lists courses and filters
 * them by search, and choosing a course opens a detail screen listing its students, with a status
 * shown only for some of them. The detail screen is also built directly from a course_id extra,
 * both for a course with no students and to check that binding a row replaces a photo the row
 * already held.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatisticsTest extends PortalTestCase {

    @Test
    public void publishedCoursesAreSearchedAndACourseShowsItsStudents() throws Exception {
        session("vikram");
        ActivityCreateCourse courses = Robolectric.buildActivity(ActivityCreateCourse.class).setup().get();
        ((TabLayout) courses.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting the second tab posts its load; idling the main looper runs that work before
        // the wait for the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> {
            RecyclerView list = courses.findViewById(R.id.rvStatisticsList);
            return list.getAdapter() != null;
        });
        // AdmissionTest.rows returns the list ready for reading its children, and two rows are
        // expected before any search.
        RecyclerView list = AdmissionTest.rows(courses, R.id.rvStatisticsList);
        assertEquals(2, list.getChildCount());
        AdmissionTest.rowWithText(list, R.id.tvCourseName, "Chemistry Crash Course");

        ((EditText) courses.findViewById(R.id.etSearch)).setText("phys");
        // Typing into the search box narrows the adapter to one course, and the list is fetched
        // again to read the filtered rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView filtered = AdmissionTest.rows(courses, R.id.rvStatisticsList);
        AdmissionTest.rowWithText(filtered, R.id.tvCourseName, "Physics Foundation").performClick();

        ActivityStatisticsDetail detail = next(courses, ActivityStatisticsDetail.class);
        // The course id is passed to the detail screen as a string extra.
        assertEquals("1101", detail.getIntent().getStringExtra("course_id"));
        waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.rvStatisticDetail)).getAdapter() != null);
        RecyclerView students = AdmissionTest.rows(detail, R.id.rvStatisticDetail);
        assertEquals(2, students.getChildCount());
        View asha = AdmissionTest.rowWithText(students, R.id.tvCourseName, "Asha Kulkarni");
        assertEquals("Paid", ((TextView) asha.findViewById(R.id.tvStatus)).getText().toString());
        View rohan = AdmissionTest.rowWithText(students, R.id.tvCourseName, "Rohan Deshmukh");
        // The second student's status view is hidden rather than showing any text.
        assertEquals(View.GONE, rohan.findViewById(R.id.tvStatus).getVisibility());
    }

    @Test
    public void courseWithoutStudentsSaysSo() {
        // No session is set up here, and the detail screen is built straight from course_id 1103,
        // which the test expects to have no students.
        ActivityStatisticsDetail detail = Robolectric.buildActivity(ActivityStatisticsDetail.class,
                new android.content.Intent(app, ActivityStatisticsDetail.class).putExtra("course_id", "1103")).setup().get();
        waitUntil(() -> detail.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        // Once the empty message shows, the progress bar must be gone as well.
        assertEquals(View.GONE, detail.findViewById(R.id.pbLoad).getVisibility());
    }

    @Test
    public void aStudentWithoutAPhotoShowsNoOtherStudentsPhoto() throws Exception {
        session("vikram");
        ActivityStatisticsDetail detail = Robolectric.buildActivity(ActivityStatisticsDetail.class,
                new android.content.Intent(app, ActivityStatisticsDetail.class).putExtra("course_id", "1101")).setup().get();
        RecyclerView students = detail.findViewById(R.id.rvStatisticDetail);
        waitUntil(() -> students.getAdapter() != null);
        // A fresh holder is created and its photo preset to another drawable, so binding position
        // 0 must replace it. The expected drawable is the app icon, read back through the shadow's
        // resource id.
        RecyclerView.ViewHolder row = students.getAdapter().createViewHolder(students, 0);
        ImageView photo = row.itemView.findViewById(R.id.ivCourse);
        photo.setImageResource(R.drawable.profile_male);
        students.getAdapter().bindViewHolder(row, 0);
        assertEquals(R.drawable.app_icon, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
