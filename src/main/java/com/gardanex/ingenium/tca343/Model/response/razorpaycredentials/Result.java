/*
 * Gson-bound pair of strings, key_id and fee_account_id, each null when its key is missing from
 * the reply.
 */
package com.gardanex.ingenium.tca343.Model.response.razorpaycredentials;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("key_id") private String keyId;
    @SerializedName("fee_account_id") private String feeAccountId;

    public String getKeyId() {
        return keyId;
    }

    public String getFeeAccountId() {
        return feeAccountId;
    }
}
