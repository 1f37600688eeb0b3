/*
 * Checks that TextViewCustomClass reports its error flag as the state_custom drawable state
 * straight after the flag changes. No refreshDrawableState call comes in between, and the state is
 * dropped when the flag is cleared.
 */
package com.gardanex.ingenium.tca343.Helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextViewCustomClassTest {

    @Test
    public void errorStateShowsInDrawableStateAsSoonAsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        TextViewCustomClass textView = new TextViewCustomClass(activity, null);

        assertFalse(hasCustomState(textView));
        // The state is read right after the setter, so the setter itself must refresh the drawable
        // state.
        textView.setHaveError(true);
        assertTrue(hasCustomState(textView));
        textView.setHaveError(false);
        assertFalse(hasCustomState(textView));
    }

    private static boolean hasCustomState(TextViewCustomClass textView) {
        return Arrays.stream(textView.getDrawableState()).anyMatch(s -> s == R.attr.state_custom);
    }
}
