/*
 * Static helpers that read view and window geometry: a view's rectangle in window coordinates, the
 * content view's visible rectangle, status bar height, a theme dimension and the default display
 * size. Where the code checks for missing inputs, it returns a default.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class WindowUtils {

    public static void getAbsoluteGlobalRect(@NonNull final View view, @NonNull final Rect outRect) {
        final int[] currentCoordinates = new int[2];
        // getLocationInWindow measures from the window's origin, not the screen's; the rectangle
        // is that point plus the view's current width and height.
        view.getLocationInWindow(currentCoordinates);
        outRect.left = currentCoordinates[0];
        outRect.right = outRect.left + view.getWidth();
        outRect.top = currentCoordinates[1];
        outRect.bottom = outRect.top + view.getHeight();
    }

    public static boolean getContentGlobalVisibleRect(Activity activity, Rect rect) {
        final View contentView = activity.findViewById(android.R.id.content);
        // Returns false without filling rect when the content view is missing, and false as well
        // when getGlobalVisibleRect reports the view not visible, so callers should check the
        // result.
        return contentView != null && contentView.getGlobalVisibleRect(rect);
    }

    public static int getStatusBarHeight(final Activity activity) {
        int statusBarHeight = 0;

        if (activity != null) {
            final Window window = activity.getWindow();

            if (window != null) {
                final View decorView = window.getDecorView();

                if (decorView != null) {
                    final Rect visibleDisplayFrame = new Rect();
                    decorView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
                    // The top of the visible display frame is used as the status bar height; a
                    // null activity, window or decor view leaves it at 0.
                    statusBarHeight = visibleDisplayFrame.top;
                }
            }
        }

        return statusBarHeight;
    }

    /**
     * Get the value of the specified theme attribute.
     * @param context   The theme context.
     * @param attr      The theme attribute.
     * @return          The value, or 0 if not found.
     */
    public static int getThemeAttributeDimensionSize(final Context context, final int attr) {
        TypedArray ta = null;
        int dimension;
        try {
            ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
            // A missing attribute yields the default 0, and the finally block recycles the array
            // even if reading throws.
            dimension = ta.getDimensionPixelSize(0, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return dimension;
    }

    /**
     * Get the window size of the specified activity.
     *
     * @param activity The specified activity. If it is null, return (-1, -1).
     * @return the window size
     */
    public static Point getWindowSize(final Activity activity) {
        if (activity == null) {
            return new Point(-1, -1);
        }

        final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        final Point windowSize = new Point();

        // Display.getSize fills in the size of the default display from this activity's window
        // manager.
        display.getSize(windowSize);

        return windowSize;
    }
}
