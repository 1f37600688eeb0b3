/*
 * Loads one course's statistics once, when the screen opens, using the "course_id" extra. Without
 * a network connection it only shows a toast and nothing is fetched. A successful reply with at
 * least one entry fills the list through StatisticDetailAdapter. An empty or unsuccessful reply
 * shows the no-data text. A failed request shows a toast and leaves the list and no-data text as
 * they were.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.StatisticDetailAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.statisticscourse.StatisticsCourseResponse;
import com.gardanex.ingenium.tca343.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Statistics of one published course: its students and whether they paid. */
public class ActivityStatisticsDetail extends BaseActivity {

    RecyclerView rvStatisticDetail;
    ProgressBar pbLoad;
    TextView tvNoData;
    String course_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_detail);
        course_id = getIntent().getStringExtra("course_id");
        rvStatisticDetail = findViewById(R.id.rvStatisticDetail);
        pbLoad = findViewById(R.id.pbLoad);
        tvNoData = findViewById(R.id.tvNoData);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getStatisticsOfCourse();
    }

    private void getStatisticsOfCourse() {
        // Checked before the spinner is shown, so offline the spinner never appears.
        if (Utility.isNetworkConnectedSimple(this)) {
            pbLoad.setVisibility(View.VISIBLE);
            // A fresh RetroClient is built for this single request.
            new RetroClient().getApiService(this).getStatisticsOfCourse(course_id).enqueue(new Callback<StatisticsCourseResponse>() {
                @Override
                public void onResponse(@NonNull Call<StatisticsCourseResponse> call, @NonNull Response<StatisticsCourseResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // An empty result counts as no data, the same as a missing body or an
                    // unsuccessful status.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                            && response.body().getResult().size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                        rvStatisticDetail.setLayoutManager(new LinearLayoutManager(ActivityStatisticsDetail.this));
                        rvStatisticDetail.setAdapter(new StatisticDetailAdapter(ActivityStatisticsDetail.this,
                                response.body().getResult()));
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<StatisticsCourseResponse> call, @NonNull Throwable t) {
                    // Hides the spinner even on failure, so the screen does not stay loading.
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(ActivityStatisticsDetail.this, getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(this, getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
