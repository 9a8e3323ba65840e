/*
 * Shows the login screen: the user picks a network from a list, and the view model turns that
 * choice into a browser flow whose result returns as a deep link on this activity's intent.
 * onCreate injects dependencies, applies dark-mode styling, wires the list and the terms and
 * privacy links, then attaches one observer per view-model stream before calling loadInitialState.
 * The view model drives what follows: it updates titles, icons and loading state, opens terms,
 * privacy or login pages in a custom tab, and closes the screen or hands off to comment creation.
 * onNewIntent and onResume together feed the returned deep link back to the view model.
 */
package landaZo.core.presentation.flow.login

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.utils.makeLinks
import landaZo.core.utils.openChromeCustomTab

internal class LoginActivity : BaseMvvmActivity<LoginViewModel>(R.layout.landazo_core_activity_login) {
    /**
     * Created with the activity, so the dark-mode setup, the click listener and the item updates
     * in onCreate all act on the same adapter instance.
     */
    private val adapter = LoginAdapter()

    /**
     * Although this getter runs on every access, ViewModelProvider keeps the created model in the
     * activity's ViewModelStore, so each call returns the same instance and it survives
     * configuration changes.
     */
    override val viewModel: LoginViewModel get() =
        ViewModelProvider(this, viewModelFactory).get(LoginViewModel::class.java)

    private val toolbarType: ToolbarType = ToolbarType.NONE

    override fun getToolbarType(): ToolbarType = toolbarType

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so injected fields such as viewModelFactory are set before
        // anything reads viewModel. If coreComponent is null, the safe call skips injection
        // entirely.
        LandaZoSdkManager.getInstance().coreComponent?.injectLoginActivity(this)
        super.onCreate(savedInstanceState)
        val isDarkMode = themeParams.isDarkModeEnabled(this)
        if (isDarkMode) {
            // The adapter is switched to dark mode before any items arrive from
            // connectNetworksLiveData.
            adapter.setupDarkMode()
            findViewById<ConstraintLayout>(R.id.landazo_login_background).background =
                ColorDrawable(themeParams.darkColor)
        }
        findViewById<RecyclerView>(R.id.landazo_login_recycler_view)
            .apply {
                adapter = this@LoginActivity.adapter
                layoutManager = LinearLayoutManager(this@LoginActivity)
            }

        val termsPrivacyPolicyView = findViewById<TextView>(R.id.landazo_login_terms_privacy_policy)
        // Each pair maps a piece of text to the listener that handles a tap on it; both listeners
        // receive this activity.
        termsPrivacyPolicyView.makeLinks(
            getString(R.string.landazo_core_login_terms) to TermsClickListener(this),
            getString(R.string.landazo_core_login_privacy_policy) to PrivacyPolicyClickListener(this)
        )

        // Passes the network the user tapped to the view model, which then decides whether to show
        // loading, navigate or report an error.
        adapter.setListener(object : LoginAdapter.LoginAdapterListener {
            override fun onClick(network: LandaZoConnect) {
                viewModel.onLoginClicked(network)
            }
        })

        viewModel.appIconLiveData.observe { icon ->
            findViewById<ImageView>(R.id.landazo_login_app_icon).background = icon
        }
        viewModel.titleLiveData.observe { title ->
            findViewById<TextView>(R.id.landazo_login_title).text = title
        }
        // Terms, privacy policy and the login flow all open through the same custom-tab helper,
        // using whatever value the view model emits.
        viewModel.navigateToTermsLivaData.observe {
            openChromeCustomTab(it)
        }
        viewModel.navigateToPrivacyPolicyLivaData.observe {
            openChromeCustomTab(it)
        }
        viewModel.navigateToLoginLivaData.observe {
            openChromeCustomTab(it)
        }
        viewModel.connectNetworksLiveData.observe {
            adapter.setItems(it)
        }
        viewModel.openWebLogoLiveData.observe { openWeb ->
            findViewById<TextView>(R.id.landazo_login_powered_by).text = openWeb.poweredByText
            findViewById<ImageView>(R.id.landazo_login_logo).setImageDrawable(openWeb.logoIcon)
            findViewById<ImageView>(R.id.landazo_login_logo).setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (themeParams.isDarkModeEnabled(this)) R.color.landazo_core_white else R.color.landazo_core_black
                )
            )
        }
        viewModel.closeScreenLiveData.observe {
            finish()
        }
        // Reopens comment creation so the pending comment can be posted, then closes the login
        // screen.
        viewModel.postMessageLiveData.observe {
            CommentCreationActivity.reOpenAndPostComment(this)
            finish()
        }
        viewModel.showLoadingLiveData.observe {
            findViewById<LinearLayout>(R.id.landazo_login_loading).visibility =
                View.VISIBLE
        }
        viewModel.hideLoadingLiveData.observe {
            findViewById<LinearLayout>(R.id.landazo_login_loading).visibility =
                View.GONE
        }
        viewModel.showErrorLiveData.observe { message ->
            Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
        }
        // The loaded config goes straight back to the view model, which derives the terms and
        // conditions setup from it.
        viewModel.configLiveData.observe { config ->
            viewModel.setupTermsAndConditions(config)
        }
        // Called last, after every observer above is attached, so the screen reacts to the first
        // state the view model publishes.
        viewModel.loadInitialState()
    }

    override fun onDestroy() {
        // Notifies the view model while the activity is still valid, before the base class tears
        // the screen down.
        viewModel.onScreenDestroyed()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Without setIntent, the intent property would keep the old intent and onResume would miss
        // the new deep link. Android calls onNewIntent before onResume, so the replacement is in
        // place when onResume reads it.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so while the intent stays the same its URI is passed to
        // onDeeplinkResponse again each time.
        intent.data?.let { uri -> viewModel.onDeeplinkResponse(uri) }
    }

    companion object {
        private const val EXTRA_POST_ID_KEY = "post_id"

        /**
         * Puts the post id and the theme bundle into the intent's extras, then starts the activity
         * with the caller's context.
         */
        fun start(context: Context, postId: String, themeParams: LandaZoThemeParams) {
            Intent(context, LoginActivity::class.java).apply {
                putExtra(EXTRA_POST_ID_KEY, postId)
                putExtras(themeParams.toBundle())

                context.startActivity(this)
            }
        }
    }
}
