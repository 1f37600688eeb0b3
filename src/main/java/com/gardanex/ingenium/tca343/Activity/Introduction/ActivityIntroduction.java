/*
 * Builds the home dashboard. It chooses which feature cards to show from the stored role id, the
 * client id and the "fromWhere" launch extra, then fills its sections from one server call.
 * onCreate reads the saved session in init() and applies visibility in layers, where the last
 * write wins. It then starts getRecentData, whose callback fills notices, videos, attendance,
 * admission charts, ads, social links and the address, stores video and live-class settings in the
 * "Mydata" preferences, and loads course lists for role "1.0". Taps from cards, adapters and test
 * items all route back into this activity, which mostly opens other screens with intent extras. A
 * saved, unconfirmed test report is re-sent on create, and request codes 56 and 555 tie the Play
 * in-app update and the camera/audio permission requests to their result callbacks.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityCRMAdmissionAndInquiry;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityCreateCourse;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityFeesAdmin;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.ResponseYouTubeDetails;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityAllTest;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityHomeworkList;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentCourseDetail;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentCourseList;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentFees;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentHomework;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentsCorner;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityVideoStudent;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAnalysis;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAssignmentCreator;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAttendanceBatchList;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityMyAssignments;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeSentTo;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityUploadVideo;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityVideoTeacher;
import com.gardanex.ingenium.tca343.Adapter.AdapterClientAd;
import com.gardanex.ingenium.tca343.Adapter.AdapterClientResult;
import com.gardanex.ingenium.tca343.Adapter.CourseSubscribeAdapter;
import com.gardanex.ingenium.tca343.Adapter.DynamicCardAdapter;
import com.gardanex.ingenium.tca343.Adapter.LiveTestAdapter;
import com.gardanex.ingenium.tca343.Adapter.StudentCourseHorizontalListAdapter;
import com.gardanex.ingenium.tca343.Chat.ActivityChatList;
import com.gardanex.ingenium.tca343.Helper.CustomTypefaceSpan;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.local.QuestionModel;
import com.gardanex.ingenium.tca343.Model.response.dynamiccards.Card;
import com.gardanex.ingenium.tca343.Model.response.dynamiccards.DynamicCardResponse;
import com.gardanex.ingenium.tca343.Model.response.liveclass.LiveTestResponse;
import com.gardanex.ingenium.tca343.Model.response.liveclass.Result;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.AssignedCourse;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.RecentCourseResponse;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.SubscribedCourse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityBrowser;
import com.gardanex.ingenium.tca343.View.ActivityEnquiryForm;
import com.gardanex.ingenium.tca343.View.ActivityHomeWorkAttempt;
import com.gardanex.ingenium.tca343.View.ActivityLoginByNumber2;
import com.gardanex.ingenium.tca343.View.ActivityMyDisplayPage;
import com.gardanex.ingenium.tca343.View.ActivityPurchasedCourse;
import com.gardanex.ingenium.tca343.View.StudyBinCopy;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.gardanex.ingenium.tca343.interfaces.TestListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ithebk.barchart.BarChart;
import me.ithebk.barchart.BarChartModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener in three ways: View.OnClickListener for every card and icon wired in
 * onCreate and init, ItemClickViewPositionListener for the course and test adapters, and
 * TestListener for test item taps. A new card therefore needs both a setOnClickListener(this) call
 * and a matching case in onClick.
 */
public class ActivityIntroduction extends BaseActivity implements View.OnClickListener, ItemClickViewPositionListener, TestListener {
    /**
     * Session values are static, so they outlive this instance and are shared by every instance.
     * init() fills them from "Mydata" using the key name as the default. The profile click
     * re-reads them with empty defaults, and sendReport reads client_user_id by class name.
     */
    static String token;
    static String client_user_id;
    static String ProductionOrDevelopment;
    static String client_client_id;
    /**
     * This one shared client builds the ApiService in init(). Several request methods instead
     * create a new RetroClient for each call.
     */
    static RetroClient retroClient = new RetroClient();
    /**
     * Set in the constructor, before onCreate, so it points at the newest instance while that
     * instance is still being set up. instance, set in onCreate, is the other static handle and is
     * the one returned by getInstance().
     */
    public static Activity fa;
    AppCompatTextView share_app_button;
    String profile_image;
    String last_name;
    String first_name;
    String isAdmin;
    String isTeacher;
    String isParent;
    String username;
    String role_role_id;
    LinearLayout ll_open_profile;
    AppCompatTextView about_us_tv;
    AppCompatTextView title_about_us;

    /**
     * Flag for the two-press exit. doubleBackPress sets it on the first press and a Handler clears
     * it 2000 ms later, so only a second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout social_ll;
    ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the "fromWhere" extra. The values "skip" and "view" switch the
     * screen into a reduced preview layout and change how back press, the notice card and the
     * admission form behave.
     */
    String fromWhere = "";
    AppCompatImageView instagram;
    AppCompatImageView facebook;
    AppCompatImageView whatsapp;
    AppCompatImageView youtube;
    AppCompatImageView telegram;
    AppCompatImageView linkedIn;
    /**
     * Social links, filled from the recent-data response only when is_social is "true". The
     * matching onClick cases parse whichever value the field holds at the moment the icon is
     * tapped.
     */
    String instagram_link = "";
    String facebook_link = "";
    String whatsapp_link = "";
    String youtube_link = "";
    String telegram_link = "";
    String linkedIn_link = "";
    String other_link = "";

    ImageView iv_profile;
    CardView cvCourse;
    CardView cv_display_page;
    TextView tv_greetings_message;
    SharedPreferences sharedPreferences;
    ApiService apiService;
    RecyclerView rvCourseList;
    RecyclerView rvHomeList;
    RecyclerView rvLiveList;
    /**
     * Assigned courses, framed by an empty AssignedCourse at each end as built in
     * callRecentCourseListApi. onItemClick relies on this layout to tell apart the leading blank,
     * the real courses and the trailing slot that opens the full course list.
     */
    private ArrayList<AssignedCourse> list = new ArrayList<>();
    /**
     * Subscribed courses plus one empty trailing entry. In onItemClick the last position opens
     * ActivityStudentCourseList instead of a course.
     */
    private ArrayList<SubscribedCourse> subscribeList = new ArrayList<>();
    RecyclerView rvSubscribedCourseList;
    AppCompatTextView tvMyCourse;
    AppCompatTextView email_tv;
    AppCompatTextView phone_tv;
    AppCompatTextView location_tv;
    RecyclerView rvHomeworkList;
    TextView client_tag;

    /**
     * Filled by ButterKnife.bind in onCreate and null until that call. onCreate binds before
     * cvChat gets its click listener.
     */
    @BindView(R.id.cv_chat)
    CardView cvChat;

    /**
     * Holds the write-a-post dialog so the close icon's listener, created before show(), dismisses
     * that same dialog instance.
     */
    AlertDialog alert;

    RecyclerView rv_client_ad;

    TextView share_description_tv2;
    TextView share_description_tv;

    RelativeLayout ll_admission_form;
    RelativeLayout ll_share;
    RelativeLayout ll_other_link;
    LinearLayout ll_address;
    RelativeLayout rl_email;
    RelativeLayout rl_phone;
    RelativeLayout rl_location;

    /**
     * Runs when the framework creates the activity, before onCreate and before any view exists.
     */
    public ActivityIntroduction() {
        fa = this;
    }

    /**
     * Returns the instance stored in onCreate. It is null until some instance has reached
     * onCreate.
     */
    public static ActivityIntroduction getInstance() {
        return instance;
    }

    AppCompatTextView tvAdmissionForm;
    /**
     * Copied from the server in getRecentData. When it is "true" the admission-form text becomes a
     * notice that cannot be clicked.
     */
    String admission_form_filled = "";
    private static ActivityIntroduction instance;
    TextView tv_go_live_button;
    TextView tv_create_homework;
    TextView tv_create_homework1;
    LinearLayout ll_cards;
    AppCompatImageView others;
    AppCompatTextView connect_with_us_tv;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because ll_cards, ButterKnife.bind and every findViewById
        // below search this content view.
        setContentView(R.layout.activity_introduction);
        instance = this;
        ll_cards = findViewById(R.id.ll_cards);
        mContext = this;
        ButterKnife.bind(this);
        // Launch mode, compared against "skip" and "view" throughout the class.
        fromWhere = getIntent().getStringExtra("fromWhere");
        // init() must run before the visibility rules below. It reads role_role_id and isAdmin
        // from preferences and assigns views those rules touch, such as tv_go_live_button,
        // cvCourse and rv_client_ad.
        init();

        CardView cvFees = findViewById(R.id.cv_fees);
        CardView cvAdmission = findViewById(R.id.cv_admission);
        CardView cvNotice = findViewById(R.id.cv_notice);
        CardView cvAttendance = findViewById(R.id.cv_attendance);
        CardView cvOfflineAssignments = findViewById(R.id.cv_offline_assignments);
        CardView cvAttachments = findViewById(R.id.cv_attachments);
        CardView cvCrm = findViewById(R.id.cv_crm);
        CardView cvStudyBin = findViewById(R.id.cv_study_bin);
        CardView cvSentAssignment = findViewById(R.id.cv_sent_assignment);
        CardView cvSavedAssignment = findViewById(R.id.cv_saved_assignment);
        CardView cvAnalysis = findViewById(R.id.cv_analysis);
        CardView cvAssignment = findViewById(R.id.cv_assignment);
        CardView cvStudentsCorner = findViewById(R.id.cv_students_corner);
        CardView cvVideo = findViewById(R.id.cv_video);
        CardView cvGoLive = findViewById(R.id.cv_go_live);
        CardView cvConference = findViewById(R.id.cvConference);
        LinearLayout llHomeworkCreator = findViewById(R.id.ll_homework_creator);
        TextView tv_add_user = findViewById(R.id.tv_add_user);
        // getActivity(key) supplies the text for a key, here and in setTitles; only its string
        // result is used.
        tv_add_user.setText(getActivity("add_user"));
        TextView tv_add_batch = findViewById(R.id.tv_add_batch);
        tv_add_batch.setText(getActivity("add_batch"));
        TextView tv_upload_a_video = findViewById(R.id.tv_upload_a_video);
        tv_upload_a_video.setText(getActivity("upload_a_video"));
        TextView tv_write_a_post = findViewById(R.id.tv_write_a_post);
        tv_write_a_post.setText(getActivity("write_a_post"));
        tv_go_live_button.setText(getActivity("go_live_now"));
        TextView tv_go_live = findViewById(R.id.tv_go_live);

        // Client id "129.0" swaps in fixed conference wording, and every other client gets the
        // getActivity texts. getClientId() is called again for each check rather than cached.
        if (getClientId().equalsIgnoreCase("129.0")) {
            tv_go_live.setText("Live Conferences");
        } else {
            tv_go_live.setText(getActivity("live_classes"));
        }
        TextView tv_go_live_description = findViewById(R.id.tv_go_live_description);

