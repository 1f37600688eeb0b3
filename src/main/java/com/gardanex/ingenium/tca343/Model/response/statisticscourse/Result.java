/*
 * Gson-bound student row with first name, last name, a paid value and a profile image, all
 * strings. Because paid arrives as text, any check of it compares strings rather than booleans.
 */
package com.gardanex.ingenium.tca343.Model.response.statisticscourse;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("paid") private String paid;
    @SerializedName("profile_img") private String profileImg;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPaid() {
        return paid;
    }

    public String getProfileImg() {
        return profileImg;
    }
}
