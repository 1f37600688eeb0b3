/*
 * Shows a student's result for one test: overall figures, a breakdown for up to three subjects,
 * and every question with its correct answer, the answer the student gave and the time spent on
 * it. onCreate reads the test and student ids from the intent. It then asks the ApiService built
 * by RetroClient for the subject breakdown and for the test analysis, and the callbacks fill the
 * views when the replies arrive. When the analysis reply grants permission, its result map is
 * keyed by subject name; each key is kept in arrayListSubject and that subject's question list is
 * drawn into ll_questions by showQuestions. The language button switches language_type between
 * english and hindi and redraws every subject from the stored map and list, so a redraw shows
 * nothing until they are filled.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.tca343.Adapter.AdapterShowHomeworkTestQuestions;
import com.gardanex.ingenium.tca343.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.tca343.Helper.PicassoImageGetter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Suppresses the lint check on setText with built or literal strings, which this class uses
 * throughout, for example marks joined with "/" or labels joined with numbers.
 */
@SuppressLint("SetTextI18n")
public class ActivityShowHomework extends BaseActivity implements View.OnClickListener {

    RecyclerView rv_questions;

    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    ArrayList<String> QuestionsImages = new ArrayList<>();
    ArrayList<String> Answers = new ArrayList<>();
    ArrayList<String> StudentAnswers = new ArrayList<>();
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    ArrayList<Map> questionMapArrayList = new ArrayList<>();
    String student_id;
    String test_id;
    String test_name;
    TextView tv_assignment_name;
    TextView tv_student_appeared;
    TextView tv_assignment_type;
    TextView tv_marks_scored;
    TextView tv_maximum_marks;
    TextView tv_attempted_questions;
    TextView tv_total_questions;
    TextView tv_correct_answers;
    TextView tv_incorrect_answers;
    TextView tv_positive_marks;
    TextView tv_negative_marks;
    TextView tv_percentage;
    TextView tv_marks_scored_by_total;
    ProgressBar progress_bar;
    LinearLayout ll_questions;
    Button button_change_language;
    /**
     * Chooses which keys showQuestions reads on its HTML path: "english" reads question_text and
     * option_array, "hindi" reads hindi_text and hindi_option_array. onCreate overwrites this
     * default from the intent and turns null or "both" back into "english".
     */
    String language_type = "english";
    /**
     * Read from the intent in onCreate; the value "teacher" puts student_name in the toolbar
     * title, and any other value leaves the title empty.
     */
    String fromWhere;
    String student_name;


// subject wise analysis
    TextView tv_subject_1;
    TextView tv_subject_2;
    TextView tv_subject_3;


    TextView tv_subject_1_marks;
    TextView tv_subject_2_marks;
    TextView tv_subject_3_marks;

    TextView tv_subject_1_total_questions;
    TextView tv_subject_2_total_questions;
    TextView tv_subject_3_total_questions;

    TextView tv_subject_1_correct_questions;
    TextView tv_subject_2_correct_questions;
    TextView tv_subject_3_correct_questions;

    TextView tv_subject_1_wrong_answered;
    TextView tv_subject_2_wrong_answered;
    TextView tv_subject_3_wrong_answered;

    TextView tv_subject_1_not_attempted;
    TextView tv_subject_2_not_attempted;
    TextView tv_subject_3_not_attempted;


    LinearLayout ll_main;
    int i =0;


/**
 * Subject names taken from the keys of the analysis result map, in that map's iteration order;
 * this order decides the order in which subject sections are drawn, both first time and on every
 * language switch.
 */
ArrayList<String> arrayListSubject=new ArrayList<>();

    /**
     * The analysis reply's result map, each subject name mapped to its list of question maps; null
     * until a reply with permission "1" arrives.
     */
    Map mapArrayListSubjectQuestions;
    RetroClient retroClient=new RetroClient();
    /**
     * Assigned in init from retroClient, so init must run before either request in onCreate is
     * made.
     */
    ApiService apiService;

    private AdapterShowHomeworkTestQuestions adapterShowHomeworkTestQuestions;

    /**
     * Looks up the summary and per-subject views and creates apiService; onCreate calls it right
     * after setContentView, because findViewById needs the inflated layout and both requests need
     * apiService.
     */
    public void init()
    {
        apiService=retroClient.getApiService(ActivityShowHomework.this);
        tv_assignment_name = findViewById(R.id.tv_assignment_name);
        tv_student_appeared = findViewById(R.id.tv_student_appeared);
        tv_assignment_type = findViewById(R.id.tv_assignment_type);
        tv_marks_scored = findViewById(R.id.tv_marks_scored);
        tv_maximum_marks = findViewById(R.id.tv_maximum_marks);
        tv_attempted_questions = findViewById(R.id.tv_attempted_questions);
        tv_total_questions = findViewById(R.id.tv_total_questions);
        tv_correct_answers = findViewById(R.id.tv_correct_answers);
        tv_incorrect_answers = findViewById(R.id.tv_incorrect_answers);
        tv_positive_marks = findViewById(R.id.tv_positive_marks);
        tv_negative_marks = findViewById(R.id.tv_negative_marks);
        tv_percentage = findViewById(R.id.tv_percentage);
        tv_marks_scored_by_total = findViewById(R.id.tv_marks_scored_by_total);

        // subject wise analysis
        tv_subject_1 = findViewById(R.id.tv_subject_1);
        tv_subject_2 = findViewById(R.id.tv_subject_2);
        tv_subject_3 = findViewById(R.id.tv_subject_3);


        tv_subject_1_marks = findViewById(R.id.tv_subject_1_marks);
        tv_subject_2_marks = findViewById(R.id.tv_subject_2_marks);
        tv_subject_3_marks = findViewById(R.id.tv_subject_3_marks);

        tv_subject_1_total_questions = findViewById(R.id.tv_subject_1_total_questions);
        tv_subject_2_total_questions = findViewById(R.id.tv_subject_2_total_questions);
        tv_subject_3_total_questions = findViewById(R.id.tv_subject_3_total_questions);


        tv_subject_1_correct_questions = findViewById(R.id.tv_subject_1_correct_questions);
        tv_subject_2_correct_questions = findViewById(R.id.tv_subject_2_correct_questions);
        tv_subject_3_correct_questions = findViewById(R.id.tv_subject_3_correct_questions);

        tv_subject_1_wrong_answered = findViewById(R.id.tv_subject_1_wrong_answered);
        tv_subject_2_wrong_answered = findViewById(R.id.tv_subject_2_wrong_answered);
        tv_subject_3_wrong_answered = findViewById(R.id.tv_subject_3_wrong_answered);

        tv_subject_1_not_attempted = findViewById(R.id.tv_subject_1_not_attempted);
        tv_subject_2_not_attempted = findViewById(R.id.tv_subject_2_not_attempted);
        tv_subject_3_not_attempted = findViewById(R.id.tv_subject_3_not_attempted);

        ll_main = findViewById(R.id.ll_main);
    }


