/*
 * Callback interface for the three outcomes of an SSO attempt: failure, success with an
 * SsoAccount, or cancel.
 */
package com.att.astb.lib.sso;

import com.att.astb.lib.sso.model.SsoAccount;

public interface SSOResultListener {

    public void onFailure();

    public void onSuccess(final SsoAccount feature);

    public void onCancel();

}
