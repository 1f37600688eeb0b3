/*
 * Gson-bound order reply: an Integer success code plus a result holding the order id and the
 * course order id.
 */
package com.gardanex.ingenium.tca343.Model.response.orderid;

import com.google.gson.annotations.SerializedName;

public class OrderIdResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private Result result;

    public Integer getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
