package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

/**
 * Binds FragmentStudyBinCopy's toolbar, title, list, scroll and empty-state views, and sends taps
 * on the back button and the paste text to onClick. Both clickable views are also kept in
 * view7f0a0308 and view7f0a06cc, so unbind can detach their listeners after setting every field to
 * null. It can run only once.
 */
public class FragmentStudyBinCopy_ViewBinding implements Unbinder {
  private FragmentStudyBinCopy target;

  private View view7f0a0308;

  private View view7f0a06cc;

  public FragmentStudyBinCopy_ViewBinding(final FragmentStudyBinCopy target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. Its message names both the field and the
    // method, because the view serves as both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageButton.class);
    view7f0a0308 = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still pending, so a
    // double tap on back triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The paste text shares the same onClick method, which has to tell the two views apart by
    // their id.
    view = Utils.findRequiredView(source, R.id.tvPaste, "field 'tvPaste' and method 'onClick'");
    target.tvPaste = Utils.castView(view, R.id.tvPaste, "field 'tvPaste'", AppCompatTextView.class);
    view7f0a06cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views have no listeners, but each must still exist in the layout with the
    // given type or the lookup throws.
    target.ll_tool_bar = Utils.findRequiredViewAsType(source, R.id.ll_tool_bar, "field 'll_tool_bar'", LinearLayout.class);
    target.rl_title_bar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rl_title_bar'", RelativeLayout.class);
    target.progress_bar_fields = Utils.findRequiredViewAsType(source, R.id.progress_bar_fields, "field 'progress_bar_fields'", ProgressBar.class);
    target.rv_students_corner = Utils.findRequiredViewAsType(source, R.id.rv_students_corner, "field 'rv_students_corner'", RecyclerView.class);
    target.ll_students_corner = Utils.findRequiredViewAsType(source, R.id.ll_students_corner, "field 'll_students_corner'", LinearLayout.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.tv_no_fields = Utils.findRequiredViewAsType(source, R.id.tv_no_fields, "field 'tv_no_fields'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentStudyBinCopy target = this.target;
    // Calling unbind a second time throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvPaste = null;
    target.ll_tool_bar = null;
    target.rl_title_bar = null;
    target.progress_bar_fields = null;
    target.rv_students_corner = null;
    target.ll_students_corner = null;
    target.nsv = null;
    target.tv_no_fields = null;

    // Detaching the listeners drops the views' references to the fragment through the click
    // handlers.
    view7f0a0308.setOnClickListener(null);
    view7f0a0308 = null;
    view7f0a06cc.setOnClickListener(null);
    view7f0a06cc = null;
  }
}
