/*
 * Lazily creates one shared instance and keeps a static flag saying whether system accessibility
 * is on. The first getInstance call reads the current state from the system AccessibilityManager
 * and registers a listener that rewrites the flag on every change. isAccessibilityEnabled returns
 * that flag.
 */
package com.quatador.mobile.ads.midemex.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class SMAccessibilityManager {
    public static boolean accessibilityEnabled;
    public static volatile SMAccessibilityManager instance;

    public static SMAccessibilityManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SMAccessibilityManager.class) {
                // Double-checked locking on a volatile instance: the Context is used only on this
                // first pass, so the state listener is registered only once and later Context
                // arguments are ignored.
                if (instance == null) {
                    SMAccessibilityManager manager = new SMAccessibilityManager();

                    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    accessibilityEnabled = accessibilityManager.isEnabled();
                    accessibilityManager.addAccessibilityStateChangeListener(new AccessibilityManager.AccessibilityStateChangeListener() {
                        @Override
                        public void onAccessibilityStateChanged(boolean enabled) {
                            accessibilityEnabled = enabled;
                        }
                    });
                    instance = manager;
                }
            }
        }

        return instance;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }
}
