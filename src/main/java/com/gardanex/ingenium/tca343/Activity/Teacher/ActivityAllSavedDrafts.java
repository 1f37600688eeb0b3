/*
 * Lists the teacher's draft assignments. onCreate reads the session values from the "Mydata"
 * preferences and wires the views. onResume calls getDrafts, so the list is fetched again each
 * time the screen comes back to the front, for instance after a draft is opened and closed. The
 * reply's session flag decides between showing the drafts through AdapterSavedDrafts and logging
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
import com.gardanex.ingenium.tca343.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The teacher's saved (draft) assignments; a tap opens the draft's questions. */
public class ActivityAllSavedDrafts extends BaseActivity {
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_user_id, client_id, isAdmin, token;
    RecyclerView rv_drafts;
    TextView tv_no_drafts;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);
        apiService = retroClient.getApiService(this);
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Each default is the key's own name, so a missing preference sends that literal text to
        // the server rather than an empty value.
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_id = preferences.getString("client_client_id", "client_client_id");
        isAdmin = preferences.getString("isAdmin", "isAdmin");
        token = preferences.getString("token", "token");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("saved_assignments"));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_drafts = findViewById(R.id.rv_drafts);
        rv_drafts.setLayoutManager(new LinearLayoutManager(this));
        tv_no_drafts = findViewById(R.id.tv_no_drafts);
        progress_bar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list after returning from another
        // screen; onCreate runs first and sets apiService and the views this call needs.
        getDrafts();
    }

    /**
     * Shows the progress bar, requests the drafts, and hides it again in both callbacks before
     * acting on the outcome.
     */
    public void getDrafts() {
        progress_bar.setVisibility(View.VISIBLE);
        apiService.getDraftAssignmentsOfTeacher(client_user_id, isAdmin, client_id, token).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    // A false session status leads to Utility.logout instead of showing any data.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> draft_homework_array = response.body().getResult();
                        // An empty list shows the no-drafts text and a non-empty one hides it, so
                        // a refresh that finds drafts clears an earlier empty state.
                        tv_no_drafts.setVisibility(draft_homework_array.size() == 0 ? View.VISIBLE : View.GONE);
                        // A new adapter on every fetch replaces the previous one; this screen is
                        // passed both as context and as the last argument, with "draft" and
                        // "homework" as labels.
                        rv_drafts.setAdapter(new AdapterSavedDrafts(ActivityAllSavedDrafts.this, draft_homework_array, "draft", "homework", ActivityAllSavedDrafts.this));
                    } else {
                        Utility.logout(ActivityAllSavedDrafts.this, true);
                    }
                } else {
                    // HTTP errors and empty bodies only show a toast; whatever list was shown
                    // before stays on screen.
                    Utility.showToast(ActivityAllSavedDrafts.this, getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Utility.showToast(ActivityAllSavedDrafts.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
