/*
 * Edits one fee plan that arrives in intent extras and sends the edited result to the fee plan
 * summary screen. onCreate wires the views and starts an async fetch of one-time charge tags. It
 * then builds one default installment row and refills the form from the extras, rebuilding
 * installment and add-on rows to match the stored plan. The plan is a single monthly amount and
 * date, a list of custom installments whose count comes from a seek bar, or neither, and one-time
 * add-on rows can sit beside any of these. planType is shared state that the click handlers change
 * and that validation and moveToSummary read to decide what to send. Rows whose stored status is
 * paid, marked or waived are shown read-only, and each such installment raises the seek bar's
 * minimum.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Helper.DialogDate;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca343.R;
import com.xw.repo.BubbleSeekBar;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through onClick; the fields below are shared by the click handlers, the
 * row builders and the validators, so they must stay in step with the inflated rows.
 */
public class ActivityEditIndividualFeePlan extends BaseActivity implements View.OnClickListener {

    /**
     * Null until init runs, so getOneTimeTags has to come after init in onCreate.
     */
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    LinearLayout tv_delete_fee_plan,ll_monthly, ll_custom, ll_custom_installment_holder, ll_add_ons;
    ScrollView scroll_view;
    TextView tv_montlhy, tv_custom, tv_et_monthly_amount_hint, tv_error_monthly_amount, tv_total_amount_installment, tv_monthly_fee_collection_date_hint, tv_error_monthly_fee_collection_date;
    EditTextCustomClass et_monthly_amount;
    CardView cv_add_more_add_ons, cv_fee_plan, cv_add_fee_plan;
    Button button_next;
    TextViewCustomClass tv_monthly_fee_collection_date;
    RelativeLayout rl_custom_total_amount;
    BubbleSeekBar installment_seek_bar;
    /**
     * Inflated installment rows in display order, so index i holds "Installment i+1";
     * setNumberOfInstallment adds and removes at the end, and the date-bound helpers find
     * neighbours by index.
     */
    ArrayList<View> array_list_layout_installments = new ArrayList<View>();
    /**
     * Inflated add-on rows in the order they were added; getAddOnsArray and validation read this
     * list rather than the layout's children.
     */
    ArrayList<View> array_list_layout_add_ons = new ArrayList<View>();
    /**
     * Static handle to the running instance, set in the constructor so other screens can reach it
     * without an intent.
     */
    public static Activity fa;
    /**
     * Captured from ActivityFeePlanSummary.fa in onCreate so finishFeePlanSummary can close that
     * screen later.
     */
    static Activity activityFeePlanSummary;
    /**
     * planType is one of "monthly", "custom", "oneTime" or "noPlan", always compared
     * case-insensitively; its "monthly" start value is overwritten from the intent in
     * fillDataFromRecentPlan. The other two strings come from extras and are passed to the summary
     * unchanged.
     */
    String planType = "monthly", finishActivityFeePlanSummary, client_user_id;
    /**
     * Row count currently inflated; setNumberOfInstallment compares the requested count against it
     * to decide how many rows to add or remove.
     */
    int currentNumberOfInstallment = 0;
    Boolean anyModuleSelected = false;
    /**
     * arrayListOneTimeTags starts empty and is replaced when the tag request succeeds;
     * arrayListCustomInstallment and arrayListAddOns hold the incoming plan and are read by row
     * index when rows are rebuilt from it.
     */
    ArrayList<Map> arrayListOneTimeTags = new ArrayList<>(), arrayListMonthly, arrayListCustomInstallment, arrayListAddOns;

