/*
 * Shows one learner's fee schedule and lets either an administrator record an offline payment or
 * the learner pay online through Razorpay Checkout. Setup reads the viewer mode from the fromWhere
 * extra and fills the header from an intent map (admin) or from shared preferences (otherwise). It
 * then fetches the fee data and binds it to the list. The pay button looks for the first due or
 * pending installment; a due one opens a summary dialog whose confirm either posts an offline
 * record or fetches gateway keys and opens checkout. A successful checkout and a successful
 * offline record both end in a verification call that opens the payment status screen.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityEditIndividualFeePlan;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlanSummary;
import com.gardanex.ingenium.tca343.Adapter.AdapterPayment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.orderid.OrderIdResponse;
import com.gardanex.ingenium.tca343.Model.response.razorpaycredentials.RazorPayCredentialResponse;
import com.gardanex.ingenium.tca343.Model.response.razorpaycredentials.Result;
import com.gardanex.ingenium.tca343.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the pay button and the plan info link, and as the Razorpay
 * result listener, so Checkout.open on this activity reports back to onPaymentSuccess and
 * onPaymentError here.
 */
public class ActivityStudentFees extends BaseActivity implements View.OnClickListener, PaymentResultWithDataListener {

    private static final String TAG = ActivityStudentFees.class.getSimpleName();

    /**
     * Static handle to the most recently constructed instance; the constructor overwrites it each
     * time, so it always refers to whichever screen was created last.
     */
    public static Activity fa;

    RecyclerView rv_payment;
    TextView tv_name, tv_contact, tv_status, tv_plan_info, tv_due_amount, tv_no_due;
    /**
     * current_user_fee_id and current_order_id are written when the learner confirms the payment
     * dialog and read when checkout reports success, so they carry the chosen installment across
     * the gateway round trip.
     */
    String first_name, last_name, contact, country_code, token, profile_image, client_user_id, fromWhere, current_user_fee_id, current_order_id;
    RelativeLayout rl_payment, rl_main;
    CircleImageView civ_profile_image;
    Button button_payment;
    Boolean isPaying = false;
    ApiService apiService;
    RetroClient retroClient =new RetroClient();
    AdapterPayment adapterPayment;
    /**
     * Installment rows from the last fee response, in server order; the pay button scans them in
     * this order, so the first due or pending row decides what happens.
     */
    ArrayList<Map> arrayListFeeData = new ArrayList<>();
    /**
     * Whole result map of the last fee response; besides fee_data it supplies the plan arrays and
     * plan type handed to the plan summary and plan editing screens.
     */
    Map fee_map = new HashMap();
    LinearLayout ll_loader;
    ProgressBar progress_bar;
    TextView tv_loading_text;

