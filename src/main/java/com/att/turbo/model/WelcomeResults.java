/*
 * Plain holder for a ctn and an accept string with getters and setters; its fields carry no Gson
 * annotations.
 */
package com.att.turbo.model;

public class WelcomeResults {

    private String ctn;
    private String accept;


    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getCtn() {
        return ctn;
    }

    public void setCtn(String ctn) {
        this.ctn = ctn;
    }
}
