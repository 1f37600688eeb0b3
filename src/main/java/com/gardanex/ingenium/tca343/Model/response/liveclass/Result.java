/*
 * Gson-bound live test entry: an Integer id, then a name, a test type and a language type, the
 * last three kept as raw strings from the server.
 */
package com.gardanex.ingenium.tca343.Model.response.liveclass;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("test_id") private Integer testId;
    @SerializedName("test_name") private String testName;
    @SerializedName("test_type") private String testType;
    @SerializedName("language_type") private String languageType;

    public Integer getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestType() {
        return testType;
    }

    public String getLanguageType() {
        return languageType;
    }
}
