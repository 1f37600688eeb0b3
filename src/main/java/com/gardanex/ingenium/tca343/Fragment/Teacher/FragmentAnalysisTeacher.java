/*
 * Shows a teacher an analysis screen: it loads the teacher's classes with their batches into two
 * horizontal lists, then fills a vertical list with results for the chosen class or batch. Control
 * runs from onCreateView to init and then getClassesAndBatches. When that response arrives, it
 * collects unique class names and calls setBatches, which builds the batch list and calls
 * getForClass. A switch sets creationOrStudents to "Creations" or "Students", resets classIndex to
 * 0 and reloads everything. That string decides which server endpoint getForClass and getForBatch
 * call. mapArrayClassesWithBatch must be loaded before setBatches or getForClass run, because both
 * index into it by classIndex.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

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
import com.gardanex.ingenium.tca343.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.tca343.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.tca343.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tca343.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseFragment, whose getAccentColor() supplies the highlight colour for the mode label
 * that is currently selected.
 */
public class FragmentAnalysisTeacher extends BaseFragment {

    /**
     * apiService is only obtained from this client inside init, so any request made before init
     * runs would find apiService null.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;

    RecyclerView rv_student, rv_class_list, rv_batch_list;
    LinearLayout ll_select_type, ll_main;
    /**
     * Holds the rows of the class response, each read for class_name, class_id and batch_array;
     * classIndex is a position in this list.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    TextView tv_creations, tv_students, tv_detail, tv_no_user;
    /**
     * Holds the mode, which the code sets only to the literals "Creations" or "Students".
     * getForClass and getForBatch compare against exactly these strings. With any other value they
     * would show the spinner and hide the results but send no request.
     */
    String creationOrStudents = "Creations";
    Switch aSwitch;
    /**
     * Filled from the "Mydata" preferences in init; when a key is missing, its default is the
     * key's own name.
     */
    String client_user_id,client_client_id,token;
    /**
     * Starts at 0 and is reset to 0 on every switch change, so each reload begins with the first
     * class row.
     */
    int classIndex=0;
    Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run before getClassesAndBatches, because the request and its callbacks use
        // apiService and the view fields that init assigns.
        View rootView = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        init(rootView);
        getClassesAndBatches();
        return rootView;
    }

    public void init(View rootView) {

        apiService = retroClient.getApiService(getActivity());
        // Assumes the application object is AnalyticsApplication. A screen view is sent each time
        // the view is created, because init runs from onCreateView.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



        // Each id is read once here; later changes to these preferences are not seen until the
        // view is created again.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id","client_user_id");
        client_client_id = prefs.getString("client_client_id","client_client_id");;
        token = prefs.getString("token","token");;

        rv_class_list = (RecyclerView) rootView.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) rootView.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) rootView.findViewById(R.id.rv_student);
        aSwitch = (Switch) rootView.findViewById(R.id.Switch);
        tv_creations = (TextView) rootView.findViewById(R.id.tv_creations);
        tv_students = (TextView) rootView.findViewById(R.id.tv_students);
        tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
        ll_select_type = (LinearLayout) rootView.findViewById(R.id.ll_select_type);
        progress_bar_fields = (ProgressBar) rootView.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) rootView.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) rootView.findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) rootView.findViewById(R.id.ll_main);
        tv_no_user = (TextView) rootView.findViewById(R.id.tv_no_user);

        // Checked means student-wise mode. The label colours and header text change first, then
        // the whole screen reloads in the new mode.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clears the class choice, so after the reload the batch list and results belong
                // to the first class row, not the previously selected one.
                classIndex=0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                    tv_students.setTextColor(getAccentColor());
                    tv_detail.setText("Students");
                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());
                    creationOrStudents = "Creations";
                    tv_creations.setTextColor(getAccentColor());
                    tv_students.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                }
                // Refetches the class list instead of only the results. Its callback rebuilds both
                // horizontal lists and calls getForClass through setBatches.
                getClassesAndBatches();
            }
        });
    }

    /**
     * Hides both horizontal lists and shows their spinners, then requests the class rows for
     * client_user_id without waiting. When the rows arrive, the callback turns the spinners back
     * into lists.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        apiService.getClassWithBatchesOfTeacher(client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response with no body is handled like a network failure: the spinners stop and
                // a toast is shown.
                if (response.body() == null) {
                    showFailure();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int len = mapArrayClassesWithBatch.size();
                // An empty class list stops here with a mode-specific message. No adapters are
                // built, so the class and batch lists stay hidden.
                if (len == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText(creationOrStudents.equals("Creations") ? "No creation available" : "No student available");
                    return;
                }

                // The two lists are kept in step: position i in classIds is the id of
                // classNames[i].
                ArrayList<String> classNames = new ArrayList<>();
                ArrayList<String> classIds = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // Keeps only the first row for each class name. For example, rows A/1, A/1,
                    // B/2 give names [A, B] and ids ["1.0", "2.0"].
                    if (!classNames.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        classNames.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is read as a Double, so String.valueOf gives decimal text: an
                        // id of 12 becomes "12.0". getForClass builds its id the same way.
                        classIds.add(String.valueOf( (Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Builds the batch list and starts loading results for the row at classIndex
                // before the class adapter below is attached.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                adapterSortingClassList = new AdapterSortingClassList(getActivity(), classNames,classIds, mapArrayClassesWithBatch, FragmentAnalysisTeacher.this, "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showFailure();
            }
        });
    }

    /**
     * Makes the batch list for one class row. A fixed "All" entry comes first, then that row's
     * batch_array entries in server order. It also stores index as classIndex and starts loading
     * results for the whole class. index must be a valid position in mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        classIndex=index;
        ArrayList<Map> mapArrayBatches = new ArrayList<>();
        Map map = new HashMap();
        // These values are constants, not read from the response.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        mapArrayBatches.add(map);
        // Each row must carry batch_array as a list of maps; if it is missing, the loop below
        // throws.
        ArrayList<Map> mapArraySubBatches = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : mapArraySubBatches) {
            mapArrayBatches.add(map1);
        }
        // getForClass only sends its request; the results arrive later, after the batch list below
        // is already shown.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Apart from this fragment, the screen objects passed here are new instances created on
        // the spot, not ones attached to the UI. The tag string is the same one given to the class
        // adapter.
        adapterSortingBatchList = new AdapterSortingBatchList(getActivity(), new FragmentAdmission(), new ActivityOfflineAssignment(), this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), mapArrayBatches, "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Reads the class at classIndex, shows the results spinner, hides the results and the empty
     * message, then calls the endpoint for the current mode. Both callbacks follow the same rules:
     * a missing body calls showFailure, a false session status logs out, and otherwise the list or
     * an empty message is shown.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Builds the id the same way as the class list does, so an id of 12 is sent as "12.0".
        String class_id = String.valueOf( (Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (creationOrStudents.equals("Creations")) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());

            // The creations endpoint also takes the client id and token read in init.
            apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id,client_client_id,token)
                    .enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                showFailure();
                            } else if(response.body().getSession_status()) {
                                ArrayList<Map> mapArrayStudents = response.body().getResult();
                                // The fragment may have detached while the request was in flight;
                                // when it has, the view and adapter updates are skipped.
                                if (getActivity() != null) {
                                    progress_bar_fields.setVisibility(View.GONE);
                                    if(mapArrayStudents.size()==0) {
                                        tv_no_user.setVisibility(View.VISIBLE);
                                        tv_no_user.setText("No creation available");
                                    }
                                    else {
                                        ll_main.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter is rebuilt even for an empty list, so results
                                    // from the previous class are always replaced.
                                    adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), mapArrayStudents, "Creations");
                                    rv_student.setAdapter(adapterAnalysisSubjectList);
                                    rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    // Must come after setAdapter, because runLayoutAnimation calls
                                    // notifyDataSetChanged on the recycler view's adapter.
                                    runLayoutAnimation(rv_student);
                                }
                                rv_student.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Utility.logout(getActivity(),true);
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showFailure();
                        }
                    });
        } else if (creationOrStudents.equals("Students")) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());

            // Unlike the creations request, this student-wise endpoint takes no client id.
            apiService.getOverallAnalysisOfClass(client_user_id, class_id,token)
                    .enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                showFailure();
                            } else if(response.body().getSession_status()) {
                                ArrayList<Map> mapArrayStudents = response.body().getResult();
                                if (getActivity() != null) {
                                    progress_bar_fields.setVisibility(View.GONE);
                                    if(mapArrayStudents.size()==0) {
                                        tv_no_user.setVisibility(View.VISIBLE);
                                        tv_no_user.setText("No student available");
                                    }
                                    else {
                                        ll_main.setVisibility(View.VISIBLE);
                                    }
                                    adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), mapArrayStudents, "Students");
                                    rv_student.setAdapter(adapterAnalysisSubjectList);
                                    rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    runLayoutAnimation(rv_student);
                                }
                                rv_student.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Utility.logout(getActivity(),true);
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showFailure();
                        }
                    });
        }
    }

    /**
     * Follows the same flow as getForClass but requests by batch_id through batch endpoints. It
     * changes neither classIndex nor the batch list.
     */
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (creationOrStudents.equals("Creations")) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());

            // The batch creations request sends the same user, client and token values as the
            // class-level request, keyed by batch_id.
            apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id,client_client_id,token).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showFailure();
                    } else if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayStudents = response.body().getResult();
                        if (getActivity() != null) {
                            // Shows the message for an empty batch; otherwise the results
                            // container becomes visible. The adapter is still replaced either way.
                            if(mapArrayStudents.size()==0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getActivity(), mapArrayStudents, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Utility.logout(getActivity(),true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFailure();
                }
            });
        } else if (creationOrStudents.equals("Students")) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());

            // The batch student request sends only the batch id and token.
            apiService.getOverallAnalysisOfBatch(batch_id,token).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showFailure();
                    } else if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayStudents = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayStudents.size()==0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // Uses getContext instead of getActivity. After the getActivity check
                            // above, both refer to the attached host.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayStudents, "Students");

                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // A false session status logs the user out here too.
                        Utility.logout(getContext(),true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showFailure();
                }
            });
        }

    }

    // the server answered with an error or could not be reached: stop the spinners and tell the user
    private void showFailure() {
        // Callbacks can arrive after the fragment has detached, when getString would throw; the
        // check skips the spinner and toast updates then. The lists are left as they were.
        if (getActivity() != null) {
            progress_bar_classes.setVisibility(View.GONE);
            progress_bar_batches.setVisibility(View.GONE);
            progress_bar_fields.setVisibility(View.GONE);
            Utility.showToast(getActivity(), getString(R.string.generic_failure_msg));
        }
    }

    /**
     * Plays the slide-from-bottom layout animation on a recycler view. The view must already have
     * an adapter, because getAdapter() is dereferenced below.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forces a fresh layout pass, so the scheduled animation runs on the newly bound items
        // instead of waiting for the next layout.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
