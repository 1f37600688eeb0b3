/*
 * Runs one attempt at a test or homework: it loads the question set from the server, shows one
 * question at a time for the chosen subject with a palette and subject chips, tracks each
 * question's status, and at the end scores the answers on the device and uploads them. onCreate
 * reads test_id, test_type, language and fromWhere from the intent and branches. Homework and
 * adaptive tests load their questions at once, while demo and live tests first ask the server for
 * timing and load questions only when setCountDown starts the clock. The questionList field is the
 * shared state: it is saved with Utility.addQAToGson after changes and reloaded from
 * Utility.retrieveQAFromGson before navigation steps and before submitHomework builds the answer
 * JSON. Submission goes through sendReport, which posts the answers and then marks the test
 * submitted, after which showPopup or getAdaptiveAnalysis leaves the screen.
 */
package com.gardanex.ingenium.tca343.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityAdaptiveAnalysis;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentHomework;
import com.gardanex.ingenium.tca343.Adapter.homework.QuestionAdapter;
import com.gardanex.ingenium.tca343.Adapter.homework.QuestionPalatteAdapter;
import com.gardanex.ingenium.tca343.Adapter.homework.SubjectListAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.local.QuestionModel;
import com.gardanex.ingenium.tca343.Model.response.SubjectModel;
import com.gardanex.ingenium.tca343.Model.response.questionList.OptionArray;
import com.gardanex.ingenium.tca343.Model.response.questionList.QuestionList;
import com.gardanex.ingenium.tca343.Model.response.questionList.QuestionListResponse;
import com.gardanex.ingenium.tca343.Model.response.questionList.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickListener;
import com.gardanex.ingenium.tca343.interfaces.ItemClickValueListener;
import com.gardanex.ingenium.tca343.interfaces.QuestionItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as click listener with the subject, palette and question adapters,
 * so all three listener interfaces are served by the handlers at the end of the class.
 */
public class ActivityHomeWorkAttempt extends BaseActivity implements ItemClickValueListener, ItemClickListener, QuestionItemClickListener {


    /**
     * ButterKnife fills these view fields in onCreate, so none of them may be used before
     * ButterKnife.bind runs.
     */
    @BindView(R.id.rvSubject)
    RecyclerView rvSubject;
    @BindView(R.id.rl_screen)
    LinearLayout rl_screen;
    @BindView(R.id.tvSubjectName)
    AppCompatTextView tvSubjectName;
    @BindView(R.id.tvChangeLanguage)
    AppCompatTextView tvChangeLanguage;
    @BindView(R.id.rvQuestion)
    RecyclerView rvQuestion;
    @BindView(R.id.ivShowHide)
    AppCompatImageView ivShowHide;
    @BindView(R.id.tvQuestionNo)
    AppCompatTextView tvQuestionNo;
    @BindView(R.id.tvTime)
    AppCompatTextView tvTime;
    @BindView(R.id.btnSaveNext)
    AppCompatButton btnSaveNext;
    @BindView(R.id.btnClear)
    AppCompatButton btnClear;
    @BindView(R.id.btnFinish)
    AppCompatButton btnFinish;
    @BindView(R.id.llSectionQuestion)
    LinearLayout llSectionQuestion;
    @BindView(R.id.rvQuestionPalette)
    RecyclerView rvQuestionPalette;
    /**
     * Besides showing the clock, its visibility marks a timed test: onViewClicked checks that it
     * is visible and at progress 0 to submit directly once time has run out.
     */
    @BindView(R.id.pbTime)
    CircularProgressIndicator pbTime;
    /**
     * Serves two roles: a busy indicator during the timing and submit requests, and the question
     * progress bar whose max is the current subject's question count.
     */
    @BindView(R.id.pbQuestion)
    ProgressBar pbQuestion;

    /**
     * One Result per subject, each holding that subject's questions; index subPos selects the
     * visible subject. Several handlers clear it and refill it from the stored copy before acting.
     */
    ArrayList<Result> questionList = new ArrayList<>();
    /**
     * Used only during a language switch, to hold the newly fetched texts so they can be copied
     * onto questionList without losing answers or statuses.
     */
    ArrayList<Result> tempQuestionList = new ArrayList<>();
    private QuestionPalatteAdapter adapter;
    private SubjectListAdapter subjectListAdapter;
    private QuestionAdapter queAdapter;

    /**
     * Index of the subject chip currently marked selected, kept so that chip can be unmarked when
     * another is tapped.
     */
    private int pos = 0;
    /**
     * True while llSectionQuestion is shown; the ivShowHide button flips it.
     */
    private boolean show = true;
    private ArrayList<SubjectModel> subjectModelArrayList;
    /**
     * After onCreate this is "english" or whatever the intent sent; a "both" value becomes
     * "english" and enables the language toggle, which then switches between "english" and
     * "Hindi".
     */
    private String language = null;


