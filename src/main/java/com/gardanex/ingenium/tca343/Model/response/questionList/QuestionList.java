/*
 * Gson-bound question of a test: id, type, text, options, correct answer, student answer, status,
 * time taken, order and marks. Text, student answer, status and order have setters, so they can be
 * rewritten on the parsed object while the other fields stay as received.
 */
package com.gardanex.ingenium.tca343.Model.response.questionList;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class QuestionList {

    @SerializedName("question_id") private Integer questionId;
    @SerializedName("question_type") private String questionType;
    @SerializedName("question_text") private String questionText;
    @SerializedName("option_array") private List<OptionArray> optionArray;
    @SerializedName("question_answer") private String questionAnswer;
    /**
     * Starts as the value the server sent, or null if the key is absent. setStudentAnswer
     * overwrites it on the same object, so every list that holds this object sees the new answer.
     */
    @SerializedName("student_answer") private String studentAnswer;
    @SerializedName("question_status") private String questionStatus;
    @SerializedName("time_taken") private String timeTaken;
    @SerializedName("question_order") private String questionOrder;
    /**
     * The marks are boxed Doubles, so a missing key gives null, and unboxing it in arithmetic
     * throws NullPointerException. Their getters keep the underscore names.
     */
    @SerializedName("question_positive_marks") private Double questionPositiveMarks;
    @SerializedName("question_negative_marks") private Double questionNegativeMarks;

    public Integer getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public List<OptionArray> getOptionArray() {
        return optionArray;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(String questionOrder) {
        this.questionOrder = questionOrder;
    }

    public Double getQuestion_positive_marks() {
        return questionPositiveMarks;
    }

    public Double getQuestion_negative_marks() {
        return questionNegativeMarks;
    }
}
