package landaZo.core.presentation.base

import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.presentation.behavior.MessageBehavior

/**
 * Base of the SDK's screens: sets the layout, reads the theme from the launching intent and shows
 * the SDK-disabled and network error views when the layout has them.
 */
internal abstract class BaseActivity(@LayoutRes resId: Int) : AppCompatActivity(resId), MessageBehavior {

    /** Read once from the launching intent's extras; the default theme when they hold none. */
    val themeParams: LandaZoThemeParams by lazy { LandaZoThemeParams.fromBundle(intent.extras) }

    /** The layout's toolbar; none for screens whose toolbar type is NONE. */
    val toolbar: Toolbar?
        get() = if (getToolbarType() == ToolbarType.NONE) null else findViewById(R.id.landazo_core_toolbar)

    open fun getToolbarType(): ToolbarType = ToolbarType.DEFAULT

    /** Runs [block] only for a value that is not null. */
    protected fun <T> handleNotNullableObserve(value: T?, block: (T) -> Unit) {
        if (value != null) block(value)
    }

    protected fun setSdkDisableErrorVisibility(isVisible: Boolean) {
        findViewById<View>(R.id.landazo_core_sdk_disable_error)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    protected fun setNetworkErrorVisibility(isVisible: Boolean) {
        findViewById<View>(R.id.landazo_core_network_error)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
