package com.yahoo.mobile.client.android.newsabu.onboarding.myfollow;

import androidx.fragment.app.Fragment;

/**
 * The follow-topics onboarding: its tags are the editorial recommendations, fetched once in the
 * background by init and kept in DataCache. The onboarding is ready to launch once tags are cached.
 */
public final class MyFollowOnboardingHelper {

    private MyFollowOnboardingHelper() {
    }

    /**
     * Fetches the recommended tags on a background thread when none are cached yet. A failed
     * fetch saves nothing, so the next start tries again.
     */
    public static void init() {
        if (DataCache.isDataReady()) {
            return;
        }
        new Thread(() -> DataCache.save(new DataFetcher().fetch()), "MyFollowOnboarding").start();
    }

    public static boolean isReadyForLaunch() {
        return DataCache.isDataReady();
    }

    public static Fragment getFragment() {
        return MyFollowOnboardingFragment.getInstance();
    }
}
