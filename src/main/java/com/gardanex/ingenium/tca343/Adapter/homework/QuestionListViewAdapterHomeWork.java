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

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityHomeWorkCreator;
import com.gardanex.ingenium.tca343.R;

/** Page 2 of the homework creator: the questions the portal picked, each marked when it is in the test. */
public class QuestionListViewAdapterHomeWork extends BaseAdapter {

    private Context context;
    private Activity activity;

    public QuestionListViewAdapterHomeWork(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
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
        cb_selected.setChecked("true".equals(String.valueOf(ActivityHomeWorkCreator.unselected_question_map_list.get(position).get("is_selected"))));
        return convertView;
    }
}
