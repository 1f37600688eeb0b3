/*
 * Binds ActivitySelectUser's three view fields to views under a root view and clears them in
 * unbind. The one-argument constructor uses the window's decor view as the root. Each lookup
 * throws if the id is missing or the view has another type. A second unbind call throws
 * IllegalStateException because target is nulled on the first.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class ActivitySelectUser_ViewBinding implements Unbinder {
  private ActivitySelectUser target;

  public ActivitySelectUser_ViewBinding(ActivitySelectUser target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivitySelectUser_ViewBinding(ActivitySelectUser target, View source) {
    this.target = target;

    target.ivClientLogo = Utils.findRequiredViewAsType(source, R.id.iv_client_logo, "field 'ivClientLogo'", AppCompatImageView.class);
    target.tvSubHead = Utils.findRequiredViewAsType(source, R.id.tvSubHead, "field 'tvSubHead'", AppCompatTextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivitySelectUser target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled before the fields so a repeated unbind fails at the check above.
    this.target = null;

    target.ivClientLogo = null;
    target.tvSubHead = null;
    target.rvUserList = null;
  }
}
