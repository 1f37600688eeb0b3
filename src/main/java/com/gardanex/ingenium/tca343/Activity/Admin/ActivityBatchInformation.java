/*
 * Shows one batch, whose title comes from batch_map["batch"]["batch_name"], with four
 * FragmentBatchDetails pages: Details, Students, Teachers and Admins. Each page receives the whole
 * batch_map and its own tab name. The toolbar views sit in static fields behind public static
 * methods, which switch between the normal and selection toolbars, collapse the app bar, clear
 * select-all and show the selected count. The cancel, select-all and delete controls act on the
 * fragment of the visible page, looked up by index in fragments. That list is filled in the same
 * order as the pages.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentBatchDetails;
import com.gardanex.ingenium.tca343.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A batch's details and its students, teachers and admins, in tabs of FragmentBatchDetails. */
public class ActivityBatchInformation extends BaseActivity {

    /**
     * Static so the static methods below can reach them. They hold the views assigned by the
     * latest onCreate.
     */
    static LinearLayout ll_normal_toolbar, ll_selection_toolbar;
    static TextView tv_total_selected_count;
    static AppBarLayout appBarLayout;
    static CheckBox cb_select_all;
    /**
     * Replaced in onCreate by the "batch_map" extra. It must contain a map under "batch" that has
     * a String "batch_name".
     */
    Map batch_map = new HashMap();
    TabLayout tabLayout;
    ViewPager viewPager;
    ArrayList<FragmentBatchDetails> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_information);
        batch_map = (Map) getIntent().getSerializableExtra("batch_map");

        appBarLayout = findViewById(R.id.htab_appbar);
        ll_normal_toolbar = findViewById(R.id.ll_normal_toolbar);
        ll_selection_toolbar = findViewById(R.id.ll_selection_toolbar);
        tv_total_selected_count = findViewById(R.id.tv_total_selected_count);
        cb_select_all = findViewById(R.id.cb_select_all);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText((String) ((Map) batch_map.get("batch")).get("batch_name"));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView iv_cancel_selection = findViewById(R.id.iv_cancel_selection);
        iv_cancel_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the page's selection first, then returns to the normal toolbar.
                // setToolbar(false) also unchecks select-all.
                currentFragment().cancelSelection();
                setToolbar(false);
            }
        });
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the state after this click. Checking selects
                // everything on the page; unchecking clears the selection and leaves selection
                // mode.
                if (cb_select_all.isChecked()) {
                    currentFragment().selectAll();
                } else {
                    currentFragment().cancelSelection();
                    setToolbar(false);
                }
            }
        });
        ImageView iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFragment().deleteSelected();
            }
        });

        tabLayout = findViewById(R.id.htab_tabs);
        viewPager = findViewById(R.id.htab_viewpager);
        // With four pages, any limit of three or more keeps every page's fragment view alive while
        // swiping.
        viewPager.setOffscreenPageLimit(4);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // pager's adapter.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        // Starts in normal mode; this also leaves select-all unchecked.
        setToolbar(false);
    }

    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        addTab(adapter, "Details");
        addTab(adapter, "Students");
        addTab(adapter, "Teachers");
        addTab(adapter, "Admins");
        viewPager.setAdapter(adapter);
    }

    /**
     * Adds the fragment to fragments and to the adapter in one step. Index i in fragments
     * therefore matches page i, which currentFragment depends on.
     */
    private void addTab(ViewPagerAdapter adapter, String name) {
        FragmentBatchDetails fragment = new FragmentBatchDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable("batch_map", (Serializable) batch_map);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        adapter.addFragment(fragment, name);
    }

    /**
     * Maps the visible page to its fragment, e.g. page 2 gives the Teachers fragment.
     */
    private FragmentBatchDetails currentFragment() {
        return fragments.get(viewPager.getCurrentItem());
    }

    /**
     * True shows only the selection toolbar. False shows only the normal toolbar and unchecks
     * select-all.
     */
    public static void setToolbar(boolean selecting) {
        if (selecting) {
            ll_normal_toolbar.setVisibility(View.GONE);
            ll_selection_toolbar.setVisibility(View.VISIBLE);
        } else {
            ll_normal_toolbar.setVisibility(View.VISIBLE);
            ll_selection_toolbar.setVisibility(View.GONE);
            cb_select_all.setChecked(false);
        }
    }

    public static void collapseToolBar() {
        appBarLayout.setExpanded(false);
    }

    /**
     * Unchecks select-all without changing which toolbar is shown, unlike setToolbar(false).
     */
    public static void changeSelectAll(Context context) {
        cb_select_all.setChecked(false);
    }

    /**
     * Shows the count string as given, with no formatting.
     */
    public static void setSelectedCount(String count) {
        tv_total_selected_count.setText(count);
    }
}
