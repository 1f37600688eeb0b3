/*
 * Gson-bound short course entry: an Integer id, a title and a display image string. It has fewer
 * fields than AssignedCourse, so it carries no rating or price.
 */
package com.gardanex.ingenium.tca343.Model.response.recentcourse;

import com.google.gson.annotations.SerializedName;

public class SubscribedCourse {

    @SerializedName("course_id") private Integer courseId;
    @SerializedName("course_title") private String courseTitle;
    @SerializedName("course_display_image") private String courseDisplayImage;

    public Integer getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseDisplayImage() {
        return courseDisplayImage;
    }
}
