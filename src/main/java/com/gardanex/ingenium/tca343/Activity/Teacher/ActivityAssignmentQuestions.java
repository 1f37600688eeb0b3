/*
 * Shows the questions of one homework or assignment and hands them on for sending or editing.
 * onCreate reads the launch extras, then either loads a saved test by id or asks the server for a
 * fresh set of questions for the chosen chapters. Either callback stores the question maps in
 * mapQuestion and the ids in question_array, then calls showQuestions to build the views. From
 * there the send button fetches batches and opens ActivitySendAssignment, the language button
 * re-renders the same maps, and the add/remove button copies the questions into static lists of
 * ActivityHomeWorkCreator before opening it.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.BatchList;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.TestQuestionResponse;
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

public class ActivityAssignmentQuestions extends BaseActivity implements View.OnClickListener {
    String fromWhere;
    LinearLayout ll_questions;
    String SubjectID,ClassID;
    Button button_change_language,add_or_remove_question;
    public static Activity fa;
    ProgressBar progress_bar;
    /**
     * Language used for rendering right now; it is always "english" or "hindi" after onCreate
     * unless the intent carries some other value, and the toggle button flips it.
     */
    String current_language_type = "english";
    /**
     * Language the test was created in, as passed on to ActivitySendAssignment; it keeps "both"
     * when the toggle is offered, while current_language_type starts at "english".
     */
    String original_language_type = "english";
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    Button button_send;
    String test_id, test_name;
    String class_subject_id_list;
    String no_of_question;
    String ChapterArray;
    /**
     * Question ids as strings, appended once per question by whichever loader ran; its toString
     * form is sent as the "question_array" extra.
     */
    ArrayList<String> question_array = new ArrayList<>();
    /**
     * One HTML StringBuilder per question, built by showQuestions1 and handed to
     * ActivityHomeWorkCreator as both its unselected and selected question lists.
     */
    ArrayList<StringBuilder> questionlist = new ArrayList<>();
    String client_user_id, client_client_id, first_name, last_name, role_role_id,token,draftOrSent;
    /**
     * Question maps from the last server response; showQuestions re-renders from it on a language
     * toggle, and showQuestions1 writes selection keys into these same maps.
     */
    ArrayList<Map> mapQuestion;
    ArrayList<Map> resultsQuestionArray;
    RecyclerView rv_questions;

    public ActivityAssignmentQuestions() {
        fa = this;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout; it
     * also creates apiService, which the loaders called later in onCreate depend on.
     */
    public void init() {
        apiService = retroClient.getApiService(this);
        button_send = findViewById(R.id.button_send);
        add_or_remove_question=findViewById(R.id.add_or_remove_question);
        button_send.setText(getActivity("next"));
        button_change_language = findViewById(R.id.button_change_language);
        progress_bar = findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);
        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);
        add_or_remove_question.setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("test_name"));
        // Each getString default is the key name itself, so a missing entry reads back as that
        // literal text, for example an absent token becomes "token" and an absent role never
        // equals "4.0".
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        first_name = preferences.getString("first_name", "first_name");
        last_name = preferences.getString("last_name", "last_name");
        role_role_id = preferences.getString("role_role_id", "role_role_id");
        token = preferences.getString("token", "token");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_created);
        init();
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // fromWhere must be present in the launching intent, because equalsIgnoreCase is called on
        // it below and a null value would throw.
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_name = getIntent().getStringExtra("test_name");
        current_language_type = getIntent().getStringExtra("language_type");
        original_language_type = getIntent().getStringExtra("language_type");
        // Normalises the language: no extra gives english for both fields; "both" renders english
        // first, keeps "both" as the original and shows the toggle button; any other value is used
        // as is for both fields.
        if (current_language_type == null){
            current_language_type = "english";
            original_language_type = "english";
        } else if (current_language_type.equalsIgnoreCase("both")) {
            current_language_type = "english";
            original_language_type = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }
        // Saved drafts and sent items both load an existing test by id; only a draft also offers
        // the add/remove button, and draftOrSent must be non-null here because equals is called on
        // it.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent= getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("draft")){
                add_or_remove_question.setVisibility(View.VISIBLE);
            }
            getDraftHomework(test_id);
        }else if (fromWhere.equalsIgnoreCase("sectioncontentadapter")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent= getIntent().getStringExtra("draftOrSent");
            // Opened from section content the list is view-only, so the send button is hidden
            // while the questions still load.
            button_send.setVisibility(View.GONE);
            getDraftHomework(test_id);
        }else if (fromWhere.equalsIgnoreCase("activityAssignmentCreator")) {
            // A new assignment from the creator screen: these extras feed the question request and
            // are later forwarded when sending, so none of them come from the server in this
            // branch.
            no_of_question = getIntent().getStringExtra("no_of_question");
            ChapterArray = getIntent().getStringExtra("chapter_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            SubjectID = getIntent().getStringExtra("SubjectID");
            ClassID= getIntent().getStringExtra("ClassID");
            generateQuestionsForHomework();
        }
    }
    /**
     * Loads an existing test and rebuilds the send context from the response: question ids,
     * class-subject ids, subject ids, class id and chapters, then renders the questions.
     */
    public void getDraftHomework(String test_id){
        Log.d(test_id,"srii");
        Toast.makeText(this, test_id, Toast.LENGTH_LONG).show();
        apiService.getTestQuestions(test_id).enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                mapQuestion=response.body().getResult();

                final Map class_subject_array = response.body().getClass_subject();
                ArrayList<Long> chapter_array = response.body().getChapter_array();
                // Ids are cast to Double, so a numeric id 12 is stored as the text "12.0"; two
                // questions give question_array.toString() of "[12.0, 15.0]".
                for (int i=0;i<mapQuestion.size();i++){
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                // class_subject carries the subject list, the class-subject list and the class id;
                // the lists are kept in their bracketed toString form, for example "[3, 7]", and
                // the class id becomes text such as "5.0".
                ArrayList<Long> subject_array = (ArrayList<Long>)class_subject_array.get("subject_array");
                ArrayList<Long> class_subject_id_array = (ArrayList<Long>)class_subject_array.get("class_subject_array");
                class_subject_id_list = class_subject_id_array.toString();
                SubjectID = subject_array.toString();
                ClassID = String.valueOf((Double) class_subject_array.get("class_id"));
                // A missing chapter list is stored as the text "[]" so the chapter_array extra
                // sent later is still a bracketed list.
                if (chapter_array == null){
                    ChapterArray = "[]";
                } else{
                    ChapterArray = chapter_array.toString();
                }
                showQuestions(mapQuestion);
            }
            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Requests no_of_question questions for the chapters in ChapterArray; both values come from
     * the intent, so this runs only in the creator branch of onCreate.
     */
    public void generateQuestionsForHomework() {
        apiService.getQuestionsForChapters(ChapterArray, no_of_question).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                mapQuestion=response.body().getResult();
                 for (int i=0;i<mapQuestion.size();i++){
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                showQuestions(mapQuestion);
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.button_send:
                // The stored role decides which batches are offered: the role string "4.0" loads
                // every batch of the client, any other role loads only the batches of this user.
                if(role_role_id.equals("4.0")){
                    sendForAdmin();
                }else{
                    sendForTeacher();
                }

                break;
            case R.id.button_change_language:
                // Flips between the two languages and relabels the button with the other choice;
                // any other current value leaves the language unchanged but still re-renders.
                if (current_language_type.equalsIgnoreCase("english")) {
                    current_language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if (current_language_type.equalsIgnoreCase("hindi")) {
                    current_language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                // All views are cleared first because showQuestions appends to ll_questions;
                // without this the list would appear twice.
                ll_questions.removeAllViews();
                showQuestions(mapQuestion);
                break;
            case R.id.add_or_remove_question:
                // Prepares ActivityHomeWorkCreator through its static fields before starting it,
                // so those assignments must finish before startActivity.
                Intent unselectdtoHomework=new Intent(this,ActivityHomeWorkCreator.class);
                    unselectdtoHomework.putExtra("test_id",test_id);
                     // This must come before showQuestions1, which indexes
                     // unselected_question_map_list by position; after it, that list and
                     // mapQuestion are the same object, so the keys written there land on the same
                     // maps.
                     ActivityHomeWorkCreator.unselected_question_map_list=mapQuestion;
                     // Cleared so showQuestions1 leaves exactly one entry per current question
                     // rather than adding to the results of an earlier press.
                     questionlist.clear();
                showQuestions1(mapQuestion);
                     ActivityHomeWorkCreator.no_of_que=""+mapQuestion.size();
                     ActivityHomeWorkCreator.chap_array=ChapterArray;
                     ActivityHomeWorkCreator.class_subject_id_list=class_subject_id_list;
                     ActivityHomeWorkCreator.unselected_question_list=questionlist;
               unselectdtoHomework.putExtra("test_name",test_name);
                // Every current question starts as selected: both selected lists are emptied and
                // refilled with all HTML entries and all maps, in the same order.
                ActivityHomeWorkCreator.selected_question_list.clear();
                ActivityHomeWorkCreator.selected_question_map_list.clear();
                ActivityHomeWorkCreator.selected_question_list.addAll(questionlist);
                ActivityHomeWorkCreator.selected_question_map_list.addAll(mapQuestion);
                unselectdtoHomework.putExtra("fromWhere","ActivityAssignmentQuestions");
                unselectdtoHomework.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(unselectdtoHomework);
                break;

        }
    }

    /**
     * Loads every batch of the client and opens ActivitySendAssignment with them plus the test,
     * language, question, class-subject and chapter data held by this screen.
     */
    public void sendForAdmin() {
        apiService.getAllBatchesOfCoaching(client_client_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> resultsArray = response.body().getResult();
                Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                intent.putExtra("test_id", test_id);
                intent.putExtra("test_name", test_name);
                intent.putExtra("original_language_type", original_language_type);
                intent.putExtra("mapArrayListBatchs", resultsArray);
                intent.putExtra("question_array", question_array.toString());
                intent.putExtra("class_subject_id_list", class_subject_id_list);
                intent.putExtra("chapter_array", ChapterArray);
                intent.putExtra("fromWhere", fromWhere);
                // draftOrSent is forwarded only for saved drafts; the other entry points send
                // without it.
                if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                    intent.putExtra("draftOrSent", draftOrSent);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

/**
 * Loads the batches of the logged-in user with the stored token and opens ActivitySendAssignment
 * with the same extras as the admin path.
 */
public void sendForTeacher() {
        apiService.getBatchesOfTeacher(client_user_id,token).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A false session status means the token was not accepted, so the user is logged
                // out instead of moving on.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                    Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("test_name", test_name);
                    intent.putExtra("original_language_type", original_language_type);
                    intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                    intent.putExtra("chapter_array", ChapterArray);
                    intent.putExtra("fromWhere", fromWhere);
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        intent.putExtra("draftOrSent", draftOrSent);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    Utility.logout(ActivityAssignmentQuestions.this,true);
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }


    /**
     * Renders every question into ll_questions: questions without created_at get native TextViews
     * added at once, all others are appended as HTML to one buffer that goes into a single
     * MathView after the loop, so those HTML questions always show below the TextView ones.
     */
    public void showQuestions(ArrayList<Map> resultsQuestionArray) {
        AttributeSet attrs = Xml.asAttributeSet(getApplicationContext().getResources().getXml(R.xml.searchable));
        // One LayoutParams object is shared by every view built in this call, so the repeated
        // setMargins calls set the same 40 pixel top margin on all of them.
        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        progress_bar.setVisibility(View.VISIBLE);
        MathView mathView = new MathView(this, attrs);
        mathView.getSettings().setLoadsImagesAutomatically(true);
        layoutParamsButton.setMargins(0, 40, 0, 0);
        mathView.setLayoutParams(layoutParamsButton);
        mathView.setEngine(MathView.Engine.MATHJAX);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < resultsQuestionArray.size(); i++) {
            String question_type = resultsQuestionArray.get(i).get("question_type").toString();
            // Only "single", "multiple" and "subjective" produce output; a question of any other
            // type is skipped, but its index still counts toward the numbering.
            if (question_type.equals("single") || question_type.equals("multiple")) {
                String question_text_html = "";
                ArrayList<Map> question_text_array_list = (ArrayList<Map>) resultsQuestionArray.get(i).get("option_array");
                String created_at = (String) resultsQuestionArray.get(i).get("created_at");
                // An empty or missing created_at selects the segmented format, where
                // question_text_array holds HTML fragments at even indexes and base64 images at
                // odd indexes.
                if (TextUtils.isEmpty(created_at)) {
                    // Question text comes as alternating HTML fragments and base64-encoded images
                    TextView tv_html = new TextView(this);
                    layoutParamsButton.setMargins(0, 40, 0, 0);
                    tv_html.setLayoutParams(layoutParamsButton);
                    tv_html.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_html.setTextSize(18);
                    tv_html.setTextColor(ContextCompat.getColor(this, R.color.black));
                    ArrayList<String> question_text_array = (ArrayList<String>) resultsQuestionArray.get(i).get("question_text_array");
                    ArrayList<Bitmap> questionImageArray = new ArrayList<>();
                    ArrayList<String> questionTextArray = new ArrayList<>();
                    // First pass splits the segments into a text list and a decoded bitmap list,
                    // keeping their order so the second pass can consume each list with its own
                    // counter.
                    for (int r = 0; r < question_text_array.size(); r++) {
                        if ((r % 2) == 0) {
                            String questionStr = question_text_array.get(r);
                            String[] questionTextAndImageArray = questionStr.split("<img");
                            questionTextArray.add(questionStr);
                        } else {
                            // Only the text before the first double quote is decoded, so any
                            // trailing attribute text after the image data is dropped.
                            byte[] decodedString = Base64.decode(question_text_array.get(r).split("\"")[0], Base64.DEFAULT);
                            questionImageArray.add(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                        }
                    }
                    // j counts text segments and l counts images; for segments [html0, image1,
                    // html2] the view shows "1.  ", html0, the image, then html2.
                    int j = 0, l = 0;
                    for (int r = 0; r < question_text_array.size(); r++) {
                        if ((r % 2) == 0) {
                            // The question number is written once, before the first text segment.
                            if (j == 0) {
                                tv_html.append((i + 1) + ".  ");
                            }
                            String questionStr = questionTextArray.get(j);
                            // Fragments that still hold an img tag are parsed with
                            // PicassoImageGetter so those remote images are fetched into the
                            // TextView; plain fragments use the basic parser.
                            if (questionStr.contains("<img")) {
                                Html.ImageGetter imageGetter = new PicassoImageGetter(tv_html);
                                Spannable xyz = null;
                                // The flag-taking fromHtml overload exists only from API 24 (N),
                                // so older devices use the legacy overload.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    xyz = (Spannable) Html.fromHtml(questionStr, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    xyz = (Spannable) Html.fromHtml(questionStr, imageGetter, null);
                                }
                                tv_html.append(xyz);
                            } else {
                                tv_html.append(Html.fromHtml(questionStr));
                            }
                            j = j + 1;
                        } else {
                            // An image is shown by placing an ImageSpan over a single space: the
                            // builder length is 1, so the span covers 0 to 1.
                            SpannableStringBuilder sb = new SpannableStringBuilder();
                            sb.append(" ");
                            int j1 = sb.toString().length();
                            sb.setSpan(new ImageSpan(questionImageArray.get(l)), j1 - 1, j1, 0);
                            l = l + 1;
                            tv_html.append(sb);
                        }
                    }
                    ll_questions.addView(tv_html);
                    // question_image must be present in every map, since toString is called on it;
                    // when non-empty it is loaded by Picasso into a zoomable PhotoView under the
                    // text.
                    String question_image = resultsQuestionArray.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image)) {
                        PhotoView dv = new PhotoView(this);
                        try {
                            if (question_image != null && !question_image.equalsIgnoreCase("")) {
                                Picasso.get().load(question_image).into(dv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ll_questions.addView(dv);
                    }
                    // Each option is labelled by its index: 0 gives "A", 1 gives "B", and from
                    // index 27 on the label falls back to "A".
                    for (int k = 0; k < question_text_array_list.size(); k++) {
                        Map optionMap = question_text_array_list.get(k);
                        String optionID = "";
                        if (k >= 0 && k < 27) {
                            optionID = String.valueOf((char) (k + 65));
                        } else {
                            optionID = "A";
                        }
                        addOptionToLayout(optionMap, optionID, created_at);
                    }
                    MathView answerText = new MathView(this, attrs);
                    answerText.setHorizontalScrollBarEnabled(true);
                    answerText.setHorizontalFadingEdgeEnabled(true);
                    answerText.setClickable(true);
                    answerText.setEnabled(true);
                    answerText.setVerticalScrollBarEnabled(true);
                    answerText.setEngine(MathView.Engine.MATHJAX);
                    layoutParamsButton.setMargins(0, 40, 0, 0);
                    answerText.setLayoutParams(layoutParamsButton);
                    answerText.setPadding(0, 20, 0, 0);
                    // Brackets are stripped from the answer, so a list answer whose toString is
                    // "[A, C]" is shown as "A, C".
                    String answer_html = resultsQuestionArray.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_html.contains("Kruti Dev")) {
                        answerText.setText("Answer: " + KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_html))));
                    } else {
                        answerText.setText("Answer: " + resultsQuestionArray.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    }
                    ll_questions.addView(answerText);
                } else {
                    // With created_at set, the text and options are chosen by language: english
                    // reads question_text and option_array, hindi reads hindi_text and
                    // hindi_option_array; with any other language the text stays empty and no
                    // options are listed.
                    ArrayList optionArray = new ArrayList();
                    if (current_language_type.equalsIgnoreCase("english")) {
                        question_text_html = (String) resultsQuestionArray.get(i).get("question_text");
                        optionArray = (ArrayList) resultsQuestionArray.get(i).get("option_array");
                    } else if (current_language_type.equalsIgnoreCase("hindi")) {
                        question_text_html = (String) resultsQuestionArray.get(i).get("hindi_text");
                        optionArray = (ArrayList) resultsQuestionArray.get(i).get("hindi_option_array");
                    }
                    // Text marked with "Kruti Dev" is first flattened to plain text by
                    // Html.fromHtml and then passed to KrutidevToUnicode, so its HTML formatting
                    // is not kept; both branches then append the same bold heading.
                    if (question_text_html.contains("Kruti Dev")) {
                        String nLongStr = String.valueOf(Html.fromHtml(question_text_html));
                        question_text_html = KrutidevToUnicode.convertToUnicode(nLongStr);
                        stringBuilder.append("<B>Question " + (i + 1) + ". </B>");
                        stringBuilder = stringBuilder.append("<br />");
                        stringBuilder.append(question_text_html);
                    } else {
                        stringBuilder.append("<B>Question " + (i + 1) + ". </B>");
                        stringBuilder = stringBuilder.append("<br />");
                        stringBuilder.append(question_text_html);
                    }
                    // Images go into the HTML as img tags with a style rule that caps their width
                    // at the view width.
                    String question_image = resultsQuestionArray.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image)) {
                        stringBuilder.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image + "\" /></body></html>");
                    }
                    for (int j = 0; j < optionArray.size(); j++) {
                        Map optionMap = (Map) optionArray.get(j);
                        String optionID = "";
                        if (j >= 0 && j < 27) {
                            optionID = String.valueOf((char) (j + 65));
                        } else {
                            optionID = "A";
                        }
                        String optionText = (String) optionMap.get("text");
                        stringBuilder.append("<br />");
                        if (optionText.contains("Kruti Dev")) {
                            String optionTextnew = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(optionText)));
                            stringBuilder.append("<br />");
                            stringBuilder.append("<B>&nbsp&nbsp&nbsp" + optionID + ". </B>" + optionTextnew);
                        } else {
                            stringBuilder.append("<br />");
                            stringBuilder.append("<B>&nbsp&nbsp&nbsp" + optionID + ". </B>" + optionText);
                        }
                        String optionImage = (String) optionMap.get("image");
                        if (!TextUtils.isEmpty(optionImage)) {
                            stringBuilder.append("<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + optionImage + "\" alt=\"My emotion\"/></body></html>");
                        }
                    }
                    stringBuilder = stringBuilder.append("<br />");
                    // The answer gets the same bracket stripping and the same Kruti Dev handling
                    // as the question text.
                    String answer_html = resultsQuestionArray.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_html.contains("Kruti Dev")) {
                        String answer_htmlnew = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_html)));
                        stringBuilder = stringBuilder.append("<br />");
                        stringBuilder.append("Answer: " + answer_htmlnew);
                        stringBuilder = stringBuilder.append("<br />");
                    } else {
                        stringBuilder = stringBuilder.append("<br />");
                        stringBuilder.append("Answer: " + answer_html);
                        stringBuilder = stringBuilder.append("<br />");
                    }
                    // The solution text follows the current language, while
                    // question_solution_image is read from the same key in either language.
                    String question_solution_text = "";
                    String question_solution_image = "";
                    if (current_language_type.equalsIgnoreCase("english")) {
                        question_solution_text = (String) resultsQuestionArray.get(i).get("question_solution_text");
                    } else if (current_language_type.equalsIgnoreCase("hindi")) {
                        question_solution_text = (String) resultsQuestionArray.get(i).get("hindi_solution_text");
                    }
                    question_solution_image = (String) resultsQuestionArray.get(i).get("question_solution_image");
                    if (!TextUtils.isEmpty(question_solution_text)) {
                        stringBuilder.append("Solution:");
                        stringBuilder = stringBuilder.append("<br />");
                        if (question_solution_text.contains("Kruti Dev")) {
                            String question_solution_textnew = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_solution_text)));
                            stringBuilder.append(question_solution_textnew);
                        } else {
                            stringBuilder.append(question_solution_text);
                        }
                    }
                    // The image heading and tag are added only for a non-empty solution image, and
                    // two line breaks then separate this question from the next one.
                    if (!TextUtils.isEmpty(question_solution_image)) {
                        stringBuilder = stringBuilder.append("<br />");
                        stringBuilder.append("Solution Image:");
                        stringBuilder.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_solution_image + "\" /></body></html>");
                    }
                    stringBuilder = stringBuilder.append("<br />");
                    stringBuilder = stringBuilder.append("<br />");
                }
            } else if (question_type.equals("subjective")) {
                String question_text_html = "";
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text_html = (String) resultsQuestionArray.get(i).get("question_text");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text_html = (String) resultsQuestionArray.get(i).get("hindi_text");
                }
                if (question_text_html.contains("Kruti Dev")) {
                    String nLongStr = String.valueOf(Html.fromHtml(question_text_html));
                    question_text_html = KrutidevToUnicode.convertToUnicode(nLongStr);
                    stringBuilder.append("<B>Question " + (i + 1) + ". </B>");
                    stringBuilder = stringBuilder.append("<br />");
                    stringBuilder.append(question_text_html);
                } else {
                    stringBuilder.append("<B>Question " + (i + 1) + ". </B>");
                    stringBuilder = stringBuilder.append("<br />");
                    stringBuilder.append(question_text_html);
                }
                String question_image = resultsQuestionArray.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image)) {
                    stringBuilder.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image + "\" /></body></html>");
                }

                stringBuilder = stringBuilder.append("<br />");
                String answer_html = resultsQuestionArray.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_html.contains("Kruti Dev")) {
                    String answer_htmlneww = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_html)));
                    stringBuilder = stringBuilder.append("<br />");
                    stringBuilder.append("Answer: " + answer_htmlneww);
                } else {
                    stringBuilder = stringBuilder.append("<br />");
                    stringBuilder.append("Answer: " + answer_html);
                    stringBuilder = stringBuilder.append("<br />");
                    stringBuilder = stringBuilder.append("<br />");
                }
            }
        }

        // The whole buffer is set on the one MathView, which MathJax renders; it is also logged in
        // full, then the list is made visible.
        String html_mathJaxFile = String.valueOf(stringBuilder);
        mathView.setText(html_mathJaxFile);
        Log.d("Mathjaxstring", html_mathJaxFile);
        ll_questions.addView(mathView);
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one option under its question: segmented options become a grey TextView in the same
     * even-text, odd-image scheme as the question text, other options become a MathView with a
     * bold letter, and either may be followed by a PhotoView of the option image.
     */
    public void addOptionToLayout(Map optionMap, String optionID, String created_at) {
        AttributeSet attrs = Xml.asAttributeSet(getApplicationContext().getResources().getXml(R.xml.searchable));
        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        // option_text_array is read only in the segmented branch; the MathView branch uses the
        // "text" value instead.
        ArrayList<String> option_text_array = (ArrayList<String>) optionMap.get("option_text_array");
        // The same created_at test as the caller is used here, so a question and its options
        // always share one format.
        if (TextUtils.isEmpty(created_at)) {
            TextView tv_html = new TextView(this);
            tv_html.setTextSize(16);
            tv_html.setPadding(40, 20, 0, 0);
            tv_html.setTextColor(ContextCompat.getColor(this, R.color.grey));
            ArrayList<Bitmap> optionImageArray = new ArrayList<>();
            ArrayList<String> optionTextArray = new ArrayList<>();
            // First pass: even entries are kept as HTML text and odd entries are decoded from the
            // base64 text before the first double quote into bitmaps.
            for (int r = 0; r < option_text_array.size(); r++) {
                if ((r % 2) == 0) {
                    String optionStr = option_text_array.get(r);
                    String[] optionTextAndImageArray = optionStr.split("<img");
                    optionTextArray.add(optionStr);
                } else {
                    String optionImageStr= option_text_array.get(r);
                    String[] optionImageStrArray = optionImageStr.split("\"");
                    String base_64_str_img =optionImageStrArray[0];
                    byte[] decodedString = Base64.decode(base_64_str_img, Base64.DEFAULT);
                    Bitmap img = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    optionImageArray.add(img);
                }
            }
            int j=0,l=0;
            // Second pass rebuilds the sequence with the letter before the first text segment, for
            // example "B. " for the second option.
            for (int r = 0; r < option_text_array.size(); r++) {
                if ((r % 2) == 0) {
                    if (j == 0) {
                        tv_html.append(optionID + ". ");
                    }
                    String optionStr  = optionTextArray.get(j);
                    if (optionStr.contains("<img")) {
                        Html.ImageGetter imageGetter = new PicassoImageGetter(tv_html);
                        Spannable xyz = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            xyz = (Spannable) Html.fromHtml(optionStr, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            xyz = (Spannable) Html.fromHtml(optionStr, imageGetter, null);
                        }

                        tv_html.append(xyz);
                    } else {
                        tv_html.append(Html.fromHtml(optionStr));
                    }
                    j = j + 1;
                } else {
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(" ");
                    int j1 = sb.toString().length();
                    sb.setSpan(new ImageSpan(optionImageArray.get(l)), j1 - 1, j1, 0);
                    l = l + 1;
                    tv_html.append(sb);
                }
            }
            ll_questions.addView(tv_html);
        }else {
            // This MathView gets weight 1.0 and a 40 pixel top margin; Kruti Dev text is flattened
            // and passed to KrutidevToUnicode before the letter is prefixed.
            MathView mathView = new MathView(this,attrs);
            mathView.setHorizontalScrollBarEnabled(true);
            mathView.setHorizontalFadingEdgeEnabled(true);
            mathView.setClickable(true);
            mathView.setEnabled(true);
            mathView.setVerticalScrollBarEnabled(true);
            mathView.setEngine(MathView.Engine.MATHJAX);
            layoutParamsButton.setMargins(0, 40, 0, 0);
            mathView.setLayoutParams(layoutParamsButton);
            String optionStr=(String)optionMap.get("text");
            if (optionStr.contains("Kruti Dev")) {
                String optionStringNew = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(optionStr)));
                mathView.setText("<big><B>"+optionID+". </B></big>"+optionStringNew);
            } else {
                mathView.setText("<big><B>"+optionID+". </B></big>"+optionStr);
            }
            ll_questions.addView(mathView);
        }
       // The option image is added after the option text in either format, and only when its URL
       // is non-empty.
       String option_image = (String) optionMap.get("image");
        if(!TextUtils.isEmpty(option_image)) {
            PhotoView question_image_view = new PhotoView(this);
            try{
                if (option_image != null && !option_image.equalsIgnoreCase("")) {
                    Picasso.get().load(option_image).into(question_image_view);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            ll_questions.addView(question_image_view);
        }
    }

    /**
     * Builds one HTML string per question into questionlist for ActivityHomeWorkCreator and marks
     * each question map as selected, with seq_order from ActivityHomeWorkCreator.seq and its
     * position in the list.
     */
    public void showQuestions1(ArrayList<Map> resultsQuestionArray) {
        for (int i = 0; i < resultsQuestionArray.size(); i++){
            StringBuilder stringBuilder = new StringBuilder();
            // These three writes and the three on mapQuestion below hit the same maps when the
            // caller has made both names refer to one list, as onClick does; position equals the
            // index, for example 0 for the first question.
            ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("seq_order",ActivityHomeWorkCreator.seq);
            ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("is_selected","true");
            ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("position",i);
            mapQuestion.get(i).put("seq_order",ActivityHomeWorkCreator.seq);
            mapQuestion.get(i).put("is_selected","true");
            mapQuestion.get(i).put("position",i);
            String question_text_html = "";
            ArrayList<Map> option_text_array_list = new ArrayList<>();
            // Only the English fields are read and no Kruti Dev text is converted, so the HTML for
            // the creator screen ignores the current language.
            question_text_html = (String) resultsQuestionArray.get(i).get("question_text");
            option_text_array_list = (ArrayList<Map>) resultsQuestionArray.get(i).get("option_array");
            stringBuilder.append(question_text_html);
            String question_image=resultsQuestionArray.get(i).get("question_image").toString();
            if(!TextUtils.isEmpty(question_image)) {
                stringBuilder.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image + "\" /></body></html>");
            }
            for (int j = 0; j < option_text_array_list.size(); j++) {
                Map optionMap = option_text_array_list.get(j);
                String optionID = "";
                // Option labels follow the same index rule as in showQuestions: 0 gives "A", 1
                // gives "B".
                if(j>=0 && j<27){
                    optionID = String.valueOf((char)(j + 65));
                }else{
                    optionID = "A";
                }
                String optionText = (String)optionMap.get("text");
                stringBuilder.append("<br />");
                stringBuilder.append("<br />");
                stringBuilder.append("<B>&nbsp&nbsp&nbsp" + optionID + ". </B>" + optionText);
                String optionImage = (String) optionMap.get("image") ;
                if (!TextUtils.isEmpty(optionImage)){
                    stringBuilder.append("<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + optionImage + "\" alt=\"My emotion\"/></body></html>");
                }
            }
            stringBuilder = stringBuilder.append("<br />");
            String answer_html = resultsQuestionArray.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            stringBuilder = stringBuilder.append("<br />");
            stringBuilder.append("Answer: " + answer_html);
            stringBuilder = stringBuilder.append("<br />");
            // Entries are added in question order, so questionlist index i matches mapQuestion
            // index i.
            questionlist.add(stringBuilder);
        }
    }

    public void showRecyclerView(ArrayList<Map> resultsQuestionArray) {
    }
}
