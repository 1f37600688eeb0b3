/*
 * Coupon reply: a success code and a nested Result holding the coupon status, message, id and
 * price.
 */
package com.gardanex.ingenium.tca343.Model.response.applycoupon;

import com.google.gson.annotations.SerializedName;

public class ApplyCouponResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private Result result;

    public Integer getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
