/*
 * Second page of a teacher's homework builder. It fetches questions for the chosen chapters,
 * renders each as an HTML string, and uses one checkbox either to add every not-yet-picked
 * question to a test on the server or to remove the picked ones again. Nearly all state lives in
 * static fields of ActivityHomeWorkCreator, shared with the other pager pages: the question maps,
 * their HTML strings at matching indexes, the selected lists, the running count, the test id and
 * name, and the flags trans12, trans23, trans32 and to_scroll23. Each time the page is shown,
 * setUserVisibleHint reads those flags and then fetches, reloads or resets. The checkbox listener
 * drives select_all_question, whose callbacks update the shared lists and tell page 3 to refresh
 * through trans23.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.Adapter.homework.QuestionListViewAdapterHomeWork;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.CoustomViewPager;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View references are found in onCreateView, but the ListView is looked up in the activity's
 * layout, not this fragment's, each time it is needed.
 */
public class FragmentHomeWorkCreator2 extends BaseFragment implements View.OnClickListener {

    Context context;

    LinearLayout ll_questions;

    ListView question_rc;

    TextView no_of_questions_sel, select_all;

    CheckBox select_all_check_box;

    /**
     * Last list returned by the chapter request; the same object is stored in
     * ActivityHomeWorkCreator.unselected_question_map_list, so tags put through one are seen
     * through the other.
     */
    ArrayList<Map> resultsQuestionArray;
    /**
     * HTML text of each question, at the same index as its map; the activity holds this very list,
     * so the clear() before each new fetch empties what the activity sees as well.
     */
    ArrayList<StringBuilder> questionlist = new ArrayList<StringBuilder>();
    QuestionListViewAdapterHomeWork questionListViewAdapterHomeWork;

    RetroClient retroClient = new RetroClient();
    /**
     * Set in onCreateView, which must run before generateQuestionsForHomework or
     * select_all_question sends any request.
     */
    ApiService apiService;

    String client_id, client_user_id;

    Boolean is_select_all_clicked = false;

    public FragmentHomeWorkCreator2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = container.getContext();

        View view = inflater.inflate(R.layout.fragment_homework_creator2, container, false);


        apiService = retroClient.getApiService(context);
        ll_questions = view.findViewById(R.id.ll_questions);
        no_of_questions_sel = view.findViewById(R.id.no_of_question_sel);

        select_all = view.findViewById(R.id.select_all);
        select_all_check_box = view.findViewById(R.id.check_box_select_all);

        // When a key is missing, getString returns the key's own name as the fallback, so the ids
        // sent with requests would then be those literal strings.
        SharedPreferences preferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_id = preferences.getString("client_client_id", "client_client_id");

        // to_scroll23 is raised once the first successful select-all has created the test, so a
        // view rebuilt after that starts with the box unticked; this runs before the listener is
        // attached, so no request is sent.
        if(ActivityHomeWorkCreator.to_scroll23 >=1){
            select_all_check_box.setChecked(false);
        }

