/*
 * Shows three student homework fragments as swipeable tabs, in the order normal homework,
 * attachments and adaptive assignments, built through ViewPagerAdapter and linked to a TabLayout.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Student.FragmentAdaptiveAssignments;
import com.gardanex.ingenium.tca343.Fragment.Student.FragmentAttachedHomework;
import com.gardanex.ingenium.tca343.Fragment.Student.FragmentNormalHomework;
import com.gardanex.ingenium.tca343.R;

/** A student's homework, attachments and adaptive assignments, one tab each. */
public class ActivityStudentHomework extends BaseActivity {

    /**
     * Set to the running instance in onCreate so other code can reach or finish this screen; it
     * keeps pointing at the last instance created.
     */
    public static Activity fa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_homework);
        fa = this;

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentNormalHomework(), getString(R.string.student_tab_homework));
        adapter.addFragment(new FragmentAttachedHomework(), getString(R.string.student_tab_attachments));
        adapter.addFragment(new FragmentAdaptiveAssignments(), getString(R.string.student_tab_adaptive));
        // With three pages, a limit of 2 keeps both other pages alive from any tab, so no fragment
        // is torn down and reloaded while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
