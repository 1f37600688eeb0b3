/*
 * Shows an admin analysis screen. It loads classes with their batches, lists the distinct classes
 * and the batches of the selected class in two horizontal lists, and fills a vertical list with
 * teacher or student analysis for the selected class or batch. The class response feeds
 * setBatches, which calls getForClass, so the analysis list reloads each time the batch list is
 * rebuilt. The switch flips the shared teachersOrStudents mode and reloads everything, and
 * getForClass and getForBatch read that mode to pick an endpoint. The analysis callbacks treat a
 * null body or a failed call as a failure and a false session status as a reason to log out.
 */
package com.gardanex.ingenium.tca343.Fragment.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tca343.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.tca343.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.tca343.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tca343.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends BaseFragment {
    RecyclerView rv_class_list, rv_student, rv_batch_list;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    TextView tv_teachers, tv_students, tv_detail, tv_no_user;
    Switch aSwitch;
    LinearLayout ll_main;
    AdapterSortingClassList adapterSortingClassList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. getForClass reads it, so
     * setBatches stores it before calling getForClass, and the switch resets it to 0.
     */
    int classIndex = 0;
    /**
     * Raw result rows of the class request, each a map read for class_name, class_id and an
     * optional batch_array. Several rows may share a class_name, which is why the class list is
     * deduplicated.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Analysis mode. The code only ever assigns "Teachers" or "Students", and both request methods
     * compare it with equals against exactly these strings.
     */
    String teachersOrStudents = "Teachers";
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    Tracker mTracker;
    /**
     * Read from shared preferences in init and sent with every request.
     */
    String client_user_id, client_client_id, token;

    public FragmentAnalysisAdmin() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View  view=inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");

        // init must run before getClassesAndBatches, because the request uses apiService and
        // client_user_id, which init sets.
        init(view);
        getClassesAndBatches();



        return view;
    }

    public void init(View view) {
        // The ApiService is built once here and reused by every request in this fragment.
        apiService = retroClient.getApiService(getActivity());

        // Records a screen view with the application's default tracker when the screen is set up.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each default equals its key name, so a missing entry yields that literal string (for
        // example "token") rather than null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        aSwitch = view.findViewById(R.id.Switch);
        tv_teachers = view.findViewById(R.id.tv_teachers);
        tv_students = view.findViewById(R.id.tv_students);
        tv_detail = view.findViewById(R.id.tv_detail);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        ll_main = view.findViewById(R.id.ll_main);
        tv_no_user = view.findViewById(R.id.tv_no_user);


        // Toggling the switch changes the mode, swaps the highlight colour between the two labels,
        // and reloads classes, batches and analysis from scratch.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset first so that the reload selects the first class rather than a position
                // chosen in the previous list.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());
                    teachersOrStudents = "Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                    tv_students.setTextColor(getAccentColor());
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis")
                            .build());
                    teachersOrStudents = "Teachers";
                    tv_teachers.setTextColor(getAccentColor());
                    tv_students.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }

            }
        });
    }

    /**
     * Hides both horizontal lists and shows their spinners until the class request answers, so
     * stale lists are not shown during a reload.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        // The classes are requested with the user id, not the client id that the analysis requests
        // use.
        apiService.getClassWithBatchesOfTeacher(client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body hides both spinners and shows the failure toast, and the two lists
                // stay hidden.
                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    showFailure(progress_bar_classes);
                    return;
                }
                // Replaces the stored rows, so classIndex now indexes into this new list.
                mapArrayClassesWithBatch = response.body().getResult();

                int length = mapArrayClassesWithBatch.size();
                ArrayList<String> classNames = new ArrayList<>();
                ArrayList<String> classIds = new ArrayList<>();
                // Keeps the first row for each class name. For example, rows with names A, A, B
                // give classNames [A, B], and classIds holds the ids from the first A row and the
                // B row, paired by position.
                for (int i = 0; i < length; i++) {
                    if (!classNames.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        classNames.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is cast to Double and turned into text, so a value of 7 becomes
                        // "7.0".
                        classIds.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));

                    }
                }
                // With no rows there is no index 0 to read, so setBatches is skipped and only the
                // batch spinner is hidden.
                if (length > 0) {
                    // Uses the stored index, so a reload keeps the earlier selection unless the
                    // switch reset it to 0.
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the names and ids, the full row list and this fragment.
                adapterSortingClassList = new AdapterSortingClassList(getActivity(),
                        classNames, classIds, mapArrayClassesWithBatch, FragmentAnalysisAdmin.this, "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_batches.setVisibility(View.GONE);
                showFailure(progress_bar_classes);
            }
        });

    }

    /**
     * Rebuilds the batch list for the class at index: a fixed "All" entry first, then that class's
     * batches. For example, a class with two batches gives a list of three entries with "All" at
     * position 0. It then loads the class-wide analysis.
     */
    public void setBatches(int index) {

        // Stored before getForClass runs, because getForClass reads the class from this field.
        classIndex = index;
        ArrayList<Map> all_batch_list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // The "All" entry is built locally with fixed values and does not come from the response.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        all_batch_list.add(map);
        // Unchecked cast of the row's batch_array. When the key is absent the list holds only the
        // "All" entry.
        ArrayList<Map> batch_array = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        if (batch_array != null) {
            for (Map mp : batch_array) {
                all_batch_list.add(mp);
            }
        }

        // Loads analysis for the whole class, which matches the "All" entry shown first.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // The batch adapter receives new instances of several screens, this fragment, the combined
        // batch list and the "fragmentAnalysisAdmin" tag.
        adapterSortingBatchList = new AdapterSortingBatchList(getActivity(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), all_batch_list, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Requests analysis for the class at classIndex. The spinner is shown and the result and
     * empty-message views are hidden before the call, so only the callback decides what becomes
     * visible.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Formats the id the same way as the class list, so 7 is sent as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        // Picks the teacher or the student endpoint from the current mode.
        if (teachersOrStudents.equals("Teachers")) {

            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());
            // The class-level request sends the client id, the class id and the token.
            apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    // A null body counts as a failure, while a body whose session status is false
                    // logs the user out.
                    if (response.body() == null) {
                        showFailure(progress_bar_fields);
                    } else if (response.body().getSession_status()) {
                        final ArrayList<Map> subjectNameArrayList = response.body().getResult();

                        // The views are only updated while the fragment is attached to an
                        // activity.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message text and leaves ll_main hidden.
                            // The adapter is still set, so the list shows zero rows.
                            if(subjectNameArrayList.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // The "Teachers" tag is passed to the adapter along with the rows.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), subjectNameArrayList, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {

                        // A false session status ends the session through Utility.logout.
                        Utility.logout(getActivity(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFailure(progress_bar_fields);
                }
            });

        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());
            // The student variant uses the same parameters and the same handling as the teacher
            // branch, with student wording and the "Students" tag.
            apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showFailure(progress_bar_fields);
                    } else if (response.body().getSession_status()) {
                        final ArrayList<Map> subjectNameArrayList = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(subjectNameArrayList.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), subjectNameArrayList, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {

                        Utility.logout(getActivity(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFailure(progress_bar_fields);
                }
            });
        }
    }

    /**
     * Requests analysis for one batch by its id, in the current mode. It resets the views in the
     * same way as getForClass before the request.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());
            // Batch-level requests send only the batch id and the token, without the client id.
            apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showFailure(progress_bar_fields);
                    } else if (response.body().getSession_status()) {

                        final ArrayList<Map> subjectNameArrayList = response.body().getResult();
                        if (getActivity() != null) {
                            // This branch hides the spinner after the empty check rather than
                            // before it. The visible outcome is the same.
                            if(subjectNameArrayList.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            }else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), subjectNameArrayList, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {

                        Utility.logout(getActivity(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFailure(progress_bar_fields);
                }
            });
        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());
            // Student batch analysis uses getOverallAnalysisOfBatch, with the same result handling
            // as the other three callbacks.
            apiService.getOverallAnalysisOfBatch(batch_id,  token).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showFailure(progress_bar_fields);
                    } else if (response.body().getSession_status()) {
                        final ArrayList<Map> subjectNameArrayList = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(subjectNameArrayList.size() == 0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), subjectNameArrayList, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {

                        Utility.logout(getActivity(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFailure(progress_bar_fields);
                }
            });
        }
    }

    /** Hides the spinner of a request that failed and says so. */
    private void showFailure(View progressBar) {
        progressBar.setVisibility(View.GONE);
        // getString needs the fragment to be attached, so the toast is skipped once it is
        // detached. The spinner is hidden either way.
        if (getActivity() != null) {
            Utility.showToast(getActivity(), getString(R.string.generic_failure_msg));
        }
    }

    /**
     * Replays a slide-from-bottom animation on the list's items.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Requires an adapter on the list, which every caller sets just before. Notifying the
        // adapter then scheduling the animation makes the next layout pass animate the new rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
