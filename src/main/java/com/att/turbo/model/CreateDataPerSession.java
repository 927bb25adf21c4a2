/*
 * Request payload that Gson turns into JSON with the keys ctn, authNToken, cos and volume. The
 * fields are set once through the four-argument constructor and are only read afterwards, since
 * the class has no setters.
 */
package com.att.turbo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload for creating a data-per-session
 */
public class CreateDataPerSession {

    private static final long serialVersionUID = -6274106994287417362L;

    @SerializedName("ctn")
    private String ctn;
    @SerializedName("authNToken")
    private String authNToken;
    @SerializedName("cos")
    private String cos;
    /**
     * Sent as a JSON number because the field is a long, not a string.
     */
    @SerializedName("volume")
    private long volume;

    public CreateDataPerSession() {

    }

    public CreateDataPerSession(String ctn, String authNToken, String cos, long volume) {
        this.ctn = ctn;
        this.authNToken = authNToken;
        this.cos = cos;
        this.volume = volume;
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

    public long getVolume() {
        return volume;
    }
}
