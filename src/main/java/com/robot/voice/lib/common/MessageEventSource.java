/*
 * Routes each MessageEvent to the listeners registered for its status. Registration and lookup
 * share the object's lock, but delivery runs outside it.
 */
package com.robot.voice.lib.common;

import com.robot.voice.lib.interfaces.MessageEventListener;
import com.robot.voice.lib.model.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息总线: 按状态登记监听者, 事件只发给它那个状态的监听者。
 */
public class MessageEventSource {
    private static final MessageEventSource singleton = new MessageEventSource();
    /**
     * Keyed by status. Each list keeps registration order, and a listener added twice runs twice
     * per event.
     */
    private final Map<Integer, List<MessageEventListener>> listeners = new HashMap<Integer, List<MessageEventListener>>();

    public static MessageEventSource getSingleton() {
        return singleton;
    }

    public synchronized void addLinstener(int status, MessageEventListener listener) {
        List<MessageEventListener> list = listeners.get(status);
        if (list == null) {
            list = new ArrayList<MessageEventListener>();
            listeners.put(status, list);
        }
        list.add(listener);
    }

    public void notifyMessageEvent(MessageEvent event) {
        List<MessageEventListener> list;
        synchronized (this) {
            list = listeners.get(event.getStatus());
            if (list == null) {
                // When no listener is registered for the status, the event is dropped.
                return;
            }
            // The copy is taken under the lock and used outside it. Listeners therefore run
            // without the lock and may register more listeners, but a listener added during
            // delivery only gets later events.
            list = new ArrayList<MessageEventListener>(list);
        }
        for (MessageEventListener listener : list) {
            listener.handleMessageEvent(event);
        }
    }
}
