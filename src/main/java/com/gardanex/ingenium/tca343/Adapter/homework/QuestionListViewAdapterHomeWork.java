/*
 * Lists the questions in ActivityHomeWorkCreator's unselected lists and turns each tick or untick
 * into a portal call that edits the homework test, keeping the activity's static selection state
 * in step with the reply. unselected_question_list supplies the text, and
 * unselected_question_map_list at the same index supplies the question_id and the is_selected flag
 * that sets the checkbox. The first successful tick creates the test and stores its id and name in
 * test_id1 and test_name1; later ticks add to that test, and unticks delete from it. Only a
 * successful reply changes the selection, and the view is then rebuilt from is_selected, so a
 * rejected or failed call puts the checkbox back.
 */
package com.gardanex.ingenium.tca343.Adapter.homework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Page 2 of the homework creator: the questions the portal picked; ticking one adds it to the test, unticking takes it out. */
public class QuestionListViewAdapterHomeWork extends BaseAdapter {

    private Context context;
    private Activity activity;
    private ApiService apiService;
    private String client_id, client_user_id;
    private boolean creatingTest; // the first ticked question's new test is on its way; no tick until its id is known

    public QuestionListViewAdapterHomeWork(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        apiService = new RetroClient().getApiService(context);
        // Missing ids fall back to their own key names as default values.
        SharedPreferences preferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_id = preferences.getString("client_client_id", "client_client_id");
    }

    @Override
    public int getCount() {
        // Before the list exists the page is empty rather than failing.
        return ActivityHomeWorkCreator.unselected_question_list == null ? 0 : ActivityHomeWorkCreator.unselected_question_list.size();
    }

    @Override
    public Object getItem(int position) {
        return ActivityHomeWorkCreator.unselected_question_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homework_question, parent, false);
        }
        TextView tv_question_no = convertView.findViewById(R.id.tv_question_no);
        TextView tv_question = convertView.findViewById(R.id.tv_question);
        CheckBox cb_selected = convertView.findViewById(R.id.cb_selected);
        tv_question_no.setText("Q" + (position + 1) + ".");
        tv_question.setText(Html.fromHtml(ActivityHomeWorkCreator.unselected_question_list.get(position).toString()));
        cb_selected.setVisibility(View.VISIBLE);
        // While the test is being created, every checkbox is disabled, so no second tick can start
        // another create call before test_id1 is set.
        cb_selected.setEnabled(!creatingTest);
        // String.valueOf turns a missing flag into "null", so only the exact string "true" ticks
        // the box.
        cb_selected.setChecked("true".equals(String.valueOf(ActivityHomeWorkCreator.unselected_question_map_list.get(position).get("is_selected"))));
        // Replaced on every bind because convertView is reused; the captured position is this
        // row's current index.
        cb_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_question(position, ((CheckBox) view).isChecked());
            }
        });
        return convertView;
    }

    private void select_question(int position, boolean isChecked) {

        ArrayList<String> question_id_list = new ArrayList<>();
        question_id_list.add(ActivityHomeWorkCreator.unselected_question_map_list.get(position).get("question_id").toString());
        // Gson turns the single id into JSON array text, such as ["42"], the form that both the
        // add and the delete calls take.
        String question_id_str = new Gson().toJson(question_id_list);

        Callback<Map> callback = new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                // Cleared on every reply, successful or not, so the checkboxes are enabled again
                // after a failed create as well.
                creatingTest = false;
                if (response.isSuccessful()) {
                    Map question = ActivityHomeWorkCreator.unselected_question_map_list.get(position);
                    if (isChecked) {
                        // to_scroll23 still at 0 means this reply answers the create call, so its
                        // test_id and test_name become the test that later calls edit;
                        // incrementing it sends later ticks down the add-to-existing path.
                        if (ActivityHomeWorkCreator.to_scroll23 == 0) {
                            ActivityHomeWorkCreator.test_id1 = response.body().get("test_id").toString();
                            ActivityHomeWorkCreator.test_name1 = response.body().get("test_name").toString();
                            ActivityHomeWorkCreator.to_scroll23++;
                        }
                        ActivityHomeWorkCreator.count++;
                        question.put("is_selected", "true");
                        // The same Map object goes into the selected list, so a later change to
                        // its is_selected flag is seen from both lists.
                        ActivityHomeWorkCreator.selected_question_map_list.add(question);
                        ActivityHomeWorkCreator.selected_question_list.add(ActivityHomeWorkCreator.unselected_question_list.get(position));
                    } else {
                        ActivityHomeWorkCreator.count--;
                        question.put("is_selected", "false");
                        // remove matches by equals, so the entry added for this question on its
                        // tick is the one taken out.
                        ActivityHomeWorkCreator.selected_question_map_list.remove(question);
                        ActivityHomeWorkCreator.selected_question_list.remove(ActivityHomeWorkCreator.unselected_question_list.get(position));
                    }
                    ((TextView) activity.findViewById(R.id.no_of_question_sel)).setText(ActivityHomeWorkCreator.count + " selected of " + ActivityHomeWorkCreator.no_of_que);
                    ActivityHomeWorkCreator.trans23 = 1;
                } else {
                    Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                }
                // Rebinding from is_selected undoes the checkbox's own toggle whenever the call
                // did not succeed.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                creatingTest = false;
                Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        };

        // Example: the first tick, with to_scroll23 at 0, creates the test with flag "0"; each
        // later tick passes "1" with test_id1 and test_name1; an untick deletes from test_id1.
        if (!isChecked) {
            apiService.deleteMultipleQuestionFromTest(question_id_str, ActivityHomeWorkCreator.test_id1).enqueue(callback);
        } else if (ActivityHomeWorkCreator.to_scroll23 == 0) {
            // Set and rebound before the request goes out, so the rows are disabled while the
            // create is pending.
            creatingTest = true;
            notifyDataSetChanged();
            apiService.addTestFromHomeWorkCreator(ActivityHomeWorkCreator.chap_array, client_user_id, "0", question_id_str,
                    ActivityHomeWorkCreator.class_subject_id_list, client_id, "english").enqueue(callback);
        } else {
            apiService.addTestFromHomeWorkCreator2(ActivityHomeWorkCreator.chap_array, client_user_id, "1", question_id_str,
                    ActivityHomeWorkCreator.class_subject_id_list, client_id, ActivityHomeWorkCreator.test_id1, ActivityHomeWorkCreator.test_name1).enqueue(callback);
        }
    }
}
