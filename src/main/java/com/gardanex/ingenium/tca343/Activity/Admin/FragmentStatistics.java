/*
 * Lists the coaching client's published courses and opens a detail screen for the tapped course.
 * Once the view exists, onViewCreated reads the client id from shared preferences and starts an
 * asynchronous Retrofit request; its callback fills the RecyclerView through setList. It also
 * attaches a text watcher to the search field supplied by the host. Typing filters the list only
 * after a successful load has created the adapter, and taps come back through onItemClick with the
 * course id.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Adapter.StatisticListAdapter;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CourseListResult;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.TeacherCourseListResponse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStatistics extends BaseFragment implements ItemClickViewPositionListener {

    /**
     * Filled by ButterKnife.bind in onCreateView, so these fields stay null until the view is
     * inflated, and they must not be private.
     */
    @BindView(R.id.rvStatisticsList)
    RecyclerView rvStatisticsList;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.tvNoData)
    AppCompatTextView tvNoData;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Null until the first successful non-empty response; the search watcher checks it before
     * filtering.
     */
    private StatisticListAdapter adapter;
    private Context mContext;
    private String mParam1;
    private String mParam2;
    /**
     * Set only through the one-argument constructor. The empty constructor and newInstance leave
     * it null, and so does the system when it recreates the fragment through the empty
     * constructor.
     */
    private AppCompatEditText etSearch;
    private String client_id = "";

    public FragmentStatistics() {

    }

    @SuppressLint("ValidFragment")
    public FragmentStatistics(AppCompatEditText etSearch) {
        this.etSearch = etSearch;
    }

    public static FragmentStatistics newInstance(String param1, String param2) {
        FragmentStatistics fragment = new FragmentStatistics();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set here, before the request and the search bar use it.
        mContext = getActivity();
        // If the preference is absent, the literal client_client_id is sent as the id.
        client_id = mContext.getSharedPreferences("Mydata",
                Context.MODE_PRIVATE).getString("client_client_id", "client_client_id");
        getPublishedCoursesOfCoaching();
        setSearchBar();
    }

    private void getPublishedCoursesOfCoaching() {
        // Without a connection, only a toast is shown: the progress bar never appears and nothing
        // is retried.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            // Retrofit runs the call off the main thread and delivers both callbacks on the main
            // thread, so they may touch views directly.
            new RetroClient().getApiService(mContext).getPublishedCoursesOfCoaching(client_id).enqueue(new Callback<TeacherCourseListResponse>() {
                @Override
                public void onResponse(@NonNull Call<TeacherCourseListResponse> call, @NonNull Response<TeacherCourseListResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // An unsuccessful status or a null body shows the no-data label and a toast; a
                    // successful body with an empty result list shows only the label.
                    if (response.isSuccessful() && response.body() != null) {
                        tvNoData.setVisibility(View.GONE);

                        ArrayList<CourseListResult> courseListResult_typeLatest = new ArrayList<>();
                        if (courseListResult_typeLatest.size() > 0) {
                            courseListResult_typeLatest.clear();
                        }
                        ArrayList<CourseListResult> courseListResult = response.body().getResult();
                        if (courseListResult.size() > 0) {
                            tvNoData.setVisibility(View.GONE);

                            // Each successful load builds a new adapter, which replaces any list
                            // filtered earlier.
                            setList(courseListResult);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<TeacherCourseListResponse> call, @NonNull Throwable t) {
                    // Network or parsing failures only hide the progress bar and show a toast; the
                    // no-data label is left as it was.
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    public void setSearchBar() {
        if (etSearch != null) {
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Text typed before the first successful load is ignored and not applied
                    // later. The query is lowercased in the default locale and trimmed, so "
                    // Physics " filters on "physics".
                    if (adapter != null) {
                        String text = arg0.toString().toLowerCase(Locale.getDefault()).trim();
                        adapter.getFilter().filter(text);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                }
            });
        }
    }

    private void setList(ArrayList<CourseListResult> detailsLists) {
        // The layout manager and adapter are replaced on each call; registering this fragment as
        // click listener routes taps to onItemClick.
        rvStatisticsList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StatisticListAdapter(mContext, detailsLists);
        rvStatisticsList.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    public void onItemClick(int position, String course_id) {
        // Passes the tapped course's id to ActivityStatisticsDetail under the course_id extra.
        startActivity(new Intent(getActivity(), ActivityStatisticsDetail.class)
                .putExtra("course_id", course_id));
    }
}
