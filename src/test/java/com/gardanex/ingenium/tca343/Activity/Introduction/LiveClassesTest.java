/*
 * Robolectric tests drive the live-stream list screen for a student session and a teacher session,
 * against portal data held in PortalTestCase's store. open builds the screen with a fromWhere
 * extra, waits for the recordings adapter, and checks both list sizes before returning the screen.
 * row lays a list out at a fixed size so that view holders exist before rows are clicked. Joins
 * are checked through the started stream activity's intent extra and its WebView's last loaded
 * URL, deletes through the dialog, toast and stored row, and failures through toasts with no
 * activity started.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Adapter.AdapterLiveClasses;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LiveClassesTest extends PortalTestCase {

    /**
     * The wait is on the recordings adapter alone, and then both adapter counts are asserted. A
     * session that sees a different number of classes or recordings fails here rather than later:
     * the teacher session expects 2 and 2.
     */
    private ActivityStartLiveStream open(String username, String fromWhere, int live, int recordings) throws Exception {
        session(username);
        Intent intent = new Intent(app, ActivityStartLiveStream.class).putExtra("fromWhere", fromWhere);
        ActivityStartLiveStream screen = Robolectric.buildActivity(ActivityStartLiveStream.class, intent).setup().get();
        waitUntil(() -> list(screen, R.id.rv_recordings).getAdapter() != null);
        assertEquals(live, list(screen, R.id.rv_live_classes).getAdapter().getItemCount());
        assertEquals(recordings, list(screen, R.id.rv_recordings).getAdapter().getItemCount());
        return screen;
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * RecyclerView creates view holders only after measure and layout. Without this exact 1000 by
     * 2000 pass, findViewHolderForAdapterPosition returns null and the itemView access throws.
     */
    private static View row(Activity screen, int list, int position) {
        RecyclerView view = list(screen, list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the URL through the Robolectric shadow, so the test sees what the stream screen asked
     * its WebView to load without any network.
     */
    private static String loadedUrl(Activity stream) {
        return shadowOf((WebView) stream.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void studentJoinsTheLiveClassOfHerBatchAndWatchesARecording() throws Exception {
        ActivityStartLiveStream screen = open("asha", "student", 1, 1);
        assertEquals("Live classes", text(screen.getWindow().getDecorView(), R.id.tv_title));
        View live = row(screen, R.id.rv_live_classes, 0);
        assertEquals("Meera Joshi is streaming live", text(live, R.id.tv_name));
        assertEquals("Class 10 Morning", text(live, R.id.tv_streaming_to));

        live.findViewById(R.id.button_attend_live).performClick();
        // The join answers asynchronously, so the test waits for a started activity before next()
        // builds it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ActivityBBBStream stream = next(screen, ActivityBBBStream.class);
        String url = stream.getIntent().getStringExtra("serverUrl");
        // Every query part is fixed by the stored stream and user. Here the checksum only has to
        // be 40 lowercase hex characters; its exact value is checked in the signed-link test
        // below.
        assertTrue(url, url.matches("https://bbb\\.sunrise\\.example/bigbluebutton/api/join\\?fullName=Asha%20Kulkarni"
                + "&meetingID=sunrise-1201&userID=201\\.0&password=ap1201&allowStartStopRecording=true&redirect=true"
                + "&checksum=[0-9a-f]{40}"));
        // The stream screen must load exactly the URL it was handed in serverUrl.
        assertEquals(url, loadedUrl(stream));

        View recording = row(screen, R.id.rv_recordings, 0);
        assertEquals("Recorded class by Meera Joshi", text(recording, R.id.tv_name));
        assertEquals("1 hour 30 min ", text(recording, R.id.tv_current_stream_duration));
        // A false return means the long click was not handled, so no delete dialog opens for a
        // student.
        assertFalse(recording.performLongClick());
        recording.findViewById(R.id.button_attend_live).performClick();
        // A recording opens a playback URL, not a signed join URL, in the same stream activity.
        assertEquals("https://bbb.sunrise.example/playback/presentation/1203", loadedUrl(next(screen, ActivityBBBStream.class)));
    }

    @Test
    public void teacherSeesAllClassesJoinsJitsiDeletesARecordingAndAnEndedClassCannotBeJoined() throws Exception {
        ActivityStartLiveStream screen = open("meera", "teacher", 2, 2);
        // The second live class opens ActivityLiveStream instead, which loads a plain meeting URL
        // with no signed query.
        row(screen, R.id.rv_live_classes, 1).findViewById(R.id.button_attend_live).performClick();
        assertEquals("https://meet.sunrise.example/SunriseClass10Evening", loadedUrl(next(screen, ActivityLiveStream.class)));

        assertTrue(row(screen, R.id.rv_recordings, 1).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the adapter only after the delete call answers, so the count of 1 is
        // awaited. The store then shows the recording marked deleted, not removed.
        waitUntil(() -> list(screen, R.id.rv_recordings).getAdapter().getItemCount() == 1);
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("deleted", store().find("live_streams", "bbb_stream_id", 1204.0).get("recording_status"));

        // The stream is ended in the store after the list has loaded, so the row is still shown.
        // The join request then fails, and the screen reports that by toast and starts nothing.
        store().find("live_streams", "stream_id", 1201.0).put("status", "ended");
        row(screen, R.id.rv_live_classes, 0).findViewById(R.id.button_attend_live).performClick();
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theJoinLinkComesSignedFromThePortalWhichKeepsTheConferenceSecret() throws Exception {
        session("asha");
        // Calls the join endpoint directly through RetroClient with the stored token, bypassing
        // the screen, so the raw result map can be inspected.
        Map result = new RetroClient().getApiService(app).joinLiveStream("1201.0", prefs().getString("token", ""))
                .execute().body().getResult();
        assertFalse(result.containsKey("secret"));
        String url = (String) result.get("join_url");
        // The signed query is the text between '?' and '&checksum='. For this join it starts at
        // fullName= and ends at redirect=true.
        String query = url.substring(url.indexOf('?') + 1, url.indexOf("&checksum="));
        // Recomputing the checksum from "join", that query and the secret held only in the store
        // must give the string the portal appended. This ties the signature to a secret the client
        // never receives.
        assertEquals(AdapterLiveClasses.SHA1("join" + query + store().find("live_streams", "stream_id", 1201.0).get("secret")),
                url.substring(url.indexOf("&checksum=") + "&checksum=".length()));
    }

    @Test
    public void aFailedJoinOrDeleteIsReportedAndTheDeletingDialogCloses() throws Exception {
        ActivityStartLiveStream screen = open("meera", "teacher", 2, 2);
        // From here the join endpoint is set to fail with 500, so clicking the first live class
        // must toast the generic error and start nothing.
        failing("joinLiveStream", 500);
        row(screen, R.id.rv_live_classes, 0).findViewById(R.id.button_attend_live).performClick();
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The delete is tried with status 500 and with code 0. The test expects 0 to give "API
        // Failure" and 500 the generic message.
        for (int code : new int[] {500, 0}) {
            failing("changeRecordingStatus", code);
            // The reset lets the wait below see only this round's toast, not one left by the join
            // failure or the previous iteration.
            ShadowToast.reset();
            assertTrue(row(screen, R.id.rv_recordings, 1).performLongClick());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(code == 0 ? "API Failure" : "Something went wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the deleting dialog
            // Both recordings remain after either failure, so a failed delete leaves the list
            // unchanged.
            assertEquals(2, list(screen, R.id.rv_recordings).getAdapter().getItemCount());
        }
    }
}
