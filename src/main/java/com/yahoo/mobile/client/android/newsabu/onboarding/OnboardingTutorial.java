/*
 * Decides whether onboarding should open and which fragment shows it. init chooses between the
 * follow-topic flow and the paged tutorial. It has to run before getOnboardingFragment or
 * shouldOpen, because both read the flag it sets, which defaults to false. markAsRead stores the
 * target version, and the tutorial stops opening once the stored value reaches it.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.newsabu.onboarding.myfollow.MyFollowOnboardingHelper;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

public final class OnboardingTutorial {
    private static final int ONBOARDING_TUTORIAL_DISPLAY_TARGET_VERSION = 205000;

    public static Fragment getOnboardingFragment() {
        if (isAboutMyFollow) {
            return MyFollowOnboardingHelper.getFragment();
        } else {
            return OnboardingPagerFragment.getInstance();
        }
    }

    private static boolean isAboutMyFollow = false;

    public static void init(boolean isAboutMyFollow) {
        OnboardingTutorial.isAboutMyFollow = isAboutMyFollow;
        if (isAboutMyFollow) {
            MyFollowOnboardingHelper.init();
        }
    }

    public static boolean isAboutMyFollow() {
        return isAboutMyFollow;
    }

    public static void markAsRead() {
        SharedStore.getInstance().setInt("onboarding_tutorial_read_version", ONBOARDING_TUTORIAL_DISPLAY_TARGET_VERSION);
    }

    public static boolean shouldOpen() {
        // Example: with nothing stored the default 0 is below 205000, so the check passes. After
        // markAsRead the stored value equals the target, and the method returns false. In the
        // follow flow it also waits for the helper to be ready.
        if (ONBOARDING_TUTORIAL_DISPLAY_TARGET_VERSION > SharedStore.getInstance().getInt("onboarding_tutorial_read_version", 0)) {
            if (isAboutMyFollow) {
                return MyFollowOnboardingHelper.isReadyForLaunch();
            }

            return true;
        }

        return false;
    }
}
