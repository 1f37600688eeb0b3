/*
 * Coupon details from the reply; status and price arrive as strings, so any numeric use must parse
 * them, and couponId is null when absent.
 */
package com.gardanex.ingenium.tca343.Model.response.applycoupon;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("coupon_status") private String couponStatus;
    @SerializedName("message") private String message;
    @SerializedName("coupon_id") private Integer couponId;
    @SerializedName("price") private String price;

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public String getPrice() {
        return price;
    }
}
