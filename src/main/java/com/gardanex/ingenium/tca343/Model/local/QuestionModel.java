/*
 * A test submission that Utility stores as JSON: the answers as a JSON string, the test id, the
 * user id and the test type, under snake_case keys.
 */
package com.gardanex.ingenium.tca343.Model.local;

import com.google.gson.annotations.SerializedName;

public class QuestionModel {

    @SerializedName("json") private String json;
    @SerializedName("test_id") private String testId;
    @SerializedName("client_user_id") private String clientUserId;
    @SerializedName("test_type") private String testType;

    /**
     * Gson can create instances through this no-argument constructor.
     */
    public QuestionModel() {
    }

    public QuestionModel(String json, String testId, String clientUserId, String testType) {
        this.json = json;
        this.testId = testId;
        this.clientUserId = clientUserId;
        this.testType = testType;
    }

    public String getJson() {
        return json;
    }

    public String getTest_id() {
        return testId;
    }

    public String getTest_type() {
        return testType;
    }
}
