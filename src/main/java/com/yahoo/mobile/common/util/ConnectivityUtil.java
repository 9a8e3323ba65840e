/*
 * Tracks network state in static fields and decides whether videos may autoplay. init registers a
 * broadcast receiver once, and each connectivity broadcast runs updateConnectivity, which
 * refreshes connected and connectionType and then notifies listeners. shouldAutoPlay combines that
 * state with the cast status and the autoplay setting persisted in SharedStore.
 */
package com.yahoo.mobile.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.newsabu.video.AbuCastManager;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConnectivityUtil {
    /**
     * These three values are the only ones stored as the autoplay setting; setAutoPlaySetting maps
     * anything else to WIFI_ONLY.
     */
    public static final int VIDEO_AUTOPLAY_WIFI_AND_CELLULAR = 0;
    public static final int VIDEO_AUTOPLAY_WIFI_ONLY = 1;
    public static final int VIDEO_AUTOPLAY_NEVER = 2;

    public interface ConnectivityListener {
        void notifyConnectivityChanged();
    }

    /**
     * Listeners stay referenced here until removeListener is called.
     */
    public static Set<ConnectivityListener> listeners = new HashSet<ConnectivityListener>();
    public static boolean connected;
    /**
     * Holds a ConnectivityManager TYPE_* value from the last active network. It is not reset when
     * there is no network.
     */
    public static int connectionType;
    public static boolean initialized;

    public static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateConnectivity(context);
            }
        }
    };

    /**
     * With no active network only connected is cleared, and connectionType keeps its old value.
     * Notification iterates over a copy, so a listener may add or remove listeners during the
     * callback without a ConcurrentModificationException.
     */
    public static void updateConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            connected = activeNetwork.isConnected();
            connectionType = activeNetwork.getType();
        } else {
            connected = false;
        }

        Iterator<ConnectivityListener> iterator = (new HashSet<>(listeners)).iterator();

        while (iterator.hasNext()) {
            ConnectivityListener listener = iterator.next();
            listener.notifyConnectivityChanged();
        }
    }

    public static void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public static int getAutoPlaySetting() {
        int autoPlaySetting = SharedStore.getInstance().getInt("key_video_autoplay_setting", VIDEO_AUTOPLAY_WIFI_ONLY);
        return autoPlaySetting;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration
                    .hasMoreElements();) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses(); inetAddressEnumeration.hasMoreElements();) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        // Any address containing a colon past its first character takes this path.
                        // Its scope suffix after '%' is cut, so "fe80::1%wlan0" gives "fe80::1".
                        if (ipAddress.indexOf(':') > 0) {
                            int index = ipAddress.indexOf('%');
                            if (index < 0) {
                                return ipAddress;
                            } else { // special case: fe80::cafe:d5eb:bc33:4e84%14
                                return ipAddress.substring(0, index);
                            }
                        } else {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "127.0.0.1";
    }

    /**
     * The initialized flag makes later calls do nothing, so only the first context passed
     * registers the receiver. The immediate update fills in the state without waiting for the
     * first broadcast.
     */
    public static void init(Context c) {
        if (!initialized) {
            initialized = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            c.registerReceiver(connectivityReceiver, filter);
            updateConnectivity(c);
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isContentVideoPlay() {
        return shouldAutoPlay();
    }

    public static boolean isLiveTodayPlay() {
        return shouldAutoPlay();
    }

    public static void removeListener(ConnectivityListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static void setAutoPlaySetting(int value) {
        if (value != VIDEO_AUTOPLAY_WIFI_AND_CELLULAR && value != VIDEO_AUTOPLAY_WIFI_ONLY && value != VIDEO_AUTOPLAY_NEVER) {
            value = VIDEO_AUTOPLAY_WIFI_ONLY;
        }
        SharedStore.getInstance().setInt("key_video_autoplay_setting", value);
    }

    /**
     * Casting disables autoplay outright, and so does being disconnected. When connected,
     * WIFI_AND_CELLULAR always plays, NEVER never plays, and WIFI_ONLY plays only on Wi-Fi or
     * Ethernet; for example, WIFI_ONLY on mobile data returns false.
     */
    public static boolean shouldAutoPlay() {
        if (AbuCastManager.isCasting()) {
            return false;
        }

        if (connected) {
            int autoPlaySettings = getAutoPlaySetting();
            if (autoPlaySettings == VIDEO_AUTOPLAY_WIFI_AND_CELLULAR) {
                return true;
            } else if (autoPlaySettings == VIDEO_AUTOPLAY_NEVER) {
                return false;
            }

            if (connectionType == ConnectivityManager.TYPE_WIFI || connectionType == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            }
        }

        return false;
    }
}
