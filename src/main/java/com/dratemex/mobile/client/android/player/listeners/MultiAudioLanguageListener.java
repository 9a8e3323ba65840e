package com.dratemex.mobile.client.android.player.listeners;

import java.util.SortedSet;

/** Told when a stream offers more than one audio language. */
public interface MultiAudioLanguageListener {
    default void onMultiAudioLanguageAvailable(SortedSet<String> audioLanguages, String selectedLanguage) {
    }

    class Base implements MultiAudioLanguageListener {
    }
}
