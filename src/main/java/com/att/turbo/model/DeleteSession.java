package com.att.turbo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteSession implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible changes
     * to this class. Changing it makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -765381726216866597L ;
    @SerializedName("ctn")
    private String ctn;
    @SerializedName("authNToken")
    private String authNToken;
    /**
     * No args constructor for use in serialization
     * 
     */
    public DeleteSession() {
    }
    /**
     * 
     * @param authNToken
     * @param ctn
     */
    public DeleteSession(String ctn, String authNToken) {
        super();
        this.ctn = ctn;
        this.authNToken = authNToken;
    }
    /**
     * 
     * @return
     *     The ctn
     */
    public String getCtn() {
        return ctn;
    }
    /**
     * 
     * @param ctn
     *     The ctn
     */
    public void setCtn(String ctn) {
        this.ctn = ctn;
    }
    /**
     * 
     * @return
     *     The authNToken
     */
    public String getAuthNToken() {
        return authNToken;
    }
    /**
     * 
     * @param authNToken
     *     The authNToken
     */
    public void setAuthNToken(String authNToken) {
        this.authNToken = authNToken;
    }

}
