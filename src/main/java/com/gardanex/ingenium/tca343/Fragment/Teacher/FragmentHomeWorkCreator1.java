/*
 * Drives the first page of a homework creator through three server calls and static fields on
 * ActivityHomeWorkCreator. getClasses runs once when the view is built and lists the classes.
 * Picking one in selectClass stores its id and lists its subjects as checkboxes. Tapping the
 * chapters text fetches chapters for the checked subjects and swaps in the chapter card and the
 * activity's second toolbar, and Done records the checked chapter ids. The fetch button checks the
 * question count, writes subjects, chapters and count into the static fields, and moves the
 * activity's view pager to page 1.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.CoustomViewPager;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Page 1 of the homework creator: class, subjects, chapters and the number of questions. */
public class FragmentHomeWorkCreator1 extends BaseFragment implements View.OnClickListener {

    /**
     * Taken from the container in onCreateView and used for views, toasts and the API client.
     */
    Context context;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_id;
    CardView cv_steps, cv_select_chapter;
    LinearLayout ll_class, ll_subject, ll_chapters, ll_step4_corner;
    TextView tv_select_chapters, show_advanced_options;
    EditText et_no_of_questions;
    Button button_fetch, button_done;
    ArrayList<Map> class_array = new ArrayList<>();
    /**
     * The checkboxes currently shown. Their tags carry the source maps, and the ids are read from
     * those maps later.
     */
    ArrayList<CheckBox> subject_boxes = new ArrayList<>(), chapter_boxes = new ArrayList<>();
    /**
     * Chapter ids confirmed with Done. They are kept across chapter reloads so those boxes come
     * back checked.
     */
    ArrayList<String> chapter_id_list = new ArrayList<>();

