package com.gardanex.ingenium.tca343.Model.response.inquiryform;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A question of the admission form: answered by text, or by one of its options when it has any. */
public class InquiryQuestion {

    @SerializedName("question_id") private String questionId;
    @SerializedName("question_text") private String questionText;
    /**
     * Null or empty for a text-answered question, so check both before reading options.
     */
    @SerializedName("english_options") private List<EnglishOption> englishOptions;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public List<EnglishOption> getEnglishOptions() {
        return englishOptions;
    }
}
