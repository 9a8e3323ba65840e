/*
 * Base fragment for the TV pages that connects them to connectivity updates and to the
 * follow-tutorial popup. The page registers as a connectivity listener in onViewCreated and
 * unregisters in onDestroyView, so callbacks reach it only while its view exists.
 * startFollowTutorial shows the follow popup once, guarded by a stored flag. onDialogOptionClicked
 * handles that popup's options: it opens the user profile, the privacy settings or the collection
 * tab, depending on the option chosen.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.activity.SettingsActivity;
import com.yahoo.mobile.client.android.newsabu.fragment.YahooDialogFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.collection.CollectionFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.io.service.ServiceUtils;
import com.yahoo.mobile.client.android.newsabu.tv24hours.IPopupListener;
import com.yahoo.mobile.client.android.newsabu.view.present.FollowPopupPresent;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ConnectivityUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonFragment extends com.yahoo.mobile.client.android.newsabu.fragment.CommonFragment
        implements ConnectivityUtil.ConnectivityListener, IPopupListener {

    public static final int POPUP_FOLLOW = 0;

    public static final int ERR_NONE = 0;
    public static final int ERR_PROGRESS = 1;
    public static final int ERR_LOGIN_REQUEST = 2;
    public static final int ERR_CONNECTION = 3;
    public static final int ERR_CUSTOM = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Error {
    }

    public final boolean isNetworkConnect() {
        return ConnectivityUtil.isConnected();
    }

    /**
     * Empty here; subclasses override it to react to connectivity changes while their view is
     * registered as a listener.
     */
    @Override
    public void notifyConnectivityChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConnectivityUtil.removeListener(this);
    }

    /**
     * Cancelling a popup needs no action in this base class.
     */
    @Override
    public void onDialogCancelled(int popupId) {
    }

    @Override
    public void onDialogOptionClicked(int popupId, int option, final String screenName) {
        // Only the follow popup is handled; other popup ids, and option values other than 0, 1 and
        // 2, do nothing.
        if (popupId == POPUP_FOLLOW) {
            switch (option) {
                case 0:
                    // The profile opens only when requestLogin returns false and the host activity
                    // is a MainActivityController; when it returns true nothing more happens here.
                    if (!requestLogin() && getActivity() instanceof MainActivityController) {
                        IAccount account = HomerunAccountManager.getInstance().getAccount();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        MainActivityController
                                mainActivityController = (MainActivityController) getActivity();

                        UserProfileFragment userProfileFragment = UserProfileFragment
                                .newInstance(account.getGUID(), account.getDisplayName(), account.getImageUri());
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // The four animations are enter, exit, pop-enter and pop-exit, so the
                        // profile slides in from the left and slides out to the right when popped.
                        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.no_animation,
                                R.anim.no_animation, R.anim.slide_right_out);
                        // Putting the transaction on the back stack lets Back undo it, and add
                        // rather than replace keeps the current page under the profile.
                        ft.addToBackStack(null);

                        ft.add(mainActivityController.getContainerID(), userProfileFragment);
                        ft.commit();
                    }
                    break;
                case 1:
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra(SettingsActivity.KEY_TYPE, SettingsActivity.TYPE_PRIVACY);
                    startActivity(intent);
                    break;
                case 2:
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivityController) {
                        MainActivityController mainActivity =
                                (MainActivityController) activity;
                        // The current page is popped first, then the bottom-navigation tab is
                        // switched, and this fragment's request to hide the navigation is
                        // withdrawn.
                        getFragmentManager().popBackStackImmediate();
                        mainActivity.setTabOfBottomNavigationLossState(3,
                                CollectionFragment.generateArgs(1));
                        mainActivity.removeNavigationHideRequest(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConnectivityUtil.addListener(this);
    }

    /**
     * Returns whatever openSignInScreen reports; onDialogOptionClicked continues to the profile
     * only when this is false.
     */
    public boolean requestLogin() {
        return HomerunAccountManager.getInstance().openSignInScreen();
    }

    /** The screen name this page logs its views under; "" for pages that log none. */
    public String getScreenName() {
        return "";
    }

    /**
     * The stored flag is written before the popup is shown, so the tutorial appears at most once,
     * and only that first call returns true. If a user is signed in, it also starts
     * ProcessorService with the privacy-update action, the user's GUID and the following-channels
     * flag set to true. The service is started through ServiceUtils.startServiceSafely.
     */
    public boolean startFollowTutorial(String screenName) {
        boolean isDisplayed = SharedStore.getInstance()
                .getBoolean("channel_follow_popup_displayed", false);
        if (!isDisplayed) {
            SharedStore.getInstance().setBoolean("channel_follow_popup_displayed", true);
            YahooDialogFragment popup = YahooDialogFragment
                    .getInstance(POPUP_FOLLOW, new FollowPopupPresent(), screenName,
                            getString(R.string.msg_channel_follow_popup), getResources()
                                    .getStringArray(R.array.followPopupOptions));
            // The popup is attached to the child fragment manager under the tag popup_tutorial, so
            // it lives alongside this fragment's other children.
            popup.show(getChildFragmentManager(), "popup_tutorial");

            HomerunAccountManager accountManager = HomerunAccountManager.getInstance();
            if (accountManager.isUserLoggedIn()) {
                Intent intent = new Intent(getContext(), ProcessorService.class);
                intent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_PRIVACY_SETTINGS");
                intent.putExtra("key_privacy_user_guid",
                        accountManager.getAccount().getGUID());
                intent.putExtra("key_privacy_following_channels", true);
                ServiceUtils.startServiceSafely(getContext(), intent);
            }
            return true;
        }
        return false;
    }
}
