/*
 * Connects a FragmentBatchDetails to its layout. The constructor finds llEdit and the rlDelete row
 * in the source view, and it routes rlDelete clicks to target.onClick() through a debouncing
 * listener, which drops rapid repeat clicks. unbind() undoes both.
 */
package com.gardanex.ingenium.tca343.Fragment.Admin;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class FragmentBatchDetails_ViewBinding implements Unbinder {
  private FragmentBatchDetails target;

  private View rlDeleteView;

  @UiThread
  public FragmentBatchDetails_ViewBinding(final FragmentBatchDetails target, View source) {
    this.target = target;

    View view;
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.llEdit, "field 'llEdit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rlDelete, "method 'onClick'");
    rlDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBatchDetails target = this.target;
    // A second unbind() throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llEdit = null;

    rlDeleteView.setOnClickListener(null);
    rlDeleteView = null;
  }
}
