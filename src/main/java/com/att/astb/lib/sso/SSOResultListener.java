package com.att.astb.lib.sso;

import com.att.astb.lib.sso.model.ModelPlaceholder;

public interface SSOResultListener {

    public void onStart();

    public void onResult(final ModelPlaceholder feature);

    public void onFinish();

}
