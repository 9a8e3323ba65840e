/*
 * Small UI helpers: turning the default profile drawable into a bitmap, choosing a name to show
 * for an account, searching an exception's cause chain for a type, checking whether the manifest
 * asks for CAMERA, and resolving a theme attribute.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class UiUtils {

    public static Bitmap loadDefaultProfileBitmap(Context context) {
        BitmapUtils manager = BitmapUtils.getInstance();
        Drawable drawable = context.getResources().getDrawable(R.drawable.phoenix_profile_image_default);
        manager.getClass();
        Bitmap bitmap;
        // A BitmapDrawable hands back its own bitmap. Any other drawable is rendered once into a
        // new ARGB bitmap at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static String getDisplayNameOrNickname(IAccount account) {
        // An empty or null display name falls back to the nickname, which may itself be empty or
        // null.
        return !TextUtils.isEmpty(account.getDisplayName())?
                account.getDisplayName():
                account.getNickname();
    }

    /**
     * Checks the throwable itself and then each cause in turn, ending when getCause returns null.
     * Example: an IOException wrapped in a RuntimeException matches IOException.class.
     */
    public static boolean hasCause(@NonNull Throwable throwable, @NonNull Class<? extends Throwable> clazz) {
        if (clazz.isInstance(throwable)) {
            return true;
        }
        Throwable currentCause = throwable.getCause();
        while (currentCause != null) {
            if (clazz.isInstance(currentCause)) {
                return true;
            }
            currentCause = currentCause.getCause();
        }
        return false;
    }

    /**
     * Reports only whether the manifest requests CAMERA, not whether the user granted it. A failed
     * package lookup or no requested permissions gives false.
     */
    public static boolean hasCameraPermission(Context context) {
        String packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                for (String permission : requestedPermissions) {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            GlobalUtils.Log.e("UIUtils", "Error while checking for permissions in manifest. " + e.getMessage());
        }

        return false;
    }

    /**
     * Use the {@link TypedValue#resourceId} to get color, drawable etc.
     *
     * @param resId   theme attribute id
     * @param context to get theme
     * @return Typed value of the theme attribute
     * and use {@link android.content.res.Resources#getColor(int)} to get the color
     * and {@link android.content.res.Resources#getDrawable(int)} to get the drawable
     */
    public static final class ThemeAttributes {

        @NonNull
        public static TypedValue resolveThemeAttribute(int resId, @NonNull Context context) {
            TypedValue outValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // Passing true follows attribute references to a final value. The TypedValue is
            // returned whether or not resolution succeeded.
            theme.resolveAttribute(resId, outValue, true);
            return outValue;
        }
    }
}
