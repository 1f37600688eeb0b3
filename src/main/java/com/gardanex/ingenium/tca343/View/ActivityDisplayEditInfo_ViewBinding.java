/*
 * Connects ActivityDisplayEditInfo's annotated fields and click handler to views found under a
 * root view, and later disconnects them. The constructor looks up each view by id, checks its
 * type, assigns it to the activity's field, and gives the back and save views a debouncing
 * listener that forwards to the activity's onClick. unbind reverses this once: it nulls every
 * field and removes both listeners, and a second call throws.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.gardanex.ingenium.tca343.R;

public class ActivityDisplayEditInfo_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private ActivityDisplayEditInfo target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the
   * activity's own fields are nulled.
   */
  private View ivBackView;

  private View btnSaveView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout; the content view must already be set.
   */
  public ActivityDisplayEditInfo_ViewBinding(ActivityDisplayEditInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityDisplayEditInfo_ViewBinding(final ActivityDisplayEditInfo target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    // castView checks that the found view is an ImageButton and throws otherwise.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a rapid double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAboutCount = Utils.findRequiredViewAsType(source, R.id.tvAboutCount, "field 'tvAboutCount'", AppCompatTextView.class);
    target.tvTaglineCount = Utils.findRequiredViewAsType(source, R.id.tvTaglineCount, "field 'tvTaglineCount'", AppCompatTextView.class);
    target.tvHeading = Utils.findRequiredViewAsType(source, R.id.tvHeading, "field 'tvHeading'", AppCompatTextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", AppCompatImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    // view is kept as a plain View, so no type check is made for it.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.etTagLine = Utils.findRequiredViewAsType(source, R.id.etTagLine, "field 'etTagLine'", TextInputEditText.class);
    target.etAbout = Utils.findRequiredViewAsType(source, R.id.etAbout, "field 'etAbout'", TextInputEditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextInputEditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", TextInputEditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", TextInputEditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.etCity, "field 'etCity'", TextInputEditText.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.etState, "field 'etState'", TextInputEditText.class);
    target.etFacebook = Utils.findRequiredViewAsType(source, R.id.etFacebook, "field 'etFacebook'", TextInputEditText.class);
    target.etInstagram = Utils.findRequiredViewAsType(source, R.id.etInstagram, "field 'etInstagram'", TextInputEditText.class);
    target.etYoutube = Utils.findRequiredViewAsType(source, R.id.etYoutube, "field 'etYoutube'", TextInputEditText.class);
    target.etWhatsapp = Utils.findRequiredViewAsType(source, R.id.etWhatsapp, "field 'etWhatsapp'", TextInputEditText.class);
    target.etLinkedIn = Utils.findRequiredViewAsType(source, R.id.etLinkedIn, "field 'etLinkedIn'", TextInputEditText.class);
    target.etTelegram = Utils.findRequiredViewAsType(source, R.id.etTelegram, "field 'etTelegram'", TextInputEditText.class);
    target.etOther = Utils.findRequiredViewAsType(source, R.id.etOther, "field 'etOther'", TextInputEditText.class);
    // The save button is bound like the back button: a required lookup, a type check, and a
    // debounced forward to onClick.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", AppCompatButton.class);
    btnSaveView = view;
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
    ActivityDisplayEditInfo target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so the check above fails on any later call.
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.ivBack = null;
    target.tvAboutCount = null;
    target.tvTaglineCount = null;
    target.tvHeading = null;
    target.ivMenu = null;
    target.header = null;
    target.view = null;
    target.etTagLine = null;
    target.etAbout = null;
    target.etEmail = null;
    target.etMobile = null;
    target.etAddress = null;
    target.etCity = null;
    target.etState = null;
    target.etFacebook = null;
    target.etInstagram = null;
    target.etYoutube = null;
    target.etWhatsapp = null;
    target.etLinkedIn = null;
    target.etTelegram = null;
    target.etOther = null;
    target.btnSave = null;
    target.pbLoad = null;

    // Listeners are removed through the stored views because the activity's own fields are already
    // null at this point.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
