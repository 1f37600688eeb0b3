/*
 * Shows one batch as either a details panel, with fields, counts and bar charts, or a list of its
 * students, teachers or admins, picked by the "name" argument. onCreateView binds the views and
 * calls init, which reads the "batch_map" argument and passes it to getBatchDetails.
 * getBatchDetails splits that map into active and pending user lists held in fields, then fills
 * whichever panel applies. Bar clicks and tab changes rebuild the RecyclerView adapter through
 * setAdapter, which also re-attaches one listener on the host activity's TabLayout. The edit icon
 * and delete button send rename and delete requests through Retrofit using client_batch_id, which
 * only the Details path assigns.
 */
package com.gardanex.ingenium.tca343.Fragment.Admin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.ithebk.barchart.BarChart;
import me.ithebk.barchart.BarChartModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentBatchDetails extends BaseFragment
                    implements View.OnClickListener {

    /**
     * Value views and their matching title views; setInfo hides a value and its title together
     * when the data for that row is null.
     */
    TextView tv_batch_name,tv_class,tv_subjects,tv_created_by,tv_created_on,tv_session_ends_on,tv_description,
            tv_batch_name_title,tv_class_title,tv_subjects_title,tv_created_by_title,tv_created_on_title,
            tv_session_ends_on_title,tv_description_title;
    /**
     * TabLayout found in the host activity, not in this fragment's view, so it is shared with
     * whatever else the activity shows in its tabs.
     */
    TabLayout tabhost;
    /**
     * Holds the listener added most recently, so setTabSelectedListener can remove it before
     * adding a new one and only one stays attached.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener;
    NestedScrollView nsv_details;
    /**
     * name picks the panel ("Details", "Students", "Teachers" or "Admins"); batch_type decides
     * whether the edit and delete row is shown.
     */
    String name,batch_type;
    /**
     * The six lists are replaced in getBatchDetails by the "active" and "pending" lists taken
     * straight from the batch map; the pending ones are stored as the inactive lists.
     */
    ArrayList<Map> active_students = new ArrayList<>();
    ArrayList<Map> inactive_students = new ArrayList<>();
    ArrayList<Map> active_teachers = new ArrayList<>();
    ArrayList<Map> inactive_teachers = new ArrayList<>();
    ArrayList<Map> active_admins = new ArrayList<>();
    ArrayList<Map> inactive_admins = new ArrayList<>();
    RecyclerView rv_users;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Map passed in as the serializable "batch_map" argument, with "batch", "students", "teachers"
     * and "admins" entries.
     */
    Map batch = new HashMap<>();
    int selectedTab = 0;
    ImageView iv_edit_batch;
    /**
     * Batch id text sent with rename and delete requests; it stays null unless the fragment was
     * opened with name "Details".
     */
    String client_batch_id;

    /**
     * Container for the edit and delete controls, bound by ButterKnife; it must be bound before
     * getBatchDetails changes its visibility.
     */
    @BindView(R.id.llEdit)
    LinearLayout llEdit;
    /**
     * Root view kept so setBatchDetails can look up the chart and count views after onCreateView
     * has returned.
     */
    View view;

    /**
     * Looks up views, sets the title labels and then fills the screen. It needs the host activity
     * to contain a TabLayout with id htab_tabs and the arguments to carry "batch_map" and "name".
     */
    public void init(final View view){
        tabhost = (TabLayout) getActivity().findViewById(R.id.htab_tabs);
        rv_users = (RecyclerView)view.findViewById(R.id.rv_users);
        nsv_details = (NestedScrollView)view.findViewById(R.id.nsv_details);

        selectedTab = tabhost.getSelectedTabPosition();
        // Both arguments are read here, so a fragment created without them cannot reach
        // getBatchDetails.
        batch = (Map) getArguments().getSerializable("batch_map");
        name = getArguments().getString("name");

        tv_batch_name = (TextView)view.findViewById(R.id.tv_batch_name);
        tv_class = (TextView)view.findViewById(R.id.tv_class);
        tv_subjects = (TextView)view.findViewById(R.id.tv_subjects);
        tv_created_by = (TextView)view.findViewById(R.id.tv_created_by);
        tv_created_on = (TextView)view.findViewById(R.id.tv_created_on);
        tv_session_ends_on = (TextView)view.findViewById(R.id.tv_session_ends_on);
        tv_description = (TextView)view.findViewById(R.id.tv_description);

        tv_batch_name_title = (TextView)view.findViewById(R.id.tv_batch_name_title);
        tv_class_title  = (TextView)view.findViewById(R.id.tv_class_title);
        tv_subjects_title = (TextView)view.findViewById(R.id.tv_subjects_title);
        tv_created_by_title = (TextView)view.findViewById(R.id.tv_created_by_title);
        tv_created_on_title = (TextView)view.findViewById(R.id.tv_created_on_title);
        tv_session_ends_on_title = (TextView)view.findViewById(R.id.tv_session_ends_on_title);
        tv_description_title = (TextView)view.findViewById(R.id.tv_description_title);

        // Each title label takes its text from getActivity with a string key, rather than from
        // fixed text in the layout.
        tv_batch_name_title.setText(getActivity("batch_name"));
        tv_class_title.setText(getActivity("class"));
        tv_subjects_title.setText(getActivity("subject"));
        tv_created_by_title.setText(getActivity("created_by"));
        tv_created_on_title.setText(getActivity("created_on"));
        tv_session_ends_on_title.setText(getActivity("session_ends_on"));
        tv_description_title.setText(getActivity("description"));

        iv_edit_batch = (ImageView)view.findViewById(R.id.iv_edit_batch);
        iv_edit_batch.setOnClickListener(this);
        // Runs last because it needs every view above to be assigned already.
        getBatchDetails();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_batch_details, container, false);
        // Binding happens before init so llEdit and the rlDelete click handler are in place when
        // getBatchDetails sets llEdit's visibility.
        ButterKnife.bind(this, view);
        init(view);
        return view;
    }

    /**
     * selectAll, cancelSelection and deleteSelected pass straight to the current adapter, so
     * setAdapter must have run first; on the Details panel before any bar click there is no
     * adapter.
     */
    public void selectAll(){
        adapterAdmissionUserList.selectAll();
    }

    public void cancelSelection(){
        adapterAdmissionUserList.cancelSelection();
    }

    public void deleteSelected(){
        adapterAdmissionUserList.deleteSelected();
    }

    /**
     * Called after every setAdapter. Removing the old listener first stops listeners from piling
     * up each time the adapter is rebuilt.
     */
    public void setTabSelectedListener(){
        ActivityBatchInformation.setToolbar(false);
        ViewCompat.setNestedScrollingEnabled(rv_users, true);
        tabhost.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            // Only the unselect event acts: when the user leaves a list tab while the adapter is
            // in selecting mode, that tab's list is rebuilt with a new adapter, active users
            // first.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(adapterAdmissionUserList.getIsSelecting()) {
                    // Tab positions 1, 2 and 3 map to students, teachers and admins, the same
                    // numbering that setAttributesToBar uses for its charts.
                    if (tab.getPosition() == 1) {
                        nsv_details.setVisibility(View.GONE);
                        rv_users.setVisibility(View.VISIBLE);
                        setAdapter(active_students, inactive_students, "active");
                    } else if (tab.getPosition() == 2) {
                        nsv_details.setVisibility(View.GONE);
                        rv_users.setVisibility(View.VISIBLE);
                        setAdapter(active_teachers, inactive_teachers, "active");
                    } else if (tab.getPosition() == 3) {
                        nsv_details.setVisibility(View.GONE);
                        rv_users.setVisibility(View.VISIBLE);
                        setAdapter(active_admins, inactive_admins, "active");
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabhost.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Reads the nested maps, stores the six user lists and batch_type, shows or hides the edit
     * row, and then fills the panel named by "name". A name outside the four checked values leaves
     * both panels at their layout visibility.
     */
    public void getBatchDetails(){
        Map batch_details = (Map) batch.get("batch");
        // Each role map supplies an "active" list and a "pending" list; the pending one becomes
        // the inactive list shown in grey and placed after the active users by default.
        active_students = (ArrayList<Map>) ((Map)batch.get("students")).get("active");
        inactive_students = (ArrayList<Map>) ((Map)batch.get("students")).get("pending");
        active_teachers = (ArrayList<Map>) ((Map)batch.get("teachers")).get("active");
        inactive_teachers = (ArrayList<Map>) ((Map)batch.get("teachers")).get("pending");
        active_admins = (ArrayList<Map>)((Map)batch.get("admins")).get("active");
        inactive_admins = (ArrayList<Map>)((Map)batch.get("admins")).get("pending");
        batch_type = (String) batch_details.get("batch_type");

        // "client_batch" shows the edit and delete row and "default_batch" hides it; any other
        // batch_type leaves the row as the layout defines it.
        if(batch_type.equalsIgnoreCase("client_batch"))
        {
            llEdit.setVisibility(View.VISIBLE);
        }
        else if(batch_type.equalsIgnoreCase("default_batch"))
        {
            llEdit.setVisibility(View.GONE);
        }


        if(name.equalsIgnoreCase("Details")){
            nsv_details.setVisibility(View.VISIBLE);
            rv_users.setVisibility(View.GONE);
            setBatchDetails(batch_details);
            // The id comes back from the map as a Double, so it becomes text with a decimal part,
            // for example 42.0 becomes "42.0", and that text is what EditBatch and deleteBatch
            // send.
            client_batch_id=String.valueOf((Double)batch_details.get("client_batch_id"));
        }
        else if(name.equalsIgnoreCase("Students")){
            nsv_details.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_students,inactive_students,"active");
        }
        else if(name.equalsIgnoreCase("Teachers")){
            nsv_details.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_teachers,inactive_teachers,"active");
        }
        else if(name.equalsIgnoreCase("Admins")){
            nsv_details.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_admins,inactive_admins,"active");
        }
    }

    /**
     * Sets s on tv; when s is null it hides both tv and its title so no empty labelled row
     * appears.
     */
    public void setInfo(String s,TextView tv,TextView tv_title){
        if(s!=null){
            tv.setText(s);
        }
        else{
            tv.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the details panel: the batch fields, two dates and three bar charts, each chart
     * showing active against pending counts for one role.
     */
    public void setBatchDetails(Map batch_details){
        ArrayList<Map> subjects = (ArrayList<Map>) batch_details.get("subject");
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the subject names with ", ", for example Maths and Physics give "Maths, Physics";
        // an empty list gives an empty string, which is not null, so the subjects row stays
        // visible.
        for(int i = 0;i < subjects.size();i++){
            String subject = (String) subjects.get(i).get("subject_name");
            if(i==0){
                stringBuilder.append(subject);
            }
            else{
                stringBuilder.append(", " + subject);
            }
        }

        setInfo((String) batch_details.get("batch_name"),tv_batch_name,tv_batch_name_title);
        setInfo((String) batch_details.get("class"),tv_class, tv_class_title);
        setInfo((String) batch_details.get("created_by"), tv_created_by, tv_created_by_title);
        setInfo((String) batch_details.get("description"),tv_description, tv_description_title);
        setInfo(stringBuilder.toString(),tv_subjects, tv_subjects_title);
        // Dates arrive as strings of epoch seconds; a missing value hides the row and its title
        // the same way setInfo does.
        String created_at = (String) batch_details.get("created_at");
        if(created_at!=null){
            tv_created_on.setText(getDate(Long.parseLong(created_at)));
        }
        else{
            tv_created_on.setVisibility(View.GONE);
            tv_created_on_title.setVisibility(View.GONE);
        }
        String session_end_date = (String) batch_details.get("session_end_date");
        if(session_end_date!=null){
            tv_session_ends_on.setText(getDate(Long.parseLong(session_end_date)));
        }
        else{
            tv_session_ends_on.setVisibility(View.GONE);
            tv_session_ends_on_title.setVisibility(View.GONE);
        }
        // Active bars use the theme accent colour from getAccentColor, and pending bars use the
        // grey colour resource.
        int activeColor = getAccentColor();
        int inactiveColor = getResources().getColor(R.color.grey);
        BarChart bar_chart_students = (BarChart) view.findViewById(R.id.bar_chart_students);
        BarChart bar_chart_teachers =(BarChart) view.findViewById(R.id.bar_chart_teachers);
        BarChart bar_chart_admins = (BarChart)view.findViewById(R.id.bar_chart_admins);

        TextView tv_students_count = (TextView)view.findViewById(R.id.tv_students_count);
        TextView tv_teachers_count = (TextView)view.findViewById(R.id.tv_teachers_count);
        TextView tv_admins_count = (TextView)view.findViewById(R.id.tv_admins_count);
        TextView tv_students = (TextView)view.findViewById(R.id.tv_students);
        // Client "129.0" uses its own role labels
        if(getClientID().equalsIgnoreCase("129.0"))
            tv_students.setText("Participant");
        else
            tv_students.setText(getActivity("student"));

        TextView tv_teachers = (TextView)view.findViewById(R.id.tv_teachers);
        if(getClientID().equalsIgnoreCase("129.0"))
            tv_teachers.setText("Panelist");
        else
            tv_teachers.setText(getActivity("teacher"));
        TextView tv_admins = (TextView)view.findViewById(R.id.tv_admins);
        tv_admins.setText(getActivity("admin"));

        TextView tv_students_active = (TextView)view.findViewById(R.id.tv_students_active);
        tv_students_active.setText(getActivity("active"));
        TextView tv_teachers_active = (TextView)view.findViewById(R.id.tv_teachers_active);
        tv_teachers_active.setText(getActivity("active"));
        TextView tv_admins_active = (TextView)view.findViewById(R.id.tv_admins_active);
        tv_admins_active.setText(getActivity("active"));
        TextView tv_students_inactive = (TextView)view.findViewById(R.id.tv_students_inactive);
        tv_students_inactive.setText(getActivity("inactive"));
        TextView tv_teachers_inactive = (TextView)view.findViewById(R.id.tv_teachers_inactive);
        tv_teachers_inactive.setText(getActivity("inactive"));
        TextView tv_admins_inactive = (TextView)view.findViewById(R.id.tv_admins_inactive);
        tv_admins_inactive.setText(getActivity("inactive"));

        // For each role the chart maximum is active plus pending; for example 5 active and 3
        // pending students give a maximum and count label of 8, with bars of 5 and 3.
        setAttributesToBar(1, active_students.size()+inactive_students.size(),
                active_students.size(),
                activeColor,
                inactive_students.size(),
                inactiveColor,
                bar_chart_students, tv_students_count);
        setAttributesToBar(2, active_teachers.size()+inactive_teachers.size(),
                active_teachers.size(),
                activeColor,
                inactive_teachers.size(),
                inactiveColor,
                bar_chart_teachers, tv_teachers_count);

        setAttributesToBar(3, active_admins.size()+inactive_admins.size(),
                active_admins.size(),
                activeColor,
                inactive_admins.size(),
                inactiveColor,
                bar_chart_admins, tv_admins_count);
    }

    /**
     * Multiplies epoch seconds by 1000 for Calendar's milliseconds and formats as "dd MMM yyyy";
     * an input of 86400 seconds becomes 86400000 ms.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time * 1000);
        String date = DateFormat.format("dd MMM yyyy", cal).toString();
        return date;
    }

    /**
     * number is the tab position for this chart (1 students, 2 teachers, 3 admins), filled and
     * remaining are the active and pending counts, and max_count should be their sum.
     */
    public void setAttributesToBar(final int number, int max_count,
                                   int filled,int filledColor,
                                   int remaining,int remainingColor,
                                   BarChart barChart,TextView barChartCount) {
        // The count label shows the total, and each bar shows its own value as text.
        barChart.setBarMaxValue(max_count);
        barChartCount.setText(String.valueOf(max_count));
        BarChartModel barChartModel1 = new BarChartModel();
        barChartModel1.setBarValue(filled);
        barChartModel1.setBarColor(filledColor);
        barChartModel1.setBarTag("active");
        barChartModel1.setBarText(String.valueOf(filled));

        BarChartModel barChartModel2 = new BarChartModel();
        barChartModel2.setBarValue(remaining);
        barChartModel2.setBarColor(remainingColor);
        barChartModel2.setBarTag("inactive");
        barChartModel2.setBarText(String.valueOf(remaining));

        List<BarChartModel> list = new ArrayList<>();
        list.add(barChartModel1);
        list.add(barChartModel2);

        barChart.addBar(list);

        // A bar click selects the matching tab and lists that role, using the clicked bar's tag
        // ("active" or "inactive") to decide which group comes first.
        barChart.setOnBarClickListener(new BarChart.OnBarClickListener() {
            @Override
            public void onBarClick(BarChartModel barChartModel) {
                tabhost.getTabAt(number).select();
                if(number==1){
                    setAdapter(active_students,inactive_students, barChartModel.getBarTag().toString());
                }
                else if(number == 2){
                    setAdapter(active_teachers,inactive_teachers, barChartModel.getBarTag().toString());
                }
                else if(number == 3){
                    setAdapter(active_admins,inactive_admins,barChartModel.getBarTag().toString());
                }
            }
        });
    }

    /**
     * Builds a new combined list so the stored lists are not changed, then attaches a fresh
     * adapter and vertical layout manager to rv_users.
     */
    public void setAdapter(ArrayList<Map> active_users,ArrayList<Map> inactive_users,String status){
        ArrayList<Map> users = new ArrayList<>();
        // "active" puts active users first; any other status puts pending users first. For
        // example, clicking the grey bar passes "inactive", so pending users head the list.
        if(status.equalsIgnoreCase("active")){
            users.addAll(active_users);
            users.addAll(inactive_users);
        }
        else{
            users.addAll(inactive_users);
            users.addAll(active_users);
        }
        adapterAdmissionUserList = new AdapterAdmissionUserList(getActivity(), users,rv_users);
        rv_users.setAdapter(adapterAdmissionUserList);
        rv_users.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Re-registers the tab listener so it uses the adapter just created here.
        setTabSelectedListener();
    }

    /**
     * Handles the edit icon registered in init; the rlDelete click goes to the ButterKnife handler
     * below instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit_batch)
            changeBatchName();
    }

    /**
     * Builds a non-cancelable rename dialog from the shared dialog layout with one custom edit
     * text. DONE validates the text and, if valid, posts EditBatch and closes the dialog at once
     * without waiting for the reply.
     */
    public void changeBatchName() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.layout_fees_dialogue, layout, false);

        final TextView tv_heading = (TextView) dialogView.findViewById(R.id.tv_heading);
        final LinearLayout ll_main = (LinearLayout) dialogView.findViewById(R.id.ll_main);
        // The dialog layout's own content is cleared so only the batch name field added below is
        // shown.
        ll_main.removeAllViews();

        final TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        final TextView tv_assign = (TextView) dialogView.findViewById(R.id.tv_assign);
        tv_assign.setVisibility(View.GONE);

        final TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.accentColor, value, true);
        int accentColor = value.data;
        int colorWhite = getResources().getColor(R.color.white);
        int colorBlack = getResources().getColor(R.color.black);
        TextView lineAsView = new TextView(getActivity());
        lineAsView.setVisibility(View.GONE);
        tv_heading.setText("Change Batch Name");

        tv_assign.setVisibility(View.VISIBLE);
        tv_assign.setText("DONE");

        ll_main.removeAllViews();

        // The edit text row is inflated with layout as its parent for layout params but not
        // attached; it is added to ll_main further down.
        final View nestedFinalView = inflater.inflate(R.layout.layout_edit_text_custom, layout, false);
        nestedFinalView.setPadding(0, 40, 0, 0);

        final EditTextCustomClass et_custom_type_name = (EditTextCustomClass) nestedFinalView.findViewById(R.id.et);
        final TextView tv_hint_name = (TextView) nestedFinalView.findViewById(R.id.tv_hint);
        final TextView tv_error_name = (TextView) nestedFinalView.findViewById(R.id.tv_error);

        et_custom_type_name.setHint("Batch name");
        tv_hint_name.setText("Batch name");

        // Let the dialog's edit text receive focus and show the keyboard
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setEditTextHintAspects(et_custom_type_name,"Batch name", tv_hint_name);


        ll_main.addView(nestedFinalView);

        tv_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean error_occured = false;
                // checkErrorAndSetColorsEditText returns true when the field has an error; the
                // request is sent only when it returns false.
                error_occured = checkErrorAndSetColorsEditText(et_custom_type_name,
                        tv_hint_name,
                        tv_error_name,
                        false,
                        false);
                et_custom_type_name.refreshDrawableState();
                if(!error_occured)
                {
                    ApiService apiService = new RetroClient().getApiService(getActivity());
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Submitting...");
                    progressDialog.show();
                    // Sends client_batch_id with the new name; the name is read again from the
                    // field when a success reply arrives.
                    Call<ClassSubjectResponse> call = apiService.EditBatch(client_batch_id,
                            et_custom_type_name.getText().toString());
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // Success needs a 2xx reply, a body and success equal to 1; only then
                            // is the shown batch name updated on screen.
                            if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                                tv_batch_name.setText(et_custom_type_name.getText().toString());
                                Toast.makeText(getActivity(), "Batch Name Changed", Toast.LENGTH_SHORT).show();
                            } else {
                                Utility.showToast(getActivity(), getActivity().getResources().getString(R.string.generic_failure_msg));
                            }
                            // The progress dialog is dismissed on both success and failure paths.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "API call failed.", Toast.LENGTH_SHORT).show();
                        }
                    });
                // The rename dialog closes as soon as the request is queued; the reply is reported
                // through the toast and progress dialog instead.
                alertDialog.dismiss();

                }
            }
        });


        ll_main.addView(lineAsView);

        // Cancel hides the soft keyboard before closing, since the edit text may still hold focus.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        layout.addView(dialogView);
        alertDialog.setView(layout);
        // With cancel disabled, the dialog closes only through DONE after valid input or through
        // Cancel.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }


    /**
     * ButterKnife handler for rlDelete, bound in onCreateView; it asks for confirmation before
     * deleting anything.
     */
    @OnClick(R.id.rlDelete)
    public void onClick() {

        deleteDialog();

    }

    /**
     * Shows a confirm dialog; only YES goes on to deleteBatch, and Cancel just closes the dialog.
     */
    private void deleteDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.DialogCustomThemeNew);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView myMsg = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        myMsg.setText("Are you sure you want to delete?");
        myMsg.setTextSize(18);
        myMsg.setPadding(70,50,70,0);
        myMsg.setLayoutParams(params);
        layout.addView(myMsg);
        alertDialog.setView(layout);

        alertDialog.setNegativeButton("Cancel",(dialog,which)-> dialog.dismiss());
        alertDialog.setPositiveButton("YES",(dialog,which)-> {
            dialog.dismiss();
            deleteBatch();
        });
        alertDialog.show();


    }

    /**
     * Sends the delete request with the batch id, the stored user id and the client id, and closes
     * the host activity when it succeeds.
     */
    private void deleteBatch(){
        // With no network the request is not sent and only an error toast is shown.
        if(Utility.isNetworkConnectedSimple(getActivity())){
            ApiService apiService=new RetroClient().getApiService(getActivity());
            SharedPreferences preferences=getContext().getSharedPreferences("Mydata",Context.MODE_PRIVATE);

            // The user id is read from the "Mydata" preferences; if the key is missing, the
            // literal text "client_user_id" is sent.
            String client_user_id=preferences.getString("client_user_id","client_user_id");
            Call<SuccessResponse> call=apiService.deleteBatch(client_batch_id,client_user_id,getClientID());
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {

                    // A 2xx reply with a body and success of 1 counts as deleted; a body with any
                    // other success value shows "No Data Found", and a failed reply or missing
                    // body shows the generic failure message.
                    if (response.isSuccessful() && response.body()!=null){

                        if (response.body().getSuccess()==1){

                            Utility.showToast(getActivity(),"Batch deleted successfully");
                      // Finishing the activity closes this batch screen, since the batch it shows
                      // no longer exists.
                      getActivity().finish();
                        }else{
                            Utility.showToast(getActivity(),"No Data Found");
                        }

                    }else{
                        Utility.showToast(getActivity(),getActivity().getResources().getString(R.string.generic_failure_msg));
                    }

                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    // Transport errors are printed and reported with the same generic message as a
                    // failed reply.
                    t.printStackTrace();
                    Utility.showToast(getActivity(),getActivity().getResources().getString(R.string.generic_failure_msg));
                }
            });
        }else{
            Utility.showToast(getActivity(),getActivity().getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
