/*
 * Gson-bound reply with an Integer success code and an ArrayList of UserInfo entries. Those
 * entries are Parcelable, so they can be placed in an Intent or Bundle.
 */
package com.gardanex.ingenium.tca343.Model.response.loginNumber;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginNumberResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private ArrayList<UserInfo> result;

    public Integer getSuccess() {
        return success;
    }

    public ArrayList<UserInfo> getResult() {
        return result;
    }
}
