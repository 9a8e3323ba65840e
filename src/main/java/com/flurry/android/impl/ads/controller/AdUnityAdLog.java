/*
 * Holds one ad log record, made of a sequential index, a session id, an optional GUID string and a
 * list of AdLogEvent objects, and writes and reads it as a binary record. The serializer writes
 * the index, session id, GUID and an event count, then hands each event to the AdLogEvent
 * serializer it was given. Deserialize reads the same fields back in the same order, so the two
 * methods must stay in step. Indexes come from a static counter shared by every instance built
 * through the seeded constructor.
 */
package com.flurry.android.impl.ads.controller;

import android.text.TextUtils;

import com.flurry.android.impl.ads.core.serializer.Serializer;
import com.flurry.android.impl.ads.util.AdsUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdUnityAdLog {
    /**
     * Next index to hand out; the static initializer sets it to 1 and each seeded construction
     * raises it by one.
     */
    public static int sessionCounter;
    public ArrayList events;
    public String guid;
    public int index;
    public long sessionId;

    public static class AdUnityAdLogSerializer implements Serializer<AdUnityAdLog> {
        public final AdLogEvent.AdLogEventSerializer eventSerializer;

        public AdUnityAdLogSerializer(AdLogEvent.AdLogEventSerializer adLogEventSerializer) {
            this.eventSerializer = adLogEventSerializer;
        }

        @Override
        public void serialize(OutputStream out, AdUnityAdLog value) throws IOException {
            // When the stream, the record or the event serializer is missing, nothing is written.
            if (out != null && value != null && this.eventSerializer != null) {
                // Closing this wrapper leaves the caller's stream open
                DataOutputStream adEventOutput = new DataOutputStream(out) {
                    @Override
                    public void close() {
                    }
                };
                adEventOutput.writeInt(value.index);
                adEventOutput.writeLong(value.sessionId);
                // writeUTF cannot take null, so a missing GUID is written as an empty string, and
                // deserialize turns it back into null.
                String guid = value.guid;
                if (guid == null) {
                    guid = "";
                }
                adEventOutput.writeUTF(guid);
                // The count is stored in two bytes and read back as a signed short, so it must
                // match the number of events written after it.
                adEventOutput.writeShort((short) value.events.size());
                Iterator iterator = value.events.iterator();
                while (iterator.hasNext()) {
                    this.eventSerializer.serialize(adEventOutput, (AdLogEvent) iterator.next());
                }
                // Flushes through to the caller's stream, since the wrapper is never closed.
                adEventOutput.flush();
            }
        }

        @Override
        public AdUnityAdLog deserialize(InputStream in) throws IOException {
            // Returns null instead of throwing when the input or the event serializer is missing.
            if (in == null || this.eventSerializer == null) {
                return null;
            }
            // Closing this wrapper leaves the caller's stream open
            DataInputStream adSessionInput = new DataInputStream(in) {
                @Override
                public void close() {
                }
            };
            AdUnityAdLog adUnityAdLog = new AdUnityAdLog();
            adUnityAdLog.index = adSessionInput.readInt();
            adUnityAdLog.sessionId = adSessionInput.readLong();
            String guid = adSessionInput.readUTF();
            // An empty GUID means none was set, so the field stays null, and a record saved with
            // an actual empty GUID reads back as null.
            if (!guid.equals("")) {
                adUnityAdLog.guid = guid;
            }
            // The list must exist before the loop because addEvent appends to it, and the no-arg
            // constructor leaves it null.
            adUnityAdLog.events = new ArrayList();
            short eventsSize = adSessionInput.readShort();
            for (short s = (short) 0; s < eventsSize; s++) {
                adUnityAdLog.addEvent((AdLogEvent) this.eventSerializer.deserialize(adSessionInput));
            }
            return adUnityAdLog;
        }
    }

    public AdUnityAdLog() {
    }

    /**
     * Takes the current counter value as its index: with the counter at 1, the first log gets
     * index 1 and leaves the counter at 2.
     */
    public AdUnityAdLog(String seedValue) {
        int i = sessionCounter;
        sessionCounter = i + 1;
        this.index = i;
        this.sessionId = AdsUtil.getSessionStartTime();
        this.guid = seedValue;
        this.events = new ArrayList();
    }

    public int getIndex() {
        return this.index;
    }

    public long getSessionID() {
        return this.sessionId;
    }

    public String getAdLogGUID() {
        return this.guid;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this log.
     */
    public List<AdLogEvent> getAdEvents() {
        return this.events;
    }

    public void addEvent(AdLogEvent event) {
        this.events.add(event);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdUnityAdLog)) {
            return false;
        }
        AdUnityAdLog log = (AdUnityAdLog) o;
        // TextUtils.equals treats two null GUIDs as equal.
        if (this.index != log.index || this.sessionId != log.sessionId || !TextUtils.equals(this.guid, log.guid)) {
            return false;
        }
        // Events match if both fields are the same reference, including both null, or if the lists
        // are equal element by element.
        if (this.events != log.events && (this.events == null || !this.events.equals(log.events))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of the session id take part in the hash.
        int result = (this.index ^ 17) ^ ((int) this.sessionId);
        if (this.guid != null) {
            result ^= this.guid.hashCode();
        }
        if (this.events != null) {
            return result ^ this.events.hashCode();
        }
        return result;
    }

    static {
        sessionCounter = 1;
    }
}
