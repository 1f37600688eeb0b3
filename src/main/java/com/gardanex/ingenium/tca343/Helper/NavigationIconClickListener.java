/*
 * Each click flips the backdrop state, swaps the clicked icon when both icons were supplied, and
 * animates the sheet's translationY over 500 ms to height when shown or to 0 when hidden.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/** Click listener of the backdrop's filter icon: slides the front sheet down by the filter height and back up. */
public class NavigationIconClickListener implements View.OnClickListener {

    private final AnimatorSet animatorSet = new AnimatorSet();
    private Context context;
    private View sheet;
    private Interpolator interpolator;
    private Drawable openIcon;
    private Drawable closeIcon;
    private int height;
    private boolean backdropShown = false;

    public NavigationIconClickListener(Context context, View sheet, Interpolator interpolator, Drawable openIcon, Drawable closeIcon, int height) {
        this.context = context;
        this.sheet = sheet;
        this.interpolator = interpolator;
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        this.height = height;
    }

    @Override
    public void onClick(View view) {
        backdropShown = !backdropShown;

        animatorSet.removeAllListeners();
        animatorSet.end();
        animatorSet.cancel();

        updateIcon(view);

        // The target is absolute, not a delta: with height 300, the first click moves the sheet to
        // 300 px and the next one back to 0, from wherever the sheet is when clicked.
        ObjectAnimator animator = ObjectAnimator.ofFloat(sheet, "translationY", backdropShown ? height : 0);
        animator.setDuration(500);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animatorSet.play(animator);
        animator.start();
    }

    private void updateIcon(View view) {
        // Icons change only when the clicked view is an ImageView and both drawables were
        // supplied; otherwise the click still animates but leaves the view as it is.
        if (openIcon != null && closeIcon != null && view instanceof ImageView) {
            if (backdropShown) {
                ((ImageView) view).setImageDrawable(closeIcon);
            } else {
                ((ImageView) view).setImageDrawable(openIcon);
            }
        }
    }
}
