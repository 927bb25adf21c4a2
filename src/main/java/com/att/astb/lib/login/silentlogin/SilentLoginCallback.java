package com.att.astb.lib.login.silentlogin;

import com.att.astb.lib.exceptions.MyError;

/**
 * @brief Interface used to notify the result.
 */
public interface SilentLoginCallback<T> {

    /**
     * Carries the result of type T; failures arrive only through onError.
     */
    public void onSuccess(T param);

    public void onError(MyError error);
}
