/*
 * Shows the summary figures of one test and the list of students' submissions to it. Every figure
 * arrives as an intent extra from the launching screen and is written once, through setScore, into
 * a title and value label pair. Only the submissions are fetched, by getSubmissionsOfTest with the
 * saved token. The fetched list goes to AdapterAnalysisStudentHomeworkTestList in "public" mode
 * with a null student id and name. A false session status logs the user out.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterAnalysisStudentHomeworkTestList;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One test's analysis: average, highest, lowest and completed, and the students' submissions (each opens its result). */
public class ActivityIndividualTestAnalysis extends BaseActivity {

    /**
     * These strings are filled from the intent and the preferences in onCreate, and test_id is the
     * key of the submissions request.
     */
    String test_id, test_name, total_questions, language_type, token;
    RecyclerView rv_submissions;
    ProgressBar progress_bar;
    TextView tv_no_submission;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_test_analysis);
        apiService = retroClient.getApiService(this);

        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        token = sp.getString("token", "token");
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        total_questions = getIntent().getStringExtra("total_questions");
        language_type = getIntent().getStringExtra("language_type");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(test_name);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // total_questions must be a parsable number, because a null or non-numeric extra throws
        // here before the list is built. Parsing to double and then casting to int drops the
        // fraction, so "25.0" shows as "25".
        setScore(R.id.tv_total_questions_title, R.id.tv_total_questions, getActivity("total_questions"), String.valueOf((int) Double.parseDouble(total_questions)));
        // The other four figures are shown exactly as the extras hold them; a missing extra leaves
        // its value label empty.
        setScore(R.id.tv_average_title, R.id.tv_average, getActivity("average"), getIntent().getStringExtra("Average"));
        setScore(R.id.tv_highest_title, R.id.tv_highest, getActivity("highest"), getIntent().getStringExtra("Highest"));
        setScore(R.id.tv_lowest_title, R.id.tv_lowest, getActivity("lowest"), getIntent().getStringExtra("Lowest"));
        setScore(R.id.tv_completed_title, R.id.tv_completed, getActivity("completed"), getIntent().getStringExtra("Completed"));

        rv_submissions = findViewById(R.id.rv_submissions);
        progress_bar = findViewById(R.id.progress_bar);
        tv_no_submission = findViewById(R.id.tv_no_submission);

        // The fetch runs last, after rv_submissions, progress_bar and tv_no_submission are bound,
        // because its callback uses all three.
        getSubmissionsOfTest();
    }

    /**
     * Looks up both labels by id in the current layout, so it works only after setContentView has
     * run.
     */
    private void setScore(int titleId, int valueId, String title, String value) {
        ((TextView) findViewById(titleId)).setText(title);
        ((TextView) findViewById(valueId)).setText(value);
    }

    public void getSubmissionsOfTest() {
        progress_bar.setVisibility(View.VISIBLE);
        apiService.getSubmissionsOfTest(test_id, token).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A true session status hides the spinner and shows the list; a false one logs
                // out.
                if (response.body().getSession_status()) {
                    progress_bar.setVisibility(View.GONE);
                    ArrayList<Map> submission_array = response.body().getResult();
                    // The empty-state text is visible only when the server returns zero
                    // submissions.
                    tv_no_submission.setVisibility(submission_array.size() == 0 ? View.VISIBLE : View.GONE);
                    // The student id and name are passed as null because the rows here hold many
                    // students' submissions rather than one student's.
                    rv_submissions.setAdapter(new AdapterAnalysisStudentHomeworkTestList(ActivityIndividualTestAnalysis.this, submission_array, null, null, "public"));
                    rv_submissions.setLayoutManager(new LinearLayoutManager(ActivityIndividualTestAnalysis.this, RecyclerView.VERTICAL, false));
                } else {
                    Utility.logout(ActivityIndividualTestAnalysis.this, true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A network failure only hides the spinner; the list and the empty-state text stay
                // unchanged.
                progress_bar.setVisibility(View.GONE);
            }
        });
    }
}
