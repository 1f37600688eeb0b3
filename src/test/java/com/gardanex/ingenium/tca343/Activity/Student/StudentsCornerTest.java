/*
 * Tests the students' corner. Its first screen lists two paper types, and picking one opens
 * ActivityStudentCornerDetails. The details screen shows papers either in subject tabs for a
 * chosen class or in one plain list. openType logs the student in, picks a type by position and
 * returns the started details screen. The helpers join tab titles or paper names, and read the
 * list of any tab by selecting it in the ViewPager. message waits for the message that ends
 * loading when a portal call fails.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StudentsCornerTest extends PortalTestCase {

    private static String tabs(ActivityStudentCornerDetails details) {
        TabLayout tabs = details.findViewById(R.id.tablayout);
        StringBuilder titles = new StringBuilder();
        // Titles are joined in tab order with ", " between them, for example "All, Mathematics,
        // Science".
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    private static String papers(RecyclerView list) {
        // The list is measured and laid out so that every row has a view holder before its name is
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.tv_paper_name)).getText());
        }
        return names.toString();
    }

    private static String shownTab(ActivityStudentCornerDetails details, int position) {
        ViewPager pager = details.findViewById(R.id.viewpager);
        // Selecting the page without smooth scrolling switches to it at once.
        pager.setCurrentItem(position, false);
        waitUntil(() -> true);
        // The tab's fragment is taken from the pager's adapter at that position, and its list is
        // then read.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return papers(tab.getView().findViewById(R.id.rv_homework_list));
    }

    private ActivityStudentCornerDetails openType(int position) throws Exception {
        // Each call logs the student in again, so a test can open the screen more than once.
        session("asha");
        ActivityStudentsCorner corner = Robolectric.buildActivity(ActivityStudentsCorner.class).setup().get();
        ListView types = corner.findViewById(R.id.lv_paper_types);
        // The types load asynchronously, so the wait continues until both entries are present.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        assertEquals("Previous Year Papers", types.getAdapter().getItem(0));
        // The click is made without a row view; the position is also passed as the row id.
        types.performItemClick(null, position, position);
        return next(corner, ActivityStudentCornerDetails.class);
    }

    @Test
    public void papersOfAClassBySubjectAndAnotherClass() throws Exception {
        ActivityStudentCornerDetails details = openType(0);
        waitUntil(() -> details.findViewById(R.id.rl_with_section).getVisibility() == View.VISIBLE);
        assertEquals("Class 10", ((TextView) details.findViewById(R.id.button_change_class)).getText().toString());
        assertEquals("All, Mathematics, Science", tabs(details));
        // The "All" tab lists the papers of every subject of the class, while tab 2, Science,
        // lists only its own.
        assertEquals("Mathematics 2025, Science 2025", shownTab(details, 0));
        assertEquals("Science 2025", shownTab(details, 2));
        assertEquals("Previous Year Papers", details.getSupportActionBar().getTitle().toString());
        // Opening the type records exactly one visit in paper_activity for type 501.0.
        assertEquals(1, store().where("paper_activity", "paper_type_id", 501.0).size());

        details.findViewById(R.id.button_change_class).performClick();
        // The class picker is a popup whose content is the list of classes.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView classes = (ListView) popup.getContentView();
        assertEquals("Class 12", classes.getAdapter().getItem(1));
        classes.performItemClick(null, 1, 1);
        // Picking Class 12 reloads the tabs, and the wait continues until they read "All,
        // Physics".
        waitUntil(() -> tabs(details).equals("All, Physics"));
        assertEquals("Class 12", ((TextView) details.findViewById(R.id.button_change_class)).getText().toString());
        assertEquals("Physics 2025", shownTab(details, 1));
        assertEquals("Physics 2025", shownTab(details, 0));
    }

    @Test
    public void papersWithoutClassOrSectionsAreOneListThatOpensThePaper() throws Exception {
        ActivityStudentCornerDetails details = openType(1);
        RecyclerView list = details.findViewById(R.id.rv_without_section);
        waitUntil(() -> list.getAdapter() != null);
        // Papers without classes hide the class button and use the plain list rather than tabs.
        assertEquals(View.GONE, details.findViewById(R.id.button_change_class).getVisibility());
        assertEquals("Sample Paper 1", papers(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The Intent is taken from the application shadow, not from the details screen's shadow.
        android.content.Intent paper = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityShowAttachment.class.getName(), paper.getComponent().getClassName());
        assertEquals("https://media.example/papers/sample-1.pdf", paper.getStringExtra("attachment_url"));
    }

    /** The message that ends the loading of the screen. */
    private static String message(ActivityStudentCornerDetails details) {
        TextView message = details.findViewById(R.id.tv_no_data);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        // The progress bar is already hidden when the message is shown.
        assertEquals(View.GONE, details.findViewById(R.id.progress_bar_fields).getVisibility());
        return message.getText().toString();
    }

    @Test
    public void answersThatFailEndTheLoadingWithAMessage() throws Exception {
        failing("getPapers", 500);
        failing("getClasses", 500);
        // With both papers and classes failing, the screen ends its loading with the generic
        // message.
        assertEquals("Something went wrong. Please try again.", message(openType(0)));
        // the screen asks for its papers only once the portal took note of the visit
        failing("submitPaperActivity", 500);
        assertEquals("Something went wrong. Please try again.", message(openType(0)));
        failing("submitPaperActivity", 0);
        // A dropped connection (code 0) gives a different message from an error status.
        assertEquals("Connection failed...try again", message(openType(0)));
    }
}
