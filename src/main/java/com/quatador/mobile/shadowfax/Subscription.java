package com.quatador.mobile.shadowfax;

/** A push topic the device (or an associated user) is subscribed to. */
public class Subscription {
    public final String topic;
    public final Association association;

    public Subscription(String topic, Association association) {
        this.topic = topic;
        this.association = association;
    }

    public String getTopic() {
        return topic;
    }
}
