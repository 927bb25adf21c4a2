package com.att.turbo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Notification payload for the request
 */
public class SubmitNotificationValues {

    @SerializedName("ctn")
    private String ctn;
    @SerializedName("usageCap")
    private String usageCap;
    @SerializedName("spendCap")
    private String spendCap;
    /**
     * The field is named notAvailable but serializes under the key "serviceInt". Renaming the
     * field does not change the JSON; only changing the annotation does.
     */
    @SerializedName("serviceInt")
    private String notAvailable;
    @SerializedName("proximity")
    private String proximity;
    /**
     * Serialized as "wifiOverride" even though the field and its accessors are named eligibilty.
     * Keep the annotation when renaming.
     */
    @SerializedName("wifiOverride")
    private String eligibilty;

    /**
     * No args constructor for use in serialization
     */
    public SubmitNotificationValues() {
    }

    /**
     * @param notAvailable
     * @param ctn
     * @param spendCap
     * @param usageCap
     * @param proximity
     * @param eligibilty
     */
    public SubmitNotificationValues(String ctn, String usageCap, String spendCap, String notAvailable, String proximity, String eligibilty) {
        super();
        this.ctn = ctn;
        this.usageCap = usageCap;
        this.spendCap = spendCap;
        this.notAvailable = notAvailable;
        this.proximity = proximity;
        this.eligibilty = eligibilty;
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
     * @return The usageCap
     */
    public String getUsageCap() {
        return usageCap;
    }

    /**
     * @param usageCap The usageCap
     */
    public void setUsageCap(String usageCap) {
        this.usageCap = usageCap;
    }

    /**
     * @return The spendCap
     */
    public String getSpendCap() {
        return spendCap;
    }

    /**
     * @param spendCap The spendCap
     */
    public void setSpendCap(String spendCap) {
        this.spendCap = spendCap;
    }

    /**
     * @return The notAvailable
     */
    public String getNotAvailable() {
        return notAvailable;
    }

    /**
     * @param notAvailable The notAvailable
     */
    public void setNotAvailable(String notAvailable) {
        this.notAvailable = notAvailable;
    }

    /**
     * @return The proximity
     */
    public String getProximity() {
        return proximity;
    }

    /**
     * @param proximity The proximity
     */
    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    /**
     * @return The eligibilty
     */
    public String getEligibilty() {
        return eligibilty;
    }

    /**
     * @param eligibilty
     *     The eligibilty
     */
    public void setEligibilty(String eligibilty) {
        this.eligibilty = eligibilty;
    }

}
