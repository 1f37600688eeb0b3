package com.gardanex.ingenium.tca343.Model.response.recentcourse;

import com.google.gson.annotations.SerializedName;

public class SubscribedCourse {

    @SerializedName("course_id") private Integer courseId;

    public Integer getCourseId() {
        return courseId;
    }
}
