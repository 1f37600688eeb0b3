/*
 * Shows the tests and homeworks one student has submitted. onCreate first decides which student to
 * show. When fromWhere is "teacher" it takes the student from a serializable map in the intent; in
 * every other case it takes the signed-in user from the stored preferences. It then sets the title
 * and calls getAllSubmittedTestsOfStudent, which fetches the list with the saved token. The list
 * goes to AdapterAnalysisStudentHomeworkTestList together with the student's id, the name and a
 * mode string that tells the adapter who is viewing. A response whose session status is false logs
 * the user out.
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

/** One student's analysis: the tests and homeworks the student submitted, with marks; a row opens its result. */
public class ActivityIndividualStudentAnalysis extends BaseActivity {

    /**
     * student_id and student_name are filled in onCreate before the request is sent, and both the
     * callback and the adapter read them.
     */
    String fromWhere, student_id, student_name, token;
    RecyclerView rv_tests;
    ProgressBar progress_bar;
    TextView tv_no_test;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_student_analysis);
        apiService = retroClient.getApiService(this);

        // The "Mydata" preferences hold the token and the signed-in user's id and names; a missing
        // key yields the key's own name as its default value.
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        token = sp.getString("token", "token");
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Putting the constant first keeps a missing fromWhere extra from throwing. Any value
        // other than "teacher", including null, takes the signed-in-user branch.
        if ("teacher".equals(fromWhere)) {
            Map student_map = (Map) getIntent().getSerializableExtra("student_map");
            // String.valueOf turns whatever the map holds into text, so a Double such as 42.0 is
            // sent as the id "42.0".
            student_id = String.valueOf(student_map.get("client_user_id"));
            student_name = (String) student_map.get("first_name") + " " + (String) student_map.get("last_name");
        } else {
            student_id = sp.getString("client_user_id", "client_user_id");
            student_name = sp.getString("first_name", "first_name") + " " + sp.getString("last_name", "last_name");
        }

        TextView tv_title = findViewById(R.id.tv_title);
        // A teacher sees the student's name as the title; anyone else sees the text returned for
        // the "analysis" key.
        tv_title.setText("teacher".equals(fromWhere) ? student_name : getActivity("analysis"));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_tests = findViewById(R.id.rv_tests);
        progress_bar = findViewById(R.id.progress_bar);
        tv_no_test = findViewById(R.id.tv_no_test);

        // The request starts only after every view field is bound, because its callback writes to
        // progress_bar, tv_no_test and rv_tests.
        getAllSubmittedTestsOfStudent();
    }

    public void getAllSubmittedTestsOfStudent() {
        progress_bar.setVisibility(View.VISIBLE);
        apiService.getAllSubmittedTestsOfStudent(student_id, token).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // An HTTP error or an empty body hides the spinner and shows the generic failure
                // toast, and the list is left as it was.
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Utility.showToast(ActivityIndividualStudentAnalysis.this, getResources().getString(R.string.generic_failure_msg));
                } else if (response.body().getSession_status()) {
                    progress_bar.setVisibility(View.GONE);
                    ArrayList<Map> test_array = response.body().getResult();
                    // The empty-state text shows only when the result has zero entries; the
                    // adapter is still set, with the empty list.
                    tv_no_test.setVisibility(test_array.size() == 0 ? View.VISIBLE : View.GONE);
                    rv_tests.setAdapter(new AdapterAnalysisStudentHomeworkTestList(ActivityIndividualStudentAnalysis.this, test_array, student_id, student_name,
                            "teacher".equals(fromWhere) ? "public" : "student"));
                    rv_tests.setLayoutManager(new LinearLayoutManager(ActivityIndividualStudentAnalysis.this, RecyclerView.VERTICAL, false));
                } else {
                    Utility.logout(ActivityIndividualStudentAnalysis.this, true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On a network failure only the spinner is hidden; no message is shown and the
                // list stays empty.
                progress_bar.setVisibility(View.GONE);
            }
        });
    }
}
