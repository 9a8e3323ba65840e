// Stand-in for the Embrace performance-monitoring SDK entry point: never started, so no device id is reported.
package io.embrace.android.embracesdk;

public final class Embrace {
    private static final Embrace INSTANCE = new Embrace();

    public static Embrace getInstance() { return INSTANCE; }

    public boolean isStarted() { return false; }

    public String getDeviceId() { return ""; }
}
