/*
 * Holds one notice with its author's name and profile image, its text and time, and its ids, each
 * matched to its JSON key by @SerializedName. The no-argument constructor lets Gson build an empty
 * instance, and the other constructor fills every field at once.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;

public class Notice {

    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("notice_text") private String noticeText;
    @SerializedName("time_of_notice") private String timeOfNotice;
    /**
     * Declared as Double, so an id such as 12 is held as 12.0.
     */
    @SerializedName("client_user_client_user_id") private Double clientUserClientUserId;
    @SerializedName("notice_id") private Double noticeId;
    @SerializedName("profile_image") private String profileImage;

    public Notice() {
    }

    public Notice(String firstName, String lastName, String noticeText, String timeOfNotice,
                  Double clientUserClientUserId, Double noticeId, String profileImage) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.noticeText = noticeText;
        this.timeOfNotice = timeOfNotice;
        this.clientUserClientUserId = clientUserClientUserId;
        this.noticeId = noticeId;
        this.profileImage = profileImage;
    }
}
