package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/** A media item's descriptive data: its title and its cues. */
public interface MetaData {
    String getTitle();

    String getDescription();

    String getPosterUrl();

    List<Cue> getCues();

    /** A copy of this metadata holding the given cues. */
    MetaData copyWithCues(List<Cue> cues);
}
