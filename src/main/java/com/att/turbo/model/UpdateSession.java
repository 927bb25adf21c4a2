/*
 * Request payload with ctn, authNToken, cos and a long duration, which Gson serializes under the
 * keys named in @SerializedName. The values are set only through the constructor, and there are no
 * setters, so an instance does not change after construction.
 */
package com.att.turbo.model;

import com.google.gson.annotations.SerializedName;

public class UpdateSession {

    private static final long serialVersionUID = -6274106994287417362L;

    @SerializedName("ctn")
    private String ctn;
    @SerializedName("authNToken")
    private String authNToken;
    @SerializedName("cos")
    private String cos;
    @SerializedName("duration")
    private long duration;

    public UpdateSession() {

    }

    public UpdateSession(String ctn, String authNToken, String cos, long duration) {
        this.ctn = ctn;
        this.authNToken = authNToken;
        this.cos = cos;
        this.duration = duration;
    }

    public String getCtn() {
        return ctn;
    }

    public String getAuthNToken() {
        return authNToken;
    }

    public String getCos() {
        return cos;
    }

    public long getDuration() {
        return duration;
    }
}
