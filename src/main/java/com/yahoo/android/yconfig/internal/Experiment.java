package com.yahoo.android.yconfig.internal;

/** An experiment the device is bucketed into. */
public class Experiment {
    public final String name;
    public final String bucket;

    public Experiment(String name, String bucket) {
        this.name = name;
        this.bucket = bucket;
    }
}
