/*
 * Base class that gives the app's fragments shared helpers. It looks up display text by key from a
 * JSON map kept in shared preferences, reads theme colors, forwards two settings from
 * BaseActivity, and styles hints and errors on custom edit texts. The two styling helpers work
 * together through the error flag on EditTextCustomClass. Validation sets that flag, and the focus
 * listener reads it to choose the label color.
 */
package com.gardanex.ingenium.tca343.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.R;

import java.lang.reflect.Type;
import java.util.Map;

public class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * @param Key unique key to access language
     * @return String that has to be displayed in the textViews
     */
    public String getActivity(String Key) {
        // Re-reads and re-parses the stored JSON on every call, so each lookup sees the current
        // map; a key missing from the map yields null. It needs an attached fragment because it
        // reads through getContext(). It is separate from Fragment's no-argument getActivity,
        // which returns the host activity.
        SharedPreferences sharedPref = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString("activity_map", null);
        Type type = new TypeToken<Map>() {
        }.getType();
        Map<String, String> hashMap = gson.fromJson(json, type);
        return hashMap.get(Key);
    }

    /**
     * Both getters delegate to static methods on BaseActivity, so fragments get the same values as
     * the activities.
     */
    public String getProductionOrDevelopment() {
        return BaseActivity.getProductionOrDevelopmentForFragment();
    }

    public String getClientID() {
        return BaseActivity.getClientIDForFragment();
    }

    /**
     * Resolves the accentColor theme attribute, following references to the final value, and
     * returns the packed color int from TypedValue.data. The three variant getters below repeat
     * this for their own attributes.
     */
    public int getAccentColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        @ColorInt int color = typedValue.data;
        return color;
    }

    public int getVariantOneColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.variant_one, typedValue, true);
        @ColorInt int color = typedValue.data;
        return color;
    }

    public int getVariantTwoColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.variant_two, typedValue, true);
        @ColorInt int color = typedValue.data;
        return color;
    }

    public int getVariantThreeColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.variant_three, typedValue, true);
        @ColorInt int color = typedValue.data;
        return color;
    }

    /**
     * Implements a floating label. On focus, the separate hint TextView is shown and the inline
     * hint is cleared. On blur, the inline hint comes back and the label hides only if the field
     * is empty, so a filled field keeps its label.
     */
    public void setEditTextHintAspects(EditTextCustomClass editText, String hint, TextView textViewHint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Red takes priority over the accent or grey color whenever the edit text's
                    // error flag is set, so a failed validation stays visible across focus
                    // changes.
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getAccentColor());
                    }
                    textViewHint.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    // INVISIBLE rather than GONE keeps the label's space in the layout, so the
                    // field does not shift when the label toggles.
                    if (TextUtils.isEmpty(editText.getText()))
                        textViewHint.setVisibility(View.INVISIBLE);
                    editText.setHint(hint);
                }
            }
        });
    }

    /**
     * Returns true when the field fails validation and false when it passes, and sets the edit
     * text's error flag to match. Empty text is checked first and always fails. After that,
     * isContact takes priority over fee_amount; with neither set, any non-empty text passes. On
     * success, the hint is the accent color if the field is focused and grey otherwise.
     */
    public boolean checkErrorAndSetColorsEditText(EditTextCustomClass et, TextView tv_hint, TextView tv_error, Boolean isContact, Boolean fee_amount) {
        // Preset to the required-field message; the branches below replace it only for the length
        // and zero-amount cases.
        tv_error.setText(getActivity("error_required"));
        if (TextUtils.isEmpty(et.getText())) {
            et.setHaveError(true);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setVisibility(View.VISIBLE);
            return true;
        } else {
            if (isContact) {
                // Checks length only, not content: "98765" (5 characters) fails with the ten-digit
                // message, while any text of 10 or more characters passes.
                if (!(et.getText().toString().length() >= 10)) {
                    et.setHaveError(true);
                    tv_hint.setTextColor(getResources().getColor(R.color.red));
                    tv_error.setText(getActivity("must_be_10_digit"));
                    tv_error.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    et.setHaveError(false);
                    if (et.hasFocus()) {
                        tv_hint.setTextColor(getAccentColor());
                    } else {
                        tv_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    tv_error.setVisibility(View.GONE);
                    return false;
                }
            } else if (fee_amount) {
                // The text is read as an int: "0" and "000" both parse to 0 and fail, while "250"
                // passes.
                if (Integer.parseInt(et.getText().toString()) == 0) {
                    et.setHaveError(true);
                    tv_hint.setTextColor(getResources().getColor(R.color.red));
                    tv_error.setText("*amount cannot be zero");
                    tv_error.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    et.setHaveError(false);
                    if (et.hasFocus()) {
                        tv_hint.setTextColor(getAccentColor());
                    } else {
                        tv_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    tv_error.setVisibility(View.GONE);
                    return false;
                }
            } else {
                et.setHaveError(false);
                if (et.hasFocus()) {
                    tv_hint.setTextColor(getAccentColor());
                } else {
                    tv_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                }
                tv_error.setVisibility(View.GONE);
                return false;
            }
        }
    }
}
