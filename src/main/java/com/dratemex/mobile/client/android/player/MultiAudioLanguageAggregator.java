/*
 * Collapses the player's audio tracks into a sorted set of distinct languages plus the selected
 * one, and reports that pair to languageListener when it changes. Each track-available callback
 * rebuilds both values, compares them with the stored ones, and notifies only when there is a real
 * change and more than one language.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

public final class MultiAudioLanguageAggregator implements MultiAudioTrackListener {

  public final VDMSPlayerImpl player;

  public MultiAudioLanguageAggregator(VDMSPlayerImpl player) {
    this.player = player;
    languageListener = new MultiAudioLanguageListener.Base();
    audioLanguages = new TreeSet<>();
    selectedLanguage = null;
    // Registration comes after every field is set, so a callback that arrives straight away finds
    // a listener and a non-null language set.
    player.addMultiAudioTrackListener(this);
  }

  public final MultiAudioLanguageListener.Base languageListener;
  public SortedSet<String> audioLanguages;
  public String selectedLanguage;
  @Override
  public final void onMultiAudioTrackAvailable() {
    final List<MediaTrack> tracks = player.getAudioTracks();
    SortedSet<String> currentAudioLanguages = new TreeSet<>();
    String currentSelectedLanguage = null;
    for (MediaTrack track : tracks) {
      final String language = track.getLanguage();
      final boolean selected = track.isSelected();
      if (selected) {
        // If several tracks are selected, the last one wins; a selected track with a null language
        // leaves the selected language null.
        currentSelectedLanguage = language;
      }
      if (language != null) {
        currentAudioLanguages.add(language);
      }
    }

    // Example: tracks en (selected) and es give {en, es} and "en"; a repeat call with the same
    // tracks returns here without notifying.
    if (currentAudioLanguages.equals(audioLanguages) &&
            Objects.equals(currentSelectedLanguage, selectedLanguage)) {
      return;
    }
    audioLanguages = Collections.unmodifiableSortedSet(currentAudioLanguages);
    selectedLanguage = currentSelectedLanguage;
    // A single language is still stored but produces no notification.
    if (audioLanguages.size() > 1) {
      languageListener.onMultiAudioLanguageAvailable(audioLanguages, selectedLanguage);
    }
  }
}
