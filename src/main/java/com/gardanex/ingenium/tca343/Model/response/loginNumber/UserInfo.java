/*
 * Gson-bound user entry that is also Parcelable, so it can be written to a Parcel and rebuilt
 * field by field on the other side.
 */
package com.gardanex.ingenium.tca343.Model.response.loginNumber;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {

    @SerializedName("user_id") private Integer userId;
    @SerializedName("username") private String username;
    @SerializedName("user_status") private String userStatus;

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel hands the Parcel
     * to the protected constructor, and newArray sizes arrays of the type.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * The empty constructor lets Gson and callers create an instance before its fields are filled.
     */
    public UserInfo() {
    }

    /**
     * The reads must follow the order in writeToParcel exactly: id, username, then status.
     * readValue pairs with writeValue, so a null id survives the round trip.
     */
    protected UserInfo(Parcel in) {
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        username = in.readString();
        userStatus = in.readString();
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserStatus() {
        return userStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeString(username);
        dest.writeString(userStatus);
    }
}
