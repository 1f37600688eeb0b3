/*
 * Tests the notice board: listing, case-insensitive search, editing and deleting notices, what
 * each signed-in user sees, the bottom navigation tab, recipient lists and row reuse. notices, row
 * and names lay a RecyclerView out at a fixed large size so its rows exist as child views, then
 * read text from those children. openBoard waits until the notice layout is visible. The three
 * constants are fixture notice texts, expected in the order SCIENCE, MATHS, FESTIVAL.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CurrentBatch;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityBatchesSentTo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeBoardTest extends PortalTestCase {

    static final String FESTIVAL = "The institute stays closed on Friday for the festival.";
    static final String MATHS = "Mathematics test on Monday: chapters 1 to 3.";
    static final String SCIENCE = "Bring your science journals on Wednesday.";

    /** The notice board as the home screen's notice card opens it, once its notices have arrived. */
    public static ActivityNoticeBoard openBoard() {
        // setup runs create through resume, and the wait then covers the notices arriving after
        // that.
        ActivityNoticeBoard board = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        waitUntil(() -> board.findViewById(R.id.rl_notice).getVisibility() == View.VISIBLE);
        return board;
    }

    /** The texts of the notice rows the list shows, top first. */
    public static List<String> notices(RecyclerView list) {
        // A RecyclerView creates child views only for rows that fit, so it is measured and laid
        // out at 1000 by 8000 pixels before reading; children without a tv_notice_text view are
        // skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_notice_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Lays the list out through notices, then returns the child whose notice text matches exactly,
     * or fails the test with an AssertionError when none does.
     */
    static View row(RecyclerView list, String text) {
        notices(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_notice_text);
            if (tv != null && tv.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void boardListsSearchesEditsAndDeletesNotices() throws IOException {
        session("meera");
        ActivityNoticeBoard board = openBoard();
        RecyclerView list = board.findViewById(R.id.recycler_view_chat);
        // This user sees all three notices, and the first child also carries the Latest notices
        // heading.
        assertEquals(Arrays.asList(SCIENCE, MATHS, FESTIVAL), notices(list));
        assertEquals("Latest notices", ((TextView) list.getChildAt(0).findViewById(R.id.tv_latest_notices)).getText().toString());

        board.findViewById(R.id.iv_search).performClick();
        ((EditText) board.findViewById(R.id.et_search)).setText("FESTIVAL");
        // Search ignores case: FESTIVAL in capitals finds the festival notice and nothing else.
        waitUntil(() -> notices(list).equals(Arrays.asList(FESTIVAL)));

        // edit the one notice the search shows
        row(list, FESTIVAL).findViewById(R.id.ivMenu).performClick();
        // The row menu opens a dialog with edit and delete entries; edit opens an alert dialog
        // prefilled with the notice text.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(FESTIVAL, ((EditText) edit.findViewById(R.id.et_your_post)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_your_post)).setText("Closed on Friday and Saturday.");
        // Sending the edit must update notice 801 in the store while notice 802 keeps its text.
        edit.findViewById(R.id.tv_send_notice).performClick();
        waitUntil(() -> notices(list).contains("Closed on Friday and Saturday."));
        assertEquals("Notice saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Closed on Friday and Saturday.", store().find("notices", "notice_id", 801.0).get("notice_text"));
        assertEquals(MATHS, store().find("notices", "notice_id", 802.0).get("notice_text"));

        // Closing search restores the full list, then the maths notice is deleted through its menu
        // and the positive button of the confirm dialog.
        board.findViewById(R.id.iv_close_search).performClick();
        row(list, MATHS).findViewById(R.id.ivMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> notices(list).equals(Arrays.asList(SCIENCE, "Closed on Friday and Saturday.")));
        // The deleted notice must be gone from the store as well as the list.
        assertNull(store().find("notices", "notice_id", 802.0));
    }

    @Test
    public void eachUserSeesTheNoticesSentToThemAndOnlyStaffManageThem() throws IOException {
        // This user sees the same three notices but has no row menu and no send box at the top.
        session("asha");
        RecyclerView list = openBoard().findViewById(R.id.recycler_view_chat);
        assertEquals(Arrays.asList(SCIENCE, MATHS, FESTIVAL), notices(list));
        assertEquals(View.GONE, row(list, MATHS).findViewById(R.id.ivMenu).getVisibility());
        assertNull(list.getChildAt(0).findViewById(R.id.tv_send_notice));

        // Another user gets only the one notice sent to them.
        session("priya");
        list = openBoard().findViewById(R.id.recycler_view_chat);
        assertEquals(Arrays.asList(FESTIVAL), notices(list));

        // With the notices table cleared, the board shows its no-notice message.
        store().table("notices").clear();
        ActivityNoticeBoard empty = openBoard();
        assertEquals("No notice available", ((TextView) empty.findViewById(R.id.tv_no_notice)).getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_notice).getVisibility());

        // With an expired token the board must start another activity and leave the stored token
        // empty.
        prefs().edit().putString("token", "expired").commit();
        ActivityNoticeBoard expired = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        waitUntil(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void noticeBoardTabOfTheBottomNavigationListsTheNotices() throws IOException {
        session("meera");
        // The host is driven through create, start, resume and visible, and the notice tab is then
        // selected; rl_notice may not exist until the tab's view is built, hence the null check.
        ActivityBottomNavigationHamburger host = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class)
                .create(new Bundle()).start().resume().visible().get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_notice_board);
        waitUntil(() -> host.findViewById(R.id.rl_notice) != null && host.findViewById(R.id.rl_notice).getVisibility() == View.VISIBLE);
        assertEquals("Notice Board", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList(SCIENCE, MATHS, FESTIVAL), notices(host.findViewById(R.id.recycler_view_chat)));
    }

    @Test
    public void noticeSentToSeveralOpensItsRecipientList() throws IOException {
        session("asha");
        ActivityNoticeBoard board = openBoard();
        RecyclerView list = board.findViewById(R.id.recycler_view_chat);
        // A notice sent to a single batch names that batch, and tapping its title starts nothing.
        TextView single = row(list, MATHS).findViewById(R.id.tv_notice_title);
        assertTrue(single.getText().toString().contains("Class 10 Morning"));
        single.performClick();
        assertNull(shadowOf(board).getNextStartedActivity());

        // A notice sent to two recipients shows the first name and 1 others, and tapping it opens
        // the recipient list in that order.
        TextView several = row(list, SCIENCE).findViewById(R.id.tv_notice_title);
        assertTrue(several.getText().toString().contains("Class 10 Morning and 1 others"));
        several.performClick();
        ActivityNoticeSentTo sentTo = next(board, ActivityNoticeSentTo.class);
        assertEquals(Arrays.asList("Class 10 Morning", "Class 10 Evening"), names(sentTo.findViewById(R.id.rv_sent_to)));

        // the batches a course was sent to, as the course list hands them on
        ArrayList<CurrentBatch> batches = new ArrayList<>();
        // Gson builds CurrentBatch objects holding only batch_name, which are then passed on as a
        // parcelable list extra.
        batches.add(new Gson().fromJson("{\"batch_name\": \"Class 10 Evening\"}", CurrentBatch.class));
        batches.add(new Gson().fromJson("{\"batch_name\": \"Class 12 JEE\"}", CurrentBatch.class));
        Intent intent = new Intent(app, ActivityBatchesSentTo.class).putParcelableArrayListExtra("arrayListSentTo", batches);
        ActivityBatchesSentTo batchesSentTo = Robolectric.buildActivity(ActivityBatchesSentTo.class, intent).setup().get();
        assertEquals(Arrays.asList("Class 10 Evening", "Class 12 JEE"), names(batchesSentTo.findViewById(R.id.rv_sent_to)));
    }

    /**
     * Same layout step as notices but 4000 pixels tall, reading tv_student_name from every child;
     * unlike notices it expects every child to have that view.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_student_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void noticeBoardTabStopsLoadingAndSaysSoWhenThePortalFails() throws IOException {
        session("meera");
        // For each code, 500 then 0, a fresh host must show exactly one more toast with the
        // generic message and leave the spinner INVISIBLE.
        for (Integer code : new Integer[]{500, 0}) {
            failing("getAllNoticesOfUser", code);
            int toasts = ShadowToast.shownToastCount();
            ActivityBottomNavigationHamburger host = Robolectric.buildActivity(ActivityBottomNavigationHamburger.class)
                    .create(new Bundle()).start().resume().visible().get();
            ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_notice_board);
            waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals(app.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
            View board = host.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
            assertEquals(View.INVISIBLE, board.findViewById(R.id.progress_bar).getVisibility());
        }
    }

    @Test
    public void aFailedNoticeListIsToldAndTheLoadingStops() throws IOException {
        session("meera");
        failing("getAllNoticesOfUser", 500);
        ActivityNoticeBoard board = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        // Here the wait only needs the spinner to be anything but VISIBLE, then the generic
        // failure toast must show for both codes.
        waitUntil(() -> board.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(board.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        failing("getAllNoticesOfUser", 0);
        ActivityNoticeBoard offline = Robolectric.buildActivity(ActivityNoticeBoard.class).setup().get();
        waitUntil(() -> offline.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(offline.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReusedRowOpensOnlyItsOwnNoticesRecipientsAndDropsThePreviousPhoto() throws IOException {
        session("asha");
        ActivityNoticeBoard board = openBoard();
        RecyclerView list = board.findViewById(R.id.recycler_view_chat);
        // The science row's holder is rebound to the maths position, as a recycled row would be,
        // after its image is set to a red marker.
        int maths = list.getChildAdapterPosition(row(list, MATHS));
        View several = row(list, SCIENCE);
        ImageView photo = several.findViewById(R.id.profile_image);
        photo.setImageDrawable(new ColorDrawable(Color.RED)); // the photo of the sender of the notice the row showed before
        list.getAdapter().bindViewHolder(list.getChildViewHolder(several), maths);
        // The rebound row now holds a single-recipient notice, so its title must start nothing and
        // the red marker must be replaced.
        several.findViewById(R.id.tv_notice_title).performClick();
        assertNull(shadowOf(board).getNextStartedActivity());
        assertFalse(photo.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void aRecipientRowASearchReusesDropsThePreviousPhoto() throws Exception {
        session("meera");
        // Recipients are given as mutable maps with a name and an empty profile_image; the first
        // row's image is painted red as a marker.
        ArrayList<Map<String, Object>> recipients = new ArrayList<>();
        for (String name : new String[] {"Class 10 Morning", "Class 10 Evening"}) {
            recipients.add(new HashMap<>(Map.of("name", name, "profile_image", "")));
        }
        ActivityNoticeSentTo sentTo = Robolectric.buildActivity(ActivityNoticeSentTo.class,
                new Intent(app, ActivityNoticeSentTo.class).putExtra("arrayListSentTo", recipients)).setup().get();
        RecyclerView list = sentTo.findViewById(R.id.rv_sent_to);
        names(list);
        // the photo of the recipient the first row shows
        ((ImageView) list.getChildAt(0).findViewById(R.id.profile_image)).setImageDrawable(new ColorDrawable(Color.RED));
        ((Filterable) list.getAdapter()).getFilter().filter("evening");
        // Filtering on "evening" leaves one row, and the row now shown must not keep the red
        // marker.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Class 10 Evening"), names(list));
        assertFalse(((ImageView) list.getChildAt(0).findViewById(R.id.profile_image)).getDrawable() instanceof ColorDrawable);
    }
}
