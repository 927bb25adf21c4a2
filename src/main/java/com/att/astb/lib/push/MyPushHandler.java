package com.att.astb.lib.push;

import android.os.Bundle;

public interface MyPushHandler {

    // passes the push token
    public void handlerPushToken(String pushToken);

    // passes any incoming push message
    public void handlerMsg(String pushMessage, Bundle pushBundle);

}
