package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/** A media item's descriptive data: its title, its length and its cues. */
public interface MetaData {
    String getTitle();

    String getDescription();

    String getPosterUrl();

    List<Cue> getCues();

    /** The length of the media in seconds; 0 when not known. */
    int getDuration();

    /** A copy of this metadata holding the given cues. */
    MetaData copyWithCues(List<Cue> cues);
}
