/*
 * Exercises the user profile screen. Opened from the home screen for one's own account, it shows
 * the name, a Details tab and a Batches tab, and the batch list can be searched from the toolbar.
 * The tab helper reaches a tab's view through its fragment's name argument. A second test checks
 * that the selected page survives a pause and resume.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityIntroduction;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentUserDetails;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class UserProfileTest extends PortalTestCase {

    /**
     * Walks the fragments attached to the profile and returns the view of the FragmentUserDetails
     * whose name argument matches. Fragments without a view yet are skipped, and every
     * FragmentUserDetails must carry arguments or the lookup throws. The test fails when no tab
     * matches.
     */
    private static View tab(ActivityUserProfile profile, String name) {
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentUserDetails && name.equals(fragment.getArguments().getString("name"))
                    && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + name + " tab");
    }

    @Test
    public void ownProfileShowsTheDetailsAndTheBatches() throws Exception {
        session("meera");
        ActivityIntroduction home = Robolectric.buildActivity(ActivityIntroduction.class,
                new Intent(app, ActivityIntroduction.class).putExtra("fromWhere", "login")).setup().get();
        home.findViewById(R.id.ll_open_profile).performClick();
        // The profile click passes the signed-in user as a serializable map, with fromWhere set to
        // user.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("user", intent.getStringExtra("fromWhere"));
        assertEquals(203.0, ((Map<?, ?>) intent.getSerializableExtra("user_map")).get("client_user_id"));
        ActivityUserProfile profile = next(home, ActivityUserProfile.class);
        // Idling the main looper lets the pager create its fragments before the tabs are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Meera Joshi", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        ViewPager pager = profile.findViewById(R.id.htab_viewpager);
        assertEquals("Details", pager.getAdapter().getPageTitle(0));
        assertEquals("Batches", pager.getAdapter().getPageTitle(1));
        LinearLayout details = tab(profile, "Details").findViewById(R.id.ll_details);
        // Each details row's value is joined with '|', so one comparison checks both the values
        // and their order.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < details.getChildCount(); i++) {
            shown.append(((TextView) details.getChildAt(i).findViewById(R.id.tv_value)).getText()).append('|');
        }
        assertEquals("meera|+91-9876500001|meera@sunrise.example|female|21-09-1988|Aundh, Pune|", shown.toString());

        View batches = tab(profile, "Batches");
        RecyclerView list = batches.findViewById(R.id.rv_batches);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View morning = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Class 10 Morning", ((TextView) morning.findViewById(R.id.tv_batch_name)).getText().toString());
        assertEquals("3", ((TextView) morning.findViewById(R.id.tv_students_count)).getText().toString());

        // Search filters the adapter as text is typed. One batch matches the first term and none
        // match the second, which shows the empty message. Closing the search brings back the
        // normal toolbar and both batches.
        profile.findViewById(R.id.ibSearch).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_search_bar).getVisibility());
        ((EditText) profile.findViewById(R.id.et_search_batch)).setText("even");
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) profile.findViewById(R.id.et_search_batch)).setText("physics");
        assertEquals(View.VISIBLE, batches.findViewById(R.id.tv_no_batches).getVisibility());
        profile.findViewById(R.id.iv_close_search).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_normal_toolbar).getVisibility());
        assertTrue(list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theChosenTabStaysAfterThePauseAndResume() throws Exception {
        session("vikram");
        // The parent's store row is copied into a HashMap, which is serializable, and passed as
        // the user_map extra on the admin path.
        Intent intent = new Intent(app, ActivityUserProfile.class).putExtra("fromWhere", "admin")
                .putExtra("user_map", new java.util.HashMap<>(store().find("users", "username", "ravi")));
        ActivityController<ActivityUserProfile> controller = Robolectric.buildActivity(ActivityUserProfile.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.htab_viewpager);
        pager.setCurrentItem(1);
        // Pausing and resuming must not send the pager back to its first page.
        controller.pause().resume();
        assertEquals(1, pager.getCurrentItem());
    }
}
