/*
 * Binds ActivityPurchasedCourse's view fields to views found under a root view, routes clicks on
 * ivBack and ivMenu to its onClick, and undoes all of this in unbind. The one-argument constructor
 * uses the activity window's decor view as the root. Each lookup throws if a required id is
 * missing or its view has the wrong type, so a layout change that drops or retypes a view fails at
 * bind time. unbind may be called only once per binding.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.R;
import com.potyvideo.library.AndExoPlayerView;

public class ActivityPurchasedCourse_ViewBinding implements Unbinder {
  private ActivityPurchasedCourse target;

  /**
   * Kept so unbind can detach the click listener later.
   */
  private View ivBackView;

  private View ivMenuView;

  public ActivityPurchasedCourse_ViewBinding(ActivityPurchasedCourse target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityPurchasedCourse_ViewBinding(final ActivityPurchasedCourse target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // ivMenu gets the same onClick as ivBack; the activity decides by view id what to do.
    view = Utils.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = Utils.castView(view, R.id.ivMenu, "field 'ivMenu'", AppCompatImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlAppBar = Utils.findRequiredViewAsType(source, R.id.rlAppBar, "field 'rlAppBar'", RelativeLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rlVideo, "field 'rlVideo'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
    target.tvOtherCourse = Utils.findRequiredViewAsType(source, R.id.tvOtherCourse, "field 'tvOtherCourse'", AppCompatTextView.class);
    target.tvOpenDoc = Utils.findRequiredViewAsType(source, R.id.tvOpenDoc, "field 'tvOpenDoc'", AppCompatTextView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tvCourseName, "field 'tvCourseName'", AppCompatTextView.class);
    target.tvTestStatus = Utils.findRequiredViewAsType(source, R.id.tvTestStatus, "field 'tvTestStatus'", AppCompatTextView.class);
    target.rlDoc = Utils.findRequiredViewAsType(source, R.id.rlDoc, "field 'rlDoc'", RelativeLayout.class);
    target.ivCourse = Utils.findRequiredViewAsType(source, R.id.ivCourse, "field 'ivCourse'", AppCompatImageView.class);
    target.andExoPlayerView = Utils.findRequiredViewAsType(source, R.id.andExoPlayerView, "field 'andExoPlayerView'", AndExoPlayerView.class);
  }

  @Override
  public void unbind() {
    ActivityPurchasedCourse target = this.target;
    if (target == null) {
      // target is nulled on the first unbind, so a second call lands here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so any later unbind fails fast instead of running
    // again.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.rlAppBar = null;
    target.ivPlay = null;
    target.rlVideo = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.pbLoad = null;
    target.tvOtherCourse = null;
    target.tvOpenDoc = null;
    target.tvCourseName = null;
    target.tvTestStatus = null;
    target.rlDoc = null;
    target.ivCourse = null;
    target.andExoPlayerView = null;

    // Detaching the listeners stops the views from calling back into the activity after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
  }
}
