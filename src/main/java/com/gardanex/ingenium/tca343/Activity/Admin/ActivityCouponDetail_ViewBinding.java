/*
 * Connects the view fields of ActivityCouponDetail to views found under a root view and sends
 * clicks on four of them to its onClick. All lookups run in the constructor, so a missing or
 * wrongly typed view fails at once rather than later. unbind clears the fields and detaches the
 * listeners, and may run only once.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class ActivityCouponDetail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ActivityCouponDetail target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View ivBackView;
  private View btnDeleteView;
  private View btnActivateView;
  private View tvDoneBatchesView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * as onCreate does before binding.
   */
  public ActivityCouponDetail_ViewBinding(ActivityCouponDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCouponDetail_ViewBinding(final ActivityCouponDetail target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType finds and type-checks the view in one step; these views get no
    // listener.
    target.tvRsOff = Utils.findRequiredViewAsType(source, R.id.tvRsOff, "field 'tvRsOff'", AppCompatTextView.class);
    target.tvNoOfCoupons = Utils.findRequiredViewAsType(source, R.id.tvNoOfCoupons, "field 'tvNoOfCoupons'", AppCompatTextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", AppCompatTextView.class);
    target.tvValidTill = Utils.findRequiredViewAsType(source, R.id.tvValidTill, "field 'tvValidTill'", AppCompatTextView.class);
    target.llValidity = Utils.findRequiredViewAsType(source, R.id.llValidity, "field 'llValidity'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", AppCompatButton.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnActivate, "field 'btnActivate' and method 'onClick'");
    target.btnActivate = Utils.castView(view, R.id.btnActivate, "field 'btnActivate'", AppCompatButton.class);
    btnActivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnDeactivate is bound but gets no click listener here.
    target.btnDeactivate = Utils.findRequiredViewAsType(source, R.id.btnDeactivate, "field 'btnDeactivate'", AppCompatButton.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
    target.cvCouponUnused = Utils.findRequiredViewAsType(source, R.id.cvCouponUnused, "field 'cvCouponUnused'", CardView.class);
    target.llUnselectedBatch = Utils.findRequiredViewAsType(source, R.id.ll_unselected_batch, "field 'llUnselectedBatch'", LinearLayout.class);
    target.llSelectedBatch = Utils.findRequiredViewAsType(source, R.id.ll_selected_batch, "field 'llSelectedBatch'", LinearLayout.class);
    target.svSelectedBatches = Utils.findRequiredViewAsType(source, R.id.sv_selected_batches, "field 'svSelectedBatches'", ScrollView.class);
    target.rlAmt = Utils.findRequiredViewAsType(source, R.id.rlAmt, "field 'rlAmt'", RelativeLayout.class);
    target.tvUnselected = Utils.findRequiredViewAsType(source, R.id.tv_unselected, "field 'tvUnselected'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    // tvDoneBatches is a text view but still gets a listener, since clicking it triggers the save
    // in the activity.
    view = Utils.findRequiredView(source, R.id.tvDoneBatches, "field 'tvDoneBatches' and method 'onClick'");
    target.tvDoneBatches = Utils.castView(view, R.id.tvDoneBatches, "field 'tvDoneBatches'", AppCompatTextView.class);
    tvDoneBatchesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cvSelectBatches = Utils.findRequiredViewAsType(source, R.id.cv_select_batches, "field 'cvSelectBatches'", CardView.class);
  }

  @Override
  public void unbind() {
    ActivityCouponDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from referencing views after unbinding.
    target.ivBack = null;
    target.tvRsOff = null;
    target.tvNoOfCoupons = null;
    target.tvCode = null;
    target.tvValidTill = null;
    target.llValidity = null;
    target.btnDelete = null;
    target.btnActivate = null;
    target.btnDeactivate = null;
    target.pbLoad = null;
    target.cvCouponUnused = null;
    target.llUnselectedBatch = null;
    target.llSelectedBatch = null;
    target.svSelectedBatches = null;
    target.rlAmt = null;
    target.tvUnselected = null;
    target.tvSelected = null;
    target.cbSelectAll = null;
    target.tvDoneBatches = null;
    target.cvSelectBatches = null;

    // Removing the listeners stops the views from holding listeners that point to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnActivateView.setOnClickListener(null);
    btnActivateView = null;
    tvDoneBatchesView.setOnClickListener(null);
    tvDoneBatchesView = null;
  }
}
