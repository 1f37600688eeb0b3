/*
 * Gson-bound answer option of a question; setText can replace its text after parsing.
 */
package com.gardanex.ingenium.tca343.Model.response.questionList;

import com.google.gson.annotations.SerializedName;

public class OptionArray {

    @SerializedName("text") private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
