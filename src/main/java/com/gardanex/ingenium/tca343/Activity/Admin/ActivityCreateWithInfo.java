/*
 * Shows a course's title and, when the "selection" extra is true, fetches its sections. For each
 * section it adds three views to ll_sections, loads that section's content and binds an add-tests
 * link to that section. The link lists the teacher's draft tests in a dialog. The activity acts as
 * the dialog adapter's click listener and shows the save button while at least one test is chosen.
 * Saving posts the chosen test ids to the section and, on success, closes the dialog and reloads
 * that section's list. Errors while loading the course or content are silent; errors while listing
 * or adding tests show a toast.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Adapter.SavedTestAdapter;
import com.gardanex.ingenium.tca343.Adapter.SectionContentAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.Model.response.contentList.ContentResponse;
import com.gardanex.ingenium.tca343.Model.response.contentList.Result;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.SelectedTestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A course of the institute as its teachers see it: the title and each section's content, to which saved tests are added. */
public class ActivityCreateWithInfo extends BaseActivity implements SelectedTestListener {
    /**
     * apiService is only usable after onCreate has built it from retroClient; every request here
     * goes through it.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String course_id, course_title;
    LinearLayout ll_sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_with_info);
        apiService = retroClient.getApiService(this);
        course_id = getIntent().getStringExtra("course_id");
        course_title = getIntent().getStringExtra("course_title");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(course_title);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_sections = findViewById(R.id.ll_sections);
        // Without this extra nothing is fetched and the section list stays empty.
        if (getIntent().getBooleanExtra("selection", false)) {
            getCourseDetails();
        }
    }

    public void getCourseDetails() {
        // Sections are added in the order the response lists them. An unsuccessful or empty
        // response, or a network failure, leaves the screen without sections and shows no message.
        apiService.getCourseDetails(course_id, getClientId()).enqueue(new Callback<CourseDetailResponse>() {
            @Override
            public void onResponse(Call<CourseDetailResponse> call, Response<CourseDetailResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                        && response.body().getResult().getSectionArray() != null) {
                    for (SectionArray section : response.body().getResult().getSectionArray()) {
                        addSection(section);
                    }
                }
            }

            @Override
            public void onFailure(Call<CourseDetailResponse> call, Throwable t) {
            }
        });
    }

    public void addSection(SectionArray section) {
        TextView tv_section_name = new TextView(this);
        tv_section_name.setText(section.getSectionName());
        // setTextSize takes sp here, while setPadding takes raw pixels, so the 24 and 8 gaps look
        // smaller on denser screens.
        tv_section_name.setTextSize(16);
        tv_section_name.setPadding(0, 24, 0, 8);
        final RecyclerView rv_content = new RecyclerView(this);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        // Final so the click listener captures this section's id and list. Each link therefore
        // adds tests to its own section only.
        final String section_id = String.valueOf(section.getSectionId());
        TextView tv_add_tests = new TextView(this);
        tv_add_tests.setText(getResources().getString(R.string.assign_add_tests));
        tv_add_tests.setTextColor(getAccentColor());
        tv_add_tests.setPadding(0, 8, 0, 8);
        tv_add_tests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedTests(section_id, rv_content);
            }
        });
        // Added in order so each section shows as name, then content, then the add-tests link.
        ll_sections.addView(tv_section_name);
        ll_sections.addView(rv_content);
        ll_sections.addView(tv_add_tests);
        // Loads asynchronously; the list stays empty until the response arrives.
        getSectionContent(section_id, rv_content);
    }

    public void getSectionContent(String section_id, final RecyclerView rv_content) {
        apiService.getSectionContent(section_id).enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    ArrayList<Result> contentList = new ArrayList<>(response.body().getResult());
                    // A new adapter is set on every load, so calling this again after tests are
                    // added replaces the shown content.
                    rv_content.setAdapter(new SectionContentAdapter(ActivityCreateWithInfo.this, contentList, false));
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
            }
        });
    }

    /** The teacher's saved tests in a dialog; the chosen ones are added to the section. */
    public void showSavedTests(final String section_id, final RecyclerView rv_content) {
        // A missing preference falls back to the key's own name as its value, e.g. no saved token
        // sends "token".
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        apiService.getDraftAssignmentsOfTeacher(preferences.getString("client_user_id", "client_user_id"),
                preferences.getString("isAdmin", "isAdmin"), preferences.getString("client_client_id", "client_client_id"),
                preferences.getString("token", "token")).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An ended session logs the user out and no dialog is shown.
                    if (!response.body().getSession_status()) {
                        Utility.logout(ActivityCreateWithInfo.this, true);
                        return;
                    }
                    final ArrayList<Map> tests = response.body().getResult();
                    // One flag per test, matched by index. The same array goes to the adapter and
                    // the save handler, so the handler sees whatever is set at index i for
                    // tests.get(i).
                    final Boolean[] selectedList = new Boolean[tests.size()];
                    // A new Boolean[] holds nulls. Filling it with false stops the unboxing in "if
                    // (selectedList[i])" from throwing.
                    Arrays.fill(selectedList, false);
                    final Dialog dialog = new Dialog(ActivityCreateWithInfo.this);
                    dialog.setContentView(R.layout.dialog_saved_tests);
                    ImageButton iv_save = dialog.findViewById(R.id.iv_save);
                    // The "no tests" text appears only when the list is empty.
                    dialog.findViewById(R.id.tv_no_tests).setVisibility(tests.size() == 0 ? View.VISIBLE : View.GONE);
                    RecyclerView rv_saved_tests = dialog.findViewById(R.id.rv_saved_tests);
                    rv_saved_tests.setLayoutManager(new LinearLayoutManager(ActivityCreateWithInfo.this));
                    SavedTestAdapter adapter = new SavedTestAdapter(ActivityCreateWithInfo.this, tests, "draft", "homework", selectedList, iv_save);
                    adapter.setClickListener(ActivityCreateWithInfo.this);
                    rv_saved_tests.setAdapter(adapter);
                    iv_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collects the ids of the flagged tests in list order. Given ids 12
                            // and 15 flagged at positions 0 and 2, toString() gives "[12, 15]",
                            // the form sent to the server.
                            ArrayList<String> test_ids = new ArrayList<>();
                            for (int i = 0; i < tests.size(); i++) {
                                if (selectedList[i]) {
                                    test_ids.add(String.valueOf(tests.get(i).get("test_id")));
                                }
                            }
                            // The dialog is handed on so it closes only once the server accepts
                            // the tests.
                            addTestsToSection(section_id, test_ids.toString(), rv_content, dialog);
                        }
                    });
                    dialog.show();
                } else {
                    Utility.showToast(ActivityCreateWithInfo.this, getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Utility.showToast(ActivityCreateWithInfo.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    @Override
    public void onTestItemClick(int position, String testId, Boolean[] selectedList, ImageButton ivSave) {
        // The save button shows while any flag is true, e.g. [false, true] shows it and [false,
        // false] hides it.
        ivSave.setVisibility(Arrays.asList(selectedList).contains(true) ? View.VISIBLE : View.GONE);
    }

    public void addTestsToSection(final String section_id, String test_ids, final RecyclerView rv_content, final Dialog dialog) {
        // Only a success value of exactly 1 counts. Then the dialog closes and the section is
        // reloaded; otherwise the dialog stays open with a toast, so the user can tap save again.
        apiService.addTestsToSection(section_id, test_ids).enqueue(new Callback<SuccessResponse>() {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    dialog.dismiss();
                    getSectionContent(section_id, rv_content);
                } else {
                    Utility.showToast(ActivityCreateWithInfo.this, getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SuccessResponse> call, Throwable t) {
                Utility.showToast(ActivityCreateWithInfo.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
