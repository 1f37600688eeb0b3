/*
 * Shows the client's display page content as a vertical list, with an Edit button that opens
 * ActivityDisplayEditInfo. The content is fetched in onResume rather than onCreate, so returning
 * from the editor reloads it. infoList is shared with InfoAdapter: each successful response clears
 * and refills that same list object and notifies the adapter.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.InfoAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.displayinfo.ClientInfoArray;
import com.gardanex.ingenium.tca343.Model.response.displayinfo.DisplayInfoResponse;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The institute's display page as it stands; Edit opens ActivityDisplayEditInfo. */
public class ActivityMyDisplayPage extends BaseActivity {

    RecyclerView rvInfo;
    ProgressBar pbLoad;
    /**
     * Handed to InfoAdapter by reference. Assigning a new list to this field instead of mutating
     * it would leave the adapter showing the old one.
     */
    List<ClientInfoArray> infoList = new ArrayList<>();
    InfoAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_display_page);
        rvInfo = findViewById(R.id.rvInfo);
        pbLoad = findViewById(R.id.pbLoad);
        infoAdapter = new InfoAdapter(this, infoList);
        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        rvInfo.setAdapter(infoAdapter);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMyDisplayPage.this, ActivityDisplayEditInfo.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHomePageContent();
    }

    private void getHomePageContent() {
        // Runs on every resume. When offline it toasts each time and leaves the previously loaded
        // rows on screen.
        if (Utility.isNetworkConnectedSimple(this)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(this).getHomepageContent(getClientId()).enqueue(new Callback<DisplayInfoResponse>() {
                @Override
                public void onResponse(Call<DisplayInfoResponse> call, Response<DisplayInfoResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // An HTTP error or empty body leaves the old rows in place and shows no
                    // message, unlike onFailure, which toasts.
                    if (response.isSuccessful() && response.body() != null) {
                        // Clearing first makes each resume replace the rows; without it, every
                        // return from the editor would append a duplicate copy.
                        infoList.clear();
                        infoList.addAll(response.body().getClientInfoArray());
                        infoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<DisplayInfoResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(ActivityMyDisplayPage.this, getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(this, getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
