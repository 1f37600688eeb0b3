/*
 * Gson-bound coupon details. Price, coupon count, code and validity date all arrive as strings,
 * and two course lists share the FinalCourse shape.
 */
package com.gardanex.ingenium.tca343.Model.response.coupondetail;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {

    /**
     * A String, so any arithmetic on the price needs parsing first; a missing key leaves it null.
     */
    @SerializedName("price") private String price;
    @SerializedName("no_of_coupon") private String noOfCoupon;
    @SerializedName("coupon_code") private String couponCode;
    @SerializedName("valid_till") private String validTill;
    /**
     * Both course lists are null, not empty, when their keys are absent.
     */
    @SerializedName("current_courses") private List<FinalCourse> currentCourses;
    @SerializedName("final_courses") private List<FinalCourse> finalCourses;

    public String getPrice() {
        return price;
    }

    public String getNoOfCoupon() {
        return noOfCoupon;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getValidTill() {
        return validTill;
    }

    public List<FinalCourse> getCurrentCourses() {
        return currentCourses;
    }

    public List<FinalCourse> getFinalCourses() {
        return finalCourses;
    }
}
