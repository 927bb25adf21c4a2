/*
 * Models an auth check reply made of status, type, message, a count and a list of
 * CheckAuthCTNResult entries, which Gson fills from the JSON keys named in @SerializedName. It
 * also implements Parcelable so a parsed reply can be handed to another Android component.
 * writeToParcel writes status, type, message, count and then the list, and CREATOR reads them back
 * in that same order into a fresh instance.
 */
package com.att.turbo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckAuthResponse implements Parcelable {

    public static final Creator<CheckAuthResponse> CREATOR = new Creator<CheckAuthResponse>() {

        @Override
        public CheckAuthResponse createFromParcel(Parcel in) {
            CheckAuthResponse instance = new CheckAuthResponse();
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.type = ((String) in.readValue((String.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            // count was written with writeValue as a boxed Integer, so the value read here is
            // unboxed back to an int.
            instance.count = ((int) in.readValue((int.class.getClassLoader())));
            // A new list is created first because readList appends into the list it is given. Each
            // element is rebuilt through CheckAuthCTNResult's own CREATOR, which is located
            // through the class loader passed in.
            instance.results = new ArrayList<CheckAuthCTNResult>();
            in.readList(instance.results, (com.att.turbo.model.CheckAuthCTNResult.class.getClassLoader()));
            return instance;
        }

        @Override
        public CheckAuthResponse[] newArray(int size) {
            return (new CheckAuthResponse[size]);
        }

    };
    @SerializedName("results")
    @Expose
    private List<CheckAuthCTNResult> results = null;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("count")
    @Expose
    private int count;

    /**
     * No args constructor for use in serialization
     */
    public CheckAuthResponse() {
    }

    /**
     * @param message
     * @param count
     * @param results
     * @param type
     * @param status
     */
    public CheckAuthResponse(String status, String type, String message, int count, List<CheckAuthCTNResult> results) {
        super();
        this.status = status;
        this.type = type;
        this.message = message;
        this.count = count;
        this.results = results;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return The count
     */
    public int getCount() {
        return count;
    }

    /**
     * @param count The count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return The results
     */
    public List<CheckAuthCTNResult> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<CheckAuthCTNResult> results) {
        this.results = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(type);
        dest.writeValue(message);
        dest.writeValue(count);
        // writeList writes the size and then each element through writeValue, so each
        // CheckAuthCTNResult is flattened by its own writeToParcel. A null list is marked with a
        // negative size, and it comes back as an empty list.
        dest.writeList(results);
    }

}
