/*
 * Represents a reply that Gson fills from JSON: a nested dtmsession object, status, type, message,
 * count and a list of CheckAuthCTNResult entries. Because it is Parcelable, a parsed reply can be
 * passed between Android components. writeToParcel flattens the fields in one fixed order, and
 * CREATOR rebuilds an instance by reading them back in exactly that order. The five-argument
 * constructor leaves dtmsession null, so it is filled only by Gson or by setDtmsession.
 */
package com.att.turbo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CreateMinsPerSessionResponse implements Parcelable {

    public static final Creator<CreateMinsPerSessionResponse> CREATOR = new Creator<CreateMinsPerSessionResponse>() {

        @Override
        public CreateMinsPerSessionResponse createFromParcel(Parcel in) {
            CreateMinsPerSessionResponse instance = new CreateMinsPerSessionResponse();
            // dtmsession is read first because writeToParcel writes it first. readParcelable uses
            // the given class loader to locate DTMSession's CREATOR, and it returns null when a
            // null was written.
            instance.dtmsession = ((DTMSession) in.readParcelable(DTMSession.class.getClassLoader()));
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.type = ((String) in.readValue((String.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            // Unboxes the Integer that writeValue(count) stored.
            instance.count = ((int) in.readValue((int.class.getClassLoader())));
            // readList adds into the list it is handed, so an empty list is created first. After a
            // round trip, a null results list comes back empty: writeList marks null with a
            // negative size, and readList then adds nothing.
            instance.results = new ArrayList<CheckAuthCTNResult>();
            in.readList(instance.results, (CheckAuthCTNResult.class.getClassLoader()));
            return instance;
        }

        @Override
        public CreateMinsPerSessionResponse[] newArray(int size) {
            return (new CreateMinsPerSessionResponse[size]);
        }

    };
    @SerializedName("results")
    @Expose
    private List<CheckAuthCTNResult> results = null;
    @SerializedName("dtmsession")
    @Expose
    private DTMSession dtmsession = null;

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
    public CreateMinsPerSessionResponse() {
    }

    /**
     * @param message
     * @param type
     * @param count
     * @param results
     * @param status
     */
    public CreateMinsPerSessionResponse(String status, String type, String message, int count, List<CheckAuthCTNResult> results) {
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

    /**
     * @return The dtmsession
     */
    public DTMSession getDtmsession() {
        return dtmsession;
    }

    /**
     * @param dtmsession The DTM session
     */
    public void setDtmsession(DTMSession dtmsession) {
        this.dtmsession = dtmsession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written before the plain values. writeParcelable records the object's class name, then
        // lets the object write its own fields, passing flags through.
        dest.writeParcelable(dtmsession, flags);
        dest.writeValue(status);
        dest.writeValue(type);
        dest.writeValue(message);
        dest.writeValue(count);
        dest.writeList(results);
    }

}
