/*
 * Checks that the error flag of EditTextCustomClass shows up as the state_custom entry of the
 * view's drawable state, and goes away again when cleared. Each time, the state is read only after
 * refreshDrawableState.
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
public class EditTextCustomClassTest {

    @Test
    public void errorStateShowsInDrawableState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is set before the view is built so that it is created with the app's
        // attributes.
        activity.setTheme(R.style.AppTheme);
        EditTextCustomClass editText = new EditTextCustomClass(activity, null);

        assertFalse(hasCustomState(editText));
        editText.setHaveError(true);
        editText.refreshDrawableState();
        assertTrue(hasCustomState(editText));
        editText.setHaveError(false);
        editText.refreshDrawableState();
        assertFalse(hasCustomState(editText));
    }

    private static boolean hasCustomState(EditTextCustomClass editText) {
        // Scans the drawable state array for the custom attribute.
        return Arrays.stream(editText.getDrawableState()).anyMatch(s -> s == R.attr.state_custom);
    }
}
