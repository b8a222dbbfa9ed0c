/*
 * Receives the events that MessageEventSource delivers for the status it registered under.
 */
package com.robot.voice.lib.interfaces;

import com.robot.voice.lib.model.MessageEvent;

public interface MessageEventListener {
    void handleMessageEvent(MessageEvent event);
}
