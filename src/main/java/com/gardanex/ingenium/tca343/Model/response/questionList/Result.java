/*
 * Gson-bound group of questions under one subject name, parsed from the subject and question_list
 * keys.
 */
package com.gardanex.ingenium.tca343.Model.response.questionList;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {

    @SerializedName("subject") private String subject;
    @SerializedName("question_list") private List<QuestionList> questionList;

    public String getSubject() {
        return subject;
    }

    public List<QuestionList> getQuestionList() {
        return questionList;
    }
}
