/*
 * Gson-bound detail of one course: title, type, preview video, rating, votes, bestseller tag,
 * prices, description and image, plus tags and sections. Each section holds its own content items.
 * No field has a setter, and any key missing from the JSON leaves its field null.
 */
package com.gardanex.ingenium.tca343.Model.response.coursedetail;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {

    @SerializedName("course_id") private Integer courseId;
    @SerializedName("course_title") private String courseTitle;
    @SerializedName("course_type") private String courseType;
    @SerializedName("course_preview_video") private String coursePreviewVideo;
    /**
     * The rating arrives as text while the vote count is an Integer, so the rating must be parsed
     * before it is compared or computed with.
     */
    @SerializedName("course_rating") private String courseRating;
    @SerializedName("total_votes") private Integer totalVotes;
    @SerializedName("bestseller_tag") private String bestsellerTag;
    /**
     * The prices are boxed Integers, so a missing price is null rather than 0, and unboxing it
     * without a null check throws NullPointerException.
     */
    @SerializedName("course_price") private Integer coursePrice;
    @SerializedName("discount_price") private Integer discountPrice;
    @SerializedName("tag_array") private List<TagArray> tagArray;
    @SerializedName("section_array") private List<SectionArray> sectionArray;
    @SerializedName("course_description") private String courseDescription;
    @SerializedName("course_display_image") private String courseDisplayImage;

    public Integer getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getCoursePreviewVideo() {
        return coursePreviewVideo;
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

    public List<TagArray> getTagArray() {
        return tagArray;
    }

    public List<SectionArray> getSectionArray() {
        return sectionArray;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getCourseDisplayImage() {
        return courseDisplayImage;
    }
}
