/*
 * Gson-bound sender of a conversation message, with first name, last name and a display picture
 * string; any field whose key is absent from the JSON stays null.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

import com.google.gson.annotations.SerializedName;

public class SentBy {

    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("display_picture") private String displayPicture;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }
}
