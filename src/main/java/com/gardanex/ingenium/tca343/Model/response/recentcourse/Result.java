/*
 * Gson-bound split of courses into assigned ones, which carry full pricing fields, and subscribed
 * ones, which carry only id, title and image.
 */
package com.gardanex.ingenium.tca343.Model.response.recentcourse;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {

    @SerializedName("assigned_courses") private List<AssignedCourse> assignedCourses;
    @SerializedName("subscribed_courses") private List<SubscribedCourse> subscribedCourses;

    public List<AssignedCourse> getAssignedCourses() {
        return assignedCourses;
    }

    public List<SubscribedCourse> getSubscribedCourses() {
        return subscribedCourses;
    }
}
