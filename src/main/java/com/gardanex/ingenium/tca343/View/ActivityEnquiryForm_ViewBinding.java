/*
 * Binds ActivityEnquiryForm's llMain field to the layout's ll_main LinearLayout, found under the
 * window's decor view unless another root is passed, and clears it in unbind, which throws if
 * called twice.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class ActivityEnquiryForm_ViewBinding implements Unbinder {
  private ActivityEnquiryForm target;

  public ActivityEnquiryForm_ViewBinding(ActivityEnquiryForm target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityEnquiryForm_ViewBinding(ActivityEnquiryForm target, View source) {
    this.target = target;

    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityEnquiryForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMain = null;
  }
}
