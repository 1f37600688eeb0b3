/*
 * Lists the tests available to a student in a pull-to-refresh RecyclerView. Unlike the homework
 * screens, it builds one ApiService in onCreateView from a field-level RetroClient, and every
 * getHomework call reuses it, so getHomework relies on onCreateView having run. The first load is
 * posted to the SwipeRefreshLayout, and onRefresh and onResume reload. Each response has one of
 * four outcomes: it fills an AdapterHomeworkList, shows "No test available", calls Utility.logout
 * on a false session status, or shows a toast on an error status or empty body.
 */
package com.gardanex.ingenium.tca343.Fragment.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLiveDemoTest extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    String token, client_user_id;
    TextView tv_request_pending;
    /**
     * Created together with the fragment instance. Only the result of its getApiService call is
     * kept, in apiService.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_demo_test, container, false);
        // Built before anything else so that the posted first load and any later refresh find a
        // ready service. Before this line apiService is still null.
        apiService = retroClient.getApiService(getContext());
        setHasOptionsMenu(true);
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Stored values default to their own key names when absent.
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        token = prefs.getString("token", "token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int textColor = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Deferred until the view is attached so that setRefreshing(true) shows. onResume also
        // loads, so first display sends a request from both paths.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }


    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }


    public void getHomework() {


        // Reads client_user_id and token as captured in onCreateView, so a token saved later is
        // not picked up until the view is created again.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Non-2xx statuses and null bodies both drop to the toast branch. Network errors
                // go to onFailure instead.
                if (response.isSuccessful() && response.body() != null) {
                    ClassSubjectResponse resp = response.body();

                    // A false session status routes to Utility.logout before the result list is
                    // read at all.
                    if (resp.getSession_status()) {
                        ArrayList<Map> alist = resp.getResult();

                        if (alist.size() > 0) {
                            if (getActivity() != null) {
                                rv_homework_list.setVisibility(View.VISIBLE);
                                tv_request_pending.setVisibility(View.GONE);

                                // Passes the same "homework" tag that FragmentNormalHomework uses,
                                // so tests go through the same adapter mode.
                                AdapterHomeworkList adapter = new AdapterHomeworkList(getActivity(), alist, "homework");
                                rv_homework_list.setAdapter(adapter);
                                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            }
                        } else {
                            // An empty result hides the list and shows the message, so rows from
                            // an earlier load are not left visible.
                            rv_homework_list.setVisibility(View.GONE);
                            tv_request_pending.setVisibility(View.VISIBLE);
                            tv_request_pending.setText("No test available");
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Utility.logout(getContext(), true);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Utility.showToast(getActivity(), "No Data Found");
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The spinner is stopped before the activity check, so it ends even when the
                // fragment has been detached.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null) {
                    Utility.showToast(getActivity(), getString(R.string.generic_failure_msg));
                }
            }
        });
    }

}
