package com.yahoo.mobile.client.android.newsabu.home;

import com.yahoo.mobile.client.android.newsabu.model.content.GameModuleContent;
import com.yahoo.mobile.client.android.newsabu.model.content.ProviderInfo;

/**
 * The rows of the home widgets (games, recommended providers, nearby search) report their taps to
 * the host through its Callback.
 */
public class HomeWidgetAdapter {

    public interface Callback {

        /**
         * A game of the games row was tapped; position is its place in the row.
         */
        void onVerticalGameClick(GameModuleContent content, int position);

        /**
         * A recommended provider was tapped; position is its place in the row.
         */
        void onProviderInfoClicked(ProviderInfo.Item item, int position);

        /**
         * A recommended provider's follow button was tapped; followed is its state after the tap,
         * isCountRegion whether the follower count was tapped.
         */
        void onProviderFollowClicked(ProviderInfo.Item item, boolean followed, boolean isCountRegion);
    }
}
