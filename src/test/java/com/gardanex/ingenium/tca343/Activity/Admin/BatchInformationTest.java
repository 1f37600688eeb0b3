/*
 * Robolectric tests of the batch information screen, reached as an admin through the admission
 * screen's batches tab. Each test starts with morningBatch, then acts on the details tab (fragment
 * 0) and the users tab (fragment 1). The tests check the views, the toasts and the records in
 * store(). Asynchronous calls are awaited with waitUntil, and posted main-thread work is run by
 * idling the main looper.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static com.gardanex.ingenium.tca343.Activity.Admin.AdmissionTest.confirm;
import static com.gardanex.ingenium.tca343.Activity.Admin.AdmissionTest.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BatchInformationTest extends PortalTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView creates row views only during layout, so the list is given an exact 1000 by
     * 5000 size and laid out first. Without this, getChildCount and rowWithText, which look only
     * at child views, would see no rows.
     */
    private static RecyclerView users(View tab) {
        RecyclerView list = tab.findViewById(R.id.rv_users);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The admin opens Class 10 Morning from the admission screen's batches tab, once that screen has loaded. */
    private ActivityBatchInformation morningBatch() throws Exception {
        session("vikram");
        ActivityAdmission admission = Robolectric.buildActivity(ActivityAdmission.class).setup().get();
        // The student list turning visible marks the first load as done; tapping the batches tab
        // before that could race the load.
        waitUntil(() -> admission.findViewById(R.id.rv_student).getVisibility() == View.VISIBLE);
        admission.findViewById(R.id.tv_batches).performClick();
        // The same RecyclerView then shows batches, so the test waits for its adapter to become
        // the batch adapter before looking for a batch row.
        waitUntil(() -> ((RecyclerView) admission.findViewById(R.id.rv_student)).getAdapter() instanceof
                com.gardanex.ingenium.tca343.Adapter.AdapterAdmissionBatchList);
        rowWithText(AdmissionTest.rows(admission, R.id.rv_student), R.id.tv_batch_name, "Class 10 Morning").performClick();
        ActivityBatchInformation screen = next(admission, ActivityBatchInformation.class);
        // Runs the new screen's posted work, so its fragments have views before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void batchDetailsChartsRenameUserDeletionAndBatchDeletion() throws Exception {
        ActivityBatchInformation screen = morningBatch();

        assertEquals("Class 10 Morning", text(screen.getWindow().getDecorView(), R.id.tv_title));
        View details = screen.fragments.get(0).getView();
        assertEquals("Class 10 Morning", text(details, R.id.tv_batch_name));
        assertEquals("Class 10", text(details, R.id.tv_class));
        assertEquals("Mathematics", text(details, R.id.tv_subjects));
        assertEquals("01 Jan 2026", text(details, R.id.tv_created_on));
        assertEquals("3", text(details, R.id.tv_students_count));
        assertEquals("1", text(details, R.id.tv_teachers_count));
        assertEquals("0", text(details, R.id.tv_admins_count));
        ViewGroup studentBars = details.findViewById(R.id.bar_chart_students);
        // Each bar is a group whose first child is its value label; 2 and 1 add up to the 3
        // students counted above.
        assertEquals("2", ((TextView) ((ViewGroup) studentBars.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("1", ((TextView) ((ViewGroup) studentBars.getChildAt(1)).getChildAt(0)).getText().toString());
        studentBars.getChildAt(1).performClick();
        // Tapping a bar switches the screen to the users tab at index 1.
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.htab_tabs)).getSelectedTabPosition());

        details.findViewById(R.id.iv_edit_batch).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.tv_assign).performClick();
        // Pressing assign before a new name is typed only shows the error and does not rename.
        assertEquals(View.VISIBLE, rename.findViewById(R.id.tv_error).getVisibility());
        ((EditText) rename.findViewById(R.id.et)).setText("Class 10 Sunrise");
        rename.findViewById(R.id.tv_assign).performClick();
        waitUntil(() -> "Batch Name Changed".equals(ShadowToast.getTextOfLatestToast()));
        // The rename is checked both in the stored batch record and in the details view, which
        // updates without reopening the screen.
        assertEquals("Class 10 Sunrise", store().find("batches", "client_batch_id", 11.0).get("batch_name"));
        assertEquals("Class 10 Sunrise", text(details, R.id.tv_batch_name));

        RecyclerView students = users(screen.fragments.get(1).getView());
        assertEquals(3, students.getChildCount());
        // A long press on the row starts selection mode with that row picked, which swaps in the
        // selection toolbar.
        rowWithText(students, R.id.tv_name, "Kiran Patil").findViewById(R.id.object_layout).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_selection_toolbar).getVisibility());
        assertEquals("1 selected", text(screen.getWindow().getDecorView(), R.id.tv_total_selected_count));
        screen.findViewById(R.id.iv_delete).performClick();
        confirm();
        waitUntil(() -> "Users deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted user is gone from the store, the list shrinks from 3 rows to 2, and the
        // screen leaves selection mode.
        assertNull(store().find("users", "client_user_id", 205.0));
        assertEquals(2, users(screen.fragments.get(1).getView()).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_normal_toolbar).getVisibility());

        details.findViewById(R.id.rlDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the batch finishes the screen, and the batch's rows in batch_users are removed
        // with it.
        waitUntil(screen::isFinishing);
        assertEquals("Batch deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(store().find("batches", "client_batch_id", 11.0));
        assertTrue(store().where("batch_users", "client_batch_id", 11.0).isEmpty());
    }

    @Test
    public void selectAllPicksEveryUserOfTheTabAndCancelClearsIt() throws Exception {
        ActivityBatchInformation screen = morningBatch();
        ((TabLayout) screen.findViewById(R.id.htab_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        RecyclerView students = users(screen.fragments.get(1).getView());
        rowWithText(students, R.id.tv_name, "Asha Kulkarni").findViewById(R.id.object_layout).performLongClick();
        // Select all picks all 3 users of the tab, including the one already picked by the long
        // press.
        screen.findViewById(R.id.cb_select_all).performClick();
        assertEquals("3 selected", text(root, R.id.tv_total_selected_count));
        // The list is read again after select all, so rows are looked up in the current layout.
        students = users(screen.fragments.get(1).getView());
        // In selection mode a plain tap on a picked row unpicks it: the count drops to 2 and
        // select all is unchecked.
        rowWithText(students, R.id.tv_name, "Rohan Deshmukh").findViewById(R.id.object_layout).performClick();
        assertEquals("2 selected", text(root, R.id.tv_total_selected_count));
        assertEquals(false, ((android.widget.CheckBox) screen.findViewById(R.id.cb_select_all)).isChecked());
        // Cancel clears every pick and restores the normal toolbar.
        screen.findViewById(R.id.iv_cancel_selection).performClick();
        assertEquals("0 selected", text(root, R.id.tv_total_selected_count));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_normal_toolbar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_selection_toolbar).getVisibility());
    }

    /**
     * Opens the rename dialog, types name and presses assign, without waiting for the result.
     */
    private static void rename(View details, String name) {
        details.findViewById(R.id.iv_edit_batch).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText(name);
        rename.findViewById(R.id.tv_assign).performClick();
    }

    @Test
    public void aRefusedRenameKeepsTheNameAndBarClicksKeepOneTabListener() throws Exception {
        ActivityBatchInformation screen = morningBatch();
        View details = screen.fragments.get(0).getView();
        String failed = app.getString(R.string.generic_failure_msg);
        // While EditBatch answers 500, the rename shows the generic failure toast and the old name
        // stays.
        failing("EditBatch", 500);
        rename(details, "Class 10 Sunrise");
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Class 10 Morning", text(details, R.id.tv_batch_name));
        // the portal answers success 0 for a batch it no longer has
        failing("EditBatch", null);
        store().table("batches").remove(store().find("batches", "client_batch_id", 11.0));
        // Clears the earlier toast so the next waitUntil cannot pass on the identical message from
        // the first failed rename.
        ShadowToast.reset();
        rename(details, "Class 10 Sunrise");
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Class 10 Morning", text(details, R.id.tv_batch_name));

        TabLayout tabs = screen.findViewById(R.id.htab_tabs);
        // Reads TabLayout's private listener list to count the tab listeners attached.
        java.lang.reflect.Field listeners = TabLayout.class.getDeclaredField("selectedListeners");
        listeners.setAccessible(true);
        ViewGroup studentBars = details.findViewById(R.id.bar_chart_students);
        studentBars.getChildAt(0).performClick();
        // The count is taken after one bar click, so a listener added on the first click is
        // allowed; later clicks must not add more.
        int count = ((java.util.List<?>) listeners.get(tabs)).size();
        studentBars.getChildAt(1).performClick();
        studentBars.getChildAt(0).performClick();
        assertEquals(count, ((java.util.List<?>) listeners.get(tabs)).size());
    }

    @Test
    public void usersPickedWhileTheListIsNarrowedByASearchAreTheOnesPicked() throws Exception {
        ActivityBatchInformation screen = morningBatch();
        ((TabLayout) screen.findViewById(R.id.htab_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        View tab = screen.fragments.get(1).getView();
        Filter search = ((Filterable) users(tab).getAdapter()).getFilter();
        ImageView photo = users(tab).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_image);
        // Marks the photo of whichever row view is at position 0, to detect a reused row view
        // still showing it after filtering.
        photo.setImageDrawable(new ColorDrawable(Color.RED)); // the photo of the user the first row shows
        search.filter("rohan");
        waitUntil(() -> users(tab).getAdapter().getItemCount() == 1);
        // The only row left after filtering must not still show the marked photo.
        assertFalse(((ImageView) users(tab).getChildAt(0).findViewById(R.id.profile_image)).getDrawable() instanceof ColorDrawable);
        rowWithText(users(tab), R.id.tv_name, "Rohan Deshmukh").findViewById(R.id.object_layout).performLongClick();
        // While the search narrows the list, select all picks just the 1 row shown.
        screen.findViewById(R.id.cb_select_all).performClick();
        assertEquals("1 selected", text(root, R.id.tv_total_selected_count));

        search.filter("");
        waitUntil(() -> users(tab).getAdapter().getItemCount() == 3);
        // After the search is cleared the pick still belongs to the user who was picked, not to
        // whichever row now sits at that position.
        assertEquals(View.VISIBLE, rowWithText(users(tab), R.id.tv_name, "Rohan Deshmukh").findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, rowWithText(users(tab), R.id.tv_name, "Asha Kulkarni").findViewById(R.id.iv_selected).getVisibility());

        // While bulkUserDelete answers 500, deleting shows the error toast and all 3 users stay in
        // the list.
        failing("bulkUserDelete", 500);
        screen.findViewById(R.id.iv_delete).performClick();
        confirm();
        waitUntil(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, users(tab).getAdapter().getItemCount());
    }
}
