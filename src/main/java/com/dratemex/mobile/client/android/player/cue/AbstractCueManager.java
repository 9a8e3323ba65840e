package com.dratemex.mobile.client.android.player.cue;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.listeners.CueListener;

/**
 * Base of the managers that turn a stream's timed data into cues. Cues go to cueListener, which
 * its owner sets; until then, and after destroy, cues are dropped.
 */
@InternalApi
public abstract class AbstractCueManager {

    private static final CueListener NO_LISTENER = (cues, positionMs) -> { };

    public CueListener cueListener = NO_LISTENER;

    public void destroy() {
        cueListener = NO_LISTENER;
    }
}
