/*
 * A TextView that adds the state_custom drawable state while an error is flagged, so a state-list
 * drawable or colour can switch to its error look.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardanex.ingenium.tca343.R;

public class TextViewCustomClass extends AppCompatTextView {

    private final static int[] STATE_CUSTOM = {R.attr.state_custom};
    private boolean haveError = false;

    public TextViewCustomClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHaveError(boolean haveError) {
        this.haveError = haveError;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Extra slots are reserved so mergeDrawableStates has room for the added state;
        // setHaveError calls refreshDrawableState, which makes this run again.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (haveError) {
            mergeDrawableStates(drawableState, STATE_CUSTOM);
        }
        return drawableState;
    }
}
