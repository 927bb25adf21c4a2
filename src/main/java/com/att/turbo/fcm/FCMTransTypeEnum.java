/*
 * Maps the one- or two-letter transType codes of session push messages to named outcomes, and
 * getEnum looks a code up by scanning all constants.
 */
package com.att.turbo.fcm;

public enum FCMTransTypeEnum {

    CREATE_SESSION_SUCCESS("C"),
    UPDATE_SESSION_SUCESS("U"),
    DELETE_SESSION_SUCCESS("X"),
    CREATE_SESSION_ERROR("CE"),
    UPDATE_SESSION_ERROR("UE"),
    DELETE_SESSION_ERROR("XX");

    private final String transType;

    FCMTransTypeEnum(String s) {
        transType = s;
    }

    public String getValue() {
        return transType;
    }

    @Override
    public String toString() {
        // Returns the code itself, for example "CE" for CREATE_SESSION_ERROR, rather than the
        // constant name.
        return "" + transType;
    }

    /**
     * A null or unknown code matches no constant and throws IllegalArgumentException instead of
     * returning null.
     */
    public static FCMTransTypeEnum getEnum(String transType) {
        for (FCMTransTypeEnum v : values())
            if (v.getValue().equalsIgnoreCase(transType)) return v;
        throw new IllegalArgumentException();
    }
}