    /**
     * The toolbar up arrow (android.R.id.home) finishes the activity; every item, the up arrow
     * included, then also goes through onBackPressed, and returning true marks the selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }
    /**
     * Sets up the toolbar, gives the static headings their text by passing keys such as
     * "total_questions" to getActivity, reads the intent extras, and then starts two requests
     * whose callbacks fill the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_homework);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here reaches onOptionsItemSelected with the id android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        button_change_language = (Button) findViewById(R.id.button_change_language);
        button_change_language.setOnClickListener(this);
        TextView tv_student_appearedd = (TextView) findViewById(R.id.tv_student_appearedd);
        tv_student_appearedd.setText(getActivity("student_appeared"));
        TextView tv_attempted_questionss = (TextView) findViewById(R.id.tv_attempted_questionss);
        tv_attempted_questionss.setText(getActivity("attempted_questions"));
        TextView tv_total_questionss = (TextView) findViewById(R.id.tv_total_questionss);
        tv_total_questionss.setText(getActivity("total_questions"));
        TextView tv_correct_answerr = (TextView) findViewById(R.id.tv_correct_answerr);
        tv_correct_answerr.setText(getActivity("correct_answer"));
        TextView tv_incorrect_answerr = (TextView) findViewById(R.id.tv_incorrect_answerr);
        tv_incorrect_answerr.setText(getActivity("incorrect_answer"));
        TextView tv_positive_markss = (TextView) findViewById(R.id.tv_positive_markss);
        tv_positive_markss.setText(getActivity("positive_marks"));
        TextView tv_negative_markss = (TextView) findViewById(R.id.tv_negative_markss);
        tv_negative_markss.setText(getActivity("negative_marks"));
        TextView tv_percentagee = (TextView) findViewById(R.id.tv_percentagee);
        tv_percentagee.setText(getActivity("percentage"));
        TextView tv_subject_analysis = (TextView) findViewById(R.id.tv_subject_analysis);
        tv_subject_analysis.setText(getActivity("subject_analysis"));
        TextView tv_analysis = (TextView) findViewById(R.id.tv_analysis);
        tv_analysis.setText(getActivity("analysis"));
        final TextView tv_marks_scored_title = (TextView) findViewById(R.id.tv_marks_scored_title);
        tv_marks_scored_title.setText(getActivity("marks_obtained"));
        final TextView tv_total_questions_title = (TextView) findViewById(R.id.tv_total_questions_title);
        tv_total_questions_title.setText(getActivity("total_questions"));
        TextView tv_total_questions_title1 = (TextView) findViewById(R.id.tv_total_questions_title);
        tv_total_questions_title1.setText(getActivity("total_questions"));
        final TextView tv_correct_questions_title = (TextView) findViewById(R.id.tv_correct_questions_title);
        tv_correct_questions_title.setText(getActivity("correct_answer"));
        final TextView tv_wrong_answered_title = (TextView) findViewById(R.id.tv_wrong_answered_title);
        tv_wrong_answered_title.setText(getActivity("incorrect_answer"));
        final TextView tv_not_attempted_title = (TextView) findViewById(R.id.tv_not_attempted_title);
        tv_not_attempted_title.setText(getActivity("not_attempted"));
        // The extras must be read before the requests below, because both calls pass test_id and
        // student_id.
        student_id = getIntent().getStringExtra("student_id");
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        fromWhere=getIntent().getStringExtra("fromWhere");
        student_name=getIntent().getStringExtra("student_name");

        language_type=getIntent().getStringExtra("language_type");
        // The callback of this request touches only the subject rows that init looked up, so it
        // doesn't depend on language_type or on the views looked up further down.
        getSubjectWiseAnalysis();

        // A missing language falls back to english and the switch button stays as laid out; "both"
        // starts in english and shows the button so onClick can toggle; any other value, such as
        // "hindi", is kept as given.
        if (language_type == null) {
            language_type = "english";
        } else if (language_type.equalsIgnoreCase("both")) {
            language_type = "english";
            button_change_language.setVisibility(View.VISIBLE);
        }
        // Looked up here rather than in init; they are used only from the analysis callbacks and
        // showQuestions, which run after onCreate returns.
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_questions = (LinearLayout) findViewById(R.id.ll_questions);

        // The assignment name is set the same way in both branches; only the toolbar title
        // differs.
        if(fromWhere.equals("teacher"))
        {
            getSupportActionBar().setTitle(student_name);
            tv_assignment_name.setText(test_name);
        }else{
            getSupportActionBar().setTitle("");
            tv_assignment_name.setText(test_name);
        }

        // The reply decides the screen: a null body or a failed call shows the generic failure
        // dialog, permission "1" shows the analysis and questions, and any other permission shows
        // when the analysis becomes available.
        apiService.getTestAnalysisForStudent(test_id,student_id).enqueue(new Callback<ResponseTestAnalysis>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<ResponseTestAnalysis> call, Response<ResponseTestAnalysis> response) {
                // Retrofit gives a null body for a reply it doesn't treat as success, such as an
                // HTTP error status. The dialog's only button then closes the activity.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    showDialog(getString(R.string.generic_failure_msg));
                    return;
                }
                // Only the text "1", compared ignoring case, opens the analysis; a null permission
                // would throw here. ll_main is made visible before it is filled.
                if (response.body().getPermission().equalsIgnoreCase("1")) {
                    ll_main.setVisibility(View.VISIBLE);
                    // Requests the subject breakdown a second time now that access is confirmed;
                    // its reply rewrites the same three subject rows.
                    getSubjectWiseAnalysis();

                    // get analysis to show student
                    fillAnalysis(response.body().getAnalysis());

                    // get questions to show
                   mapArrayListSubjectQuestions=response.body().getResult();

                    // Keys are copied into arrayListSubject so that onClick can later walk the
                    // same subjects, in the same order, without a new reply.
                    for(Object key:mapArrayListSubjectQuestions.keySet())
                    {
                        arrayListSubject.add(key.toString());
                    }

                    // Clears earlier views so each subject section is added once; showQuestions
                    // then appends one subject after another.
                    ll_questions.removeAllViews();
                    for(int i=0;i<arrayListSubject.size();i++)
                    {
                        // Each value is cast to a raw list of question maps. showQuestions reads
                        // question_type from every entry, and for single, multiple and subjective
                        // entries it also reads question_image, question_answer, student_answer
                        // and time_taken.
                        ArrayList<Map> mapQuestions = (ArrayList) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));
                        showQuestions(mapQuestions,arrayListSubject.get(i));
                    }


                } else {

                    progress_bar.setVisibility(View.GONE);
                    // timing must be text that Long.parseLong accepts, and the number is formatted
                    // by Utility.getDateCurrentTimeZone; non-numeric text throws
                    // NumberFormatException here.
                    String timing = response.body().getTiming();
                    showDialog("Analysis will be available after " + Utility.getDateCurrentTimeZone(Long.parseLong(timing)));
                }
            }

            @Override
            public void onFailure(Call<ResponseTestAnalysis> call, Throwable t) {
                // A network or conversion failure hides the spinner and shows the same dialog as a
                // null body.
                progress_bar.setVisibility(View.GONE);
                showDialog(getString(R.string.generic_failure_msg));
            }
        });


    }

    /**
     * Shows a non-cancelable dialog with the message in a 20sp TextView, padded 50px on the left,
     * top and right. Its only button, "Okay", finishes the activity, so each message shown through
     * here ends this screen.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShowHomework.this);
        final LinearLayout layout = new LinearLayout(ActivityShowHomework.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Typeface boldfont = Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf");
        Typeface regularfont = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");


        final TextView tv = new TextView(ActivityShowHomework.this);
        tv.setTextSize(20);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setText(Message);
        tv.setTypeface(regularfont);
        tv.setPadding(50, 50, 50, 0);
        tv.setLayoutParams(buttonLayoutParams);
        layout.addView(tv);

        builder.setView(layout);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });

        // With this set, a back press or a tap outside can't dismiss the dialog; only the button
        // can, and the button finishes the activity.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Fetches per-subject figures and writes them into up to three rows of subject views; a null
     * body or a failed call leaves the rows as they were.
     */
    public void getSubjectWiseAnalysis()
    {
        apiService.getSubjectAnalysisOfTestForStudent(test_id,student_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // Each entry is one subject with the keys subject_name, total_marks,
                // total_questions, correct_questions, incorrect_questions and left_questions; the
                // numeric ones are cast to Double below.
                ArrayList<Map> arrayMap=response.body().getResult();

                // Rows for subjects that weren't returned are hidden: one subject hides rows 2 and
                // 3, two subjects hide row 3. Zero entries, or more than three, hide nothing.
                if(arrayMap.size()==1)
                {
                    tv_subject_2.setVisibility(View.GONE);
                    tv_subject_2_marks.setVisibility(View.GONE);

                    tv_subject_2_total_questions.setVisibility(View.GONE);
                    tv_subject_2_correct_questions.setVisibility(View.GONE);
                    tv_subject_2_wrong_answered.setVisibility(View.GONE);
                    tv_subject_2_not_attempted.setVisibility(View.GONE);


                    tv_subject_3.setVisibility(View.GONE);
                    tv_subject_3_marks.setVisibility(View.GONE);

                    tv_subject_3_total_questions.setVisibility(View.GONE);
                    tv_subject_3_correct_questions.setVisibility(View.GONE);
                    tv_subject_3_wrong_answered.setVisibility(View.GONE);
                    tv_subject_3_not_attempted.setVisibility(View.GONE);
                }

               else if(arrayMap.size()==2)
                {
                    tv_subject_3.setVisibility(View.GONE);
                    tv_subject_3_marks.setVisibility(View.GONE);

                    tv_subject_3_total_questions.setVisibility(View.GONE);
                    tv_subject_3_correct_questions.setVisibility(View.GONE);
                    tv_subject_3_wrong_answered.setVisibility(View.GONE);
                    tv_subject_3_not_attempted.setVisibility(View.GONE);
                }

               // The index picks the row: entry 0 fills row 1, entry 1 fills row 2 and entry 2
               // fills row 3. Entries from index 3 on match no branch and aren't shown. A Double
               // of 8.0 is shown as "8.0".
               for(int i=0;i<arrayMap.size();i++)
               {
                   if(i==0)
                   {
                       tv_subject_1.setText((String) arrayMap.get(0).get("subject_name"));
                       tv_subject_1_marks.setText(convertDoubleToString((Double) arrayMap.get(0).get("total_marks"))+"");
                       tv_subject_1_total_questions.setText(convertDoubleToString((Double) arrayMap.get(0).get("total_questions"))+"");
                       tv_subject_1_correct_questions.setText(convertDoubleToString((Double) arrayMap.get(0).get("correct_questions"))+"");
                       tv_subject_1_wrong_answered.setText(convertDoubleToString((Double) arrayMap.get(0).get("incorrect_questions"))+"");
                       tv_subject_1_not_attempted.setText(convertDoubleToString((Double) arrayMap.get(0).get("left_questions"))+"");
                   }
                   else if(i==1)
                   {
                       tv_subject_2.setText((String) arrayMap.get(1).get("subject_name"));
                       tv_subject_2_marks.setText(convertDoubleToString((Double) arrayMap.get(1).get("total_marks"))+"");
                       tv_subject_2_total_questions.setText(convertDoubleToString((Double) arrayMap.get(1).get("total_questions"))+"");
                       tv_subject_2_correct_questions.setText(convertDoubleToString((Double) arrayMap.get(1).get("correct_questions"))+"");
                       tv_subject_2_wrong_answered.setText(convertDoubleToString((Double) arrayMap.get(1).get("incorrect_questions"))+"");
                       tv_subject_2_not_attempted.setText(convertDoubleToString((Double) arrayMap.get(1).get("left_questions"))+"");
                   }
                   else if(i==2)
                   {
                       tv_subject_3.setText((String) arrayMap.get(2).get("subject_name"));
                       tv_subject_3_marks.setText(convertDoubleToString((Double) arrayMap.get(2).get("total_marks"))+"");
                       tv_subject_3_total_questions.setText(convertDoubleToString((Double) arrayMap.get(2).get("total_questions"))+"");
                       tv_subject_3_correct_questions.setText(convertDoubleToString((Double) arrayMap.get(2).get("correct_questions"))+"");
                       tv_subject_3_wrong_answered.setText(convertDoubleToString((Double) arrayMap.get(2).get("incorrect_questions"))+"");
                       tv_subject_3_not_attempted.setText(convertDoubleToString((Double) arrayMap.get(2).get("left_questions"))+"");
                   }
               }

            }

            // A failed request leaves the subject rows unchanged and shows no dialog.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    //Take Double and return its String value
    public String convertDoubleToString(Double d)
    {

        // String.valueOf on a Double gives its toString, so 45.0 becomes "45.0". A null Double
        // resolves to the Object overload and gives "null".
        return String.valueOf(d);
    }


    /**
     * Fills the summary views from the analysis map. Every numeric key is cast to Double, so a
     * value held in another type, such as Integer, throws ClassCastException.
     */
    public void fillAnalysis(Map analysisMap)
    {
        tv_student_appeared.setText(convertDoubleToString((Double) analysisMap.get("total_submission")));
        // test_type, compared ignoring case, picks colour and label: "live test" is red, "demo
        // test" is yellow and "homework" is green. Any other type leaves tv_assignment_type
        // untouched, and a null type throws at equalsIgnoreCase.
        String test_type = (String) analysisMap.get("test_type");
        if (test_type.equalsIgnoreCase("live test")) {
            tv_assignment_type.setTextColor(getResources().getColor(R.color.red_original));
            tv_assignment_type.setText(getActivity("live_test"));
        } else if (test_type.equalsIgnoreCase("demo test")) {
            tv_assignment_type.setTextColor(getResources().getColor(R.color.yellow));
            tv_assignment_type.setText(getActivity("demo_test"));
        } else if (test_type.equalsIgnoreCase("homework")) {
            tv_assignment_type.setTextColor(getResources().getColor(R.color.green));
            tv_assignment_type.setText(getActivity("homework"));
        }
        tv_marks_scored.setText(convertDoubleToString( (Double) analysisMap.get("total_marks")));
        tv_maximum_marks.setText(convertDoubleToString((Double) analysisMap.get("maximum_marks")));
        tv_attempted_questions.setText(convertDoubleToString((Double) analysisMap.get("attempted")));
        tv_total_questions.setText(convertDoubleToString((Double) analysisMap.get("total_questions")));
        tv_correct_answers.setText(convertDoubleToString((Double) analysisMap.get("correct_questions")));
        tv_incorrect_answers.setText(convertDoubleToString((Double) analysisMap.get("incorrect_questions")));
        // The map keys right and wrong fill the positive-marks and negative-marks views.
        tv_positive_marks.setText(convertDoubleToString((Double) analysisMap.get("right")));
        tv_negative_marks.setText(convertDoubleToString((Double) analysisMap.get("wrong")));
        tv_percentage.setText(String.valueOf((Double) analysisMap.get("percentage")));
        // Shows marks over the maximum: total_marks 45.0 and maximum_marks 100.0 give
        // "45.0/100.0".
        tv_marks_scored_by_total.setText(convertDoubleToString((Double) analysisMap.get("total_marks")) + "/" + convertDoubleToString((Double) analysisMap.get("maximum_marks")));


    }

    /**
     * Draws one subject's questions into ll_questions. Single or multiple questions with an empty
     * created_at become TextViews, option views and two MathViews, added during the loop. Single
     * or multiple questions with a created_at, and subjective ones, are appended as HTML to
     * result, which fills one MathView added after the loop. Views of the first kind therefore
     * come before the MathView that holds this subject's heading.
     */
    @SuppressLint("LongLogTag")
    public void showQuestions(final ArrayList<Map> mapQuestions, String subject) {
        Log.d("QuestionList", mapQuestions.toString());
        // Every MathView built here gets its attributes from the R.xml.searchable resource, parsed
        // into an AttributeSet.
        AttributeSet attrs = Xml.asAttributeSet(getApplicationContext().getResources().getXml(R.xml.searchable));
        // This one LayoutParams instance is given to every view here that takes layoutParams, so a
        // margin change on it applies to all of them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        // The list is hidden and the spinner shown while views are built; both are switched back
        // at the end of this method.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);
        StringBuilder result = new StringBuilder();
        // The subject heading opens the shared HTML: a subject "Physics" gives a bold,
        // twice-enlarged "Physics Section" followed by two line breaks.
        result.append("<big><big>" + "<B>" + subject +" "+"Section" + "</B></big></big>");
        result.append("<br /><br />");

        // This MathView gets result only after the loop, through setText, and is then added as
        // this subject's last view.
        final MathView math = new MathView(this, attrs);
        math.getSettings().setLoadsImagesAutomatically(true);
        layoutParams.setMargins(0, 40, 0, 0);
        math.setLayoutParams(layoutParams);
        math.setEngine(MathView.Engine.MATHJAX);


        // Question numbers are i + 1 within this subject, so numbering restarts at 1 in each
        // section. Types other than single, multiple and subjective add nothing.
        for (int i = 0; i < mapQuestions.size(); i++) {
            // toString means a missing question_type throws NullPointerException; the comparisons
            // below are case-sensitive.
            String question_type = mapQuestions.get(i).get("question_type").toString();
            if (question_type.equals("single") || question_type.equals("multiple")) {

                ArrayList<Map> options = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                String created_at = (String) mapQuestions.get(i).get("created_at");

                // An empty or null created_at picks the native-view path, which reads
                // question_text_array and each option's option_text_array; a non-empty one picks
                // the HTML path, which reads text keys by language_type.
                if (TextUtils.isEmpty(created_at)) {
                    // question_text_array holds text parts at even positions and base64 images at odd positions
                    TextView textViewQuestion = new TextView(this);
                    layoutParams.setMargins(0, 40, 0, 0);
                    textViewQuestion.setLayoutParams(layoutParams);
                    textViewQuestion.setTypeface(Typeface.DEFAULT_BOLD);
                    textViewQuestion.setTextSize(18);
                    textViewQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

                    ArrayList<String> questionTextArray = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");
                    ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
                    ArrayList<String> TextArrayList = new ArrayList<String>();

                    // First pass sorts the array. Even entries are kept as HTML text. Odd entries
                    // are cut at the first double quote, and the part before it is Base64-decoded
                    // into a Bitmap, so an entry of the form XYZ" /> decodes only XYZ.
                    for (int k = 0; k < questionTextArray.size(); k++) {
                        if (k % 2 == 0) {
                            String string_text = questionTextArray.get(k);
                            String text_data[] = string_text.split("<img");
                            TextArrayList.add(string_text);
                        } else {
                            String string_text = questionTextArray.get(k);
                            String a[] = string_text.split("\"");
                            String image_string = a[0];
                            byte[] decodedString = Base64.decode(image_string, Base64.DEFAULT);
                            // decodeByteArray returns null for bytes that aren't an image; that
                            // null is still added, so bitmapArrayList keeps one slot for each odd
                            // entry.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            bitmapArrayList.add(bitmap);
                        }
                    }
                    // Second pass rebuilds the question in order, with l counting images used and
                    // m counting text parts used. Entry k therefore maps to TextArrayList[k/2] or
                    // bitmapArrayList[(k-1)/2]; k=3 is the second image, with l=1.
                    int l = 0;
                    int m = 0;
                    for (int k = 0; k < questionTextArray.size(); k++) {
                        if (k % 2 == 0) {
                            // The number prefix, such as "3.  ", is added once, before the first
                            // text part.
                            if (m == 0) {
                                textViewQuestion.append((i + 1) + ".  ");
                            }
                            String text = TextArrayList.get(m);
                            // Text that contains an <img tag is parsed with a PicassoImageGetter
                            // for the textView as the image getter for those tags; other text goes
                            // through plain Html.fromHtml.
                            if (text.contains("<img")) {
                                Html.ImageGetter imageGetter = new PicassoImageGetter(textViewQuestion);
                                Spanned spanned;

                                // From API 24 the overload with flags is used, with 0 flags; older
                                // releases have only the form without flags.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    spanned = (Spannable) Html.fromHtml(text, 0, imageGetter, null);
                                } else {
                                    spanned = (Spannable) Html.fromHtml(text, imageGetter, null);
                                }
                                textViewQuestion.append(spanned);
                            } else {
                                textViewQuestion.append(Html.fromHtml(text));
                            }
                            m++;

                        } else {
                            // A single space is the placeholder: selectionStart is 1, so the
                            // ImageSpan covers index 0 to 1 and draws the bitmap in place of the
                            // space.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            String finalOutput = builder.toString();
                            int selectionStart = finalOutput.length();
                            builder.setSpan(new ImageSpan(bitmapArrayList.get(l)), selectionStart - 1, selectionStart, 0);
                            l++;
                            textViewQuestion.append(builder);
                        }
                    }
                    ll_questions.addView(textViewQuestion);

                    // question_image is read with toString, so the key must be present with a
                    // non-null value; an empty string adds no PhotoView.
                    String question_image = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image)) {
                        PhotoView photoView = new PhotoView(this);
                        // An exception thrown by the Picasso call is printed, and the PhotoView is
                        // still added without an image.
                        try {
                            if (question_image != null && !question_image.equalsIgnoreCase("")) {
                                Picasso.get()
                                        .load(question_image)
                                        .into(photoView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ll_questions.addView(photoView);
                    }

                    // Options are lettered from their index with (char)(j + 65): j=0 gives A and
                    // j=2 gives C.
                    for (int j = 0; j < options.size(); j++) {
                        String option;
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        } else {
                            option = "A";
                        }
                        // created_at is empty on this path, so addOptionToLayout always builds its
                        // TextView form here, right after the question's views.
                        addOptionToLayout(options.get(j), option, created_at);
                    }

                    final MathView mathAnswer = new MathView(this, attrs);
                    mathAnswer.setHorizontalScrollBarEnabled(true);
                    mathAnswer.setHorizontalFadingEdgeEnabled(true);
                    mathAnswer.setClickable(true);
                    mathAnswer.setEnabled(true);
                    mathAnswer.setVerticalScrollBarEnabled(true);
                    mathAnswer.setEngine(MathView.Engine.MATHJAX);
                    layoutParams.setMargins(0, 40, 0, 0);
                    mathAnswer.setLayoutParams(layoutParams);
                    mathAnswer.setPadding(0, 20, 0, 0);

                    // The answer's text form loses its square brackets: a value whose toString is
                    // [A, C] becomes A, C.
                    String answer_to_show = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                    // Answer text containing "Kruti Dev" is stripped of markup by Html.fromHtml
                    // and passed to KrutidevToUnicode.convertToUnicode; other text is shown as it
                    // is.
                    if (answer_to_show.contains("Kruti Dev")) {
                        String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_to_show)));
                        mathAnswer.setText(getActivity("answer")+": " + convertedHtml);
                    } else {
                        String answer=mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                        mathAnswer.setText(getActivity("answer")+": " + answer);
                    }
                    ll_questions.addView(mathAnswer);

                    final MathView mathMarked = new MathView(this, attrs);
                    mathMarked.setHorizontalScrollBarEnabled(true);
                    mathMarked.setHorizontalFadingEdgeEnabled(true);
                    mathMarked.setClickable(true);
                    mathMarked.setEnabled(true);
                    mathMarked.setVerticalScrollBarEnabled(true);
                    mathMarked.setEngine(MathView.Engine.MATHJAX);
                    layoutParams.setMargins(0, 40, 0, 0);
                    mathMarked.setLayoutParams(layoutParams);
                    mathMarked.setPadding(0, 20, 0, 0);

                    // After the brackets are removed, a student_answer of "E" is shown as not
                    // attempted instead of as a marked option.
                    String answer_marked = mapQuestions.get(i).get("student_answer").toString().replace("[", "").replaceAll("]","");
                    // time_taken is parsed as a float, truncated to int and split as milliseconds:
                    // 125500 gives 125500 / 60000 = 2 minutes and (125500 % 60000) / 1000 = 5
                    // seconds.
                    int timetaken = (int) Float.parseFloat(mapQuestions.get(i).get("time_taken").toString());
                    int minutes = timetaken / 60000;
                    int seconds = (timetaken % 60000) / 1000;

                    // Whether the student's answer is converted depends on the correct answer's
                    // text: conversion is used only when answer_to_show contains "Kruti Dev".
                    if (answer_to_show.contains("Kruti Dev")) {
                        String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_marked)));
                        if (answer_marked.equals("E")) {
                            mathMarked.setText(getActivity("not_attempted") + "\n" + getActivity("time_taken") + " = " + minutes + " minutes " + seconds + " seconds");
                        } else {
                            mathMarked.setText(getActivity("option_marked") + " : " + convertedHtml + "\n" + getActivity("time_taken") + " = " + minutes + " minutes " + seconds + " seconds");
                        }
                    } else {
                        if (answer_marked.equals("E")) {
                            mathMarked.setText(getActivity("not_attempted") + "\n" + getActivity("time_taken") + " = " + minutes + " minutes " + seconds + " seconds");
                        } else {
                            mathMarked.setText(getActivity("option_marked") + " : " + answer_marked + "\n" + getActivity("time_taken") + " = " + minutes + " minutes " + seconds + " seconds");
                        }
                    }
                    ll_questions.addView(mathMarked);
                } else {

                    final MathView mathQuestion = new MathView(this, attrs);
                    mathQuestion.getSettings().setLoadsImagesAutomatically(true);
                    layoutParams.setMargins(0, 40, 0, 0);
                    mathQuestion.setLayoutParams(layoutParams);
                    mathQuestion.setEngine(MathView.Engine.MATHJAX);

                    ArrayList<Map> optionArrayList=new  ArrayList<Map>();
                    final String question;

                    // language_type picks the question and option keys; a value other than english
                    // or hindi gives an empty question and no options.
                    if (language_type.equalsIgnoreCase("english")) {
                        optionArrayList = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                        question=(String) mapQuestions.get(i).get("question_text");
                    } else if (language_type.equalsIgnoreCase("hindi")) {
                        optionArrayList = (ArrayList<Map>) mapQuestions.get(i).get("hindi_option_array");
                        question=(String) mapQuestions.get(i).get("hindi_text");
                    } else {
                        question="";
                    }

                    StringBuilder html=new StringBuilder();

                    // Converted or not, the question is bolded behind its number, for example "4.
                    // " before the text.
                    if (question.contains("Kruti Dev")) {
                        String converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question)));
                        html.append("<B>" + (i + 1) + ". " + converted + "</B>");
                    } else {
                        html.append("<b>" + (i + 1) + ". " +question + "</b>");
                    }

                    String question_image = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image)) {
                        // The image is embedded as an <img> tag by URL, with CSS that limits its
                        // width to the view. The shared math view has automatic image loading
                        // turned on so the tag can load.
                        html.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image + "\" /></body></html>");
                    }

                    for (int j = 0; j < optionArrayList.size(); j++) {
                        Map option_map = optionArrayList.get(j);
                        String option;
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        } else {
                            option = "A";
                        }
                        String text = (String) option_map.get("text");

                        // Each option gets two line breaks before it: this one and the one added
                        // in whichever branch runs below.
                        html.append("<br />"); //for adding space between two options
                        if (text.contains("Kruti Dev")) {
                            String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(text)));
                            html.append("<br />");
                            html.append("<B>" + "&nbsp&nbsp&nbsp" + option + ". "+ "</B>"  + convertedHtml );
                        } else {
                            html.append("<br />");
                            html.append("<B>" + "&nbsp&nbsp&nbsp" + option + ". "+ "</B>"  + text);
                        }


                        // Option images are embedded by URL in the same way as the question image;
                        // a null or empty image adds nothing.
                        String option_image = (String) option_map.get("image");

                        if (!TextUtils.isEmpty(option_image)) {
                            html.append("<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image + "\" alt=\"My emotion\"/></body></html>");
                        }
                    }


                    html.append("<br />");
                    String answer_to_show = "";
                    answer_to_show = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");

                    if (answer_to_show.contains("Kruti Dev")) {
                        String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_to_show)));
                        html.append("<br />");
                        html.append(getActivity("answer")+": "  + convertedHtml );
                    } else {
                        html.append("<br />");
                        html.append(getActivity("answer")+": "+ answer_to_show);
                    }


                    html.append("<br />");
                    String answer_marked = "";
                    // A student_answer of "E", once its brackets are removed, is shown as not
                    // attempted.
                    answer_marked = mapQuestions.get(i).get("student_answer").toString().replace("[", "").replaceAll("]","");

                    if (answer_to_show.contains("Kruti Dev")) {
                        String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_marked)));
                        if (answer_marked.equals("E")) {
                            html.append(getActivity("not_attempted"));
                        } else {
                            html.append(getActivity("option_marked") + " : " + convertedHtml );
                        }
                    } else {

                        if (answer_marked.equals("E")) {
                            html.append(getActivity("not_attempted"));
                        } else {
                            html.append(getActivity("option_marked") + " : " + answer_marked );
                        }
                    }

                    html.append("<br />");
                    int timetaken;

                    // Same millisecond split as on the native path: 61000 gives 1 minute 1 second.
                    timetaken = (int) Float.parseFloat(mapQuestions.get(i).get("time_taken").toString());
                    int minutes = timetaken / 60000;
                    int seconds = (timetaken % 60000) / 1000;

                    html.append(getActivity("time_taken")+" = " + minutes + " minutes " + seconds + " seconds");
                    html.append("<br />");

                    String question_solution;

                    // Solution text also follows language_type; a null or empty solution skips the
                    // whole Solution block.
                    if (language_type.equalsIgnoreCase("english")) {
                        question_solution= (String) mapQuestions.get(i).get("question_solution_text");
                    } else if (language_type.equalsIgnoreCase("hindi")) {
                        question_solution= (String) mapQuestions.get(i).get("hindi_solution_text");
                    } else {
                        question_solution="";
                    }
                    if (!TextUtils.isEmpty(question_solution)) {
                        html.append("Solution:");
                        html.append("<br />");

                        if (question_solution.contains("Kruti Dev")) {
                            String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_solution)));
                            html.append(convertedHtml);
                        } else {
                            html.append(question_solution);
                        }
                    }


                    // A null or empty solution image adds nothing; otherwise it is embedded by URL
                    // under a "Solution Image:" label.
                    String question_solution_image = (String) mapQuestions.get(i).get("question_solution_image");
                    if (!TextUtils.isEmpty(question_solution_image)) {
                        html.append("<br />");
                        html.append("Solution Image:");
                        html.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_solution_image + "\" /></body></html>");
                    }

                    html.append("<br />");
                    html.append("<br />");
                    // The finished block is added to result, which is shown in the subject's math
                    // view after the loop.
                    result.append(html);
                }

            }
            else if (question_type.equals("subjective"))
            {
                // Subjective questions always use question_text, whatever language_type is, and
                // the student's reply is labelled "Your Answer" rather than with the option_marked
                // text.
                StringBuilder html=new StringBuilder();
                String question = (String) mapQuestions.get(i).get("question_text");
                if (question.contains("Kruti Dev")) {
                    String converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question)));
                    html.append("<B>" + (i + 1) + ". " + converted + "</B>");
                } else {
                    html.append("<b>" + (i + 1) + ". " +question + "</b>");
                }
                String question_image = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image)) {
                    html.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image + "\" /></body></html>");
                }
                html.append("<br />");


                String answer_to_show = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                if (answer_to_show.contains("Kruti Dev")) {
                    String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_to_show)));
                    html.append(getActivity("answer")+": " + convertedHtml);
                } else {
                    String answer=mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                    html.append(getActivity("answer")+": " + answer);
                }
                html.append("<br />");
                // As in the other paths, "E" marks a question as not attempted, and conversion
                // depends on whether the correct answer contains "Kruti Dev".
                String answer_marked = mapQuestions.get(i).get("student_answer").toString().replace("[", "").replaceAll("]","");
                if (answer_to_show.contains("Kruti Dev")) {
                    String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_marked)));
                    if (answer_marked.equals("E")) {
                        html.append(getActivity("not_attempted"));
                    } else {
                        html.append("Your Answer" + " : " + convertedHtml);
                    }
                } else {
                    if (answer_marked.equals("E")) {
                        html.append(getActivity("not_attempted"));
                    } else {
                        html.append("Your Answer" + " : " + answer_marked);
                    }
                }
                html.append("<br />");

                int timetaken;
                // Same millisecond split: 90000 gives 1 minute 30 seconds.
                timetaken = (int) Float.parseFloat(mapQuestions.get(i).get("time_taken").toString());
                int minutes = timetaken / 60000;
                int seconds = (timetaken % 60000) / 1000;
                html.append(getActivity("time_taken")+" = " + minutes + " minutes " + seconds + " seconds");

                // Starts empty, so a language other than english or hindi skips the solution.
                String question_solution_text = "";
                if (language_type.equalsIgnoreCase("english")) {
                    question_solution_text = (String) mapQuestions.get(i).get("question_solution_text");
                } else if (language_type.equalsIgnoreCase("hindi")) {
                    question_solution_text = (String) mapQuestions.get(i).get("hindi_solution_text");
                }
                if (!TextUtils.isEmpty(question_solution_text)) {

                    html.append("<br />");
                    html.append("Solution:");

                    html.append("<br />");

                    if (question_solution_text.contains("Kruti Dev")) {
                        String convertedHtml = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_solution_text)));
                        html.append(convertedHtml);
                    } else {
                        html.append(question_solution_text);
                    }

                }
                html.append("<br />");
                String question_solution_image=(String) mapQuestions.get(i).get("question_solution_image");

                if (!TextUtils.isEmpty(question_solution_image)) {
                    html.append("<br />");
                    html.append("Solution Image:");
                    html.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_solution_image + "\" /></body></html>");
                }

                html.append("<br />");
                html.append("<br />");
                result.append(html);

            }




        }



        // All HTML gathered for this subject goes into the one MathView, rendered by the MathJax
        // engine set on it above.
        math.setText(result.toString());
        ll_questions.addView(math);


        // Switches the spinner and list back after every view for this subject has been added.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);

    }

    /**
     * Adds one option to ll_questions under the given letter. An empty created_at builds a grey
     * TextView from option_text_array in the same way showQuestions builds question text.
     * Otherwise the option's text field goes into a MathView with a bold, enlarged letter. In
     * either case a non-empty image URL then adds a PhotoView loaded by Picasso.
     */
    public void addOptionToLayout(Map option_map,String option, String created_at) {
        AttributeSet attrs = Xml.asAttributeSet(getApplicationContext().getResources().getXml(R.xml.searchable));
        // Weight 1.0 here, against 0.0 in showQuestions; new params are made on each call, so the
        // margins set below affect only this option's MathView.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


        // Read before the branch, but used only on the TextView path; on the MathView path a null
        // list is never touched.
        ArrayList<String> optionTextArray = (ArrayList<String>) option_map.get("option_text_array");
        if (TextUtils.isEmpty(created_at))
        {
            TextView textViewone = new TextView(this);
            textViewone.setTextSize(16);

            textViewone.setPadding(40, 20, 0, 0);
            textViewone.setTextColor(ContextCompat.getColor(this, R.color.grey));

            ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
            ArrayList<String> TextArrayList = new ArrayList<String>();

            // The same two passes as for question text: even entries are HTML text, and odd
            // entries are Base64 image data cut at the first double quote.
            for (int k = 0; k < optionTextArray.size(); k++) {
                if (k % 2 == 0) {
                    String string_text = optionTextArray.get(k);
                    String text_data[] = string_text.split("<img");
                    TextArrayList.add(string_text);
                } else {
                    String string_text = optionTextArray.get(k);
                    String a[] = string_text.split("\"");
                    String image_string = a[0];
                    byte[] decodedString = Base64.decode(image_string, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    bitmapArrayList.add(bitmap);
                }
            }
            int l = 0;
            int m = 0;
            for (int k = 0; k < optionTextArray.size(); k++) {
                if (k % 2 == 0) {
                    // The letter prefix, such as "B. ", is added before the first text part only.
                    if (m == 0) {
                        textViewone.append(option+". ");

                    }
                    String text = TextArrayList.get(m);
                    if (text.contains("<img")) {
                        Html.ImageGetter imageGetter = new PicassoImageGetter(textViewone);
                        Spanned spanned;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            spanned = (Spannable) Html.fromHtml(text, 0, imageGetter, null);
                        } else {
                            spanned = (Spannable) Html.fromHtml(text, imageGetter, null);
                        }
                        textViewone.append(spanned);
                    } else {
                        textViewone.append(Html.fromHtml(text));
                    }
                    m++;

                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    String finalOutput = builder.toString();
                    int selectionStart = finalOutput.length();
                    // selectionStart is 1, so the ImageSpan replaces the single placeholder space
                    // with the l-th decoded bitmap.
                    builder.setSpan(new ImageSpan(bitmapArrayList.get(l)), selectionStart - 1, selectionStart, 0);
                    l++;
                    textViewone.append(builder);
                }
            }
            ll_questions.addView(textViewone);
        }
        else{
            final MathView math = new MathView(this, attrs);
            math.setHorizontalScrollBarEnabled(true);
            math.setHorizontalFadingEdgeEnabled(true);
            math.setClickable(true);
            math.setEnabled(true);
            math.setVerticalScrollBarEnabled(true);
            math.setEngine(MathView.Engine.MATHJAX);
            layoutParams.setMargins(0, 40, 0, 0);
            math.setLayoutParams(layoutParams);

            String option_text=(String) option_map.get("text");

            // Option text containing "Kruti Dev" is stripped of markup and converted by
            // KrutidevToUnicode.convertToUnicode; a null text field would throw here.
            if (option_text.contains("Kruti Dev")) {
                String converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                math.setText("<big><B>" +option+ ". </B></big>" + converted);
            } else {
                math.setText("<big><B>" +option+ ". </B></big>" + option_text);
            }
            ll_questions.addView(math);
        }

        // A null or empty image URL adds no PhotoView; a load exception is printed and the empty
        // PhotoView is still added.
        String option_image = (String) option_map.get("image");
        if(!TextUtils.isEmpty(option_image)) {
            PhotoView photoView = new PhotoView(this);
            try {
                if (option_image != null && !option_image.equalsIgnoreCase("")) {
                    Picasso.get()
                            .load(option_image)
                            .into(photoView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ll_questions.addView(photoView);
        }
    }


    /**
     * The language button flips language_type between english and hindi, relabels itself with the
     * other choice and redraws every stored subject. A value that is neither leaves language_type
     * and the label unchanged but still redraws. Before the analysis reply arrives,
     * arrayListSubject is empty, so nothing is drawn.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_change_language) {
            if (language_type.equalsIgnoreCase("english")) {
                language_type = "hindi";
                button_change_language.setText("View in English");
            } else if (language_type.equalsIgnoreCase("hindi")) {
                language_type = "english";
                button_change_language.setText("View in Hindi");
            }
            // Removing every view first keeps the redrawn sections from piling up below the old
            // ones.
            ll_questions.removeAllViews();
            for(int i=0;i<arrayListSubject.size();i++)
            {
                ArrayList<Map> mapQuestions = (ArrayList) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));
                showQuestions(mapQuestions,arrayListSubject.get(i));
            }
        }
    }

}
