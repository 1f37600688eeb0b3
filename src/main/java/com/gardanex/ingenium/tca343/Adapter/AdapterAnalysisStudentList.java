/*
 * Shows rows of analysis data, one Map per row, in a shared card layout whose four labels and
 * counts change meaning with fromWhere. "Students" shows per-student performance, test, homework
 * and attendance; "Creations" shows per-test score statistics and due date; "Teachers" shows
 * per-teacher totals. item_array holds every row, while item_array_filtered holds the rows on
 * screen. The Filter rebuilds the displayed list from the full one by name, and when the adapter
 * was built with an ActivityAnalysis it reports the new count back to it. Tapping a card in the
 * Students or Creations mode opens a detail activity with data from the tapped row.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAnalysis;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.tca343.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder> implements Filterable {

    /**
     * Full row list that the filter always searches; both constructors also start
     * item_array_filtered as this same list.
     */
    ArrayList<Map> item_array;
    /**
     * Rows currently displayed; getItemCount, binding and click lookups all index into this list.
     */
    ArrayList<Map> item_array_filtered;
    private LayoutInflater inflater;
    Context context;
    String fromWhere;
    String role_role_id;
    Tracker mTracker;
    /**
     * Set only by the four-argument constructor; when null, filter results are not reported.
     */
    ActivityAnalysis activityAnalysis;

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> item_array, String fromWhere) {
        this.context = context;
        this.item_array_filtered = item_array;
        this.item_array = item_array;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }
    public AdapterAnalysisStudentList(Context context, ArrayList<Map> item_array, String fromWhere, ActivityAnalysis activityAnalysis) {
        this.context = context;
        this.item_array_filtered = item_array;
        this.item_array = item_array;
        this.fromWhere = fromWhere;
        this.activityAnalysis = activityAnalysis;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterAnalysisStudentList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent,false);
        AdapterAnalysisStudentList.IndexViewHolder holder = new AdapterAnalysisStudentList.IndexViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        // fromWhere is compared case-sensitively here, while the filter compares it ignoring case;
        // a value outside the three modes leaves the holder unbound.
        if(fromWhere.equals("Students")){
            //IN CASE OF STUDENTS
            holder.tv_due_date.setVisibility(View.GONE);
            holder.tv_one.setText(((BaseActivity) context).getActivity("performance"));
            holder.tv_two.setText(((BaseActivity) context).getActivity("test"));
            holder.tv_three.setText(((BaseActivity) context).getActivity("homework"));
            holder.tv_four.setText(((BaseActivity) context).getActivity("attendance"));
            Map obj = item_array_filtered.get(position);
            Double homework_count = (Double) obj.get("homework_count");
            Double completed_homework = (Double) obj.get("completed_homework");
            Double test_count = (Double) obj.get("test_count");
            Double completed_test = (Double) obj.get("completed_test");
            String attendance_percentage = (String) obj.get("attendance_percentage");
            String performance = (String) obj.get("performance");
            // When there is no data, the row carries a sentence instead of a number. That exact
            // text shows "NA", and any other value gets a percent sign, so "72" becomes "72%".
            if(performance.equals("Student has not attempted any questions yet")){
                holder.tv_students_count.setText("NA");
            }
            else{
                holder.tv_students_count.setText(performance+"%");
            }
            if(attendance_percentage.equals("There are no attendance records yet")){
                holder.tv_homeworks_count.setText("NA");
            }
            else{
                holder.tv_homeworks_count.setText(attendance_percentage+"%");
            }
            holder.tv_batch_name.setText((String)obj.get("first_name") + " " +(String)obj.get("last_name"));
            // The client id tag holds text such as "45.0" because it comes from a Double.
            holder.tv_batch_name.setTag(String.valueOf((Double)obj.get("client_user_id")));
            // Shown as completed over total after truncating, so completed_test 3.0 and test_count
            // 5.0 read "3/5".
            holder.tv_lectures_count.setText(completed_test.intValue()+"/"+ test_count.intValue());
            // Here the position is stored as an Integer, but as a String in the Creations branch;
            // onClick calls toString on the tag, so both parse to the same index.
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(completed_homework.intValue()+"/"+ homework_count.intValue());

        }
        else if(fromWhere.equals("Creations")){
            //IN CASE OF CREATIONS
            holder.tv_one.setText(((BaseActivity) context).getActivity("average"));
            holder.tv_two.setText(((BaseActivity) context).getActivity("highest"));
            holder.tv_three.setText(((BaseActivity) context).getActivity("lowest"));
            holder.tv_four.setText(((BaseActivity) context).getActivity("completed"));
            Map obj = item_array_filtered.get(position);
            // Average, highest and lowest are shown out of total_questions, and submissions out of
            // total_student; an average of 6.8 with 10 questions reads "6/10" because intValue
            // truncates.
            Double average = (Double) obj.get("average");
            Double maximum_marks = (Double) obj.get("maximum_marks");
            Double minimum_marks = (Double) obj.get("minimum_marks");
            Double total_submission = (Double) obj.get("total_submission");
            Double total_student = (Double) obj.get("total_student");
            Double total_questions = (Double) obj.get("total_questions");
            String due_date = (String)obj.get("due_date");
            // due_date is a seconds timestamp in text form; without it the due date line is
            // hidden.
            if(due_date != null){
                String resultDate = getDate(Long.parseLong(due_date));
                holder.tv_due_date.setText(((BaseActivity) context).getActivity("due_date")+" : "+resultDate);
            }
            else{
                holder.tv_due_date.setVisibility(View.GONE);
            }
            holder.tv_students_count.setText(average.intValue()+"/"+ total_questions.intValue());
            holder.tv_lectures_count.setText(maximum_marks.intValue()+"/"+ total_questions.intValue());
            holder.tv_tests_count.setText(minimum_marks.intValue()+"/"+ total_questions.intValue());
            holder.tv_homeworks_count.setText(total_submission.intValue()+"/"+ total_student.intValue());
            holder.tv_batch_name.setText((String)obj.get("test_name"));
            // The Creations tag holds the position as text, which onClick parses to index
            // item_array_filtered.
            holder.tv_lectures_count.setTag(String.valueOf(position));
        }
        else if(fromWhere.equals("Teachers")){
            //IN CASE OF TEACHERS
            holder.tv_due_date.setVisibility(View.GONE);
            // These labels are fixed English text rather than looked up through getActivity as in
            // the other modes.
            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");
            Map obj = item_array_filtered.get(position);
            Double homework_count = (Double) obj.get("homework_count");
            Double test_count = (Double) obj.get("test_count");
            Double number_of_batches = (Double) obj.get("number_of_batches");
            // This mode has no class average value, so the field always reads "NA".
            holder.tv_students_count.setText("NA");
            holder.tv_lectures_count.setText(String.valueOf(test_count.intValue()));
            holder.tv_tests_count.setText(String.valueOf(homework_count.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(number_of_batches.intValue()));

            holder.tv_batch_name.setText((String)obj.get("first_name") + " " +(String)obj.get("last_name"));
            holder.tv_batch_name.setTag(String.valueOf((Double)obj.get("client_user_id")));
        }
    }
    /**
     * Calendar takes milliseconds, so the seconds input is multiplied by 1000, turning 86400 into
     * 86400000; the result is formatted with the pattern dd-MMM-yyyy.
     */
    private String getDate(long timeStamp){

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp*1000);
        String date = DateFormat.format("dd-MMM-yyyy", cal).toString();
        return date;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty keyword restores the full list by reference; any other keyword builds a
                // new list that keeps the original order.
                String keyword = charSequence.toString();
                ArrayList<Map> filtered;
                if (keyword.isEmpty()) {
                    filtered = item_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : item_array) {

                        // Matching is a case-insensitive substring test. Creations rows match on
                        // test_name, while Students and Teachers rows match on first and last name
                        // joined by a space, so a keyword may span the end of one and the start of
                        // the other. With any other fromWhere, no row matches.
                        if(fromWhere.equalsIgnoreCase("Creations")){
                            //For test names
                            String test_name = (String) row.get("test_name");
                            if (test_name.toLowerCase().contains(keyword.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        else if(fromWhere.equalsIgnoreCase("Students") || fromWhere.equalsIgnoreCase("Teachers")){
                            //For student and teacher names
                            String student_name = (String) row.get("first_name")+" "+(String) row.get("last_name");
                            if (student_name.toLowerCase().contains(keyword.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering may run off the main thread, but publishResults runs on it, so
                // the list swap and refresh happen where views can be touched.
                item_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
                // The count reported is the filtered size, for example 3 after a keyword that
                // matched three rows.
                if (activityAnalysis != null) {
                    activityAnalysis.setTotalNumberOfResults(getItemCount());
                }
            }
        };
    }

    /**
     * Each holder registers itself as the listener on object_layout and reads the row index back
     * from the tv_lectures_count tag set during binding.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        TextView tv_batch_name,tv_students_count,tv_lectures_count,tv_tests_count,tv_homeworks_count,tv_due_date,tv_one,tv_two,tv_three,tv_four;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_students_count = (TextView) itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count = (TextView) itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count = (TextView) itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count = (TextView) itemView.findViewById(R.id.tv_homeworks_count);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_due_date);
            tv_one = (TextView) itemView.findViewById(R.id.tv_one);
            tv_two = (TextView) itemView.findViewById(R.id.tv_two);
            tv_three = (TextView) itemView.findViewById(R.id.tv_three);
            tv_four = (TextView) itemView.findViewById(R.id.tv_four);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

        }
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.object_layout){
                if(fromWhere.equals("Students")){
                    //FOR STUDENTS
                    Intent i = new Intent(context, ActivityIndividualStudentAnalysis.class);
                    i.putExtra("fromWhere","teacher");
                    // The whole row Map is passed as a Serializable extra under student_map.
                    i.putExtra("student_map",(Serializable)item_array_filtered.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                else if(fromWhere.equals("Creations")){
                    //FOR CREATIONS
                    int index = Integer.parseInt(tv_lectures_count.getTag().toString());
                    // Ids are sent as Double text such as "12.0", while Average, Highest, Lowest
                    // and Completed reuse the "x/y" text already shown on the card.
                    Intent i = new Intent(context, ActivityIndividualTestAnalysis.class);
                    i.putExtra("test_name",tv_batch_name.getText().toString());
                    i.putExtra("total_questions",String.valueOf((Double)item_array_filtered.get(index).get("total_questions")));
                    i.putExtra("test_id",String.valueOf((Double)item_array_filtered.get(index).get("test_id")));
                    i.putExtra("language_type",(String)item_array_filtered.get(index).get("language_type"));
                    i.putExtra("Average",tv_students_count.getText().toString());
                    i.putExtra("Highest",tv_lectures_count.getText().toString());
                    i.putExtra("Lowest",tv_tests_count.getText().toString());
                    i.putExtra("Completed",tv_homeworks_count.getText().toString());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be
                    // an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                else if(fromWhere.equals("Teachers")){
                    //FOR TEACHERS
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        // Counts the displayed, filtered rows, not item_array.
        return item_array_filtered.size();
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // index.
        return position;
    }
}
