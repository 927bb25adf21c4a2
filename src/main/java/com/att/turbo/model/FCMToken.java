package com.att.turbo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FCMToken {

    @SerializedName("ctn")
    @Expose
    private String ctn;
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    /**
     * No args constructor for use in serialization
     */
    public FCMToken() {
    }

    /**
     * @param ctn
     * @param deviceToken
     */
    public FCMToken(String ctn, String deviceToken) {
        super();
        this.ctn = ctn;
        this.deviceToken = deviceToken;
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

    /**
     * @return The deviceToken
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * @param deviceToken The deviceToken
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}
