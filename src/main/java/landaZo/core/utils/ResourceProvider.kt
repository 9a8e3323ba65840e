/*
 * Serves app-level facts read from the application context and its PackageManager: version, label,
 * icon, requested permissions, package name and a deep-link value from manifest metadata. String
 * and string-array lookups go through a context wrapped by LocaleManager. Colors and drawables
 * read the plain application context.
 */
package landaZo.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import landaZo.core.utils.annotations.StringRes

class ResourceProvider(private val appContext: Context) {

    companion object {
        private const val DEFAULT_APP_NAME = "Chatterbox"
        private const val DEFAULT_DEEPLINK = "chatterbox"
        private const val DEEPLINK_METADATA_KEY = "com.openweb.link"
    }

    private val lazyWrappedAppContext: Lazy<Context> = lazy {
        // The locale wrapping runs once, on the first string lookup, and the same wrapped context
        // is reused afterwards.
        LocaleManager.setSpotLocale(appContext)
    }

    fun getPublisherVersion(): String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.toString()

    /**
     * A labelRes of 0 means the label is not a string resource, so the default name is returned
     * instead of a lookup.
     */
    fun getAppName(): String = appContext.applicationInfo.labelRes.let { if (it == 0) DEFAULT_APP_NAME else appContext.getString(it) }

    fun getAppScheme(): String = appContext.packageName

    fun getDeepLinkMetadata(): String =
        appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(DEEPLINK_METADATA_KEY) ?: DEFAULT_DEEPLINK

    fun getAppIcon(): Drawable? {
        return try {
            // If the package lookup fails, the method returns null instead of throwing.
            appContext.packageManager.getApplicationIcon(appContext.applicationInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @SuppressLint("InlinedApi")
    fun getAppDeclairedPermissions(): Array<String>? {
        val packageManager: PackageManager = appContext.packageManager
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(appContext.packageName, PackageManager.GET_PERMISSIONS)
        // The platform returns null here when the manifest requests no permissions, which is why
        // the return type is nullable.
        return packageInfo.requestedPermissions
    }

    fun isTablet(): Boolean {
        val configuration = appContext.resources.configuration
        val minDimentions = configuration.smallestScreenWidthDp
        // A smallest width of 600dp is the usual Android tablet cutoff. For example, a 411dp-wide
        // phone returns false and an 800dp tablet returns true.
        return minDimentions >= 600
    }

    fun getString(@StringRes resId: Int): String {
        return lazyWrappedAppContext.value.getString(resId)
    }

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return lazyWrappedAppContext.value.getString(resId, *formatArgs)
    }

    fun getColor(@ColorRes color: Int): Int {
        return ContextCompat.getColor(appContext, color)
    }

    fun getDrawable(@DrawableRes resId: Int): Drawable? {
        return ContextCompat.getDrawable(appContext, resId)
    }

    fun getStringArray(@StringRes resId: Int): Array<String> {
        return lazyWrappedAppContext.value.resources.getStringArray(resId)
    }
}
