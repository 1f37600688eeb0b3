/*
 * Connects FragmentMyCourses to its inflated layout. The constructor looks up the list, the create
 * button and the progress bar by id, stores them in the fragment's fields, and routes button
 * clicks to onClick. unbind undoes all of this and can succeed only once.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class FragmentMyCourses_ViewBinding implements Unbinder {
  private FragmentMyCourses target;

  private View btnCreateCourseView;

  public FragmentMyCourses_ViewBinding(final FragmentMyCourses target, View source) {
    this.target = target;

    target.rvMyCourseList = Utils.findRequiredViewAsType(source, R.id.rvMyCourseList, "field 'rvMyCourseList'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.btnCreateCourse, "field 'btnCreateCourse' and method 'onClick'");
    target.btnCreateCourse = Utils.castView(view, R.id.btnCreateCourse, "field 'btnCreateCourse'", AppCompatButton.class);
    btnCreateCourseView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentMyCourses target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMyCourseList = null;
    target.btnCreateCourse = null;
    target.pbLoad = null;

    btnCreateCourseView.setOnClickListener(null);
    btnCreateCourseView = null;
  }
}
