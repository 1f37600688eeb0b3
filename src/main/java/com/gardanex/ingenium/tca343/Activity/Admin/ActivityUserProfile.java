/*
 * Shows one user's profile as a collapsing header over a tabbed pager, built from the user map
 * passed in the launching intent. onCreate looks up the search-bar views and then calls init. init
 * reads the intent, sends an analytics screen view, styles the collapsing toolbar, fills in the
 * name and avatar, and builds the pager last. The pager holds two FragmentUserDetails pages that
 * share this activity's search bar and toolbar views. onPostResume hides the keyboard again,
 * reloads the avatars and builds the pager only if it has no adapter yet.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentUserDetails;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityUserProfile extends BaseActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set by the constructor to the most recently constructed instance; each new instance
     * overwrites the previous one.
     */
    public static Activity fa;
    /**
     * These toolbar views are static, so every instance shares them and each call to init rebinds
     * them to the latest layout's views.
     */
    static LinearLayout ll_normal_toolbar, ll_selection_toolbar;
    static TextView tv_total_selected_count;
    static AppBarLayout appBarLayout;
    String first_name;
    String last_name;
    FragmentUserDetails fragmentUserDetails;
    FragmentUserDetails fragmentUserDetails2;
    String profile_image_url;
    ViewPager viewPager;
    Map user_map = new HashMap();
    TextView tv_name_collapsed, tv_name;
    CircleImageView civ_user_collapsed, civ_user;
    EditText et_search_batch;
    TabLayout tabLayout;
    String fromWhere;
    CircleImageView profile_image;
    ImageButton ibSearch;
    LinearLayout ll_search_bar;
    ImageView iv_close_search;
    ScrollView scroll_view_admin;
    FragmentUserDetails fragmentUserDetails3;
    FragmentUserDetails fragmentUserDetails4;
    Tracker mTracker;
    RetroClient retroClient = new RetroClient();

    public ActivityUserProfile() {
        fa = this;
    }

    /**
     * Must run after setContentView, since every findViewById here searches activity_user_profile.
     * It must also run after the search views are assigned, because its last step hands them to
     * the pages.
     */
    public void init() {
        // The cast needs the app's Application class to be AnalyticsApplication, or it throws
        // ClassCastException; one screen view is sent per init, so a recreated activity sends
        // another.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        fromWhere = getIntent().getStringExtra("fromWhere");
        // The intent must carry a Serializable Map under user_map; if it is absent, user_map
        // becomes null and the next get throws NullPointerException, and a non-String value under
        // these keys throws ClassCastException.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        first_name = (String) user_map.get("first_name");
        last_name = (String) user_map.get("last_name");
        profile_image_url = (String) user_map.get("profile_image");
        scroll_view_admin = (ScrollView) findViewById(R.id.scroll_view_admin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        collapsingToolbarLayout.setTitle("Batch name");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.black));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        // One typeface from assets serves both the expanded and the collapsed title;
        // createFromAsset fails if the font file is absent.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
        collapsingToolbarLayout.setExpandedTitleTypeface(typeFace);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbarLayout.setExpandedTitleMarginStart(100);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeFace);
        tv_name_collapsed = (TextView) findViewById(R.id.tv_name_collapsed);
        tv_name = (TextView) findViewById(R.id.tv_name);
        civ_user_collapsed = (CircleImageView) findViewById(R.id.civ_user_collapsed);
        civ_user = (CircleImageView) findViewById(R.id.civ_user);
        appBarLayout = (AppBarLayout) findViewById(R.id.htab_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapsed name and avatar show only when the header is fully collapsed: with a
                // scroll range of 300, an offset of -300 gives 300 - 300 = 0 and they appear,
                // while -150 gives -150 and they stay invisible.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) - maxScroll;
                if (percentage == 0) {
                    tv_name_collapsed.setVisibility(View.VISIBLE);
                    civ_user_collapsed.setVisibility(View.VISIBLE);
                } else {
                    tv_name_collapsed.setVisibility(View.INVISIBLE);
                    civ_user_collapsed.setVisibility(View.INVISIBLE);
                }
            }
        });

        ll_normal_toolbar = findViewById(R.id.ll_normal_toolbar);
        ll_selection_toolbar = findViewById(R.id.ll_selection_toolbar);
        tv_total_selected_count = findViewById(R.id.tv_total_selected_count);
        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        // Keeps up to four pages on each side of the current one, which covers both pages built by
        // setupViewPager, so switching tabs keeps each page alive.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.tv_custom_tab, null);

            tabLayout.getTabAt(i).setCustomView(tv);
        }
        // Moves the pager to the tapped tab; the unselect and reselect callbacks do nothing.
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
        // Keeps the keyboard hidden when the window opens, even though the layout contains the
        // search EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // String concatenation turns a missing name into the text null, so a map without
        // first_name shows null followed by the last name.
        tv_name.setText(first_name + " " + last_name);
        tv_name_collapsed.setText(first_name + " " + last_name);
        // Both avatars show profile_male while loading or after a load error; any exception from
        // Picasso is printed, and init carries on to wire the back button and pager.
        try {
            if (profile_image_url == null || profile_image_url.equalsIgnoreCase("")) {
            } else {
                Picasso.get().load(profile_image_url)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(civ_user);
            }
            Picasso.get().load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(civ_user_collapsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs last so that viewPager, fromWhere and the toolbar and search views it passes on are
        // already assigned.
        setupViewPager(user_map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // These search views are looked up before init because setupViewPager, at the end of init,
        // passes them into each page's constructor; calling init first would hand the pages nulls.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        ibSearch = findViewById(R.id.ibSearch);
        ll_search_bar = findViewById(R.id.ll_search_bar);
        iv_close_search = findViewById(R.id.iv_close_search);
        et_search_batch = findViewById(R.id.et_search_batch);

        init();
    }

    /**
     * Builds a fresh adapter with two pages, Details then Batches, each given the same user map,
     * its own name and the caller's fromWhere. fromWhere must be non-null here, since
     * equalsIgnoreCase is called on it.
     */
    private void setupViewPager(Map user_data) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentUserDetails = new FragmentUserDetails(ibSearch, ll_normal_toolbar,
                ll_search_bar, iv_close_search, et_search_batch);
        // Each page gets its own Bundle; reusing one would leave both pages reading whichever name
        // was written last.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_map", (Serializable) user_data);
        bundle.putString("name", "Details");
        bundle.putString("fromWhere", fromWhere);
        fragmentUserDetails.setArguments(bundle);
        // The tab title is whatever getActivity returns for the key details.
        adapter.addFragment(fragmentUserDetails, getActivity("details"));

        fragmentUserDetails2 = new FragmentUserDetails(ibSearch, ll_normal_toolbar,
                ll_search_bar, iv_close_search, et_search_batch);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("user_map", (Serializable) user_data);
        bundle1.putString("name", "Batches");
        bundle1.putString("fromWhere", fromWhere);
        fragmentUserDetails2.setArguments(bundle1);
        adapter.addFragment(fragmentUserDetails2, getActivity("batches"));
        if (fromWhere.equalsIgnoreCase("admin")) {
        }
        // Setting the adapter only after both pages are added lets the pager, and the tab layout
        // tied to it by setupWithViewPager, see both pages at once.
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Applies the hidden-keyboard mode again on every resume, so returning to the screen does
        // not open the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            if (profile_image_url == null || profile_image_url.equalsIgnoreCase("")) {
            } else {
                // Avatar loads run again on every resume, with the same placeholder and error
                // image as in init.
                Picasso.get().load(profile_image_url)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(civ_user);
            }
            Picasso.get().load(profile_image_url)
                    .placeholder(R.drawable.profile_male)
                    .error(R.drawable.profile_male)
                    .into(civ_user_collapsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init() has set the pager up; a new adapter would take it back to the first tab and rebuild its pages
        if (viewPager.getAdapter() == null) {
            setupViewPager(user_map);
        }
    }
}
