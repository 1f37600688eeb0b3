/*
 * Gson envelope with an Integer success code and a list of per-subject results, each holding its
 * own questions.
 */
package com.gardanex.ingenium.tca343.Model.response.questionList;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class QuestionListResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private List<Result> result;

    public Integer getSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }
}
