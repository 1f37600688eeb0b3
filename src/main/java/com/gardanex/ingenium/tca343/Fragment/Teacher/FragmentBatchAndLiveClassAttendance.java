/*
 * Shows a teacher's batches or live classes for attendance, chosen by the "name" argument passed
 * to the fragment. onCreateView reads the stored user id and token, binds the views, then calls
 * one of two loaders. Each loader hides the main layout, shows a progress bar and enqueues an
 * ApiService request. Both callbacks fill the same RecyclerView with an AdapterBatchList built in
 * a mode matching the list type, or show the empty-state text when the result is empty. The
 * adapter field they set is shared with getSearchResults, which filters whichever list was loaded
 * last.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.BatchList;
import com.gardanex.ingenium.tca343.Adapter.AdapterBatchList;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentBatchAndLiveClassAttendance extends BaseFragment {

    /**
     * Set only by a loader that receives a non-empty result, and stays null until then, which
     * getSearchResults checks for.
     */
    AdapterBatchList adapterBatchList;
    RecyclerView rv_attendance_batch;
    ProgressBar progress_bar;
    ApiService apiService;
    RetroClient retroClient= new RetroClient();
    LinearLayout ll_main,ll_search_bar,ll_tool_bar;
    TextView tv_no_batches,tv_title;
    EditText et_search;

    String client_user_id,token, name;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_batch_and_live_class_attendance, container, false);

        apiService = retroClient.getApiService(getContext());
        // Credentials are saved in the "Mydata" preferences; when a key is absent, its own name is
        // returned as the value, so the request is still sent.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");

        rv_attendance_batch=view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches=view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main=view.findViewById(R.id.ll_main);

        // The fragment must be created with a "name" argument, and its value selects which list is
        // loaded below.
        name = getArguments().getString("name");

        // Matching ignores case; any other name loads nothing and leaves the views as the inflated
        // layout sets them.
        if(name.equalsIgnoreCase("Batches"))
        {
            getBatchesOfTeacher();
        }
        else if(name.equalsIgnoreCase("Live Classes"))
        {
            getAllLiveStreamsForTeacherForAttendance();
        }


        return view;
    }

    //----------------------get list of batches of teacher--------------------------------------------
    public void getBatchesOfTeacher()
    {
        // The main layout stays hidden until a non-empty result arrives; an empty result shows
        // only the no-batches text.
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        apiService.getBatchesOfTeacher(client_user_id,token).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response)
            {
                // Retrofit gives a null body for error HTTP responses as well as for an empty
                // body; a generic toast is shown, and it is skipped once the fragment is detached.
                if(response.body() == null)
                {
                    progress_bar.setVisibility(View.GONE);
                    if(getContext()!=null) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
                    return;
                }
                // A false session status logs the user out instead of showing a list, and the
                // progress bar is not hidden in that branch.
                if(response.body().getSession_status())
                {
                    ArrayList<Map> result= response.body().getResult();
                    if(result.size()==0)
                    {
                        tv_no_batches.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ll_main.setVisibility(View.VISIBLE);
                        // The "batches" mode string tells the adapter which kind of rows it holds;
                        // the layout manager is set after the adapter on each load.
                        adapterBatchList= new AdapterBatchList(getActivity(),result,"batches");
                        rv_attendance_batch.setAdapter(adapterBatchList);
                        rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
                    }
                    progress_bar.setVisibility(View.GONE);
                }
                else
                {
                    Utility.logout(getContext(),true);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call,Throwable t) {
                progress_bar.setVisibility(View.GONE);
                if(getContext()!=null) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
            }
        });
    }

    /**
     * Lowercases with the device locale and trims before filtering, so "  Math " filters as
     * "math"; does nothing until a loader has created the adapter.
     */
    public  void getSearchResults(Editable s)
    {
        if (adapterBatchList!=null)
        {
            String text =s.toString().toLowerCase(Locale.getDefault()).trim();
            adapterBatchList.getFilter().filter(text);
        }

    }

    public void getAllLiveStreamsForTeacherForAttendance()
    {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        // Unlike the batch request, this call sends only the user id, and the response's session
        // status is not checked.
        apiService.getAllLiveStreamsForTeacherForAttendance(client_user_id).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response)
            {
                if(response.body() == null)
                {
                    progress_bar.setVisibility(View.GONE);
                    if(getContext()!=null) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
                    return;
                }
                ArrayList<Map> result= response.body().getResult();
                if(result.size()==0)
                {
                    tv_no_batches.setVisibility(View.VISIBLE);
                }
                else
                {
                    ll_main.setVisibility(View.VISIBLE);
                    // Reuses the same adapter field in "live classes" mode, so later searches
                    // filter these rows.
                    adapterBatchList= new AdapterBatchList(getContext(),result,"live classes");
                    rv_attendance_batch.setAdapter(adapterBatchList);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
                }
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // Network or parsing failures end here: the spinner is hidden and the main layout
                // stays hidden.
                progress_bar.setVisibility(View.GONE);
                if(getContext()!=null) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
            }
        });
    }
}
