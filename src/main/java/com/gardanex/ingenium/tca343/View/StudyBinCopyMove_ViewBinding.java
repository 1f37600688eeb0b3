/*
 * Binds StudyBinCopyMove's container field to the layout view with id container, and clears it
 * again on unbind. Each instance binds once; a second unbind throws.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class StudyBinCopyMove_ViewBinding implements Unbinder {
  private StudyBinCopyMove target;

  public StudyBinCopyMove_ViewBinding(StudyBinCopyMove target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public StudyBinCopyMove_ViewBinding(StudyBinCopyMove target, View source) {
    this.target = target;

    // Fails at once if the layout has no view with this id or it is not a FrameLayout, instead of
    // leaving the field null.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    StudyBinCopyMove target = this.target;
    // target is set to null once unbound, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
