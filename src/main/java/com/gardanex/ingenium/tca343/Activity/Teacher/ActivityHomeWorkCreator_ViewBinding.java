/*
 * Generated ButterKnife binding that finds the tablayout and viewpager views in a source view, by
 * default the activity's decor view, and assigns them to the target's fields; it fails if either
 * view is missing or has the wrong type. unbind sets both fields to null and may run only once.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Helper.CoustomViewPager;
import com.gardanex.ingenium.tca343.R;

public class ActivityHomeWorkCreator_ViewBinding implements Unbinder {
  private ActivityHomeWorkCreator target;

  public ActivityHomeWorkCreator_ViewBinding(ActivityHomeWorkCreator target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityHomeWorkCreator_ViewBinding(ActivityHomeWorkCreator target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CoustomViewPager.class);
  }

  @Override
  public void unbind() {
    ActivityHomeWorkCreator target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
