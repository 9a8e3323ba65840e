package com.yahoo.mobile.client.android.newsabu.fragment.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.common.views.SnackBar;

/**
 * The interface for controlling MainActivity.
 */
public interface MainActivityController {
    /**
     * Fragment tags for the two kinds of content-stack entries. Code that adds a fragment and code
     * that looks it up again must use the same string.
     */
    String CONTENT_TAG_LIST = "content_stack_list";
    /**
     * Tag for article entries, kept distinct from the list tag so either kind can be found on its
     * own.
     */
    String CONTENT_TAG_ARTICLE = "content_stack_article";

    /**
     * Called when the stream style changes. newPosition is the position of the style that is now
     * in use.
     */
    void notifyStreamStyleChanged(int newPosition);

    /**
     * The container layout ID of activity.
     *
     * @return The container layout ID of activity.
     */
    int getContainerID();

    /**
     * Starts search activity.
     */
    void startSearchActivity();

    /**
     * The current tab of bottom navigation.
     *
     * @return The current tab of bottom navigation.
     */
    int getCurrentTabOfBottomNavigation();

    /**
     * Sets the tab of bottom navigation.
     *
     * @param tab The target tab.
     */
    void setTabOfBottomNavigation(int tab);

    /**
     * Sets state loss tab of bottom navigation.
     *
     * @param tab   The target tab.
     * @param extra Bundle
     */
    void setTabOfBottomNavigationLossState(int tab, Bundle extra);

    /**
     * Starts the message center.
     */
    void startMessageCenter();

    /**
     * Starts the screen for choosing categories. Unlike the search and message-center calls,
     * nothing is passed in, so the implementation alone decides what the screen shows.
     */
    void startCategorySettingActivity();

    /**
     * Whether the tutorial of onboarding is showing.
     *
     * @return True if the tutorial is showing.
     */
    boolean isShowingOnboardingTutorial();

    /**
     * Handles the live chat campaign for the given news item.
     *
     * @param newsItem      The current news item
     * @param currentStream The current stream
     */
    void handleLiveChatCampaign(Content newsItem, Category currentStream);

    /**
     * Request to hide bottom navigation.
     *
     * @param token The token to identify the source of the request.
     */
    void sendNavigationHideRequest(Object token);

    /**
     * Remove the navigation hide request.
     *
     * @param token The token to identify the source of the request.
     */
    void removeNavigationHideRequest(Object token);

    /**
     * Sets bottom menu.
     *
     * @param view The {@link View}.
     */
    void setBottomMenu(View view);

    /**
     * Removes the bottom menu.
     */
    void removeBottomMenu();

    /**
     * Adds a snack bar listener.
     *
     * @param listener The {@link SnackBar.Listener}.
     */
    void addSnackBarListener(SnackBar.Listener listener);

    /**
     * Removes the snack bar listener.
     *
     * @param listener The {@link SnackBar.Listener}.
     */
    void removeSnackBarListener(SnackBar.Listener listener);

    /**
     * Shows a snack bar.
     *
     * @param duration The duration.
     * @param message  The text of message.
     */
    void showSnackBar(int duration, String message);

    /**
     * Shows a snack bar.
     *
     * @param duration The duration.
     * @param iconRes  The icon resource.
     * @param message  The text of message.
     * @param action   The text of action key.
     * @param buttonId The ID of button in 'action'.
     */
    void showSnackBar(int duration, @DrawableRes int iconRes, String message, String action, int buttonId);

    /**
     * Shows a snack bar.
     *
     * @param duration The duration.
     * @param iconRes  The icon resource.
     * @param message  The text of message.
     */
    void showSnackBar(int duration, @DrawableRes int iconRes, String message);

    /**
     * To notify the activity that a specific result of fragment is ready.
     *
     * @param resultCode The result code. Ex: {@link android.app.Activity#RESULT_OK}
     * @param resultData The result data.
     */
    void notifyResult(int resultCode, Intent resultData);

    /**
     * Checks whether the given fragment is top fragment of activity.
     *
     * @param fragment The {@link Fragment}.
     * @return True if the given fragment is top fragment.
     */
    boolean isTopFragment(Fragment fragment);

    /**
     * Toggles the side bar.
     */
    void toggleSidebar();

    /**
     * Opens or closes the side bar.
     */
    void openOrCloseSidebar(boolean open);

    /**
     * Launches the search fragment.
     *
     * @param category The category of tab.
     * @param mode     The search fragment mode.
     */
    void launchSearchFragment(int category, int mode);

    /**
     * Check whether there's dialog showing
     */
    boolean isShowingDialog();

    /**
     * Notifies that the user saved an item in the stream.
     */
    void notifyUserSaveInStream();

    /**
     * Adds a fragment to the content stack.
     *
     * @param fragmentManager
     * @param fragment
     * @param tag
     * @param transaction
     */
    void addFragmentToContentStack(FragmentManager fragmentManager, Fragment fragment, String tag, FragmentTransaction transaction);
}
