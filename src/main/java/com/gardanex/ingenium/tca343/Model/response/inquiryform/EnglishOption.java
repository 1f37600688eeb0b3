/*
 * Gson-bound answer option of an enquiry question, holding only its display text.
 */
package com.gardanex.ingenium.tca343.Model.response.inquiryform;

import com.google.gson.annotations.SerializedName;

public class EnglishOption {

    @SerializedName("option_text") private String optionText;

    public String getOptionText() {
        return optionText;
    }
}
