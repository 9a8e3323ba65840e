package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;

import java.io.File;

public final class AvatarUploadHelper {
    public String pendingName;
    public File cropFile;
    public Uri imageUri;
    public File avatarFile;
    public File tempFile;
    public int scaleSize;
    /** Where the camera and crop temp files are written (the app's cache). */
    public File directory;

    /**
     * Null or already-missing files are skipped, and delete results are ignored. cropFile and
     * imageUri are not touched.
     */
    public final void deleteTempFiles() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
        }
    }

    /**
     * Forgets the picked image once it is shown: the temp files are deleted and the references
     * dropped.
     */
    public final void clear() {
        deleteTempFiles();
        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
        }
        cropFile = null;
        tempFile = null;
        avatarFile = null;
        imageUri = null;
    }

    /**
     * Extract the media {@link Uri} from user's selection
     *
     * @param data indicates the extra information returned by the caller activity.
     *             the {@link Uri} will be either stored in intent data or the intent action
     * @return The {@link Uri} of the image selected by user
     */
    @Nullable
    public final Uri resolveImageUri(Intent data) {
        // A non-empty intent action takes precedence over the intent data URI.
        Uri mediaUri = null;

        if (data != null) {
            mediaUri = data.getData();
            if (!Util.isEmpty(data.getAction())) {
                mediaUri = Uri.parse(data.getAction());
            }
        }

        // Falls back to imageUri only when the intent gave no URI and imageUri is set. If both are
        // empty, the result is empty or null.
        if (!Util.isEmpty(mediaUri) || Util.isEmpty(imageUri)) {
            return mediaUri;
        }

        return imageUri;
    }

    /**
     * A subclass of {@link AsyncTask} that gets the bitmap data of the captured photo by device
     */
    public static final class AvatarBitmapTask extends AsyncTask<Context, Void, Bitmap> {
        public AccountInfoActivity.AvatarUploadHandle activityRef;
        public boolean cropEnabled;
        public Uri sourceUri;
        public int targetSize;

        /**
         * @param applicationContext {@link Context} of the caller
         * @return the associated {@link Bitmap} in the data if there's valid data has been changed
         * return null otherwise.
         */
        @Override
        public final Bitmap doInBackground(Context... applicationContext) {
            Bitmap bitmap = null;
            BitmapUtils bitmapUtils = BitmapUtils.getInstance();

            // Only the first context is used, so callers must pass at least one.
            Context context = applicationContext[0];

            try {
                Uri orientationUri = sourceUri;
                bitmap = bitmapUtils.decodeUri(context, orientationUri);

                // Center-crops to targetSize only when cropping is disabled. A cropped source is
                // used at its decoded size.
                if (bitmap != null && !cropEnabled) {
                    bitmap = BitmapUtils.centerCropToSize(targetSize, bitmap);
                }
            } catch (Exception e) {
                Log.e("AvatarManager", "IOException while extracting bitmap image." +
                        e.getLocalizedMessage());
            }

            return bitmap;
        }

        @Override
        public final void onCancelled() {
            super.onCancelled();
            // Without an activity handle, cancellation does nothing.
            AccountInfoActivity.AvatarUploadHandle ref = activityRef;
            if (ref != null) {
                AnalyticsLogger.logEvent("phnx_acc_img_upload_cancelled", null);
                ref.activity.resetAvatarView();
            }
        }

        /**
         * @param bitmap  associated {@link Bitmap} in the data
         */
        @Override
        public final void onPostExecute(Bitmap bitmap) {
            final AccountInfoActivity.AvatarUploadHandle ref = activityRef;
            if (ref != null) {
                AccountInfoActivity activity = ref.activity;
                // A decoded bitmap starts the upload with context, username, callback and account
                // type, in that order. A null bitmap is logged as cancelled and the avatar view is
                // reset.
                if (bitmap != null) {
                    AsyncTask<Object, Void, AvatarUploadResult> upLoadTask =
                            new com.quatador.mobile.platform.phoenix.core.AvatarUploadTask(bitmap);
                    upLoadTask.execute(activity.getApplicationContext(),
                            activity.account.getUserData("username"),
                            new AvatarUploadCallback(activity, bitmap), activity.account.account.type);
                } else {
                    AnalyticsLogger.getInstance().eventWithParams("phnx_acc_img_upload_cancelled", null);
                    activity.resetAvatarView();
                }
            }
        }
    }

    /**
     * Reads the picked image (imageUri) in the background, scales it to scaleSize unless it was
     * already cropped (isEdited), and uploads it for the account of the AccountInfoActivity it is
     * executed with. The outcome goes to callback.
     */
    public static final class AvatarUploadTask extends AsyncTask<Context, Void, Bitmap> {
        public AccountNetworkAPI.AvatarUploadCallback callback;
        public boolean isEdited;
        public Uri imageUri;
        public int scaleSize;
        private AccountInfoActivity activity;

        @Override
        public final Bitmap doInBackground(Context... contexts) {
            activity = (AccountInfoActivity) contexts[0];
            if (imageUri == null) {
                return null;
            }
            try {
                Bitmap bitmap = BitmapUtils.decodeUri(activity.getApplicationContext(), imageUri);
                if (bitmap != null && !isEdited) {
                    bitmap = BitmapUtils.centerCropToSize(scaleSize, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                Log.e("AvatarManager", "Exception while extracting bitmap image. " + e.getLocalizedMessage());
                return null;
            }
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            final AccountNetworkAPI.AvatarUploadCallback callback = this.callback;
            if (bitmap == null) {
                AnalyticsLogger.logEvent("phnx_acc_img_upload_cancelled", null);
                callback.onError(null);
                return;
            }
            AvatarUploadTask.AvatarUploadListenerBridge listener = new AvatarUploadTask.AvatarUploadListenerBridge(callback);
            new com.quatador.mobile.platform.phoenix.core.AvatarUploadTask(bitmap).execute(activity.getApplicationContext(),
                    activity.account.getUserData("username"), listener, activity.account.account.type);
        }

        /** Hands the upload's outcome to the avatar callback. */
        static final class AvatarUploadListenerBridge implements com.quatador.mobile.platform.phoenix.core.AvatarUploadTask.AvatarUploadListener {
            private final AccountNetworkAPI.AvatarUploadCallback callback;

            AvatarUploadListenerBridge(AccountNetworkAPI.AvatarUploadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onSuccess(String imageUri) {
                callback.onSuccess(imageUri);
            }

            @Override
            public void onFailure(@Nullable String message) {
                callback.onError(new ErrorInfo(ErrorInfo.ErrorCode.GENERAL_ERROR, message));
            }
        }
    }
}
