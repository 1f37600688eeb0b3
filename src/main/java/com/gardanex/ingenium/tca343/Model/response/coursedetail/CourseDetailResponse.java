/*
 * Gson envelope for a course detail reply; the course sits under result.
 */
package com.gardanex.ingenium.tca343.Model.response.coursedetail;

import com.google.gson.annotations.SerializedName;

public class CourseDetailResponse {

    @SerializedName("result") private Result result;

    public Result getResult() {
        return result;
    }
}
