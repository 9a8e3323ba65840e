package com.quatador.mobile.privacy

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.quatador.mobile.privacy.links.databinding.PrivacySettingsFragmentBinding

/**
 * Container fragment which handles the UI for privacy settings, with a title and list of privacy
 * links.
 */
class PrivacySettingsFragment : DialogFragment() {
    private var _binding: PrivacySettingsFragmentBinding? = null
    private var privacyAccount: FragmentPrivacyAccount? = null
    private var loginHint: String? = null
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val binding: PrivacySettingsFragmentBinding
        get() = _binding!!

    @VisibleForTesting
    var errorDialog: PrivacyLinksErrorDialog? = null

    /**
     * Built on first access, which first happens in onViewCreated after the arguments have been
     * parsed. The account is copied into the view model only at that point.
     */
    private val privacySettingsViewModelLazy = lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
                .get(PrivacySettingsViewModel::class.java).apply {
                    // Later changes to the fragment's privacyAccount are not passed on. If no
                    // arguments were given, this stays null and every link click reports failure.
                    privacyAccount = this@PrivacySettingsFragment.privacyAccount
                }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val privacySettingsViewModel: PrivacySettingsViewModel by privacySettingsViewModelLazy

    /**
     * Both methods post to the UI thread, so the callback may be invoked from any thread.
     * requireActivity throws if the fragment is no longer attached.
     */
    private val urlCallback: PrivacySession.Callback = object : PrivacySession.Callback {
        override fun success(response: PrivacySession.Response) {
            requireActivity().runOnUiThread { navigateToWebView(response) }
        }

        override fun failure(exception: Exception) {
            requireActivity().runOnUiThread {
                showCustomToast(getString(com.quatador.mobile.privacy.links.R.string.privacy_webview_error))
                // Passes true so the dialog's click listener is told to finish.
                showErrorDialog(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quatador.mobile.privacy.links.R.style.Theme_Privacy_Settings)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is valid only from here until onDestroyView. Reading binding outside that
        // window throws.
        _binding = PrivacySettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Insets are handled by this listener only on API 35 and later.
                ViewCompat.setOnApplyWindowInsetsListener(it, applyUpInsetsListener())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Dropped together with the view, so dismissErrorDialog does nothing until showErrorDialog
        // creates a new dialog.
        errorDialog = null
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the dialog from staying attached to a window that is going
        // away.
        dismissErrorDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.privacySettingsToolbar.let {
            it.title = PrivacyLink.getPrivacySettingsText(it.context)
            it.setNavigationOnClickListener { switchAction() }
        }
        //Change Statusbar color only if shouldOverrideStatusBarColor value is true
        if (shouldOverrideStatusBarColor()) {
            // Only Error subclasses are caught here. Exceptions still propagate.
            try {
                dialog?.window?.let {
                    val statusBarColor =
                        ContextCompat.getColor(requireContext(), com.yahoo.mobile.client.android.fuji.R.color.fuji_batcave)
                    it.statusBarColor = statusBarColor
                }
            } catch (ex: Error) {
                //Changing the status bar color is best effort only
            }
        }

        // Missing keys yield null fields. An empty GUID is later reported as null by
        // FragmentPrivacyAccount.
        arguments?.let {
            loginHint = it.getString("com.quatador.mobile.privacy.loginHint")
            val guidFromExtra = it.getString("com.quatador.mobile.privacy.guid")
            val brandFromExtra = it.getString("com.quatador.mobile.privacy.brand")
            // The value must have been stored as a serializable map. The cast does not check key
            // or value types.
            val authHeaderFromExtra: Map<String, String>? = it.getSerializable(
                "com.quatador.mobile.privacy.authenticationHeader"
            ) as Map<String, String>?

            privacyAccount =
                FragmentPrivacyAccount(guidFromExtra, authHeaderFromExtra, brandFromExtra)
        }

            // A false value is ignored. The links observer replaces the loader by swapping in
            // another fragment.
            privacySettingsViewModel.loadingState.observe(viewLifecycleOwner, { showLoader ->
            if (showLoader) {
                setupLoadingScreen()
            }
        })

            // A null list, which is posted on failure, shows the empty screen just like an empty
            // list does.
            privacySettingsViewModel.observableLinksList.observe(viewLifecycleOwner, { privacyLinkItems ->
            if (!privacyLinkItems.isNullOrEmpty()) {
                setupRecyclerView(privacyLinkItems)
            } else {
                setupEmptyScreen()
            }
        })

        // Drives the view model's onResume and onPause from the fragment lifecycle. Adding an
        // observer that is already registered has no effect, so recreating the view does not
        // double-register it.
        lifecycle.addObserver(privacySettingsViewModel)
        PrivacyLog.with().logEvent(requireContext().applicationContext, "privacy_settings_view_open")
    }

    /**
     * Set up the loading state for the privacy links.
     */
    private fun setupLoadingScreen() {
        // Uses childFragmentManager: the container is in this fragment's (dialog's) view, not the activity's.
        childFragmentManager.commit {
            replace(com.quatador.mobile.privacy.links.R.id.privacy_settings_fragment_container, PrivacyLinksLoadingFragment())
        }
    }

    /**
     * Set up the recycler view with the given privacy links.
     * @param privacyLinksList list of privacy links
     */
    private fun setupRecyclerView(privacyLinksList: List<PrivacyLinksData.PrivacyLinkItem>) {
        childFragmentManager.commit {
            val dataBundle = PrivacyLinksListFragment.getDataBundle(privacyLinksList,
                    this@PrivacySettingsFragment::onPrivacyLinkItemClick)

            replace(com.quatador.mobile.privacy.links.R.id.privacy_settings_fragment_container,
                    PrivacyLinksListFragment.newInstance(dataBundle))
        }
    }

    /**
     * Set up an empty screen.
     */
    private fun setupEmptyScreen() {
        // Only this transaction allows state loss. It is not lost-proof: if state was already
        // saved, the empty screen can be dropped.
        childFragmentManager.commit(allowStateLoss = true) {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            replace(com.quatador.mobile.privacy.links.R.id.privacy_settings_fragment_container, PrivacyLinksEmptyFragment())
        }
    }

    /**
     * To be called when a particular privacy link item has been clicked
     * @param privacyLink the privacy link that was clicked on
     */
    private fun onPrivacyLinkItemClick(privacyLink: PrivacyLinksData.PrivacyLinkItem) {
        // The result comes back through urlCallback, either as a web view navigation or as a toast
        // plus an error dialog.
        privacySettingsViewModel.buildPrivacyLinkFinalUrl(privacyLink, loginHint, urlCallback)
    }

    /**
     * Navigate to the generic webview with the final url received from
     * [PrivacySettingsViewModel.buildPrivacyLinkFinalUrl].
     * @param response the response from the url callback including the final url
     */
    private fun navigateToWebView(response: PrivacySession.Response) {
        startActivity(PrivacyWebViewActivity.newIntent(requireContext(), response.url))
    }

    /**
     * Show the error dialog unless the activity is finishing.
     * @param activityFinish forwarded to the click listener of the error dialog.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
     fun showErrorDialog(activityFinish: Boolean) {
        val errorMessage = resources.getString(com.quatador.mobile.privacy.links.R.string.privacy_plc_try_again_error)
        errorDialog = PrivacyLinksErrorDialog(requireActivity(), errorMessage, DismissDialogClickListener(this,activityFinish))
        // The dialog is still created while the activity is finishing, but it is not shown.
        if (!requireActivity().isFinishing) {
            errorDialog?.show()
        }
    }

    /**
     * Dismiss error dialog only if it is showing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun dismissErrorDialog() {
        errorDialog?.let { dialog->
            if (dialog.isShowing && !requireActivity().isFinishing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Invoked on click of the navigation icon button of the toolbar
     */
    private fun switchAction() {
        dismiss()
    }

    companion object {

        /**
         * Create a new instance of PrivacySettingsFragment.
         *
         * @param data      the arguments of the fragment
         * @return fragment being returned
         */
        @JvmStatic
        fun newInstance(data: Bundle): PrivacySettingsFragment {
            // The arguments are read in onViewCreated, not here.
            return PrivacySettingsFragment().apply {
                arguments = data
            }
        }
    }
}
