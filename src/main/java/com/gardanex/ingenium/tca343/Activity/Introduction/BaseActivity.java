/*
 * Base for the app's screens. It supplies labels from the label table stored in preferences, theme
 * colors, floating-hint and required-field styling for the custom inputs, and date formatting.
 * onCreate copies the client id and environment name into static fields, so code without an
 * activity can read them through the ForFragment getters.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca343.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all instances, and null until the first BaseActivity's onCreate has run.
     */
    private static String clientId;
    private static String productionOrDevelopment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientId = getClientId();
        productionOrDevelopment = getProductionOrDevelopment();
    }

    /**
     * @param Key unique key to access language
     * @return String that has to be displayed in the textViews
     */
    public String getActivity(String Key) {
        // Reads the table that ActivitySplash.storeSettings saved and parses it again on every
        // call. An unknown key gives null.
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString("activity_map", null);
        Type type = new TypeToken<Map>() {
        }.getType();
        Map<String, String> hashMap = gson.fromJson(json, type);
        return hashMap.get(Key);
    }

    public String getClientId() {
        return getString(R.string.client_id);
    }

    public String getProductionOrDevelopment() {
        return getString(R.string.production_or_development);
    }

    /**
     * Static so fragments can read it; it returns the value copied by the latest BaseActivity
     * onCreate.
     */
    public static String getClientIDForFragment() {
        return clientId;
    }

    public static String getProductionOrDevelopmentForFragment() {
        return productionOrDevelopment;
    }

    public int getAccentColor() {
        return getThemeColor(R.attr.accentColor);
    }

    public int getVariantThreeColor() {
        return getThemeColor(R.attr.variant_three);
    }

    private int getThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // Passing true follows resource references, so data holds the final color value rather
        // than a reference id.
        theme.resolveAttribute(attr, typedValue, true);
        @ColorInt int color = typedValue.data;
        return color;
    }

    /**
     * Makes the label above the field act as a floating hint. On focus the label shows and the
     * in-field hint clears; on blur the hint returns, and the label hides only if the field is
     * empty. The label is red while the field is flagged with an error, otherwise accent when
     * focused and 38% black when not.
     */
    public void setEditTextHintAspects(EditTextCustomClass editText, String hint, TextView textViewHint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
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
                    if (TextUtils.isEmpty(editText.getText()))
                        textViewHint.setVisibility(View.INVISIBLE);
                    editText.setHint(hint);
                }
            }
        });
    }

    /**
     * Returns true and flags the field when it has an error, checking in order for empty text, a
     * contact shorter than 10 characters, then a fee amount of zero. For example, "98765" with
     * isContact gives must_be_10_digit, and "0" with fee_amount and not isContact gives the
     * zero-amount message. The Boolean flags are unboxed, so neither may be null.
     */
    public boolean checkErrorAndSetColorsEditText(EditTextCustomClass et, TextView tv_hint, TextView tv_error, Boolean isContact, Boolean fee_amount) {
        // Reset to the required message first, because only the later branches set their own text.
        tv_error.setText(getActivity("error_required"));
        if (TextUtils.isEmpty(et.getText())) {
            et.setHaveError(true);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setVisibility(View.VISIBLE);
            return true;
        } else if (isContact && !(et.getText().toString().length() >= 10)) {
            et.setHaveError(true);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setText(getActivity("must_be_10_digit"));
            tv_error.setVisibility(View.VISIBLE);
            return true;
        } else if (!isContact && fee_amount && Integer.parseInt(et.getText().toString()) == 0) {
            et.setHaveError(true);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setText("*amount cannot be zero");
            tv_error.setVisibility(View.VISIBLE);
            return true;
        } else {
            et.setHaveError(false);
            setHintColor(et.hasFocus(), tv_hint);
            tv_error.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Runs the same checks as the edit-text version, without the zero-amount case.
     */
    public boolean checkErrorAndSetColorsTextView(TextViewCustomClass tv, TextView tv_hint, TextView tv_error, Boolean isContact) {
        tv_error.setText(getActivity("error_required"));
        if (TextUtils.isEmpty(tv.getText())) {
            tv.setHaveError(true);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setVisibility(View.VISIBLE);
            return true;
        } else if (isContact && !(tv.getText().toString().length() >= 10)) {
            tv.setHaveError(true);
            tv_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setText(getActivity("must_be_10_digit"));
            tv_error.setVisibility(View.VISIBLE);
            return true;
        } else {
            tv.setHaveError(false);
            setHintColor(tv.hasFocus(), tv_hint);
            tv_error.setVisibility(View.GONE);
            return false;
        }
    }

    private void setHintColor(boolean hasFocus, TextView tv_hint) {
        if (hasFocus) {
            tv_hint.setTextColor(getAccentColor());
        } else {
            tv_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
    }

    /**
     * Formats in the device's default time zone with English month names: day, then three-letter
     * month, then four-digit year.
     */
    public String getDateOnly(long timestamp) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(timestamp));
    }

    public String getDateOnlyNumericMonth(long timestamp) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(timestamp));
    }

    /**
     * Reverses getDateOnlyNumericMonth. It parses dd-MM-yyyy as midnight in the default time zone
     * and returns the epoch milliseconds as a decimal string, or an empty string when the text
     * cannot be parsed.
     */
    public String getStringTimestamp(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }
}
