/*
 * Receives one AuthenticationInfo on success or a MyError on failure.
 */
package com.att.astb.lib.login.silentlogin;

import com.att.astb.lib.exceptions.MyError;

public interface ResponseListener {

    public void onSuccess(AuthenticationInfo authenticationInfo);

    public void onError(MyError error);
}