    public ActivityStudentFees() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fees);

        init();
    }

    public void init() {

        // Warms up Razorpay checkout ahead of use; init runs again on every resume, so this
        // repeats each time the screen comes back.
        Checkout.preload(getApplicationContext());

        SharedPreferences pref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each preference read here and below falls back to its own key name when absent, so a
        // missing token is sent as the literal text token.
        token = pref.getString("token", "token");
        apiService = retroClient.getApiService(ActivityStudentFees.this);

        rv_payment = findViewById(R.id.rv_payment);
        rl_payment = findViewById(R.id.rl_payment);
        rl_main = findViewById(R.id.rl_main);
        progress_bar = findViewById(R.id.progress_bar);
        button_payment = findViewById(R.id.button_payment);
        ll_loader = findViewById(R.id.ll_loader);
        tv_loading_text = findViewById(R.id.tv_loading_text);

        // Main content stays hidden behind the loader until the fee fetch succeeds; on a failed
        // fetch only the loader is hidden.
        rl_main.setVisibility(View.GONE);
        ll_loader.setVisibility(View.VISIBLE);
        tv_loading_text.setText("Loading...");

        button_payment.setOnClickListener(this);

        // Mode switch for the whole screen: admin records payments and student pays online; any
        // other value gets the Pay label and preference data, but the pay button then matches
        // neither branch in onClick.
        fromWhere = getIntent().getStringExtra("fromWhere");

        if (fromWhere.equalsIgnoreCase("admin")) {

            button_payment.setText("Record Payment");

            // Admin mode takes the learner from a serialized map extra; its numeric id arrives as
            // a Double, so String.valueOf gives text such as 42.0 for a value of 42.
            Map user = (Map) getIntent().getSerializableExtra("user");
            first_name = (String) user.get("first_name");
            last_name = (String) user.get("last_name");
            contact = (String) user.get("contact");
            country_code = (String) user.get("country_code");
            profile_image = (String) user.get("profile_image");
            client_user_id = String.valueOf((Double) user.get("client_user_id"));

        } else {

            button_payment.setText("Pay");
            first_name = pref.getString("first_name", "first_name");
            last_name = pref.getString("last_name", "last_name");
            contact = pref.getString("contact", "contact");
            country_code = pref.getString("country_code", "country_code");
            profile_image = pref.getString("profile_image", "profile_image");
            client_user_id = pref.getString("client_user_id", "client_user_id");

        }

        tv_name = findViewById(R.id.tv_name);
        tv_contact = findViewById(R.id.tv_contact);
        tv_status = findViewById(R.id.tv_status);
        tv_plan_info = findViewById(R.id.tv_plan_info);
        tv_due_amount = findViewById(R.id.tv_due_amount);
        tv_no_due = findViewById(R.id.tv_no_due);
        civ_profile_image = findViewById(R.id.civ_profile_image);

        tv_name.setText(first_name + " " + last_name);
        // Joins a plus sign, the country code, a hyphen and the number, e.g. country code 1 and
        // contact 5550100 give +1-5550100.
        tv_contact.setText("+" + country_code + "-" + contact);

        try {
            // Skips loading when no image link is stored; a failed load falls back to the default
            // profile drawable, and the catch keeps an exception from stopping the rest of setup.
            if (profile_image != null && !profile_image.equalsIgnoreCase(""))
                Picasso.get().load(profile_image)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(civ_profile_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_plan_info.setOnClickListener(this);

        // Called last so every view the response handler touches has been looked up and the mode
        // is already known.
        getFeeDataForStudent();

    }

    /**
     * Loads the fee summary and installments for client_user_id, then updates the header texts,
     * the pay button, the list and the no-plan panel. A false session status logs the user out; a
     * null body or network failure hides the loader with a toast and leaves the main content
     * hidden.
     */
    public void getFeeDataForStudent() {

        Call<SignUpAfterOtpResponse> call = null;

        call = apiService.getFeeDataForStudent(client_user_id, token);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    ll_loader.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getSession_status()) {

                    rl_main.setVisibility(View.VISIBLE);
                    ll_loader.setVisibility(View.GONE);
                    tv_loading_text.setText("Loading...");

                    // The result is an untyped map; due_amount, fee_status and each row's status
                    // are cast to String, so the server must send them as text.
                    fee_map = (Map) response.body().getResult();

                    tv_due_amount.setText("Due amount : \u20b9 " + (String) fee_map.get("due_amount"));
                    tv_status.setText("Status : " + (String) fee_map.get("fee_status"));

                    arrayListFeeData = (ArrayList<Map>) fee_map.get("fee_data");

                    // Becomes true if any row's status equals due ignoring case; the pay button
                    // shows only then, otherwise the no-dues notice takes its place.
                    boolean dueExists = false;

                    for (int o = 0; o < arrayListFeeData.size(); o++) {
                        if (((String) arrayListFeeData.get(o).get("status")).equalsIgnoreCase("due")) {
                            dueExists = true;
                        }
                    }

                    if (dueExists) {
                        button_payment.setVisibility(View.VISIBLE);
                        tv_no_due.setVisibility(View.GONE);
                    } else {
                        button_payment.setVisibility(View.GONE);
                        tv_no_due.setVisibility(View.VISIBLE);
                    }

                    adapterPayment = new AdapterPayment(ActivityStudentFees.this, arrayListFeeData, fromWhere);
                    rv_payment.setAdapter(adapterPayment);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityStudentFees.this, LinearLayoutManager.VERTICAL, false);
                    rv_payment.setLayoutManager(linearLayoutManager);
                    // Jumps to the newest row at the end, e.g. with 5 rows to index 4.
                    rv_payment.scrollToPosition(arrayListFeeData.size() - 1);

                    // An empty list means no plan is assigned and brings up the no-plan panel;
                    // otherwise the panel is hidden explicitly, since an earlier load on a
                    // previous resume may have shown it.
                    if (arrayListFeeData.size() == 0) {
                        setViewsForNoFeePlan();
                    } else {
                        (findViewById(R.id.ll_no_plan_exists)).setVisibility(View.GONE);
                    }

                } else {
                    Utility.logout(ActivityStudentFees.this, true);
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                ll_loader.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the no-plan panel with wording per mode; only admin keeps the add button, which opens
     * plan editing seeded with the plan arrays and plan type from the last fee response plus the
     * learner id.
     */
    public void setViewsForNoFeePlan() {

        LinearLayout ll_no_plan = findViewById(R.id.ll_no_plan_exists);
        Button button_add_fee_plan = findViewById(R.id.button_add_fee_plan);
        TextView tv_no_plan_exist = findViewById(R.id.tv_no_plan_exist);

        ll_no_plan.setVisibility(View.VISIBLE);

        if (fromWhere.equalsIgnoreCase("admin")) {
            tv_no_plan_exist.setText("No plan exists for this student. You can assign a new plan using the add fee plan button above.");
        } else {
            tv_no_plan_exist.setText("No fee plan is assigned to you by the institute yet.");
            button_add_fee_plan.setVisibility(View.GONE);
        }

        button_add_fee_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_add_individual_plan = new Intent(ActivityStudentFees.this, ActivityEditIndividualFeePlan.class);

                intent_add_individual_plan.putExtra("fromWhere", "ActivityStudentFees");

                intent_add_individual_plan.putExtra("arrayListPlan", (ArrayList<Map>) fee_map.get("plan_array"));
                intent_add_individual_plan.putExtra("arrayListOneTime", (ArrayList<Map>) fee_map.get("one_time_plan_array"));
                intent_add_individual_plan.putExtra("planType", (String) fee_map.get("plan_type"));
                // Passed as the text false, not a boolean, so the receiving screen has to read it
                // as a string.
                intent_add_individual_plan.putExtra("finishActivityFeePlanSummary", "false");
                intent_add_individual_plan.putExtra("client_user_id", client_user_id);

                startActivity(intent_add_individual_plan);
            }
        });

    }

    @Override
    public void onClick(View view) {

        // Routes the pay button and the plan info text, both registered with
        // setOnClickListener(this) in init.
        switch (view.getId()) {

            case R.id.button_payment:

                // Admin path checks rows locally with no server call: the first due row opens the
                // record dialog, while a pending row met earlier shows the wait notice instead.
                // Example: rows paid, pending, due show the notice; rows paid, due, pending open
                // the dialog for the second row. If no row matches, nothing happens.
                if (fromWhere.equalsIgnoreCase("admin")) {

                    Map finalMap = new HashMap();

                    for (int i = 0; i < arrayListFeeData.size(); i++) {
                        if (((String) arrayListFeeData.get(i).get("status")).equalsIgnoreCase("due")) {
                            finalMap = arrayListFeeData.get(i);
                            showPaymentDialogue(getApplicationContext(),finalMap);
                            return;
                        } else if(((String) arrayListFeeData.get(i).get("status")).equalsIgnoreCase("pending")){
                            showDialogueForPendingFee(getApplicationContext(),fromWhere);
                            return;
                        }
                    }

                } else if (fromWhere.equalsIgnoreCase("student")) {
                    // Student path first asks the server whether the institute allows online
                    // payment, then runs the same first-due-or-pending scan as the admin path.
                    Call<SignUpAfterOtpResponse> call;

                    call= apiService.allowFeePayment(getClientId());
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            // The allowed flag is compared as text, so only a string equal to
                            // true, ignoring case, lets payment proceed; any other value shows the
                            // not-registered toast.
                            Map result_map=(Map)response.body().getResult();

                            /*
                            * If online payment is allowed, show the payment summary dialogue
                            * */

                            if (((String)result_map.get("allowed")).equalsIgnoreCase("true")){
                                Map finalMap = new HashMap();

                                for (int i = 0; i < arrayListFeeData.size(); i++) {
                                    if (((String) arrayListFeeData.get(i).get("status")).equalsIgnoreCase("due")) {
                                        finalMap = arrayListFeeData.get(i);
                                        showPaymentDialogue(getApplicationContext(),finalMap);
                                        return;
                                    } else if(((String) arrayListFeeData.get(i).get("status")).equalsIgnoreCase("pending")){
                                        showDialogueForPendingFee(getApplicationContext(),fromWhere);
                                        return;
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Your institute is not yet registered for online payments", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A failed permission request leaves the screen unchanged and shows no
                        // message.
                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                        }
                    });
                }
                break;

            case R.id.tv_plan_info:
                // Opens the plan summary with the same plan arrays, plan type and learner id that
                // the add plan button passes, all taken from the last fee response.
                Intent intent_fee_summary = new Intent(ActivityStudentFees.this, ActivityFeePlanSummary.class);

                intent_fee_summary.putExtra("fromWhere", "ActivityStudentFees");
                intent_fee_summary.putExtra("arrayListPlan", (ArrayList<Map>) fee_map.get("plan_array"));
                intent_fee_summary.putExtra("arrayListOneTime", (ArrayList<Map>) fee_map.get("one_time_plan_array"));
                intent_fee_summary.putExtra("planType", (String) fee_map.get("plan_type"));
                intent_fee_summary.putExtra("client_user_id", client_user_id);

                startActivity(intent_fee_summary);
                break;
        }
    }

    /**
     * Builds the confirm dialog for one installment map, showing its name and amount. In admin
     * mode a choice of paid or waived must be made first and is stored as the heading view's tag;
     * confirming then records it offline. In student mode confirming saves the fee and order ids
     * to fields and starts the gateway credential fetch. The dialog closes without waiting for
     * either call.
     */
    public void showPaymentDialogue(Context context, Map finalMap) {
        AlertDialog alertDialog = new AlertDialog.Builder(ActivityStudentFees.this).create();

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(ActivityStudentFees.this);
        View dialogView = layoutInflater.inflate(R.layout.layout_payment_summary, ll, false);

        TextView tv_heading=(TextView) dialogView.findViewById(R.id.tv_heading);
        TextView tv_error=(TextView) dialogView.findViewById(R.id.tv_error);
        TextView tv_positive=(TextView) dialogView.findViewById(R.id.tv_positive);
        TextView tv_negative=(TextView) dialogView.findViewById(R.id.tv_negative);
        LinearLayout ll_admin_record_payment=dialogView.findViewById(R.id.ll_admin_record_payment);

        TextView tv_name=(TextView) dialogView.findViewById(R.id.tv_name);
        TextView tv_amount=(TextView) dialogView.findViewById(R.id.tv_amount);

        tv_name.setText((String) finalMap.get("name"));
        tv_amount.setText("\u20b9 "+(String) finalMap.get("amount"));

        // Ids come from the untyped map as Doubles and become text such as 7.0; the click
        // listeners below capture these locals, so they must not be reassigned.
        final String user_fee_id=String.valueOf((Double) finalMap.get("user_fee_id"));
                        String fee_order_id = String.valueOf((Double) finalMap.get("fee_order_id"));
        final String order_id = (String) finalMap.get("order_id");

        tv_negative.setText("Cancel");

        if (fromWhere.equalsIgnoreCase("admin")){
            tv_positive.setText("Record");
            ll_admin_record_payment.setVisibility(View.VISIBLE);
        }else if (fromWhere.equalsIgnoreCase("student")){
            tv_positive.setText("Pay");
            ll_admin_record_payment.setVisibility(View.GONE);
        }
        TextView tv_paid = dialogView.findViewById(R.id.tv_paid);
        TextView tv_waived = dialogView.findViewById(R.id.tv_waived);

        TypedValue typedValueAccent = new TypedValue();
        // Resolves the accent colour attribute against the theme of the passed context; both
        // callers pass the application context, so the application theme supplies the colour.
        context.getTheme().resolveAttribute(R.attr.accentColor, typedValueAccent, true);
        int variantThreeColor = typedValueAccent.data;

        int white_color = getResources().getColor(R.color.white);
        int black_color = getResources().getColor(R.color.black);



        tv_paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heading's tag holds the selected status: marked here, waived in the other
                // listener, and null until one of them is tapped.
                tv_heading.setTag("marked");

                // Tinting a background needs API 21; on older devices both backgrounds are swapped
                // for flat colours and the text colours stay as they were.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    tv_paid.getBackground().setTint(variantThreeColor);
                    // Resetting the other option to the plain background drawable undoes any tint
                    // left by an earlier tap on it.
                    tv_waived.setBackground(getResources().getDrawable(R.drawable.object_admission_background));
                    tv_paid.setTextColor(white_color);
                    tv_waived.setTextColor(black_color);
                }else {
                    tv_paid.setBackgroundColor(variantThreeColor);
                    tv_waived.setBackgroundColor(white_color);
                }
            }
        });

        tv_waived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_heading.setTag("waived");

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    tv_paid.setBackground(getResources().getDrawable(R.drawable.object_admission_background));
                    tv_waived.getBackground().setTint(variantThreeColor);
                    tv_waived.setTextColor(white_color);
                    tv_paid.setTextColor(black_color);
                }else {
                    tv_paid.setBackgroundColor(white_color);
                    tv_waived.setBackgroundColor(variantThreeColor);
                }

            }
        });

        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fromWhere.equalsIgnoreCase("admin")) {
                    String status = (String) tv_heading.getTag();

                    // With no choice made the tag is null, TextUtils.isEmpty returns true and the
                    // error text appears while the dialog stays open.
                    if (!TextUtils.isEmpty(status)) {
                        recordOfflinePayment(status, user_fee_id, fee_order_id, order_id);
                        alertDialog.dismiss();
                    } else {
                        tv_error.setVisibility(View.VISIBLE);
                    }
                } else if(fromWhere.equalsIgnoreCase("student")) {

                    // Saved before checkout opens because onPaymentSuccess gets only gateway data
                    // and reads these fields to know which installment to verify.
                    current_user_fee_id=String.valueOf((Double) finalMap.get("user_fee_id"));
                    current_order_id=(String) finalMap.get("order_id");

                    getRazorPayCredentials(finalMap);

                    alertDialog.dismiss();
                }
            }
        });

        ll.addView(dialogView);
        alertDialog.setView(ll);
        // Not cancelable, so back presses and outside taps do nothing and the dialog closes only
        // through its own buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();


    }

    /**
     * Asks the server to create a gateway order for current_user_fee_id, this learner, the client
     * id and the row's amount text, reading the success flag of a good reply; an empty body, a
     * failure or no network each show a toast.
     */
    private void getOrderId(Map finalmap){
        if (Utility.isNetworkConnectedSimple(ActivityStudentFees.this)){
            RetroClient retroClient1 = new RetroClient();
            ApiService apiService1 = retroClient1.getApiService(ActivityStudentFees.this);
            Call<OrderIdResponse> call;

            call = apiService1.createRazorpayFeeOrder(current_user_fee_id,
                    client_user_id,
                    getClientId(),
                    (String)finalmap.get("amount")
                    );

            call.enqueue(new Callback<OrderIdResponse>() {
                @Override
                public void onResponse(Call<OrderIdResponse> call, Response<OrderIdResponse> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        OrderIdResponse orderIdResponse = response.body();
                        int status = orderIdResponse.getSuccess();
                    } else {
                        Utility.showToast(getApplicationContext(), "No data found");
                    }
                }

                @Override
                public void onFailure(Call<OrderIdResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.generic_failure_msg));
                }
            });

        }else {
            Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Checks connectivity, then requests the gateway key and account for the current environment
     * and client id. Only a success value of 1 goes on to open checkout; any other value stops
     * there with no message, while an empty body, a failure or no network each show a toast.
     */
    private void getRazorPayCredentials(Map finalmap){

        if (Utility.isNetworkConnectedSimple(getApplicationContext())){
            // Uses a fresh client built from the application context instead of the activity's
            // apiService field.
            RetroClient retroClient  = new RetroClient();
            ApiService apiService = retroClient.getApiService(getApplicationContext());

            Call<RazorPayCredentialResponse> call;

            call = apiService.getRazorPayCredentials(getProductionOrDevelopment(),
                    getClientId());

            call.enqueue(new Callback<RazorPayCredentialResponse>() {
                @Override
                public void onResponse(Call<RazorPayCredentialResponse> call, Response<RazorPayCredentialResponse> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        RazorPayCredentialResponse razorPayCredentialResponse = response.body();
                        int orderID = razorPayCredentialResponse.getSuccess();

                        if (orderID == 1) {
                            startRazorPayPayment(razorPayCredentialResponse.getResult(),finalmap);
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), "No data found");
                    }
                }

                @Override
                public void onFailure(Call<RazorPayCredentialResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.generic_failure_msg));
                }
            });

        }else {
            Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Opens Razorpay Checkout with the fetched key, the row's amount, name and server order id,
     * and the fee account id from the credentials. Results return to this activity's payment
     * listener methods; an exception while building the options or opening is only logged.
     */
    public void startRazorPayPayment(Result result_map, Map map) {
        // Amount text must be a whole number or parseInt throws here, before the try block; it is
        // multiplied by 100 below into paise, e.g. 1500 becomes 150000.
        int amount = Integer.parseInt((String) map.get("amount"));
        String fee_title = (String) map.get("name");
        String order_id = (String) map.get("order_id");


        final Checkout co = new Checkout();
        co.setKeyID(result_map.getKeyId());

        String institute_name = getResources().getString(R.string.app_name);

        try {
            JSONObject options = new JSONObject();
            options.put("amount", amount * 100);
            options.put("currency", "INR");
            // Display name is the app name resource followed by a fixed suffix.
            options.put("name", institute_name + " - Ingenium Education");//pass the Store name
            options.put("description", fee_title);
            options.put("order_id", order_id);
            options.put("account_id",result_map.getFeeAccountId());


            co.open(ActivityStudentFees.this, options);

        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }

    }

    /**
     * Same checkout setup as startRazorPayPayment, but the order id comes in as a parameter
     * instead of being read from the row map.
     */
    public void startRazorPayPaymentNew(Result result_map,String order_id, Map finalmap) {
        int amount = Integer.parseInt((String) finalmap.get("amount"));
        String fee_title = (String) finalmap.get("name");

        final Checkout co = new Checkout();
        co.setKeyID(result_map.getKeyId());

        String institute_name = getResources().getString(R.string.app_name);

        try {
            JSONObject options = new JSONObject();
            options.put("amount", amount * 100);
            options.put("currency", "INR");
            options.put("name", institute_name + " - Ingenium Education");//pass the Store name
            options.put("description", fee_title);
            options.put("order_id", order_id);
            options.put("account_id",result_map.getFeeAccountId());


            co.open(ActivityStudentFees.this, options);

        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }

    }


    /**
     * Success here does not settle the fee: the screen switches to the loader and asks the server
     * to confirm the order held in current_user_fee_id and current_order_id. The gateway's order
     * id, payment id and signature are read into locals only.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        String orderId = paymentData.getOrderId();
        String paymentId = paymentData.getPaymentId();
        String signature = paymentData.getSignature();

        showPaymentStatusPage(
                current_user_fee_id,
                current_order_id,
                "Please wait while your payment is being verified. You will be redirected automatically."
        );
    }

    /**
     * Shows the gateway's error message as a toast and leaves the screen as it is.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the chosen status with the fee and fee order ids, credited to the logged-in admin's id
     * from preferences; only a reply with success 1 moves on to the verification page, while other
     * replies and failures leave the screen unchanged.
     */
    public void recordOfflinePayment(String status, String user_fee_id, String fee_order_id, String order_id) {
        SharedPreferences pref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String logged_in_client_user_id = pref.getString("client_user_id", "client_user_id");

        Call<SignUpAfterOtpResponse> call = apiService.waiveFeeOfStudent(status, user_fee_id, fee_order_id, logged_in_client_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (response.body() != null && response.body().getSuccess() == 1) {
                    showPaymentStatusPage(
                            user_fee_id,
                            order_id,
                            "Please wait while your payment is being verified. You will be redirected automatically."
                    );
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Hides the main content behind the loader with the given text, then fetches the order using
     * the stored client_client_id, the order id and the fee id. A reply with success 1 opens the
     * payment status screen with the result map and the mode; anything else restores the main
     * content and shows a toast.
     */
    public void showPaymentStatusPage(String user_fee_id, String order_id, String loading_text) {
        rl_main.setVisibility(View.GONE);
        ll_loader.setVisibility(View.VISIBLE);
        tv_loading_text.setText(loading_text);

        SharedPreferences pref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_client_id = pref.getString("client_client_id", "client_client_id");

        Call<SignUpAfterOtpResponse> call = apiService.fetchOrderById(client_client_id, order_id, user_fee_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {

                    Map result_map = (Map) response.body().getResult();

                    Intent intent_payment_status = new Intent(ActivityStudentFees.this, ActivityPaymentStatus.class);
                    // The untyped result is cast to Serializable for the extra, which needs the
                    // map the response holds to be serializable.
                    intent_payment_status.putExtra("paymentMap", (Serializable) result_map);
                    intent_payment_status.putExtra("fromWhere", fromWhere);
                    startActivity(intent_payment_status);
                } else {
                    rl_main.setVisibility(View.VISIBLE);
                    ll_loader.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                rl_main.setVisibility(View.VISIBLE);
                ll_loader.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Also runs right after onCreate, so init and the fee fetch happen twice on first launch and
     * again each time the user comes back to this screen, which reloads the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_loading_text.setText("Loading...");
        init();
    }

    /**
     * Tells the user that a pending payment blocks a new one, with wording per mode; the layout's
     * main section is cleared and a single Okay button closes the dialog.
     */
    public void showDialogueForPendingFee(final Context context, String fromWhere) {
        AlertDialog alertDialog = new AlertDialog.Builder(ActivityStudentFees.this).create();

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater li = LayoutInflater.from(ActivityStudentFees.this);
        View dialogView = li.inflate(R.layout.layout_fees_dialogue, ll, false);
        LinearLayout ll_main=(LinearLayout) dialogView.findViewById(R.id.ll_main);
        // Clears the shared fee dialog layout's main section so only the message and the button
        // below remain.
        ll_main.removeAllViews();

        TextView tv_heading=(TextView)dialogView.findViewById(R.id.tv_heading);

        if (fromWhere.equalsIgnoreCase("admin")) {
            tv_heading.setText("This user has a pending payment, first let the pending payment clear then you can record the new payment. We will notify you when the payment gets successful.");
        } else if (fromWhere.equalsIgnoreCase("student")) {
            tv_heading.setText("You have a pending payment, first let the pending payment clear then you can pay the next installment. We will notify you when the payment gets successful.");
        }

        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setText("No");
        // The No option is hidden and the dialog is not cancelable, so Okay is the only way to
        // close it.
        tv_cancel.setVisibility(View.GONE);

        TextView tv_assign = dialogView.findViewById(R.id.tv_assign);
        tv_assign.setText("Okay");

        tv_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ll.addView(dialogView);
        alertDialog.setView(ll);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }
}
