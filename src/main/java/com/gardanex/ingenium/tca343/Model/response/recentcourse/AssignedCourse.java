/*
 * Gson-bound assigned course: id, title, rating, vote count, bestseller tag, prices and display
 * image. The rating is text while votes and prices are boxed Integers, so callers parse the rating
 * and null-check the numbers before unboxing them.
 */
package com.gardanex.ingenium.tca343.Model.response.recentcourse;

import com.google.gson.annotations.SerializedName;

public class AssignedCourse {

    @SerializedName("course_id") private Integer courseId;
    @SerializedName("course_title") private String courseTitle;
    @SerializedName("course_rating") private String courseRating;
    @SerializedName("total_votes") private Integer totalVotes;
    @SerializedName("bestseller_tag") private String bestsellerTag;
    /**
     * A missing price arrives as null, not 0, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("course_price") private Integer coursePrice;
    @SerializedName("discount_price") private Integer discountPrice;
    @SerializedName("course_display_image") private String courseDisplayImage;

    public Integer getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseRating() {
        return courseRating;
    }

    public Integer getTotalVotes() {
        return totalVotes;
    }

    public String getBestsellerTag() {
        return bestsellerTag;
    }

    public Integer getCoursePrice() {
        return coursePrice;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public String getCourseDisplayImage() {
        return courseDisplayImage;
    }
}
