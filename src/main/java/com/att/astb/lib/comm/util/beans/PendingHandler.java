package com.att.astb.lib.comm.util.beans;

import com.att.astb.lib.comm.util.handler.ErrorMessageType;

/**
 * Pairs an ErrorMessageType with a String key. Neither can change after construction.
 */
public class PendingHandler {

    private ErrorMessageType handler;
    private String key;

    public PendingHandler(ErrorMessageType handler, String key){
        this.handler = handler;
        this.key = key;
    }

    public String getKey(){return this.key;}
    public ErrorMessageType getHandler(){return this.handler;}
}
