/*
 * Immutable event. Its status decides which listeners MessageEventSource delivers it to, and its
 * message carries the payload.
 */
package com.robot.voice.lib.model;

public class MessageEvent {
    private final int status;
    private final RespInfo message;

    public MessageEvent(int status, RespInfo message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public RespInfo getMessage() {
        return message;
    }
}
