/*
 * Binds a list of test or homework result rows, each a Map, into RecyclerView cards, and opens
 * ActivityShowHomework when a card is tapped. The constructor reads the saved role from the
 * "Mydata" preferences and sends one analytics screen view. onBindViewHolder picks one of two
 * layouts by analysis_type. In the "student" layout the cards are one student's attempts, and the
 * student comes from the constructor. In the "public" layout the cards are many students' attempts
 * on one test, and each row names its own student. Both click handlers send student, test and
 * language extras to the same activity; they differ in the fromWhere value.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder> {

    /**
     * Rows are shown in list order; a row's keys depend on analysis_type, and its numeric values
     * are read as Double.
     */
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    Context context;
    /**
     * In the "student" case, student_id and student_name are sent with every click; analysis_type
     * is matched ignoring case.
     */
    String student_id,student_name,analysis_type;
    String role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array, String student_id, String student_name, String analysis_type) {
        this.context = context;
        this.batch_array = batch_array;
        this.student_id = student_id;
        this.student_name = student_name;
        this.analysis_type = analysis_type;
        inflater = LayoutInflater.from(context);
        // When no role is stored, the default text "role_role_id" comes back; it matches neither
        // branch below, so the tracker keeps whatever screen name it already had.
        SharedPreferences prefs = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = prefs.getString("role_role_id","role_role_id");
        mTracker = ((AnalyticsApplication) context.getApplicationContext()).getDefaultTracker();
        if(role_role_id.equals("3.0")){
            //Teacher
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")) {
            //Admin
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        // The screen view is sent once per adapter construction, whichever role branch ran.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public AdapterAnalysisStudentHomeworkTestList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_analysis_student_test_list, parent,false);
        AdapterAnalysisStudentHomeworkTestList.IndexViewHolder holder = new AdapterAnalysisStudentHomeworkTestList.IndexViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AdapterAnalysisStudentHomeworkTestList.IndexViewHolder holder, int position) {

        Map obj = batch_array.get(position);
        // Any analysis_type other than "student" or "public" leaves the holder's views unchanged.
        if(analysis_type.equalsIgnoreCase("student")) {
            //For student
            Double total_questions = (Double) obj.get("total_questions");
            Double correct_questions = (Double) obj.get("correct_questions");
            holder.tv_name.setText((String)obj.get("test_name"));
            // The row position is kept as a string tag so the click handler can find this row
            // again in batch_array.
            holder.tv_name.setTag(String.valueOf(position));
            holder.tv_date.setText((String)obj.get("date"));
            holder.tv_date_title.setText((((BaseActivity) context).getActivity("date")));
            // intValue drops the fraction, so correct_questions 7.0 and total_questions 10.0
            // display as "7" and "10".
            holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
            holder.tv_marks_scored_title.setText((((BaseActivity) context).getActivity("marks_obtained")));
            holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
            holder.tv_maximum_marks_title.setText((((BaseActivity) context).getActivity("maximum_marks")));
            holder.tv_view_details.setText((((BaseActivity) context).getActivity("view_details")));

            holder.object_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                Intent i = new Intent(context, ActivityShowHomework.class);

                i.putExtra("student_name",student_name);
                i.putExtra("student_id",student_id);
                i.putExtra("fromWhere","student");
                // The tag is parsed back to an index into batch_array; String.valueOf on the
                // Double test_id gives text such as "12.0".
                i.putExtra("test_id",String.valueOf((Double) batch_array.get(Integer.parseInt(holder.tv_name.getTag().toString())).get("test_id")));
                i.putExtra("test_name",holder.tv_name.getText().toString());
                    i.putExtra("language_type",(String) batch_array.get(Integer.parseInt(holder.tv_name.getTag().toString())).get("language_type"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

        }
        else if(analysis_type.equalsIgnoreCase("public")) {
            //For teacher
            Double total_questions = (Double) obj.get("total_questions");
            Double correct_questions = (Double) obj.get("correct_questions");

            // These locals hide the fields of the same names, so this branch sends each row's own
            // student rather than the constructor's.
            String student_name;
            // With a first_name, the label is first_name followed by the contact in brackets;
            // without one, only the bracketed contact shows.
            if((String)obj.get("first_name") != null){
                student_name = (String)obj.get("first_name") + "("+(String)obj.get("contact")+")";
            }
            else{
                student_name = "("+(String)obj.get("contact")+")";
            }
            String student_id = String.valueOf((Double)obj.get("client_user_id"));
            String test_id = String.valueOf((Double)obj.get("test_id"));
            String test_name = (String) obj.get("test_name");
            String language_type = (String) obj.get("language_type");

            holder.tv_name.setText(student_name);
            holder.tv_name.setTag(String.valueOf(position));
            // activity_time arrives as text and must parse as a long, or Long.parseLong throws
            // NumberFormatException; the number is then turned into display text by
            // Utility.getDateCurrentTimeZone.
            long marks_entered_time = Long.parseLong((String)obj.get("activity_time"));
            String resultDate = Utility.getDateCurrentTimeZone(marks_entered_time);
            holder.tv_date.setText(resultDate);
            holder.tv_date_title.setText("Attempted");
            // total_marks is shown as stored text, unlike the "student" case, which converts
            // Double counts.
            holder.tv_marks_scored.setText((String)obj.get("total_marks"));
            holder.tv_marks_scored_title.setText((((BaseActivity) context).getActivity("marks_obtained")));
            holder.tv_maximum_marks_title.setVisibility(View.GONE);
            holder.tv_view_details.setText((((BaseActivity) context).getActivity("view_details")));

            // The listener captures the values computed above at bind time, so it reads neither
            // the tag nor batch_array when tapped.
            holder.object_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityShowHomework.class);

                    i.putExtra("student_name",student_name);
                    i.putExtra("student_id",student_id);
                    i.putExtra("fromWhere","teacher");
                    i.putExtra("test_id",test_id);
                    i.putExtra("test_name",test_name);
                    i.putExtra("language_type",language_type);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            });

        }

    }

    /**
     * Caches the card's views once per inflated row, so binding does not repeat findViewById.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name,tv_date,tv_date_title,tv_marks_scored,tv_marks_scored_title,tv_maximum_marks,tv_maximum_marks_title,tv_view_details;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_date_title = (TextView) itemView.findViewById(R.id.tv_date_title);
            tv_marks_scored = (TextView) itemView.findViewById(R.id.tv_marks_scored);
            tv_marks_scored_title = (TextView) itemView.findViewById(R.id.tv_marks_scored_title);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_maximum_marks_title = (TextView) itemView.findViewById(R.id.tv_maximum_marks_title);
            tv_view_details = (TextView) itemView.findViewById(R.id.tv_view_details);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
        }

    }
    @Override
    public int getItemCount() {
        return batch_array.size();
    }
    @Override
    public long getItemId(int position)
    {
        // Ids are the positions, so an id changes when rows are added or removed before it.
        return position;
    }
    @Override
    public int getItemViewType(int position)
    {
        // Each position reports its own view type, so RecyclerView reuses a holder only for the
        // same position index.
        return position;
    }
}
