/*
 * Hosts a three-page homework builder whose pages are the three fragments added to the pager
 * adapter, with a header of step backgrounds, labels and a sliding indicator that follow the
 * selected page. onCreate inflates the layout and calls initializeParameters, which wires the
 * views and either resets or keeps the public static selection state, depending on the "fromWhere"
 * extra. Only after that does setupViewPager attach the adapter, and it may jump to the preview
 * page. Swipes, label clicks and back presses all change the page, and each change passes through
 * the TabLayout's selection callback, which records currentTabPosition and restyles the header;
 * onBackPressed then reads that position to step back one page. The static fields belong to the
 * class, so their values outlive any one instance.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentHomeWorkCreator1;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentHomeWorkCreator2;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentHomeWorkCreator3;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentHomeWorkCreator4;
import com.gardanex.ingenium.tca343.Helper.CoustomViewPager;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * The two back arrows and the three header labels all share the single onClick handler below.
 */
public class ActivityHomeWorkCreator extends BaseActivity implements View.OnClickListener {

                /**
                 * Assigned by the generated binding class and again by findViewById in
                 * initializeParameters, so the field is set even if the binding does not run.
                 */
                @BindView(R.id.tablayout)
                TabLayout tabLayout;

                /**
                 * Assigned twice in the same way as tabLayout; this is the pager that the tab
                 * listener, onClick and onBackPressed all move.
                 */
                @BindView(R.id.viewpager)
                CoustomViewPager viewPager;
                /**
                 * Header labels for pages 0, 1 and 2; the selected one is drawn at size 18, bold
                 * and in the accent colour, the others at 12, grey and medium.
                 */
                TextView creator_tv, selector_tv, preview_tv;
                /**
                 * Slid horizontally under the labels by an ObjectAnimator on translationX whenever
                 * page 0, 1 or 2 is selected.
                 */
                View indicator;

                /**
                 * Four step backgrounds: the current page's is sky blue, earlier ones light sky
                 * blue and later ones grey.
                 */
                View tab1, tab2, tab3, tab4;
                /**
                 * Class-wide state written here on two paths: a "homepage" start zeroes count and
                 * to_scroll23, and an "ActivityAssignmentQuestions" start sets trans12 and trans23
                 * to 2, to_scroll23 to 1 and count to the size of the unselected list.
                 */
                public static Integer trans12 = 0, trans23 = 0, trans32 = 0, trans34 = 0, seq = 0, count = 0, to_scroll23 = 0;
                private Context mContext;
                FragmentHomeWorkCreator1 fragmentAssignmentCreator1;
                FragmentHomeWorkCreator2 fragmentAssignmentCreator2;
                FragmentHomeWorkCreator3 fragmentAssignmentCreator3;
                FragmentHomeWorkCreator4 fragmentAssignmentCreator4;
                TextView save_test_btn;
                public static String subject_id_stat, class_subject_id_list, class_id_stat, chap_array;
                /**
                 * The selected lists are created when the class loads, but the unselected ones
                 * start null; that is why the homepage reset checks for null, and why the reload
                 * path reads unselected_question_list.size() inside the try.
                 */
                public static ArrayList<StringBuilder> selected_question_list = new ArrayList<>(), unselected_question_list;
                /**
                 * Set in the constructor to the instance being created, so it refers to the most
                 * recently constructed activity of this class.
                 */
                public static Activity fa;
                public static ArrayList<Map> selected_question_map_list = new ArrayList<>(), unselected_question_map_list;
                /**
                 * no_of_que is reset to "0" on a homepage start; test_name1 and test_id1 are
                 * filled from the intent only on the "ActivityAssignmentQuestions" path.
                 */
                public static String no_of_que, test_name1, test_id1;
                LinearLayout toolbar1, toolbar2;
                /**
                 * Index of the page whose tab was last selected; only the tab listener and the
                 * iv_back click write it, and onBackPressed reads it.
                 */
                private int currentTabPosition = 0;
                /**
                 * Value of the "fromWhere" extra, compared against "homepage" and
                 * "ActivityAssignmentQuestions"; any other value keeps the static state and leaves
                 * the pager on page 0.
                 */
                String fromWhere;

