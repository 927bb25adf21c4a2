/*
 * Request payload that Gson serializes to the keys ctn, authNToken, cos and duration. Values come
 * only from the four-argument constructor, and the getters expose them read-only.
 */
package com.att.turbo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload for creating mins-per-session
 */
public class CreateMinsPerSession {

    private static final long serialVersionUID = -6274106994287417362L;

    @SerializedName("ctn")
    private String ctn;
    @SerializedName("authNToken")
    private String authNToken;
    @SerializedName("cos")
    private String cos;
    /**
     * Because this is a long, Gson writes it as a bare JSON number rather than a quoted string.
     */
    @SerializedName("duration")
    private long duration;

    public CreateMinsPerSession() {

    }

    public CreateMinsPerSession(String ctn, String authNToken, String cos, long duration) {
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
