/*
 * Shows a purchased course as a two-tab pager and drives one open-document button whose action
 * depends on its current label. onCreate reads course_id and type from the launching intent,
 * builds a ContentItemSelection callback, and passes it with several of this screen's views to
 * FragmentLectures in setupViewPager. Whenever that callback's onContentItemClick runs, it rebinds
 * tvOpenDoc's click handler to the reported item. The handler either opens a YouTube player or an
 * attachment viewer, or calls getTestStatus. getTestStatus asks the backend whether the student
 * already attempted the test, relabels tvOpenDoc to match, and opens the analysis dialog or the
 * attempt screen only when called with "click".
 */
package com.gardanex.ingenium.tca343.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Introduction.PlayYouTubeVideo;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ContentItemSelection;
import com.potyvideo.library.AndExoPlayerView;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPurchasedCourse extends BaseActivity
{
    @BindView(R.id.ivBack)
    ImageButton ivBack;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.ivMenu)
    AppCompatImageView ivMenu;

    @BindView(R.id.rlAppBar)
    RelativeLayout rlAppBar;

    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;

    @BindView(R.id.rlVideo)
    RelativeLayout rlVideo;

    @BindView(R.id.tablayout)
    TabLayout tabLayout;

    @BindView(R.id.andExoPlayerView)
    AndExoPlayerView andExoPlayerView;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;

    @BindView(R.id.tvOtherCourse)
    AppCompatTextView tvOtherCourse;

    @BindView(R.id.tvOpenDoc)
    AppCompatTextView tvOpenDoc;

    @BindView(R.id.tvCourseName)
    AppCompatTextView tvCourseName;

    @BindView(R.id.tvTestStatus)
    AppCompatTextView tvTestStatus;

    @BindView(R.id.rlDoc)
    RelativeLayout rlDoc;

    @BindView(R.id.ivCourse)
    AppCompatImageView ivCourse;

    /**
     * Handed to FragmentLectures in setupViewPager, so it must be built before setupViewPager
     * runs, as onCreate does.
     */
    ContentItemSelection contentItemSelection;
    FragmentLectures fragmentLectures;
    FragmentMore fragmentMore;

    private Context mContext;
    /**
     * Updated by the tab listener to the index of the last selected tab.
     */
    private int currentTabPosition = 0;
    /**
     * Starts empty but becomes null if the launching intent carries no course_id, because
     * getStringExtra returns null for a missing key.
     */
    private String course_id = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_course);
        // Must follow setContentView so the bound ids exist in the layout; every @BindView field
        // is null until this call.
        ButterKnife.bind(this);
        mContext = this;

        contentItemSelection = new ContentItemSelection()
        {
            @Override
            public void onContentItemClick(int position, String fileLink, String fileType, String Id, String testType,
                                           String langType, String name, String operation)
            {
                // setOnClickListener replaces the listener from any earlier call, so a tap acts on
                // the item from the most recent onContentItemClick; before the first call this
                // code sets no listener at all.
                tvOpenDoc.setOnClickListener(view1 ->
                {
                    // Both test labels re-fetch the status with "click" instead of trusting the
                    // label. For example, if the label says "Attempt Test" but the server now
                    // reports is_attempt 1.0, the tap shows the already-submitted dialog.
                    if(tvOpenDoc.getText().toString().equalsIgnoreCase("View Analysis"))
                    {
                        getTestStatus(Id,testType,langType,name,"click");
                    }
                    else if(tvOpenDoc.getText().toString().equalsIgnoreCase("Attempt Test"))
                    {
                        getTestStatus(Id,testType,langType,name,"click");
                    }
                    else if (tvOpenDoc.getText().toString().equalsIgnoreCase("Open Youtube"))
                    {
                        // The defaults are the key names themselves, so a missing youtube_method
                        // matches neither "android" nor "webview" and takes the final branch.
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Mydata", MODE_PRIVATE);
                        String youtubeMethod = sharedPreferences.getString("youtube_method", "youtube_method");
                        String youtubeKey = sharedPreferences.getString("YOUTUBE_KEY", "YOUTUBE_KEY");

                        // "android" and any unrecognised method both open PlayYouTubeVideo with
                        // the same extras; only "webview" loads a player page in ActivityBBBStream
                        // instead.
                        if (youtubeMethod.equalsIgnoreCase("android"))
                        {
                            Intent intent = new Intent(mContext, PlayYouTubeVideo.class);
                            intent.putExtra("videoId", fileLink);
                            intent.putExtra("KEY", youtubeKey);
                            intent.putExtra("chat_allowed", "false");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        else if (youtubeMethod.equalsIgnoreCase("webview"))
                        {
                            Intent intent = new Intent(mContext, ActivityBBBStream.class);
                            // fileLink is appended to the player page path as the video id.
                            intent.putExtra("serverUrl", "http://player.example/videoplayer/" + fileLink);
                            intent.putExtra("type", "youtube");
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, PlayYouTubeVideo.class);
                            intent.putExtra("videoId",fileLink);
                            intent.putExtra("KEY", youtubeKey);
                            intent.putExtra("chat_allowed", "false");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    else
                    {
                        // Any other label, including an empty one, treats the item as an
                        // attachment and passes fileType through as "type".
                        Intent intent = new Intent(mContext, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", fileLink);
                        intent.putExtra("attachment_name", name);
                        intent.putExtra("type", fileType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

            // The three-argument variant does nothing on this screen.
            @Override
            public void onContentItemClick(int position, String fileName, String fileType)
            {

            }
        };

        // Extras are only read here; a missing extra leaves the field null rather than empty.
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            type = getIntent().getStringExtra("type");
        }

        // Only two pages are added, so a limit of 2 keeps both fragments alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_custom_tab, null);
            // requireNonNull throws if getTabAt returns no tab for an index.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(view);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                currentTabPosition = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Runs last so FragmentLectures receives the already-built callback and bound views.
        setupViewPager(viewPager);
    }

    /**
     * Builds the adapter with Lectures at index 0 and More at index 1. Any exception during setup
     * is only printed, and the pager is then left without an adapter.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        String clientId = getClientId();
        try
        {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

            // Gives the fragment direct references to this activity's views, including tvOpenDoc,
            // so both can change the same widgets.
            fragmentLectures = new FragmentLectures(course_id,clientId,tvOpenDoc,ivCourse,andExoPlayerView, rlDoc,
                    tvTestStatus,tvCourseName,tvOtherCourse,contentItemSelection);
            if(!fragmentLectures.isAdded())
            {
                adapter.addFragment(fragmentLectures, "Lectures");
            }

            fragmentMore = new FragmentMore();
            if(!fragmentMore.isAdded())
            {
                adapter.addFragment(fragmentMore, "More");
            }

            viewPager.setAdapter(adapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both ids route here, but only ivBack has an action; an ivMenu tap falls through and does
     * nothing.
     */
    @OnClick({R.id.ivBack, R.id.ivMenu})
    public void onClick(View view)
    {
        if(view.getId() == R.id.ivBack)
        {
            finish();
        }
    }

    /**
     * The parameter type shadows the field type. With "click" it relabels tvOpenDoc and opens the
     * matching screen; with any other value it only relabels.
     */
    private void getTestStatus(String test_id, String testType, String languageType,String testName, String type)
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing key yields the key name itself, which is then sent as the id or name.
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        String username = sharedPreferences.getString("username", "username");

        // When offline, no request is made, a toast is shown and tvOpenDoc keeps its label.
        if (Utility.isNetworkConnectedSimple(mContext))
        {
            ApiService apiService = new RetroClient().getApiService(mContext);
            // The call is asynchronous; Retrofit on Android delivers onResponse and onFailure on
            // the main thread, which lets them touch views.
            apiService.getTestStatusForStudent(test_id, client_user_id,"false","", getProductionOrDevelopment()).enqueue(new Callback<SignUpAfterOtpResponse>()
            {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response)
                {
                    // A null body or a success value other than 1.0 ends the response silently,
                    // with no label change or message.
                    if (response.body() != null && response.body().getSuccess() == 1.0)
                    {
                        // is_attempt is unboxed as a double. 1.0 means already attempted; any
                        // other number, such as 0.0, takes the attempt branch.
                        if ((double)(response.body().getResult().get("is_attempt")) == 1.0) //already attempted
                        {
                            tvOpenDoc.setText("View Analysis");

                            if (type.equalsIgnoreCase("click"))
                            {
                                // Okay opens the student's submitted homework; cancelling only
                                // closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustomTheme);
                                builder.setTitle("You have already submitted this assignment.");
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Passes the stored username and client_user_id so the
                                        // homework view opens as this student.
                                        Intent intent = new Intent(mContext, ActivityShowHomework.class);
                                        intent.putExtra("student_name", username);
                                        intent.putExtra("student_id", client_user_id);
                                        intent.putExtra("fromWhere","student");
                                        intent.putExtra("test_id", test_id);
                                        intent.putExtra("test_name", testName);
                                        intent.putExtra("language_type", languageType);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.cancel();
                                    }
                                });

                                builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }
                        }
                        else
                        {
                            // Set before the click check so a status-only call still shows the
                            // right label.
                            tvOpenDoc.setText("Attempt Test");

                            if (type.equalsIgnoreCase("click"))
                            {
                                // fromWhere "course" marks the attempt as started from this course
                                // screen.
                                Intent intent = new Intent(mContext, ActivityHomeWorkAttempt.class);
                                intent.putExtra("fromWhere", "course");
                                intent.putExtra("test_id", test_id);
                                intent.putExtra("test_type", testType);
                                intent.putExtra("language_type", languageType);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t)
                {
                    // On failure the label is left as it was and a generic failure toast is shown.
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        }
        else
        {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
