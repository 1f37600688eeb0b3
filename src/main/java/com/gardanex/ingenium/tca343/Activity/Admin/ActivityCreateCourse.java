/*
 * Builds a tabbed pager whose My courses and Statistics pages both receive the same search field.
 * A third Coupons page is added only for admins. Tab titles come from the strings given to the
 * adapter once setupWithViewPager links the tabs to the pager. The pages are in place before the
 * tabs are linked, so the tabs match the pages from the start.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentCoupons;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentMyCourses;
import com.gardanex.ingenium.tca343.R;

/** The courses screen of teachers and admins: the tabs My courses and Statistics, searched from one bar,
 * and for admins the institute's coupons. */
public class ActivityCreateCourse extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppCompatEditText etSearch = findViewById(R.id.etSearch);
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentMyCourses(etSearch), getResources().getString(R.string.assign_my_courses));
        adapter.addFragment(new FragmentStatistics(etSearch), getResources().getString(R.string.assign_statistics));
        // isAdmin is stored as a string and compared ignoring case: "TRUE" or "true" adds the
        // Coupons tab. A missing key reads as "" and does not.
        if (getSharedPreferences("Mydata", MODE_PRIVATE).getString("isAdmin", "").equalsIgnoreCase("true")) {
            adapter.addFragment(new FragmentCoupons(), getResources().getString(R.string.admin_coupons));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
