/*
 * Binds the card view with id cv_chat into the activity's cvChat field, looking it up in the
 * window's decor view unless another root is passed, and clears the field again on unbind.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class ActivityIntroduction_ViewBinding implements Unbinder {
  private ActivityIntroduction target;

  public ActivityIntroduction_ViewBinding(ActivityIntroduction target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityIntroduction_ViewBinding(ActivityIntroduction target, View source) {
    this.target = target;

    target.cvChat = Utils.findRequiredViewAsType(source, R.id.cv_chat, "field 'cvChat'", CardView.class);
  }

  @Override
  public void unbind() {
    ActivityIntroduction target = this.target;
    // A second unbind throws, since target is nulled after the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cvChat = null;
  }
}