        select_all_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking always runs the add path; unticking runs the remove path only while
                // trans32 is 0, so code that unticks the box just for display sets trans32 to 1
                // first. setChecked fires this listener only when the state really changes.
                if (isChecked || ActivityHomeWorkCreator.trans32 == 0) {
                    select_all_question(isChecked);
                }

            }

        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // trans12 == 1 means a new question set is needed: the list is hidden, a fetch starts,
            // and the flag is cleared at once so coming back to this page does not fetch again.
            if (ActivityHomeWorkCreator.trans12 == 1) {

                question_rc = getActivity().findViewById(R.id.rc_questions);
                question_rc.setVisibility(View.GONE);
                generateQuestionsForHomework(ActivityHomeWorkCreator.chap_array, ActivityHomeWorkCreator.no_of_que);
                ActivityHomeWorkCreator.trans12 = 0;
                select_all.setText("Select All");
            }

            // For example, count 3 and no_of_que "10" show "3 selected of 10"; no_of_que holds the
            // requested number until a fetch replaces it with the real size.
            no_of_questions_sel.setText(ActivityHomeWorkCreator.count + " selected of " + ActivityHomeWorkCreator.no_of_que);

            // Returning after changes on page 3: the list is rebuilt and the box unticked while
            // trans32 is still 1, so the listener skips the delete request; the flag is cleared
            // only afterwards.
            if (ActivityHomeWorkCreator.trans32 == 1) {

                question_rc = getActivity().findViewById(R.id.rc_questions);
                question_rc.setVisibility(View.GONE);
                loadQuestions();
                select_all_check_box.setChecked(false);
                question_rc.setVisibility(View.VISIBLE);
                ActivityHomeWorkCreator.trans32 = 0;

            }

            // trans12 == 2 resets the box and label and rebuilds the list without fetching;
            // trans32 is 0 here, so if the box was ticked, unticking it goes through the listener
            // into the remove path.
            if (ActivityHomeWorkCreator.trans12 == 2) {

                select_all_check_box.setChecked(false);
                select_all.setText("Select All");
                loadQuestions();
                ActivityHomeWorkCreator.trans12 = 0;

            }

        }
    }

    /**
     * Asks the server for no_of_question questions from the chapters in ChapterArray and, on
     * success, makes the result the shared unselected list. Each call raises seq, and
     * showQuestions stamps that value as seq_order on every question returned. An unsuccessful
     * reply is only logged and a failure is ignored, so the earlier list stays in place.
     */
    public void generateQuestionsForHomework(String ChapterArray, String no_of_question) {

        ActivityHomeWorkCreator.seq++;

        apiService.getQuestionsForChapters(ChapterArray, no_of_question).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.isSuccessful()) {

                    resultsQuestionArray = response.body().getResult();
                    // The real count replaces the requested one; for example, asking for 10 and
                    // getting 7 shows "0 selected of 7".
                    ActivityHomeWorkCreator.no_of_que = "" + resultsQuestionArray.size();
                    // Must be set before showQuestions, which writes its tags through this shared
                    // field; after this line it is the same list as resultsQuestionArray.
                    ActivityHomeWorkCreator.unselected_question_map_list = resultsQuestionArray;
                    no_of_questions_sel.setText("0 selected of " + ActivityHomeWorkCreator.no_of_que);
                    // Emptied before refilling so that HTML string i keeps matching question map
                    // i.
                    questionlist.clear();
                    showQuestions(resultsQuestionArray);
                    ActivityHomeWorkCreator.unselected_question_list = questionlist;
                    loadQuestions();

                } else {
                    Log.d("errorr", response.toString());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });

    }


    private void loadQuestions() {

        //set up the question list....

        question_rc = getActivity().findViewById(R.id.rc_questions);

        select_all.setVisibility(View.VISIBLE);
        select_all_check_box.setVisibility(View.VISIBLE);
        questionListViewAdapterHomeWork = new QuestionListViewAdapterHomeWork(context, getActivity());
        question_rc.setAdapter(questionListViewAdapterHomeWork);
        question_rc.setVisibility(View.VISIBLE);

    }


    /**
     * Builds one HTML string per question into questionlist, in order, so index i of questionlist
     * describes map i. It also resets each map's tags: is_selected "false", position i and
     * seq_order the current fetch number. The tags are written through
     * unselected_question_map_list, so callers must point that field at the same maps first.
     */
    public void showQuestions(ArrayList<Map> resultsQuestionArray) {

        for (int i = 0; i < resultsQuestionArray.size(); i++) {
            StringBuilder sb = new StringBuilder();

            ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("seq_order", ActivityHomeWorkCreator.seq);
            ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("is_selected", "false");
            ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("position", i);


            ArrayList<String> optArr = new ArrayList();
            String question = (String) resultsQuestionArray.get(i).get("question_text");
            ArrayList<Map> options = (ArrayList) resultsQuestionArray.get(i).get("option_array");

            sb.append(question);
            // toString needs a non-null value here; an empty string means no image, otherwise an
            // img block scaled to at most the full width follows the text.
            String question_image = resultsQuestionArray.get(i).get("question_image").toString();
            Log.d("Sri....", question_image);
            if (!TextUtils.isEmpty(question_image)) {
                sb.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image + "\" /></body></html>");
            }

            for (int j = 0; j < options.size(); j++) {
                String label;
                Map map = options.get(j);
                // The option index plus 65 gives the ASCII letter: index 0 gives A and index 2
                // gives C; index 27 or more falls back to A.
                if (j >= 0 && j < 27) {
                    label = String.valueOf((char) (j + 65));
                } else {
                    label = "A";
                }
                String text = (String) map.get("text");
                sb.append("<br />");
                sb.append("<br />");
                // Three non-breaking spaces indent each option, so the second option reads "B. "
                // plus its text in bold after the indent.
                sb.append("<B>&nbsp&nbsp&nbsp" + label + ". </B>" + text);
                String image = (String) map.get("image");

                if (!TextUtils.isEmpty(image)) {
                    sb.append("<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + image + "\" alt=\"My emotion\"/></body></html>");
                }

            }
            sb.append("<br />");
            // The answer's string form loses its brackets; for example, a list printed as [B, D]
            // shows as "Answer: B, D".
            String answer = resultsQuestionArray.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            sb.append("<br />").append("Answer: " + answer).append("<br />");
            questionlist.add(sb);
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

    }


    /**
     * When ticked, every question whose is_selected is "false" is sent to the server and marked
     * selected only after success. When unticked, every question marked "true" is sent for
     * deletion from test test_id1 and unmarked only after success. While a request is pending, the
     * list is hidden and the label unclickable; each callback restores both.
     */
    private void select_all_question(Boolean isChecked) {

        if (isChecked) {
            question_rc = getActivity().findViewById(R.id.rc_questions);
            question_rc.setVisibility(View.GONE);
            select_all.setClickable(false);

            // With no shared list yet, this stays empty and is sent as an empty JSON array.
            ArrayList<String> question_id_list = new ArrayList<>();
            if(ActivityHomeWorkCreator.unselected_question_map_list != null){
                for(int i=0; i<ActivityHomeWorkCreator.unselected_question_map_list.size(); i++){
                    if(ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("is_selected").toString().equals("false")){
                        String q_id = ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("question_id").toString();
                        question_id_list.add(q_id);
                    }
                }
            }

            Gson gson = new Gson();
            // Gson turns the ids into a JSON array string; for example, ids 12 and 15 become
            // ["12","15"].
            String question_id_str = gson.toJson(question_id_list);

            // to_scroll23 == 0 means no test exists yet: this call passes "0" and "english", and
            // the reply supplies the new test id and name. Later select-alls take the other
            // branch, passing "1" with that id and name to add to the same test.
            if (ActivityHomeWorkCreator.to_scroll23 == 0) {

                apiService.addTestFromHomeWorkCreator(ActivityHomeWorkCreator.chap_array, client_user_id, "0", question_id_str,
                        ActivityHomeWorkCreator.class_subject_id_list, client_id, "english").enqueue(new Callback<Map>() {
                    @Override
                    public void onResponse(Call<Map> call, Response<Map> response) {
                        if (response.isSuccessful()) {

                            // The count rises by the number of ids sent; for example, 3 already
                            // selected plus 7 sent gives 10.
                            ActivityHomeWorkCreator.count += question_id_list.size();
                            no_of_questions_sel.setText(ActivityHomeWorkCreator.count + " selected of " + ActivityHomeWorkCreator.no_of_que);
                            ActivityHomeWorkCreator.test_id1 = response.body().get("test_id").toString();
                            ActivityHomeWorkCreator.test_name1 = response.body().get("test_name").toString();

                            if(ActivityHomeWorkCreator.unselected_question_map_list != null){
                                for(int i=0; i<ActivityHomeWorkCreator.unselected_question_map_list.size(); i++){
                                    if(ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("is_selected").toString().equals("false")){
                                        ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("is_selected", "true");
                                        // Both selected lists gain entries at matching positions:
                                        // the map and the HTML string with the same index i.
                                        ActivityHomeWorkCreator.selected_question_map_list.add(ActivityHomeWorkCreator.unselected_question_map_list.get(i));
                                        ActivityHomeWorkCreator.selected_question_list.add(ActivityHomeWorkCreator.unselected_question_list.get(i));
                                    }
                                }
                            }

                            // From now on, every select-all uses the add-to-existing-test branch.
                            ActivityHomeWorkCreator.to_scroll23++;
                            loadQuestions();
                            // Tells page 3 to reload its list, count and name the next time it is
                            // shown.
                            ActivityHomeWorkCreator.trans23 = 1;

                            final CoustomViewPager viewPager;
                            viewPager = getActivity().findViewById(R.id.viewpager);

                            // After 300 ms the pager scrolls to item 2, the third page; viewPager
                            // is final so the Runnable can use it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(2, true);

                                }
                            }, 300);
                            question_rc.setVisibility(View.VISIBLE);
                            select_all.setClickable(true);
                        } else {
                            Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                            select_all.setClickable(true);
                            // Shows the list again and unticks the box without sending a delete
                            // request.
                            undoSelectAll();
                        }
                    }

                    @Override
                    public void onFailure(Call<Map> call, Throwable t) {
                        Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
                        select_all.setClickable(true);
                        undoSelectAll();
                    }
                });


            } else {

                // Adds the ids to the test created earlier, passing its stored id and name; the
                // page is not switched here.
                apiService.addTestFromHomeWorkCreator2(ActivityHomeWorkCreator.chap_array, client_user_id, "1", question_id_str,
                        ActivityHomeWorkCreator.class_subject_id_list, client_id, ActivityHomeWorkCreator.test_id1, ActivityHomeWorkCreator.test_name1).enqueue(new Callback<Map>() {
                    @Override
                    public void onResponse(Call<Map> call, Response<Map> response) {
                        if (response.isSuccessful()) {

                            ActivityHomeWorkCreator.count += question_id_list.size();
                            no_of_questions_sel.setText(ActivityHomeWorkCreator.count + " selected of " + ActivityHomeWorkCreator.no_of_que);

                            if(ActivityHomeWorkCreator.unselected_question_map_list != null){
                                for(int i=0; i<ActivityHomeWorkCreator.unselected_question_map_list.size(); i++){
                                    if(ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("is_selected").toString().equals("false")){
                                        ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("is_selected", "true");
                                        ActivityHomeWorkCreator.selected_question_map_list.add(ActivityHomeWorkCreator.unselected_question_map_list.get(i));
                                        ActivityHomeWorkCreator.selected_question_list.add(ActivityHomeWorkCreator.unselected_question_list.get(i));
                                    }
                                }
                            }

                            loadQuestions();

                            ActivityHomeWorkCreator.trans23 = 1;
                            question_rc.setVisibility(View.VISIBLE);

                            select_all.setClickable(true);
                        } else {

                            Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                            select_all.setClickable(true);
                            undoSelectAll();

                        }
                    }

                    @Override
                    public void onFailure(Call<Map> call, Throwable t) {
                        select_all.setClickable(true);
                        undoSelectAll();
                        Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {

            // This loop requires unselected_question_map_list to be set, since it has no null
            // check.
            ArrayList<String> question_id_list = new ArrayList<>();
            for(int i=0; i<ActivityHomeWorkCreator.unselected_question_map_list.size(); i++){
                if(ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("is_selected").toString().equals("true")){
                    String q_id = ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("question_id").toString();
                    question_id_list.add(q_id);
                }
            }

            Gson gson = new Gson();
            String question_id_str = gson.toJson(question_id_list);

            apiService.deleteMultipleQuestionFromTest(question_id_str, ActivityHomeWorkCreator.test_id1).enqueue(new Callback<Map>() {
                @Override
                public void onResponse(Call<Map> call, Response<Map> response) {
                    if (response.isSuccessful()) {
                        // The count falls by the number of ids sent; for example, 10 selected
                        // minus 7 sent leaves 3.
                        ActivityHomeWorkCreator.count -= question_id_list.size();
                        no_of_questions_sel.setText(ActivityHomeWorkCreator.count + " selected of " + ActivityHomeWorkCreator.no_of_que);
                        select_all.setText("select all");

                        //change is_selected....

                        for(int i=0; i<ActivityHomeWorkCreator.unselected_question_map_list.size(); i++){
                            if(ActivityHomeWorkCreator.unselected_question_map_list.get(i).get("is_selected").toString().equals("true")){
                                ActivityHomeWorkCreator.unselected_question_map_list.get(i).put("is_selected", "false");
                                // remove(Object) takes out the first equal element; for the
                                // StringBuilder that is the very object added earlier, since
                                // StringBuilder does not override equals.
                                ActivityHomeWorkCreator.selected_question_map_list.remove(ActivityHomeWorkCreator.unselected_question_map_list.get(i));
                                ActivityHomeWorkCreator.selected_question_list.remove(ActivityHomeWorkCreator.unselected_question_list.get(i));
                            }
                        }

                        loadQuestions();

                        ActivityHomeWorkCreator.trans23 = 1;
                        question_rc.setVisibility(View.VISIBLE);
                        select_all.setClickable(true);
                    } else {
                        // On an unsuccessful reply, the local selection is left as it was and the
                        // box is not ticked again.
                        Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                        select_all.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<Map> call, Throwable t) {
                    select_all.setClickable(true);
                    Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    // adding for "select all" failed: show the list again and untick the box, keeping the questions ticked before
    // (trans32 = 1 keeps the listener from taking them out of the test, as when page 3 sends the user back)
    private void undoSelectAll() {
        question_rc.setVisibility(View.VISIBLE);
        ActivityHomeWorkCreator.trans32 = 1;
        select_all_check_box.setChecked(false);
        // Cleared straight after, so a later untick by the user reaches the remove path again.
        ActivityHomeWorkCreator.trans32 = 0;
    }

}
