/*
 * Shows one tab of a user's profile, chosen by the "name" argument. For "Batches" it hides the
 * details block, wires the host's toolbar search views and loads the user's batches. The full list
 * is kept in arrayListBatches, and every change of the search text rebuilds arrayListShown from
 * it. Any other name hides the batch list and fills ll_details with one label-value row per
 * non-empty field of the "user_map" argument. Network results are dropped if the fragment is no
 * longer added.
 */
package com.gardanex.ingenium.tca343.Fragment.Admin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A tab of a user's profile: "Details" lists the user's data, "Batches" the user's batches with a search. */
public class FragmentUserDetails extends BaseFragment {

    /**
     * Toolbar views owned by the hosting screen. Only the second constructor sets them, and the
     * Batches tab uses them in setSearch.
     */
    ImageButton ibSearch;
    LinearLayout ll_normal_toolbar;
    LinearLayout ll_search_bar;
    ImageView iv_close_search;
    EditText et_search_batch;
    Map user_map = new HashMap();
    String name;
    String fromWhere;
    LinearLayout ll_details;
    RecyclerView rv_batches;
    TextView tv_no_batches;
    ProgressBar pb_load;
    /**
     * All batches from the last response; arrayListShown holds the subset that matches the current
     * search.
     */
    ArrayList<Map> arrayListBatches = new ArrayList<>();
    ArrayList<Map> arrayListShown = new ArrayList<>();

    public FragmentUserDetails() {
    }

    public FragmentUserDetails(ImageButton ibSearch, LinearLayout ll_normal_toolbar, LinearLayout ll_search_bar,
                               ImageView iv_close_search, EditText et_search_batch) {
        this.ibSearch = ibSearch;
        this.ll_normal_toolbar = ll_normal_toolbar;
        this.ll_search_bar = ll_search_bar;
        this.iv_close_search = iv_close_search;
        this.et_search_batch = et_search_batch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        // user_map is read as a Serializable map, and both tabs depend on it; the Batches tab
        // reads client_user_id from it.
        user_map = (Map) getArguments().getSerializable("user_map");
        name = getArguments().getString("name");
        fromWhere = getArguments().getString("fromWhere");
        ll_details = view.findViewById(R.id.ll_details);
        rv_batches = view.findViewById(R.id.rv_batches);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        pb_load = view.findViewById(R.id.pb_load);
        if (name.equalsIgnoreCase("Batches")) {
            ll_details.setVisibility(View.GONE);
            rv_batches.setLayoutManager(new LinearLayoutManager(getActivity()));
            setSearch();
            getBatches();
        } else {
            rv_batches.setVisibility(View.GONE);
            showDetails();
        }
        return view;
    }

    private void showDetails() {
        addDetail(getString(R.string.home_username), (String) user_map.get("username"));
        String contact = (String) user_map.get("contact");
        // The country code is added only when both parts are present, so code "91" and contact
        // "9876543210" give "+91-9876543210"; otherwise the bare contact is shown.
        if (!TextUtils.isEmpty(contact) && !TextUtils.isEmpty((String) user_map.get("country_code"))) {
            contact = "+" + user_map.get("country_code") + "-" + contact;
        }
        addDetail(getString(R.string.home_contact), contact);
        addDetail(getString(R.string.home_email), (String) user_map.get("email"));
        addDetail(getString(R.string.home_gender), (String) user_map.get("gender"));
        addDetail(getString(R.string.home_birthday), (String) user_map.get("birthday"));
        addDetail(getString(R.string.home_address), (String) user_map.get("address"));
    }

    private void addDetail(String label, String value) {
        // Empty or null values get no row at all, so only the fields the user filled in are
        // listed.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_detail, ll_details, false);
        ((TextView) row.findViewById(R.id.tv_label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_value)).setText(value);
        ll_details.addView(row);
    }

    private void setSearch() {
        ibSearch.setVisibility(View.VISIBLE);
        // The search button swaps the normal toolbar for the search bar.
        ibSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_normal_toolbar.setVisibility(View.GONE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which shows the full list again before
                // the bar is hidden.
                et_search_batch.setText("");
                ll_search_bar.setVisibility(View.GONE);
                ll_normal_toolbar.setVisibility(View.VISIBLE);
                Utility.hideKeyboard(getActivity());
            }
        });
        et_search_batch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the trimmed text.
                showBatches(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getBatches() {
        // String.valueOf turns the id into text whatever type it was parsed as, and a missing id
        // becomes "null".
        String client_user_id = String.valueOf(user_map.get("client_user_id"));
        pb_load.setVisibility(View.VISIBLE);
        new RetroClient().getApiService(getActivity()).getBatchesOfUser(client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The callback can arrive after the fragment was removed, and getString would then
                // have no context to use.
                if (!isAdded()) {
                    return;
                }
                pb_load.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    // The list is cleared before adding, so a repeated load replaces the batches
                    // instead of appending them.
                    arrayListBatches.clear();
                    arrayListBatches.addAll(response.body().getResult());
                    // Reapplies any search text typed while the request was running.
                    showBatches(et_search_batch.getText().toString().trim());
                } else {
                    Utility.showToast(getActivity(), getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (isAdded()) {
                    pb_load.setVisibility(View.GONE);
                    Utility.showToast(getActivity(), getString(R.string.generic_failure_msg));
                }
            }
        });
    }

    /**
     * Matches batch_name by substring, ignoring case, so "sci" keeps "Science 10". An empty
     * pattern matches every batch, since every string contains "".
     */
    private void showBatches(String pattern) {
        arrayListShown.clear();
        for (Map batch : arrayListBatches) {
            if (((String) batch.get("batch_name")).toLowerCase().contains(pattern.toLowerCase())) {
                arrayListShown.add(batch);
            }
        }
        // A new adapter is set on each call, over the shared arrayListShown list.
        rv_batches.setAdapter(new AdapterProfileBatchList(getActivity(), arrayListShown));
        tv_no_batches.setVisibility(arrayListShown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
