/*
 * Lists sample papers supplied in the fragment's arguments, without any network call. onCreateView
 * reads stored credentials, wires the SwipeRefreshLayout and posts a first build, while onRefresh
 * and onResume rebuild the list from the same Bundle. getHomework reads "paperArray",
 * "paper_type_id", "hasClass" and "class_name" from the arguments. It hands them to
 * AdapterSamplePapers, or shows "No Papers available" when the array is empty.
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

import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.tca343.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    /**
     * class_name is filled from the arguments on each getHomework call rather than from
     * preferences.
     */
    String token, client_user_id, class_name;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);

        setHasOptionsMenu(true);
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        token = prefs.getString("token", "token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int textColor = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Deferred until the view is attached. The list is built synchronously, so the spinner is
        // switched off within the same run.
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
        // A refresh re-reads the same arguments, so it redraws the same papers rather than
        // fetching new ones.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }


    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }


    public void getHomework() {

        // Requires arguments that contain a "paperArray" entry. Without them, b or paperArray is
        // null and the size check below throws.
        Bundle b = getArguments();
        // The serialized list is cast without a type check to ArrayList<Map>, and its elements are
        // passed to the adapter as they are.
        ArrayList<Map> paperArray = (ArrayList) b.getSerializable("paperArray");
        String paper_type_id = b.getString("paper_type_id");
        String hasClass = b.getString("hasClass");
        class_name = b.getString("class_name");
        if (paperArray.size() != 0) {
            if (getActivity() != null) {
                // paper_type_id, hasClass and class_name are forwarded unchanged and may be null
                // if the Bundle lacks those keys.
                AdapterSamplePapers adapter = new AdapterSamplePapers(getActivity(), paperArray, paper_type_id, hasClass, class_name);
                rv_homework_list.setAdapter(adapter);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        } else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Reached on every path, so the spinner started by the posted runnable or by a swipe
        // always stops.
        swipeRefreshLayout.setRefreshing(false);
    }

}
