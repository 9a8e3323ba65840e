/*
 * Turns timed metadata reported by the ExoPlayer into cues and hands them to the cue listener
 * inherited from AbstractCueManager. The constructor registers a MetadataListener on the player
 * wrapper, and destroy() removes that same instance before the base class tears down. On each
 * metadata callback, text information frames, PRIV frames and event messages each become one
 * Id3MessageCue. A compact JSON object of selected fields goes into parsedContent, and any binary
 * payload is attached as rawData. All cues from one callback are delivered together, stamped with
 * the player's position at that moment.
 */
package com.dratemex.mobile.client.android.player.cue;

import android.util.Log;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayerWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@InternalApi
public class Id3CueManager extends AbstractCueManager {

    private static final String LOG_TAG = "Id3CueManager";
    public final VDMSExoPlayerWrapper player;
    /**
     * Held in a final field so that destroy() can pass removeListener the exact instance that was
     * added.
     */
    public final MetadataListener metadataListener;

    public Id3CueManager(VDMSExoPlayerWrapper player) {
        this.player = player;
        metadataListener = new MetadataListener();
        // With a null player no listener is registered, so this manager never receives metadata.
        if (this.player != null) {
            this.player.addListener(metadataListener);
        }
    }

    @Override
    public void destroy() {
        if (player != null)
            player.removeListener(metadataListener);
        // The listener is detached before the base class is destroyed, so no callback can reach
        // the cue listener during or after teardown.
        super.destroy();
    }

    public final class MetadataListener implements Player.Listener {
        @Override
        public final void onMetadata(Metadata metadata) {
            // An absent or empty metadata batch produces no cues and no listener call.
            if (metadata == null || metadata.length() == 0) {
                return;
            }

            // A fresh list per callback, so cues from separate metadata events are never merged.
            List<Cue> cueList = new ArrayList<>();
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                // Only these three entry types are handled; any other Metadata.Entry in the batch
                // is skipped without logging.
                if (entry instanceof TextInformationFrame) {
                    TextInformationFrame tif = (TextInformationFrame) entry;
                    Log.d(LOG_TAG, tif.id + ": value=" + tif.value);
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("id", tif.id);
                    jsonObj.addProperty("value", tif.value);
                    // Gson stores a null description as JSON null instead of omitting the key, so
                    // the object always has three keys.
                    jsonObj.addProperty("description", tif.description);

                    cueList.add(Id3MessageCue.builder()
                            .type("metadata")
                            .underlyingType("textInformationMessage")
                            .parsedContent(jsonObj)
                            .build());
                } else if (entry instanceof PrivFrame) {
                    PrivFrame privFrame = (PrivFrame) entry;
                    // The private bytes are decoded as UTF-8 only for the log line; the cue
                    // carries them undecoded as rawData.
                    Log.d(LOG_TAG, privFrame.id + ": owner=" + privFrame.owner + " " +
                            new String(privFrame.privateData, StandardCharsets.UTF_8));
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("id", privFrame.id);
                    jsonObj.addProperty("owner", privFrame.owner);

                    cueList.add(Id3MessageCue.builder()
                            .type("metadata")
                            .underlyingType("privMessage")
                            .parsedContent(jsonObj)
                            .rawData(privFrame.privateData)
                            .build());
                } else if (entry instanceof EventMessage) {
                    EventMessage message = ((EventMessage) entry);
                    // The %d placeholder takes the long event id; the message bytes are decoded as
                    // UTF-8 only for logging.
                    Log.d(LOG_TAG, String.format("EMSG: scheme=%s, id=%d, value=%s message=%s",
                            message.schemeIdUri,
                            message.id,
                            message.value,
                            new String(message.messageData, StandardCharsets.UTF_8)));
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("value", message.value);
                    jsonObj.addProperty("schemeIdUri", message.schemeIdUri);

                    cueList.add(Id3MessageCue.builder()
                            .type("metadata")
                            .underlyingType("eventMessage")
                            .parsedContent(jsonObj)
                            .rawData(message.messageData)
                            .build());
                }
            }
            // Example: a batch holding one TextInformationFrame and one unhandled entry type
            // yields a single cue, while a batch holding only unhandled entries yields no call.
            if (!cueList.isEmpty()) {
                // Player.getCurrentPosition reports milliseconds, so cues are stamped in ms and
                // not in the microseconds used by the renderers.
                cueListener.onCueEnter(cueList, player.getCurrentPosition());
            }
        }
    }
}
