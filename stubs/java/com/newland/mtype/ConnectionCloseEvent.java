/*
 * Stand-in for the Newland ME3x SDK's ConnectionCloseEvent: the link to the reader was closed, on request (success) or not (failed).
 */
package com.newland.mtype;

public class ConnectionCloseEvent {
    private final boolean success;

    public ConnectionCloseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailed() {
        return !success;
    }
}
