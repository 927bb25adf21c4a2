package com.att.astb.lib.sso;

import com.att.astb.lib.sso.model.SsoAccount;

public interface SSOResultListener {

    public void onSuccess(final SsoAccount feature);

    public void onFailure();

    public void onCancel();

}
