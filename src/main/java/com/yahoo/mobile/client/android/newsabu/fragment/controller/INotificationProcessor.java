package com.yahoo.mobile.client.android.newsabu.fragment.controller;

import android.content.Intent;

/**
 * A page that can act on a notification or reminder intent the activity received, for example by
 * opening the screen the notification points at.
 */
public interface INotificationProcessor {

    /**
     * Returns true when the intent was meant for this page and handled. isFromBackstack is true
     * when the page is being restored rather than newly shown, in which case it should not open
     * new screens.
     */
    boolean processNotification(Intent intent, boolean isFromBackstack);
}
