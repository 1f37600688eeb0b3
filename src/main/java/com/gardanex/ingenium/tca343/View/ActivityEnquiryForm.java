/*
 * Builds the enquiry form at runtime from the questions the server returns for this client, one
 * inflated row per question inside llMain, and posts the answers back. questions and fields are
 * filled in the same loop, so index i in both refers to the same question; submitForm relies on
 * this pairing to attach question_id to each answer. A question with a non-empty option list gets
 * a tap-to-choose text view opening a dialog; any other gets a free-text field. After a successful
 * submit it asks a live ActivityIntroduction to mark the admission form filled, then closes.
 */
package com.gardanex.ingenium.tca343.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityIntroduction;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Adapter.OptionListAdapter;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.inquiryform.EnglishOption;
import com.gardanex.ingenium.tca343.Model.response.inquiryform.InquiryFormResponse;
import com.gardanex.ingenium.tca343.Model.response.inquiryform.InquiryQuestion;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickListenerList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The admission (enquiry) form a student fills from the home screen: the institute's questions, answered by text
 * or by choosing an option; once sent, the home screen shows the form as filled.
 */
public class ActivityEnquiryForm extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate, which has to run before getForm starts adding rows
     * here.
     */
    @BindView(R.id.ll_main)
    LinearLayout llMain;

    private Context mContext;
    /**
     * Copied from the launching intent and sent back unchanged with the answers.
     */
    private String user_id, mobile, country_code, client_user_id;
    private AppCompatButton btnSubmit;
    private ProgressBar pbLoad;
    private final List<InquiryQuestion> questions = new ArrayList<>();
    private final List<View> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_form);
        ButterKnife.bind(this);
        mContext = this;
        user_id = getIntent().getStringExtra("user_id");
        mobile = getIntent().getStringExtra("mobile");
        country_code = getIntent().getStringExtra("country_code");
        client_user_id = getIntent().getStringExtra("client_user_id");
        btnSubmit = findViewById(R.id.btn_submit);
        pbLoad = findViewById(R.id.pb_load);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        btnSubmit.setOnClickListener(v -> submitForm());
        getForm();
    }

    /**
     * Called once, from onCreate. Submit is made visible only after a non-null result arrives. An
     * empty list still shows it, with no rows to fill.
     */
    private void getForm() {
        pbLoad.setVisibility(View.VISIBLE);
        new RetroClient().getApiService(mContext).getInquiryForm(getClientId()).enqueue(new Callback<InquiryFormResponse>() {
            @Override
            public void onResponse(Call<InquiryFormResponse> call, Response<InquiryFormResponse> response) {
                pbLoad.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    questions.addAll(response.body().getResult());
                    for (InquiryQuestion question : questions) {
                        addField(question);
                    }
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    Utility.showToast(mContext, getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<InquiryFormResponse> call, Throwable t) {
                pbLoad.setVisibility(View.GONE);
                Utility.showToast(mContext, getString(R.string.generic_failure_msg));
            }
        });
    }

    private void addField(InquiryQuestion question) {
        // Null and empty option lists are both treated as a free-text question.
        boolean hasOptions = question.getEnglishOptions() != null && !question.getEnglishOptions().isEmpty();
        // Inflating with llMain as parent but attach set to false gives the row llMain's layout
        // params. The row is attached by addView only after it is recorded in fields.
        View field = LayoutInflater.from(mContext).inflate(hasOptions ? R.layout.item_enquiry_choice : R.layout.item_enquiry_text, llMain, false);
        TextView tvHint = field.findViewById(R.id.tv_hint);
        tvHint.setText(question.getQuestionText());
        if (hasOptions) {
            TextViewCustomClass tvValue = field.findViewById(R.id.tv_value);
            tvValue.setHint(question.getQuestionText());
            // The floating label starts invisible, and the question text serves as the hint.
            // Choosing an option makes the label visible.
            tvHint.setVisibility(View.INVISIBLE);
            tvValue.setOnClickListener(v -> showOptions(question.getEnglishOptions(), tvValue, tvHint));
        } else {
            EditTextCustomClass etValue = field.findViewById(R.id.et_value);
            setEditTextHintAspects(etValue, question.getQuestionText(), tvHint);
            etValue.setHint(question.getQuestionText());
            tvHint.setVisibility(View.INVISIBLE);
        }
        fields.add(field);
        llMain.addView(field);
    }

    /**
     * Builds a new dialog and adapter on every tap. Selecting an item writes that option's text
     * into the row, reveals its label and dismisses the dialog. Only the option text is kept, so
     * that text is what submitForm later sends as the answer.
     */
    private void showOptions(List<EnglishOption> options, TextViewCustomClass tvValue, TextView tvHint) {
        Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        OptionListAdapter adapter = new OptionListAdapter(mContext, options, tvValue, tvHint);
        adapter.setItemClickListener(new ItemClickListenerList() {
            @Override
            public void onItemClick(TextViewCustomClass tv, int position, List<EnglishOption> list, TextView hint) {
                tv.setText(list.get(position).getOptionText());
                hint.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.setContentView(recyclerView);
        dialog.show();
    }

    /**
     * Validates every row before deciding, so all errors show at once: hasError is OR-ed across
     * rows instead of returning at the first failure. The row kind is told apart by whether the
     * row contains tv_value.
     */
    private void submitForm() {
        boolean hasError = false;
        List<Map<String, String>> answers = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            View field = fields.get(i);
            TextView tvHint = field.findViewById(R.id.tv_hint);
            TextView tvError = field.findViewById(R.id.tv_error);
            String answer;
            if (field.findViewById(R.id.tv_value) != null) {
                TextViewCustomClass tvValue = field.findViewById(R.id.tv_value);
                hasError |= checkErrorAndSetColorsTextView(tvValue, tvHint, tvError, false);
                answer = tvValue.getText().toString();
            } else {
                EditTextCustomClass etValue = field.findViewById(R.id.et_value);
                hasError |= checkErrorAndSetColorsEditText(etValue, tvHint, tvError, false, false);
                // Typed answers are trimmed; chosen answers are taken exactly as displayed.
                answer = etValue.getText().toString().trim();
            }
            // LinkedHashMap keeps question_id before answer in the JSON, giving entries such as
            // {"question_id":"7","answer":"Yes"} in row order.
            Map<String, String> map = new LinkedHashMap<>();
            map.put("question_id", questions.get(i).getQuestionId());
            map.put("answer", answer);
            answers.add(map);
        }
        if (hasError) {
            return;
        }
        pbLoad.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(false);
        // All answers travel as one JSON string built by Gson, alongside the identity values taken
        // from the intent.
        new RetroClient().getApiService(mContext).submitInquiryForm(user_id, client_user_id, mobile, country_code,
                getClientId(), new Gson().toJson(answers)).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                pbLoad.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    Utility.showToast(mContext, getString(R.string.home_form_submitted));
                    // getInstance returns null when no introduction screen instance is held. The
                    // home update is then skipped and the form still closes.
                    if (ActivityIntroduction.getInstance() != null) {
                        ActivityIntroduction.getInstance().changeFillAdmissionView();
                    }
                    finish();
                } else {
                    Utility.showToast(mContext, getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                pbLoad.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                Utility.showToast(mContext, getString(R.string.generic_failure_msg));
            }
        });
    }
}
