/*
 * Gson envelope for a course coupon lookup; the coupon details sit under the result key.
 */
package com.gardanex.ingenium.tca343.Model.response.coupondetail;

import com.google.gson.annotations.SerializedName;

public class CourseCouponDetailResponse {

    @SerializedName("result") private Result result;

    public Result getResult() {
        return result;
    }
}
