/*
 * As a ListenerSet event, it forwards the stored objects as an event time and audio attributes to
 * an analytics helper. As a PEX handler listener, it prefixes the event name with "PEX_" and
 * routes it to the interaction listener of the native ad obtained from the component. Two names
 * map to dedicated callbacks; the rest go to a generic onEvent along with the stored placement id.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.util.ListenerSet;
import com.verizon.ads.Logger;
import com.verizon.ads.PEXHandler;
import com.verizon.ads.verizonnativecontroller.VerizonNativeAd;
import com.verizon.ads.verizonnativecontroller.VerizonNativeComponent;

import java.util.Map;

public final class PexEventListener implements ListenerSet.Event, PEXHandler.PEXHandlerListener {
    public final Object component;
    public final Object placementId;

    public PexEventListener(Object component, Object placementId) {
        this.component = component;
        this.placementId = placementId;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.B((AnalyticsListener.EventTime) this.component, (AudioAttributes) this.placementId, analyticsListener);
    }

    @Override // com.verizon.ads.PEXHandler.PEXHandlerListener
    public void onEvent(String name, Map map) {
        Logger logger = VerizonNativeComponent.f;
        VerizonNativeComponent verizonNativeComponent = (VerizonNativeComponent) this.component;
        verizonNativeComponent.getClass();
        // Every incoming name gets the prefix, so "tap" arrives here as "PEX_tap" and reaches the
        // tap case.
        String eventName = "PEX_" + name;
        VerizonNativeAd ad = verizonNativeComponent.b();
        // If there is no ad or no listener, the event is dropped silently.
        VerizonNativeAd.InteractionListener interactionListener = ad == null ? null : ad.s;
        if (interactionListener != null) {
            switch (eventName) {
                case "PEX_adLeftApplication":
                case "adLeftApplication":
                    interactionListener.onAdLeftApplication(verizonNativeComponent);
                    return;
                case "PEX_tap":
                case "tap":
                    interactionListener.onClicked(verizonNativeComponent);
                    return;
                default:
                    // For example, name "foo" reaches onEvent as "PEX_foo", together with the
                    // placement id and the caller's map.
                    interactionListener.onEvent((String) this.placementId, eventName, map);
                    return;
            }
        }
    }
}
