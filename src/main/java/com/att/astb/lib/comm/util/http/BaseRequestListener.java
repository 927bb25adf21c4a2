package com.att.astb.lib.comm.util.http;

/**
 * Adds nothing to RequestListener, so every subclass must still implement both onRequest and
 * resetInstance.
 */
public abstract class BaseRequestListener implements RequestListener {

}
