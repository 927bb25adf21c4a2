package com.att.astb.lib.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.att.astb.lib.comm.util.beans.PendingHandler;
import com.att.astb.lib.comm.util.handler.ErrorMessageType;
import com.att.astb.lib.comm.util.handler.ObjectResponseListener;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

/**
 * Monitor text input of user id and password field then provide hint message for current status.
 */

public class InputValidationWatcher implements TextWatcher {

    /**
     * The activity instance associated currently.
     */
    private Activity activity;
    /**
     * The watched editText instance.
     */
    private EditText watchedField;
    /**
     * The handler for current validation result.
     */
    private ObjectResponseListener validationHandler;

    private SDKLIB_LANGUAGE userLanguage = null;

    /**
     * The watched field's tag selects the message type: "useridTag" or "passwordTag". Any other
     * tag leaves the message type null.
     */
    public InputValidationWatcher(Activity activity, EditText watchedView, ObjectResponseListener loginHandler
    ) {
        this.activity = activity;
        watchedField = watchedView;
        this.validationHandler = loginHandler;
        // read the SDK language
        if (userLanguage == null) {
            userLanguage = SdkUtils.readSdkLanguage(this.activity);
        }
    }

    /**
     * This method is called to notify you that, within ‘s’, the ‘count’ characters beginning at
     * ‘start’ are about to be replaced by new text with length ‘after’. It is an error to attempt
     * to make changes to ‘s’ from this callback.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Null field or text is ignored, and no message is sent.
        if (watchedField == null || charSequence == null) {
            return;
        }
        String currentCharSequence = charSequence.toString();
        // Empty text hides the field's error and returns. This also guarantees length is at least
        // 1 for the charAt below.
        if ("".equals(currentCharSequence) || currentCharSequence == null) {
            ErrorMessageType msgType = null;
            if ("useridTag".equals(watchedField.getTag())) {
                msgType = ErrorMessageType.HIDE_USERID_ERROR_MSG;
            }
            if ("passwordTag".equals(watchedField.getTag())) {
                msgType = ErrorMessageType.HIDE_PASSWORD_ERROR_MSG;
            }
            if (validationHandler != null) {
                PendingHandler handler = new PendingHandler(msgType, "");
                validationHandler.onResult(watchedField, handler);
            }
            return;
        }

        LogUtil.LogMe(watchedField + "`s,current CharSequence length is:" + currentCharSequence.length());
        // pwd 'Caps Lock' warning should show ahead of any others warning.
        if (SdkUtils.isUpperCaseLetter(currentCharSequence.charAt(currentCharSequence.length() - 1)) && validationHandler != null) {
            // Spanish is used only for SP; EN and every other language get English.
            String warningMsg = (userLanguage.name().equals(SDKLIB_LANGUAGE.EN.name())) ? ErrorMessages.CAPS_LOCK_WARNING_EN :
                    (!userLanguage.name().equals(SDKLIB_LANGUAGE.SP.name())) ? ErrorMessages.CAPS_LOCK_WARNING_EN :
                            ErrorMessages.CAPS_LOCK_WARNING_ES;
            ErrorMessageType msgType = null;
            if ("useridTag".equals(watchedField.getTag())) {
                msgType = ErrorMessageType.SHOW_USERID_ERROR_MSG;
            }
            if ("passwordTag".equals(watchedField.getTag())) {
                msgType = ErrorMessageType.SHOW_PASSWORD_ERROR_MSG;
            }
            PendingHandler handler = new PendingHandler(msgType, warningMsg);
            validationHandler.onResult(watchedField, handler);
        } else if (validationHandler != null) {

            //clear the error msg
            ErrorMessageType msgType = null;
            if ("useridTag".equals(watchedField.getTag())) {
                msgType = ErrorMessageType.HIDE_USERID_ERROR_MSG;
            }
            if ("passwordTag".equals(watchedField.getTag())) {
                msgType = ErrorMessageType.HIDE_PASSWORD_ERROR_MSG;
            }
            // Clears any earlier warning first, so a caps warning disappears once the last
            // character is no longer upper case.
            PendingHandler clearHandler = new PendingHandler(msgType, "");
            validationHandler.onResult(watchedField, clearHandler);
            // The character check runs over the whole text, not only the new character.
            if (!SdkUtils.isValidUserIdChars(currentCharSequence)) {
                if ("useridTag".equals(watchedField.getTag())) {
                    msgType = ErrorMessageType.SHOW_USERID_ERROR_MSG;
                }
                String warningMsg =
                        (userLanguage.name().equals(SDKLIB_LANGUAGE.EN.name())) ?
                                ErrorMessages.INVALID_CHARACTER_EN :
                                (!userLanguage.name().equals(SDKLIB_LANGUAGE.SP.name())) ?
                                        ErrorMessages.INVALID_CHARACTER_EN :
                                        ErrorMessages.INVALID_CHARACTER_ES;
                PendingHandler handler = new PendingHandler(msgType, warningMsg);
                validationHandler.onResult(watchedField, handler);

            } else {
                if ("useridTag".equals(watchedField.getTag())) {
                    msgType = ErrorMessageType.HIDE_USERID_ERROR_MSG;
                }
                PendingHandler handler = new PendingHandler(msgType, null);
                validationHandler.onResult(watchedField, handler);
            }

        }

    }

    /**
     * This method is called to notify you that, somewhere within ‘s’, the text has been changed.
     * It is legitimate to make further changes to ‘s’ from this callback, but be careful not to
     * get yourself into an infinite loop, because any changes you make will cause this method to
     * be called again recursively. (You are not told where the change took place because other
     * afterTextChanged() methods may already have made other changes and invalidated the offsets.
     * But if you need to know here, you can use Spannable.setSpan in onTextChanged( ) to mark your
     * place and then look up from here where the span ended up.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }


}
