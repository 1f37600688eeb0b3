/*
 * Gson envelope with an Integer success code and a list of student rows; each is null when its key
 * is missing.
 */
package com.gardanex.ingenium.tca343.Model.response.statisticscourse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Answer of getStatisticsOfCourse: the students of one course. */
public class StatisticsCourseResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private List<Result> result;

    public Integer getSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }
}
