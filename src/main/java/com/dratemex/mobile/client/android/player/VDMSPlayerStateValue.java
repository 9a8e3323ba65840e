/*
 * Holds an immutable snapshot of the player's state: position, duration, window index, paused
 * flag, an optional telemetry decorator, a required id and an optional media item list. Equality
 * and hashing cover all seven fields. Equality reads the other side through the VDMSPlayerState
 * getters, so any implementation with the same values compares equal. ValueBuilder gathers the
 * fields as boxed values, where null means unset, and build rejects a missing required one. It
 * then returns the parcelable subclass.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public abstract class VDMSPlayerStateValue extends VDMSPlayerState {

    public final long position;

    public final long duration;

    public final int windowIndex;

    public final boolean paused;

    @Nullable public final TelemetryEventDecorator telemetryEventDecorator;

    public final String id;

    /**
     * The caller's list reference is stored as given, so later changes to that list appear in this
     * state and in its equals and hashCode results.
     */
    @Nullable public final List<MediaItem> mediaItems;

    public VDMSPlayerStateValue(long position, long duration, int windowIndex,
                         boolean paused, @Nullable TelemetryEventDecorator telemetryEventDecorator,
                         String id, @Nullable List<MediaItem> mediaItems) {
        this.position = position;
        this.duration = duration;
        this.windowIndex = windowIndex;
        this.paused = paused;
        this.telemetryEventDecorator = telemetryEventDecorator;
        // id is the only reference field that must be present; a null id fails here, at
        // construction time.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        this.mediaItems = mediaItems;
    }

    @Override
    public final long getPosition() {
        return position;
    }

    @Override
    public final long getDuration() {
        return duration;
    }

    @Override
    public final int getWindowIndex() {
        return windowIndex;
    }

    @Override
    public final boolean isPaused() {
        return paused;
    }

    @Nullable
    @Override
    public final TelemetryEventDecorator getTelemetryEventDecorator() {
        return telemetryEventDecorator;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Nullable
    @Override
    public final List<MediaItem> getMediaItems() { return mediaItems; }

    @Override
    public final String toString() {
        return "VDMSPlayerState{"
                + "position=" + position + ", "
                + "duration=" + duration + ", "
                + "windowIndex=" + windowIndex + ", "
                + "paused=" + paused + ", "
                + "telemetryEventDecorator=" + telemetryEventDecorator + ", "
                + "id=" + id + ", "
                + "mediaItems=" + mediaItems
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The test accepts any VDMSPlayerState, not just this class. Any other implementation's
        // equals also has to accept this class, or the two will not agree.
        if (o instanceof VDMSPlayerState) {
            VDMSPlayerState that = (VDMSPlayerState) o;
            return (this.position == that.getPosition())
                    && (this.duration == that.getDuration())
                    && (this.windowIndex == that.getWindowIndex())
                    && (this.paused == that.isPaused())
                    && ((this.telemetryEventDecorator == null) ? (that.getTelemetryEventDecorator() == null) : this.telemetryEventDecorator.equals(that.getTelemetryEventDecorator()))
                    && this.id.equals(that.getId())
                    && ((this.mediaItems == null) ? (that.getMediaItems() == null) : this.mediaItems.equals(that.getMediaItems()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h$ = 1;
        // Multiplying by 1000003 before each XOR mixes the earlier fields, so field order matters
        // and swapped values hash differently.
        h$ *= 1000003;
        // A long is folded to an int by XORing its high and low halves. For example, position 5
        // gives (0 ^ 5) = 5.
        h$ ^= (int) ((position >>> 32) ^ position);
        h$ *= 1000003;
        h$ ^= (int) ((duration >>> 32) ^ duration);
        h$ *= 1000003;
        h$ ^= windowIndex;
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h$ ^= paused ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (telemetryEventDecorator == null) ? 0 : this.telemetryEventDecorator.hashCode();
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= (mediaItems == null) ? 0 : this.mediaItems.hashCode();
        return h$;
    }

    public static final class ValueBuilder extends Builder {
      /**
       * The fields are boxed so that null can mean "never set", which build uses to find missing
       * required properties.
       */
      public Long position;
      public Long duration;
      public Integer windowIndex;
      public Boolean paused;
      public TelemetryEventDecorator telemetryEventDecorator;
      public String id;
      public List<MediaItem> mediaItems;

      public ValueBuilder() {
      }

      @Override
      public final VDMSPlayerState.Builder position(long position) {
        this.position = position;
        return this;
      }

      @Override
      public final VDMSPlayerState.Builder duration(long duration) {
        this.duration = duration;
        return this;
      }

      @Override
      public final VDMSPlayerState.Builder windowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
        return this;
      }

      @Override
      public final VDMSPlayerState.Builder paused(boolean paused) {
        this.paused = paused;
        return this;
      }

      @Override
      public final VDMSPlayerState.Builder telemetryEventDecorator(@Nullable TelemetryEventDecorator telemetryEventDecorator) {
        this.telemetryEventDecorator = telemetryEventDecorator;
        return this;
      }

      @Override
      public final VDMSPlayerState.Builder id(String id) {
        // A null id is rejected at once, not deferred to build.
        if (id == null) {
          throw new NullPointerException("Null id");
        }
        this.id = id;
        return this;
      }

      @Override
      public final VDMSPlayerState.Builder mediaItems(@Nullable List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
        return this;
      }

      @Override
      public final VDMSPlayerState build() {
        // The names of missing properties are gathered so that one exception can report all of
        // them. For example, with only position and id set, the message is "Missing required
        // properties: duration windowIndex paused".
        String missing = "";
        if (this.position == null) {
          missing += " position";
        }
        if (this.duration == null) {
          missing += " duration";
        }
        if (this.windowIndex == null) {
          missing += " windowIndex";
        }
        if (this.paused == null) {
          missing += " paused";
        }
        if (this.id == null) {
          missing += " id";
        }
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        // Unboxing the wrapper fields is safe here because each required one was checked above.
        // telemetryEventDecorator and mediaItems are optional and may pass through as null.
        return new ParcelableVDMSPlayerState(
                this.position,
                this.duration,
                this.windowIndex,
                this.paused,
                this.telemetryEventDecorator,
                this.id,
                this.mediaItems);
      }
    }

}
