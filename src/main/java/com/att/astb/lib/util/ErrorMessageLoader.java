/*
 * Loads localized error texts from the bundled asset ErrorMessage.xml into static fields of
 * ErrorMessages. loadErrorMessages opens the asset and hands the stream to parseErrorMessages.
 * parseErrorMessages walks the XML with a pull parser and, for each ErrorMessage element, copies
 * its cmErrorMessage attribute into the field chosen by its nxsErrorCode attribute. Only codes for
 * the current SDK language are applied: plain codes such as "201" for EN, and codes with a ".sp"
 * suffix such as "201.sp" for SP. The language is read once and cached in a static field, so later
 * loads reuse it.
 */
package com.att.astb.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.att.astb.lib.comm.util.xml.XmlAssetReader;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorMessageLoader {
    /**
     * Cached SDK language, filled on the first parse from SdkUtils.readSdkLanguage; nothing in
     * this class resets it, so every later load uses the value read first.
     */
    private static SDKLIB_LANGUAGE language;

    /**
     * Any exception thrown while opening or parsing the asset is caught here and only its message
     * is logged, so callers get no signal, and fields not yet reached keep their earlier values.
     */
    public static void loadErrorMessages(Activity activity) {
        try {
            InputStream inputStream = XmlAssetReader.openAsset(
                    activity,
                    "ErrorMessage.xml"
            );
            parseErrorMessages(activity, inputStream);
        } catch (Exception e) {
            LogUtil.LogMe(e.getMessage());
        }
    }

    /**
     * Returns at once on a null stream; otherwise the stream is closed in the finally block even
     * when parsing throws, and that exception propagates to loadErrorMessages.
     */
    private static void parseErrorMessages(Context context, InputStream stream)
            throws IOException, XmlPullParserException {

        if (stream == null) return;

        // Needs the Context, so it is read on the first parse; it must be set before the loop
        // because every ErrorMessage element is routed by it.
        if (language == null) {
            language = SdkUtils.readSdkLanguage(context);
        }

        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "utf-8");

        // Walks every parser event until END_DOCUMENT; only START_TAG events do work, so text and
        // end tags are ignored and an ErrorMessage element is matched at any nesting depth.
        for (int event = parser.getEventType();
             event != XmlPullParser.END_DOCUMENT;
             event = parser.next()) {

            if (event == XmlPullParser.START_DOCUMENT) continue;

            if (event == XmlPullParser.START_TAG) {
                int attrCount = parser.getAttributeCount();
                String tagName = parser.getName();
                // Logged for every start tag, not only ErrorMessage ones.
                LogUtil.LogMe("there are :" + attrCount + " items in " + parser.getName());

                if ("ErrorMessage".equals(tagName)) {
                    // Reset for each element so values never carry over from a previous one; a
                    // missing nxsErrorCode leaves code null, which matches no branch below, while
                    // a missing cmErrorMessage leaves msg null, and that null is stored in the
                    // matched field.
                    String code = null;
                    String msg = null;

                    // If an attribute name repeats on one element, the later occurrence wins.
                    for (int i = 0; i < attrCount; i++) {
                        String attr = parser.getAttributeName(i);
                        String val = parser.getAttributeValue(i);
                        if ("nxsErrorCode".equals(attr)) code = val;
                        if ("cmErrorMessage".equals(attr)) msg = val;
                    }

                    LogUtil.LogMe("the MsgHolderInit items:" + code + ":" + msg);
                    // Codes of the other language fall through both chains untouched; for example,
                    // with EN active, "201.sp" matches nothing. If the language is neither EN nor
                    // SP, no field is written. Elements are applied in document order, so a code
                    // that appears twice in the file leaves the message from its last element.
                    if (language.equals(SDKLIB_LANGUAGE.EN)) {
                        if ("100".equals(code)) {
                            ErrorMessages.INVALID_ID_HINT_EN = msg;
                        } else if ("110".equals(code)) {
                            ErrorMessages.INVALID_PASSWORD_HINT_EN = msg;
                        } else if ("120".equals(code)) {
                            ErrorMessages.CAPS_LOCK_WARNING_EN = msg;
                        } else if ("130".equals(code)) {
                            ErrorMessages.INVALID_CHARACTER_EN = msg;
                        } else if ("201".equals(code)) {
                            ErrorMessages.ERROR_INVALID_ID_OR_PASSWORD_201_EN = msg;
                        } else if ("201.2".equals(code)) {
                            ErrorMessages.ERROR_INVALID_AUTH_CODE_201_2_EN = msg;
                        } else if ("203.2".equals(code)) {
                            ErrorMessages.ERROR_TEMP_PROTECTION_LOCK_FL001_EN = msg;
                        } else if ("203.3".equals(code)) {
                            ErrorMessages.ERROR_PROTECTION_LOCK_CALL_203_3_EN = msg;
                        } else if ("205.1".equals(code)) {
                            ErrorMessages.ERROR_ACCOUNT_LOCKED_205_1_EN = msg;
                        } else if ("205.2".equals(code)) {
                            ErrorMessages.ERROR_ACCOUNT_LOCKED_205_2_EN = msg;
                        } else if ("205.3".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_3_EN = msg;
                        } else if ("205.4".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_4_EN = msg;
                        } else if ("205.6".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_6_EN = msg;
                        } else if ("205.7".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_7_EN = msg;
                        } else if ("205.9".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_9_EN = msg;
                        } else if ("201.1".equals(code)) {
                            ErrorMessages.ERROR_INVALID_APP_ID_201_1_EN = msg;
                        } else if ("201.3".equals(code)) {
                            ErrorMessages.ERROR_APP_ID_NOT_AUTHORIZED_201_3_EN = msg;
                        } else if ("202".equals(code)) {
                            ErrorMessages.ERROR_TOKEN_EXPIRED_202_EN = msg;
                        } else if ("700".equals(code)) {
                            ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN = msg;
                        } else if ("900".equals(code)) {
                            ErrorMessages.ERROR_INTERNAL_PROCESSING_900_EN = msg;
                        } else if ("902".equals(code)) {
                            ErrorMessages.ERROR_INVALID_REQUEST_902_EN = msg;
                        } else if ("910".equals(code)) {
                            ErrorMessages.ERROR_NO_DESIGNATED_CTN_EN = msg;
                        }
                    } else if (language.equals(SDKLIB_LANGUAGE.SP)) {
                        // Same messages as the EN chain, keyed by the same codes with ".sp"
                        // appended and written to the _ES fields.
                        if ("100.sp".equals(code)) {
                            ErrorMessages.INVALID_ID_HINT_ES = msg;
                        } else if ("110.sp".equals(code)) {
                            ErrorMessages.INVALID_PASSWORD_HINT_ES = msg;
                        } else if ("120.sp".equals(code)) {
                            ErrorMessages.CAPS_LOCK_WARNING_ES = msg;
                        } else if ("130.sp".equals(code)) {
                            ErrorMessages.INVALID_CHARACTER_ES = msg;
                        } else if ("201.sp".equals(code)) {
                            ErrorMessages.ERROR_INVALID_ID_OR_PASSWORD_201_ES = msg;
                        } else if ("201.2.sp".equals(code)) {
                            ErrorMessages.ERROR_INVALID_AUTH_CODE_201_2_ES = msg;
                        } else if ("203.2.sp".equals(code)) {
                            ErrorMessages.ERROR_TEMP_PROTECTION_LOCK_FL001_ES = msg;
                        } else if ("203.3.sp".equals(code)) {
                            ErrorMessages.ERROR_PROTECTION_LOCK_CALL_203_3_ES = msg;
                        } else if ("205.1.sp".equals(code)) {
                            ErrorMessages.ERROR_ACCOUNT_LOCKED_205_1_ES = msg;
                        } else if ("205.2.sp".equals(code)) {
                            ErrorMessages.ERROR_ACCOUNT_LOCKED_205_2_ES = msg;
                        } else if ("205.3.sp".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_3_ES = msg;
                        } else if ("205.4.sp".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_4_ES = msg;
                        } else if ("205.6.sp".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_6_ES = msg;
                        } else if ("205.7.sp".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_7_ES = msg;
                        } else if ("205.9.sp".equals(code)) {
                            ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_9_ES = msg;
                        } else if ("201.1.sp".equals(code)) {
                            ErrorMessages.ERROR_INVALID_APP_ID_201_1_ES = msg;
                        } else if ("201.3.sp".equals(code)) {
                            ErrorMessages.ERROR_APP_ID_NOT_AUTHORIZED_201_3_ES = msg;
                        } else if ("202.sp".equals(code)) {
                            ErrorMessages.ERROR_TOKEN_EXPIRED_202_ES = msg;
                        } else if ("700.sp".equals(code)) {
                            ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_ES = msg;
                        } else if ("900.sp".equals(code)) {
                            ErrorMessages.ERROR_INTERNAL_PROCESSING_900_ES = msg;
                        } else if ("902.sp".equals(code)) {
                            ErrorMessages.ERROR_INVALID_REQUEST_902_ES = msg;
                        } else if ("910.sp".equals(code)) {
                            ErrorMessages.ERROR_NO_DESIGNATED_CTN_ES = msg;
                        }
                    }
                }
            }
        }
        } finally {
            // The stream belongs to this method once passed in; callers must not close or reuse
            // it.
            stream.close();
        }
    }
}