    public FragmentHomeWorkCreator1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_creator1, container, false);
        // The context comes from the container, so the fragment needs a parent view when it is
        // inflated.
        context = container.getContext();
        apiService = retroClient.getApiService(context);
        SharedPreferences preferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference yields the literal "client_client_id" as the id.
        client_id = preferences.getString("client_client_id", "client_client_id");

        cv_steps = view.findViewById(R.id.cv_steps);
        cv_select_chapter = view.findViewById(R.id.cv_select_chapter);
        ll_class = view.findViewById(R.id.ll_class);
        ll_subject = view.findViewById(R.id.ll_subject);
        ll_chapters = view.findViewById(R.id.ll_chapters);
        ll_step4_corner = view.findViewById(R.id.ll_step4_corner);
        tv_select_chapters = view.findViewById(R.id.tv_select_chapters);
        show_advanced_options = view.findViewById(R.id.show_advanced_options);
        et_no_of_questions = view.findViewById(R.id.et_no_of_questions);
        button_fetch = view.findViewById(R.id.button_fetch);
        button_done = view.findViewById(R.id.button_done);
        tv_select_chapters.setOnClickListener(this);
        button_done.setOnClickListener(this);
        button_fetch.setOnClickListener(this);

        getClasses();
        return view;
    }

    public void getClasses() {
        apiService.getClassesWithSubjects(client_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the list from any earlier call, and the rows are rebuilt from
                    // scratch.
                    class_array = response.body().getResult();
                    ll_class.removeAllViews();
                    for (int i = 0; i < class_array.size(); i++) {
                        final Map class_map = class_array.get(i);
                        TextView tv_class = (TextView) LayoutInflater.from(context).inflate(R.layout.item_creator_class, ll_class, false);
                        tv_class.setText((String) class_map.get("class_name"));
                        tv_class.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectClass(v, class_map);
                            }
                        });
                        ll_class.addView(tv_class);
                    }
                } else {
                    Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void selectClass(View selected, Map class_map) {
        for (int i = 0; i < ll_class.getChildCount(); i++) {
            // Marks only the tapped class as selected and unselects all the others.
            ll_class.getChildAt(i).setSelected(ll_class.getChildAt(i) == selected);
        }
        // The id is read as a Double, so a class id of 5 is stored as "5.0".
        ActivityHomeWorkCreator.class_id_stat = String.valueOf((Double) class_map.get("class_id"));
        ll_subject.removeAllViews();
        // Subjects, chosen chapters and the later steps are reset, since they belong to the
        // previous class.
        subject_boxes.clear();
        chapter_id_list.clear();
        tv_select_chapters.setText("Select chapters");
        ll_step4_corner.setVisibility(View.GONE);
        button_fetch.setVisibility(View.GONE);
        show_advanced_options.setVisibility(View.GONE);
        ArrayList<Map> subject_array = (ArrayList<Map>) class_map.get("subject_array");
        for (int i = 0; i < subject_array.size(); i++) {
            CheckBox cb_subject = new CheckBox(context);
            cb_subject.setText((String) subject_array.get(i).get("subject_name"));
            // The subject map rides on the checkbox tag so its ids can be read once the box is
            // checked.
            cb_subject.setTag(subject_array.get(i));
            subject_boxes.add(cb_subject);
            ll_subject.addView(cb_subject);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_select_chapters) {
            getChapters();
        } else if (id == R.id.button_done) {
            // The list is rebuilt from the boxes, so unchecking a chapter drops it.
            chapter_id_list.clear();
            for (CheckBox cb_chapter : chapter_boxes) {
                if (cb_chapter.isChecked()) {
                    chapter_id_list.add(String.valueOf((Double) ((Map) cb_chapter.getTag()).get("chapter_id")));
                }
            }
            if (chapter_id_list.size() == 0) {
                Toast.makeText(context, "Please select at least one chapter", Toast.LENGTH_SHORT).show();
                return;
            }
            tv_select_chapters.setText(chapter_id_list.size() + " chapters selected");
            ll_step4_corner.setVisibility(View.VISIBLE);
            // Hands control back to the activity by clicking its iv_back1 view.
            getActivity().findViewById(R.id.iv_back1).performClick();
        } else if (id == R.id.button_fetch) {
            String no_of_questions = et_no_of_questions.getText().toString().trim();
            // Empty text or zero is rejected, and the text is parsed as an int, so it has to be
            // numeric.
            if (TextUtils.isEmpty(no_of_questions) || Integer.parseInt(no_of_questions) == 0) {
                et_no_of_questions.setError(getActivity("error_required"));
                return;
            }
            // Ids are collected in box order, so subject_id and class_subject_id stay paired by
            // index.
            ArrayList<String> subject_id_list = new ArrayList<>();
            ArrayList<String> class_subject_ids = new ArrayList<>();
            for (CheckBox cb_subject : subject_boxes) {
                if (cb_subject.isChecked()) {
                    subject_id_list.add(String.valueOf((Double) ((Map) cb_subject.getTag()).get("subject_id")));
                    class_subject_ids.add(String.valueOf((Double) ((Map) cb_subject.getTag()).get("class_subject_id")));
                }
            }
            // The lists are stored through toString, so ids 3 and 7 become "[3.0, 7.0]".
            ActivityHomeWorkCreator.subject_id_stat = subject_id_list.toString();
            ActivityHomeWorkCreator.class_subject_id_list = class_subject_ids.toString();
            ActivityHomeWorkCreator.chap_array = chapter_id_list.toString();
            ActivityHomeWorkCreator.no_of_que = no_of_questions;
            ActivityHomeWorkCreator.trans12 = 1;
            CoustomViewPager viewPager = getActivity().findViewById(R.id.viewpager);
            // Moves to the second page with animation.
            viewPager.setCurrentItem(1, true);
        }
    }

    public void getChapters() {
        ArrayList<String> class_subject_ids = new ArrayList<>();
        for (CheckBox cb_subject : subject_boxes) {
            if (cb_subject.isChecked()) {
                class_subject_ids.add(String.valueOf((Double) ((Map) cb_subject.getTag()).get("class_subject_id")));
            }
        }
        // No request is sent unless at least one subject is checked.
        if (class_subject_ids.size() == 0) {
            Toast.makeText(context, "Please select a class and a subject", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ids are sent as one bracketed string, such as "[12.0, 15.0]".
        apiService.getChaptersOfClassSubjects(class_subject_ids.toString()).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Map> chapter_array = response.body().getResult();
                    ll_chapters.removeAllViews();
                    chapter_boxes.clear();
                    for (int i = 0; i < chapter_array.size(); i++) {
                        CheckBox cb_chapter = new CheckBox(context);
                        cb_chapter.setText((String) chapter_array.get(i).get("chapter_name"));
                        cb_chapter.setTag(chapter_array.get(i));
                        // Chapters already confirmed with Done come back checked when the list is
                        // reloaded.
                        cb_chapter.setChecked(chapter_id_list.contains(String.valueOf((Double) chapter_array.get(i).get("chapter_id"))));
                        chapter_boxes.add(cb_chapter);
                        ll_chapters.addView(cb_chapter);
                    }
                    // Swaps the step card for the chapter card and the activity's first toolbar
                    // for the second; the fetch button and advanced options are hidden.
                    cv_steps.setVisibility(View.GONE);
                    cv_select_chapter.setVisibility(View.VISIBLE);
                    button_fetch.setVisibility(View.GONE);
                    show_advanced_options.setVisibility(View.GONE);
                    getActivity().findViewById(R.id.toolbar1).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.toolbar2).setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