    /**
     * subPos is the visible subject and quePos the visible question within it; both are indexes
     * into questionList.
     */
    private int subPos = 0, quePos = 0;
    /**
     * Backing list of the palette. Handlers refill it with clear and addAll rather than
     * reassigning, so the list object handed to the palette adapter in setQuestionPalette is the
     * one that gets the new contents.
     */
    private List<QuestionList> subQuestionList = new ArrayList<>();
    /**
     * Raw map from question id to that question's answer map. Because it is keyed by id, a
     * repeated id overwrites the earlier entry, and entries stay from one submitHomework call to
     * the next.
     */
    private Map submissionArray = new HashMap<>();
    private String test_id, test_type;
    /**
     * The most recent ProgressDialog created by showProgress.
     */
    private ProgressDialog dialog;
    private Context mContext;
    private String client_user_id;
    private String fromWhere;
    /**
     * Set only by setCountDown; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attempt_homework_new);
        ButterKnife.bind(this);
        mContext = this;
        subjectModelArrayList = new ArrayList<>();
        // All four extras drive later branches, and none is given a default here except language
        // below.
        if (getIntent() != null) {
            test_id = getIntent().getStringExtra("test_id");
            test_type = getIntent().getStringExtra("test_type");
            language = getIntent().getStringExtra("language_type");
            fromWhere = getIntent().getStringExtra("fromWhere");
        }
        // The stored client_user_id is used for most entries; the literal "client_user_id" comes
        // back when nothing was stored.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // fromWhere must be present in the intent, since equalsIgnoreCase on a missing extra
        // throws. Public assignments carry the user id in the intent instead of preferences.
        if (fromWhere.equalsIgnoreCase("public_assignments")) {
            client_user_id = getIntent().getStringExtra("client_user_id");
        } else {
            client_user_id = prefs.getString("client_user_id", "client_user_id");
        }


        // The subject adapter is attached before any data arrives so getQuestionsList can later
        // fill subjectModelArrayList and notify it.
        setSubjectSection();

        // A null language falls back to "english"; "both" also starts in English but shows the
        // toggle; any other value is sent to the server unchanged.
        if (language == null) {
            language = "english";
        }else if( language.equalsIgnoreCase("both")){
            language = "english";
            tvChangeLanguage.setVisibility(View.VISIBLE);
        }

        // test_type must be set. Homework and adaptive tests hide the clock and load questions
        // right away; a value other than the four handled here leaves the screen without any
        // request.
        if (test_type.equals("homework") || (test_type.equals("adaptive"))) {
            tvTime.setVisibility(View.INVISIBLE);
            pbTime.setVisibility(View.INVISIBLE);
            getQuestionsList("");
        } else if (test_type.equals("demo test")) {
            tvTime.setVisibility(View.VISIBLE);
            pbTime.setVisibility(View.VISIBLE);
            checkDemoTest();
        } else if (test_type.equals("live test")) {
            tvTime.setVisibility(View.VISIBLE);
            pbTime.setVisibility(View.VISIBLE);
            checkTest("live");
        }


    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // During live or demo tests, back only opens a notice and returns false, and every other
        // key-up also returns false without reaching super; for other test types back leaves
        // through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (test_type.equalsIgnoreCase("live test") || test_type.equalsIgnoreCase("demo test")) {
                openPopup();
                return false;
            } else {
                onBackPressed();
                return true;
            }

        } else if (test_type.equalsIgnoreCase("live test") || test_type.equalsIgnoreCase("demo test")) {
            return false;
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * A notice only: both the button and a cancel just dismiss it, so the attempt continues.
     */
    private void openPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogCustomThemeNew);
        builder.setTitle("You can not go back during test.");
        builder.setPositiveButton("Okay", (di, i) -> {
            di.dismiss();
        });

        builder.setOnCancelListener((di) -> {
            di.dismiss();
        });
        builder.show();
    }

    /**
     * Skipped once the activity is finishing. Each call builds a new non-cancelable dialog and
     * overwrites the field, so hideProgress dismisses only the latest one.
     */
    public void showProgress() {
        if (!isFinishing()) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is no longer showing.
     */
    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Asks the server for this user's demo-test state. If it is "started", the attempt resumes
     * with the remaining time or is marked expired; otherwise the user is asked to start.
     * pbQuestion stays visible until the state is known.
     */
    public void checkDemoTest() {
        showProgress();
        pbQuestion.setVisibility(View.VISIBLE);
        final RetroClient retroClient = new RetroClient();

        retroClient.getApiService(this).getDemoTestEndTime(test_id, client_user_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, final Response<SignUpAfterOtpResponse> response) {
                hideProgress();
                final LinearLayout ll_main;
                if (response.isSuccessful() && response.body() != null) {

                    // The result map must contain "status", since equals is called on it directly.
                    final Map map = response.body().getResult();

                    if (map.get("status").equals("started")) {

                        // Gson reads JSON numbers in an untyped map as Double, which is why these
                        // values are cast to Double.
                        Double test_end_time = (Double) map.get("test_end_time");
                        Double current_time = (Double) map.get("current_time");

                        Log.d("test_end_time", String.valueOf(test_end_time));
                        Log.d("current_time", String.valueOf(current_time));
                        pbQuestion.setVisibility(View.INVISIBLE);

                        // The multiply by 1000 treats the server times as seconds. For example,
                        // end 5000.9 and current 4700.2 give 300.7; the cast to long applies
                        // before the multiply, so this becomes 300 and then 300000 ms, five
                        // minutes.
                        if (current_time > test_end_time) {
                            testExpiredDialog();
                        } else {
                            setCountDown((long) (test_end_time - current_time) * 1000);

                        }

                    } else {


                        // The test has not been started for this user, so a hand-built dialog asks
                        // for confirmation.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHomeWorkAttempt.this, R.style.DialogCustomThemeNew);
                        ll_main = new LinearLayout(ActivityHomeWorkAttempt.this);
                        ll_main.setOrientation(LinearLayout.VERTICAL);

                        final TextView tv_signup_msg = new TextView(ActivityHomeWorkAttempt.this);

                        final LinearLayout.LayoutParams params_tv_msg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        tv_signup_msg.setText("Are you sure to start?");
                        tv_signup_msg.setTextSize(18);
                        tv_signup_msg.setPadding(70, 50, 70, 00);
                        tv_signup_msg.setLayoutParams(params_tv_msg);
                        ll_main.addView(tv_signup_msg);
                        builder.setView(ll_main);
                        // Declining closes the attempt screen.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();

                            }
                        });
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // Confirming tells the server the attempt has started, and only on
                                // a successful reply starts the timer, using the duration from the
                                // first response's map that this callback captured as map.
                                retroClient.getApiService(getApplicationContext()).submitTest(client_user_id, test_id, "started").enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                        if (response.isSuccessful() && response.body() != null) {
                                            Double duration = (Double) map.get("duration");
                                            Log.d("duration", String.valueOf(duration));
                                            setCountDown(duration.longValue());

                                        } else {
                                            Utility.showToast(getApplicationContext(), "No Data Found");
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                    }
                                });


                            }
                        });


                        builder.show();

                    }
                } else {

                    Utility.showToast(getApplicationContext(), "No Data Found");

                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                hideProgress();
                t.printStackTrace();
            }
        });
    }

    /**
     * Live tests: availability is checked per test id only. A status of "1" means the test is open
     * now and the timer starts with the time left; otherwise the two times decide between the
     * expired and not-started dialogs.
     */
    private void checkTest(String status) {
        showProgress();
        pbQuestion.setVisibility(View.VISIBLE);
        if (Utility.isNetworkConnectedSimple(mContext)) {
            RetroClient retroClient = new RetroClient();
            ApiService apiService;
            apiService = retroClient.getApiService(this);
            Call<SignUpAfterOtpResponse> call = apiService.getTestAvailability(test_id);
            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(final Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        Map data = response.body().getResult();
                        String status = (String) data.get("status");
                        Double test_end_time = (Double) data.get("test_end_time");
                        Double current_time = (Double) data.get("current_time");

                        // Same seconds-to-milliseconds step as the demo path, with the fraction
                        // dropped before the multiply; 120.9 s left gives 120000 ms. It runs
                        // before the status check, so both times must be present even for a closed
                        // test, or unboxing a null Double throws.
                        long millisLeft = (long) (test_end_time - current_time) * 1000;

                        if (status.equals("1")) {
                            setCountDown(millisLeft);
                        } else {

                            pbQuestion.setVisibility(View.GONE);
                            if (current_time > test_end_time) {
                                testExpiredDialog();
                            } else {
                                testNotStartDialog();
                            }
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), "No Data Found");
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    Utility.showToast(mContext, t.getMessage());
                    hideProgress();
                }
            });
        } else {
            // With no network only a message is shown and no request is made.
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }

    }

    /**
     * view is "" for a fresh load and "view" for a language reload that keeps answers and
     * position. Only a response with success 1 changes the screen.
     */
    private void getQuestionsList(String view) {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            showProgress();
            RetroClient retroClient = new RetroClient();
            ApiService apiService;
            apiService = retroClient.getApiService(this);

            Toast.makeText(this, test_id + client_user_id, Toast.LENGTH_LONG).show();

            // The language argument decides which text the server returns for the questions and
            // options.
            Call<QuestionListResponse> call = apiService.getTestQuestionList(test_id, client_user_id, language);
            call.enqueue(new Callback<QuestionListResponse>() {
                @Override
                public void onResponse(Call<QuestionListResponse> call, Response<QuestionListResponse> response) {
                    // The whole handler is in a try block: any exception, such as an empty result
                    // reaching get(subPos), is printed and the screen keeps its previous state.
                    try {
                        hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                rl_screen.setVisibility(View.VISIBLE);
                                // A fresh load puts every subject on its first question: for
                                // subjects with 3 and 2 questions the statuses become Current, Not
                                // viewed, Not viewed and Current, Not viewed, and every question
                                // order is reset to "0".
                                if (view.equalsIgnoreCase("")) {
                                    if (questionList.size() > 0) {
                                        questionList.clear();
                                    }
                                    questionList.addAll(response.body().getResult());

                                    for (int i = 0; i < response.body().getResult().size(); i++) {
                                        List<QuestionList> t = new ArrayList<>();
                                        for (int j = 0; j < questionList.get(i).getQuestionList().size(); j++) {
                                            if (j == 0) {
                                                questionList.get(i).getQuestionList().get(j).setQuestionStatus("Current");
                                                questionList.get(i).getQuestionList().get(j).setQuestionOrder("0");
                                            } else {
                                                questionList.get(i).getQuestionList().get(j).setQuestionStatus("Not viewed");
                                                questionList.get(i).getQuestionList().get(j).setQuestionOrder("0");
                                            }
                                        }

                                    }
                                } else {

                                    // Language reload: the new texts go to tempQuestionList, and
                                    // questionList is rebuilt from the stored copy so answers and
                                    // statuses are kept.
                                    if (tempQuestionList.size() > 0) {
                                        tempQuestionList.clear();
                                    }
                                    tempQuestionList.addAll(response.body().getResult());

                                    if (questionList.size() > 0) {
                                        questionList.clear();
                                    }

                                    if (Utility.retrieveQAFromGson(mContext) != null) {
                                        questionList.addAll(Utility.retrieveQAFromGson(mContext));
                                    }

                                    // Questions are matched by position, question j of subject i
                                    // in both lists, and then compared by id; where the ids differ
                                    // the stored text stays. Option texts are copied by index k as
                                    // well, so the stored lists must be at least as long as the
                                    // response's, or get throws and the catch stops the update.
                                    for (int i = 0; i < tempQuestionList.size(); i++) {
                                        for (int j = 0; j < tempQuestionList.get(i).getQuestionList().size(); j++) {
                                            if (questionList.get(i).getQuestionList().get(j).getQuestionId().equals(tempQuestionList.get(i).getQuestionList().get(j).getQuestionId())) {
                                                questionList.get(i).getQuestionList().get(j).setQuestionText(tempQuestionList.get(i).getQuestionList().get(j).getQuestionText());
                                                for (int k = 0; k < tempQuestionList.get(i).getQuestionList().get(j).getOptionArray().size(); k++)
                                                    questionList.get(i).getQuestionList().get(j).getOptionArray().get(k).setText(tempQuestionList.get(i).getQuestionList().get(j).getOptionArray().get(k).getText());
                                            }
                                        }
                                    }

                                }

                                // Saved before the adapters are rebuilt, so handlers that later
                                // reload from storage see the statuses set above.
                                Utility.addQAToGson(mContext, questionList);
                                setQuestions();
                                setQuestionPalette();

                                // The header always restarts at question 1 of the subject at
                                // subPos: a subject with 25 questions reads 1 / 25 between the
                                // resource tags, with pbQuestion set to max 25 and progress 1.
                                tvQuestionNo.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_question_tag) + "1 / " + mContext.getResources().getString(R.string.test_question_end_tag) + questionList.get(subPos).getQuestionList().size()));
                                pbQuestion.setMax(questionList.get(subPos).getQuestionList().size());
                                pbQuestion.setProgress(1);

                                // Subject chips are rebuilt from each Result's subject, all
                                // unselected, and the title shows the name at subPos.
                                if (subjectModelArrayList.size() > 0) {
                                    subjectModelArrayList.clear();
                                }
                                for (int i = 0; i < questionList.size(); i++) {
                                    subjectModelArrayList.add(new SubjectModel(questionList.get(i).getSubject(), false));
                                }

                                tvSubjectName.setText(subjectModelArrayList.get(subPos).getTagName());
                                subjectListAdapter.notifyDataSetChanged();

                                // After a language reload the question view and palette return to
                                // quePos.
                                if (view.equalsIgnoreCase("view")) {
                                    rvQuestion.scrollToPosition(quePos);
                                    rvQuestionPalette.scrollToPosition(quePos);
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<QuestionListResponse> call, Throwable t) {
                    Utility.showToast(mContext, t.getMessage());
                    hideProgress();
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }

    }


    /**
     * Loads the questions fresh in "" mode and then starts the clock, so a timed test shows
     * questions only once its remaining time is known.
     */
    private void setCountDown(long millisLeft) {
        getQuestionsList("");

        // millisLeft must fit in an int, under about 24.8 days, or parseInt throws
        // NumberFormatException; the progress indicator counts in milliseconds.
        pbTime.setMaxProgress(Integer.parseInt(String.valueOf(millisLeft)));
        pbTime.setCurrentProgress(millisLeft);

        // Ticks once a second until millisLeft runs out.
        countDownTimer = new CountDownTimer(millisLeft, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats as days, hours, minutes and seconds, with days taken mod 60; for example
                // 90061000 ms is 1 day, 1 h, 1 min and 1 s and shows as "01:01:01:01".
                String cdTime = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toDays(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tvTime.setText(cdTime);
                pbTime.setCurrentProgress(millisUntilFinished);
            }

            // When time runs out the attempt is submitted with "true", which uploads and then
            // leaves through showPopup.
            public void onFinish() {
                pbTime.setCurrentProgress(0);
                submitHomework("true");
            }

        }.start();
    }

    /**
     * Both the button and a cancel close the attempt screen, since the test cannot be taken yet.
     */
    private void testNotStartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogCustomThemeNew);
        builder.setTitle("This test is not started yet");
        builder.setPositiveButton("Okay", (di, i) -> {
            di.dismiss();
            finish();
        });

        builder.setOnCancelListener((di) -> {
            di.dismiss();
            finish();
        });
        builder.show();

    }

    /**
     * Both the button and a cancel report the expiry through calldialogApi, which then closes the
     * screen.
     */
    private void testExpiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogCustomThemeNew);
        builder.setTitle("This test is expired");
        builder.setPositiveButton("Okay", (di, i) -> {
            calldialogApi();
        });

        builder.setOnCancelListener((di) -> {
            calldialogApi();
        });

        builder.show();

    }

    /**
     * Posts "expired" for this user and test, then finishes whether the call succeeds or fails, so
     * an expired test never stays open.
     */
    public void calldialogApi() {
        showProgress();
        RetroClient retroClient = new RetroClient();
        ApiService apiService;
        apiService = retroClient.getApiService(ActivityHomeWorkAttempt.this);
        Call<SignUpAfterOtpResponse> call = apiService.submitTest(client_user_id, test_id, "expired");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                hideProgress();
                finish();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                hideProgress();
                finish();
            }
        });
    }


    /**
     * Builds the answer map from the stored copy, not from the in-memory list. A submit of "true"
     * also calls showPopup right away; with "false" leaving the screen is left to sendReport's
     * success path.
     */
    private void submitHomework(String submit) {
        if (questionList.size() > 0) {
            questionList.clear();
        }

        if (Utility.retrieveQAFromGson(mContext) != null) {
            questionList.addAll(Utility.retrieveQAFromGson(mContext));
        }
        // question_type and status must be non-null for every question, since equalsIgnoreCase is
        // called on them.
        for (int i = 0; i < questionList.size(); i++) {
            for (int j = 0; j < questionList.get(i).getQuestionList().size(); j++) {
                String question_id = String.valueOf(questionList.get(i).getQuestionList().get(j).getQuestionId());
                String correct_answer = questionList.get(i).getQuestionList().get(j).getQuestionAnswer();
                String final_ans = questionList.get(i).getQuestionList().get(j).getStudentAnswer();
                String question_type = questionList.get(i).getQuestionList().get(j).getQuestionType();
                String status = questionList.get(i).getQuestionList().get(j).getQuestionStatus();
                String time = questionList.get(i).getQuestionList().get(j).getTimeTaken();
                String order = questionList.get(i).getQuestionList().get(j).getQuestionOrder();
                Double question_positive_marks = questionList.get(i).getQuestionList().get(j).getQuestion_positive_marks();
                Double question_negative_marks = questionList.get(i).getQuestionList().get(j).getQuestion_negative_marks();

                // The question on screen is reported as "Viewed".
                if (status.equalsIgnoreCase("current")) {
                    status = "Viewed";
                }

                StringBuilder sb = new StringBuilder();
                String result;
                // result stays "0" unless one of the rules below marks it "1"; an unknown question
                // type keeps "0" and sends the stored answer as it is.
                result = "0";
                // Single choice: a correct_answer such as "[A, C]" is stripped to "A,C" and split
                // into A and C, and the student's answer scores "1" if it equals any entry
                // ignoring case. The sent answer is then bracketed, so "B" becomes "[B]" and no
                // answer becomes "[]".
                if (question_type.equalsIgnoreCase("single")) {
                    if (final_ans != null) {
                        String answers = correct_answer.replace("[", "").replace("]", "").replace(" ", "");
                        List<String> items1 = new ArrayList<String>(Arrays.asList(answers.split(",")));
                        for (int k = 0; k < items1.size(); k++) {
                            String answer = items1.get(k);
                            if (final_ans != null) {
                                if (final_ans.equalsIgnoreCase(answer)) {
                                    result = "1";
                                }
                            }
                        }
                    } else {
                        final_ans = "";
                    }
                    final_ans = "[" + final_ans + "]";

                } else if (question_type.equalsIgnoreCase("multiple")) {

                    // Multiple choice: a canonical "[A,C]" is built in fixed A to D order from the
                    // letters the stored answer contains, so "C,A" and "CA" both give "[A,C]";
                    // only uppercase A to D count, and no answer gives "[]".
                    sb.append("[");

                    if (final_ans != null) {
                        if (final_ans.contains("A")) {
                            if (sb.toString().equalsIgnoreCase("[")) {
                                sb.append("A");
                            } else {
                                sb.append(",A");
                            }
                        }

                        if (final_ans.contains("B")) {
                            if (sb.toString().equalsIgnoreCase("[")) {
                                sb.append("B");
                            } else {
                                sb.append(",B");
                            }
                        }

                        if (final_ans.contains("C")) {
                            if (sb.toString().equalsIgnoreCase("[")) {
                                sb.append("C");
                            } else {
                                sb.append(",C");
                            }
                        }

                        if (final_ans.contains("D")) {
                            if (sb.toString().equalsIgnoreCase("[")) {
                                sb.append("D");
                            } else {
                                sb.append(",D");
                            }
                        }
                    } else {
                        sb.append("");
                    }
                    sb.append("]");

                    // Graded by comparing the whole string ignoring case, so correct_answer must
                    // use the same bracketed, comma-only form; "[A, C]" with a space would not
                    // match "[A,C]".
                    if (sb.toString().equalsIgnoreCase(correct_answer)) {
                        result = "1";
                    }
                } else if (question_type.equalsIgnoreCase("subjective")) {

                    // Subjective: the trimmed answer scores "1" when it equals the trimmed correct
                    // answer ignoring case; a null or empty answer is sent as "" and scores "0".
                    if (final_ans == null || final_ans.equalsIgnoreCase("")) {
                        final_ans = "";
                    } else {
                        final_ans = final_ans.trim();

                        if (final_ans.equalsIgnoreCase(correct_answer.trim())) {
                            result = "1";
                        }
                    }
                }


                // Per-question record; for multiple choice the canonical string is sent instead of
                // the stored answer.
                Map subMap = new HashMap();
                subMap.put("status", status);
                subMap.put("totalCount", order);
                if (question_type.equalsIgnoreCase("multiple")) {
                    subMap.put("finalAnswer", sb.toString());
                } else {
                    subMap.put("finalAnswer", final_ans);
                }
                subMap.put("totalTime", time);
                subMap.put("correctAnswer", correct_answer);
                subMap.put("questionType", question_type);
                subMap.put("result", result);
                subMap.put("id", question_id);
                subMap.put("question_positive_marks", question_positive_marks);
                subMap.put("question_negative_marks", question_negative_marks);

                submissionArray.put(question_id, subMap);

            }
        }

        // The JSON is stored as a QuestionModel with the test and user before it is sent;
        // sendReport stores an empty model once the server confirms submission.
        String myJson = new Gson().toJson(submissionArray);
        Log.d("json", myJson);
        QuestionModel qa = new QuestionModel(myJson, test_id, client_user_id, test_type);
        Utility.addQuestionToGson(mContext, qa);

        // Both flags send the report; only "true" also leaves at once without waiting for the
        // reply.
        if (submit.equalsIgnoreCase("false")) {
            sendReport(myJson);
        } else {
            sendReport(myJson);
            showPopup();
        }
    }


    /**
     * finish follows super so the screen closes even if the back handling does not.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Cancelling the timer here keeps its onFinish from submitting after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Two steps: upload the answers with studentTestActivity, then on success 1 mark the test
     * submitted, with updateTestStatus for demo tests and submitTest for all others.
     */
    public void sendReport(String answers) {
        pbQuestion.setVisibility(View.VISIBLE);
        final RetroClient retroClient = new RetroClient();

        Call<SignUpAfterOtpResponse> call = retroClient.getApiService(this).studentTestActivity(client_user_id, test_id, answers);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                pbQuestion.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (test_type.equals("demo test")) {
                            retroClient.getApiService(getApplicationContext()).updateTestStatus(client_user_id, test_id, "submitted").enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        // The check passes only when the string form of getSuccess
                                        // is "1.0", as a floating 1.0 gives; an integer 1 would
                                        // print "1" and not pass.
                                        if (String.valueOf(response.body().getSuccess()).equals("1.0")) {
                                            // On confirmation the stored pending answers are
                                            // replaced by an empty model and the question screen
                                            // is hidden before leaving.
                                            QuestionModel qa = new QuestionModel("", "", "", "");
                                            Utility.addQuestionToGson(mContext, qa);
                                            rl_screen.setVisibility(View.GONE);
                                            showPopup();
                                        }
                                    } else {
                                        Utility.showToast(getApplicationContext(), "No Data Found");
                                    }

                                }

                                @Override
                                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                                }
                            });
                        } else {
                            retroClient.getApiService(getApplicationContext()).submitTest(client_user_id, test_id, "submitted").enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        if (String.valueOf(response.body().getSuccess()).equals("1.0")) {
                                            QuestionModel qa = new QuestionModel("", "", "", "");
                                            Utility.addQuestionToGson(mContext, qa);
                                            rl_screen.setVisibility(View.GONE);
                                            // Adaptive tests go to their analysis screen; all
                                            // others go through showPopup.
                                            if (test_type.equalsIgnoreCase("adaptive"))
                                            {
                                                getAdaptiveAnalysis();
                                            }
                                            else
                                            {
                                                showPopup();
                                            }
                                        } else if (response.code() == 404) {
                                            Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        Utility.showToast(getApplicationContext(), "No Data Found");
                                    }

                                }

                                @Override
                                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                                }
                            });
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Utility.showToast(getApplicationContext(), "No Data Found");
                }

            }

            // On failure only a message is shown, and the screen stays open with the Finish button
            // still available.
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                pbQuestion.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * finish only takes effect after this method returns, so the analysis screen for test_id is
     * still started.
     */
    public void getAdaptiveAnalysis ()
    {
        finish();

        Intent i = new Intent(ActivityHomeWorkAttempt.this, ActivityAdaptiveAnalysis.class);
        i.putExtra("test_id", test_id);
        startActivity(i);

    }

    /**
     * The message says the assignment was submitted automatically on every path. The next screen
     * depends on fromWhere, which must be non-null: public assignments open ActivityShowHomework
     * with the test details, "course" opens a new ActivityStudentHomework, and any other value
     * first closes the instance held in ActivityStudentHomework.fa, printing any exception such as
     * a null fa, before opening a fresh one.
     */
    public void showPopup()
    {
        Toast.makeText(ActivityHomeWorkAttempt.this, "Assignment submitted automatically", Toast.LENGTH_SHORT).show();
        if (fromWhere.equalsIgnoreCase("public_assignments"))
        {
            Intent i = new Intent(ActivityHomeWorkAttempt.this, ActivityShowHomework.class);
            i.putExtra("student_name","Student");
            i.putExtra("student_id",client_user_id);
            i.putExtra("fromWhere","student");
            i.putExtra("test_id",test_id);
            i.putExtra("test_name","Public Assignment");
            i.putExtra("language_type", language);
            // Started as a new task, with this screen finished right after.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity (i);
            finish();
        }else if (fromWhere.equalsIgnoreCase("course")){
            Intent intent = new Intent(ActivityHomeWorkAttempt.this, ActivityStudentHomework.class);
            startActivity(intent);
            finish();
        }else {
            try {
                ActivityStudentHomework.fa.finish();
            }catch (Exception e){
                e.printStackTrace();
            }
            Intent intent = new Intent(ActivityHomeWorkAttempt.this, ActivityStudentHomework.class);
            startActivity(intent);
            finish();
        }



    }

    /**
     * Creates a new adapter on each call from questionList and subPos, with the item cache sized
     * to the subject count. The layout manager blocks user scrolling in both directions, so the
     * visible question changes only through the handlers' scrollToPosition calls.
     */
    private void setQuestions() {
        rvQuestion.setItemViewCacheSize(questionList.size());
        queAdapter = new QuestionAdapter(mContext, questionList, subPos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL) {
            public boolean canScrollVertically() {
                return false;
            }

            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rvQuestion.setLayoutManager(layoutManager);
        rvQuestion.setAdapter(queAdapter);
        queAdapter.setClickListener(this);
    }

    /**
     * Shows the subject at subPos in a 10-column grid; does nothing while no subjects are loaded.
     */
    private void setQuestionPalette() {
        if (questionList.size() > 0) {
            subQuestionList = questionList.get(subPos).getQuestionList();
            adapter = new QuestionPalatteAdapter(mContext, subQuestionList);
            rvQuestionPalette.setLayoutManager(new GridLayoutManager(mContext, 10));
            rvQuestionPalette.setAdapter(adapter);
            adapter.setClickListener(this);
        }
    }

    /**
     * The subject chips scroll horizontally only.
     */
    private void setSubjectSection() {
        subjectListAdapter = new SubjectListAdapter(mContext, subjectModelArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            public boolean canScrollHorizontally() {
                return true;
            }

            public boolean canScrollVertically() {
                return false;
            }
        };
        rvSubject.setLayoutManager(layoutManager);
        rvSubject.setAdapter(subjectListAdapter);
        subjectListAdapter.setClickListener(this);
    }

    @OnClick({R.id.btnFinish, R.id.ivShowHide, R.id.btnClear, R.id.btnSaveNext, R.id.tvChangeLanguage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnFinish:
                // On a timed test whose clock has reached zero, Finish submits directly; otherwise
                // the summary dialog opens. Untimed tests hide pbTime, so they always get the
                // summary.
                if (pbTime.getVisibility() == View.VISIBLE && pbTime.getProgress() == 0) {
                    submitHomework("true");
                } else {
                    openDialogTestSummary();
                }
                break;
            case R.id.ivShowHide:


                // Toggles the question section and rotates the arrow, then redraws the question
                // adapter.
                if (show) {
                    llSectionQuestion.setVisibility(View.GONE);
                    ivShowHide.animate().rotation(-360).start();
                    show = false;
                } else {
                    llSectionQuestion.setVisibility(View.VISIBLE);
                    ivShowHide.animate().rotation(180).start();
                    show = true;
                }
                queAdapter.notifyDataSetChanged();
                break;
            case R.id.btnClear:
                break;
            case R.id.btnSaveNext:
                break;
            case R.id.tvChangeLanguage:

                // Switches to the other language and reloads in "view" mode, which keeps answers
                // and position; the toggle text names the language not shown.
                if (language.equalsIgnoreCase("english")) {
                    language = "Hindi";
                    tvChangeLanguage.setText("View in English");
                    getQuestionsList("view");
                } else {
                    language = "english";
                    tvChangeLanguage.setText("View in Hindi");
                    getQuestionsList("view");
                }


                break;
        }
    }

    /**
     * Counts statuses across all subjects in the in-memory list. The strings must match exactly,
     * including case; "Current" counts as viewed, and any other status is counted nowhere.
     */
    private void openDialogTestSummary() {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_test_summary);
            final AppCompatTextView tvNotViewed = dialog.findViewById(R.id.tvNotViewed);
            final AppCompatTextView tvViewed = dialog.findViewById(R.id.tvViewed);
            final AppCompatTextView tvAttempted = dialog.findViewById(R.id.tvAttempted);
            final AppCompatTextView tvAnsReviewed = dialog.findViewById(R.id.tvAnsReviewed);
            final AppCompatTextView tvReviewed = dialog.findViewById(R.id.tvReviewed);
            final AppCompatButton btnResume = dialog.findViewById(R.id.btnResume);
            final AppCompatButton btnSubmit = dialog.findViewById(R.id.btnSubmit);

            int reviewed = 0;
            int answeredAndReview = 0;
            int notViewed = 0;
            int viewed = 0;
            int attempted = 0;
            for (int i = 0; i < questionList.size(); i++) {
                for (int j = 0; j < questionList.get(i).getQuestionList().size(); j++) {
                    switch (questionList.get(i).getQuestionList().get(j).getQuestionStatus()) {
                        case "Attempted":
                            attempted++;
                            break;
                        case "Review":
                            reviewed++;
                            break;
                        case "Answered and review":
                            answeredAndReview++;
                            break;
                        case "Not viewed":
                            notViewed++;
                            break;
                        case "Viewed":
                        case "Current":
                            viewed++;
                            break;
                    }
                }
            }

            tvAnsReviewed.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_ans_reviewed_tag) + mContext.getResources().getString(R.string.test_end_tag) + answeredAndReview));
            tvReviewed.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_reviewed_tag) + mContext.getResources().getString(R.string.test_end_tag) + reviewed));
            tvAttempted.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_attempted_tag) + mContext.getResources().getString(R.string.test_end_tag) + attempted));
            tvViewed.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_viewed_tag) + mContext.getResources().getString(R.string.test_end_tag) + viewed));
            tvNotViewed.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_not_viewed_tag) + mContext.getResources().getString(R.string.test_end_tag) + notViewed));


            btnResume.setOnClickListener(v -> dialog.dismiss());

            // Live tests get a second confirmation showing the remaining time; other tests submit
            // with "false".
            btnSubmit.setOnClickListener(v -> {
                dialog.dismiss();
                if (test_type.equalsIgnoreCase("live test")) {
                    openDialogTimer();
                } else {
                    submitHomework("false");
                }
            });

            dialog.show();
            dialog.setOnDismissListener((dialog1 -> {

            }));
            // The dialog cannot be closed by tapping outside it, only by its buttons.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the time left, copied from the main clock through this.tvTime because the local tvTime
     * hides the field. Submit sends with "false" and closes the dialog.
     */
    private void openDialogTimer() {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_timer_warning);
            final AppCompatTextView tvTime = dialog.findViewById(R.id.tvTime);
            final CircularProgressIndicator pbTest = dialog.findViewById(R.id.pbTime);
            final AppCompatButton btnResume = dialog.findViewById(R.id.btnResume);
            final AppCompatButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
            tvTime.setText(this.tvTime.getText());
            pbTest.setMaxProgress(pbTime.getMaxProgress());
            pbTest.setCurrentProgress(pbTime.getProgress());

            btnResume.setOnClickListener(view1 -> dialog.dismiss());

            btnSubmit.setOnClickListener(view1 -> {
                submitHomework("false");
                dialog.dismiss();
            });

            dialog.show();
            dialog.setOnDismissListener((dialog1 -> {

            }));
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a subject chip tap. Positions outside the chip list are ignored; otherwise the new
     * chip is marked, the palette is refilled with that subject's questions, questionList is
     * reloaded from storage, and the question view and header restart at 1 of the subject's count.
     */
    @Override
    public void onItemSelectedValueClick(View view, int position, boolean isShow) {
        try {
            if (position > -1 && position < subjectModelArrayList.size()) {
                subPos = position;
                if (subjectModelArrayList.get(subPos) != null) {
                    subjectModelArrayList.get(subPos).setSelected(true);
                    tvSubjectName.setText(subjectModelArrayList.get(subPos).getTagName());

                    // Tapping the chip that is already selected keeps it selected instead of
                    // unmarking it.
                    if (pos != subPos) {
                        subjectModelArrayList.get(pos).setSelected(false);
                        pos = subPos;
                    }
                    subjectListAdapter.notifyDataSetChanged();
                }

                // The palette list is refilled in place so its adapter sees the new subject.
                if (subQuestionList.size() > 0) {
                    subQuestionList.clear();
                }
                subQuestionList.addAll(questionList.get(subPos).getQuestionList());
                adapter.notifyDataSetChanged();

                // Reloaded before setQuestions so the new question adapter gets the saved
                // statuses.
                if (questionList.size() > 0) {
                    questionList.clear();
                }
                if (Utility.retrieveQAFromGson(mContext) != null) {
                    questionList.addAll(Utility.retrieveQAFromGson(mContext));
                }

                setQuestions();

                tvQuestionNo.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_question_tag) + "1 / " + mContext.getResources().getString(R.string.test_question_end_tag) + questionList.get(subPos).getQuestionList().size()));
                pbQuestion.setMax(questionList.get(subPos).getQuestionList().size());
                pbQuestion.setProgress(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a palette tap, where list is the palette's list. The question view scrolls to the
     * tapped question, and the previous question, if still "Current", becomes "Viewed".
     */
    @Override
    public void onItemClick(View view, int position, boolean isSelected, List<QuestionList> list) {

        try {
            if (position > -1 && position < list.size()) {

                rvQuestion.scrollToPosition(position);

                if (quePos < list.size()) {
                    if (quePos != position) {


                        if (list.get(quePos).getQuestionStatus().equalsIgnoreCase("Current")) {
                            list.get(quePos).setQuestionStatus("Viewed");
                        }

                    }
                }


                Log.e("pallete--pos->", "" + position);
                Log.e("pallete--status->", "" + list.get(position).getQuestionStatus());
                Log.e("status--->", list.get(quePos).getQuestionStatus());
                Log.e("status--quePos->", "" + quePos);
                // Copies both statuses from the palette's list into questionList and saves, so the
                // stored copy holds what the palette shows.
                questionList.get(subPos).getQuestionList().get(quePos).setQuestionStatus(list.get(quePos).getQuestionStatus());
                questionList.get(subPos).getQuestionList().get(position).setQuestionStatus(list.get(position).getQuestionStatus());
                Utility.addQAToGson(mContext, questionList);
                adapter.notifyDataSetChanged();
                queAdapter.notifyItemChanged(position);

                // For example, tapping index 4 in a subject of 12 shows 5 / 12 and sets the
                // progress to 5.
                int p = position + 1;
                tvQuestionNo.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_question_tag) + p + " / " + mContext.getResources().getString(R.string.test_question_end_tag) + questionList.get(subPos).getQuestionList().size()));
                pbQuestion.setProgress(p);
                // quePos is not moved when the last question is tapped: with 12 questions, tapping
                // index 11 shows 12 / 12 but quePos keeps its earlier value, and the next palette
                // tap changes that earlier question's status.
                if (position != questionList.get(subPos).getQuestionList().size() - 1) {
                    quePos = position;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles moving on from the question at position. If it is not the last, quePos moves to the
     * next question, which turns from "Not viewed" to "Current" with other statuses kept, and the
     * header and palette update; on the last question only the palette is refreshed from storage.
     */
    @Override
    public void onQuestionItemClick(View view, int position, boolean isNext) {
        try {
            if (position > -1)
            {
                if (position <  questionList.get(subPos).getQuestionList().size())
                {
                    // For example, with 5 questions, position 2 moves quePos to 3 and the header
                    // reads 4 / 5.
                    if ((position + 1) < questionList.get(subPos).getQuestionList().size())
                    {
                        quePos = position + 1;
                        rvQuestion.scrollToPosition(position + 1);

                        // The stored copy is reloaded before the status change, so the change is
                        // made on the latest saved state and saved over it.
                        if (questionList.size() > 0) {
                            questionList.clear();
                        }
                        if (Utility.retrieveQAFromGson(mContext) != null) {
                            questionList.addAll(Utility.retrieveQAFromGson(mContext));
                        }

                        if (quePos < questionList.get(subPos).getQuestionList().size())
                        {
                            if (questionList.get(subPos).getQuestionList().get(quePos).getQuestionStatus().equalsIgnoreCase("Not viewed"))
                            {
                                questionList.get(subPos).getQuestionList().get(quePos).setQuestionStatus("Current");
                            }
                        }
                        Utility.addQAToGson(mContext, questionList);

                        int p = quePos + 1;
                        tvQuestionNo.setText(Utility.fromHtml(mContext.getResources().getString(R.string.test_question_tag) + p + " / " + mContext.getResources().getString(R.string.test_question_end_tag) + questionList.get(subPos).getQuestionList().size()));
                        pbQuestion.setProgress(p);

                        if (subQuestionList.size() > 0) {
                            subQuestionList.clear();
                        }
                        subQuestionList.addAll(questionList.get(subPos).getQuestionList());
                        adapter.notifyDataSetChanged();
                    }
                    // With 5 questions, position 4 is the last one: nothing scrolls, and the
                    // palette is refilled from the stored copy so it shows the saved statuses.
                    if ((position + 1) == questionList.get(subPos).getQuestionList().size())
                    {
                        if (questionList.size() > 0) {
                            questionList.clear();
                        }
                        if (Utility.retrieveQAFromGson(mContext) != null) {
                            questionList.addAll(Utility.retrieveQAFromGson(mContext));
                        }

                        if (subQuestionList.size() > 0) {
                            subQuestionList.clear();
                        }
                        subQuestionList.addAll(questionList.get(subPos).getQuestionList());
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
