/*
 * Connects ActivityHomeWorkAttempt's view fields to views in its layout and routes taps on five of
 * them to target.onViewClicked. The one-argument constructor searches from the activity window's
 * decor view; the two-argument one takes any root. Each required lookup throws if the id is
 * missing or the view has the wrong type, naming the field in the message. unbind nulls the
 * activity's fields and detaches the listeners. A second call throws IllegalStateException, so it
 * must run at most once.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class ActivityHomeWorkAttempt_ViewBinding implements Unbinder {
  private ActivityHomeWorkAttempt target;

  /**
   * The clickable views are also kept here so unbind can still remove their listeners after the
   * target's fields are nulled.
   */
  private View tvChangeLanguageView;

  private View ivShowHideView;

  private View btnSaveNextView;

  private View btnClearView;

  private View btnFinishView;

  public ActivityHomeWorkAttempt_ViewBinding(ActivityHomeWorkAttempt target) {
    // The decor view is the window's root, so every id in the activity's content is reachable.
    // This only works after the content view has been set; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityHomeWorkAttempt_ViewBinding(final ActivityHomeWorkAttempt target, View source) {
    this.target = target;

    View view;
    target.rvSubject = Utils.findRequiredViewAsType(source, R.id.rvSubject, "field 'rvSubject'", RecyclerView.class);
    target.rl_screen = Utils.findRequiredViewAsType(source, R.id.rl_screen, "field 'rl_screen'", LinearLayout.class);
    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.tvSubjectName, "field 'tvSubjectName'", AppCompatTextView.class);
    // findRequiredView followed by castView, instead of findRequiredViewAsType, keeps the untyped
    // view so the listener can be registered on it and saved above.
    view = Utils.findRequiredView(source, R.id.tvChangeLanguage, "field 'tvChangeLanguage' and method 'onViewClicked'");
    target.tvChangeLanguage = Utils.castView(view, R.id.tvChangeLanguage, "field 'tvChangeLanguage'", AppCompatTextView.class);
    tvChangeLanguageView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a quick double tap calls onViewClicked once. All five views share that single
    // handler, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvQuestion = Utils.findRequiredViewAsType(source, R.id.rvQuestion, "field 'rvQuestion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivShowHide, "field 'ivShowHide' and method 'onViewClicked'");
    target.ivShowHide = Utils.castView(view, R.id.ivShowHide, "field 'ivShowHide'", AppCompatImageView.class);
    ivShowHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQuestionNo = Utils.findRequiredViewAsType(source, R.id.tvQuestionNo, "field 'tvQuestionNo'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnSaveNext, "field 'btnSaveNext' and method 'onViewClicked'");
    target.btnSaveNext = Utils.castView(view, R.id.btnSaveNext, "field 'btnSaveNext'", AppCompatButton.class);
    btnSaveNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onViewClicked'");
    target.btnClear = Utils.castView(view, R.id.btnClear, "field 'btnClear'", AppCompatButton.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btnFinish, "field 'btnFinish'", AppCompatButton.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSectionQuestion = Utils.findRequiredViewAsType(source, R.id.llSectionQuestion, "field 'llSectionQuestion'", LinearLayout.class);
    target.rvQuestionPalette = Utils.findRequiredViewAsType(source, R.id.rvQuestionPalette, "field 'rvQuestionPalette'", RecyclerView.class);
    target.pbTime = Utils.findRequiredViewAsType(source, R.id.pbTime, "field 'pbTime'", CircularProgressIndicator.class);
    target.pbQuestion = Utils.findRequiredViewAsType(source, R.id.pbQuestion, "field 'pbQuestion'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ActivityHomeWorkAttempt target = this.target;
    // Clearing target first makes any repeated unbind fail immediately instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSubject = null;
    target.rl_screen = null;
    target.tvSubjectName = null;
    target.tvChangeLanguage = null;
    target.rvQuestion = null;
    target.ivShowHide = null;
    target.tvQuestionNo = null;
    target.tvTime = null;
    target.btnSaveNext = null;
    target.btnClear = null;
    target.btnFinish = null;
    target.llSectionQuestion = null;
    target.rvQuestionPalette = null;
    target.pbTime = null;
    target.pbQuestion = null;

    // Each listener holds the activity through target. Removing them stops the views from keeping
    // the activity reachable after unbinding.
    tvChangeLanguageView.setOnClickListener(null);
    tvChangeLanguageView = null;
    ivShowHideView.setOnClickListener(null);
    ivShowHideView = null;
    btnSaveNextView.setOnClickListener(null);
    btnSaveNextView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
  }
}
