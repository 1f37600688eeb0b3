/*
 * Third page of the homework builder: it lists the questions picked on page 2, shows how many
 * there are and the test name, and saves the test under the name the teacher types. Everything it
 * shows comes from static fields of ActivityHomeWorkCreator. Page 2 sets trans23 after a change,
 * and setUserVisibleHint refreshes this page only when that flag is 1 or 2, then clears it. The
 * save button lives in the activity's layout; its click sends test_id1 and the typed name to the
 * server before opening the assignment screen.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAssignmentQuestionsOfHomeWorkCreator;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.Adapter.homework.QuestionListViewAdapterHomeWork2;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeWorkCreator3 extends BaseFragment implements View.OnClickListener {


    public FragmentHomeWorkCreator3() {
        // Required empty public constructor
    }

    ListView question_rc;

    Context context;
    QuestionListViewAdapterHomeWork2 questionListViewAdapterHomeWork2;

    TextView selected_question_count, save_tv;

    EditTextCustomClass test_name_et;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_homework_creator3, container, false);

        question_rc = view.findViewById(R.id.rc_questions2);
        context = getContext();

        selected_question_count = view.findViewById(R.id.selected_question_count);

        // The save button belongs to the activity, not this page's layout; setting this fragment
        // as its listener replaces any listener set on that view before.
        save_tv=getActivity().findViewById(R.id.save_test_btn);
        save_tv.setOnClickListener(this);
        test_name_et=view.findViewById(R.id.assignment_name_et);

        loadQuestions();

        return view;

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Values 1 and 2 do the same refresh in a slightly different order; for example, 10
            // selected questions show "10 selected". The flag is cleared afterwards so later
            // visits change nothing.
            if (ActivityHomeWorkCreator.trans23 == 1) {

                save_tv.setVisibility(View.VISIBLE);

                selected_question_count.setText(ActivityHomeWorkCreator.selected_question_list.size() + " selected");

                loadQuestions();
                test_name_et.setText(ActivityHomeWorkCreator.test_name1);
                ActivityHomeWorkCreator.trans23 = 0;
            }
            if (ActivityHomeWorkCreator.trans23 == 2) {
                save_tv.setVisibility(View.VISIBLE);

                test_name_et.setText(ActivityHomeWorkCreator.test_name1);
                selected_question_count.setText(ActivityHomeWorkCreator.selected_question_list.size() + " selected");
                loadQuestions();
                ActivityHomeWorkCreator.trans23 = 0;
            }
        }
    }


    /**
     * A fresh adapter is built on each call, and setting it makes the ListView rebuild all its
     * rows.
     */
    private void loadQuestions() {

        question_rc.setVisibility(View.VISIBLE);
        questionListViewAdapterHomeWork2 = new QuestionListViewAdapterHomeWork2(context,getActivity());
        question_rc.setAdapter(questionListViewAdapterHomeWork2);

    }

    @Override
    public void onClick(View view) {
        int id=view.getId();

        if(id==R.id.save_test_btn)
        {
            // The typed name is stored in the shared field before the request, so both the request
            // and the intent below use it.
            ActivityHomeWorkCreator.test_name1=test_name_et.getText().toString();

            RetroClient retroClient=new RetroClient();
            retroClient.getApiService(context).addTestFromHomeWorkCreator3("1", ActivityHomeWorkCreator.test_id1
                    , ActivityHomeWorkCreator.test_name1).enqueue(new Callback<Map>() {
                @Override
                public void onResponse(Call<Map> call, Response<Map> response) {

                    if(response.isSuccessful())
                    {
                        // On success, the assignment screen opens with the test id and name and is
                        // marked as a draft coming from the homework creator;
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from this context.
                        Intent i=new Intent(context, ActivityAssignmentQuestionsOfHomeWorkCreator.class);
                        i.putExtra("test_id", ActivityHomeWorkCreator.test_id1);
                        i.putExtra("test_name", ActivityHomeWorkCreator.test_name1);
                        i.putExtra("draftOrSent","draft");
                        i.putExtra("language_type","english");
                        i.putExtra("fromWhere", "activityHomeWorkCreator");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    else
                    {
                        // Nothing changes locally on failure, so the teacher can tap save again.
                        Toast.makeText(context, "unsuccessful try after some time", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Map> call, Throwable t) {
                    Toast.makeText(context, "Failure try after some time", Toast.LENGTH_SHORT).show();
                }
            });


        }

    }
}
