package com.yahoo.mobile.client.android.newsabu.onboarding;

/**
 * Host of an onboarding tutorial page: told when the user finishes or skips it.
 */
public interface OnboardingTutorialListener {
    void onUserFinishOnboardingTutorial();
}
