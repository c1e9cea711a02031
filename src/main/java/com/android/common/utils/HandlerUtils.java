/*
 * Delivers Handler messages to a listener that is held only through a weak reference, so a queued
 * message does not keep the listener reachable. WeakHandler forwards each message from
 * handleMessage to MessageListener.onMessage.
 */
package com.android.common.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止handler内存泄漏问题
 */

public class HandlerUtils {

    private HandlerUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public interface MessageListener {
        void onMessage(Message message);
    }

    public static class WeakHandler extends Handler {
        WeakReference<MessageListener> listenerRef;


        public WeakHandler(MessageListener listener) {
            this.listenerRef = new WeakReference<MessageListener>(listener);
        }


        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the listener has been garbage collected are dropped.
            if (listenerRef != null && listenerRef.get() != null)
                listenerRef.get().onMessage(msg);
        }

    }
}
