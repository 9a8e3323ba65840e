/*
 * Handles universal-link deep links by reading type, alias and URL from the URI through
 * DeepLinkUtils. Youcard links open a youcard fragment, slideshows open their activity, and every
 * other type opens content in the main activity's content stack. It never asks for a tab switch.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.deeplink;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.newsabu.activity.PhotoSlideshowActivity;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.common.util.DeepLinkUtils;

public class UniversalDeeplinkProcessor extends DeeplinkProcessor {
    private static final String TAG = "UniversalDeeplinkProcessor";

    /**
     * Never reassigned, so getTargetTab always returns NONE.
     */
    private TargetTab targetTab = new TargetTab(NONE, null);

    public UniversalDeeplinkProcessor(@NonNull Intent realIntent) {
        super(realIntent);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public TargetTab getTargetTab() {
        return targetTab;
    }

    @Override
    public boolean goToTargetPage(@NonNull FragmentActivity activity) {
        boolean ok = false;
        Uri uri = intent.getData();
        // A missing URI returns false before DeepLinkUtils is consulted.
        if (uri == null) {
            return ok;
        }

        String type = DeepLinkUtils.getType(uri);
        String alias = DeepLinkUtils.getAlias(uri);
        String content = DeepLinkUtils.getUrl(uri);
        String youCategory;
        switch (type) {
            case "youcard":
                // The youcard ID is the second path segment, held in the variable youCategory; it
                // is "" if absent.
                youCategory = getFromIntentData(DEEP_LINK_INDEX_UUID);
                ok = launchYoucard(activity, youCategory);
                break;
            case "slideshow":
                PhotoSlideshowActivity.launchActivity(activity, alias, content, type);
                ok = true;
                break;
            default:
                // Other activities get false. No content ID or ch value is passed here, only the
                // URL, alias and type.
                if (!(activity instanceof MainActivityController)) {
                    return ok;
                }
                MainActivityController mainActivityController = (MainActivityController) activity;
                ContentControlFragment.launchForDeepLink(null, content, alias, type, null, activity.getSupportFragmentManager(), mainActivityController, triggerBy == TRIGGER_BY_NOTIFICATION);
                ok = true;
        }

        return ok;
    }
}
