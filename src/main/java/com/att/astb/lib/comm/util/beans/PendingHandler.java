package com.att.astb.lib.comm.util.beans;

import com.att.astb.lib.comm.util.handler.ErrorMessageType;

/**
 * Pairs an ErrorMessageType with the message text it shows or hides. Neither can change after
 * construction.
 */
public class PendingHandler {

    private ErrorMessageType messageType;
    private String message;

    public PendingHandler(ErrorMessageType messageType, String message){
        this.messageType = messageType;
        this.message = message;
    }

    public String getMessage(){return this.message;}
    public ErrorMessageType getMessageType(){return this.messageType;}
}
