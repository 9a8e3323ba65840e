package com.yahoo.mobile.common.views;

/**
 * The app's snack bar, as the screens' host (MainActivityController) offers it.
 */
public class SnackBar {

    /**
     * Hears a tap on the snack bar's action button, named by the button id given to showSnackBar.
     */
    public interface Listener {
        void onSnackBarButtonClick(int buttonId);
    }
}
