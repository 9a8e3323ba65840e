// Stand-in for the livechat library's CheckInController (not served by a registry): only the listener a page implements to hear that a viewer's check-in option changed.
package com.yahoo.mobile.client.android.livechat.core;

public class CheckInController {

    /** Told when the viewer picks another option of a check-in question. */
    public interface CheckInChangeListener {
        void onOptionChanged(int id, int newOption);
    }
}
