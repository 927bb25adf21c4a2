/*
 * Carries the three strings of an auth check request. Gson maps each field to the JSON key named
 * in its @SerializedName, and the Parcelable side lets the same object be passed between Android
 * components. writeToParcel and CREATOR.createFromParcel form a pair that must stay in step,
 * because a Parcel has no field names and is read back purely by position.
 */
package com.att.turbo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAuthRequest implements Parcelable {

    public static final Creator<CheckAuthRequest> CREATOR = new Creator<CheckAuthRequest>() {

        @Override
        public CheckAuthRequest createFromParcel(Parcel in) {
            CheckAuthRequest instance = new CheckAuthRequest();
            // Reads follow the write order in writeToParcel: deviceType, then authNToken, then
            // ltmiBlob. Adding, removing or reordering a field on one side but not the other
            // shifts every later value into the wrong field.
            instance.deviceType = ((String) in.readValue((String.class.getClassLoader())));
            instance.authNToken = ((String) in.readValue((String.class.getClassLoader())));
            instance.ltmiBlob = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public CheckAuthRequest[] newArray(int size) {
            // Android uses this when it needs an array of this type while unparcelling; every
            // entry starts as null.
            return (new CheckAuthRequest[size]);
        }

    };
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("authNToken")
    @Expose
    private String authNToken;
    @SerializedName("ltmiBlob")
    @Expose
    private String ltmiBlob;

    /**
     * No args constructor for use in serialization
     */
    public CheckAuthRequest() {
    }

    /**
     * @param deviceType
     * @param authNToken
     * @param ltmiBlob
     */
    public CheckAuthRequest(String deviceType, String authNToken, String ltmiBlob) {
        super();
        this.deviceType = deviceType;
        this.authNToken = authNToken;
        this.ltmiBlob = ltmiBlob;
    }

    /**
     * @return The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType The deviceType
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return The authNToken
     */
    public String getAuthNToken() {
        return authNToken;
    }

    /**
     * @param authNToken The authNToken
     */
    public void setAuthNToken(String authNToken) {
        this.authNToken = authNToken;
    }

    /**
     * @return The ltmiBlob
     */
    public String getLtmiBlob() {
        return ltmiBlob;
    }

    /**
     * @param ltmiBlob The ltmiBlob
     */
    public void setLtmiBlob(String ltmiBlob) {
        this.ltmiBlob = ltmiBlob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the value, which lets the matching readValue
        // restore a null field as null.
        dest.writeValue(deviceType);
        dest.writeValue(authNToken);
        dest.writeValue(ltmiBlob);
    }

}
