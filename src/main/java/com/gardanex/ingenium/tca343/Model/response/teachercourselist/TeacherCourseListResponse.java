package com.gardanex.ingenium.tca343.Model.response.teachercourselist;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TeacherCourseListResponse {

    /**
     * Courses arrive as a JSON array under result, which is null when absent.
     */
    @SerializedName("result") private ArrayList<CourseListResult> result;

    public ArrayList<CourseListResult> getResult() {
        return result;
    }
}
