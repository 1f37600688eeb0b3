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

/** Page 3 of the homework creator: the questions selected for the test. */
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
        cb_selected.setVisibility(View.GONE);
        return convertView;
    }
}
