/*
 * Binds ActivityExoPlayerNew's andExoPlayerView field to the AndExoPlayerView with that id,
 * searched under the window's decor view by default, and throws if the view is missing or of
 * another type.
 */
package com.gardanex.ingenium.tca343.View;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;
import com.potyvideo.library.AndExoPlayerView;

public class ActivityExoPlayerNew_ViewBinding implements Unbinder {
  private ActivityExoPlayerNew target;

  public ActivityExoPlayerNew_ViewBinding(ActivityExoPlayerNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityExoPlayerNew_ViewBinding(ActivityExoPlayerNew target, View source) {
    this.target = target;

    target.andExoPlayerView = Utils.findRequiredViewAsType(source, R.id.andExoPlayerView, "field 'andExoPlayerView'", AndExoPlayerView.class);
  }

  @Override
  public void unbind() {
    ActivityExoPlayerNew target = this.target;
    // unbind works only once: after target is cleared, any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.andExoPlayerView = null;
  }
}
