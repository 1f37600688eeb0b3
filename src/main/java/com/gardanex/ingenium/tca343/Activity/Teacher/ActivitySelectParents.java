/*
 * Lets the user tick recipients from the batches chosen earlier and then acts on them, in a mode
 * chosen by the fromWhere extra. In fee mode ("ActivityFeesAdmin") it sends one request per batch
 * to load that batch's students; otherwise it loads the batches' parents with a single request.
 * Both paths add boxes through addCheckBox, which skips ids already shown, and select-all sets
 * every box. On OK, the ticked ids go to sendNoticeToParents when fromWhere is "notice" or to
 * assignFeePlan in fee mode. On success each path finishes this screen and earlier screens of the
 * flow through their static fa fields.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.BatchList;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the parents of the chosen batches; in notice mode sends the notice to the parents ticked. In fee mode
 * (fromWhere ActivityFeesAdmin) lists the students of the chosen batches and gives the ticked ones the fee plan.
 */
public class ActivitySelectParents extends BaseActivity implements View.OnClickListener {
    /**
     * Set in the constructor, so it refers to the newest instance.
     */
    public static Activity fa;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_user_id, client_client_id;
    /**
     * All of these are read from intent extras in onCreate. notice_message, sendSMS and
     * fromHomepage are used only in notice mode, and planType with the two plan lists only in fee
     * mode.
     */
    String notice_message, sendSMS, id_array, fromHomepage, fromWhere, planType;
    ArrayList<Map> arrayListPlan, arrayListOneTime;
    /**
     * Counts the fee-plan saves that succeeded in the current assignFeePlan run.
     */
    int assigned = 0;
    LinearLayout ll_main, ll_parents;
    TextView tv_title, tv_no_parent;
    CheckBox cb_select_all;
    Button button_ok;
    ProgressDialog progressDialog;
    /**
     * Holds the last parents response; only loadParents fills it.
     */
    ArrayList<Map> parent_list = new ArrayList<>();
    /**
     * Holds one box per distinct id, in the order the boxes were added. Each tag is the id's text,
     * and this list serves both as the duplicate index and as the source of the ticked ids on OK.
     */
    ArrayList<CheckBox> parent_check_boxes = new ArrayList<>();