        if (getClientId().equalsIgnoreCase("129.0")) {
            tv_go_live_description.setText("Conduct all your live conferences here effectively.");
        } else {
            tv_go_live_description.setText(getActivity("live_classes_description"));
        }
        tv_add_user.setOnClickListener(this);
        tv_add_batch.setOnClickListener(this);
        tv_upload_a_video.setOnClickListener(this);
        tv_write_a_post.setOnClickListener(this);
        cvConference.setOnClickListener(this);
        cvChat.setOnClickListener(this);
        // Visibility is applied in layers and the last write wins: first by role, then by client
        // id, then by preview mode. getRecentData's callback later changes some of the same views
        // again when the response arrives. Role "1.0" hides the teaching and admin tools, and role
        // "2.0" changes nothing here.
        if (role_role_id.equals("1.0")) {
            cvCourse.setVisibility(View.GONE);
            cv_display_page.setVisibility(View.GONE);
            cvAdmission.setVisibility(View.GONE);
            cvAttendance.setVisibility(View.GONE);
            cvOfflineAssignments.setVisibility(View.GONE);
            cvAttachments.setVisibility(View.GONE);
            cvCrm.setVisibility(View.GONE);
            llHomeworkCreator.setVisibility(View.GONE);
            if (getClientId().equalsIgnoreCase("129.0") || getClientId().equalsIgnoreCase("147.0")) {
                cvStudentsCorner.setVisibility(View.GONE);
            }
            tv_go_live_button.setVisibility(View.GONE);
            findViewById(R.id.ll_write_a_post).setVisibility(View.GONE);
            findViewById(R.id.ll_post_a_video).setVisibility(View.GONE);


        } else if (role_role_id.equals("2.0")) {
            // role 2.0 keeps the default layout
        } else if (role_role_id.equals("3.0")) {
            // Role "3.0" hides the public-facing sections (ads, about, social, admission form) and
            // changes the share text. When isAdmin is not the string "true", it also hides
            // admission, fees, CRM and the display page.
            cvAssignment.setVisibility(View.GONE);
            cvStudentsCorner.setVisibility(View.GONE);
            cvCourse.setVisibility(View.VISIBLE);
            ll_cards.setVisibility(View.GONE);
            rv_client_ad.setVisibility(View.GONE);
            title_about_us.setVisibility(View.GONE);
            about_us_tv.setVisibility(View.GONE);
            social_ll.setVisibility(View.GONE);
            connect_with_us_tv.setVisibility(View.GONE);
            ll_admission_form.setVisibility(View.GONE);
            share_description_tv.setText("Share app with students");
            share_description_tv2.setText("Share with your students");
            if(!isAdmin.equalsIgnoreCase("true")){
                cvAdmission.setVisibility(View.GONE);
                cvFees.setVisibility(View.GONE);
                cvCrm.setVisibility(View.GONE);
                cv_display_page.setVisibility(View.GONE);
            }
        } else if (role_role_id.equals("4.0")) {
            // Role "4.0" hides the same sections as "3.0" but has no admin check, so fees,
            // admission, CRM and the display page stay as the layout defines them.
            cvAssignment.setVisibility(View.GONE);
            cvStudentsCorner.setVisibility(View.GONE);
            cvCourse.setVisibility(View.VISIBLE);
            ll_cards.setVisibility(View.GONE);
            rv_client_ad.setVisibility(View.GONE);
            title_about_us.setVisibility(View.GONE);
            about_us_tv.setVisibility(View.GONE);
            social_ll.setVisibility(View.GONE);
            connect_with_us_tv.setVisibility(View.GONE);
            ll_admission_form.setVisibility(View.GONE);
            share_description_tv.setText("Share app with students");
            share_description_tv2.setText("Share with your students");
        }
        // Runs after the role branches, so attachments stay hidden for every role whatever those
        // branches set.
        cvAttachments.setVisibility(View.GONE);
        // Client id "129.0" hides more cards on top of the role result. Because this runs after
        // the role block, a card a role branch made visible is still hidden here.
        if (getClientId().equalsIgnoreCase("129.0")) {
            cvFees.setVisibility(View.GONE);
            cvCrm.setVisibility(View.GONE);
            cvCourse.setVisibility(View.GONE);
            cvAttachments.setVisibility(View.GONE);
            cvOfflineAssignments.setVisibility(View.GONE);
            cvAnalysis.setVisibility(View.GONE);
            llHomeworkCreator.setVisibility(View.GONE);
            cvAssignment.setVisibility(View.GONE);
        }
        // Client id "148.0" hides only the fees card.
        if (getClientId().equalsIgnoreCase("148.0")) {
            cvFees.setVisibility(View.GONE);
        }
        // Preview mode overrides both earlier layers. It reveals the public sections (ads, about,
        // social, address, cards) and hides nearly every working card, the profile row and chat.
        // It shows the register text and the app logo instead.
        if (fromWhere.equalsIgnoreCase("skip") || fromWhere.equalsIgnoreCase("view")) {
            ll_cards.setVisibility(View.VISIBLE);
            rv_client_ad.setVisibility(View.VISIBLE);
            title_about_us.setVisibility(View.VISIBLE);
            about_us_tv.setVisibility(View.VISIBLE);
            social_ll.setVisibility(View.VISIBLE);
            connect_with_us_tv.setVisibility(View.VISIBLE);
            ll_admission_form.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            cv_display_page.setVisibility(View.GONE);
            cvCourse.setVisibility(View.GONE);
            cvCrm.setVisibility(View.GONE);
            cvFees.setVisibility(View.GONE);
            cvGoLive.setVisibility(View.GONE);
            cvStudyBin.setVisibility(View.GONE);
            cvAdmission.setVisibility(View.GONE);
            cvAssignment.setVisibility(View.GONE);
            cvVideo.setVisibility(View.GONE);
            cvAnalysis.setVisibility(View.GONE);
            cvAttachments.setVisibility(View.GONE);
            cvAttendance.setVisibility(View.GONE);
            cvOfflineAssignments.setVisibility(View.GONE);
            findViewById(R.id.ll_write_a_post).setVisibility(View.GONE);
            cvStudentsCorner.setVisibility(View.GONE);
            findViewById(R.id.ll_homework_creator).setVisibility(View.GONE);
            cvChat.setVisibility(View.GONE);
            cvConference.setVisibility(View.GONE);
            AppCompatTextView register_tv = findViewById(R.id.register_tv);
            register_tv.setVisibility(View.VISIBLE);
            ll_open_profile = findViewById(R.id.ll_open_profile);
            ll_open_profile.setVisibility(View.GONE);
            AppCompatImageView iv_app_logo = findViewById(R.id.iv_app_logo);
            iv_app_logo.setVisibility(View.VISIBLE);
            // Only "skip" makes the register text clickable; in "view" the text is shown but does
            // nothing. The login screen also receives "skip" as its fromWhere.
            if (fromWhere.equalsIgnoreCase("skip")) {
                register_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityLoginByNumber2.class);
                        intent.putExtra("fromWhere", "skip");
                        startActivity(intent);
                    }
                });
            }
        }
        // Listeners are attached whether or not a card is visible, so a card made visible later by
        // the server response is already wired.
        cvFees.setOnClickListener(this);
        cvAdmission.setOnClickListener(this);
        cvNotice.setOnClickListener(this);
        cvAttendance.setOnClickListener(this);
        cvOfflineAssignments.setOnClickListener(this);
        cvAttachments.setOnClickListener(this);
        cvCrm.setOnClickListener(this);
        cvStudyBin.setOnClickListener(this);
        cvSentAssignment.setOnClickListener(this);
        cvSavedAssignment.setOnClickListener(this);
        cvAnalysis.setOnClickListener(this);
        cvAssignment.setOnClickListener(this);
        cvStudentsCorner.setOnClickListener(this);
        cvVideo.setOnClickListener(this);
        cvGoLive.setOnClickListener(this);
        // Students-corner is hidden here unconditionally, after every earlier branch, so no role
        // or client rule can leave it visible.
        cvStudentsCorner.setVisibility(View.GONE);
        // Looked up again because the preview branch, which also assigns it, may not have run. Its
        // tap opens the profile screen with data re-read from preferences.
        ll_open_profile = findViewById(R.id.ll_open_profile);
        ll_open_profile.setOnClickListener(this);
        iv_profile = findViewById(R.id.iv_profile);
        tv_greetings_message = findViewById(R.id.tv_greetings_message);

        TextView tv_innovation_description = findViewById(R.id.tv_innovation_description);
        tv_innovation_description.setText(getActivity("innovation_description"));
        TextView tv_witness_the_innovation = findViewById(R.id.tv_witness_the_innovation);

        // Builds a two-colour heading: the "witness_the" text in the app blue, followed by the
        // "innovation" text in red.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String blueColor = getActivity("witness_the");

