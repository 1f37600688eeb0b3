/*
 * Lists ActivityHomeWorkCreator.selected_question_list with every box ticked; unticking a row asks
 * the portal to delete that question from test test_id1. The question_id is read from
 * selected_question_map_list at the same index, so the two static lists must stay parallel, as
 * QuestionListViewAdapterHomeWork keeps them by adding to both together. On success the question
 * leaves both lists and its is_selected flag becomes "false"; that page's map list holds the same
 * Map object, so the question shows unticked there as well.
 */
package com.gardanex.ingenium.tca343.Adapter.homework;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Page 3 of the homework creator: the questions selected for the test; unticking one takes it out of the test. */
public class QuestionListViewAdapterHomeWork2 extends BaseAdapter {

    private Context context;
    private Activity activity;

    public QuestionListViewAdapterHomeWork2(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return ActivityHomeWorkCreator.selected_question_list.size();
    }

    @Override
    public Object getItem(int position) {
        return ActivityHomeWorkCreator.selected_question_list.get(position);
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
        tv_question.setText(Html.fromHtml(ActivityHomeWorkCreator.selected_question_list.get(position).toString()));
        cb_selected.setVisibility(View.VISIBLE);
        // Always ticked, since being in this list means selected; a rebind after a failed delete
        // restores the tick the click removed.
        cb_selected.setChecked(true);
        cb_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove_question(position);
            }
        });
        return convertView;
    }

    private void remove_question(int position) {

        // Taken before the call, so the callback updates this question's flag through its own
        // reference.
        Map question = ActivityHomeWorkCreator.selected_question_map_list.get(position);
        ArrayList<String> question_id_list = new ArrayList<>();
        question_id_list.add(question.get("question_id").toString());

        new RetroClient().getApiService(context).deleteMultipleQuestionFromTest(new Gson().toJson(question_id_list), ActivityHomeWorkCreator.test_id1).enqueue(new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                if (response.isSuccessful()) {
                    // count is decremented here too, keeping the "selected of" counter on the
                    // unselected-questions page in step with this removal.
                    ActivityHomeWorkCreator.count--;
                    question.put("is_selected", "false");
                    // Removes by index from both lists so they stay aligned; the index is the one
                    // the row had when it was clicked.
                    ActivityHomeWorkCreator.selected_question_map_list.remove(position);
                    ActivityHomeWorkCreator.selected_question_list.remove(position);
                    ((TextView) activity.findViewById(R.id.selected_question_count)).setText(ActivityHomeWorkCreator.selected_question_list.size() + " selected");
                    ActivityHomeWorkCreator.trans32 = 1;
                } else {
                    Toast.makeText(context, "unsuccessful", Toast.LENGTH_SHORT).show();
                }
                // Rebinding refreshes the numbering after a removal, or restores the tick after a
                // rejected delete.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                Toast.makeText(context, "failure", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        });
    }
}
