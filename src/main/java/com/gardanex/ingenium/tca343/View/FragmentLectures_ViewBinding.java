/*
 * Binds FragmentLectures' list and spinner from the fragment's inflated view. unbind sets both to
 * null and throws if it is called a second time; no click handlers are involved.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class FragmentLectures_ViewBinding implements Unbinder {
  private FragmentLectures target;

  public FragmentLectures_ViewBinding(FragmentLectures target, View source) {
    this.target = target;

    // Throws if the layout lacks either view or if a view has a different type.
    target.rvContentList = Utils.findRequiredViewAsType(source, R.id.rvContentList, "field 'rvContentList'", RecyclerView.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentLectures target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContentList = null;
    target.pbLoad = null;
  }
}