//Change the color of string
        SpannableString colorBlue = new SpannableString(blueColor);
        // Span indices are relative to colorBlue alone. append copies the span into ssb at the
        // right offset, so each piece only needs 0 to its own length.
        colorBlue.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ingenium_blue)), 0, blueColor.length(), 0);
        ssb.append(colorBlue);
        String redColor = getActivity("innovation");
        //Change the color of string
        SpannableString colorRed = new SpannableString(redColor);
        colorRed.setSpan(new ForegroundColorSpan(Color.RED), 0, redColor.length(), 0);
        ssb.append(colorRed);
        tv_witness_the_innovation.setText(ssb, TextView.BufferType.SPANNABLE);

        // Preview mode only loads the dashboard data. Normal mode also refreshes the profile image
        // and greeting and fetches the "key" value stored as YOUTUBE_KEY.
        if (fromWhere.equalsIgnoreCase("skip") || fromWhere.equalsIgnoreCase("view")) {
            getRecentData();
        } else {
            showNavigations();
            getRecentData();
            getGCPCredentials();
        }
        // Both test lists start hidden. setLiveTest and setHomeworkTest fill adapters but do not
        // change visibility.
        rvHomeworkList.setVisibility(View.GONE);
        rvLiveList.setVisibility(View.GONE);
        // Re-sends a test result saved locally through Utility. sendReport replaces the saved
        // model with empty fields once the server confirms it, so a non-empty json means the last
        // submission was not confirmed.
        if (Utility.getQuestionFromGson(mContext) != null) {
            QuestionModel questionModel = new QuestionModel();
            questionModel = Utility.getQuestionFromGson(mContext);
            if (questionModel.getJson().length() > 0) {
                // Posting to a main-thread Handler defers the upload until after onCreate returns.
                // The runnable reloads the saved model instead of capturing the local one.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        QuestionModel finalQuestionModel = Utility.getQuestionFromGson(mContext);
                        sendReport(finalQuestionModel.getJson());
                    }
                });
            }
        }
    }

    /**
     * Dispatches each named ad section from the response map in the order of listAd, so listAd
     * order is on-screen order. Posters fill the auto-scrolling rv_client_ad; the other two are
     * appended to ll_cards as titled cards. Empty lists are skipped, and each name is cast as a
     * list from the map.
     */
    public void seperateAd(Map mapClientAd, ArrayList<String> listAd) {
        for (int i = 0; i < listAd.size(); i++) {
            String name = listAd.get(i);
            // equalsIgnoreCase accepts any case in the names list, but the map lookup itself uses
            // the lowercase key.
            if (name.equalsIgnoreCase("posters")) {
                if (((ArrayList<Map>) mapClientAd.get("posters")).size() != 0) {
                    loadClientAd(((ArrayList<Map>) mapClientAd.get("posters")));
                }
            }
            if (name.equalsIgnoreCase("star_performers")) {
                if (((ArrayList<Map>) mapClientAd.get("star_performers")).size() != 0) {
                    loadResults(((ArrayList<Map>) mapClientAd.get("star_performers")), "Our Star Performers");
                }
            }
            if (name.equalsIgnoreCase("testimonials")) {
                if (((ArrayList<Map>) mapClientAd.get("testimonials")).size() != 0) {
                    loadResults(((ArrayList<Map>) mapClientAd.get("testimonials")), "Testimonials");
                }
            }
        }
    }

    /**
     * Inflates one titled horizontal list template per call and appends it to ll_cards. Nothing
     * removes earlier cards, so calling it twice with the same data adds two cards.
     */
    private void loadResults(ArrayList<Map> results, String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.front_page_templates, null);
        RecyclerView rv_result = view.findViewById(R.id.rv_result);
        TextView tv_title = view.findViewById(R.id.title);
        tv_title.setText(title);
        AdapterClientResult adapterClientResult = new AdapterClientResult(this, results);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_result.setLayoutManager(linearLayoutManager);
        rv_result.setAdapter(adapterClientResult);
        ll_cards.addView(view);
    }

    /**
     * Binds the posters to rv_client_ad using a slower smooth-scrolling manager and a
     * PagerSnapHelper, so each swipe settles on one poster. A self-repeating 5000 ms timer then
     * advances one poster at a time and wraps back to the first.
     */
    public void loadClientAd(final ArrayList<Map> arrayListClientAd) {
        AdapterClientAd adapterClientAd = new AdapterClientAd(this, arrayListClientAd);
        rv_client_ad.setAdapter(adapterClientAd);
        // The runnable below captures this local manager, so the timer always reads positions from
        // the manager it installed.
        SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_client_ad.setLayoutManager(linearLayoutManager); //set layoutManager to recyclerView

        // Snapping keeps one poster on screen, so findLastVisibleItemPosition gives the timer the
        // current index.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_client_ad);

        // The handler is created on the main thread, so its runnable may touch the RecyclerView.
        // It reposts itself on each run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example with 4 posters: last visible 3 gives 3 % 4 = 3, which equals size - 1,
                // so it scrolls back to 0. Last visible 1 gives 1 % 4 = 1, so it scrolls to 2.
                // Before any item is laid out the position is -1, -1 % 4 is -1, and the scroll
                // goes to 0.
                int scrolledChild = linearLayoutManager.findLastVisibleItemPosition();
                int next_scroll_child = (scrolledChild % arrayListClientAd.size());

//                to achieve smooth scrolling only to next item
                if (next_scroll_child == arrayListClientAd.size() - 1) {
                    rv_client_ad.smoothScrollToPosition(0);
                } else {
                    rv_client_ad.smoothScrollToPosition(next_scroll_child + 1);
                }
                // Reposting from inside run() is what repeats the rotation every 5 seconds after
                // the first delay.
                handler.postDelayed(this, 5000/*5000 ms, change accordingly.*/);
            }
        }, 5000/*5000 ms, change accordingly.*/);
    }

    /**
     * Loads the session values from the "Mydata" preferences, builds the API service, and looks up
     * and wires the views that onCreate's visibility rules and the later callbacks need. Missing
     * keys fall back to the key name itself, so an unset role reads "role_role_id" and matches no
     * role branch.
     */
    public void init() {
        // apiService serves getRecentData, loadVideo, getGCPCredentials, getAllVideos and
        // updateAllVideoDetails.
        apiService = retroClient.getApiService(this);
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        isTeacher = sharedPreferences.getString("isTeacher", "isTeacher");
        isParent = sharedPreferences.getString("isParent", "isParent");
        username = sharedPreferences.getString("username", "username");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        token = sharedPreferences.getString("token", "token");
        progressDialog = new ProgressDialog(this);

        tv_create_homework = findViewById(R.id.tv_create_homework);
        tv_create_homework.setText(getActivity("lets_go"));
        tv_create_homework.setOnClickListener(this);
        tv_create_homework1 = findViewById(R.id.tv_create_homework1);
        tv_create_homework1.setOnClickListener(this);
        // tv_go_live_button is assigned here and used in onCreate right after init() returns, so
        // the two must keep this order.
        tv_go_live_button = findViewById(R.id.tv_go_live_button);
        tv_go_live_button.setOnClickListener(this);
        rvCourseList = findViewById(R.id.rvCourseList);
        rvLiveList = findViewById(R.id.rvLiveList);
        rvSubscribedCourseList = findViewById(R.id.rvSubscribedCourseList);
        rvHomeworkList = findViewById(R.id.rvHomeworkList);
        rvHomeList = findViewById(R.id.rvHomeList);
        tvMyCourse = findViewById(R.id.tvMyCourse);
        cvCourse = findViewById(R.id.cv_course);

        rv_client_ad = findViewById(R.id.rv_client_ad);

        cv_display_page = findViewById(R.id.cv_display_page);
        cv_display_page.setOnClickListener(this);
        cvCourse.setOnClickListener(this);
        about_us_tv = findViewById(R.id.about_us_tv);
        title_about_us = findViewById(R.id.title_about_us);
        connect_with_us_tv = findViewById(R.id.connect_with_us_tv);
        share_app_button = findViewById(R.id.share_app_button);
        tvAdmissionForm = findViewById(R.id.tvAdmissionForm);
        social_ll = findViewById(R.id.social_ll);
        instagram = findViewById(R.id.instagram);
        facebook = findViewById(R.id.facebook);
        whatsapp = findViewById(R.id.whatsapp);
        youtube = findViewById(R.id.youtube);
        telegram = findViewById(R.id.telegram);
        others = findViewById(R.id.other_link);
        linkedIn = findViewById(R.id.linkedin);
        client_tag = findViewById(R.id.client_tag);
        share_description_tv = findViewById(R.id.share_description_tv);
        share_description_tv2 = findViewById(R.id.share_description_tv2);
        ll_admission_form = findViewById(R.id.ll_admission_form);
        ll_share = findViewById(R.id.ll_share);
        ll_other_link = findViewById(R.id.ll_other_link);
        ll_address = findViewById(R.id.ll_address);

        rl_location = findViewById(R.id.rl_location);
        rl_phone = findViewById(R.id.rl_phone);
        rl_email = findViewById(R.id.rl_email);

        phone_tv = findViewById(R.id.phone_tv);
        location_tv = findViewById(R.id.location_tv);
        email_tv = findViewById(R.id.email_tv);

        // Every social icon, the share text and the admission-form text route to onClick.
        // getRecentData reveals each icon only when it finds a non-empty link for it.
        instagram.setOnClickListener(this);
        facebook.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        youtube.setOnClickListener(this);
        telegram.setOnClickListener(this);
        linkedIn.setOnClickListener(this);
        others.setOnClickListener(this);
        share_app_button.setOnClickListener(this);
        tvAdmissionForm.setOnClickListener(this);
        // Labels are filled after the session fields are read, because setTitles branches on
        // role_role_id.
        setTitles();
    }

    /**
     * Fills card titles and descriptions from getActivity keys. Some client ids get fixed
     * overrides, and the fees and library wording is chosen by role. Each override runs after the
     * default text is set, so the override wins.
     */
    public void setTitles() {
        TextView tv_powered_by = findViewById(R.id.tv_powered_by);
        tv_powered_by.setText(getActivity("powered_by"));
        TextView tv_assignments = findViewById(R.id.tv_assignment);
        tv_assignments.setText(getActivity("assignments"));
        // Client id "146.0" replaces the assignments title; the same id later renames students
        // corner and videos.
        if (getClientId().equalsIgnoreCase("146.0")) {
            tv_assignments.setText("Mock Test");
        }
        TextView tv_assignments_description = findViewById(R.id.tv_assignment_description);
        tv_assignments_description.setText(getActivity("assignment_description"));
        TextView tv_students_corner = findViewById(R.id.tv_students_corner);
        tv_students_corner.setText(getActivity("students_corner"));
        if (getClientId().equalsIgnoreCase("146.0")) {
            tv_students_corner.setText("Old Exam Paper");
        }
        // The variable is reused for the description view and no longer refers to the title from
        // here on.
        tv_students_corner = findViewById(R.id.tv_students_corner_description);
        tv_students_corner.setText(getActivity("students_corner_description"));
        TextView tv_notice_board = findViewById(R.id.tv_notice_board);
        tv_notice_board.setText(getActivity("notice_board"));
        TextView tv_latest_notices = findViewById(R.id.tv_latest_notices);
        tv_latest_notices.setText(getActivity("latest_notices"));
        TextView tv_attendance = findViewById(R.id.tv_attendance);
        tv_attendance.setText(getActivity("attendance"));
        TextView tv_attendance_description = findViewById(R.id.tv_attendance_description);
        tv_attendance_description.setText(getActivity("attendance_description"));
        TextView tv_recent_attendance = findViewById(R.id.tv_recent_attendance);
        tv_recent_attendance.setText(getActivity("recent_attendance"));
        TextView tv_attachment = findViewById(R.id.tv_attachment);

        tv_attachment.setText(getActivity("send_photos_and_files"));
        TextView tv_attachment_description = findViewById(R.id.tv_attachment_description);
        tv_attachment_description.setText(getActivity("send_photos_and_files_description"));
        TextView tv_study_bin = findViewById(R.id.tv_study_bin);
        // Client "140.0" gets a multi-line library title with embedded newlines; every other
        // client sees "Library".
        if(getClientId().equalsIgnoreCase("140.0")) {
            tv_study_bin.setText("Civil Sewa Nishulk\ncoaching evam Marg\nDarshan Yojna");
        } else {
            tv_study_bin.setText("Library");
        }
        TextView tv_offline_assignment = findViewById(R.id.tv_offline_assignment);
        tv_offline_assignment.setText(getActivity("offline_assignments"));
        TextView tv_offline_assignment_description = findViewById(R.id.tv_offline_assignment_description);
        tv_offline_assignment_description.setText(getActivity("offline_assignments_description"));
        TextView tv_analysis = findViewById(R.id.tv_analysis);
        tv_analysis.setText(getActivity("analysis"));
        TextView tv_analysis_description = findViewById(R.id.tv_analysis_description);
        tv_analysis_description.setText(getActivity("analysis_description"));
        TextView tv_sent_assignments = findViewById(R.id.tv_sent_assignments);
        tv_sent_assignments.setText(getActivity("sent_assignments"));
        TextView tv_sent_assignments_description = findViewById(R.id.tv_sent_assignments_description);
        tv_sent_assignments_description.setText(getActivity("sent_assignments_description"));
        TextView tv_saved_assignments = findViewById(R.id.tv_saved_assignments);
        tv_saved_assignments.setText(getActivity("saved_assignments"));
        TextView tv_saved_assignments_description = findViewById(R.id.tv_saved_assignments_description);
        tv_saved_assignments_description.setText(getActivity("saved_assignments_description"));
        TextView tv_videos = findViewById(R.id.tv_videos);
        tv_videos.setText(getActivity("videos"));
        if (getClientId().equalsIgnoreCase("146.0")) {
            tv_videos.setText("Video Class");
        }
        TextView tv_latest_videos = findViewById(R.id.tv_latest_videos);
        tv_latest_videos.setText(getActivity("latest_videos"));
        TextView tv_admission = findViewById(R.id.tv_admission);
        tv_admission.setText(getActivity("admission"));
        TextView tv_students = findViewById(R.id.tv_students);
        if (getClientId().equalsIgnoreCase("129.0")) {
            tv_students.setText("Participant");
        } else {
            tv_students.setText(getActivity("student"));
        }
        TextView tv_teachers = findViewById(R.id.tv_teachers);

        if (getClientId().equalsIgnoreCase("129.0")) {
            tv_teachers.setText("Panelist");
        } else {
            tv_teachers.setText(getActivity("teacher"));
        }
        TextView tv_admins = findViewById(R.id.tv_admins);
        tv_admins.setText(getActivity("admin"));
        TextView tv_students_active = findViewById(R.id.tv_students_active);
        tv_students_active.setText(getActivity("active"));
        TextView tv_teachers_active = findViewById(R.id.tv_teachers_active);
        tv_teachers_active.setText(getActivity("active"));
        TextView tv_admins_active = findViewById(R.id.tv_admins_active);
        tv_admins_active.setText(getActivity("active"));
        TextView tv_students_inactive = findViewById(R.id.tv_students_inactive);
        tv_students_inactive.setText(getActivity("inactive"));
        TextView tv_teachers_inactive = findViewById(R.id.tv_teachers_inactive);
        tv_teachers_inactive.setText(getActivity("inactive"));
        TextView tv_admins_inactive = findViewById(R.id.tv_admins_inactive);
        tv_admins_inactive.setText(getActivity("inactive"));
        TextView tv_fees_description = findViewById(R.id.tv_fees_description);
        TextView tv_study_bin_description = findViewById(R.id.tv_study_bin_description);
        // Role "1.0" gets the pay-and-access wording. Every other role, including an unset one,
        // gets the manage-and-upload wording.
        if (role_role_id.equals("1.0")) {
            tv_fees_description.setText("See your fee status and pay the institute fee directly from here.");
            tv_study_bin_description.setText("Access content uploaded by institute here.");
        } else {
            tv_fees_description.setText("Manage all your fees here and receive the payment from students directly.");
            tv_study_bin_description.setText("Upload all of your content folder wise here.");
        }
    }

    /**
     * Asks Play for update info. When an update is available and the immediate type is allowed, it
     * starts the full-screen update flow with request code 56. The result arrives in
     * onActivityResult, which calls this again when the result is not RESULT_OK.
     */
    public void checkForAppUpdate() {
        // Creates instance of the manager.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                try {
                    // 56 must match the check in onActivityResult and the resume path in onResume.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            56);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches recent tests for client_user_id and shows them in rvLiveList with one empty Result
     * appended as a trailing row. An unsuccessful response, a failed call or no network each end
     * in a toast only.
     */
    private void getLiveTest() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            Call<LiveTestResponse> call = new RetroClient().getApiService(mContext).getRecentTestOfStudent(client_user_id);
            call.enqueue(new Callback<LiveTestResponse>() {
                @Override
                public void onResponse(Call<LiveTestResponse> call, Response<LiveTestResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        List<Result> resultList = new ArrayList<>();
                        if (resultList.size() > 0)
                            resultList.clear();
                        resultList.addAll(response.body().getResult());
                        // This blank Result becomes the adapter's last row.
                        resultList.add(new Result());
                        setLiveTest(resultList);
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(Call<LiveTestResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Horizontal list with category "test". The adapter reports row taps to onItemClick and test
     * taps to onItemTestClick, both through this activity.
     */
    private void setLiveTest(List<Result> resultList) {
        rvLiveList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        LiveTestAdapter adapter = new LiveTestAdapter(mContext, resultList, "test");
        rvLiveList.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setClickListeners(this);
    }

    /**
     * Same as setLiveTest but with category "homework", which onItemClick routes to
     * ActivityHomeworkList.
     */
    private void setHomeworkTest(List<Result> resultList) {
        rvHomeworkList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        LiveTestAdapter adapter = new LiveTestAdapter(mContext, resultList, "homework");
        rvHomeworkList.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setClickListeners(this);
    }

    /**
     * Loads server-defined cards into rvHomeList as a vertical list, taking the whole card list
     * from getResult().getCard() in one call.
     */
    private void getDynamicCards() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            Call<DynamicCardResponse> call = new RetroClient().getApiService(mContext).getDynamicCards();
            call.enqueue(new Callback<DynamicCardResponse>() {
                @Override
                public void onResponse(Call<DynamicCardResponse> call, Response<DynamicCardResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        List<Card> resultList = new ArrayList<>();
                        if (resultList.size() > 0)
                            resultList.clear();
                        resultList.addAll(response.body().getResult().getCard());

                        rvHomeList.setLayoutManager(new LinearLayoutManager(mContext));
                        DynamicCardAdapter adapter = new DynamicCardAdapter(mContext, resultList);
                        rvHomeList.setAdapter(adapter);
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(Call<DynamicCardResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Fetches assigned and subscribed courses, rebuilds both lists with their blank slots and
     * binds them. Example: 3 assigned and 0 subscribed give list size 5 and subscribeList size 1,
     * so the assigned row is bound and the my-course title and subscribed row are hidden.
     */
    private void callRecentCourseListApi() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            Call<RecentCourseResponse> call = new RetroClient().getApiService(mContext).getRecentCourses(client_user_id);
            call.enqueue(new Callback<RecentCourseResponse>() {
                @Override
                public void onResponse(Call<RecentCourseResponse> call, Response<RecentCourseResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // These lists are fields reused across calls, so they are emptied first;
                        // otherwise blanks from an earlier response would stack up.
                        if (list.size() > 0)
                            list.clear();
                        // Blank entries at each end frame the real courses. onItemClick ignores
                        // position 0 and treats the last position as the link to the full list.
                        list.add(new AssignedCourse());
                        list.addAll(response.body().getResult().getAssignedCourses());
                        list.add(new AssignedCourse());
                        if (subscribeList.size() > 0)
                            subscribeList.clear();
                        subscribeList.addAll(response.body().getResult().getSubscribedCourses());
                        subscribeList.add(new SubscribedCourse());
                        // More than the two blanks means at least one real assigned course;
                        // otherwise the row is hidden.
                        if (list.size() > 2)
                            setAssignedCourse(list);
                        else
                            rvCourseList.setVisibility(View.GONE);

                        // More than the single trailing blank means at least one real
                        // subscription.
                        if (subscribeList.size() > 1)
                            setSubscribedCourse(subscribeList);
                        else {
                            tvMyCourse.setVisibility(View.GONE);
                            rvSubscribedCourseList.setVisibility(View.GONE);
                        }
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(Call<RecentCourseResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Binds the blank-framed assigned list. Taps come back through onItemClick with the adapter's
     * category string.
     */
    private void setAssignedCourse(ArrayList<AssignedCourse> arrayList) {
        rvCourseList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CourseSubscribeAdapter adapter = new CourseSubscribeAdapter(mContext, arrayList);
        rvCourseList.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    /**
     * Binds the subscribed list. onItemClick's "subscribed" branch indexes subscribeList with the
     * position the adapter reports.
     */
    private void setSubscribedCourse(ArrayList<SubscribedCourse> subscribeList) {
        rvSubscribedCourseList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        StudentCourseHorizontalListAdapter adapter = new StudentCourseHorizontalListAdapter(mContext, subscribeList);
        rvSubscribedCourseList.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    /**
     * Shows a one-button welcome dialog in the custom theme. Any exception while building it is
     * printed and no dialog appears. Tapping outside does not close it; that setting is applied
     * after show().
     */
    private void openDialog() {
        try {
            final Dialog dialog = new Dialog(ActivityIntroduction.this, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_msg);
            AppCompatTextView tvHeading = dialog.findViewById(R.id.tvHeading);
            tvHeading.setText("Welcome, Thank you for completing the sign-up process. Enjoy the learning!");
            AppCompatButton btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(view1 -> dialog.dismiss());
            dialog.show();
            dialog.setOnDismissListener(dialog1 -> {
            });
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the dashboard payload for this user and client. On success it fills every
     * server-driven section, stores video and live-class settings, and starts the course request
     * for role "1.0". A successful response with an inactive session logs the user out, except in
     * preview mode. A failed call changes nothing.
     */
    public void getRecentData() {
        Log.d("logloglog", client_user_id + getClientId() + isAdmin);
        // The arguments are the values init() read from preferences, plus the current client id.
        apiService.getRecentDataLatest(client_user_id, getClientId(), isAdmin, token).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Preview modes skip the session check, so an inactive session still renders
                    // the public data there.
                    if (!response.body().getSession_status() && !fromWhere.equalsIgnoreCase("skip") && !fromWhere.equalsIgnoreCase("view")) {
                        Utility.logout(ActivityIntroduction.this, true);
                    } else {
                        // The result is an untyped map. Each section below is cast to the type the
                        // code expects: counts are read as Double, and flags are read either as
                        // the strings "true"/"false" or as Booleans, depending on the key.
                        Map map = response.body().getResult();
                        ArrayList<Map> arrayListNotice = (ArrayList<Map>) map.get("notice");
                        ArrayList<Map> arrayListVideo = (ArrayList<Map>) map.get("video");
                        ArrayList<Map> arrayListAttendance = (ArrayList<Map>) map.get("attendance");
                        Map mapAdmission = (Map) map.get("admission");
                        Map mapLiveClasses = (Map) map.get("live_class_platform");
                        Map mapYouTube = (Map) map.get("youtube");
                        Map mapAlpha = (Map) map.get("alpha");
                        String client_tag_line = (String) map.get("client_tag_line");
                        // This callback only ever shows the tag line and never hides it; otherwise
                        // its visibility comes from the layout.
                        if (client_tag_line != null && !client_tag_line.equals("")) {
                            client_tag.setVisibility(View.VISIBLE);
                            client_tag.setText(client_tag_line);
                        }
                        String about_us = (String) map.get("about_us");
                        if (about_us != null && !about_us.equals("")) {
                            // Only role "1.0" makes the about section visible. Other roles still
                            // get the text set, while the section keeps whatever visibility
                            // onCreate left, which is hidden for roles "3.0" and "4.0".
                            if(role_role_id.equals("1.0")) {
                                about_us_tv.setVisibility(View.VISIBLE);
                                title_about_us.setVisibility(View.VISIBLE);
                            }
                            about_us_tv.setText(about_us);
                        } else {
                            about_us_tv.setVisibility(View.GONE);
                            title_about_us.setVisibility(View.GONE);
                        }
                        // is_social is compared to the string "true"; any other value hides the
                        // social row and its title.
                        String isSocial = (String) map.get("is_social");
                        if (isSocial.equals("true")) {
                            if (role_role_id.equals("1.0")) {
                                social_ll.setVisibility(View.VISIBLE);
                                connect_with_us_tv.setVisibility(View.VISIBLE);
                            }
                            // Each link is stored in its field for onClick, and its icon is shown
                            // only when the link is non-empty. Icons without a link keep the
                            // visibility the layout gives them.
                            instagram_link = (String) map.get("instagram_link");
                            if (instagram_link != null && !instagram_link.equals("")) {
                                instagram.setVisibility(View.VISIBLE);
                            }
                            whatsapp_link = (String) map.get("whatsapp_link");
                            if (whatsapp_link != null && !whatsapp_link.equals("")) {
                                whatsapp.setVisibility(View.VISIBLE);
                            }
                            facebook_link = (String) map.get("facebook_link");
                            if (facebook_link != null && !facebook_link.equals("")) {
                                facebook.setVisibility(View.VISIBLE);
                            }
                            youtube_link = (String) map.get("youtube_link");
                            if (youtube_link != null && !youtube_link.equals("")) {
                                youtube.setVisibility(View.VISIBLE);
                            }
                            telegram_link = (String) map.get("telegram_link");
                            if (telegram_link != null && !telegram_link.equals("")) {
                                telegram.setVisibility(View.VISIBLE);
                            }
                            linkedIn_link = (String) map.get("linkedin_link");
                            if (linkedIn_link != null && !linkedIn_link.equals("")) {
                                linkedIn.setVisibility(View.VISIBLE);
                            }
                            other_link = (String) map.get("other_link");
                            if (other_link != null && !other_link.equals("")) {
                                others.setVisibility(View.VISIBLE);
                                ll_other_link.setVisibility(View.VISIBLE);
                            }

                            // This flag is read only when is_social is "true". When the form is
                            // filled, the text becomes a plain black notice with no background and
                            // no click, the same change changeFillAdmissionView makes.
                            admission_form_filled = (String) map.get("admission_form_filled");
                            if (admission_form_filled.equalsIgnoreCase("true")) {
                                tvAdmissionForm.setText("You have already filled the admission form!");
                                tvAdmissionForm.setTextColor(getResources().getColor(R.color.black));
                                tvAdmissionForm.setBackground(null);
                                tvAdmissionForm.setClickable(false);
                            }

                        } else {
                            social_ll.setVisibility(View.GONE);
                            connect_with_us_tv.setVisibility(View.GONE);
                        }

                        // Each address row is shown or hidden on its own, hiding when its value is
                        // empty or missing. The address block itself is revealed only for role
                        // "1.0".
                        String show_address = (String) map.get("show_address");

                        if (show_address.equals("true")) {
                            if(role_role_id.equals("1.0")) {
                                ll_address.setVisibility(View.VISIBLE);
                            }
                            Map address = (Map) map.get("address");

                            String location = (String) address.get("location");
                            if (location != null && !location.equals("")) {
                                location_tv.setText(location);
                                rl_location.setVisibility(View.VISIBLE);
                            } else {
                                rl_location.setVisibility(View.GONE);
                            }

                            String client_contact = (String) address.get("client_contact");
                            if (client_contact != null && !client_contact.equals("")) {
                                phone_tv.setText(client_contact);
                                rl_phone.setVisibility(View.VISIBLE);
                            } else {
                                rl_phone.setVisibility(View.GONE);
                            }

                            String client_email = (String) address.get("client_email");
                            if (client_email != null && !client_email.equals("")) {
                                email_tv.setText(client_email);
                                rl_email.setVisibility(View.VISIBLE);
                            } else {
                                rl_email.setVisibility(View.GONE);
                            }

                        }

                        // The order of these names is the order the ad sections are added to the
                        // screen.
                        ArrayList<String> listAd = new ArrayList<>();
                        listAd.add("posters");
                        listAd.add("star_performers");
                        listAd.add("testimonials");

                        seperateAd(map, listAd);
                        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // Saved for later taps: showVideo reads youtube_method on every tap, so
                        // the value saved here decides which player opens.
                        editor.putString("youtube_method", (String) mapYouTube.get("method"));
                        editor.putString("alpha_method", (String) mapAlpha.get("method"));
                        // Each live-class platform flag arrives as a Boolean and is stored as the
                        // string "true" or "false". Unboxing requires every one of the four keys
                        // to be present.
                        if ((Boolean) mapLiveClasses.get("alpha"))
                            editor.putString("alpha", "true");
                        else
                            editor.putString("alpha", "false");
                        if ((Boolean) mapLiveClasses.get("beta"))
                            editor.putString("beta", "true");
                        else
                            editor.putString("beta", "false");
                        if ((Boolean) mapLiveClasses.get("zoom"))
                            editor.putString("zoom", "true");
                        else
                            editor.putString("zoom", "false");
                        if ((Boolean) mapLiveClasses.get("meet"))
                            editor.putString("meet", "true");
                        else
                            editor.putString("meet", "false");
                        // apply() writes to disk in the background, but the in-memory preferences
                        // already hold the new values for readers in this process.
                        editor.apply();


                        // The sections load after the settings are saved, so a video tapped at
                        // once already sees the new youtube_method.
                        loadNotice(arrayListNotice);
                        loadVideo(arrayListVideo);
                        loadAttendance(arrayListAttendance);
                        loadAdmission(mapAdmission);

                        // Role "1.0" shows the course rows and hides the course card. Other roles
                        // hide both rows and show the card only outside preview mode.
                        if (role_role_id.equals("1.0")) {
                            callRecentCourseListApi();
                            tvMyCourse.setVisibility(View.VISIBLE);
                            rvCourseList.setVisibility(View.VISIBLE);
                            rvSubscribedCourseList.setVisibility(View.VISIBLE);
                            cvCourse.setVisibility(View.GONE);
                        } else {
                            tvMyCourse.setVisibility(View.GONE);
                            if (!fromWhere.equalsIgnoreCase("skip") && !fromWhere.equalsIgnoreCase("view")) {
                                cvCourse.setVisibility(View.VISIBLE);
                            } else {
                                cvCourse.setVisibility(View.GONE);
                            }
                            rvSubscribedCourseList.setVisibility(View.GONE);
                            rvCourseList.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Utility.showToast(getApplicationContext(), "No Data Found");
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Inflates one notice row per entry into ll_notices. With an empty list the container keeps
     * its layout visibility. Rows are appended, so a second call would add the same notices again.
     */
    public void loadNotice(ArrayList<Map> arrayListNotice) {
        LinearLayout ll_notices = findViewById(R.id.ll_notices);
        if (arrayListNotice.size() != 0) {
            View notice_layout;
            ll_notices.setVisibility(View.VISIBLE);
            for (int i = 0; i < arrayListNotice.size(); i++) {
                // Inflating with the parent but attachToRoot false applies the container's layout
                // params while leaving the actual add to addView.
                notice_layout = LayoutInflater.from(this).inflate(R.layout.adapter_object_notice, ll_notices, false);
                addSingleNotice(arrayListNotice.get(i), notice_layout);
                ll_notices.addView(notice_layout);
            }
        }
    }

    /**
     * Fills one notice row: the styled "sender to recipients" line, the text, the formatted time
     * and the sender's picture. With two or more recipients, tapping the title line also opens
     * ActivityNoticeSentTo with the full recipient list.
     */
    public void addSingleNotice(Map forum, View notice_layout) {
        TextView tv_notice_text = notice_layout.findViewById(R.id.tv_notice_text);
        TextView tv_notice_title = notice_layout.findViewById(R.id.tv_notice_title);
        TextView tv_date = notice_layout.findViewById(R.id.tv_date);
        CircleImageView profile_image = notice_layout.findViewById(R.id.profile_image);

        tv_notice_title.setText(forum.get("first_name") + " " + forum.get("last_name"));

        // The first recipient is read before the size checks, so sent_array needs at least one
        // entry. Its "name" is trimmed before display and before the "Everyone" comparison.
        ArrayList<Map> arrayListSentTo = (ArrayList<Map>) forum.get("sent_array");
        String name = forum.get("first_name") + " " + forum.get("last_name");
        String receiverName = String.valueOf(arrayListSentTo.get(0).get("name")).trim();

        // Both typefaces are loaded from assets once for every row built.
        Typeface montserrat_bold_letters = Typeface.createFromAsset(getAssets(), "font/montserrat_semibold.ttf");
        Typeface montserrat_normal_text = Typeface.createFromAsset(getAssets(), "font/montserrat_regular.ttf");


        // Single recipient: the text is name + to_notice + receiver (or the everyone text) +
        // notice_sent_to, styled bold name, regular connector, bold receiver, regular tail.
        if (arrayListSentTo.size() == 1) {
            String noticeTitle = "";
            SpannableStringBuilder s1;
            String to_notice = getActivity("to_notice");
            String notice_send_to = getActivity("notice_sent_to");
            if (receiverName.equalsIgnoreCase("Everyone")) {
                String notice_everyone = getActivity("notice_everyone");
                noticeTitle = name + to_notice + notice_everyone + notice_send_to;
                s1 = new SpannableStringBuilder(noticeTitle);
            } else {
                noticeTitle = name + to_notice + receiverName + notice_send_to;
                s1 = new SpannableStringBuilder(noticeTitle);
            }
            // Example: a 7-character name and a 4-character to_notice give bold 0–7, regular 8–11,
            // bold from 11 to the length minus the tail, then regular to the end. The connector
            // span starts one past the name, so its first character gets no custom typeface.
            int to = name.length();

            s1.setSpan(new CustomTypefaceSpan("", montserrat_bold_letters), 0, to, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_normal_text), to + 1, to + to_notice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_bold_letters), to + to_notice.length(), s1.length() - notice_send_to.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_normal_text), s1.length() - notice_send_to.length(), s1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_notice_title.setText(s1);
        } else if (arrayListSentTo.size() >= 2) {
            // Two or more recipients: the number of others is size - 1, so 3 recipients show "2"
            // between the "and" text and the "others" text.
            final SpannableStringBuilder s1 = new SpannableStringBuilder(name + getActivity("to_notice") + receiverName + getActivity("and") + (arrayListSentTo.size() - 1) + getActivity("others") + getActivity("notice_sent_to"));
            // to is the name length plus the receiver length; adding to_notice gives the index
            // just after the receiver name.
            int to = name.length() + receiverName.length();

            String to_notice = getActivity("to_notice");
            String and = getActivity("and");

            // Spans in order: bold name, regular connector, bold first receiver, regular "and",
            // bold count and "others", and a regular tail measured back from the end.
            s1.setSpan(new CustomTypefaceSpan("", montserrat_bold_letters), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_normal_text), name.length() + 1, name.length() + to_notice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_bold_letters), name.length() + to_notice.length(), to + to_notice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_normal_text), to + to_notice.length(), to + to_notice.length() + and.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_bold_letters), to + to_notice.length() + and.length(), s1.length() - getActivity("notice_sent_to").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s1.setSpan(new CustomTypefaceSpan("", montserrat_normal_text), s1.length() - getActivity("notice_sent_to").length(), s1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tv_notice_title.setText(s1);
            tv_notice_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(new Intent(ActivityIntroduction.this,
                            ActivityNoticeSentTo.class));
                    // The recipient list is passed as a Serializable extra, so its maps must stay
                    // serializable for the intent.
                    intent.putExtra("arrayListSentTo", (Serializable) arrayListSentTo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }


        // time_of_notice arrives as a numeric string and is parsed to long before Utility formats
        // it in the device time zone.
        long time_of_notice = Long.parseLong((String) forum.get("time_of_notice"));
        tv_notice_text.setText((String) forum.get("notice_text"));

        tv_notice_text.setEnabled(false);
        tv_notice_text.setEnabled(true);
        tv_date.setText(Utility.getDateCurrentTimeZone(time_of_notice));
        try {
            // NO_CACHE makes Picasso skip its disk cache and reload the sender image from the
            // network. A null or empty URL leaves the layout's default image.
            if (((String) forum.get("profile_image") != null)) {
                if (!((String) forum.get("profile_image")).equalsIgnoreCase("")) {
                    Picasso.get().load((String) forum.get("profile_image"))
                            .placeholder(R.drawable.profile_male)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .error(R.drawable.profile_male).into(profile_image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the "key" first and only then inflates the video rows, so every row's player
     * receives the key. No request is made when the list is empty, and if the key request fails no
     * videos are shown.
     */
    public void loadVideo(final ArrayList<Map> arrayListVideo) {
        final LinearLayout ll_videos = findViewById(R.id.ll_videos);
        if (arrayListVideo.size() != 0) {
            apiService.getGCPCredentials().enqueue(new Callback<SignUpResponse>() {
                @Override
                public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                    String key = (String) response.body().getResult().get("key");
                    ll_videos.setVisibility(View.VISIBLE);
                    View video_layout = null;
                    for (int i = 0; i < arrayListVideo.size(); i++) {
                        video_layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_object_video, ll_videos, false);
                        TextView tv_video_title = video_layout.findViewById(R.id.tv_video_title);
                        LinearLayout ll_object = video_layout.findViewById(R.id.ll_object);
                        ImageView video_thumbnail_image_view = video_layout.findViewById(R.id.video_thumbnail_image_view);
                        Map videosMap = arrayListVideo.get(i);
                        String video_link = (String) videosMap.get("video_link");
                        String video_name = (String) videosMap.get("video_name");
                        String video_thumbnail = (String) videosMap.get("video_thumbnail");
                        // video_id is cast to Double, so its string form carries a decimal: 42
                        // becomes "42.0".
                        String videoId = String.valueOf((Double) videosMap.get("video_id"));
                        tv_video_title.setText(video_name);
                        // showVideo loads the thumbnail and attaches the tap that opens a player
                        // for this row.
                        showVideo(key, video_link, ll_object, video_thumbnail_image_view, videoId, video_thumbnail);
                        ll_videos.addView(video_layout);
                    }
                }

                @Override
                public void onFailure(Call<SignUpResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Fetches the "key" value and stores it under YOUTUBE_KEY in "Mydata". onCreate calls this
     * only outside preview mode.
     */
    public void getGCPCredentials() {
        apiService.getGCPCredentials().enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                String key = (String) response.body().getResult().get("key");
                SharedPreferences.Editor editor = getSharedPreferences("Mydata", MODE_PRIVATE).edit();
                editor.putString("YOUTUBE_KEY", key);
                editor.apply();
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Fetches every video record and passes it to generatemultiplenames, which looks up titles and
     * thumbnails and sends them back to the server.
     */
    public void getAllVideos() {
        apiService.getAllVideos().enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> videoIds = response.body().getResult();
                generatemultiplenames("", videoIds);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Issues one YouTube details request per record, all in flight together, and collects title,
     * medium thumbnail URL and id into arrayListMap. The batch is sent from the callback for the
     * last index, so it holds the entries whose responses arrived before that callback ran.
     * Records whose response has no items add nothing.
     */
    public void generatemultiplenames(final String KEY, final ArrayList<Map> arrayVideoIds) {
        final ArrayList<Map> arrayListMap = new ArrayList<>();
        ApiService apiService = retroClient.getYouTubeApiService();
        for (int i = 0; i < arrayVideoIds.size(); i++) {
            // Copied into a final local so each callback knows which record it answers.
            final int finalI = i;
            apiService.getDetailOfVideo(KEY, "snippet", (String) arrayVideoIds.get(i).get("video_link")).enqueue(new Callback<ResponseYouTubeDetails>() {
                @Override
                public void onResponse(Call<ResponseYouTubeDetails> call, Response<ResponseYouTubeDetails> response) {
                    ResponseYouTubeDetails details = response.body();
                    ArrayList<Map> arrayList = details.getItems();
                    if (arrayList.size() != 0) {
                        Map video = arrayList.get(0);
                        Map snippet = (Map) video.get("snippet");
                        String name = (String) snippet.get("title");
                        Map thumb = (Map) snippet.get("thumbnails");
                        Map medium = (Map) thumb.get("medium");
                        String url = (String) medium.get("url");
                        Map addMap = new HashMap();
                        addMap.put("video_name", name);
                        addMap.put("video_thumbnail", url);
                        // The id is taken from the source record as the text of a Double, such as
                        // "7.0".
                        addMap.put("video_id", String.valueOf(((Double) arrayVideoIds.get(finalI).get("video_id"))));
                        arrayListMap.add(addMap);

                    }
                    if (finalI == arrayVideoIds.size() - 1) {
                        updateAllVideoDetails(arrayListMap);
                    }
                }

                @Override
                public void onFailure(Call<ResponseYouTubeDetails> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Serializes the collected details with Gson into one JSON array string and posts it through
     * addVideoDetails. It toasts the list before the call and "DONE" on any response.
     */
    public void updateAllVideoDetails(ArrayList<Map> titles) {
        Toast.makeText(this, titles.toString(), Toast.LENGTH_SHORT).show();
        Gson gson = new Gson();
        String videoDetails = gson.toJson(titles);
        apiService.addVideoDetails(videoDetails).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Toast.makeText(getApplicationContext(), "DONE", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the row's thumbnail and sets a tap that picks the player from the youtube_method saved
     * by getRecentData. "webview" opens ActivityBBBStream with a URL built from video_link and
     * type "youtube". "android" or any other value opens PlayYouTubeVideo with the video id,
     * database id, key and chat_allowed "true".
     */
    public void showVideo(final String KEY, final String video_link, final LinearLayout ll_object, final ImageView view, final String video_id_database, final String video_thumbnail) {

        // A null or empty thumbnail leaves the image as the layout sets it.
        if (video_thumbnail != null) {
            if (!video_thumbnail.equalsIgnoreCase("")) {
                Picasso.get()
                        .load(video_thumbnail)
                        .placeholder(R.drawable.placeholder_youtube_thumbnail)
                        .error(R.drawable.placeholder_youtube_thumbnail)
                        .into(view);
            }
        }

        ll_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                // Read on each tap rather than when the row is built, so a later change to the
                // preference takes effect at once. An unset value falls into the default branch.
                String youtube_method = sharedPreferences.getString("youtube_method", "youtube_method");
                if (youtube_method.equalsIgnoreCase("android")) {
                    Intent intent = new Intent(ActivityIntroduction.this, PlayYouTubeVideo.class);
                    intent.putExtra("videoId", video_link);
                    intent.putExtra("video_id_database", video_id_database);
                    intent.putExtra("KEY", KEY);
                    intent.putExtra("videoIdDb", video_id_database);
                    intent.putExtra("chat_allowed", "true");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (youtube_method.equalsIgnoreCase("webview")) {
                    Intent intent = new Intent(ActivityIntroduction.this, ActivityBBBStream.class);
                    intent.putExtra("serverUrl", "http://video-player.example/videoplayer/" + video_link);
                    intent.putExtra("type", "youtube");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityIntroduction.this, PlayYouTubeVideo.class);
                    intent.putExtra("videoId", video_link);
                    intent.putExtra("video_id_database", video_id_database);
                    intent.putExtra("KEY", KEY);
                    intent.putExtra("videoIdDb", video_id_database);
                    intent.putExtra("chat_allowed", "true");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows one row per recent batch, and each row opens ActivityAttendance with its batch name
     * and id. An empty list hides the whole section.
     */
    public void loadAttendance(ArrayList<Map> arrayListAttendance) {
        LinearLayout ll_attendance = findViewById(R.id.ll_attendance);
        if (arrayListAttendance.size() == 0) {
            ll_attendance.setVisibility(View.GONE);
        } else {
            ll_attendance.setVisibility(View.VISIBLE);
            LinearLayout ll_recent_attendance = findViewById(R.id.ll_recent_attendance);
            View recent_attendance_object = null;
            for (int i = 0; i < arrayListAttendance.size(); i++) {
                // Inflated with the application context, so the rows take the application theme
                // rather than the activity's.
                recent_attendance_object = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recent_attendance_object, ll_recent_attendance, false);
                LinearLayout ll_batch = recent_attendance_object.findViewById(R.id.ll_batch);
                TextView tv_name = recent_attendance_object.findViewById(R.id.tv_name);
                CircleImageView profile_image = recent_attendance_object.findViewById(R.id.profile_image);
                final Map attendance_batch = arrayListAttendance.get(i);
                tv_name.setText((String) attendance_batch.get("batch_name"));
                try {
                    if (((String) attendance_batch.get("profile_image") != null)) {
                        if (!((String) attendance_batch.get("profile_image")).equalsIgnoreCase("")) {
                            Picasso.get().load((String) attendance_batch.get("profile_image"))
                                    .placeholder(R.drawable.profile_male)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .error(R.drawable.profile_male).into(profile_image);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ll_batch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(new Intent(getApplicationContext(),
                                ActivityAttendance.class));
                        intent.putExtra("batch_name", (String) attendance_batch.get("batch_name"));
                        // toString() passes the batch id as text whatever type the map holds.
                        intent.putExtra("client_batch_id", attendance_batch.get("client_batch_id").toString());
                        startActivity(intent);
                    }
                });
                ll_recent_attendance.addView(recent_attendance_object);
            }
        }
    }

    /**
     * Turns the six admission counts into three two-bar charts (active in the accent colour,
     * pending in grey) for students, teachers and admins. Counts arrive as Double and are
     * truncated to int.
     */
    public void loadAdmission(Map mapAdmission) {
        double active_students = (Double) mapAdmission.get("active_students");
        double pending_students = (Double) mapAdmission.get("pending_students");
        double active_teachers = (Double) mapAdmission.get("active_teachers");
        double pending_teachers = (Double) mapAdmission.get("pending_teachers");
        double active_admins = (Double) mapAdmission.get("active_admins");
        double pending_admins = (Double) mapAdmission.get("pending_admins");
        int barColor1 = getAccentColor();
        int barColor2 = getResources().getColor(R.color.grey);
        BarChart barChartStudents = findViewById(R.id.bar_chart_students);
        BarChart barChartTeachers = findViewById(R.id.bar_chart_teachers);
        BarChart barChartAdmins = findViewById(R.id.bar_chart_admins);
        TextView tv_students_count = findViewById(R.id.tv_students_count);
        TextView tv_teachers_count = findViewById(R.id.tv_teachers_count);
        TextView tv_admins_count = findViewById(R.id.tv_admins_count);
        // Example: 12 active and 3 pending students give a bar maximum of 15, bars of 12 and 3,
        // and "15" in the students count text.
        setAttributesToBar(1, (int) active_students + (int) pending_students, (int) active_students,
                barColor1, (int) pending_students, barColor2, barChartStudents, tv_students_count);
        setAttributesToBar(2, (int) active_teachers + (int) pending_teachers, (int) active_teachers,
                barColor1, (int) pending_teachers, barColor2, barChartTeachers, tv_teachers_count);
        setAttributesToBar(3, (int) active_admins + (int) pending_admins, (int) active_admins,
                barColor1, (int) pending_admins, barColor2, barChartAdmins, tv_admins_count);
    }

    /**
     * Sets the chart's maximum to the total so both bars are drawn as shares of it, writes the
     * total into tv_count, and adds one bar pair tagged "active" and "inactive" with their counts
     * as bar text.
     */
    public void setAttributesToBar(final int tabPosition, int maxValue, int barValue1, int color1, int barValue2, int color2, BarChart view, TextView tv_count) {
        view.setBarMaxValue(maxValue);
        tv_count.setText(String.valueOf(maxValue));
        BarChartModel bcm1 = new BarChartModel();
        bcm1.setBarValue(barValue1);
        bcm1.setBarColor(color1);
        bcm1.setBarTag("active");
        bcm1.setBarText(String.valueOf(barValue1));
        BarChartModel bcm2 = new BarChartModel();
        bcm2.setBarValue(barValue2);
        bcm2.setBarColor(color2);
        bcm2.setBarTag("inactive");
        bcm2.setBarText(String.valueOf(barValue2));
        List<BarChartModel> barData = new ArrayList<>();
        barData.add(bcm1);
        barData.add(bcm2);
        // Both models go in one addBar call, so the chart receives them as one group.
        view.addBar(barData);
    }

    /**
     * Picks a greeting by the device's local hour: 0–3 gives the early-hours text with "hi", 4–11
     * morning, 12–15 afternoon and 16–23 evening. Example: at 13:00 it shows the afternoon text, a
     * newline, the first name and the "dot" text.
     */
    public void setGreetings() {
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        if (timeOfDay >= 0 && timeOfDay < 4) {
            tv_greetings_message.setText(getActivity("hi") + first_name + ",\n" + getActivity("too_early_today"));
        } else if (timeOfDay >= 4 && timeOfDay < 12) {
            tv_greetings_message.setText(getActivity("good_morning") + "\n" + first_name + getActivity("dot"));
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            tv_greetings_message.setText(getActivity("good_afternoon") + "\n" + first_name + getActivity("dot"));
        } else if (timeOfDay >= 16 && timeOfDay < 24) {
            tv_greetings_message.setText(getActivity("good_evening") + "\n" + first_name + getActivity("dot"));
        }
    }

    /**
     * Only refreshes the profile image and greeting.
     */
    public void showNavigations() {
        loadProfileImage();
    }

    /**
     * Reloads the profile image and greeting each time the screen returns, so values changed in
     * preferences meanwhile appear. It also resumes an immediate update that is already in
     * progress, and calls super.onResume() after starting that work.
     */
    @Override
    protected void onResume() {
        loadProfileImage();
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only an update already in progress is resumed here; new updates are offered by
            // checkForAppUpdate.
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            56);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
        super.onResume();
    }

    /**
     * Re-reads the picture URL and first name from preferences, redraws the greeting and loads the
     * picture, showing the male placeholder while loading and on error. An empty URL skips the
     * load.
     */
    public void loadProfileImage() {
        sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_image = sharedPreferences.getString("profile_image", "profile_image");
        first_name = sharedPreferences.getString("first_name", "first_name");
        setGreetings();
        try {
            if (profile_image != null && !profile_image.equalsIgnoreCase("")) {
                Picasso.get()
                        .load(profile_image)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(iv_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preview modes close on a single press; the normal dashboard needs two presses within 2
     * seconds.
     */
    @Override
    public void onBackPressed() {
        if (fromWhere.equalsIgnoreCase("skip") || fromWhere.equalsIgnoreCase("view")) {
            finish();
        } else {
            doubleBackPress();
        }
    }

    /**
     * On a second press inside the window it runs the normal back handling, finishes, and starts
     * the home screen in a new task, sending the app to the background. On a first press it sets
     * the flag, shows a hint toast and clears the flag after 2000 ms.
     */
    public void doubleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getActivity("info_double_click_back"), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Routes every tap from views wired to this listener, by view id. Most cases open another
     * screen, and some branch on role "1.0" to pick a student or staff screen. Social icons open
     * their stored link as a browsable view and show a toast if that throws.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cvConference:
                startActivity(new Intent(this, ActivityBrowser.class));
                break;
            case R.id.cv_admission: {
                Intent intent = new Intent(this, ActivityAdmission.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_crm: {
                Intent intent = new Intent(this,
                        ActivityCRMAdmissionAndInquiry.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_video: {
                if (role_role_id.equals("1.0")) {
                    Intent intent = new Intent(this,
                            ActivityVideoStudent.class);
                    intent.putExtra("fromWhere", "video");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,
                            ActivityVideoTeacher.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.cv_display_page: {
                Intent intent = new Intent(this,
                        ActivityMyDisplayPage.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_course: {
                if (role_role_id.equals("1.0")) {
                    Intent intent = new Intent(this,
                            ActivityStudentCourseList.class);
                    intent.putExtra("fromWhere", "student");
                    startActivity(intent);
                } else {
                    Intent createCourseIntent = new Intent(this,
                            ActivityCreateCourse.class);
                    startActivity(createCourseIntent);
                }
                break;

            }
            case R.id.cv_chat: {
                Intent intent = new Intent(this, ActivityChatList.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_notice: {
                // The notice board opens only outside preview mode. There the card stays visible
                // but tapping it does nothing.
                if (!fromWhere.equalsIgnoreCase("skip") && !fromWhere.equalsIgnoreCase("view")) {
                    Intent intent = new Intent(this,
                            ActivityNoticeBoard.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.cv_offline_assignments: {
                Intent intent = new Intent(this,
                        ActivityOfflineAssignment.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_attachments: {
                Intent intent = new Intent(this,
                        ActivitySentAttachments.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_students_corner: {
                Intent intent = new Intent(this,
                        ActivityStudentsCorner.class);
                startActivity(intent);
                break;
            }

            case R.id.cv_attendance: {
                Intent intent = new Intent(this,
                        ActivityAttendanceBatchList.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_fees: {
                if (role_role_id.equalsIgnoreCase("1.0")) {
                    Intent intent = new Intent(this, ActivityStudentFees.class);
                    intent.putExtra("fromWhere", "student");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityFeesAdmin.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.cv_study_bin: {
                Intent intent = new Intent(this, StudyBinCopy.class);
                // StudyBinCopy receives the folder_id "homepage" from this entry point.
                intent.putExtra("folder_id", "homepage");
                startActivity(intent);
                break;
            }
            case R.id.cv_analysis: {
                if (role_role_id.equals("1.0")) {
                    Intent intent = new Intent(this, ActivityIndividualStudentAnalysis.class);
                    intent.putExtra("fromWhere", "student");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityAnalysis.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.cv_assignment: {
                Intent intent = new Intent(this, ActivityStudentHomework.class);
                startActivity(intent);
                break;
            }
            // The card and the button share one path. If camera and audio are granted, the
            // live-stream screen opens with "student" for role "1.0" and "teacher" otherwise. If
            // not, both permissions are requested under code 555, and onRequestPermissionsResult
            // opens the same screen once both are granted.
            case R.id.cv_go_live:
            case R.id.tv_go_live_button: {
                // Order matters: onRequestPermissionsResult reads index 0 as camera and index 1 as
                // audio.
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                };
                if (hasPermissions(this, permissions)) {
                    if (role_role_id.equals("1.0")) {
                        Intent intent = new Intent(this,
                                ActivityStartLiveStream.class);
                        intent.putExtra("fromWhere", "student");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                                ActivityStartLiveStream.class);
                        intent.putExtra("fromWhere", "teacher");
                        startActivity(intent);
                    }
                } else {

                    ActivityCompat.requestPermissions(this,
                            permissions,
                            555);
                }
                break;

            }
            case R.id.cv_sent_assignment: {
                Intent intent = new Intent(this, ActivityMyAssignments.class);
                startActivity(intent);
                break;
            }
            case R.id.cv_saved_assignment: {
                Intent intent = new Intent(this, ActivityAllSavedDrafts.class);
                startActivity(intent);
                break;
            }
            // ACTION_VIEW with the browsable category lets a browser or the matching app open the
            // link. The catch covers a link that cannot be parsed or that no activity handles.
            case R.id.instagram:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(instagram_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.facebook:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(facebook_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.whatsapp:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(whatsapp_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.youtube:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(youtube_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.telegram:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(telegram_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linkedin:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(linkedIn_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            // Rebuilds the profile map from preferences with empty defaults, overwriting the
            // session fields init() read. The three ids go through Double.parseDouble, so those
            // preference values must be numeric text or the tap throws NumberFormatException.
            case R.id.ll_open_profile: {
                Intent intent = new Intent(this, ActivityUserProfile.class);
                Map map = new HashMap<>();

                first_name = sharedPreferences.getString("first_name", "");
                last_name = sharedPreferences.getString("last_name", "");
                isAdmin = sharedPreferences.getString("isAdmin", "");
                isTeacher = sharedPreferences.getString("isTeacher", "");
                isParent = sharedPreferences.getString("isParent", "");
                username = sharedPreferences.getString("username", "");
                role_role_id = sharedPreferences.getString("role_role_id", "");
                client_user_id = sharedPreferences.getString("client_user_id", "");
                client_client_id = sharedPreferences.getString("client_client_id", "");
                profile_image = sharedPreferences.getString("profile_image", "");
                token = sharedPreferences.getString("token", "");

                String gender = sharedPreferences.getString("gender", "");
                String birthdate = sharedPreferences.getString("birthdate", "");
                String email = sharedPreferences.getString("email", "");
                String address = sharedPreferences.getString("address", "");
                String user_id = sharedPreferences.getString("user_id", "");
                String contact = sharedPreferences.getString("contact", "");
                String countryCode = sharedPreferences.getString("country_code", "");
                String user_user_id = sharedPreferences.getString("user_user_id", "");
                String pin = sharedPreferences.getString("pin", "");
                String white_list_id = sharedPreferences.getString("white_list_id", "");
                String parent_name = sharedPreferences.getString("parent_name", "");
                String parent_contact = sharedPreferences.getString("parent_contact", "");
                String parent_country_code = sharedPreferences.getString("parent_country_code", "");
                map.put("first_name", first_name);
                map.put("last_name", last_name);
                map.put("profile_image", profile_image);
                map.put("contact", contact);
                map.put("country_code", countryCode);
                map.put("gender", gender);
                map.put("email", email);
                map.put("address", address);
                map.put("birthday", birthdate);
                map.put("username", username);
                map.put("role_id", role_role_id);
                map.put("client_client_id", Double.parseDouble(client_client_id));
                map.put("client_user_id", Double.parseDouble(client_user_id));
                map.put("user_id", Double.parseDouble(user_id));
                intent.putExtra("fromWhere", "user");
                // The map travels as a Serializable extra and holds only Strings and Doubles.
                intent.putExtra("user_map", (Serializable) map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.tv_create_homework: {
                Intent intent = new Intent(this, ActivityHomeWorkCreator.class);
                intent.putExtra("fromWhere", "homepage");
                startActivity(intent);
                break;
            }
            case R.id.tv_create_homework1:{
                Intent intent = new Intent(this, ActivityAssignmentCreator.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_add_user: {
                Intent intent = new Intent(this, ActivityAddUser.class);
                intent.putExtra("fromWhere", "admission");
                intent.putExtra("fromHomepage", "true");
                startActivity(intent);
                break;
            }
            case R.id.tv_add_batch: {
                Intent intent = new Intent(this, ActivityAddBatch.class);
                intent.putExtra("fromWhere", "admission");
                intent.putExtra("fromHomepage", "true");
                startActivity(intent);
                break;
            }
            // Outside "view" mode, opens the enquiry form with the user id and contact details
            // from preferences. Once the form is filled, getRecentData or changeFillAdmissionView
            // make this text unclickable.
            case R.id.tvAdmissionForm: {
                if (!fromWhere.equalsIgnoreCase("view")) {
                    Intent intent = new Intent(this, ActivityEnquiryForm.class);
                    intent.putExtra("user_id", sharedPreferences.getString("user_user_id", ""));
                    intent.putExtra("mobile", sharedPreferences.getString("contact", ""));
                    intent.putExtra("country_code", sharedPreferences.getString("country_code", ""));
                    intent.putExtra("client_user_id", client_user_id);
                    startActivity(intent);
                }
                break;
            }
            case R.id.other_link: {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(other_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "There is problem in  opening the url", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_upload_a_video: {
                Intent intent = new Intent(this, ActivityUploadVideo.class);
                intent.putExtra("fromWhere", "ActivityIntroduction");
                startActivity(intent);
                break;
            }
            case R.id.tv_write_a_post: {
                writeAPost();
                break;
            }
            // Shares a plain-text message through the system chooser, with the app name and a
            // store listing address built from this package name.
            case R.id.share_app_button: {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "My application name");

                String sAux = "\nHey,\n\n"+getResources().getString(R.string.app_name)+" is a fast, simple and fun app that I use for learning and growing everyday.\n\nGet it at \n";
                sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName()+ "\n\n";
                share.putExtra(Intent.EXTRA_TEXT, sAux);

                startActivity(Intent.createChooser(share, "choose one"));
                break;
            }
        }
    }

    private boolean checkPermissions() {
        int camera_result = ActivityCompat.checkSelfPermission(this, Manifest.permission_group.CAMERA);
        int audio_result = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        return (camera_result == PackageManager.PERMISSION_GRANTED &&
                audio_result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true only when every given permission is granted. A null context, a null array or an
     * empty list all count as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles the go-live permission request (code 555). If both are granted, the live-stream
     * screen opens with the role's extra. Otherwise, when the system says to show a rationale, a
     * dialog offers to ask again under 555, which leads back here. An empty results array, which
     * happens when the request is interrupted, shows "Permission Denied".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 555) {
            Log.d("logloglog", "1961");
            if (grantResults.length > 0) {
                // The indexes follow the array built in onClick: 0 is camera and 1 is audio.
                boolean cameraAccepted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                boolean audioAccepted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                Log.d("logloglog", "1967");

                if (cameraAccepted && audioAccepted) {
                    Log.d("logloglog", "1970");
                    if (role_role_id.equals("1.0")) {
                        Intent intent = new Intent(this,
                                ActivityStartLiveStream.class);
                        intent.putExtra("fromWhere", "student");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                                ActivityStartLiveStream.class);
                        intent.putExtra("fromWhere", "teacher");
                        startActivity(intent);
                    }
                }
                else {
                    Log.d("logloglog", "1983");
                    // shouldShowRequestPermissionRationale and requestPermissions exist from API
                    // 23, hence the version checks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission_group.CAMERA)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission_group.CAMERA,
                                                                Manifest.permission.RECORD_AUDIO},
                                                        555);
                                            }
                                        }
                                    });
                            // Returns after showing the dialog; without a rationale nothing more
                            // happens.
                            return;
                        }
                    }
                }
            } else {
                Log.d("logloglog", "2017");
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Two-button dialog: OK runs the given listener, and Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Builds and shows the write-a-post dialog: avatar, post field with a floating hint, an SMS
     * checkbox with live character and SMS counts, and a send button that appears only when the
     * text is not empty. Send passes the trimmed text and the checkbox to sendNotice.
     */
    public void writeAPost() {
        // This framework dialog is the one shown and the one the close icon dismisses.
        alert = new AlertDialog.Builder(this).create();
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        View view = LayoutInflater.from(this).inflate(R.layout.card_view_write_a_post, ll, false);
        ll.addView(view);

        // Role and user id are re-read into the shared fields. The profile image here is a local
        // copy that shadows the field of the same name.
        SharedPreferences sharedPreferenceParentData = getSharedPreferences("Mydata", MODE_PRIVATE);
        role_role_id = sharedPreferenceParentData.getString("role_role_id", "role_role_id");
        client_user_id = sharedPreferenceParentData.getString("client_user_id", "client_user_id");
        String profile_image = sharedPreferenceParentData.getString("profile_image", "profile_image");
        CircleImageView profile_image_view = view.findViewById(R.id.profile_image);
        CheckBox cb_sms = view.findViewById(R.id.cb_sms);

        if (profile_image != null) {
            try {
                if (!profile_image.equalsIgnoreCase("")) {
                    Picasso.get()
                            .load(profile_image)
                            .placeholder(R.drawable.profile_male)
                            .error(R.drawable.profile_male)
                            .into(profile_image_view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final EditTextCustomClass et_your_post = view.findViewById(R.id.et_your_post);
        et_your_post.setHint(getActivity("write_a_post"));
        TextView tv_et_your_post_hint = view.findViewById(R.id.tv_et_your_post_hint);
        tv_et_your_post_hint.setText(getActivity("your_post"));
        TextView tv_create_post = view.findViewById(R.id.tv_create_post);
        tv_create_post.setText(getActivity("create_post"));
        final TextView tv_send_notice = view.findViewById(R.id.tv_send_notice);
        tv_send_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotice(et_your_post.getText().toString().trim(), cb_sms);
            }
        });
        final TextView tv_sms_count = view.findViewById(R.id.tv_sms_count);
        final TextView tv_character_count = view.findViewById(R.id.tv_character_count);
        final LinearLayout ll_character_count = view.findViewById(R.id.ll_character_count);

        cb_sms.setText(getActivity("also_send_sms"));
        tv_character_count.setText(getActivity("characters") + "0");
        tv_sms_count.setText(getActivity("sms_count") + "0");
        tv_send_notice.setText(getActivity("send"));
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // Turns tv_et_your_post_hint into a floating label for the post field that follows its
        // focus and error state.
        setEditTextHintAspects(et_your_post, getActivity("write_a_post"), tv_et_your_post_hint);
        cb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_character_count.setVisibility(View.VISIBLE);
                } else {
                    ll_character_count.setVisibility(View.GONE);
                }
            }
        });
        et_your_post.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts use the trimmed text, so spaces at either end neither count nor enable
                // sending.
                if (charSequence.toString().trim().length() > 0) {
                    tv_send_notice.setVisibility(View.VISIBLE);
                    tv_character_count.setText(getActivity("characters") + charSequence.toString().trim().length());
                    // The SMS count is length / 161 + 1: 160 characters give 1, 161 give 2 and 322
                    // give 3.
                    tv_sms_count.setText(getActivity("sms_count") + ((charSequence.toString().trim().length() / 161) + 1));
                } else {
                    tv_send_notice.setVisibility(View.GONE);
                    tv_character_count.setText(getActivity("characters") + "0");
                    tv_sms_count.setText(getActivity("sms_count") + "0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The dialog's view is the wrapper layout that holds the inflated card.
        alert.setView(ll);
        alert.show();

    }

    /**
     * Marks the admission form as filled with black text, no background and no click, the same
     * change made by the branch in getRecentData.
     */
    public void changeFillAdmissionView(){
        tvAdmissionForm.setText("You have already filled the admission form!");
        tvAdmissionForm.setTextColor(getResources().getColor(R.color.black));
        tvAdmissionForm.setBackground(null);
        tvAdmissionForm.setClickable(false);
    }
    /**
     * Makes textViewHint act as a floating label. On focus it shows in red if the field has an
     * error, or in the accent colour otherwise, and the inline hint is cleared. On blur it turns
     * red or grey, hides when the field is empty, and the inline hint returns. INVISIBLE keeps the
     * label's space, so the layout does not jump.
     */
    @Override
    public void setEditTextHintAspects(final EditTextCustomClass editText, final String hint, final TextView textViewHint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getAccentColor());
                    }
                    textViewHint.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    if (TextUtils.isEmpty(editText.getText())) {
                        textViewHint.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hint);
                }
            }
        });
    }

    /**
     * Hands the post to ActivityAddUser in "notice" mode, with the message and an SMS flag passed
     * as the text "true" or "false".
     */
    public void sendNotice(String notice_message, CheckBox cb_sms) {
        Intent intent = new Intent(this, ActivityAddUser.class);
        intent.putExtra("fromWhere", "notice");
        intent.putExtra("fromHomepage", "true");
        if (cb_sms.isChecked()) {
            intent.putExtra("sendSMS", "true");
        } else {
            intent.putExtra("sendSMS", "false");
        }
        intent.putExtra("notice_message", notice_message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Single click path for adapter rows. "test" and "homework" open their full lists whatever the
     * position. "subscribed" indexes subscribeList, and any other category indexes the
     * blank-framed list of assigned courses.
     */
    @Override
    public void onItemClick(int position, String categories) {
        if (categories.equalsIgnoreCase("test")) {
            startActivity(new Intent(mContext, ActivityAllTest.class));
        } else if (categories.equalsIgnoreCase("homework")) {
            startActivity(new Intent(mContext, ActivityHomeworkList.class));
        } else if (categories.equalsIgnoreCase("subscribed")) {

            // Example with 2 subscriptions: subscribeList has size 3, so positions 0 and 1 open
            // ActivityPurchasedCourse for that course and position 2, the trailing blank, opens
            // the student course list.
            if (position < subscribeList.size() - 1) {
                Intent intent = new Intent(mContext, ActivityPurchasedCourse.class);
                intent.putExtra("course_id", String.valueOf(subscribeList.get(position).getCourseId()));
                intent.putExtra("type", categories);
                startActivity(intent);
            } else if (position == subscribeList.size() - 1) {
                Intent intent = new Intent(this, ActivityStudentCourseList.class);
                intent.putExtra("fromWhere", "student");
                intent.putExtra("type", categories);
                startActivity(intent);
            }

        } else {
            // With 3 assigned courses the list has size 5. Position 0 is the leading blank and
            // does nothing, positions 1 to 3 open the course detail, and position 4 opens the
            // student course list.
            if (position > 0 && position < list.size() - 1) {
                Intent intent = new Intent(mContext, ActivityStudentCourseDetail.class);
                intent.putExtra("course_id", String.valueOf(list.get(position).getCourseId()));
                intent.putExtra("type", categories);
                startActivity(intent);
            } else if (position == list.size() - 1) {
                Intent intent = new Intent(this, ActivityStudentCourseList.class);
                intent.putExtra("fromWhere", "student");
                intent.putExtra("type", categories);
                startActivity(intent);
            }
        }

    }

    /**
     * Uploads the locally saved answers for the saved test id. It then marks the test submitted,
     * through updateTestStatus for "demo test" or submitTest otherwise. When that second call
     * succeeds, the saved model is replaced with blank fields so onCreate will not send it again.
     * Any failure leaves the saved model in place for the next launch.
     */
    public void sendReport(String jsonString) {
        QuestionModel questionModel = new QuestionModel();
        final QuestionModel finalQuestionModel = Utility.getQuestionFromGson(mContext);
        RetroClient retroClient = new RetroClient();
        // The user id is the static field filled by init().
        retroClient.getApiService(this)
                .studentTestActivity(ActivityIntroduction.client_user_id,
                        finalQuestionModel.getTest_id(), jsonString)
                .enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The second call runs only when the first reports success equal to 1.
                            if (response.body().getSuccess() == 1) {
                                if (finalQuestionModel.getTest_type().equals("demo test")) {
                                    retroClient.getApiService(getApplicationContext())
                                            .updateTestStatus(ActivityIntroduction.client_user_id,
                                                    finalQuestionModel.getTest_id(),
                                                    "submitted").enqueue(new Callback<SignUpAfterOtpResponse>() {
                                        @Override
                                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                            if (response.isSuccessful() && response.body() != null) {
                                                // Success is compared through its text form "1.0".
                                                if (String.valueOf(response.body().getSuccess()).equals("1.0")) {
                                                    // Storing a blank model is how the pending report is
                                                    // cleared, since onCreate checks the json length.
                                                    QuestionModel questionModel = new QuestionModel("", "", "", "");
                                                    Utility.addQuestionToGson(mContext, questionModel);
                                                }
                                            } else {
                                                Utility.showToast(getApplicationContext(), "No Data Found");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                                        }
                                    });
                                } else {
                                    retroClient.getApiService(getApplicationContext())
                                            .submitTest(ActivityIntroduction.client_user_id, finalQuestionModel.getTest_id(),
                                                    "submitted").enqueue(new Callback<SignUpAfterOtpResponse>() {
                                        @Override
                                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                            if (response.isSuccessful() && response.body() != null) {
                                                if (String.valueOf(response.body().getSuccess()).equals("1.0")) {
                                                    QuestionModel questionModel = new QuestionModel("", "", "", "");
                                                    Utility.addQuestionToGson(mContext, questionModel);

                                                }
                                            } else {
                                                Utility.showToast(getApplicationContext(), "No Data Found");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        } else {
                            Utility.showToast(getApplicationContext(), "No Data Found");
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Opens the attempt screen for the tapped test, passing its id, type and language with
     * fromWhere "normal_assignments".
     */
    @Override
    public void onItemTestClick(int position, String itemId, String testType, String languageType) {
        Intent intent = new Intent(new Intent(mContext,
                ActivityHomeWorkAttempt.class));
        intent.putExtra("fromWhere", "normal_assignments");
        intent.putExtra("test_id", itemId);
        intent.putExtra("test_type", testType);
        intent.putExtra("language_type", languageType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Code 56 belongs to the update flow started by checkForAppUpdate and onResume. If the user
     * cancels or the flow fails, the check runs again, so an available immediate update keeps
     * being offered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 56) {
            if(resultCode != RESULT_OK) {
                checkForAppUpdate();
            }
        }

    }

    private void requestPermissions() {
    }

    /**
     * Horizontal layout manager whose smooth scrolls move at a fixed time per inch. The poster
     * carousel uses it so each automatic advance glides.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {

        /**
         * Time budget of 100 ms for each inch of scroll distance.
         */
        private static final float MILLISECONDS_PER_INCH = 100f;

        public SpeedyLinearLayoutManager(Context context) {
            super(context);
        }

        public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Converts ms per inch into ms per pixel: at 480 dpi this is 100 / 480 ≈ 0.21
                    // ms, so scrolling across a 1080-pixel poster takes about 225 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }
            };

            // RecyclerView.smoothScrollToPosition delegates to this method, which starts the
            // scroller from this manager.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

}
