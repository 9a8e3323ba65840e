package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.ArrayList;
import java.util.List;

/** Title, description, poster and cues of a resolved video. */
public class SapiMetaData implements MetaData {
    private final String title;
    private final String description;
    private final String posterUrl;
    private final List<Cue> cues;

    public SapiMetaData(String title, String description, String posterUrl, List<Cue> cues) {
        this.title = title;
        this.description = description;
        this.posterUrl = posterUrl;
        this.cues = cues != null ? cues : new ArrayList<>();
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
    public MetaData copyWithCues(List<Cue> cues) {
        return new SapiMetaData(title, description, posterUrl, cues);
    }
}
