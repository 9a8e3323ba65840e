/*
 * Immutable metadata of one resolved video, returned through the MetaData getters. Cues are never
 * null: a null list becomes an empty one. copyWithCues is the only way to change cues, and it
 * returns a new object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.ArrayList;
import java.util.List;

/** Title, description, poster, length and cues of a resolved video. */
public class SapiMetaData implements MetaData {
    private final String title;
    private final String description;
    private final String posterUrl;
    private final List<Cue> cues;
    private final int duration;

    /**
     * Used when the length is not known, so the duration is 0.
     */
    public SapiMetaData(String title, String description, String posterUrl, List<Cue> cues) {
        this(title, description, posterUrl, cues, 0);
    }

    /** duration: the length in seconds, 0 when not known. */
    public SapiMetaData(String title, String description, String posterUrl, List<Cue> cues, int duration) {
        this.title = title;
        this.description = description;
        this.posterUrl = posterUrl;
        // A null list becomes a new empty list, so getCues never returns null and callers can
        // iterate it without a check.
        this.cues = cues != null ? cues : new ArrayList<>();
        this.duration = duration;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public List<Cue> getCues() {
        return cues;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public MetaData copyWithCues(List<Cue> cues) {
        // Builds a new object and leaves this one unchanged; title, description, poster and
        // duration carry over, and null cues again become an empty list.
        return new SapiMetaData(title, description, posterUrl, cues, duration);
    }
}
