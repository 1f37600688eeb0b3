/*
 * Gson-bound order ids, order_id and course_order_id, both kept as strings and null when their
 * keys are missing.
 */
package com.gardanex.ingenium.tca343.Model.response.orderid;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("order_id") private String orderId;
    @SerializedName("course_order_id") private String courseOrderId;

    public String getOrderId() {
        return orderId;
    }

    public String getCourseOrderId() {
        return courseOrderId;
    }
}
