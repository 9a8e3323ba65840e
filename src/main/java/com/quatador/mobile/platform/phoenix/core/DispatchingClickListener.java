/*
 * Routes a click to one of several screens by the type fixed at construction, casting target to
 * the class that type expects; a target of another class throws ClassCastException.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.quatador.mobile.ads.midemex.ui.component.PlayableMomentsAdHelper;
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel;
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultFragment;
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment;
import com.yahoo.mobile.client.android.ratingview.view.RatingView;

// Shared click listener; the type selects which target handles the click.
public final class DispatchingClickListener implements View.OnClickListener{
    public final int type;
    public final Object target;

    public DispatchingClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                ((SecurityActivity) target).onAppLockToggled((SwitchCompat) view);
                break;
            case 1:
                // Types 1 to 4 call static handlers of the target's class, passing the target and,
                // for 2 to 4, the clicked view.
                Carousel.onCarouselClick((Carousel) target);
                break;
            case 2:
                SearchResultFragment.onErrorRetryClick((SearchResultFragment) target, view);
                break;
            case 3:
                CategoryTabFragment.onContentUpdateHintClick((CategoryTabFragment) target, view);
                break;
            case 4:
                RatingView.onLikeButtonClick((RatingView) target, view);
                break;
            default:
                ((PlayableMomentsAdHelper) target).doClickAndMetrics();
                ((PlayableMomentsAdHelper) target).startGameMode();
                break;
        }
    }
}
