/*
 * Holds one ctn value that Gson reads from a JSON result and that can travel between Android
 * components as a Parcelable. The CREATOR rebuilds an instance by reading back the single value
 * that writeToParcel wrote.
 */
package com.att.turbo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAuthCTNResult implements Parcelable {

    public static final Creator<CheckAuthCTNResult> CREATOR = new Creator<CheckAuthCTNResult>() {

        @Override
        public CheckAuthCTNResult createFromParcel(Parcel in) {
            CheckAuthCTNResult instance = new CheckAuthCTNResult();
            // readValue returns what writeValue stored along with its type tag, so a null ctn
            // comes back as null.
            instance.ctn = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public CheckAuthCTNResult[] newArray(int size) {
            return (new CheckAuthCTNResult[size]);
        }

    };
    @SerializedName("ctn")
    @Expose
    private String ctn;

    /**
     * No args constructor for use in serialization
     */
    public CheckAuthCTNResult() {
    }

    /**
     * @param ctn
     */
    public CheckAuthCTNResult(String ctn) {
        super();
        this.ctn = ctn;
    }

    /**
     * @return The ctn
     */
    public String getCtn() {
        return ctn;
    }

    /**
     * @param ctn The ctn
     */
    public void setCtn(String ctn) {
        this.ctn = ctn;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ctn);
    }

}
