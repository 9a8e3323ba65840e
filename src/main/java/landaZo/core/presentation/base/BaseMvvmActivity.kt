/*
 * Base for activities driven by a BaseViewModel subtype. onCreate reads the post id and
 * conversation options, starts loading ad configuration, passes the post id to the view model and
 * then subscribes to four LiveData streams that set toolbar colours and error visibility. Back
 * presses and resumes are forwarded to the view model. Subclasses supply viewModel, and the
 * injected fields must be set before onCreate, because reading an unset lateinit throws.
 */
package landaZo.core.presentation.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import landaZo.common.options.ConversationOptions
import landaZo.core.presentation.flow.ads.AdvertisementManager
import landaZo.core.utils.LocaleManager
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger
import landaZo.core.utils.setStatusBarColor
import landaZo.core.utils.showLightStatusBar

internal abstract class BaseMvvmActivity<out VM : BaseViewModel>(@LayoutRes resId: Int) :
    BaseActivity(resId) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var advertisementManager: AdvertisementManager

    abstract val viewModel: VM
    /**
     * Read from the intent once, on first access, and cached; null when the extra is absent.
     */
    val postId: String? by lazy {
        if (intent.hasExtra(POST_ID)) intent.getStringExtra(POST_ID)
        else null
    }

    companion object {
        const val POST_ID = "post_id"
    }

    /**
     * Observers are bound to this activity's lifecycle, so LiveData delivers only while it is
     * started and drops them on destroy.
     */
    fun <Y> LiveData<Y>.observe(observer: (t: Y) -> Unit) {
        observe(this@BaseMvvmActivity, Observer(observer))
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping happens before super so resources loaded later resolve in the configured
        // locale.
        super.attachBaseContext(LocaleManager.setScreenLocaleFromConfig(newBase))
    }

    override fun onBackPressed() {
        // Tracked before super, which may finish the activity.
        viewModel.trackOnBackPressedEvent()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the intent extra, so options stored on recreation are used instead
        // of the launch ones.
        val options =
            ConversationOptions.fromBundle(
                savedInstanceState?.getBundle("conversation_options")
                    ?: intent.getBundleExtra("conversation_options")
            )

        if (postId != null) {
            postId?.let {
                // A missing article yields an empty article URL rather than null.
                advertisementManager.loadConfiguration(
                    postId = it,
                    articleUrl = options.article?.url ?: ""
                )
                viewModel.setupPostId(it)
            }
        } else {
            OWLogger.log(
                OWLogLevel.ERROR,
                " Please, putExtra POST_ID to the new Intent for correct work current screen"
            )
        }

        viewModel.showDefaultToolbarLiveData.observe {
            handleNotNullableObserve(it) {
                setupDefaultToolbarAndStatusBarColour(it)
            }
        }

        viewModel.showBrandColorToolbarLiveData.observe {
            handleNotNullableObserve(it) {
                setupBrandColourToolbarAndStatusBarColour(it)
            }
        }

        viewModel.sdkDisableErrorLiveData.observe {
            handleNotNullableObserve(it) {
                setSdkDisableErrorVisibility(it)
            }
        }

        viewModel.networkErrorLiveData.observe {
            handleNotNullableObserve(it) {
                setNetworkErrorVisibility(it)
            }
        }

        // Portrait is forced only when the view model reports landscape disabled; otherwise
        // requestedOrientation is left as it is.
        if (!viewModel.gerIsLandscapeEnabeled()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
    }

    // In dark mode the theme's dark colour replaces the given one
    private fun setupDefaultToolbarAndStatusBarColour(color: Int) {
        toolbar?.let { setSupportActionBar(it) }
        if (themeParams.isDarkModeEnabled(this)) {
            setStatusBarColor(themeParams.darkColor)
            toolbar?.setBackgroundColor(themeParams.darkColor)
        } else {
            setStatusBarColor(color)
            toolbar?.setBackgroundColor(color)
            // Light status-bar styling is applied only in this light-mode branch; the brand-colour
            // variant below never applies it.
            showLightStatusBar()
        }
    }

    private fun setupBrandColourToolbarAndStatusBarColour(color: Int) {
        toolbar?.let { setSupportActionBar(it) }
        if (themeParams.isDarkModeEnabled(this)) {
            setStatusBarColor(themeParams.darkColor)
            toolbar?.setBackgroundColor(themeParams.darkColor)
        } else {
            setStatusBarColor(color)
            toolbar?.setBackgroundColor(color)
        }
    }
}
