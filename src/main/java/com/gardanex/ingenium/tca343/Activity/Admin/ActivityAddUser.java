/*
 * Lets an admin choose which kind of user to add, or who should receive a notice, and picks the
 * section to show from the "fromWhere" extra. Admission choices open ActivityAddDetails with the
 * user type. Choosing parents or students opens ActivitySelectUserBatch, carrying the notice text
 * and the SMS flag. Choosing everyone first asks for confirmation, then runs a chain of up to
 * three server calls, each started only when the previous reply has success 1: store the notice,
 * push it to the institute's topic and, when sendSMS is "true", send it by SMS. The chain ends by
 * reopening the notice board, or at any failed step in noticeFailed.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddUser extends BaseActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    /**
     * Static handle to the most recently constructed instance, overwritten in each constructor
     * call, so code outside this object can finish this screen the way this class finishes
     * ActivityNoticeBoard.fa.
     */
    public static Activity fa;
    public ActivityAddUser() {
        fa = this;
    }
    LinearLayout ll_add_user, ll_send_notice;
    ImageView iv_close;
    TextView tv_which_user, tv_admission_student, tv_admission_teacher, tv_admission_admin,
            tv_whom_do_you_want_to_send, tv_notice_everyone, tv_notice_parents, tv_notice_students;
    /**
     * These come from intent extras; notice_message and sendSMS are read only in notice mode, so
     * in admission mode they stay null.
     */
    String fromWhere, fromHomepage, notice_message, sendSMS;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_user_id, client_client_id, role_role_id;

    public void init(){

        apiService = retroClient.getApiService(this);
        fromWhere = getIntent().getStringExtra("fromWhere");

        // When a key is missing, the key's own name is returned as its value, so these ids are
        // never null but may hold the literal key text.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        ll_add_user = findViewById(R.id.ll_add_user);
        ll_send_notice = findViewById(R.id.ll_send_notice);

        fromHomepage = getIntent().getStringExtra("fromHomepage");

        // The fromWhere extra must be present, or this call throws. "admission" hides the notice
        // section, "notice" hides the add-user section and reads the notice extras, and any other
        // value leaves both sections visible.
        if (fromWhere.equalsIgnoreCase("admission")) {
            ll_send_notice.setVisibility(View.GONE);
        } else if (fromWhere.equalsIgnoreCase("notice")) {
            notice_message = getIntent().getStringExtra("notice_message");
            sendSMS = getIntent().getStringExtra("sendSMS");
            ll_add_user.setVisibility(View.GONE);
        }

        // Add User Section
        tv_which_user = findViewById(R.id.tv_which_user);
        tv_admission_student = findViewById(R.id.tv_admission_student);
        tv_admission_teacher = findViewById(R.id.tv_admission_teacher);
        tv_admission_admin = findViewById(R.id.tv_admission_admin);

        tv_which_user.setText(getActivity("which_user"));

        // Labels come from getActivity by key, except that a client id of "129.0" gets fixed
        // labels instead; the same check is repeated for each role label below.
        if(getClientId().equalsIgnoreCase("129.0")){
            tv_admission_student.setText("Participant");
        } else {
            tv_admission_student.setText(getActivity("student"));
        }

        if(getClientId().equalsIgnoreCase("129.0")){
            tv_admission_teacher.setText("Panelist");
        } else {
            tv_admission_teacher.setText(getActivity("teacher"));
        }

        tv_admission_admin.setText(getActivity("admin"));

        tv_admission_student.setOnClickListener(this);
        tv_admission_teacher.setOnClickListener(this);
        tv_admission_admin.setOnClickListener(this);

        // Notice Section
        tv_whom_do_you_want_to_send = findViewById(R.id.tv_whom_do_you_want_to_send);
        tv_notice_everyone = findViewById(R.id.tv_notice_everyone);
        tv_notice_parents = findViewById(R.id.tv_notice_parents);
        tv_notice_students = findViewById(R.id.tv_notice_students);

        tv_whom_do_you_want_to_send.setText(getActivity("whom_do_you_want_to_send"));
        tv_notice_everyone.setText(getActivity("everyone"));
        tv_notice_parents.setText(getActivity("parent"));

        if(getClientId().equalsIgnoreCase("129.0")){
            tv_notice_students.setText("Participant");
        } else {
            tv_notice_students.setText(getActivity("student"));
        }

        tv_notice_everyone.setOnClickListener(this);
        tv_notice_parents.setOnClickListener(this);
        tv_notice_students.setOnClickListener(this);

        // Created once here and reused by every step of sendNoticeToEveryone, which shows it at
        // the start and dismisses it either on the final success or in noticeFailed.
        progressDialog = new ProgressDialog(ActivityAddUser.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        init();
    }

    /**
     * Every menu item ends in onBackPressed and is reported as handled by returning true; the home
     * item also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Routes clicks: the add-user labels go to admissionActivity with "student", "teacher" or
     * "admin". The everyone label asks for confirmation first, and parents or students go to
     * noticeActivity. Ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_admission_student:
                admissionActivity("student");
                break;
            case R.id.tv_admission_teacher:
                admissionActivity("teacher");
                break;
            case R.id.tv_admission_admin:
                admissionActivity("admin");
                break;
            // Notice Section
            case R.id.tv_notice_everyone:
                showNoticeDialogue();
                break;
            case R.id.tv_notice_parents:
                noticeActivity("parents");
                break;
            case R.id.tv_notice_students:
                noticeActivity("students");
                break;
        }
    }

    /**
     * Builds the confirmation dialog in code as a single padded text view inside a vertical
     * layout. Cancel only closes the dialog; Yes starts sendNoticeToEveryone, and all network work
     * begins from there.
     */
    public void showNoticeDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddUser.this);
        LinearLayout layout = new LinearLayout(ActivityAddUser.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView tv_info = new TextView(ActivityAddUser.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_info.setText(getActivity("info_send_notice_to_everyone"));
        tv_info.setTextSize(18);
        tv_info.setPadding(70, 50, 70, 0);
        tv_info.setLayoutParams(lp);
        layout.addView(tv_info);
        builder.setView(layout);
        builder.setNegativeButton(getActivity("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getActivity("yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendNoticeToEveryone();
            }
        });
        builder.show();
    }

    /**
     * fromHomepage is forwarded so the next screen receives the same origin flag this one was
     * given.
     */
    public void admissionActivity(String user_type){
        Intent intent = new Intent(ActivityAddUser.this, ActivityAddDetails.class);
        intent.putExtra("user_type", user_type);
        intent.putExtra("fromHomepage", fromHomepage);
        startActivity(intent);
    }

    /**
     * Hands the notice text and SMS flag on to batch selection, with fromWhere fixed to "notice"
     * for that screen.
     */
    public void noticeActivity(String user_type){
        Intent intent = new Intent(ActivityAddUser.this, ActivitySelectUserBatch.class);
        intent.putExtra("user_type", user_type);
        intent.putExtra("fromHomepage", fromHomepage);
        intent.putExtra("notice_message", notice_message);
        intent.putExtra("sendSMS", sendSMS);
        intent.putExtra("fromWhere", "notice");
        startActivity(intent);
    }

    /**
     * The progress dialog is made non-cancelable, so the user waits until one of the callbacks
     * below dismisses it.
     */
    public void sendNoticeToEveryone(){
        progressDialog.setMessage(getActivity("sending_notice"));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<SignUpAfterOtpResponse> signUpAfterOtpResponseCall = apiService.sendNoticeToEveryone(
                notice_message, client_user_id, client_client_id, "client_notice");
        signUpAfterOtpResponseCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Success means a body exists and getSuccess() is 1; a null body, such as from an
                // error status, or any other value goes to noticeFailed.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    // Builds the topic list for the push step. With client_client_id "42" in
                    // Production it holds "productioninstitute42", and Gson turns it into
                    // ["productioninstitute42"]. If getProductionOrDevelopment returns neither
                    // value, the list stays empty and "[]" is sent.
                    final List<String> subscriptionList = new ArrayList<>();
                    String productionOrDevelopment = getProductionOrDevelopment();
                    if (productionOrDevelopment.equals("Production")) {
                        subscriptionList.add("production" + "institute" + client_client_id);
                    } else if (productionOrDevelopment.equals("Development")) {
                        subscriptionList.add("development" + "institute" + client_client_id);
                    }
                    Gson gson = new Gson();
                    String selectedSubscriptions = gson.toJson(subscriptionList);

                    Call<ClassSubjectResponse> classSubjectResponseCall =
                            apiService.sendNotificationForInstitute(notice_message,
                                    "Notice", "client_notification", selectedSubscriptions,
                                    client_client_id, client_user_id);
                    classSubjectResponseCall.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() != null && response.body().getSuccess() == 1) {
                                // sendSMS must be non-null here. Only the text "true", in any
                                // letter case, adds the SMS step, which also passes along the app
                                // name from resources.
                                if (sendSMS.equalsIgnoreCase("true")) {
                                    Call<ClassSubjectResponse> classSubjectResponseCall =
                                            apiService.sendNoticeMessageToEveryone(notice_message,
                                                    client_client_id, getResources().getString(R.string.app_name));
                                    classSubjectResponseCall.enqueue(new Callback<ClassSubjectResponse>() {
                                        @Override
                                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                            if (response.body() != null && response.body().getSuccess() == 1) {
                                                // On the final success this screen finishes. When
                                                // fromHomepage is "false", the notice board reached
                                                // through ActivityNoticeBoard.fa is also finished,
                                                // so the one started below replaces it.
                                                finish();
                                                progressDialog.dismiss();
                                                if (fromHomepage.equalsIgnoreCase("false")) {
                                                    ActivityNoticeBoard.fa.finish();
                                                }
                                                Toast.makeText(ActivityAddUser.this, "Notice sent with SMS.", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(ActivityAddUser.this, ActivityNoticeBoard.class);
                                                intent.putExtra("fromWhere", "notice");
                                                startActivity(intent);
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
                                    // Without SMS the push step is the last one, and the same
                                    // closing steps run as after an SMS success.
                                    finish();
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Notice sent.", Toast.LENGTH_SHORT).show();
                                    if (fromHomepage.equalsIgnoreCase("false")) {
                                        ActivityNoticeBoard.fa.finish();
                                    }
                                    Intent intent = new Intent(ActivityAddUser.this, ActivityNoticeBoard.class);
                                    intent.putExtra("fromWhere", "notice");
                                    startActivity(intent);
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

    // a step of sending the notice failed or was refused: close the sending dialog and say so
    private void noticeFailed() {
        progressDialog.dismiss();
        Utility.showToast(ActivityAddUser.this, getResources().getString(R.string.generic_failure_msg));
    }
}
