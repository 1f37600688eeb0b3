/*
 * Fetches the institute's fee data on every resume, hiding the main content behind a loader until
 * the response arrives. The response fills a horizontal list of info cards and one vertical list:
 * batches or payment notifications. The field type remembers which list was chosen, so a reload
 * shows the same one again. showList builds a fresh AdapterFees each time and applies the current
 * search text to it. The search watcher filters whichever adapter is current. An ended session
 * logs the user out. The assign button opens ActivityFeePlan marked as coming from here with no
 * existing plan.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlan;
import com.gardanex.ingenium.tca343.Adapter.AdapterFeeInfoCards;
import com.gardanex.ingenium.tca343.Adapter.AdapterFees;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fees of the institute for the staff: three summary cards, the fees of each batch and the latest payments. */
public class ActivityFeesAdmin extends BaseActivity implements View.OnClickListener {

    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_fee_info_cards, rv_users;
    TextView tv_batches, tv_notifications, tv_no_data;
    EditText et_search;
    LinearLayout ll_main, ll_loader;
    AdapterFees adapterFees;
    /**
     * Both lists start empty, so choosing a list before the first load shows the empty-list
     * message rather than failing.
     */
    ArrayList<Map> arrayListBatches = new ArrayList<>(), arrayListNotifications = new ArrayList<>();
    /**
     * type is "Batches" until the user picks the other list. Any other value shows notifications.
     */
    String token, client_client_id, type = "Batches";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_admin);

        SharedPreferences pref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference falls back to the key's own name as its value.
        token = pref.getString("token", "token");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        apiService = retroClient.getApiService(this);

        rv_fee_info_cards = findViewById(R.id.rv_fee_info_cards);
        rv_users = findViewById(R.id.rv_users);
        tv_batches = findViewById(R.id.tv_batches);
        tv_notifications = findViewById(R.id.tv_notifications);
        tv_no_data = findViewById(R.id.tv_no_data);
        et_search = findViewById(R.id.et_search);
        ll_main = findViewById(R.id.ll_main);
        ll_loader = findViewById(R.id.ll_loader);

        et_search.setHint(getActivity("search_for_batches"));
        tv_batches.setOnClickListener(this);
        tv_notifications.setOnClickListener(this);
        findViewById(R.id.button_assign_fee_plan).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the first load there is no adapter, so typing only changes the text.
                // showList applies that text once the list is built.
                if (adapterFees != null) {
                    adapterFees.getFilter().filter(s);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume after onCreate, so the data is fetched each time the
        // screen returns to the front.
        getFeeDataForAdmin();
    }

    public void getFeeDataForAdmin() {
        ll_main.setVisibility(View.GONE);
        ll_loader.setVisibility(View.VISIBLE);

        apiService.getFeeDataForAdmin(client_client_id, token).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Retrofit gives a null body for non-2xx replies too. The loader is then hidden
                // but the main content stays hidden, leaving only the toast.
                if (response.body() == null) {
                    ll_loader.setVisibility(View.GONE);
                    Utility.showToast(getApplicationContext(), getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                if (response.body().getSession_status()) {
                    ll_main.setVisibility(View.VISIBLE);
                    ll_loader.setVisibility(View.GONE);

                    Map result = response.body().getResult();
                    // The result map must hold lists under "info_cards", "batches" and
                    // "notifications".
                    ArrayList<Map> arrayListCards = (ArrayList<Map>) result.get("info_cards");
                    arrayListBatches = (ArrayList<Map>) result.get("batches");
                    arrayListNotifications = (ArrayList<Map>) result.get("notifications");

                    rv_fee_info_cards.setAdapter(new AdapterFeeInfoCards(ActivityFeesAdmin.this, arrayListCards, ActivityFeesAdmin.this));
                    rv_fee_info_cards.setLayoutManager(new LinearLayoutManager(ActivityFeesAdmin.this, LinearLayoutManager.HORIZONTAL, false));

                    // Reshows whichever list was selected before this reload.
                    showList(type);
                } else {
                    Utility.logout(ActivityFeesAdmin.this, true);
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                ll_loader.setVisibility(View.GONE);
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    public void showList(String type) {
        this.type = type;
        ArrayList<Map> arrayList = type.equalsIgnoreCase("Batches") ? arrayListBatches : arrayListNotifications;

        // The selected button gets white text on the admission background; the other gets black
        // text and no background.
        tv_batches.setTextColor(getResources().getColor(type.equalsIgnoreCase("Batches") ? R.color.white : R.color.black));
        tv_batches.setBackground(type.equalsIgnoreCase("Batches") ? getResources().getDrawable(R.drawable.object_admission_background) : null);
        tv_notifications.setTextColor(getResources().getColor(type.equalsIgnoreCase("Notifications") ? R.color.white : R.color.black));
        tv_notifications.setBackground(type.equalsIgnoreCase("Notifications") ? getResources().getDrawable(R.drawable.object_admission_background) : null);
        et_search.setHint(type.equalsIgnoreCase("Batches") ? getActivity("search_for_batches") : getString(R.string.fees_search_for_payments));

        // A new adapter starts unfiltered, so the current search text is reapplied just below.
        adapterFees = new AdapterFees(this, arrayList, rv_users, type);
        rv_users.setAdapter(adapterFees);
        rv_users.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (et_search.getText().length() != 0) {
            adapterFees.getFilter().filter(et_search.getText());
        }

        // The empty check uses the unfiltered list, so a search with no matches does not show this
        // message.
        if (arrayList.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setText(type.equalsIgnoreCase("Batches") ? getString(R.string.fees_no_batches) : getString(R.string.fees_no_payments));
        } else {
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_batches:
                showList("Batches");
                break;

            case R.id.tv_notifications:
                showList("Notifications");
                break;

            case R.id.button_assign_fee_plan:
                Intent intent = new Intent(ActivityFeesAdmin.this, ActivityFeePlan.class);
                intent.putExtra("fromWhere", "ActivityFeesAdmin");
                // Flags are passed as strings, not booleans.
                intent.putExtra("feePlanExist", "false");
                intent.putExtra("fromHomepage", "true");
                startActivity(intent);
                break;
        }
    }
}
