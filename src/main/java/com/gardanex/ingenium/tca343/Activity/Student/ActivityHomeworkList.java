/*
 * Shows the logged-in student's homework in a vertical list fetched from the backend, with
 * pull-to-refresh. The user id and token are read once from the "Mydata" preferences in onCreate
 * and reused by every request. getHomework runs from a post queued in onCreate, on each pull-down
 * and on each resume. Its asynchronous callback fills the RecyclerView with a new adapter or shows
 * an empty-state text, logs the user out when the session status is false, and otherwise stops the
 * refresh spinner, with a toast on error or failure.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityHomeworkList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Empty-state message: hidden while a load is in progress, and shown with "No homeworks
     * available" when the server returns an empty list.
     */
    TextView tv_request_pending;
    private Context mContext;
    /**
     * Credentials sent with every homework request; when nothing is stored under a key, the key's
     * own name is returned as the value and sent as it is.
     */
    String client_user_id, token;
    RecyclerView rv_homework_list;

    // refresh UI
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_normal_homework);

        mContext = this;
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = findViewById(R.id.tv_request_pending);

        // pull-to-refresh listener
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting runs this after onCreate has returned, so the spinner is switched on before the
        // first request and is turned off again by the callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // The posted load and its network callback both run after onCreate returns, so this field
        // is assigned before they use it.
        rv_homework_list = findViewById(R.id.rv_homework_list);
    }

    @Override
    public void onRefresh() {
        // Hides the empty-state text while reloading; the swipe layout has already switched its
        // own spinner on.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate, so the list is
        // reloaded each time the screen comes back to the foreground.
        getHomework();
    }

    public void getHomework() {

        // Builds a new API service from the context and enqueues the request; the UI is only
        // updated from the callback below.
        Call<ClassSubjectResponse> call = new RetroClient().getApiService(mContext).getHomeworkOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // An HTTP error or an empty body is treated as no data: the spinner stops and a
                // toast appears.
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Map> al_homework_list = response.body().getResult();

                    // A false session status sends the user through Utility.logout and leaves the
                    // list and spinner as they are.
                    if (response.body().getSession_status()) {

                        if (al_homework_list.size() > 0) {
                            if (mContext != null) {
                                rv_homework_list.setVisibility(View.VISIBLE);
                                tv_request_pending.setVisibility(View.GONE);

                                // A new adapter is attached on each successful load, so the list
                                // shows exactly the latest result; "homework" is passed to the
                                // adapter unchanged.
                                AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(mContext, al_homework_list, "homework");
                                rv_homework_list.setAdapter(adapterHomeworkList);
                                rv_homework_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                            }
                        } else {
                            rv_homework_list.setVisibility(View.GONE);
                            tv_request_pending.setVisibility(View.VISIBLE);
                            tv_request_pending.setText("No homeworks available");
                        }
                        swipeRefreshLayout.setRefreshing(false);

                    } else
                        Utility.logout(mContext, true);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Utility.showToast(mContext, "No Data Found");

                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Network or parsing failures end here: the spinner stops and the generic failure
                // string is shown.
                swipeRefreshLayout.setRefreshing(false);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
