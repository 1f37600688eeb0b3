/*
 * Loads the user's live classes and recordings from the portal in one request and shows each in
 * its own list, with an empty-state label per list. onCreate binds the views and reads fromWhere
 * and the user id before getLiveClasses runs, since the callback reads both.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterLiveClasses;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Live classes (the go-live card): the classes streaming now to the user's batches, and the recordings. */
public class ActivityStartLiveStream extends BaseActivity {

    private Context mContext;
    private TextView tv_title, tv_no_live_classes, tv_no_recordings;
    private RecyclerView rv_live_classes, rv_recordings;
    private ProgressBar pbLoad;
    /**
     * Stays empty when no fromWhere extra was passed, so the later equals calls on it never see
     * null.
     */
    private String fromWhere = "";
    private String client_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live_stream);
        mContext = this;
        tv_title = findViewById(R.id.tv_title);
        tv_no_live_classes = findViewById(R.id.tv_no_live_classes);
        tv_no_recordings = findViewById(R.id.tv_no_recordings);
        rv_live_classes = findViewById(R.id.rv_live_classes);
        rv_recordings = findViewById(R.id.rv_recordings);
        pbLoad = findViewById(R.id.pbLoad);

        if (getIntent().getStringExtra("fromWhere") != null) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The default is the key name, which is then sent as the id when no user id was stored.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

        tv_title.setText(getActivity("live_classes"));
        rv_live_classes.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recordings.setLayoutManager(new LinearLayoutManager(mContext));
        getLiveClasses();
    }

    private void getLiveClasses() {
        // Without a connection only a toast is shown: no request is made and the progress bar is
        // never made visible.
        if (!Utility.isNetworkConnectedSimple(mContext)) {
            Utility.showToast(mContext, getResources().getString(R.string.network_error_generic_msg));
            return;
        }
        pbLoad.setVisibility(View.VISIBLE);
        // Each call builds a new client. Callbacks come back on the main thread, so views are
        // updated directly in them.
        ApiService apiService = new RetroClient().getApiService(mContext);
        apiService.getLiveClasses(client_user_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                pbLoad.setVisibility(View.GONE);
                // A null body, which Retrofit gives for a non-2xx reply, or any success value
                // other than 1 ends in the generic failure toast.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    ArrayList<Map> liveClasses = (ArrayList<Map>) response.body().getResult().get("live_classes");
                    ArrayList<Map> recordings = (ArrayList<Map>) response.body().getResult().get("recordings");
                    rv_live_classes.setAdapter(new AdapterLiveClasses(mContext, liveClasses, fromWhere, false, false, ""));
                    // Recordings get true as the fourth flag, and true as the third unless the
                    // screen was opened with fromWhere "student". Live classes get false for both.
                    rv_recordings.setAdapter(new AdapterLiveClasses(mContext, recordings, fromWhere,
                            !fromWhere.equals("student"), true, ""));
                    // Each empty label is shown only when its own list came back empty. For
                    // example, two live classes and no recordings shows just the recordings label.
                    tv_no_live_classes.setVisibility(liveClasses.isEmpty() ? View.VISIBLE : View.GONE);
                    tv_no_recordings.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Utility.showToast(mContext, getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // The progress bar is hidden on failure too, so it is hidden on every path after a
                // request is sent.
                pbLoad.setVisibility(View.GONE);
                Utility.showToast(mContext, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
