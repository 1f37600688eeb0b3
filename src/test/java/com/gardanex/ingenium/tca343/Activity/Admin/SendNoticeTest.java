/*
 * Drives the admin's notice flow end to end under Robolectric. A message is written on the board
 * or handed in by the home screen, then goes through the recipient choice (everyone, students of
 * chosen batches, or chosen parents of chosen batches) and a confirm dialog, and lands on a newly
 * started notice board. Each test then checks the toast, which screens finish, what the board
 * shows, and the rows left in the store's notices and outbox tables. Some tests switch the session
 * to another role to read the board as that account sees it. The failure tests make one store
 * method at a time answer a chosen code and expect the generic failure toast, with the progress
 * dialog closed and the screen still open.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static com.gardanex.ingenium.tca343.Activity.Teacher.NoticeBoardTest.notices;
import static com.gardanex.ingenium.tca343.Activity.Teacher.NoticeBoardTest.openBoard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SendNoticeTest extends PortalTestCase {

    /** The recipient choice as the home screen's post dialog opens it. */
    private ActivityAddUser fromHomeScreen(String message, String sendSMS) {
        Intent intent = new Intent(app, ActivityAddUser.class).putExtra("fromWhere", "notice")
                .putExtra("fromHomepage", "true").putExtra("sendSMS", sendSMS).putExtra("notice_message", message);
        return Robolectric.buildActivity(ActivityAddUser.class, intent).setup().get();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an androidx AlertDialog
     * or the cast throws. Every send path in these tests asks for this confirmation before the
     * notice goes out.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits until the sending screen has queued its next start, then has next build that start as
     * the notice board. It finally waits for rl_notice to become visible, so the board's notices
     * have loaded before the caller reads them.
     */
    private static ActivityNoticeBoard boardAfterSending(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        ActivityNoticeBoard board = next(from, ActivityNoticeBoard.class);
        waitUntil(() -> board.findViewById(R.id.rl_notice).getVisibility() == View.VISIBLE);
        return board;
    }

    /**
     * Returns the most recently added row of the notices table, which is the notice just sent.
     * With an empty table the index is -1 and get throws.
     */
    private static Map<String, Object> lastNotice() {
        List<Map<String, Object>> notices = store().table("notices");
        return notices.get(notices.size() - 1);
    }

    /**
     * Collects the to field of each outbox row on the given channel, in stored order, so
     * assertions compare the exact sequence of recipients. Every row must carry a channel, since a
     * missing one throws on equals.
     */
    private static List<Object> outbox(String channel) {
        List<Object> to = new ArrayList<>();
        for (Map<String, Object> message : store().table("outbox")) {
            if (message.get("channel").equals(channel)) {
                to.add(message.get("to"));
            }
        }
        return to;
    }

    /**
     * Clicks the first row whose tv_batch_name matches the name exactly, then stops. If no row
     * matches, the test fails with an AssertionError naming the batch.
     */
    private static void clickBatch(LinearLayout batches, String name) {
        for (int i = 0; i < batches.getChildCount(); i++) {
            View row = batches.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_batch_name)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no batch " + name);
    }

    @Test
    public void postFromTheBoardGoesToEveryoneWithSms() throws IOException {
        session("vikram");
        ActivityNoticeBoard oldBoard = openBoard();
        RecyclerView list = oldBoard.findViewById(R.id.recycler_view_chat);
        notices(list);
        // The first child of the board's list is the composer, which holds the text box, the SMS
        // box and the send button.
        View post = list.getChildAt(0);
        ((EditText) post.findViewById(R.id.et_your_post)).setText("Parents meeting on Saturday at 10.");
        ((CheckBox) post.findViewById(R.id.cb_sms)).setChecked(true);
        post.findViewById(R.id.tv_send_notice).performClick();

        ActivityAddUser choose = next(oldBoard, ActivityAddUser.class);
        // Coming from the board, the add-user part of the chooser is expected to be hidden,
        // leaving only the recipient choices.
        assertEquals(View.GONE, choose.findViewById(R.id.ll_add_user).getVisibility());
        choose.findViewById(R.id.tv_notice_everyone).performClick();
        confirm();
        ActivityNoticeBoard board = boardAfterSending(choose);
        assertEquals("Notice sent with SMS.", ShadowToast.getTextOfLatestToast());
        // Sending replaces both screens: the old board and the chooser must both be finishing, so
        // only the new board remains.
        assertTrue(oldBoard.isFinishing() && choose.isFinishing());
        RecyclerView shown = board.findViewById(R.id.recycler_view_chat);
        assertEquals("Parents meeting on Saturday at 10.", notices(shown).get(0));
        // Child 0 is again the composer, so child 1 is the newest notice, and its title names the
        // audience.
        assertTrue(((TextView) shown.getChildAt(1).findViewById(R.id.tv_notice_title)).getText().toString().contains("everyone"));

        // The stored notice records the sender and one entry per recipient, here seven. The push
        // channel holds a single entry and the SMS channel one entry per listed number, in this
        // order.
        Map<String, Object> notice = lastNotice();
        assertEquals(204.0, notice.get("client_user_client_user_id"));
        assertEquals(7, ((List<?>) notice.get("recipients")).size());
        assertEquals(Arrays.asList("developmentinstitute101.0"), outbox("push"));
        assertEquals(Arrays.asList("9876543210", "9876500001", "9876500002", "9876500003", "9876500006", "9876500007"), outbox("sms"));
    }

    @Test
    public void noticeFromTheHomeScreenWithoutSmsReachesEveryBoard() throws IOException {
        session("vikram");
        // The home screen path starts the chooser directly with the message and the SMS flag as
        // extras. SMS is off here, so the sms outbox must stay empty.
        ActivityAddUser choose = fromHomeScreen("Results are out.", "false");
        choose.findViewById(R.id.tv_notice_everyone).performClick();
        confirm();
        boardAfterSending(choose);
        assertEquals("Notice sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), outbox("sms"));

        // Switching to the parent's session and opening a fresh board shows that the notice
        // reaches other accounts, with the newest notice first.
        session("ravi");
        assertEquals("Results are out.", notices(openBoard().findViewById(R.id.recycler_view_chat)).get(0));
    }

    /** vikram writes a notice (with SMS) on the home screen and chooses to send it to students: the batches load. */
    private ActivitySelectUserBatch batchesForNotice() throws IOException {
        session("vikram");
        ActivityAddUser choose = fromHomeScreen("Extra class on Sunday.", "true");
        choose.findViewById(R.id.tv_notice_students).performClick();
        ActivitySelectUserBatch select = next(choose, ActivitySelectUserBatch.class);
        LinearLayout unselected = select.findViewById(R.id.ll_unselected_batch);
        // The unselected list fills asynchronously. Waiting for all three rows means the batch
        // load has finished before any batch is clicked.
        waitUntil(() -> unselected.getChildCount() == 3);
        return select;
    }

    @Test
    public void noticeToStudentsOfChosenBatches() throws IOException {
        ActivitySelectUserBatch select = batchesForNotice();
        LinearLayout unselected = select.findViewById(R.id.ll_unselected_batch);
        // Clicking a batch moves it from the unselected list to the selected one, so two clicks
        // leave two selected rows.
        clickBatch(unselected, "Class 10 Morning");
        clickBatch(unselected, "Class 12 JEE");
        assertEquals(2, ((LinearLayout) select.findViewById(R.id.ll_selected_batch)).getChildCount());
        select.findViewById(R.id.button_ok).performClick();
        confirm();
        ActivityNoticeBoard board = boardAfterSending(select);
        assertEquals("Notice sent with SMS.", ShadowToast.getTextOfLatestToast());
        assertEquals("Extra class on Sunday.", notices(board.findViewById(R.id.recycler_view_chat)).get(0));

        Map<String, Object> notice = lastNotice();
        // Recipients are the ids of the students in both batches. The second entry of sent_array
        // is the second batch clicked, and each batch gets its own push entry.
        assertEquals(Arrays.asList(201.0, 205.0, 206.0, 207.0), notice.get("recipients"));
        assertEquals("Class 12 JEE", ((Map<?, ?>) ((List<?>) notice.get("sent_array")).get(1)).get("name"));
        assertEquals(Arrays.asList("developmentbatch11.0", "developmentbatch13.0"), outbox("push"));
        assertEquals(Arrays.asList("9876543210", "9876500003", "9876500006", "9876500007"), outbox("sms"));

        session("meera");
        // A teacher who is not among the recipients must not find this notice on the board.
        assertTrue(!notices(openBoard().findViewById(R.id.recycler_view_chat)).contains("Extra class on Sunday."));
    }

    @Test
    public void noticeToChosenParentsOfChosenBatches() throws IOException {
        session("vikram");
        ActivityAddUser choose = fromHomeScreen("Fee receipts are ready.", "true");
        // Choosing parents routes through the batch picker and then ActivitySelectParents, which
        // lists parents for the chosen batches.
        choose.findViewById(R.id.tv_notice_parents).performClick();
        ActivitySelectUserBatch select = next(choose, ActivitySelectUserBatch.class);
        LinearLayout unselected = select.findViewById(R.id.ll_unselected_batch);
        waitUntil(() -> unselected.getChildCount() == 3);
        clickBatch(unselected, "Class 10 Morning");
        select.findViewById(R.id.button_ok).performClick();

        ActivitySelectParents parents = next(select, ActivitySelectParents.class);
        LinearLayout list = parents.findViewById(R.id.ll_parents);
        // The parent list fills asynchronously into exactly one CheckBox, whose label carries the
        // parent and, in brackets, the student.
        waitUntil(() -> list.getChildCount() == 1);
        CheckBox ravi = (CheckBox) list.getChildAt(0);
        assertEquals("Ravi Kulkarni (Asha Kulkarni)", ravi.getText().toString());
        // Pressing OK with nothing checked must only warn and send nothing. The same screen is
        // then used again once a box is checked.
        parents.findViewById(R.id.button_ok).performClick();
        assertEquals("Please select at least one parent", ShadowToast.getTextOfLatestToast());

        ravi.setChecked(true);
        parents.findViewById(R.id.button_ok).performClick();
        boardAfterSending(parents);
        // Reaching the board finishes the batch picker and the chooser as well.
        assertTrue(select.isFinishing() && choose.isFinishing());
        Map<String, Object> notice = lastNotice();
        // Only the checked parent is a recipient. Push goes to that parent's id, and a single SMS
        // number is used.
        assertEquals(Arrays.asList(202.0), notice.get("recipients"));
        assertEquals(Arrays.asList(202.0), outbox("push"));
        assertEquals(Arrays.asList("9876543210"), outbox("sms"));

        session("ravi");
        assertEquals("Fee receipts are ready.", notices(openBoard().findViewById(R.id.recycler_view_chat)).get(0));

        // batches whose students have no parent account
        Intent intent = new Intent(app, ActivitySelectParents.class).putExtra("id_array", "[13.0]")
                .putExtra("fromWhere", "notice").putExtra("fromHomepage", "true");
        // The screen is built directly with batch ids as a string extra plus the extras the home
        // screen path uses, skipping the earlier pickers.
        ActivitySelectParents none = Robolectric.buildActivity(ActivitySelectParents.class, intent).setup().get();
        // The no-parent message appears only after the load finishes, hence the wait.
        waitUntil(() -> none.findViewById(R.id.tv_no_parent).getVisibility() == View.VISIBLE);
        assertEquals("No parent available", ((TextView) none.findViewById(R.id.tv_no_parent)).getText().toString());
    }

    /** Each step of the notice to everyone failing in turn: the sending dialog closes and the admin is told. */
    @Test
    public void failedNoticeToEveryoneClosesTheDialogAndSaysSo() throws IOException {
        session("vikram");
        ActivityAddUser choose = fromHomeScreen("Results are out.", "true");
        // The arrays pair each method with the code it answers. The notice call is failed twice
        // with different codes, then the push call, then the SMS call.
        failEachStepInTurn(choose, R.id.tv_notice_everyone, choose.progressDialog,
                new String[]{"sendNoticeToEveryone", "sendNoticeToEveryone", "sendNotificationForInstitute", "sendNoticeMessageToEveryone"},
                new int[]{500, 0, 0, 500});
    }

    /** Sends again with each step failing in turn (methods[i] answering codes[i]): the dialog closes, the user is told. */
    private static void failEachStepInTurn(Activity screen, int send, Dialog sending, String[] methods, int[] codes) {
        // methods and codes must have the same length, or the loop reads past the end of codes.
        // Each pass arms one failure, sends again from the same screen and confirms.
        for (int i = 0; i < methods.length; i++) {
            failing(methods[i], codes[i]);
            screen.findViewById(send).performClick();
            confirm();
            // The toast count is read at this point, and the wait ends when exactly one more toast
            // has appeared. That toast must carry the generic failure message.
            int toasts = ShadowToast.shownToastCount() + 1;
            waitUntil(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(screen.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
            // The progress dialog must be dismissed and the screen left open, so the next pass can
            // press the same button again.
            assertFalse(sending.isShowing() || screen.isFinishing());
            // Passing null clears the failure, so the next pass fails only at its own step.
            failing(methods[i], null);
        }
    }

    /** The notice to the students of batches refused for want of a batch, then each step failing in turn. */
    @Test
    public void failedNoticeToBatchesClosesTheDialogAndSaysSo() throws IOException {
        ActivitySelectUserBatch select = batchesForNotice();
        LinearLayout unselected = select.findViewById(R.id.ll_unselected_batch);
        // With no batch chosen, sending is refused after the confirm. That refusal is the test's
        // first toast, and the progress dialog must not stay up.
        select.findViewById(R.id.button_ok).performClick();
        confirm();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(select.progressDialog.isShowing());

        // One batch is chosen so that later passes reach the notice, push and SMS calls. The push
        // method is listed twice, with two different codes.
        clickBatch(unselected, "Class 10 Morning");
        failEachStepInTurn(select, R.id.button_ok, select.progressDialog, new String[]{"sendNoticeToBatch", "sendNoticeToBatch",
                "sendNotificationForBatch", "sendNotificationForBatch", "sendNoticeMessageToStudents"}, new int[]{500, 0, 0, 200, 500});
    }
}
