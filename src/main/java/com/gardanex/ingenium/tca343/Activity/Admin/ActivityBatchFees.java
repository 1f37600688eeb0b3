/*
 * Shows one batch's fees in two tabs, Students and Summary. Each tab is a FragmentBatchFees given
 * the batch id from the intent and a name that tells the two apart. Tapping the search icon
 * replaces the toolbar with a search bar, and each text change is passed to the Students fragment
 * only. Closing the bar, or pressing back while the search field has focus, clears the text, hides
 * the keyboard and brings the toolbar back.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentBatchFees;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityBatchFees extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Kept so the search watcher can reach the Students tab; it is assigned in setupViewPager,
     * which runs before setSearchBar.
     */
    FragmentBatchFees fragmentBatchFees1;
    String client_batch_id, batch_name;
    EditText et_search;
    LinearLayout ll_tool_bar, ll_search_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_fees);

        client_batch_id = getIntent().getStringExtra("batch_id");
        batch_name = getIntent().getStringExtra("batch_name");

        TextView tv_title_collapsed = (TextView) findViewById(R.id.tv_title_collapsed);
        tv_title_collapsed.setText(batch_name);

        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // Gives each tab that exists at this point the tv_custom_tab view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            TextView mCustomView = (TextView) mInflater.inflate(R.layout.tv_custom_tab, null);
            tabLayout.getTabAt(i).setCustomView(mCustomView);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        Map classAttendanceStudentsList = new HashMap<>();
        setupViewPager(classAttendanceStudentsList);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_users"));
        ll_tool_bar = (LinearLayout) findViewById(R.id.ll_tool_bar);
        ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);

        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });

        ImageView iv_close_search = (ImageView) findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });
        setSearchBar();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an active search, using the same steps as closeSearchBar, and only
        // leaves the screen when the field has no focus.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus() {
        // Returns false until et_search has been looked up in onCreate.
        if (et_search != null) {
            return et_search.isFocused();
        }
        return false;
    }

    public void setSearchBar() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field in closeSearchBar or onBackPressed also arrives here with
                // empty text, so the Students list receives the empty query as well.
                fragmentBatchFees1.getSearchResults(s);
            }
        });
    }

    public void closeSearchBar() {
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    private void setupViewPager(Map classAttendanceOverviewMap) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Only the Students fragment is kept in a field, for search; the Summary fragment lives
        // only in the adapter. Tab order follows the order of the addFragment calls.
        fragmentBatchFees1 = new FragmentBatchFees();
        Bundle bundle = new Bundle();
        bundle.putString("name", "Students");
        bundle.putString("batch_id", client_batch_id);
        fragmentBatchFees1.setArguments(bundle);

        adapter.addFragment(fragmentBatchFees1, "Students");

        FragmentBatchFees fragmentBatchFees2 = new FragmentBatchFees();
        Bundle bundle2 = new Bundle();
        bundle2.putString("name", "Summary");
        bundle2.putString("batch_id", client_batch_id);
        fragmentBatchFees2.setArguments(bundle2);

        adapter.addFragment(fragmentBatchFees2, "Summary");
        viewPager.setAdapter(adapter);
    }
}
