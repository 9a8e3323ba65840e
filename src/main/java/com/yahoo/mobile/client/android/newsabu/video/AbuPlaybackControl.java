/*
 * Base for a control whose view is inflated lazily into a container and whose visibility follows
 * two flags, showing and gone. The view is created only once the control is showing and a
 * container has arrived through onContainerAvailable. showView then applies gone, so a showing
 * control stays GONE while gone is set.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbuPlaybackControl<V extends View> {

    private ViewGroup mContainer;
    /**
     * Controls start out showing.
     */
    private boolean mShowing = true;
    private V mView;
    private boolean mGone = false;


    @NonNull
    public abstract V inflateView(@NonNull ViewGroup container);

    private void hide() {
        if (mView != null) {
            hideView();
        }
    }


    private void show() {
        if (mContainer == null) {
            return;
        }
        if (mView == null) {
            // lazy initialization view
            mView = inflateView(mContainer);
        }
        showView();
    }

    @Nullable
    public final V getView() {
        return mView;
    }

    public void hideView() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public boolean isGone() {
        return mGone;
    }

    public final boolean isShowing() {
        return mShowing;
    }

    /**
     * Only the first container is kept and later calls are ignored; nothing is inflated while the
     * control is hidden.
     */
    public void onContainerAvailable(ViewGroup container) {
        if (mContainer == null) {
            mContainer = container;
            if (mShowing) {
                show();
            } else {
                hide();
            }
        }
    }

    /**
     * Reapplies visibility at once; before inflation this has no effect until show creates the
     * view.
     */
    public void setIsGone(boolean isGone) {
        mGone = isGone;
        if (mShowing) {
            showView();
        } else {
            hideView();
        }
    }

    public void setShowing(boolean showing) {
        // Ignored when unchanged; switching to showing with no container yet waits for
        // onContainerAvailable.
        if (mShowing != showing) {
            mShowing = showing;
            if (mShowing) {
                show();
            } else {
                hide();
            }
        }
    }

    public void showView() {
        if (mView != null) {
            if (mGone) {
                mView.setVisibility(View.GONE);
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

}
