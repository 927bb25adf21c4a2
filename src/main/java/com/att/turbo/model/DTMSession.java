package com.att.turbo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The session part of CreateMinsPerSessionResponse. No caller reads its contents, so it holds no
 * fields; it is Parcelable because its holder writes it with writeParcelable.
 */
public class DTMSession implements Parcelable {

    public static final Creator<DTMSession> CREATOR = new Creator<DTMSession>() {

        @Override
        public DTMSession createFromParcel(Parcel in) {
            return new DTMSession();
        }

        @Override
        public DTMSession[] newArray(int size) {
            return (new DTMSession[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
