/*
 * Gson-bound course entry in a coupon reply; only the title has a getter, and the id stays in a
 * private field.
 */
package com.gardanex.ingenium.tca343.Model.response.coupondetail;

import com.google.gson.annotations.SerializedName;

public class FinalCourse {

    @SerializedName("course_id") private Integer courseId;
    @SerializedName("course_title") private String courseTitle;

    public String getCourseTitle() {
        return courseTitle;
    }
}
