package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

/**
 * Told when the user turns the reminder of a program's upcoming live on or off.
 */
public interface IReminderStateListener {
    /**
     * @param uuid   the program's uuid
     * @param submit true when the reminder was turned on
     */
    void onStateChange(String uuid, boolean submit);
}
