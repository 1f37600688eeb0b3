/*
 * Covers the home screen that the splash screen opens after sign-in, for each role and for a
 * guest. Tests seed the store's tables, start the app through the splash via home, and then read
 * the dashboard's views. They check which screen each card or action starts, matching the started
 * intent's class by simple name and its string extras. Other tests cover an expired session
 * returning to the login, the course strips and the full course list, resending a cached test
 * submission at start, and rebinding recycled rows so an earlier image does not linger.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentCourseList;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.local.QuestionModel;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityLoginByNumber2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeTest extends PortalTestCase {

    /** Signs in as the user and starts the app, which opens the home screen; waits for the dashboard. */
    private ActivityIntroduction home(String username) throws Exception {
        session(username);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityIntroduction home = next(splash, ActivityIntroduction.class);
        // client_tag turns visible only once the dashboard data has arrived, so waiting on it
        // keeps callers from reading half-filled views.
        waitUntil(() -> home.findViewById(R.id.client_tag).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * The id must exist on the screen, or the call throws on null.
     */
    private static int visibility(ActivityIntroduction home, int id) {
        return home.findViewById(id).getVisibility();
    }

    private static String text(ActivityIntroduction home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the view and checks the screen it starts, by class name, and the extras given as name, value pairs. */
    private static Intent opens(Activity home, View view, String screen, String... extras) {
        view.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue. Each call therefore
        // checks the start its own click caused, and a later call won't see the same intent again.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Matching the class name's suffix after a dot lets callers pass the simple name. A null
        // intent fails with the expected screen named in the message.
        assertTrue("expected " + screen + " but was " + intent, intent != null && intent.getComponent().getClassName().endsWith("." + screen));
        // Extras come in name, value pairs and are read back with getStringExtra, so a non-string
        // extra reads as null and fails. An odd count reads past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
        return intent;
    }

    /**
     * Finds the view by id on the home screen and hands it to the general form.
     */
    private static Intent opens(ActivityIntroduction home, int id, String screen, String... extras) {
        return opens(home, home.findViewById(id), screen, extras);
    }

    /**
     * Measuring with no constraint and laying out at 2000 by 1000 makes the RecyclerView create
     * its rows, so children and view holders can be read without a real window.
     */
    private static RecyclerView laidOut(Activity home, int id) {
        RecyclerView list = home.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 1000);
        return list;
    }

    /**
     * Builds a store row from key, value pairs in insertion order. Keys must be strings and the
     * count must be even, or the cast or the index fails.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    public void studentStartsOnTheDashboardOfTheInstituteAndTheirNotices() throws Exception {
        // The notices table is emptied first so that only the two seeded notices exist. One lists
        // the student's id among its recipients and the other does not.
        store().table("notices").clear();
        store().table("notices").add(row("notice_id", 481.0, "client_id", 101.0, "client_user_client_user_id", 203.0,
                "notice_text", "Maths test on Monday", "time_of_notice", "1767416400000", "recipients", List.of(201.0, 205.0),
                "sent_array", List.of(row("name", "Class 10 Morning", "profile_image", ""))));
        store().table("notices").add(row("notice_id", 482.0, "client_id", 101.0, "client_user_client_user_id", 203.0,
                "notice_text", "For the evening batch only", "time_of_notice", "1767416500000", "recipients", List.of(203.0),
                "sent_array", List.of(row("name", "Class 10 Evening", "profile_image", ""))));
        // A video row is added so the video strip has something to open.
        store().table("videos").add(row("video_id", 431.0, "client_id", 101.0, "video_link", "abc123",
                "video_name", "Algebra in 10 minutes", "video_thumbnail", ""));
        // home signs in only after the seeding, so the dashboard loads these rows.
        ActivityIntroduction home = home("asha");

        assertTrue(text(home, R.id.tv_greetings_message).contains("Asha"));
        assertEquals("Learn today, lead tomorrow", text(home, R.id.client_tag));
        // The ad carousel and the two content strips come from the fixture data.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_client_ad)).getAdapter().getItemCount());
        LinearLayout strips = home.findViewById(R.id.ll_cards);
        assertEquals(2, strips.getChildCount());
        assertEquals("Our Star Performers", text(strips.getChildAt(0), R.id.title));
        // The first strip holds two star performers, and the second holds the testimonials.
        assertEquals(2, ((RecyclerView) strips.getChildAt(0).findViewById(R.id.rv_result)).getAdapter().getItemCount());
        assertEquals("Testimonials", text(strips.getChildAt(1), R.id.title));
        assertEquals("Coaching for school and entrance examinations since 2005.", text(home, R.id.about_us_tv));
        assertEquals(View.VISIBLE, visibility(home, R.id.instagram));
        assertEquals(View.GONE, visibility(home, R.id.telegram));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_other_link));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_address));
        assertEquals("12 MG Road, Pune", text(home, R.id.location_tv));
        assertEquals("office@sunrise.example", text(home, R.id.email_tv));

        LinearLayout notices = home.findViewById(R.id.ll_notices);
        // The notice addressed to the student is read from the second child of the notices list.
        // Its title starts with the sender's name, followed by the batch it was sent to.
        assertEquals(2, notices.getChildCount());
        assertEquals("Maths test on Monday", text(notices.getChildAt(1), R.id.tv_notice_text));
        assertTrue(text(notices.getChildAt(1), R.id.tv_notice_title).startsWith("Meera Joshi to Class 10 Morning"));

        // The video list fills after a separate load, hence the wait before its second child is
        // read.
        waitUntil(() -> ((LinearLayout) home.findViewById(R.id.ll_videos)).getChildCount() == 2);
        View video = ((LinearLayout) home.findViewById(R.id.ll_videos)).getChildAt(1);
        assertEquals("Algebra in 10 minutes", text(video, R.id.tv_video_title));
        // Opening a video passes its link as videoId and chat_allowed as strings. The institute's
        // key goes both into the KEY extra and into preferences, along with the playback method.
        Intent play = opens(home, video.findViewById(R.id.ll_object), "PlayYouTubeVideo", "videoId", "abc123", "chat_allowed", "true");
        assertEquals("portal-youtube-key-101", play.getStringExtra("KEY"));
        assertEquals("portal-youtube-key-101", prefs().getString("YOUTUBE_KEY", ""));
        assertEquals("android", prefs().getString("youtube_method", ""));

        // A student gets the fees card, assignments and the admission form, but not the admission,
        // course or homework-creator views.
        assertEquals(View.GONE, visibility(home, R.id.cv_admission));
        assertEquals(View.GONE, visibility(home, R.id.cv_course));
        assertEquals(View.GONE, visibility(home, R.id.ll_homework_creator));
        assertEquals(View.GONE, visibility(home, R.id.ll_write_a_post));
        assertEquals(View.VISIBLE, visibility(home, R.id.cv_fees));
        assertEquals(View.VISIBLE, visibility(home, R.id.cv_assignment));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_admission_form));
        assertTrue(text(home, R.id.tv_fees_description).startsWith("See your fee status"));
    }

    @Test
    public void eachRoleSeesItsCards() throws Exception {
        // One attendance row, marked by the teacher's id, gives the recent-attendance list a
        // single batch.
        store().table("attendance").add(row("attendance_id", 1.0, "client_batch_id", 11.0, "client_user_id", 201.0,
                "date", "2026-01-05", "value", "P", "time_of_attendance", "2026-01-05 09:00:00", "marked_by", 203.0));
        ActivityIntroduction teacher = home("meera");
        // None of these admin, student or branding views shows for a plain teacher.
        for (int id : new int[]{R.id.cv_admission, R.id.cv_fees, R.id.cv_crm, R.id.cv_display_page, R.id.cv_assignment,
                R.id.ll_cards, R.id.rv_client_ad, R.id.social_ll, R.id.ll_admission_form}) {
            assertEquals(View.GONE, visibility(teacher, id));
        }
        assertEquals(View.VISIBLE, visibility(teacher, R.id.cv_course));
        assertEquals(View.VISIBLE, visibility(teacher, R.id.ll_homework_creator));
        // A teacher's share card is worded for students.
        assertEquals("Share app with students", text(teacher, R.id.share_description_tv));
        LinearLayout attendance = teacher.findViewById(R.id.ll_recent_attendance);
        assertEquals(1, attendance.getChildCount());
        assertEquals("Class 10 Morning", text(attendance.getChildAt(0), R.id.tv_name));
        // The batch id is checked as the string 11.0, so the attendance screen receives it in
        // string form.
        opens(teacher, attendance.getChildAt(0).findViewById(R.id.ll_batch), "ActivityAttendance",
                "batch_name", "Class 10 Morning", "client_batch_id", "11.0");

        // Flagging the teacher as admin in the store and opening the home screen again brings in
        // the admission and CRM cards.
        store().find("users", "username", "meera").put("isAdmin", "true");
        ActivityIntroduction teacherAdmin = home("meera");
        assertEquals(View.VISIBLE, visibility(teacherAdmin, R.id.cv_admission));
        assertEquals(View.VISIBLE, visibility(teacherAdmin, R.id.cv_crm));

        ActivityIntroduction admin = home("vikram");
        assertEquals(View.VISIBLE, visibility(admin, R.id.cv_admission));
        assertEquals(View.VISIBLE, visibility(admin, R.id.cv_fees));
        assertEquals(View.GONE, visibility(admin, R.id.cv_assignment));
        // The admin's counts of students and teachers come from the seeded users.
        assertEquals("4", text(admin, R.id.tv_students_count));
        assertEquals("1", text(admin, R.id.tv_teachers_count));
        assertTrue(text(admin, R.id.tv_fees_description).startsWith("Manage all your fees"));

        // A parent sees assignments and the admission form, but not the attendance section.
        ActivityIntroduction parent = home("ravi");
        assertEquals(View.VISIBLE, visibility(parent, R.id.cv_assignment));
        assertEquals(View.VISIBLE, visibility(parent, R.id.ll_admission_form));
        assertEquals(View.GONE, visibility(parent, R.id.ll_attendance));
    }

    @Test
    public void expiredSessionLogsOutToTheLogin() throws Exception {
        session("asha");
        // Clearing the sessions table leaves the stored token unmatched, so the home screen treats
        // the session as expired.
        store().table("sessions").clear();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityIntroduction home = next(splash, ActivityIntroduction.class);
        // The home screen reacts by starting another screen, and the wait ends once that start is
        // queued.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        // It restarts the splash with a toast after wiping the token from preferences, and the
        // splash in turn opens the login.
        ActivitySplash again = next(home, ActivitySplash.class);
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("token", ""));
        next(again, ActivityLoginByNumber2.class);
    }

    @Test
    public void guestSeesTheBrandingAndRegisterOpensTheLogin() {
        ActivityLoginByNumber2 login = Robolectric.buildActivity(ActivityLoginByNumber2.class).setup().get();
        // Skipping login opens the home screen as a guest, with fromWhere set to skip.
        login.findViewById(R.id.tv_skip).performClick();
        ActivityIntroduction home = next(login, ActivityIntroduction.class);
        assertEquals("skip", home.getIntent().getStringExtra("fromWhere"));
        waitUntil(() -> home.findViewById(R.id.client_tag).getVisibility() == View.VISIBLE);

        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_client_ad)).getAdapter().getItemCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_cards)).getChildCount());
        // A guest sees the institute's branding, contact parts and a register link, while the
        // signed-in parts listed below are hidden.
        for (int id : new int[]{R.id.about_us_tv, R.id.social_ll, R.id.ll_address, R.id.register_tv, R.id.iv_app_logo}) {
            assertEquals(View.VISIBLE, visibility(home, id));
        }
        for (int id : new int[]{R.id.ll_open_profile, R.id.cv_fees, R.id.cv_admission, R.id.cv_course, R.id.cv_chat,
                R.id.cvConference, R.id.cv_go_live, R.id.cv_study_bin, R.id.ll_homework_creator, R.id.ll_admission_form,
                R.id.ll_notices, R.id.cv_video}) {
            assertEquals(View.GONE, visibility(home, id));
        }
        // The notice card does nothing for a guest: no screen is started.
        home.findViewById(R.id.cv_notice).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Register opens the login with fromWhere set to skip, and a login built that way hides
        // its own skip link.
        opens(home, R.id.register_tv, "ActivityLoginByNumber2", "fromWhere", "skip");
        ActivityLoginByNumber2 register = Robolectric.buildActivity(ActivityLoginByNumber2.class,
                new Intent(app, ActivityLoginByNumber2.class).putExtra("fromWhere", "skip")).setup().get();
        assertEquals(View.GONE, register.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void cardsAndQuickActionsOpenTheirScreens() throws Exception {
        ActivityIntroduction admin = home("vikram");
        // Each opens call consumes the intent its click started, so every check sees only its own
        // card. Study bin and the quick actions also pass their own fromWhere or folder_id.
        opens(admin, R.id.cv_admission, "ActivityAdmission");
        opens(admin, R.id.cv_crm, "ActivityCRMAdmissionAndInquiry");
        opens(admin, R.id.cv_fees, "ActivityFeesAdmin");
        opens(admin, R.id.cv_video, "ActivityVideoTeacher");
        opens(admin, R.id.cv_course, "ActivityCreateCourse");
        opens(admin, R.id.cv_analysis, "ActivityAnalysis");
        opens(admin, R.id.cv_notice, "ActivityNoticeBoard");
        opens(admin, R.id.cv_attendance, "ActivityAttendanceBatchList");
        opens(admin, R.id.cv_offline_assignments, "ActivityOfflineAssignment");
        opens(admin, R.id.cv_study_bin, "StudyBinCopy", "folder_id", "homepage");
        opens(admin, R.id.cv_sent_assignment, "ActivityMyAssignments");
        opens(admin, R.id.cv_saved_assignment, "ActivityAllSavedDrafts");
        opens(admin, R.id.cv_display_page, "ActivityMyDisplayPage");
        opens(admin, R.id.cv_chat, "ActivityChatList");
        opens(admin, R.id.cvConference, "ActivityBrowser");
        opens(admin, R.id.tv_create_homework, "ActivityHomeWorkCreator", "fromWhere", "homepage");
        opens(admin, R.id.tv_create_homework1, "ActivityAssignmentCreator");
        opens(admin, R.id.tv_add_user, "ActivityAddUser", "fromWhere", "admission", "fromHomepage", "true");
        opens(admin, R.id.tv_add_batch, "ActivityAddBatch", "fromWhere", "admission", "fromHomepage", "true");
        opens(admin, R.id.tv_upload_a_video, "ActivityUploadVideo", "fromWhere", "ActivityIntroduction");

        // go live asks for the camera and microphone first, then opens once they are granted
        admin.findViewById(R.id.tv_go_live_button).performClick();
        // Go live first requests the camera and microphone with request code 555. The shadow also
        // records that request as a started activity with the permission action, which is consumed
        // here so the next read sees the go-live start.
        assertEquals(555, shadowOf(admin).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(admin).getNextStartedActivity().getAction());
        // Feeding back a granted result for both permissions makes the activity open go live on
        // the teacher side.
        admin.onRequestPermissionsResult(555, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("teacher", shadowOf(admin).getNextStartedActivity().getStringExtra("fromWhere"));

        ActivityIntroduction student = home("asha");
        opens(student, R.id.cv_fees, "ActivityStudentFees", "fromWhere", "student");
        opens(student, R.id.cv_video, "ActivityVideoStudent", "fromWhere", "video");
        opens(student, R.id.cv_analysis, "ActivityIndividualStudentAnalysis", "fromWhere", "student");
        opens(student, R.id.cv_assignment, "ActivityStudentHomework");
        // With both permissions granted beforehand, the student's go live opens directly without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        opens(student, R.id.cv_go_live, "ActivityStartLiveStream", "fromWhere", "student");
    }

    @Test
    public void writeAPostCountsTheSmsAndOpensTheRecipientPicker() throws Exception {
        ActivityIntroduction teacher = home("meera");
        // The write-a-post dialog hides its send button until text is entered.
        teacher.findViewById(R.id.tv_write_a_post).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView send = dialog.findViewById(R.id.tv_send_notice);
        assertEquals(View.GONE, send.getVisibility());
        // A 170-character post with SMS on shows the character count and is expected to count as
        // two SMS messages.
        String post = new String(new char[170]).replace('\0', 'a');
        ((EditText) dialog.findViewById(R.id.et_your_post)).setText(post);
        ((CheckBox) dialog.findViewById(R.id.cb_sms)).setChecked(true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_character_count).getVisibility());
        assertEquals("Characters: 170", text(dialog.getWindow().getDecorView(), R.id.tv_character_count));
        assertEquals("SMS count: 2", text(dialog.getWindow().getDecorView(), R.id.tv_sms_count));

        // opens consumes the chooser intent after checking the message and the SMS flag, so send
        // is clicked again to queue a start for next to build.
        opens(teacher, send, "ActivityAddUser", "fromWhere", "notice", "fromHomepage", "true", "sendSMS", "true",
                "notice_message", post);
        send.performClick();
        next(teacher, ActivityAddUser.class);
    }

    @Test
    public void shareAndSocialLinksLeaveTheApp() throws Exception {
        ActivityIntroduction student = home("asha");
        student.findViewById(R.id.share_app_button).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT carries a store listing link built
        // from the app's package name.
        Intent chooser = shadowOf(student).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // Social links open as ACTION_VIEW intents on the institute's configured addresses.
        student.findViewById(R.id.instagram).performClick();
        Intent link = shadowOf(student).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://instagram.example/sunrise", link.getDataString());
        student.findViewById(R.id.other_link).performClick();
        assertEquals("https://sunrise.example", shadowOf(student).getNextStartedActivity().getDataString());
    }

    @Test
    public void studentCourseStripsOpenTheCourses() throws Exception {
        // Both tables are emptied so that only the three seeded courses exist, two completed and
        // one draft, with the student subscribed to the second.
        store().table("courses").clear();
        store().table("course_subscriptions").clear();
        store().table("courses").add(row("course_id", 421.0, "course_title", "Physics Foundation", "client_id", 101.0,
                "course_status", "completed", "course_rating", "4.5", "total_votes", 10.0, "bestseller_tag", "true",
                "course_price", 1000.0, "discount_price", 800.0, "course_display_image", ""));
        store().table("courses").add(row("course_id", 422.0, "course_title", "Chemistry Revision", "client_id", 101.0,
                "course_status", "completed", "course_display_image", ""));
        store().table("courses").add(row("course_id", 423.0, "course_title", "Unfinished", "client_id", 101.0,
                "course_status", "draft"));
        store().table("course_subscriptions").add(row("course_id", 422.0, "client_user_id", 201.0));
        ActivityIntroduction home = home("asha");
        // Both strips load asynchronously, so the wait covers the subscribed strip's visibility
        // and both adapters.
        waitUntil(() -> home.findViewById(R.id.rvSubscribedCourseList).getVisibility() == View.VISIBLE
                && ((RecyclerView) home.findViewById(R.id.rvSubscribedCourseList)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.rvCourseList)).getAdapter() != null);

        RecyclerView subscribed = laidOut(home, R.id.rvSubscribedCourseList);
        assertEquals(2, subscribed.getAdapter().getItemCount());
        View first = subscribed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Chemistry Revision", text(first, R.id.tvCourseName));
        // The first subscribed card opens the purchased course with its id as a string without a
        // decimal part. The strip's last position opens the course list limited to subscribed
        // courses.
        opens(home, first, "ActivityPurchasedCourse", "course_id", "422", "type", "subscribed");
        opens(home, subscribed.findViewHolderForAdapterPosition(1).itemView, "ActivityStudentCourseList",
                "fromWhere", "student", "type", "subscribed");

        RecyclerView offered = laidOut(home, R.id.rvCourseList);
        assertEquals(3, offered.getAdapter().getItemCount());
        View course = offered.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Physics Foundation", text(course, R.id.tvCourseName));
        // The offered card shows the discount price and the rating from the course row.
        assertEquals("800", text(course, R.id.tvCost));
        assertEquals(4.5f, ((RatingBar) course.findViewById(R.id.rbRating)).getRating(), 0f);
        // a card that showed another course's picture, bound to this course without one
        ImageView picture = course.findViewById(R.id.ivCourse);
        picture.setImageResource(R.drawable.app_icon);
        // Rebinding position 1 onto that card must replace the picture set above with the
        // placeholder, since this course's display image is empty.
        offered.getAdapter().bindViewHolder(offered.findViewHolderForAdapterPosition(1), 1);
        assertEquals(R.drawable.image_place_holder, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The offered card opens the course detail with type all_courses, and the strip's last
        // position opens the course list.
        opens(home, course, "ActivityStudentCourseDetail", "course_id", "421", "type", "all_courses");
        opens(home, offered.findViewHolderForAdapterPosition(2).itemView, "ActivityStudentCourseList", "fromWhere", "student");
    }

    /** Waits for the course list and reads it top down: the kind headings and the course names. */
    private static List<String> shown(ActivityStudentCourseList page) {
        // Waits until the page either shows its no-data message or has set an adapter on one of
        // the two lists.
        int[] lists = {R.id.rvSubscribedCourseList, R.id.rvCourseList};
        waitUntil(() -> page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE
                || ((RecyclerView) page.findViewById(lists[0])).getAdapter() != null
                || ((RecyclerView) page.findViewById(lists[1])).getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // The My courses heading is a separate view and is added only while visible.
        if (page.findViewById(R.id.tvMyCourse).getVisibility() == View.VISIBLE) {
            shown.add(text(page.getWindow().getDecorView(), R.id.tvMyCourse));
        }
        for (int id : lists) {
            RecyclerView list = page.findViewById(id);
            // Measuring at an exact width of 1000 with unconstrained height, then laying out at
            // the measured height, gives each list room to create its rows for reading.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 1000, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Rows that are plain TextViews are kind headings inside a list; other rows are
                // course cards, read through their name view.
                shown.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.tvCourseName));
            }
        }
        return shown;
    }

    @Test
    public void courseListShowsTheStudentsCoursesByKind() throws Exception {
        store().table("courses").clear();
        store().table("course_subscriptions").clear();
        // Three completed courses are seeded, and the student is subscribed only to the first.
        for (String[] course : new String[][]{{"431", "Physics Foundation"}, {"432", "Chemistry Revision"}, {"433", "Biology Notes"}}) {
            store().table("courses").add(row("course_id", Double.valueOf(course[0]), "course_title", course[1],
                    "client_id", 101.0, "course_status", "completed"));
        }
        store().table("course_subscriptions").add(row("course_id", 431.0, "client_user_id", 201.0));
        ActivityIntroduction home = home("asha");
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.rvCourseList)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.rvSubscribedCourseList)).getAdapter() != null);

        home.findViewById(R.id.cv_course).performClick();
        ActivityStudentCourseList all = next(home, ActivityStudentCourseList.class);
        // Opened from the course card, the page shows the subscribed course under My courses and
        // the other two under Courses for you. Child 0 of the offered list is its heading, so
        // courses start at child 1.
        assertEquals(List.of("My courses", "Physics Foundation", "Courses for you", "Chemistry Revision", "Biology Notes"), shown(all));
        RecyclerView subscribed = all.findViewById(R.id.rvSubscribedCourseList);
        opens(all, subscribed.getChildAt(0), "ActivityPurchasedCourse", "course_id", "431", "type", "subscribed");
        RecyclerView offered = all.findViewById(R.id.rvCourseList);
        opens(all, offered.getChildAt(1), "ActivityStudentCourseDetail", "course_id", "432", "type", "all_courses");
        opens(all, offered.getChildAt(2), "ActivityStudentCourseDetail", "course_id", "433", "type", "all_courses");

        // Clicking position 1 of the subscribed strip, or position 3 of the offered strip, opens
        // the same page limited to that kind.
        laidOut(home, R.id.rvSubscribedCourseList).getChildAt(1).performClick();
        assertEquals(List.of("My courses", "Physics Foundation"), shown(next(home, ActivityStudentCourseList.class)));
        laidOut(home, R.id.rvCourseList).getChildAt(3).performClick();
        assertEquals(List.of("Courses for you", "Chemistry Revision", "Biology Notes"), shown(next(home, ActivityStudentCourseList.class)));

        // With no courses or subscriptions, the page shows only its no-data text and no rows.
        store().table("course_subscriptions").clear();
        store().table("courses").clear();
        home.findViewById(R.id.cv_course).performClick();
        ActivityStudentCourseList none = next(home, ActivityStudentCourseList.class);
        assertEquals(List.of(), shown(none));
        assertEquals("No courses yet", text(none.getWindow().getDecorView(), R.id.tv_no_data));
    }

    @Test
    public void cachedTestSubmissionIsSentAgainAtStart() throws Exception {
        // Two tests of different types are seeded, and each is cached locally as an answered
        // submission before the home screen starts.
        store().table("tests").add(row("test_id", 481.0, "test_type", "homework", "client_id", 101.0));
        store().table("tests").add(row("test_id", 482.0, "test_type", "demo test", "client_id", 101.0));
        for (String[] test : new String[][]{{"481.0", "homework"}, {"482.0", "demo test"}}) {
            // The cached QuestionModel holds the answers JSON, the test id, the student's id and
            // the type. Starting the home screen must resend it and empty the cache.
            Utility.addQuestionToGson(app, new QuestionModel("{\"711\":{\"finalAnswer\":\"A\"}}", test[0], "201.0", test[1]));
            home("asha");
            waitUntil(() -> Utility.getQuestionFromGson(app).getJson().isEmpty());
            // Each resend marks the attempt as submitted for the student.
            Map<String, Object> attempt = store().find("test_attempts", "test_id", Double.valueOf(test[0]));
            assertEquals("submitted", attempt.get("status"));
            assertEquals(201.0, attempt.get("client_user_id"));
        }
        // The table is copied into a new list, so the assertions read a snapshot. Both submissions
        // are stored, and the first keeps the answer for question 711.
        List<Map<String, Object>> submissions = new ArrayList<>(store().table("submissions"));
        assertEquals(2, submissions.size());
        assertEquals("A", ((Map<?, ?>) ((Map<?, ?>) submissions.get(0).get("answers")).get("711")).get("finalAnswer"));
    }

    @Test
    public void aReusedStripRowOfSomeoneWithoutAPhotoShowsThePlaceholderNotThePreviousPhoto() throws Exception {
        ActivityIntroduction home = home("asha");
        // The first strip's list is laid out by hand so its holders exist.
        RecyclerView strip = ((LinearLayout) home.findViewById(R.id.ll_cards)).getChildAt(0).findViewById(R.id.rv_result);
        strip.measure(0, 0);
        strip.layout(0, 0, 2000, 1000);
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(0);
        ImageView photo = holder.itemView.findViewById(R.id.iv_image);
        photo.setImageDrawable(new ColorDrawable(Color.RED)); // the photo of the person the row showed before
        // Binding the holder to position 1 must replace the preset drawable; the assertion only
        // checks that it is no longer a ColorDrawable.
        strip.getAdapter().bindViewHolder(holder, 1);
        assertFalse(photo.getDrawable() instanceof ColorDrawable);
    }
}
