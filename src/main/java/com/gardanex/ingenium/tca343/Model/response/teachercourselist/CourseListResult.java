/*
 * Gson-bound course entry of a teacher's course list: id, title, creation date string, status,
 * display image and the current batches. The batches are an ArrayList of Parcelable CurrentBatch
 * objects, so the list can be placed in an Intent or Bundle as it is.
 */
package com.gardanex.ingenium.tca343.Model.response.teachercourselist;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CourseListResult {

    @SerializedName("course_id") private Integer courseId;
    @SerializedName("course_title") private String courseTitle;
    @SerializedName("created_at") private String createdAt;
    @SerializedName("current_batch") private ArrayList<CurrentBatch> currentBatch;
    @SerializedName("course_status") private String courseStatus;
    @SerializedName("course_display_image") private String courseDisplayImage;

    public Integer getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<CurrentBatch> getCurrentBatch() {
        return currentBatch;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public String getCourseDisplayImage() {
        return courseDisplayImage;
    }
}
