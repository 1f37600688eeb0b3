/*
 * Shows a student's fee plan taken from intent extras: the plan type, the instalment list and the
 * one-time charges, each entry a map of string values. setSummary rebuilds both row lists and the
 * total from these. The fromWhere extra picks the buttons: coming from an editor shows Save,
 * otherwise Edit reopens ActivityEditIndividualFeePlan with the same data. Save either forwards
 * the plan to ActivitySelectUserBatch on top of ActivityFeePlan's own extras, or posts it with
 * saveFeePlan and, on success, closes the editor and this screen.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Summary of a student's fee plan: its instalments and one-time charges; saves a plan edited in
 * ActivityEditIndividualFeePlan, or takes a plan made in ActivityFeePlan on to the batches.
 */
public class ActivityFeePlanSummary extends BaseActivity implements View.OnClickListener {

    /**
     * Set in the constructor, before onCreate, so it points at an instance as soon as the system
     * creates one.
     */
    public static Activity fa;

    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    /**
     * fromWhere must be present: onCreate calls equalsIgnoreCase on it with no null check.
     */
    String fromWhere, planType, finishActivityFeePlanSummary, client_user_id;
    ArrayList<Map> arrayListPlan, arrayListOneTime;
    TextView tv_plan_type, tv_total_amount, tv_one_time_heading;
    LinearLayout ll_plan, ll_one_time;
    Button button_save, button_edit;

