package com.att.turbo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload to submit ctn agreement
 */
public class CtnSubmit {

    @SerializedName("ctn")
    private String ctn;
    @SerializedName("accept")
    private String accept;

    /**
     * No args constructor for use in serialization
     */
    public CtnSubmit() {
    }

    /**
     * @param ctn
     * @param accept
     */
    public CtnSubmit(String ctn, String accept) {
        super();
        this.ctn = ctn;
        this.accept = accept;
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
     * @return The accept
     */
    public String getAccept() {
        return accept;
    }

    /**
     * @param accept The accept
     */
    public void setAccept(String accept) {
        this.accept = accept;
    }

}
