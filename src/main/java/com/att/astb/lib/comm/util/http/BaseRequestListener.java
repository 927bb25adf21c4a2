package com.att.astb.lib.comm.util.http;

/**
 * Adds nothing to RequestListener, so every subclass must still implement both onRequest and
 * onStart.
 */
public abstract class BaseRequestListener implements RequestListener {

}
