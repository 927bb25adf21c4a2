package com.att.turbo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One session as the server reports it. Times are UTC "yyyy-MM-dd HH:mm:ss", duration is the
 * session length in seconds as text (null for a data session), status is "P" (pending) or "D"
 * (done), and volume is set only for a data session.
 */
public class LatestSessionDetails {

    @SerializedName("startTime")
    @Expose
    private String startTime;
    @SerializedName("endTime")
    @Expose
    private String endTime;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("volume")
    @Expose
    private String volume;

    /**
     * @return The startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @return The endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @return The duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return The volume
     */
    public String getVolume() {
        return volume;
    }

}
