/*
 * Opens the three video screens and checks the title each one shows. It then opens the YouTube
 * player with a video id and checks the embedded player page it loads. Each screen is built from a
 * plain intent carrying its own extras.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityVideoStudent;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoScreensTest extends PortalTestCase {

    /**
     * Points the intent at the given screen class and runs it through create, start and resume, so
     * its views are ready to read.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void videoScreensOpenWithTheirTitlesAndAYouTubeVideoPlaysInTheEmbeddedPlayer() {
        assertEquals("Videos", title(open(ActivityVideoStudent.class, new Intent().putExtra("fromWhere", "video"))));
        assertEquals("Videos", title(open(ActivityVideoTeacher.class, new Intent())));
        assertEquals("Upload a video", title(open(ActivityUploadVideo.class, new Intent().putExtra("fromWhere", "ActivityHomePage"))));

        PlayYouTubeVideo player = open(PlayYouTubeVideo.class, new Intent().putExtra("videoId", "abc123XYZ")
                .putExtra("KEY", "").putExtra("chat_allowed", "false"));
        assertEquals("https://www.youtube.com/embed/abc123XYZ",
                shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
