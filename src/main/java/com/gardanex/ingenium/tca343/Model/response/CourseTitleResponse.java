/*
 * Reply with a success code and a course id; both Integers stay null when their key is absent.
 */
package com.gardanex.ingenium.tca343.Model.response;

import com.google.gson.annotations.SerializedName;

public class CourseTitleResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("course_id") private Integer courseId;

    public Integer getSuccess() {
        return success;
    }

    public Integer getCourseId() {
        return courseId;
    }
}
