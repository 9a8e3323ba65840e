package com.yahoo.onepush.notification.comet.transport;

import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for all transports
 *
 */
public abstract class Transport {

	/**
	 * The endpoint is fixed at construction and used both for requests and in error reports.
	 */
	protected final String mServerEndpoint;
	
    public Transport(String serverEndpoint){
        mServerEndpoint = serverEndpoint;
    }

    /**
     * Sends a single message.
     * @param message the message
     */
    public abstract void send(Message message);

    /**
     * Sends a list of messages.
     * @param messages a list of messages
     */
    public abstract void send(List<Message> messages);

    /**
     * Notified of received messages and of failures to send
     */
    public static interface TransportListener {

        void onReceive(List<Message> message);

        void onFailureToSend(List<Message> sentMessage, CometException exception);
    }

    /**
     * Listeners are only ever added here. Iteration must use a copy taken under the list's lock.
     */
    public final List<TransportListener> listeners = Collections
            .synchronizedList(new ArrayList<TransportListener>());

    /**
     * The listener list is copied under its lock, so callbacks run without holding it. Listeners
     * added during dispatch are called from the next notification on.
     */
    public synchronized void notifyListeners(List<Message> receivedMessages) {
        List<Transport.TransportListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        for (Transport.TransportListener listener : listeners) {
            listener.onReceive(receivedMessages);
        }
    }

    /**
     * This failure variant does not lock the transport, unlike the receive variant.
     */
    public void notifyListeners(CometException transportEx, List<Message> sendMessages) {
        List<Transport.TransportListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }

        for (Transport.TransportListener listener : listeners) {
            listener.onFailureToSend(sendMessages, transportEx);
        }
    }

    /**
     * Adds a listener to transport changes.
     *
     * @param listener listener
     */
    public void addListener(TransportListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
