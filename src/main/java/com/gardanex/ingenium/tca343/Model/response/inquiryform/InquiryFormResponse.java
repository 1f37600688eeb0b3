/*
 * Gson envelope pairing a success code with the list of form questions.
 */
package com.gardanex.ingenium.tca343.Model.response.inquiryform;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The institute's admission (enquiry) form: its questions. */
public class InquiryFormResponse {

    /**
     * A Double, so a JSON 1 reads as 1.0; compare its numeric value rather than using equals
     * against an Integer.
     */
    @SerializedName("success") private Double success;
    @SerializedName("result") private List<InquiryQuestion> result;

    public Double getSuccess() {
        return success;
    }

    public List<InquiryQuestion> getResult() {
        return result;
    }
}