    public ActivitySelectParents() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parents);

        apiService = retroClient.getApiService(this);
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");

        id_array = getIntent().getStringExtra("id_array");
        fromWhere = getIntent().getStringExtra("fromWhere");
        fromHomepage = getIntent().getStringExtra("fromHomepage");
        notice_message = getIntent().getStringExtra("notice_message");
        sendSMS = getIntent().getStringExtra("sendSMS");
        planType = getIntent().getStringExtra("planType");
        arrayListPlan = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListPlan");
        arrayListOneTime = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListOneTime");

        tv_title = findViewById(R.id.tv_title);
        // fromWhere must be present, because equalsIgnoreCase is called on it directly.
        tv_title.setText(getString(fromWhere.equalsIgnoreCase("ActivityFeesAdmin") ? R.string.fees_assign_fee_plan : R.string.notices_select_parents));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ll_main = findViewById(R.id.ll_main);
        ll_parents = findViewById(R.id.ll_parents);
        tv_no_parent = findViewById(R.id.tv_no_parent);
        cb_select_all = findViewById(R.id.cb_select_all);
        cb_select_all.setText(getString(R.string.notices_select_all));
        // Toggling select-all sets every box to the same state; unticking one box afterwards does
        // not change select-all.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                for (CheckBox checkBox : parent_check_boxes) {
                    checkBox.setChecked(isChecked);
                }
            }
        });
        button_ok = findViewById(R.id.button_ok);
        button_ok.setText(getActivity("send"));
        button_ok.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);

        // Fee mode loads students; every other fromWhere value loads parents.
        if (fromWhere.equalsIgnoreCase("ActivityFeesAdmin")) {
            loadStudents();
        } else {
            loadParents();
        }
    }

    /**
     * The Double id becomes its tag through String.valueOf, so 42.0 becomes "42.0" and a null id
     * becomes "null". That string is the key for the duplicate check and the id later sent to the
     * server, and a repeated id keeps the first name shown.
     */
    public void addCheckBox(String name, Double client_user_id) {
        for (CheckBox checkBox : parent_check_boxes) {
            if (checkBox.getTag().equals(String.valueOf(client_user_id))) {
                return;
            }
        }
        CheckBox checkBox = new CheckBox(ActivitySelectParents.this);
        checkBox.setText(name);
        checkBox.setTag(String.valueOf(client_user_id));
        // setPadding takes raw pixels, not dp.
        checkBox.setPadding(8, 24, 8, 24);
        parent_check_boxes.add(checkBox);
        ll_parents.addView(checkBox);
    }

    public void loadStudents() {
        // id_array is the text form of a list, such as "[3, 7]". Stripping the brackets and spaces
        // and splitting on commas gives "3" and "7", with one request for each. "[]" gives a
        // single empty id and so one request.
        for (String client_batch_id : id_array.replace("[", "").replace(" ", "").replace("]", "").split(",")) {
            // These requests run in parallel and may answer in any order. Boxes are appended as
            // answers arrive, and the duplicate check in addCheckBox keeps a student who is in two
            // batches to one box.
            apiService.getStudentsOfBatch(client_batch_id).enqueue(new Callback<BatchList>() {
                @Override
                public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        ll_main.setVisibility(View.VISIBLE);
                        for (Map map : response.body().getResult()) {
                            // The cast requires client_user_id to come back as a number.
                            addCheckBox(map.get("first_name") + " " + map.get("last_name"), (Double) map.get("client_user_id"));
                        }
                        // The check runs after each batch's answer against all boxes so far, so
                        // the text shows only when no box exists yet at that moment.
                        if (parent_check_boxes.size() == 0) {
                            tv_no_parent.setVisibility(View.VISIBLE);
                            tv_no_parent.setText(getString(R.string.fees_no_students));
                        }
                    } else {
                        Utility.showToast(ActivitySelectParents.this, getResources().getString(R.string.generic_failure_msg));
                    }
                }

                @Override
                public void onFailure(Call<BatchList> call, Throwable t) {
                    Utility.showToast(ActivitySelectParents.this, getResources().getString(R.string.generic_failure_msg));
                }
            });
        }
    }

    public void loadParents() {
        // id_array is sent unchanged, in its bracketed text form, in one request.
        apiService.getParentsOfBatches(id_array, client_client_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    parent_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    for (int i = 0; i < parent_list.size(); i++) {
                        Map map = parent_list.get(i);
                        // Each label shows the parent's name followed by the student's name in
                        // brackets, as in "A (B)".
                        addCheckBox(map.get("name") + " (" + map.get("student_name") + ")", (Double) map.get("client_user_id"));
                    }
                    // Here the empty test uses the size of the response, not the count of boxes.
                    if (parent_list.size() == 0) {
                        tv_no_parent.setVisibility(View.VISIBLE);
                        tv_no_parent.setText("No parent available");
                    }
                } else {
                    Utility.showToast(ActivitySelectParents.this, getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Utility.showToast(ActivitySelectParents.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok) {
            // Tags are collected in list order. An empty selection stops with a toast that says
            // parents in notice mode and students otherwise.
            ArrayList<String> parent_id_array = new ArrayList<>();
            for (CheckBox checkBox : parent_check_boxes) {
                if (checkBox.isChecked()) {
                    parent_id_array.add((String) checkBox.getTag());
                }
            }
            if (parent_id_array.size() == 0) {
                Toast.makeText(this, fromWhere.equalsIgnoreCase("notice") ? "Please select at least one parent" : "Please select at least one student", Toast.LENGTH_SHORT).show();
            } else if (fromWhere.equalsIgnoreCase("notice")) {
                sendNoticeToParents(parent_id_array);
            } else if (fromWhere.equalsIgnoreCase("ActivityFeesAdmin")) {
                assignFeePlan(parent_id_array);
            }
        }
    }

    /**
     * Runs up to three requests in sequence, each only after the previous one returned success 1:
     * save the notice, push a notification to each parent's topic, and, when sendSMS is "true",
     * send the SMS. A failure at any step goes to noticeFailed, and the steps already done are not
     * undone.
     */
    public void sendNoticeToParents(ArrayList<String> parent_id_array) {
        progressDialog.setMessage(getActivity("sending_notice"));
        // The dialog cannot be cancelled, so it stays until noticeSent or noticeFailed dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // ArrayList.toString gives the ids in a form such as "[42.0, 57.0]", and this one string
        // is the parents argument of all three requests.
        final String parents = parent_id_array.toString();
        apiService.sendNoticeToParents(notice_message, parents, client_user_id, client_client_id, "parent_notice").enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    ArrayList<String> user_topics = new ArrayList<>();
                    for (int i = 0; i < parent_id_array.size(); i++) {
                        // A topic is "production" or "development", then "user", then the id, as
                        // in "productionuser42.0". Any other environment value adds no topic for
                        // that parent.
                        String environment = getProductionOrDevelopment();
                        if (environment.equals("Production")) {
                            user_topics.add("production" + "user" + parent_id_array.get(i));
                        } else if (environment.equals("Development")) {
                            user_topics.add("development" + "user" + parent_id_array.get(i));
                        }
                    }
                    // Gson writes the topics as a JSON array of strings, unlike parents, which
                    // stays in its toString form.
                    String topics = new Gson().toJson(user_topics);
                    apiService.sendNotificationForUser(notice_message, "Notice", "user_notification", parents, topics, client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                                // sendSMS must not be null here. Only the text "true", in any
                                // letter case, adds the SMS step.
                                if (sendSMS.equalsIgnoreCase("true")) {
                                    apiService.sendNoticeMessageToParents(notice_message, parents, client_client_id, getResources().getString(R.string.app_name)).enqueue(new Callback<ClassSubjectResponse>() {
                                        @Override
                                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                            if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                                                noticeSent("Notice sent with SMS.");
                                            } else {
                                                noticeFailed();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                            noticeFailed();
                                        }
                                    });
                                } else {
                                    noticeSent("Notice sent.");
                                }
                            } else {
                                noticeFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            noticeFailed();
                        }
                    });
                } else {
                    noticeFailed();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                noticeFailed();
            }
        });
    }

    /** Gives each chosen student the plan, as ActivityFeePlanSummary saves one student's plan. */
    public void assignFeePlan(ArrayList<String> student_id_array) {
        String token = getSharedPreferences("Mydata", MODE_PRIVATE).getString("token", "token");
        // The same token and the same JSON form of each plan list are built once and sent for
        // every student.
        String plan = new Gson().toJson(arrayListPlan);
        String oneTime = new Gson().toJson(arrayListOneTime);
        // The button stays disabled while requests are out. A failed response enables it again,
        // and pressing OK then resends to every ticked student.
        button_ok.setEnabled(false);
        // Reset so that each run counts its successes from zero.
        assigned = 0;
        for (String student_id : student_id_array) {
            // An empty or null planType is sent as "noPlan".
            apiService.editFeePlanOfStudent(student_id, TextUtils.isEmpty(planType) ? "noPlan" : planType, plan, oneTime, client_user_id, token).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        button_ok.setEnabled(true);
                        Utility.showToast(getApplicationContext(), getResources().getString(R.string.generic_failure_msg));
                    } else if (!response.body().getSession_status()) {
                        // A false session status logs the user out and does not enable the button
                        // again.
                        Utility.logout(ActivitySelectParents.this, true);
                    } else if (response.body().getSuccess() != 1) {
                        button_ok.setEnabled(true);
                        // On a refused save, result is read as a map and its "message" value is
                        // shown.
                        Toast.makeText(getApplicationContext(), (String) response.body().getResult().get("message"), Toast.LENGTH_SHORT).show();
                    } else if (++assigned == student_id_array.size()) {
                        Toast.makeText(getApplicationContext(), "Fee plan saved", Toast.LENGTH_SHORT).show();
                        // ActivityFeePlan.fa and ActivitySelectUserBatch.fa are finished without a
                        // check, so both must be set; ActivityFeePlanSummary is finished only when
                        // its fa is not null.
                        ActivityFeePlan.fa.finish();
                        if (ActivityFeePlanSummary.fa != null) {
                            ActivityFeePlanSummary.fa.finish();
                        }
                        ActivitySelectUserBatch.fa.finish();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    button_ok.setEnabled(true);
                    Utility.showToast(getApplicationContext(), getResources().getString(R.string.generic_failure_msg));
                }
            });
        }
    }

    /**
     * Finishes this screen and the earlier screens of the notice flow, then opens
     * ActivityNoticeBoard in notice mode. The existing board is finished only when fromHomepage is
     * "false", so the new one replaces it instead of opening on top of it. fromHomepage must not
     * be null, and ActivityAddUser.fa and ActivitySelectUserBatch.fa must be set.
     */
    public void noticeSent(String message) {
        progressDialog.dismiss();
        finish();
        if (fromHomepage.equalsIgnoreCase("false")) {
            ActivityNoticeBoard.fa.finish();
        }
        ActivitySelectUserBatch.fa.finish();
        ActivityAddUser.fa.finish();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ActivitySelectParents.this, ActivityNoticeBoard.class);
        intent.putExtra("fromWhere", "notice");
        startActivity(intent);
    }

    /**
     * Called by every failure branch of the notice chain. The screen stays open with the ticks
     * kept, so OK can be pressed again.
     */
    public void noticeFailed() {
        progressDialog.dismiss();
        Utility.showToast(ActivitySelectParents.this, getResources().getString(R.string.generic_failure_msg));
    }
}
