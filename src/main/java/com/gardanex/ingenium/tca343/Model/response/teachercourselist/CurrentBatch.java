/*
 * Gson-bound batch name that is also Parcelable, written to and read from a Parcel as a single
 * string.
 */
package com.gardanex.ingenium.tca343.Model.response.teachercourselist;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class CurrentBatch implements Parcelable {

    @SerializedName("batch_name") private String batchName;

    public static final Creator<CurrentBatch> CREATOR = new Creator<CurrentBatch>() {
        @Override
        public CurrentBatch createFromParcel(Parcel in) {
            return new CurrentBatch(in);
        }

        @Override
        public CurrentBatch[] newArray(int size) {
            return new CurrentBatch[size];
        }
    };

    /**
     * The empty constructor lets Gson and callers create an instance before the name is set.
     */
    public CurrentBatch() {
    }

    /**
     * Reads the single string that writeToParcel writes. Adding a field means adding it to both
     * methods in the same order.
     */
    protected CurrentBatch(Parcel in) {
        batchName = in.readString();
    }

    public String getBatchName() {
        return batchName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batchName);
    }
}
