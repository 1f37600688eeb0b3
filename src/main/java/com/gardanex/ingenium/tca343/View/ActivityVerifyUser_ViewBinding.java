/*
 * Connects ActivityVerifyUser's annotated fields to the views in its layout and routes taps on
 * ivNext and tvForgotUserName to onViewClicked. The constructor does every lookup at once. unbind
 * clears the fields and removes both click listeners, and it can run only once.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.tca343.R;

public class ActivityVerifyUser_ViewBinding implements Unbinder {
  private ActivityVerifyUser target;

  private View view7f0a02d8;

  private View view7f0a06ae;

  public ActivityVerifyUser_ViewBinding(ActivityVerifyUser target) {
    // This form looks views up from the window's decor view, so it must run after setContentView
    // has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityVerifyUser_ViewBinding(final ActivityVerifyUser target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain each of these views.
    target.ivClientLogo = Utils.findRequiredViewAsType(source, R.id.iv_client_logo, "field 'ivClientLogo'", AppCompatImageView.class);
    target.tvSubHead = Utils.findRequiredViewAsType(source, R.id.tvSubHead, "field 'tvSubHead'", AppCompatTextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", TextInputEditText.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.inputName, "field 'inputName'", TextInputLayout.class);
    // ivNext is both a field and a click target; keeping it in view7f0a02d8 lets unbind remove the
    // listener later.
    view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", AppCompatImageView.class);
    view7f0a02d8 = view;
    // ButterKnife's debouncing listener ignores a tap that arrives while an earlier one is still
    // pending, so a quick double tap does not open the password screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPoweredBy = Utils.findRequiredViewAsType(source, R.id.tv_powered_by, "field 'tvPoweredBy'", AppCompatTextView.class);
    // The forgot-username text goes to the same onViewClicked method, which tells the two apart by
    // view id.
    view = Utils.findRequiredView(source, R.id.tvForgotUserName, "field 'tvForgotUserName' and method 'onViewClicked'");
    target.tvForgotUserName = Utils.castView(view, R.id.tvForgotUserName, "field 'tvForgotUserName'", AppCompatTextView.class);
    view7f0a06ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ActivityVerifyUser target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClientLogo = null;
    target.tvSubHead = null;
    target.etName = null;
    target.inputName = null;
    target.ivNext = null;
    target.tvPoweredBy = null;
    target.tvForgotUserName = null;
    target.ivLogo = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view7f0a02d8.setOnClickListener(null);
    view7f0a02d8 = null;
    view7f0a06ae.setOnClickListener(null);
    view7f0a06ae = null;
  }
}
