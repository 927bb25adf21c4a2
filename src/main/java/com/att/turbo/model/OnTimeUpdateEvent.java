/*
 * Immutable event object carrying a single long time value.
 */
package com.att.turbo.model;

public class OnTimeUpdateEvent {
    private long time;

    public OnTimeUpdateEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
