package com.att.turbo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model whose keys are snake_case (usage_cap, spend_cap and so on). SubmitNotificationValues
 * writes camelCase keys, so the two classes cannot share one key set. No constructor is declared,
 * so Gson uses the default one and absent keys leave fields null.
 */
public class NotificationGetResults {

    @SerializedName("ctn")
    @Expose
    private String ctn;
    @SerializedName("usage_cap")
    @Expose
    private String usageCap;
    @SerializedName("spend_cap")
    @Expose
    private String spendCap;
    @SerializedName("usage_cap_threshold")
    @Expose
    private String usageCapThreshold;
    @SerializedName("spend_cap_threshold")
    @Expose
    private String spendCapThreshold;
    @SerializedName("service_int")
    @Expose
    private String serviceInt;
    @SerializedName("proximity")
    @Expose
    private String proximity;
    /**
     * wifi_override maps to wifiOverride here. In SubmitNotificationValues, the "wifiOverride" key
     * is filled from a field named eligibilty.
     */
    @SerializedName("wifi_override")
    @Expose
    private String wifiOverride;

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
     * @param usageCap The usage_cap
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
     * @param spendCap The spend_cap
     */
    public void setSpendCap(String spendCap) {
        this.spendCap = spendCap;
    }

    /**
     * @return The usageCapThreshold
     */
    public String getUsageCapThreshold() {
        return usageCapThreshold;
    }

    /**
     * @param usageCapThreshold The usage_cap_threshold
     */
    public void setUsageCapThreshold(String usageCapThreshold) {
        this.usageCapThreshold = usageCapThreshold;
    }

    /**
     * @return The spendCapThreshold
     */
    public String getSpendCapThreshold() {
        return spendCapThreshold;
    }

    /**
     * @param spendCapThreshold The spend_cap_threshold
     */
    public void setSpendCapThreshold(String spendCapThreshold) {
        this.spendCapThreshold = spendCapThreshold;
    }

    /**
     * @return The serviceInt
     */
    public String getServiceInt() {
        return serviceInt;
    }

    /**
     * @param serviceInt The service_int
     */
    public void setServiceInt(String serviceInt) {
        this.serviceInt = serviceInt;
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
     * @return The wifiOverride
     */
    public String getWifiOverride() {
        return wifiOverride;
    }

    /**
     * @param wifiOverride The wifi_override
     */
    public void setWifiOverride(String wifiOverride) {
        this.wifiOverride = wifiOverride;
    }

}
