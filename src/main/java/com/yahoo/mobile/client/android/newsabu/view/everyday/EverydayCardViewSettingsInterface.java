package com.yahoo.mobile.client.android.newsabu.view.everyday;

/**
 * The setting a card offers through its settings button: which option the dialog preselects, the
 * stored id of a chosen option, and the key it is stored under.
 */
public interface EverydayCardViewSettingsInterface {

    String getSettingsOptionId(int selectionIndex);

    String getSettingsSaveKey();

    int getSettingsDefaultOption();
}
