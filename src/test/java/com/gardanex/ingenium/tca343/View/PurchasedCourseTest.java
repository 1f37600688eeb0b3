/*
 * Checks the screen for a subscribed course, 502, as "asha". Sections load into rvContentList, and
 * each section holds its own nested list of lecture items. Selecting an item sets up a video
 * player or a document panel, whose button either attempts a test, offers the analysis once the
 * test is submitted, or opens a file as an attachment. The other tests cover a failing status
 * call, a video with an empty link, a rebind of the section row, and a recreated screen. laidOut
 * is called again before each lookup so the holders of the current rows exist.
 */
package com.gardanex.ingenium.tca343.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PurchasedCourseTest extends PortalTestCase {

    /**
     * Measures with unspecified sizes and lays out at 1000 by 3000, so that holders exist for
     * every row that fits. It returns the same list so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void lecturesBySectionOpenTestsVideosAndFiles() throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityPurchasedCourse.class).putExtra("course_id", "502.0").putExtra("type", "subscribed");
        ActivityPurchasedCourse course = Robolectric.buildActivity(ActivityPurchasedCourse.class, intent).setup().get();
        RecyclerView sections = course.findViewById(R.id.rvContentList);
        // The adapter is set only after the course loads, and this course has exactly one section.
        waitUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 1);
        View section = laidOut(sections).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mechanics", ((TextView) section.findViewById(R.id.tvSectionName)).getText().toString());
        // The nested list has three items, used below as 0 for the video, 1 for the file and 2 for
        // the test.
        RecyclerView items = laidOut(section.findViewById(R.id.rcSectionContent));
        assertEquals(3, items.getAdapter().getItemCount());
        TextView openDoc = course.findViewById(R.id.tvOpenDoc);

        // a test not yet attempted
        laidOut(items).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rlSecItem).performClick();
        waitUntil(() -> openDoc.getText().toString().equals("Attempt Test"));
        assertEquals("Mechanics quiz", ((TextView) course.findViewById(R.id.tvOtherCourse)).getText().toString());
        openDoc.performClick();
        waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        Intent attempt = shadowOf(course).getNextStartedActivity();
        assertEquals(ActivityHomeWorkAttempt.class.getName(), attempt.getComponent().getClassName());
        // The test id passed on has no ".0", unlike the course id given to the screen.
        assertEquals("515", attempt.getStringExtra("test_id"));
        assertEquals("homework", attempt.getStringExtra("test_type"));
        assertEquals("course", attempt.getStringExtra("fromWhere"));

        // once submitted it offers the analysis
        new RetroClient().getApiService(app).studentTestActivity("201.0", "515.0", "{}").execute();
        openDoc.performClick();
        // The second click checks the status again, relabels the button to "View Analysis" and
        // shows a dialog. Its positive button opens the homework analysis for this student.
        waitUntil(() -> openDoc.getText().toString().equals("View Analysis") && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(course).peekNextStartedActivity() != null);
        Intent analysis = shadowOf(course).getNextStartedActivity();
        assertEquals(ActivityShowHomework.class.getName(), analysis.getComponent().getClassName());
        assertEquals("201.0", analysis.getStringExtra("student_id"));

        // a video plays in the player, a file opens as an attachment
        laidOut(items).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSecItem).performClick();
        assertEquals(View.VISIBLE, course.findViewById(R.id.andExoPlayerView).getVisibility());
        // The document panel is made INVISIBLE, not GONE, while the video plays.
        assertEquals(View.INVISIBLE, course.findViewById(R.id.rlDoc).getVisibility());
        laidOut(items).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlSecItem).performClick();
        assertEquals("Open Document", openDoc.getText().toString());
        openDoc.performClick();
        Intent file = shadowOf(course).getNextStartedActivity();
        assertEquals(ActivityShowAttachment.class.getName(), file.getComponent().getClassName());
        assertEquals("https://media.example/physics/mechanics.pdf", file.getStringExtra("attachment_url"));
    }

    @Test
    public void aFailedTestStatusOrAVideoWithoutLinkKeepTheScreenAndARefreshKeepsTheSelection() throws Exception {
        session("asha");
        // Blanks the file_link of the first item in the first section of course 502 in the store
        // before the screen loads. The casts follow the nested maps and lists the store holds.
        List<Map<String, Object>> section = (List<Map<String, Object>>) ((List<Map<String, Object>>)
                store().find("courses", "course_id", 502.0).get("section_array")).get(0).get("content_array");
        section.get(0).put("file_link", "");
        Intent intent = new Intent(app, ActivityPurchasedCourse.class).putExtra("course_id", "502.0").putExtra("type", "subscribed");
        ActivityPurchasedCourse course = Robolectric.buildActivity(ActivityPurchasedCourse.class, intent).setup().get();
        RecyclerView sections = course.findViewById(R.id.rvContentList);
        waitUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 1);
        RecyclerView items = laidOut(laidOut(sections).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcSectionContent));

        // failing makes the named endpoint answer with status 500, so the status lookup for the
        // test item ends in the generic failure toast.
        failing("getTestStatusForStudent", 500);
        items.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rlSecItem).performClick();
        waitUntil(() -> course.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));

        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSecItem).performClick();
        assertEquals(View.VISIBLE, course.findViewById(R.id.andExoPlayerView).getVisibility());

        // the section row is bound again: the chosen lecture stays marked
        sections.getAdapter().notifyItemChanged(0);
        RecyclerView again = laidOut(laidOut(sections).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcSectionContent));
        assertEquals(course.getColor(R.color.fab_button_color), ((ColorDrawable)
                again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSecItem).getBackground()).getColor());
    }

    @Test
    public void lecturesStillLoadAndOpenAfterTheScreenTurns() throws Exception {
        session("asha");
        Intent intent = new Intent(app, ActivityPurchasedCourse.class).putExtra("course_id", "502.0").putExtra("type", "subscribed");
        ActivityController<ActivityPurchasedCourse> controller = Robolectric.buildActivity(ActivityPurchasedCourse.class, intent).setup();
        // recreate builds a new screen instance, as after a rotation. That instance must load the
        // sections again and still react to item clicks.
        ActivityPurchasedCourse turned = controller.recreate().get();
        RecyclerView sections = turned.findViewById(R.id.rvContentList);
        waitUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 1);
        RecyclerView items = laidOut(laidOut(sections).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcSectionContent));
        laidOut(items).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlSecItem).performClick();
        assertEquals("Open Document", ((TextView) turned.findViewById(R.id.tvOpenDoc)).getText().toString());
    }
}