    /**
     * Runs before onCreate, so fa points at this instance from construction on.
     */
    public ActivityEditIndividualFeePlan() {
        fa = this;
        arrayListMonthly = new ArrayList<Map>();
        arrayListCustomInstallment = new ArrayList<Map>();
        arrayListAddOns = new ArrayList<Map>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_individual_fee_plan);
        // Read when this screen opens, so finishFeePlanSummary later closes the summary instance
        // that existed at that moment.
        activityFeePlanSummary = ActivityFeePlanSummary.fa;
        // Order matters: init must set apiService and the views before the request and the seek
        // bar listener, and the single default row built next is torn down again by
        // fillDataFromRecentPlan when the incoming plan is custom.
        init();
        getOneTimeTags();
        setInstallmentSeekBar();
        setNumberOfInstallment(1, false);
        fillDataFromRecentPlan();
    }

    /**
     * Fetches one-time charge tags asynchronously; until a successful response arrives the tag
     * dialog lists no tags and offers only the free-text option.
     */
    public void getOneTimeTags () {
        Call<ClassSubjectResponse> call = apiService.getFeeTags();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the list reference; the add-on name listener reads this field at
                    // click time, so dialogs opened afterwards show the fetched tags.
                    arrayListOneTimeTags = response.body().getResult();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Must run after setContentView because every lookup reads from the inflated layout; it also
     * routes the plan tabs, plan cards, add-on button and Next button to onClick.
     */
    public void init () {
        apiService = retroClient.getApiService(this);
        cv_fee_plan = findViewById(R.id.cv_fee_plan);
        cv_add_fee_plan = findViewById(R.id.cv_add_fee_plan);
        cv_add_fee_plan.setOnClickListener(this);
        tv_delete_fee_plan = findViewById(R.id.tv_delete_fee_plan);
        tv_delete_fee_plan.setOnClickListener(this);
        tv_montlhy = findViewById(R.id.tv_monthly);
        tv_custom = findViewById(R.id.tv_custom);
        tv_total_amount_installment = findViewById(R.id.tv_total_amount_installment);
        ll_monthly = findViewById(R.id.ll_monthly);
        ll_custom = findViewById(R.id.ll_custom);
        ll_custom_installment_holder = findViewById(R.id.ll_custom_installment_holder);
        ll_add_ons = findViewById(R.id.ll_add_ons);
        rl_custom_total_amount = findViewById(R.id.rl_custom_total_amount);
        installment_seek_bar = findViewById(R.id.installment_seek_bar);
        cv_add_more_add_ons = findViewById(R.id.cv_add_more_add_ons);
        scroll_view = findViewById(R.id.scroll_view);
        et_monthly_amount = findViewById(R.id.et_monthly_amount);
        tv_et_monthly_amount_hint = findViewById(R.id.tv_et_monthly_amount_hint);
        tv_error_monthly_amount = findViewById(R.id.tv_error_monthly_amount);
        tv_monthly_fee_collection_date = findViewById(R.id.tv_installment_due_date);
        tv_monthly_fee_collection_date_hint = findViewById(R.id.tv_installment_due_date_hint);
        tv_error_monthly_fee_collection_date = findViewById(R.id.tv_error_installment_due_date);
        button_next = findViewById(R.id.button_next);
        setEditTextHintAspects(et_monthly_amount, "Enter amount  / month", tv_et_monthly_amount_hint);
        // The date dialog receives the surrounding row layout rather than the text view, and opens
        // without the min and max bounds that installment dates get.
        tv_monthly_fee_collection_date.setOnClickListener(view -> {
            View view2 = findViewById(R.id.rl_installment_due_date);
            DialogDate dialogDatePicker = new DialogDate(view2,"ActivityFeePlan");
            dialogDatePicker.show(getSupportFragmentManager().beginTransaction(), "DatePicker");
        });

        tv_montlhy.setOnClickListener(this);
        tv_custom.setOnClickListener(this);
        cv_add_more_add_ons.setOnClickListener(this);
        button_next.setOnClickListener(this);
        // The back arrow behaves like the system back button.
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Single dispatcher for the plan tabs, plan card add and delete, add-on creation and the Next
     * button; most branches change planType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                Boolean empty = false;
                // True when any add-on row has an empty name or amount; it is computed first for
                // every plan type so add-on errors are marked even when the plan fields also fail.
                Boolean have_one_time_charges = checkForAddOnEmptyFields(false);
                if (planType.equalsIgnoreCase("monthly")) {
                    // The plan-field check and the add-on check are separate calls, so both sets
                    // of errors show at once, and moving on needs both to pass.
                    empty = checkForMonthlyEmptyFields();
                    if (!empty && !have_one_time_charges) {
                        moveToSummary();
                    }
                }
                else if (planType.equalsIgnoreCase("custom")) {
                    empty = checkForCustomEmptyFields();
                    if (!empty && !have_one_time_charges) {
                        moveToSummary();
                    }
                }
                else if (planType.equalsIgnoreCase("oneTime")) {
                    if (!have_one_time_charges) {
                        moveToSummary();
                    }
                }

                else if (planType.equalsIgnoreCase("noPlan")) {
                    // The no-plan case moves on whatever the add-on check returned.
                    moveToSummary();
                }

                break;

            // Reopening the plan card restores the type of the tab last selected, because
            // switchPlan leaves the custom total visible only for custom.
            case R.id.cv_add_fee_plan:
                cv_fee_plan.setVisibility(View.VISIBLE);
                cv_add_fee_plan.setVisibility(View.GONE);
                if (rl_custom_total_amount.getVisibility() == View.VISIBLE) {
                    planType = "custom";
                }

                else {
                    planType = "monthly";
                }
                break;

            // Toggles the plan card either way, and in both directions sets planType to "oneTime"
            // when any add-on has a name, else "noPlan"; getAddOnsArray ignores unnamed rows, so a
            // blank add-on counts as none.
            case R.id.tv_delete_fee_plan:
                if (cv_fee_plan.getVisibility() == View.VISIBLE) {
                    cv_fee_plan.setVisibility(View.GONE);
                    cv_add_fee_plan.setVisibility(View.VISIBLE);
                }

                else {
                    cv_fee_plan.setVisibility(View.VISIBLE);
                    cv_add_fee_plan.setVisibility(View.GONE);
                }

                if (getAddOnsArray().size() != 0) {
                    planType = "oneTime";
                }

                else {
                    planType = "noPlan";
                }
                break;
            case R.id.tv_monthly:
                // The first tab and section passed are the ones being left, the second the ones
                // shown; false selects the monthly plan.
                switchPlan(tv_custom, tv_montlhy, ll_custom, ll_monthly, false);
                break;

            case R.id.tv_custom:
                // Same swap in the other direction; true selects the custom plan and shows its
                // running total.
                switchPlan(tv_montlhy, tv_custom, ll_monthly, ll_custom, true);
                break;

            case R.id.cv_add_more_add_ons:

                // Adding the first add-on to an empty plan turns it into a one-time plan before
                // validation runs.
                if (planType.equalsIgnoreCase("noPlan")) {
                    planType = "oneTime";
                }

                // Passing true marks the add-more path; a new row is added only when every
                // existing add-on row has both a name and an amount.
                Boolean is_one_time_charge_empty = checkForAddOnEmptyFields(true);
                if (!is_one_time_charge_empty) {
                    addAddOn(false, 0);
                    // post defers the scroll until after the new row has been laid out, so
                    // fullScroll reaches the real bottom.
                    scroll_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Closes the summary screen captured in onCreate, which needs ActivityFeePlanSummary.fa to
     * have been set when this screen opened.
     */
    public static void finishFeePlanSummary () {
        activityFeePlanSummary.finish();
    }
    /**
     * Packs the add-ons and the plan rows for the current planType into extras and opens the
     * summary; for "oneTime" and "noPlan" the plan list is sent empty, and "fromWhere" carries
     * this class's simple name.
     */
    public void moveToSummary () {
        ArrayList<Map> arrayListOneTime = getAddOnsArray(), arrayListPlan = getMonthlyArray();
        ArrayList<Map> tempArrayListCustom = getCustomInstallmentArray();
        ArrayList<Map> tempArrayListMonthly = new ArrayList<Map>();
        if (planType.equalsIgnoreCase("monthly")) {
            tempArrayListMonthly = arrayListPlan;
        }
        else if (planType.equalsIgnoreCase("custom")) {
            tempArrayListMonthly = tempArrayListCustom;
        }

        Log.d("planType", planType);
        Log.d("arrayListPlan", tempArrayListMonthly.toString());
        Log.d("arrayListAddOns", arrayListOneTime.toString());

        Intent intent = new Intent(ActivityEditIndividualFeePlan.this, ActivityFeePlanSummary.class);
        intent.putExtra("fromWhere", getClass().getSimpleName());
        // ArrayList and HashMap are Serializable, so the lists of string maps go in as
        // serializable extras.
        intent.putExtra("arrayListOneTime", arrayListOneTime);
        intent.putExtra("arrayListPlan", tempArrayListMonthly);
        intent.putExtra("planType", planType);
        intent.putExtra("finishActivityFeePlanSummary", finishActivityFeePlanSummary);
        intent.putExtra("client_user_id", client_user_id);
        startActivity(intent);
    }

    /**
     * Reads each add-on row into a map of name, amount and status, status being the amount field's
     * tag: "due" for new rows or the stored status for loaded rows. Rows with an empty name are
     * left out, and the local list shadows the field of the same name.
     */
    public ArrayList<Map> getAddOnsArray () {
        ArrayList<Map> arrayListAddOns = new ArrayList<Map>();
        for (int i = 0; i < array_list_layout_add_ons.size(); i++) {
            TextViewCustomClass tvcc = array_list_layout_add_ons.get(i).findViewById(R.id.tv_add_on_name);
            EditTextCustomClass etcc = array_list_layout_add_ons.get(i).findViewById(R.id.et_add_on_amount);
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", tvcc.getText().toString());
            map.put("amount", etcc.getText().toString());
            map.put("status", etcc.getTag().toString());
            if (!TextUtils.isEmpty(tvcc.getText().toString())) {
                arrayListAddOns.add(map);
            }
        }

        return arrayListAddOns;
    }

    /**
     * Builds at most one entry: an empty list when the amount is blank, otherwise the amount, the
     * date converted by getStringTimestamp, and status always "due".
     */
    public ArrayList<Map> getMonthlyArray () {
        ArrayList<Map> arrayListMonthly = new ArrayList<Map>();
        String monthlyDate = tv_monthly_fee_collection_date.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", et_monthly_amount.getText().toString());
        map.put("due_date", getStringTimestamp(monthlyDate));
        map.put("status", "due");
        if (!TextUtils.isEmpty(et_monthly_amount.getText().toString())) {
            arrayListMonthly.add(map);
        }

        return arrayListMonthly;
    }

    /**
     * One map per installment row in row order, skipping rows whose amount is blank, so the
     * returned list can be shorter than the row count and its indices then differ from row
     * numbers.
     */
    public ArrayList<Map> getCustomInstallmentArray () {
        ArrayList<Map> arrayListCustomInstallment = new ArrayList<Map>();
        for (int i = 0; i < array_list_layout_installments.size(); i++) {
            EditTextCustomClass etcc = array_list_layout_installments.get(i).findViewById(R.id.et_installment_amount);
            TextViewCustomClass tvcc = array_list_layout_installments.get(i).findViewById(R.id.tv_installment_due_date);
            String customInstallmentDate = tvcc.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            map.put("amount", etcc.getText().toString());
            map.put("due_date", getStringTimestamp(customInstallmentDate));
            map.put("status", etcc.getTag().toString());
            if (!TextUtils.isEmpty(etcc.getText().toString())) {
                arrayListCustomInstallment.add(map);
            }
        }

        return arrayListCustomInstallment;
    }

    /**
     * tv_where and ll_where become the selected tab and visible section while tv_from and ll_from
     * are reset; fullView picks "custom" and shows the custom total, otherwise "monthly" and hides
     * it, and the add-plan branch of onClick reads that visibility later.
     */
    public void switchPlan (TextView tv_from, TextView tv_where, LinearLayout ll_from, LinearLayout ll_where, Boolean fullView) {
        tv_where.setTextColor(getResources().getColor(R.color.white));
        tv_from.setTextColor(getResources().getColor(R.color.black));
        tv_where.setBackground(getResources().getDrawable(R.drawable.object_admission_background));
        tv_from.setBackground(null);
        ll_from.setVisibility(View.GONE);
        ll_where.setVisibility(View.VISIBLE);
        if (fullView) {
            planType = "custom";
            rl_custom_total_amount.setVisibility(View.VISIBLE);
        }

        else {
            planType = "monthly";
            rl_custom_total_amount.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the bar at or above MIN, the count of locked installments. Example: with two paid
     * installments MIN is 2, so releasing at 1 calls setNumberOfInstallment with 2 and snaps the
     * bar back to 2. The row count changes only when the finger lifts, not while dragging.
     */
    public void setInstallmentSeekBar () {
        installment_seek_bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean isFromUser) {
                if (progress < MIN) {
                    installment_seek_bar.setProgress(MIN);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                setNumberOfInstallment(Math.max(progress, MIN), false);
                if (progress < MIN) {
                    installment_seek_bar.setProgress(MIN);
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean isFromUser) {
                if (progress < MIN) {
                    installment_seek_bar.setProgress(MIN);
                }
            }
        });
    }

    /**
     * Starts at 0 and grows by one for each paid, marked or waived installment loaded from the
     * incoming plan; nothing in this class lowers it.
     */
    int MIN = 0;

    /**
     * Adds or removes rows at the end to reach no_of_installment. Example: going from 3 rows to 1
     * removes the last two; going from 1 to 4 inflates rows named Installment 2, 3 and 4. With
     * fromRecentPlan true each new row is filled from arrayListCustomInstallment at its own index,
     * so that list needs at least no_of_installment entries.
     */
    public void setNumberOfInstallment (int no_of_installment, Boolean fromRecentPlan) {
        if (currentNumberOfInstallment == no_of_installment) {}
        else if (currentNumberOfInstallment > no_of_installment) {
            for (int i = 0; i < currentNumberOfInstallment - no_of_installment; i++) {
                ll_custom_installment_holder.removeView(array_list_layout_installments.get(array_list_layout_installments.size() - 1));
                array_list_layout_installments.remove(array_list_layout_installments.size() - 1);
            }
        }
        else {
            for (int i = 0; i < no_of_installment - currentNumberOfInstallment; i++) {
                View view = LayoutInflater.from(ActivityEditIndividualFeePlan.this).inflate(R.layout.layout_custom_installment, ll_custom_installment_holder, false);
                ll_custom_installment_holder.addView(view);
                array_list_layout_installments.add(view);
                TextView textView = view.findViewById(R.id.tv_installment_name);
                // Numbering uses the list size after adding, so each name matches the row's
                // position.
                textView.setText("Installment " + array_list_layout_installments.size());
                EditTextCustomClass et_installment_amount = view.findViewById(R.id.et_installment_amount);
                TextView tv_installment_due_date = view.findViewById(R.id.tv_installment_due_date);
                TextView tv_et_installment_amount_hint = view.findViewById(R.id.tv_et_installment_amount_hint);
                TextView tv_installment_due_date_hint = view.findViewById(R.id.tv_installment_due_date_hint);
                // A due-date tag of 0 means no date chosen yet; recursionForMin and
                // recursionForMax skip such rows when looking for neighbours.
                tv_installment_due_date.setTag(0L);
                setEditTextHintAspects(et_installment_amount, "Enter amount", tv_et_installment_amount_hint);
                // Keep the total of all installment amounts up to date while typing
                et_installment_amount.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Sums every row, not only the edited one, so the total stays right
                        // whichever field changes. Example: rows holding 500, empty and 250 show ₹
                        // 750.
                        int total = 0;
                        for (int j = 0; j < array_list_layout_installments.size(); j++) {
                            EditTextCustomClass etcc = array_list_layout_installments.get(j).findViewById(R.id.et_installment_amount);
                            String amount = etcc.getText().toString();
                            if (!TextUtils.isEmpty(amount)) {
                                total = total + Integer.parseInt(amount);
                            }
                        }
                        tv_total_amount_installment.setText("\u20B9 " + total);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {}
                });
                // k is this row's 1-based position, fixed when the row is created; the click
                // handler uses it to find neighbours, the row itself sitting at index k - 1.
                int k = array_list_layout_installments.size();
                tv_installment_due_date.setOnClickListener(v -> {
                    // Looks at the row before this one at index k - 2; the first row uses a
                    // non-empty placeholder so it always passes. When the previous date is blank,
                    // the first undated row in the list is marked as an error, a toast asks for
                    // it, and no picker opens.
                    if (TextUtils.isEmpty((k == 1) ? "exist" : ((TextViewCustomClass)array_list_layout_installments.get(k - 2).findViewById(R.id.tv_installment_due_date)).getText().toString())) {
                        for (int j = 0; j < array_list_layout_installments.size(); j++) {
                            TextViewCustomClass tvcc = array_list_layout_installments.get(j).findViewById(R.id.tv_installment_due_date);
                            TextView tv_et_hint = array_list_layout_installments.get(j).findViewById(R.id.tv_installment_due_date_hint);
                            TextView tv_error_hint = array_list_layout_installments.get(j).findViewById(R.id.tv_error_installment_due_date);
                            if (TextUtils.isEmpty(tvcc.getText().toString())) {
                                TextView et = array_list_layout_installments.get(j).findViewById(R.id.tv_error_installment_due_date);;
                                checkErrorAndSetColorsTextView(tvcc, tv_et_hint,tv_error_hint, false);
                                tvcc.refreshDrawableState();
                                break;
                            }
                        }
                        Toast.makeText(ActivityEditIndividualFeePlan.this, "Please select previous installment date first.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The picker is bounded by the nearest dated row before and after this
                        // one, and a bound comes back as 0 when no such row exists on that side.
                        Long min = 0L, max_date = 0L;
                        if (k == 1) {
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DATE, 0);
                            min = 0L;
                        }
                        else {
                            // recursionForMin writes the shared globalMin, which is read straight
                            // after; globalMin and globalMax are fields, so each call has to be
                            // followed by its read before the next call.
                            recursionForMin(k);
                            min = globalMin;
                        }
                        recursionForMax(k);
                        max_date =globalMax;
                        // The dialog gets this row's due-date layout through the row view captured
                        // from the enclosing loop.
                        View v2 = view.findViewById(R.id.rl_installment_due_date);
                        DialogDate dialogDatePicker = new DialogDate(v2, "ActivityFeePlan", min, max_date);
                        dialogDatePicker.show(getSupportFragmentManager().beginTransaction(), "DatePicker");
                    }
                });

                // Default status for a new row; it stays "due" unless the stored plan supplies
                // another, and getCustomInstallmentArray sends it back as the row's status.
                et_installment_amount.setTag("due");

                if (fromRecentPlan) {

                    // Index size() - 1 is the row just added, which lines up with the stored list
                    // only because fillDataFromRecentPlan clears all rows before this runs.
                    String status = (String) arrayListCustomInstallment.get(array_list_layout_installments.size() - 1).get("status");
                    et_installment_amount.setTag(status);
                    // Paid, marked and waived installments are locked: MIN rises so the seek bar
                    // cannot drop below them, the row is tinted and labelled, the amount stops
                    // taking input, and the date click is swapped for one that does nothing.
                    if (status.equalsIgnoreCase("paid") || status.equalsIgnoreCase("marked") || status.equalsIgnoreCase("waived")) {
                        MIN = MIN + 1;

                        LinearLayout ll_installment = view.findViewById(R.id.ll_installment);
                        TextView tv_installment_status = view.findViewById(R.id.tv_installment_status);
                        ll_installment.setBackgroundColor(Color.parseColor("#1A1AFF00"));
                        tv_installment_status.setVisibility(View.VISIBLE);

                        if (status.equalsIgnoreCase("paid")) {
                            tv_installment_status.setText("Paid");
                        }
                        else if (status.equalsIgnoreCase("marked")) {
                            tv_installment_status.setText("Marked as paid");
                        }
                        else if (status.equalsIgnoreCase("waived")) {
                            tv_installment_status.setText("Waived");
                        }

                        et_installment_amount.setClickable(false);
                        et_installment_amount.setFocusable(false);
                        et_installment_amount.setLongClickable(false);

                        // Replacing the listener is what disables the picker; the lambda set
                        // earlier would otherwise still open it.
                        tv_installment_due_date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }

                    et_installment_amount.setText((String) arrayListCustomInstallment.get(array_list_layout_installments.size() - 1).get("amount"));
                    tv_et_installment_amount_hint.setVisibility(View.VISIBLE);

                    // due_date is stored as a long in string form, and getDateOnlyNumericMonth
                    // turns it into display text.
                    String due_date = getDateOnlyNumericMonth(Long.parseLong((String) arrayListCustomInstallment.get(array_list_layout_installments.size() - 1).get("due_date")));
                    tv_installment_due_date.setText(due_date);
                    tv_installment_due_date_hint.setVisibility(View.VISIBLE);

                    String inver = getDateOnlyNumericMonth(Long.parseLong((String) arrayListCustomInstallment.get(array_list_layout_installments.size() - 1).get("due_date")));
                    tv_installment_due_date.setText(inver);
                    tv_installment_due_date_hint.setVisibility(View.VISIBLE);
                    // Parsing the shown text back with dd-MM-yyyy drops the time of day, so the
                    // tag holds the start of that day in the default time zone, which the bounds
                    // of neighbouring rows then read.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date parsedDate = null;
                    try {
                        parsedDate = sdf.parse(inver);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    tv_installment_due_date.setTag(timestamp.getTime());
                }
            }
        }

        // Recomputed after the loops because removing rows fires no text change, so the watcher
        // alone would keep counting deleted rows.
        int total = 0;
        for (int j = 0; j < array_list_layout_installments.size(); j++) {
            EditTextCustomClass etcc = array_list_layout_installments.get(j).findViewById(R.id.et_installment_amount);
            String tv_total_amount = etcc.getText().toString();
            if (!TextUtils.isEmpty(tv_total_amount)) {
                total = total + Integer.parseInt(tv_total_amount);
            }
        }
        tv_total_amount_installment.setText("\u20B9 " + total);

        // Updated last, so the comparison at the top always works against the row count from
        // before this call.
        currentNumberOfInstallment = no_of_installment;
    }

    /**
     * Outputs of the two recursion methods, set to 0 by the initializer below; each is only
     * meaningful right after the call that wrote it.
     */
    Long globalMax, globalMin;
    {
        globalMin = globalMax = 0L;
    }
    /**
     * Walks forward from index k, the row after position k, to the first row with a non-zero date
     * tag. Example: four rows and k = 2 check index 2, then index 3 if that tag is 0, then index 4
     * is past the end and globalMax becomes 0.
     */
    public void recursionForMax (int k) {
        if (k < array_list_layout_installments.size()) {
            globalMax = (Long)((TextViewCustomClass) array_list_layout_installments.get(k).findViewById(R.id.tv_installment_due_date)).getTag();
            if (globalMax == 0) {
                recursionForMax(k + 1);
            }
        }
        else {
            globalMax = 0L;
        }
    }

    /**
     * Walks backward from index k - 2, the row before position k. Example: k = 3 checks index 1,
     * then index 0 if that tag is 0, then k = 1 ends with globalMin at 0.
     */
    public void recursionForMin (int k) {
        if (k > 1) {
            globalMin = (Long)((TextViewCustomClass) array_list_layout_installments.get(k - 2).findViewById(R.id.tv_installment_due_date)).getTag();
            if (globalMin == 0) {
                recursionForMin(k - 1);
            }
        }
        else {
            globalMin = 0L;
        }

    }


    /**
     * Inflates one add-on row, wires its name picker, heading sync and delete button, then appends
     * it to the layout and to array_list_layout_add_ons. With fromRecentPlan true it fills the row
     * from arrayListAddOns at recentPlanAddOnPosition, which fillDataFromRecentPlan points at the
     * incoming list.
     */
    public void addAddOn (Boolean fromRecentPlan, int recentPlanAddOnPosition) {
        View add_on = LayoutInflater.from(ActivityEditIndividualFeePlan.this).inflate(R.layout.layout_add_ad_on, ll_add_ons, false);
        TextViewCustomClass tv_add_on_name = add_on.findViewById(R.id.tv_add_on_name);
        EditTextCustomClass et_add_on_amount = add_on.findViewById(R.id.et_add_on_amount);
        TextView tv_et_add_on_name_hint = add_on.findViewById(R.id.tv_et_add_on_name_hint);
        TextView tv_et_add_on_amount_hint = add_on.findViewById(R.id.tv_et_add_on_amount_hint);
        LinearLayout tv_delete_ad_on = add_on.findViewById(R.id.tv_delete_ad_on);
        TextView tv_heading = add_on.findViewById(R.id.tv_heading);
        setEditTextHintAspects(et_add_on_amount, "Enter amount", tv_et_add_on_amount_hint);
        // The name is chosen through the tag dialog rather than typed in place, and the dialog
        // writes the choice back into this row's views.
        tv_add_on_name.setOnClickListener(v -> {
            showTagsForOneTimeCharge(ActivityEditIndividualFeePlan.this, arrayListOneTimeTags, tv_add_on_name,tv_heading,tv_et_add_on_name_hint);
        });

        // Same status-tag convention as installments: "due" unless the stored add-on says
        // otherwise.
        et_add_on_amount.setTag("due");
        if (fromRecentPlan) {
            Map<String, String> mapAddOnCharge = arrayListAddOns.get(recentPlanAddOnPosition);
            et_add_on_amount.setText(mapAddOnCharge.get("amount"));
            tv_add_on_name.setText(mapAddOnCharge.get("name"));
            tv_heading.setText(mapAddOnCharge.get("name"));
            tv_et_add_on_amount_hint.setVisibility(View.VISIBLE);
            tv_et_add_on_name_hint.setVisibility(View.VISIBLE);

            String status = mapAddOnCharge.get("status");
            et_add_on_amount.setTag(status);
            // Locked add-ons lose their delete button and stop reacting to taps;
            // setClickable(false) comes after the click listener was set, and that order is what
            // keeps the tag dialog from opening.
            if (status.equalsIgnoreCase("paid") || status.equalsIgnoreCase("marked") || status.equalsIgnoreCase("waived")) {
                tv_delete_ad_on.setVisibility(View.GONE);

                tv_add_on_name.setClickable(false);
                tv_add_on_name.setFocusable(false);
                tv_add_on_name.setLongClickable(false);

                et_add_on_amount.setClickable(false);
                et_add_on_amount.setFocusable(false);
                et_add_on_amount.setLongClickable(false);

                LinearLayout ll_edit_details = add_on.findViewById(R.id.ll_edit_details);
                ll_edit_details.setBackgroundColor(Color.parseColor("#1A1AFF00"));


                TextView tv_one_time_payment_status = add_on.findViewById(R.id.tv_one_time_payment_status);
                tv_one_time_payment_status.setVisibility(View.VISIBLE);

                if (status.equalsIgnoreCase("paid")) {
                    tv_one_time_payment_status.setText("Paid");
                }
                else if (status.equalsIgnoreCase("marked")) {
                    tv_one_time_payment_status.setText("Marked as paid");
                }
                else if (status.equalsIgnoreCase("waived")) {
                    tv_one_time_payment_status.setText("Waived");
                }
            }
        }

        // Mirrors the name into the row heading, falling back to a placeholder heading when the
        // name is empty.
        tv_add_on_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(tv_add_on_name.getText().toString())) {
                    tv_heading.setText(tv_add_on_name.getText().toString());
                }
                else {
                    tv_heading.setText("Add-on name");
                }
            };

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Removes the row from both the layout and the list so getAddOnsArray stops seeing it;
        // deleting the last named add-on of a one-time plan turns it into "noPlan", while other
        // plan types are left alone.
        tv_delete_ad_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_add_ons.removeView(add_on);
                array_list_layout_add_ons.remove(add_on);
                if (getAddOnsArray().size() == 0) {
                    if (planType.equalsIgnoreCase("oneTime")) {
                        planType = "noPlan";
                    }
                }
            }
        });

        // Added after all wiring so the row is complete when it appears; list order matches
        // on-screen order.
        ll_add_ons.addView(add_on);
        array_list_layout_add_ons.add(add_on);
    }

    /**
     * Returns true if any add-on row has an empty name or amount, and false with no rows; every
     * row is checked even after one fails, so all errors show together.
     */
    public Boolean checkForAddOnEmptyFields (Boolean fromAddMore) {
        Boolean empty_one_time_payments = false;
        // True only for a lone row on the Next path; it is handed to each row check.
        Boolean lastService = (array_list_layout_add_ons.size() == 1 && !fromAddMore) ? true : false;
        for (int i = 0; i < array_list_layout_add_ons.size(); i++) {
            empty_one_time_payments = checkForSingleAddOnEmptyFields(array_list_layout_add_ons.get(i), empty_one_time_payments, lastService);
        }
        return empty_one_time_payments;
    }

    /**
     * Both checks run before the result is combined, so the amount and date errors appear
     * together.
     */
    public Boolean checkForMonthlyEmptyFields () {
        Boolean empty_amount = checkErrorAndSetColorsEditText(et_monthly_amount, tv_et_monthly_amount_hint, tv_error_monthly_amount, false, true);
        Boolean empty_date = checkErrorAndSetColorsTextView(tv_monthly_fee_collection_date, tv_monthly_fee_collection_date_hint, tv_error_monthly_fee_collection_date, false);
        Boolean empty = false;
        if (empty_amount || empty_date) {
            empty = true;
        }
        et_monthly_amount.refreshDrawableState();
        tv_monthly_fee_collection_date.refreshDrawableState();
        return empty;
    }

    /**
     * Threads the running flag through each row, so one empty row makes the result true while
     * every row still gets its error styling.
     */
    public Boolean checkForCustomEmptyFields () {
        Boolean empty = false;
        for (int i = 0; i < array_list_layout_installments.size(); i++) {
            Map<String, Boolean> map = checkForSingleCustomEmptyFields(array_list_layout_installments.get(i), empty);
            empty = map.get("current");
            Boolean both_empty = map.get("bothEmpty");
        }
        return empty;
    }

    /**
     * Returns current unchanged when both fields are filled, or true when the name or amount is
     * empty; passing the running value in lets the caller fold all rows into one flag.
     */
    public boolean checkForSingleAddOnEmptyFields (View user_view, Boolean current, Boolean lastService) {

        TextViewCustomClass tvcc = user_view.findViewById(R.id.tv_add_on_name);
        EditTextCustomClass etcc = user_view.findViewById(R.id.et_add_on_amount);
        TextView tv_et_add_on_name_hint = user_view.findViewById(R.id.tv_et_add_on_name_hint);
        TextView tv_et_add_on_amount_hint = user_view.findViewById(R.id.tv_et_add_on_amount_hint);
        TextView tv_error_add_on_name = user_view.findViewById(R.id.tv_error_add_on_name);
        TextView tv_error_add_on_amount = user_view.findViewById(R.id.tv_error_add_on_amount);
        Boolean empty_service = false;

        empty_service = checkErrorAndSetColorsTextView(tvcc, tv_et_add_on_name_hint, tv_error_add_on_name, empty_service);

        Boolean empty_amount = checkErrorAndSetColorsEditText(etcc, tv_et_add_on_amount_hint, tv_error_add_on_amount, false, true);
        if (empty_service || empty_amount) {
            current = true;
        }

        tvcc.refreshDrawableState();
        etcc.refreshDrawableState();
        return current;
    }

    /**
     * Returns "current", the running flag forced true when either field is empty, and "bothEmpty",
     * true only when amount and date are both empty.
     */
    public Map<String, Boolean> checkForSingleCustomEmptyFields (View user_view, Boolean current) {
        EditTextCustomClass et = user_view.findViewById(R.id.et_installment_amount);
        TextViewCustomClass tvcc = user_view.findViewById(R.id.tv_installment_due_date);
        TextView tv_et_installment_amount_hint = user_view.findViewById(R.id.tv_et_installment_amount_hint);
        TextView tv_installment_due_date_hint = user_view.findViewById(R.id.tv_installment_due_date_hint);
        TextView tv_error_installment_amount = user_view.findViewById(R.id.tv_error_installment_amount);
        TextView tv_error_installment_due_date = user_view.findViewById(R.id.tv_error_installment_due_date);

        Boolean empty_amount = checkErrorAndSetColorsEditText(et, tv_et_installment_amount_hint, tv_error_installment_amount, false, true);

        Boolean empty_date = checkErrorAndSetColorsTextView(tvcc, tv_installment_due_date_hint, tv_error_installment_due_date, false);

        et.refreshDrawableState();
        tvcc.refreshDrawableState();

        Boolean bothEmpty = false;
        if (empty_amount || empty_date) {
            current = true;
        }
        if (empty_date && empty_amount) {
            bothEmpty = true;
        }
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("current", current);
        map.put("bothEmpty", bothEmpty);
        return map;
    }

    /**
     * Clears the error state on one installment row and resets its hint colours: the accent colour
     * for a focused field, the 38% black colour otherwise.
     */
    public void allEmptyCustom (View user_view) {
        EditTextCustomClass etcc = user_view.findViewById(R.id.et_installment_amount);
        TextViewCustomClass tvcc = user_view.findViewById(R.id.tv_installment_due_date);
        TextView tv_et_installment_amount_hint = user_view.findViewById(R.id.tv_et_installment_amount_hint);
        TextView tv_installment_due_date_hint = user_view.findViewById(R.id.tv_installment_due_date_hint);
        TextView tv_error_installment_amount = user_view.findViewById(R.id.tv_error_installment_amount);
        TextView tv_error_installment_due_date = user_view.findViewById(R.id.tv_error_installment_due_date);

        etcc.setHaveError(false);
        tvcc.setHaveError(false);

        if (etcc.hasFocus()) {
            tv_et_installment_amount_hint.setTextColor(getAccentColor());
        }
        else {
            tv_et_installment_amount_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }

        if (tvcc.hasFocus()) {
            tv_installment_due_date_hint.setTextColor(getAccentColor());
        }
        else {
            tv_installment_due_date_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        tv_error_installment_amount.setVisibility(View.GONE);
        tv_error_installment_due_date.setVisibility(View.GONE);
        etcc.refreshDrawableState();
        tvcc.refreshDrawableState();
    }

    /**
     * The "planType" and "arrayListOneTime" extras must be present since both are dereferenced
     * directly; a monthly plan also needs at least one entry in "arrayListPlan" whose amount and
     * due_date are strings, due_date holding a long.
     */
    public void fillDataFromRecentPlan () {
        finishActivityFeePlanSummary = getIntent().getStringExtra("finishActivityFeePlanSummary");
        planType =  getIntent().getStringExtra("planType");
        client_user_id = getIntent().getStringExtra("client_user_id");
        ArrayList<Map> arrayListOneTime = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListOneTime");
        ArrayList<Map> arrayListPlan = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListPlan");
        arrayListAddOns = arrayListOneTime;
        if (planType.equalsIgnoreCase("monthly")) {
            // performClick runs through onClick into switchPlan, which shows the monthly section
            // and sets planType to the same value.
            tv_montlhy.performClick();
            et_monthly_amount.setText((String) arrayListPlan.get(0).get("amount"));
            tv_et_monthly_amount_hint.setVisibility(View.VISIBLE);
            tv_monthly_fee_collection_date.setText(getDateOnlyNumericMonth(Long.parseLong((String) arrayListPlan.get(0).get("due_date"))));
            tv_monthly_fee_collection_date_hint.setVisibility(View.VISIBLE);
            arrayListMonthly = arrayListPlan;
        }

        else if (planType.equalsIgnoreCase("custom")) {
            arrayListCustomInstallment = arrayListPlan;
            // Removes the default row built in onCreate and resets the counter, so rows are
            // rebuilt from index 0 and line up with arrayListCustomInstallment.
            ll_custom_installment_holder.removeAllViews();
            array_list_layout_installments.clear();
            currentNumberOfInstallment = 0;
            tv_custom.performClick();
            // The bar is moved to the stored count before the rows are built so the bar and the
            // row count agree.
            installment_seek_bar.setProgress(arrayListPlan.size());
            setNumberOfInstallment(arrayListPlan.size(), true);
        }

        else if (planType.equalsIgnoreCase("oneTime")) {
            // Without a monthly or custom plan the plan card is hidden and the add-plan card is
            // shown.
            cv_fee_plan.setVisibility(View.GONE);
            cv_add_fee_plan.setVisibility(View.VISIBLE);
        }

        else if (planType.equalsIgnoreCase("noPlan")) {
            cv_fee_plan.setVisibility(View.GONE);
            cv_add_fee_plan.setVisibility(View.VISIBLE);
        }

        // Add-on rows are always rebuilt from the incoming list, one per entry, in order.
        ll_add_ons.removeAllViews();
        array_list_layout_add_ons.clear();
        if (arrayListOneTime.size() != 0) {
            for (int i = 0; i < arrayListOneTime.size(); i++) {
                addAddOn(true, i);
            }
        }
    }

    /**
     * Shows a modal list of tag names read from arrayListTags under "tag_name", plus a free-text
     * option, and writes the choice into the add-on's name, heading and hint views. Because the
     * dialog is not cancelable, only a choice, Done with valid text, or Cancel closes it.
     */
    public void showTagsForOneTimeCharge(final Context context, ArrayList<Map> arrayListTags, TextViewCustomClass tv_add_on_name, TextView tv_add_on_heading, TextView tv_add_on_name_hint) {

        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(ActivityEditIndividualFeePlan.this).create();
        LinearLayout ll_1 = new LinearLayout(context);
        ll_1.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(ActivityEditIndividualFeePlan.this);
        View dialoglayout = inflater.inflate(R.layout.layout_fees_dialogue, ll_1, false);

        TextView tv_heading = dialoglayout.findViewById(R.id.tv_heading);
        tv_heading.setText("Please select the type of this one-time charge.");
        LinearLayout ll_main = dialoglayout.findViewById(R.id.ll_main);
        ll_main.removeAllViews();
        TextView tv_cancel = dialoglayout.findViewById(R.id.tv_cancel);
        TextView tv_assign = dialoglayout.findViewById(R.id.tv_assign);
        TextView tv_error = dialoglayout.findViewById(R.id.tv_error);
        tv_assign.setVisibility(View.GONE);
        // Resolves the theme's accent colour once and reuses it for the tapped item and the
        // free-text link.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        int variantThreeColor = typedValue.data;

        int white = getResources().getColor(R.color.white);
        int black = getResources().getColor(R.color.black);
        for (int i = 0; i < arrayListTags.size(); i++) {
            View view = inflater.inflate(R.layout.layout_text_view_popup_options, ll_1, false);
            TextView textView = view.findViewById(R.id.textview);
            textView.setText((String) arrayListTags.get(i).get("tag_name"));
            ll_main.addView(view);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tinting the existing background keeps its shape on API 21 and up; older
                    // versions replace the background with a flat colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textView.getBackground().setTint(variantThreeColor);
                        textView.setTextColor(white);
                    } else {
                        textView.setBackgroundColor(variantThreeColor);
                    }
                    tv_add_on_name.setText(textView.getText().toString());
                    tv_add_on_heading.setText(textView.getText().toString());
                    tv_add_on_name_hint.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                }
            });
        }

        TextView textViewOther_1 = new TextView(ActivityEditIndividualFeePlan.this);
        textViewOther_1.setText("Specify some other?");
        textViewOther_1.setTextColor(variantThreeColor);
        textViewOther_1.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/montserrat_bold.ttf"));
        textViewOther_1.setPadding(20, 40,20,10);

        // Switches the dialog in place from the tag list to a text field, changing the heading and
        // revealing the Done button.
        textViewOther_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                tv_heading.setText("Enter your own one-time charge type:");
                tv_assign.setVisibility(View.VISIBLE);
                tv_assign.setText("Done");
                ll_main.removeAllViews();
                View view = inflater.inflate(R.layout.layout_edit_text_custom, ll_1, false);
                view.setPadding(0, 40, 0, 0);
                EditTextCustomClass et_custom_type_name = view.findViewById(R.id.et);
                TextView tv_hint = view.findViewById(R.id.tv_hint);
                TextView tv_error = view.findViewById(R.id.tv_error);
                et_custom_type_name.setHint("Enter type(eg. Registration fee)");
                tv_hint.setText("Enter type(eg. Registration fee)");
                // Clearing these flags lets the dialog window take focus and show the soft
                // keyboard for the new field.
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                setEditTextHintAspects(et_custom_type_name, "Enter type(eg. Registration fee)", tv_hint);
                ll_main.addView(view);
                tv_assign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Boolean haveError = false;
                        // Done applies the typed text only when the field passes the empty check;
                        // otherwise the dialog stays open with the error shown.
                        haveError = checkErrorAndSetColorsEditText(et_custom_type_name, tv_hint, tv_error, haveError, false);
                        et_custom_type_name.refreshDrawableState();
                        if (!haveError) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_custom_type_name.getWindowToken(), 0);
                            tv_add_on_name.setText(et_custom_type_name.getText().toString());
                            tv_add_on_heading.setText(et_custom_type_name.getText().toString());
                            tv_add_on_name_hint.setVisibility(View.VISIBLE);
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });

        ll_main.addView(textViewOther_1);

        // Hides the keyboard first, since it may still be up from the free-text field, then closes
        // without touching the row.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        // The inflated layout sits inside a wrapper LinearLayout that becomes the dialog's view.
        ll_1.addView(dialoglayout);
        alertDialog.setView(ll_1);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
