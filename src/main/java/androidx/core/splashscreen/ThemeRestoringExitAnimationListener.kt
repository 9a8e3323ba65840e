/*
 * Copies status bar and navigation bar settings from the activity's theme onto its window once the
 * platform splash screen exits, then hands the platform view to the app's listener through a
 * SplashScreenViewProvider. A single TypedValue is reused for every attribute lookup, so each
 * value is read immediately after its own resolve.
 */
package androidx.core.splashscreen

import android.util.TypedValue
import android.view.ViewGroup
import android.view.WindowManager
import android.window.SplashScreenView

/** Restores the app theme's system bar settings before handing the splash screen to the exit listener. */
class ThemeRestoringExitAnimationListener(@JvmField val impl: SplashScreen.Impl31, @JvmField val exitAnimationListener: SplashScreen.OnExitAnimationListener): android.window.SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(splashScreenView: SplashScreenView) {
        val activity = impl.activity
        // Reused for all lookups, including the appearance call below, and overwritten by each
        // resolve.
        val t = TypedValue()
        val theme = activity.theme
        val window = activity.window
        // Each attribute changes the window only if the theme resolves it; otherwise the window
        // keeps its current value.
        if (theme.resolveAttribute(android.R.attr.statusBarColor, t, true)) {
            window.statusBarColor = t.data
        }
        if (theme.resolveAttribute(android.R.attr.navigationBarColor, t, true)) {
            window.navigationBarColor = t.data
        }
        if (theme.resolveAttribute(android.R.attr.windowDrawsSystemBarBackgrounds, t, true)) {
            // Boolean theme attributes resolve to nonzero data for true and 0 for false.
            if (t.data != 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }
        if (theme.resolveAttribute(android.R.attr.enforceNavigationBarContrast, t, true)) {
            window.isNavigationBarContrastEnforced = t.data != 0
        }
        if (theme.resolveAttribute(android.R.attr.enforceStatusBarContrast, t, true)) {
            window.isStatusBarContrastEnforced = t.data != 0
        }
        val decorView = window.decorView as ViewGroup
        ThemeUtils.Api31.applyThemesSystemBarAppearance(theme, decorView, t)
        // Clearing the listener stops later child changes on the decor view from reaching it.
        decorView.setOnHierarchyChangeListener(null)
        // Restores the decor-fits-system-windows value recorded on impl.
        window.setDecorFitsSystemWindows(impl.mDecorFitWindowInsets)
        val splashScreenViewProvider = SplashScreenViewProvider(splashScreenView, activity)
        // The app listener runs last, after the window settings are restored.
        exitAnimationListener.onSplashScreenExit(splashScreenViewProvider)
    }
}
