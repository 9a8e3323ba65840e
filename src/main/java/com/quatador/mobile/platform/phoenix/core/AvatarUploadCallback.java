/*
 * Handles the outcome of an avatar upload for AccountInfoActivity. Success stores the returned URL
 * on the account and logs the event before any view check, so the account keeps the new image even
 * if the screen is gone. Failure logs the event and, if the activity is still live, resets the
 * avatar view and shows the error in a dialog.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public final class AvatarUploadCallback implements AvatarUploadTask.AvatarUploadListener {
    public final AccountInfoActivity activity;
    public final Bitmap bitmap;

    public AvatarUploadCallback(final AccountInfoActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onSuccess(final String url) {
        activity.account.setUserData("image_uri", url);

        AnalyticsLogger.getInstance().logEventWithParams("phnx_acc_img_upload_success", null);
        if (activity.avatarImage == null || activity.isFinishing()) {
            activity.resetAvatarView();
            return;
        }
        RoundedBitmapDrawable avatar = null;
        if (bitmap != null) {
            avatar = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            avatar.setCircular(true);
        }
        // A null bitmap leaves no image to show, so the view is reset just as in the finishing
        // case.
        if (activity.avatarImage == null || avatar == null || activity.isFinishing()) {
            activity.resetAvatarView();
            return;
        }
        activity.avatarImage.setImageDrawable(avatar);
        activity.avatarImage.setAlpha(1f);
        activity.updateChangeAvatarIndicatorVisibility();
        // The cached avatar file is cleared only after the new image is on screen.
        activity.avatarFileManager.clear();
        activity.avatarProgress.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(final String error) {
        AnalyticsLogger.logEvent("phnx_acc_img_upload_failure", null);

        if (!activity.isFinishing()) {
            activity.resetAvatarView();
            PhoenixDialogs.showOkDialog(activity, error, false);
        }
    }
}
