package com.att.astb.lib.comm.util.handler;

/**
 * Receives events, each identified by an id and carrying a message object.
 *
 */
public interface EventCallback {

    /**
     * What msg holds depends on eventId, and callers cast it to match.
     */
    void onEvent(int eventId, Object msg);
}
