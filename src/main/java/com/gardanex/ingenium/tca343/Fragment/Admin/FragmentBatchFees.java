/*
 * Shows one tab of a batch's fee data, chosen by the "name" argument: "Students" lists the
 * students through AdapterFeesStudents, and any other name fills the summary totals. onCreateView
 * reads the batch id argument and the stored session token, then binds the views. Every onResume
 * calls getFeeDataOfBatch, so the data is fetched again each time the tab returns to the
 * foreground. Both tabs use the same request and pick their part of the result in the callback.
 * getSearchResults filters the students list once it has loaded.
 */
package com.gardanex.ingenium.tca343.Fragment.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterFeesStudents;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A tab of ActivityBatchFees: "Students" lists the batch's students with their fee status, "Summary" its totals. */
public class FragmentBatchFees extends BaseFragment {

    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    /**
     * name picks the tab, client_batch_id comes from the "batch_id" argument, and token is the
     * session value sent with the request.
     */
    String name, client_batch_id, token;
    RecyclerView rv_users;
    LinearLayout ll_summary;
    ProgressBar progress_bar;
    TextView tv_received_amount, tv_due_amount, tv_paid_out_of_total, tv_no_data;
    AdapterFeesStudents adapterFeesStudents;
    /**
     * Replaced, not filled, by each Students response.
     */
    ArrayList<Map> arrayListStudents = new ArrayList<>();

    public FragmentBatchFees() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_fees, container, false);

        name = getArguments().getString("name");
        client_batch_id = getArguments().getString("batch_id");
        SharedPreferences pref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Falls back to the literal "token" when nothing is stored, and the request is then sent
        // with that text.
        token = pref.getString("token", "token");
        apiService = retroClient.getApiService(getActivity());

        rv_users = view.findViewById(R.id.rv_users);
        ll_summary = view.findViewById(R.id.ll_summary);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_received_amount = view.findViewById(R.id.tv_received_amount);
        tv_due_amount = view.findViewById(R.id.tv_due_amount);
        tv_paid_out_of_total = view.findViewById(R.id.tv_paid_out_of_total);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        rv_users.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getFeeDataOfBatch();
    }

    public void getFeeDataOfBatch() {
        apiService.getFeeDataOfBatch(client_batch_id, token).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The fragment may have been detached while the request ran, and touching views or
                // resources needs an activity.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Utility.showToast(getActivity(), getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                // A false session status ends the session through Utility.logout instead of
                // showing data.
                if (!response.body().getSession_status()) {
                    Utility.logout(getActivity(), true);
                    return;
                }
                progress_bar.setVisibility(View.GONE);
                Map result = response.body().getResult();

                if (name.equalsIgnoreCase("Students")) {
                    // The "students" entry is cast to a list of maps, and a new adapter is built
                    // on each response rather than updating the old one.
                    arrayListStudents = (ArrayList<Map>) result.get("students");
                    adapterFeesStudents = new AdapterFeesStudents(getActivity(), arrayListStudents, rv_users);
                    rv_users.setAdapter(adapterFeesStudents);
                    rv_users.setVisibility(View.VISIBLE);
                    // tv_no_data is only switched on this branch, so the summary tab leaves it as
                    // the layout set it.
                    tv_no_data.setVisibility(arrayListStudents.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    ll_summary.setVisibility(View.VISIBLE);
                    // Each total is cast to String and prefixed with the rupee sign, so "1500"
                    // shows as "₹ 1500" and the paid count reads like "12/30".
                    tv_received_amount.setText("\u20b9 " + (String) result.get("total_paid_amount"));
                    tv_due_amount.setText("\u20b9 " + (String) result.get("total_due_amount"));
                    tv_paid_out_of_total.setText((String) result.get("total_paid_students") + "/" + (String) result.get("total_students"));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar.setVisibility(View.GONE);
                    Utility.showToast(getActivity(), getResources().getString(R.string.generic_failure_msg));
                }
            }
        });
    }

    /**
     * Before the first Students response there is no adapter, so text typed then is ignored, and
     * it is not reapplied when the list arrives.
     */
    public void getSearchResults(Editable s) {
        if (adapterFeesStudents != null) {
            adapterFeesStudents.getFilter().filter(s);
        }
    }
}
