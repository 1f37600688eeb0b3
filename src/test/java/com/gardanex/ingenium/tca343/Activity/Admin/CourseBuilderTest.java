/*
 * Tests that saved tests can be added to a course section through the picker dialog, and that
 * content rows rebind cleanly. openPhysicsCourse signs in the teacher, waits for the course list
 * to have rows, taps the named course, and waits until ll_sections holds three children: a title
 * TextView, a content RecyclerView, and an add view. laidOut forces a measure and layout pass so
 * RecyclerView attaches rows that can be found and clicked. Each addition is checked both in the
 * content list and in the course's section_array in store().
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseBuilderTest extends PortalTestCase {

    /**
     * Measures the list at exactly 1000 by 10000 pixels and lays it out, so the short lists here
     * fit completely and every row is attached. getChildAt and rowWithText only see attached
     * children.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    /** meera opens Physics for JEE from her courses, and its sections load. */
    private ActivityCreateWithInfo openPhysicsCourse() throws Exception {
        session("meera");
        ActivityCreateCourse courses = Robolectric.buildActivity(ActivityCreateCourse.class).setup().get();
        waitUntil(() -> {
            RecyclerView list = courses.findViewById(R.id.rvMyCourseList);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        AdmissionTest.rowWithText(AdmissionTest.rows(courses, R.id.rvMyCourseList), R.id.tvCourseName, "Physics for JEE").performClick();
        ActivityCreateWithInfo course = next(courses, ActivityCreateWithInfo.class);
        LinearLayout sections = course.findViewById(R.id.ll_sections);
        // Waiting for three children and an attached adapter means the first section has been
        // built, not just the container.
        waitUntil(() -> sections.getChildCount() == 3 && ((RecyclerView) sections.getChildAt(1)).getAdapter() != null);
        return course;
    }

    @Test
    public void savedTestsArePickedIntoACourseSection() throws Exception {
        ActivityCreateWithInfo course = openPhysicsCourse();
        LinearLayout sections = course.findViewById(R.id.ll_sections);
        assertEquals("Mechanics", ((TextView) sections.getChildAt(0)).getText().toString());
        RecyclerView content = (RecyclerView) sections.getChildAt(1);
        // The first section, Mechanics, starts with three content items before anything is picked.
        assertEquals(3, content.getAdapter().getItemCount());

        // Child 2 is the section's add view, and tapping it opens the saved-tests picker as a
        // dialog.
        sections.getChildAt(2).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView tests = laidOut(picker.findViewById(R.id.rv_saved_tests));
        assertEquals(1, tests.getChildCount());
        View draft = AdmissionTest.rowWithText(tests, R.id.tv_name, "Real Numbers Practice");
        assertEquals("Meera Joshi", ((TextView) draft.findViewById(R.id.tv_created_by)).getText().toString());
        View save = picker.findViewById(R.id.iv_save);
        // The save icon follows the selection: hidden with nothing selected, shown after one tap,
        // hidden after a second tap. A third tap leaves the row selected for the save.
        assertEquals(View.GONE, save.getVisibility());
        draft.findViewById(R.id.object_layout).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        draft.findViewById(R.id.object_layout).performClick();
        assertEquals(View.GONE, save.getVisibility());
        draft.findViewById(R.id.object_layout).performClick();

        save.performClick();
        // The wait covers both the dialog closing and the content list growing from three items to
        // four.
        waitUntil(() -> !picker.isShowing() && content.getAdapter().getItemCount() == 4);
        // Reads the first section's content_array of course 502 from the store. The picked test is
        // appended at index 3, after the three existing items.
        List<Map<String, Object>> section = (List<Map<String, Object>>) ((List<Map<String, Object>>)
                store().find("courses", "course_id", 502.0).get("section_array")).get(0).get("content_array");
        assertEquals(781.0, section.get(3).get("id"));
        assertEquals("test", section.get(3).get("content_type"));
        View added = AdmissionTest.rowWithText(laidOut(content), R.id.tvName, "Real Numbers Practice");
        assertEquals("Type: homework", ((TextView) added.findViewById(R.id.tvDuration)).getText().toString());

        // The preview intent carries the test id as "781", without the ".0" that the store's
        // double uses, and marks it as a draft.
        added.performClick();
        Intent preview = shadowOf(course).getNextStartedActivity();
        assertEquals("781", preview.getStringExtra("test_id"));
        assertEquals("draft", preview.getStringExtra("draftOrSent"));
    }

    @Test
    public void aTestPickedFromAFilteredListIsTheOneTappedAndRowsShowTheirOwnIcon() throws Exception {
        // Test 782 has its is_draft set to "1" before the screen loads, so that it is among the
        // tests the picker lists.
        store().find("tests", "test_id", 782.0).put("is_draft", "1");
        List<Map<String, Object>> section = (List<Map<String, Object>>) ((List<Map<String, Object>>)
                store().find("courses", "course_id", 502.0).get("section_array")).get(0).get("content_array");
        // Copies the first content item as a YouTube video with id 504 and appends it, so the
        // section holds four items with the video at position 3. The final assertion reads this
        // same list object.
        Map<String, Object> video = new LinkedHashMap<>(section.get(0));
        video.put("id", 504.0);
        video.put("file_type", "youtube");
        section.add(video);
        ActivityCreateWithInfo course = openPhysicsCourse();
        LinearLayout sections = course.findViewById(R.id.ll_sections);

        // a row that showed the video is bound to the notes
        RecyclerView content = (RecyclerView) sections.getChildAt(1);
        // One holder is bound first to the video and then to item 1. The checks show that the
        // second bind resets the icon and thumbnail visibility left by the first.
        RecyclerView.ViewHolder row = content.getAdapter().createViewHolder(content, 0);
        content.getAdapter().bindViewHolder(row, 3);
        content.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ivFileType).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.video_thumbnail_image_view).getVisibility());

        sections.getChildAt(2).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView tests = picker.findViewById(R.id.rv_saved_tests);
        ((Filterable) tests.getAdapter()).getFilter().filter("poly");
        waitUntil(() -> tests.getAdapter().getItemCount() == 1);
        laidOut(tests).getChildAt(0).findViewById(R.id.object_layout).performClick();
        picker.findViewById(R.id.iv_save).performClick();
        waitUntil(() -> !picker.isShowing());
        assertEquals(782.0, section.get(section.size() - 1).get("id"));
    }
}
