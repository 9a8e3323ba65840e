/*
 * Reports the on-screen position of each registered view whenever its window's view tree scrolls.
 * Each view gets its own Registration, which remembers the last position it reported. clear
 * unregisters them all.
 */
package com.quatador.mobile.ads.midemex.listener.helper;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when a view moves because something around it scrolled (its window's scroll
 * callbacks), with the view's new and old position on screen.
 */
public class ListenScrollChangesHelper {

    public interface OnScrollChangeListenerCompat {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Registrations are kept so that clear can remove them. A view added twice gets two
     * registrations and two callbacks.
     */
    private final List<Registration> registrations = new ArrayList<>();

    public void addViewToListen(View view, OnScrollChangeListenerCompat listener) {
        Registration registration = new Registration(view, listener);
        view.getViewTreeObserver().addOnScrollChangedListener(registration);
        registrations.add(registration);
    }

    /** Removes every listener added so far. */
    public void clear() {
        for (Registration registration : registrations) {
            registration.view.getViewTreeObserver().removeOnScrollChangedListener(registration);
        }
        registrations.clear();
    }

    private static final class Registration implements ViewTreeObserver.OnScrollChangedListener {
        final View view;
        final OnScrollChangeListenerCompat listener;
        final int[] location = new int[2];
        int lastX, lastY;

        Registration(View view, OnScrollChangeListenerCompat listener) {
            this.view = view;
            this.listener = listener;
            // The position when the view is added is the baseline, so the first callback reports
            // the move since then.
            view.getLocationOnScreen(location);
            lastX = location[0];
            lastY = location[1];
        }

        @Override
        public void onScrollChanged() {
            // The callback fires on any scroll in the window, so old and new can be equal. For
            // example, a view at y=800 in a list scrolled up by 300 gives onScrollChange(v, x,
            // 500, x, 800). The scroll arguments carry screen positions.
            view.getLocationOnScreen(location);
            int oldX = lastX, oldY = lastY;
            lastX = location[0];
            lastY = location[1];
            listener.onScrollChange(view, lastX, lastY, oldX, oldY);
        }
    }
}
