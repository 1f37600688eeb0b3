/*
 * Shows two tabs of FragmentBatchAndLiveClassAttendance, one for batches and one for live classes,
 * which differ only in the "name" argument each is created with. The search box above the tabs
 * sends every text change to the batches fragment.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentBatchAndLiveClassAttendance;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.tabs.TabLayout;

/** Attendance start screen: the teacher's batches and past live classes in two tabs, with a search. */
public class ActivityAttendanceBatchList extends BaseActivity {

    /**
     * Kept as fields so the search listener can reach the batches fragment.
     */
    FragmentBatchAndLiveClassAttendance fragmentBatches, fragmentLiveClasses;
    EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_batch_list);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("attendance"));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // "Batches" and "Live Classes" are the values the fragment receives under "name"; the tab
        // titles come separately from getActivity.
        fragmentBatches = newFragment("Batches");
        fragmentLiveClasses = newFragment("Live Classes");
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragmentBatches, getActivity("batches"));
        adapter.addFragment(fragmentLiveClasses, getActivity("live_classes"));
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        et_search = findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_batches"));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the batches fragment is searched, whichever tab is showing.
                fragmentBatches.getSearchResults(s);
            }
        });
    }

    /**
     * Puts the name in the fragment's arguments, which are kept with the fragment when the system
     * recreates it.
     */
    private FragmentBatchAndLiveClassAttendance newFragment(String name) {
        FragmentBatchAndLiveClassAttendance fragment = new FragmentBatchAndLiveClassAttendance();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }
}