                /**
                 * Runs before onCreate, so fa is set as soon as the activity object exists, before
                 * any view is available.
                 */
                public ActivityHomeWorkCreator() {
                                fa = this;
                }

                /**
                 * Order matters: setupViewPager reads fromWhere, which initializeParameters sets.
                 */
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                setContentView(R.layout.activity_home_work_creator);
                                initializeParameters();
                                setupViewPager(viewPager);
                }


                /**
                 * Needs the content view already set, since every view here comes from
                 * findViewById.
                 */
                private void initializeParameters() {

                                viewPager = findViewById(R.id.viewpager);
                                tabLayout = findViewById(R.id.tablayout);
                                // A limit of 3 keeps all three fragments' views alive, which the
                                // iv_back1 branch of onClick relies on when it reads the first
                                // fragment's views.
                                viewPager.setOffscreenPageLimit(3);
                                viewPager.setClipToPadding(false);
                                // 40 px side padding with clipToPadding off lets neighbouring
                                // pages show inside the padding; the -20 px margin pulls them 20
                                // px closer. These are raw pixels, not dp.
                                viewPager.setPadding(40, 0, 40, 0);
                                viewPager.setPageMargin(-20);

                                // Shift pages on the first and last tab so the padding lines up with the screen edge
                                viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                                                @Override
                                                public void transformPage(View page, float position) {

                                                                // The shift follows the pager's current item, not
                                                                // the position argument, so every attached page
                                                                // moves by the same amount: -40 on page 0, +40 on
                                                                // page 2 and none otherwise.
                                                                if (viewPager.getCurrentItem() == 0) {
                                                                                page.setTranslationX(-40);

                                                                } else if (viewPager.getCurrentItem() == 2) {
                                                                                page.setTranslationX(+40);
                                                                } else {
                                                                                page.setTranslationX(0);
                                                                }
                                                }
                                });
                                tab1 = findViewById(R.id.tab1);
                                tab2 = findViewById(R.id.tab2);
                                tab3 = findViewById(R.id.tab3);
                                tab4 = findViewById(R.id.tab4);
                                save_test_btn = findViewById(R.id.save_test_btn);

                                save_test_btn.setVisibility(View.GONE);
                                toolbar1 = findViewById(R.id.toolbar1);
                                toolbar2 = findViewById(R.id.toolbar2);

                                ImageView iv_back = findViewById(R.id.iv_back);

                                // The intent must carry "fromWhere"; if the extra is missing this
                                // is null and the equals call below throws.
                                fromWhere = getIntent().getStringExtra("fromWhere");
                                // A start from the homepage discards any earlier selection held in
                                // the static lists and zeroes the counters, so a new homework
                                // begins empty.
                                if (fromWhere.equals("homepage")) {
                                                selected_question_list.clear();
                                                selected_question_map_list.clear();
                                                // Only the map list is null-checked, yet this one
                                                // check also guards the clear on
                                                // unselected_question_list.
                                                if (unselected_question_map_list != null) {
                                                                unselected_question_list.clear();
                                                                unselected_question_map_list.clear();
                                                }

                                                no_of_que = "0";
                                                count = 0;
                                                to_scroll23 = 0;
                                }
                                iv_back.setOnClickListener(this);

                                ImageView iv_back1 = findViewById(R.id.iv_back1);
                                iv_back1.setOnClickListener(this);

                                // Links tabs and pager both ways: swipes select tabs, and every
                                // tab selection reaches the listener added below.
                                tabLayout.setupWithViewPager(viewPager);

                                mContext = this;
                                // Runs over the tabs that exist at this point and gives each a
                                // fresh tv_custom_tab TextView; requireNonNull fails fast if an
                                // index has no tab.
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                                TextView tvCustom = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_custom_tab, null);
                                                Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tvCustom);
                                }
                                creator_tv = findViewById(R.id.creator_tv);
                                selector_tv = findViewById(R.id.selector_tv);
                                preview_tv = findViewById(R.id.preview_tv);
                                indicator = findViewById(R.id.indicator);
                                creator_tv.setOnClickListener(this);
                                selector_tv.setOnClickListener(this);
                                preview_tv.setOnClickListener(this);

                                // Density converts the indicator offsets from dp to pixels; at
                                // density 2.0, for example, the offsets 19, 84 and 160 become 38,
                                // 168 and 320 px.
                                float scale = getApplicationContext().getResources().getDisplayMetrics().density;

                                // This listener is the only thing that keeps currentTabPosition in
                                // step with the pager; label clicks, back presses and the delayed
                                // jump to page 2 all reach it through the tab link.
                                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                                @Override
                                                public void onTabSelected(TabLayout.Tab tab) {
                                                                currentTabPosition = tab.getPosition();
                                                                viewPager.setCurrentItem(tab.getPosition());
                                                                // The branches are independent ifs keyed on the
                                                                // position; each of positions 0 to 2 restyles all
                                                                // three labels, so no styling from an earlier tab is
                                                                // left behind.
                                                                if (currentTabPosition == 0) {
                                                                                tab1.setBackgroundResource(R.drawable.skyblue_tab_bg);
                                                                                tab2.setBackgroundResource(R.drawable.grey_tabs_bg);
                                                                                tab3.setBackgroundResource(R.drawable.grey_tabs_bg);
                                                                                tab4.setBackgroundResource(R.drawable.grey_tabs_bg);
                                                                                creator_tv.setTextSize(18);
                                                                                creator_tv.setTextColor(getAccentColor());
                                                                                // Every restyle creates a new Typeface from the
                                                                                // asset: montserrat_bold marks the selected label
                                                                                // and montserrat_medium the other two.
                                                                                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_bold.ttf");
                                                                                creator_tv.setTypeface(myCustomFont);

                                                                                selector_tv.setTextSize(12);
                                                                                selector_tv.setTextColor(getResources().getColor(R.color.grey));
                                                                                myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
                                                                                selector_tv.setTypeface(myCustomFont);

                                                                                preview_tv.setTextSize(12);
                                                                                preview_tv.setTextColor(getResources().getColor(R.color.grey));
                                                                                myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
                                                                                preview_tv.setTypeface(myCustomFont);
                                                                                // 19 dp places the indicator under creator_tv; with
                                                                                // a single target value the animation starts from
                                                                                // the current translationX, so it slides from
                                                                                // wherever the last tab left it.
                                                                                int dpSize = 19;
                                                                                float newDpSize = dpSize * scale;
                                                                                ObjectAnimator animation = ObjectAnimator.ofFloat(indicator, "translationX", newDpSize);
                                                                                animation.start();
                                                                }
                                                                if (currentTabPosition == 1) {

                                                                                tab1.setBackgroundResource(R.drawable.light_skyblue_tabs_bg);
                                                                                tab2.setBackgroundResource(R.drawable.skyblue_tab_bg);
                                                                                tab3.setBackgroundResource(R.drawable.grey_tabs_bg);
                                                                                tab4.setBackgroundResource(R.drawable.grey_tabs_bg);
                                                                                selector_tv.setTextSize(18);
                                                                                selector_tv.setTextColor(getAccentColor());
                                                                                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_bold.ttf");
                                                                                selector_tv.setTypeface(myCustomFont);

                                                                                creator_tv.setTextSize(12);
                                                                                creator_tv.setTextColor(getResources().getColor(R.color.grey));
                                                                                myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
                                                                                creator_tv.setTypeface(myCustomFont);

                                                                                preview_tv.setTextSize(12);
                                                                                preview_tv.setTextColor(getResources().getColor(R.color.grey));
                                                                                myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
                                                                                preview_tv.setTypeface(myCustomFont);

                                                                                // 84 dp places the indicator under selector_tv; at
                                                                                // density 3.0, for example, that is 252 px.
                                                                                int dpSize = 84;
                                                                                float newDpSize = dpSize * scale;
                                                                                ObjectAnimator animation = ObjectAnimator.ofFloat(indicator, "translationX", newDpSize);
                                                                                animation.start();
                                                                }
                                                                if (currentTabPosition == 2) {
                                                                                tab1.setBackgroundResource(R.drawable.light_skyblue_tabs_bg);
                                                                                tab2.setBackgroundResource(R.drawable.light_skyblue_tabs_bg);
                                                                                tab3.setBackgroundResource(R.drawable.skyblue_tab_bg);
                                                                                tab4.setBackgroundResource(R.drawable.grey_tabs_bg);
                                                                                preview_tv.setTextSize(18);
                                                                                preview_tv.setTextColor(getAccentColor());
                                                                                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_bold.ttf");
                                                                                preview_tv.setTypeface(myCustomFont);

                                                                                creator_tv.setTextSize(12);
                                                                                creator_tv.setTextColor(getResources().getColor(R.color.grey));
                                                                                myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
                                                                                creator_tv.setTypeface(myCustomFont);

                                                                                selector_tv.setTextSize(12);
                                                                                selector_tv.setTextColor(getResources().getColor(R.color.grey));
                                                                                myCustomFont = Typeface.createFromAsset(getAssets(), "font/montserrat_medium.ttf");
                                                                                selector_tv.setTypeface(myCustomFont);

                                                                                // 160 dp places the indicator under preview_tv.
                                                                                int dpSize = 160;
                                                                                float newDpSize = dpSize * scale;
                                                                                ObjectAnimator animation = ObjectAnimator.ofFloat(indicator, "translationX", newDpSize);
                                                                                animation.start();
                                                                }
                                                                // For position 3 only the backgrounds change; the
                                                                // labels and the indicator keep the previous tab's
                                                                // state.
                                                                if (currentTabPosition == 3) {
                                                                                tab1.setBackgroundResource(R.drawable.light_skyblue_tabs_bg);
                                                                                tab2.setBackgroundResource(R.drawable.light_skyblue_tabs_bg);
                                                                                tab3.setBackgroundResource(R.drawable.light_skyblue_tabs_bg);
                                                                                tab4.setBackgroundResource(R.drawable.skyblue_tab_bg);
                                                                }
                                                }

                                                @Override
                                                public void onTabUnselected(TabLayout.Tab tab) {
                                                }

                                                @Override
                                                public void onTabReselected(TabLayout.Tab tab) {
                                                }
                                });
                }

                /**
                 * Builds the adapter with the three fragments in page order 0, 1, 2, and on the
                 * "ActivityAssignmentQuestions" path also sets the static flags and schedules a
                 * scroll to the preview page.
                 */
                private void setupViewPager(ViewPager viewPager) {
                                try {
                                                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                                                fragmentAssignmentCreator1 = new FragmentHomeWorkCreator1();
                                                // A freshly constructed fragment is not yet added,
                                                // so each of these checks passes and all three
                                                // fragments are added.
                                                if (!fragmentAssignmentCreator1.isAdded()) {
                                                                adapter.addFragment(fragmentAssignmentCreator1, "tab 1");
                                                }
                                                fragmentAssignmentCreator2 = new FragmentHomeWorkCreator2();
                                                if (!fragmentAssignmentCreator2.isAdded()) {
                                                                adapter.addFragment(fragmentAssignmentCreator2, "tab 2");
                                                }
                                                fragmentAssignmentCreator3 = new FragmentHomeWorkCreator3();
                                                if (!fragmentAssignmentCreator3.isAdded()) {
                                                                adapter.addFragment(fragmentAssignmentCreator3, "tab 3");
                                                }
                                                viewPager.setAdapter(adapter);

                                                // The test id and name come from the intent, and
                                                // count becomes the size of the unselected list;
                                                // that list must not be null here, or the exception
                                                // skips the rest of this block, including the
                                                // scroll.
                                                if (fromWhere.equals("ActivityAssignmentQuestions")) {
                                                                test_id1 = getIntent().getStringExtra("test_id");
                                                                test_name1 = getIntent().getStringExtra("test_name");
                                                                trans12 = 2;
                                                                to_scroll23 = 1;
                                                                trans23 = 2;
                                                                count = unselected_question_list.size();
                                                                // Jump straight to the preview page once the pager is laid out
                                                                new Handler().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                                // Page 2 is the third fragment added above; smooth
                                                                                                // scrolling animates the move, and the tab listener
                                                                                                // then restyles the header for that page.
                                                                                                viewPager.setCurrentItem(2, true);

                                                                                }
                                                                }, 300);
                                                }
                                } catch (Exception e) {
                                                // The exception is only logged, so the activity
                                                // stays open with whatever pager setup finished
                                                // before it.
                                                e.printStackTrace();
                                }
                }

                @Override
                public void onClick(View v) {
                                // Each header label jumps straight to its page; the tab listener
                                // then updates the header and currentTabPosition.
                                switch (v.getId()) {

                                                case R.id.creator_tv:
                                                                viewPager.setCurrentItem(0);
                                                                break;

                                                case R.id.selector_tv:
                                                                viewPager.setCurrentItem(1);
                                                                break;

                                                case R.id.preview_tv:
                                                                viewPager.setCurrentItem(2);
                                                                break;
                                                // Forcing currentTabPosition to 0 makes
                                                // onBackPressed use the default back handling
                                                // instead of stepping back a page.
                                                case R.id.iv_back:
                                                                currentTabPosition = 0;
                                                                onBackPressed();
                                                                break;
                                                // Needs the first fragment's view to exist; getView
                                                // returns null before that view is created, and the
                                                // lookups below would then throw.
                                                case R.id.iv_back1:
                                                                // Leave chapter selection and show the steps card of the first page again
                                                                CardView cv_select_chapter = fragmentAssignmentCreator1.getView().findViewById(R.id.cv_select_chapter);
                                                                CardView tv_selected = fragmentAssignmentCreator1.getView().findViewById(R.id.cv_steps);
                                                                LinearLayout ll_diffiultylevel = fragmentAssignmentCreator1.getView().findViewById(R.id.ll_step4_corner);
                                                                Button button_fetch = fragmentAssignmentCreator1.getView().findViewById(R.id.button_fetch);
                                                                TextView show_advanced_options = fragmentAssignmentCreator1.getView().findViewById(R.id.show_advanced_options);
                                                                tv_selected.setVisibility(View.VISIBLE);
                                                                cv_select_chapter.setVisibility(View.GONE);
                                                                // The fetch button and the advanced options are
                                                                // shown again only when the difficulty block is
                                                                // visible, so a form that has not reached that step
                                                                // stays as it was.
                                                                if (ll_diffiultylevel.getVisibility() == View.VISIBLE) {
                                                                                button_fetch.setVisibility(View.VISIBLE);
                                                                                show_advanced_options.setVisibility(View.VISIBLE);
                                                                }
                                                                cv_select_chapter.setVisibility(View.GONE);

                                                                // The steps toolbar returns in place of toolbar2,
                                                                // matching the steps card shown above.
                                                                toolbar1.setVisibility(View.VISIBLE);
                                                                toolbar2.setVisibility(View.GONE);
                                                                break;
                                                default:
                                                                break;
                                }
                }


                @Override
                public void onBackPressed() {
                                // On page 0 the default back handling runs first; execution then
                                // continues to the pager call below.
                                if (currentTabPosition == 0) {
                                                super.onBackPressed();
                                }
                                // From page 2 this moves to page 1 and from page 1 to page 0,
                                // animated; on page 0 the target is -1, which ViewPager clamps to
                                // 0.
                                viewPager.setCurrentItem(currentTabPosition - 1, true);

                }
}