    public ActivityFeePlanSummary() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_plan_summary);

        apiService = retroClient.getApiService(this);
        fromWhere = getIntent().getStringExtra("fromWhere");
        planType = getIntent().getStringExtra("planType");
        finishActivityFeePlanSummary = getIntent().getStringExtra("finishActivityFeePlanSummary");
        client_user_id = getIntent().getStringExtra("client_user_id");
        // Unchecked casts of the serialized lists; missing extras come back null and are replaced
        // with empty lists below.
        arrayListPlan = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListPlan");
        arrayListOneTime = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListOneTime");
        if (arrayListPlan == null) arrayListPlan = new ArrayList<>();
        if (arrayListOneTime == null) arrayListOneTime = new ArrayList<>();
        // A missing planType counts as no plan, and setSummary labels it as such.
        if (planType == null) planType = "noPlan";

        tv_plan_type = findViewById(R.id.tv_plan_type);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_one_time_heading = findViewById(R.id.tv_one_time_heading);
        ll_plan = findViewById(R.id.ll_plan);
        ll_one_time = findViewById(R.id.ll_one_time);
        button_save = findViewById(R.id.button_save);
        button_edit = findViewById(R.id.button_edit);
        button_save.setOnClickListener(this);
        button_edit.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SharedPreferences pref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String role_role_id = pref.getString("role_role_id", "role_role_id");

        // Coming from either editor shows only Save; any other caller sees Edit, except for role
        // id "1.0", which sees neither button.
        if (fromWhere.equalsIgnoreCase("ActivityEditIndividualFeePlan") || fromWhere.equalsIgnoreCase("ActivityFeePlan")) {
            button_save.setVisibility(View.VISIBLE);
            button_edit.setVisibility(View.GONE);
        } else {
            button_save.setVisibility(View.GONE);
            button_edit.setVisibility(role_role_id.equalsIgnoreCase("1.0") ? View.GONE : View.VISIBLE);
        }
        if (fromWhere.equalsIgnoreCase("ActivityFeePlan")) {
            // From ActivityFeePlan the Save button moves on to batch selection instead of saving,
            // hence the Next label.
            button_save.setText(getActivity("next"));
        }

        setSummary();
    }

    /**
     * Sums instalments (not for monthly plans) and one-time charges as ints. Example: a custom
     * plan of 2000 and 3000 with a 500 one-time charge shows ₹ 5500; a monthly 1000 with the same
     * charge shows ₹ 1000 / month + ₹ 500.
     */
    public void setSummary() {
        int total = 0;

        if (planType.equalsIgnoreCase("monthly")) {
            tv_plan_type.setText("Monthly plan");
        } else if (planType.equalsIgnoreCase("custom")) {
            tv_plan_type.setText("Custom installments");
        } else if (planType.equalsIgnoreCase("oneTime")) {
            tv_plan_type.setText("One-time charges only");
        } else {
            tv_plan_type.setText("No fee plan");
        }

        // Cleared first because setSummary is public and may run again; without it the rows would
        // be duplicated.
        ll_plan.removeAllViews();
        for (int i = 0; i < arrayListPlan.size(); i++) {
            Map map = arrayListPlan.get(i);
            // A monthly plan repeats one amount, so its rows are labelled as recurring and left
            // out of the total; other plans number their rows from 1.
            String name = planType.equalsIgnoreCase("monthly") ? "Every month from" : "Installment " + (i + 1);
            if (!planType.equalsIgnoreCase("monthly")) {
                // Amounts must be integer strings; a decimal or empty string throws
                // NumberFormatException.
                total = total + Integer.parseInt((String) map.get("amount"));
            }
            addRow(ll_plan, name, (String) map.get("amount"), (String) map.get("due_date"), (String) map.get("status"));
        }

        ll_one_time.removeAllViews();
        for (int i = 0; i < arrayListOneTime.size(); i++) {
            Map map = arrayListOneTime.get(i);
            total = total + Integer.parseInt((String) map.get("amount"));
            addRow(ll_one_time, (String) map.get("name"), (String) map.get("amount"), null, (String) map.get("status"));
        }
        // The one-time heading shows only when there is at least one charge.
        tv_one_time_heading.setVisibility(arrayListOneTime.size() == 0 ? View.GONE : View.VISIBLE);

        if (planType.equalsIgnoreCase("monthly") && arrayListPlan.size() != 0) {
            // Only the first monthly entry's amount is shown as the rate, and the one-time sum is
            // appended only when it is non-zero; an empty monthly list falls through to the plain
            // total.
            tv_total_amount.setText("\u20b9 " + (String) arrayListPlan.get(0).get("amount") + " / month" + (total != 0 ? " + \u20b9 " + total : ""));
        } else {
            tv_total_amount.setText("\u20b9 " + total);
        }
    }

    public void addRow(LinearLayout ll, String name, String amount, String due_date, String status) {
        // Inflated against ll with attachToRoot false so the row gets ll's layout params, then
        // added explicitly below.
        View row = LayoutInflater.from(this).inflate(R.layout.item_fee_plan_summary, ll, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_amount)).setText("\u20b9 " + amount);
        TextView tv_due_date = row.findViewById(R.id.tv_due_date);
        // due_date is a numeric string parsed as long for getDateOnly; null or empty hides the
        // date, as every one-time row passes null.
        if (!TextUtils.isEmpty(due_date)) {
            tv_due_date.setText(getDateOnly(Long.parseLong(due_date)));
        } else {
            tv_due_date.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.tv_status)).setText(status);
        ll.addView(row);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_edit:
                Intent intent = new Intent(ActivityFeePlanSummary.this, ActivityEditIndividualFeePlan.class);
                intent.putExtra("fromWhere", "ActivityFeePlanSummary");
                intent.putExtra("arrayListPlan", arrayListPlan);
                intent.putExtra("arrayListOneTime", arrayListOneTime);
                intent.putExtra("planType", planType);
                // The flag travels with the data: a summary started with it set calls
                // ActivityEditIndividualFeePlan.finishFeePlanSummary after a successful save.
                intent.putExtra("finishActivityFeePlanSummary", "true");
                intent.putExtra("client_user_id", client_user_id);
                startActivity(intent);
                break;

            case R.id.button_save:
                if (fromWhere.equalsIgnoreCase("ActivityFeePlan")) {
                    // Starts from ActivityFeePlan's own extras, so ActivityFeePlan.fa must still
                    // be set; the extras put afterwards override its noPlan type and empty lists
                    // with this plan.
                    Intent next = new Intent(ActivityFeePlanSummary.this, ActivitySelectUserBatch.class).putExtras(ActivityFeePlan.fa.getIntent());
                    next.putExtra("feePlanExist", "true");
                    next.putExtra("planType", planType);
                    next.putExtra("arrayListPlan", arrayListPlan);
                    next.putExtra("arrayListOneTime", arrayListOneTime);
                    startActivity(next);
                } else {
                    saveFeePlan();
                }
                break;
        }
    }

    /**
     * Sends the student's id, the plan type and both lists as JSON strings, with the logged-in
     * user's id and token.
     */
    public void saveFeePlan() {
        SharedPreferences pref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String logged_in_client_user_id = pref.getString("client_user_id", "client_user_id");
        String token = pref.getString("token", "token");
        Gson gson = new Gson();

        // Disabled until a reply or failure arrives so a second tap cannot send the request twice;
        // every callback path enables it again.
        button_save.setEnabled(false);
        apiService.editFeePlanOfStudent(client_user_id, planType, gson.toJson(arrayListPlan), gson.toJson(arrayListOneTime), logged_in_client_user_id, token).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                button_save.setEnabled(true);
                if (!response.isSuccessful() || response.body() == null) {
                    Utility.showToast(getApplicationContext(), getResources().getString(R.string.generic_failure_msg));
                } else if (!response.body().getSession_status()) {
                    Utility.logout(ActivityFeePlanSummary.this, true);
                } else if (response.body().getSuccess() == 1) {
                    Toast.makeText(getApplicationContext(), "Fee plan saved", Toast.LENGTH_SHORT).show();
                    // Closes the editor behind this screen if one is recorded, then this screen,
                    // returning the user past both.
                    if (ActivityEditIndividualFeePlan.fa != null) {
                        ActivityEditIndividualFeePlan.fa.finish();
                    }
                    // Case-insensitive match on the extra; a null extra counts as not set.
                    if ("true".equalsIgnoreCase(finishActivityFeePlanSummary)) {
                        ActivityEditIndividualFeePlan.finishFeePlanSummary();
                    }
                    finish();
                } else {
                    // Any other success value shows the server's message taken from result.
                    Toast.makeText(getApplicationContext(), (String) response.body().getResult().get("message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                button_save.setEnabled(true);
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
