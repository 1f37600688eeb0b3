/*
 * Drives the chat screens against the portal: the conversation list, a conversation's message
 * pages, leaving it, and sending a document or photo through the S3 upload. Each test signs in and
 * waits on the main looper for the portal's answers. RecyclerView rows only exist after layout, so
 * rows are laid out before they are read. Joins and leaves are checked as events in the store, and
 * uploads through the transfer records the S3 SDK keeps on the device.
 */
package com.gardanex.ingenium.tca343.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.gardanex.ingenium.tca343.Adapter.GroupChatListAdapter;
import com.gardanex.ingenium.tca343.Model.response.conversation.MessageArray;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ChatTest extends PortalTestCase {

    /**
     * Signs in and waits for the chat list to fill. Then it taps the row at the given position and
     * returns once that conversation's messages are shown.
     */
    private ActivityChatList openConversation(String username, int row) throws Exception {
        session(username);
        ActivityChatList chats = Robolectric.buildActivity(ActivityChatList.class).setup().get();
        RecyclerView list = chats.findViewById(R.id.rvChatList);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitUntil(() -> chatView(chats) != null && chatView(chats).getAdapter().getItemCount() > 0);
        return chats;
    }

    private static RecyclerView chatView(Activity chats) {
        return chats.findViewById(R.id.rvChat);
    }

    /**
     * Measures with exact specs of 1000 wide by the given height and lays the view out, so a
     * RecyclerView creates and binds holders for the rows that fit.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
    }

    /**
     * The list must have been laid out with that row visible; otherwise there is no holder and
     * reading its itemView throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * True when the store holds an event of that kind for the conversation, made by the user with
     * id 201.0. Ids are compared as doubles because the store keeps numbers that way.
     */
    private static boolean event(String event, double conversation) {
        return store().table("chat_events").stream().anyMatch(e -> event.equals(e.get("event"))
                && ((Double) e.get("conversation_id")) == conversation && ((Double) e.get("client_user_id")) == 201.0);
    }

    @Test
    public void conversationOpensWithItsNewestPageOlderOnPullAndBackLeavesIt() throws Exception {
        session("asha");
        ActivityChatList chats = Robolectric.buildActivity(ActivityChatList.class).setup().get();
        RecyclerView list = chats.findViewById(R.id.rvChatList);
        // The first of the two conversations is a group whose last message and an unread count of
        // 2 show on its row.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list, 2000);
        assertEquals("Class 10 Morning", text(list, 0, R.id.tvUserName));
        assertEquals("Submitted the homework", text(list, 0, R.id.tv_contact));
        assertEquals("2", text(list, 0, R.id.tvSeen));
        assertEquals("Meera Joshi", text(list, 1, R.id.tvUserName));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening a conversation loads only its newest page of 10 messages, with the oldest of
        // them at position 0 and the newest at 9.
        waitUntil(() -> chatView(chats) != null && chatView(chats).getAdapter().getItemCount() == 10);
        RecyclerView messages = chatView(chats);
        layout(messages, 5000);
        assertEquals("Class 10 Morning", ((TextView) chats.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("3 participants", ((TextView) chats.findViewById(R.id.tvContact)).getText().toString());
        assertEquals("Today we start quadratic equations.", text(messages, 0, R.id.chat_left_msg_text_view));
        assertEquals("Meera Joshi", text(messages, 0, R.id.tvLeftName));
        // the signed-in user's own messages are on the right
        View own = messages.findViewHolderForAdapterPosition(9).itemView;
        assertEquals(View.VISIBLE, own.findViewById(R.id.chat_right_msg_layout).getVisibility());
        assertEquals("Submitted the homework", text(messages, 9, R.id.chat_right_msg_text_view));
        // Reading the conversation clears the user's unread count in the store, and the join is
        // recorded as an event for conversation 1201.
        assertEquals(0.0, store().find("conversation_members", "client_user_id", 201.0).get("unread"));
        waitUntil(() -> event("join", 1201.0));

        ((FragmentAllChats) chats.getSupportFragmentManager().findFragmentById(R.id.chat_container)).onRefresh();
        waitUntil(() -> messages.getAdapter().getItemCount() == 12);
        layout(messages, 5000);
        assertEquals("Good morning, class!", text(messages, 0, R.id.chat_left_msg_text_view));

        chats.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chats.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> event("leave", 1201.0));
        assertNull(chats.getSupportFragmentManager().findFragmentById(R.id.chat_container));
        assertEquals("Chats", ((TextView) chats.findViewById(R.id.tvTitle)).getText().toString());
        // the list reloads: the conversation just read has no unread badge
        waitUntil(() -> {
            layout(list, 2000);
            return text(list, 0, R.id.tvSeen).isEmpty();
        });
    }

    /** The newest messages are at the bottom: being there fetches no older page (pull-to-refresh does). */
    @Test
    public void theNewestMessageAtTheBottomStaysWithoutFetchingOlderOnes() throws Exception {
        ActivityChatList chats = openConversation("asha", 0);
        RecyclerView messages = chatView(chats);
        // A height of 300 fits only some rows, so scrolling to position 9 is a real scroll to the
        // bottom.
        layout(messages, 300);
        messages.scrollToPosition(9);
        layout(messages, 300);
        // About half a second of idling gives any page fetch that the bottom position might start
        // time to arrive, so an unchanged count of 10 shows none was made.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(10, messages.getAdapter().getItemCount());
        // Had an older page been inserted, the last visible position would have moved past 9.
        assertEquals(9, ((LinearLayoutManager) messages.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals("Submitted the homework", text(messages, 9, R.id.chat_right_msg_text_view));
    }

    @Test
    public void toolbarArrowLeavesTheConversationAsTheBackKeyDoes() throws Exception {
        ActivityChatList chats = openConversation("asha", 0);
        waitUntil(() -> event("join", 1201.0));
        chats.findViewById(R.id.iv_back).performClick();
        waitUntil(() -> event("leave", 1201.0));
        assertNull(chats.getSupportFragmentManager().findFragmentById(R.id.chat_container));
        assertEquals("Chats", ((TextView) chats.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void attachedDocumentIsCopiedAndHandedToTheS3Upload() throws Exception {
        ActivityChatList chats = openConversation("asha", 0);
        // The attachment button opens the options panel, and the looper is run once so posted work
        // settles before the next tap.
        chats.findViewById(R.id.ivAttachment).performClick();
        assertEquals(View.VISIBLE, chats.findViewById(R.id.llOptions).getVisibility());
        waitUntil(() -> true);
        chats.findViewById(R.id.tvDocument).performClick();
        // Without the storage permission the document option only asks for it. Robolectric records
        // that request as a started activity, and nothing else is started.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(chats).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(chats).getNextStartedActivity().getAction());
        assertNull(shadowOf(chats).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        waitUntil(() -> true);
        chats.findViewById(R.id.tvDocument).performClick();
        Intent chooser = shadowOf(chats).getNextStartedActivity();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());

        // The picked file is written to the cache and returned as a file URI. The app copies its
        // content into its external files directory under the same name.
        File picked = new File(app.getCacheDir(), "notes.pdf");
        Files.write(picked.toPath(), "chapter 4 notes".getBytes(StandardCharsets.UTF_8));
        shadowOf(chats).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File copy = new File(app.getExternalFilesDir(null), "notes.pdf");
        assertEquals("chapter 4 notes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvFileName) != null);
        assertEquals("notes.pdf", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFileName)).getText().toString());
        // S3 cannot be reached from here: the SDK takes the transfer (bucket and key from the portal's settings)
        TransferUtility transfers = TransferUtility.builder().context(app)
                .s3Client(new AmazonS3Client(new BasicAWSCredentials("key", "secret"))).build();
        // A second TransferUtility reads the same transfer records the app wrote, so exactly one
        // upload is expected; the camera test deletes its own records to keep this count true.
        waitUntil(() -> transfers.getTransfersWithType(TransferType.UPLOAD).size() == 1);
        List<TransferObserver> uploads = transfers.getTransfersWithType(TransferType.UPLOAD);
        assertEquals("sunrise-chat-files", uploads.get(0).getBucket());
        assertTrue(uploads.get(0).getKey().startsWith("Development/notes.pdf101.0201.0"));
        assertEquals(copy.getAbsolutePath(), uploads.get(0).getAbsoluteFilePath());
    }

    @Test
    public void cameraWritesItsPhotoThroughTheFileProvider() throws Exception {
        ActivityChatList chats = openConversation("asha", 1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Robolectric's package manager resolves no activity for the capture intent unless one is
        // registered, as done here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chats.findViewById(R.id.ivCamera).performClick();
        waitUntil(() -> true);
        // The capture intent's output is a FileProvider URI under the app's own authority, which
        // the camera writes into.
        Intent capture = shadowOf(chats).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.gardanex.ingenium.tca343", output.getAuthority());
        assertTrue(output.getPath().startsWith("/pictures/JPEG_"));

        // the camera writes the photo to the output (read back here as the provider would serve it) and, as usual,
        // returns no data: the photo is copied and handed to the upload
        shadowOf(app.getContentResolver()).registerInputStream(output,
                new java.io.ByteArrayInputStream("photo".getBytes(StandardCharsets.UTF_8)));
        shadowOf(chats).receiveResult(capture, Activity.RESULT_OK, null);
        File copy = new File(app.getExternalFilesDir(null), output.getLastPathSegment());
        assertEquals("photo", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvFileName) != null);
        assertEquals(copy.getName(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFileName)).getText().toString());
        TransferUtility transfers = TransferUtility.builder().context(app)
                .s3Client(new AmazonS3Client(new BasicAWSCredentials("key", "secret"))).build();
        waitUntil(() -> transfers.getTransfersWithType(TransferType.UPLOAD).stream()
                .anyMatch(upload -> copy.getAbsolutePath().equals(upload.getAbsoluteFilePath())));
        // the SDK keeps its transfers across tests: the other upload test counts its own
        transfers.getTransfersWithType(TransferType.UPLOAD).forEach(upload -> transfers.deleteTransferRecord(upload.getId()));

        // the portal fails to give the storage settings for the next photo: the user is told
        failing("getAwsCredentialsWithBucketConfiguration", 500);
        // The photo is taken and returned as before; only the storage settings request fails, with
        // status 500.
        chats.findViewById(R.id.ivCamera).performClick();
        waitUntil(() -> true);
        Intent again = shadowOf(chats).getNextStartedActivity();
        shadowOf(app.getContentResolver()).registerInputStream(again.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new java.io.ByteArrayInputStream("photo".getBytes(StandardCharsets.UTF_8)));
        shadowOf(chats).receiveResult(again, Activity.RESULT_OK, null);
        waitUntil(() -> app.getString(R.string.generic_failure_msg).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChatWithoutPictureShowsNoOtherPictureAndATapWhileTheListReloadsIsIgnored() throws Exception {
        session("asha");
        ActivityChatList chats = Robolectric.buildActivity(ActivityChatList.class).setup().get();
        RecyclerView list = chats.findViewById(R.id.rvChatList);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list, 2000);
        // A holder is made and bound by hand for row 1, so the check does not depend on which
        // holders the layout created.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ImageView picture = row.itemView.findViewById(R.id.civProfile);
        // Setting another image first makes the check prove that binding a row without a picture
        // sets the default profile image.
        picture.setImageResource(R.drawable.app_icon);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(R.drawable.profile_male, shadowOf(picture.getDrawable()).getCreatedFromResId());

        View shown = list.findViewHolderForAdapterPosition(0).itemView;
        // After notifyDataSetChanged, the shown holder has no adapter position until the next
        // layout, so this tap finds no row and opens no conversation.
        list.getAdapter().notifyDataSetChanged();
        shown.performClick();
        assertNull(chats.getSupportFragmentManager().findFragmentById(R.id.chat_container));
    }

    @Test
    public void aPostShowsAllItsLikesAndNoOtherPostsCountOrPicture() throws Exception {
        ActivityChatList chats = openConversation("asha", 0);
        RecyclerView messages = chatView(chats);
        // Gson accepts the single-quoted JSON. The two posts built from it differ only in whether
        // the user reacted and in their reactions.
        String post = "{'client_user_client_user_id': 203, 'type': 'post', 'title': 'Chapter 4 notes', 'text': 'Read before Monday',"
                + " 'sent_time': '1767607200000', 'sent_by': {'first_name': 'Meera', 'last_name': 'Joshi', 'display_picture': ''},"
                + " 'attachments_array': [{}], 'comments_info': {'count': 2, 'comment': 'Thanks'}, ";
        Gson gson = new Gson();
        ((GroupChatListAdapter) messages.getAdapter()).addItems(List.of(
                gson.fromJson(post + "'has_user_reacted': false, 'reactions': [{'reaction_id': 1, 'no_of_reactions': 3}]}", MessageArray.class),
                gson.fromJson(post + "'has_user_reacted': true, 'reactions': [{'reaction_id': 2, 'no_of_reactions': 1}]}", MessageArray.class)));
        int liked = messages.getAdapter().getItemCount() - 2;
        // One holder of view type 1 is reused for both posts, so the second bind must replace what
        // the first one set.
        RecyclerView.ViewHolder row = messages.getAdapter().createViewHolder(messages, 1);
        ImageView picture = row.itemView.findViewById(R.id.civProfile);
        TextView likes = row.itemView.findViewById(R.id.tvLikeCount);
        picture.setImageResource(R.drawable.app_icon);
        messages.getAdapter().bindViewHolder(row, liked);
        // Reaction id 1, given 3 times, shows as 3 likes. The sender's empty picture gives the
        // default image in place of the icon set above.
        assertEquals("3", likes.getText().toString());
        assertEquals(R.drawable.profile_male, shadowOf(picture.getDrawable()).getCreatedFromResId());
        messages.getAdapter().bindViewHolder(row, liked + 1);
        // The second post has only reaction id 2, which counts as no likes, and the reused holder
        // does not keep the earlier 3.
        assertEquals("0", likes.getText().toString());
    }
}
