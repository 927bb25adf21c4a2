/*
 * Models a response with an id, an integer status, a nonce and a data string. Gson parses it from
 * JSON, and it is Parcelable so it can move between Android components. writeToParcel writes
 * responseId, status, nonce and data in that order, and CREATOR reads the same four values back in
 * the same order into a new instance.
 */
package com.att.turbo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LTMIResponse implements Parcelable {

    public static final Creator<LTMIResponse> CREATOR = new Creator<LTMIResponse>() {

        @Override
        public LTMIResponse createFromParcel(Parcel in) {
            LTMIResponse instance = new LTMIResponse();
            // writeValue stores the two int fields as boxed Integers, and they are unboxed here.
            // Swapping this read with the next one would silently exchange responseId and status,
            // since both are ints.
            instance.responseId = ((int) in.readValue((int.class.getClassLoader())));
            instance.status = ((int) in.readValue((int.class.getClassLoader())));
            instance.nonce = ((String) in.readValue((String.class.getClassLoader())));
            instance.data = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public LTMIResponse[] newArray(int size) {
            return (new LTMIResponse[size]);
        }

    };
    /**
     * Gson maps the hyphenated JSON key response-id onto this camel-case field, so the key must
     * match the JSON exactly.
     */
    @SerializedName("response-id")
    @Expose
    private int responseId;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("nonce")
    @Expose
    private String nonce;
    @SerializedName("data")
    @Expose
    private String data;

    /**
     * No args constructor for use in serialization
     */
    public LTMIResponse() {
    }

    /**
     * @param responseId
     * @param status
     * @param nonce
     * @param data
     */
    public LTMIResponse(int responseId, int status, String nonce, String data) {
        super();
        this.responseId = responseId;
        this.status = status;
        this.nonce = nonce;
        this.data = data;
    }

    /**
     * @return The responseId
     */
    public int getResponseId() {
        return responseId;
    }

    /**
     * @param responseId The response-id
     */
    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    /**
     * @return The status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return The nonce
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * @param nonce The nonce
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * @return The data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel, because the Parcel is read back by position
        // with no field names.
        dest.writeValue(responseId);
        dest.writeValue(status);
        dest.writeValue(nonce);
        dest.writeValue(data);
    }

}
