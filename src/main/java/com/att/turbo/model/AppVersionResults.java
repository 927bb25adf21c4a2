package com.att.turbo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the app version result. Every field, including sessionMins, geoRadius and
 * remainderDays, is a String, so callers must parse any numeric value themselves and handle null
 * when a key is absent from the JSON.
 */
public class AppVersionResults {

    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("critical")
    @Expose
    private String critical;
    @SerializedName("sessionMins")
    @Expose
    private String sessionMins;
    @SerializedName("geoRadius")
    @Expose
    private String geoRadius;
    @SerializedName("remainderDays")
    @Expose
    private String remainderDays;
    @SerializedName("os")
    @Expose
    private String os;

    /**
     * No args constructor for use in serialization
     */
    public AppVersionResults() {
    }

    /**
     * @param remainderDays
     * @param critical
     * @param os
     * @param version
     * @param sessionMins
     * @param geoRadius
     * @param url
     */
    public AppVersionResults(String version, String url, String critical, String sessionMins, String geoRadius, String remainderDays, String os) {
        // The parameter order here, not the order in the javadoc above, decides which argument
        // lands in which field.
        super();
        this.version = version;
        this.url = url;
        this.critical = critical;
        this.sessionMins = sessionMins;
        this.geoRadius = geoRadius;
        this.remainderDays = remainderDays;
        this.os = os;
    }

    /**
     * @return The version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version The version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The critical
     */
    public String getCritical() {
        return critical;
    }

    /**
     * @param critical The critical
     */
    public void setCritical(String critical) {
        this.critical = critical;
    }

    /**
     * @return The sessionMins
     */
    public String getSessionMins() {
        return sessionMins;
    }

    /**
     * @param sessionMins The sessionMins
     */
    public void setSessionMins(String sessionMins) {
        this.sessionMins = sessionMins;
    }

    /**
     * @return The geoRadius
     */
    public String getGeoRadius() {
        return geoRadius;
    }

    /**
     * @param geoRadius The geoRadius
     */
    public void setGeoRadius(String geoRadius) {
        this.geoRadius = geoRadius;
    }

    /**
     * @return The remainderDays
     */
    public String getRemainderDays() {
        return remainderDays;
    }

    /**
     * @param remainderDays The remainderDays
     */
    public void setRemainderDays(String remainderDays) {
        this.remainderDays = remainderDays;
    }

    /**
     * @return The os
     */
    public String getOs() {
        return os;
    }

    /**
     * @param os The os
     */
    public void setOs(String os) {
        this.os = os;
    }

}
