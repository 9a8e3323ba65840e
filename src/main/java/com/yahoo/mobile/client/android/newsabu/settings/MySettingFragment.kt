/*
 * Builds the app's own settings screen as a list, and sends each row interaction to the matching
 * setting, dialog or screen. onCreateView inflates the page and pads it below the top system
 * inset, and onViewCreated sets up the toolbar and a RecyclerView whose adapter listener reports
 * switch toggles, row clicks, environment choices and card buttons back by adapter position. The
 * view model is created lazily, and its adapterList LiveData feeds the adapter. Switch handlers
 * write to settings objects or preferences and return whether the switch may show its new state,
 * and two developer entries restart the whole process.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.utils.VideoPlayerUtils
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType
import com.yahoo.mobile.client.android.abu.common.dialogfragment.SingleChoiceDialogFragment
import com.yahoo.mobile.client.android.abu.common.environment.EnvironmentSwitchUtils
import com.yahoo.mobile.client.android.abu.common.utils.ConnectivityUtils
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.PrivacyUtils
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonToolbar
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.video.VideoSettings
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.ads.taboola.TaboolaAdsTestActivity
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import com.yahoo.mobile.client.android.newsabu.notification.NotificationDebuggerActivity
import com.yahoo.mobile.client.android.newsabu.notification.NotificationUtils
import com.yahoo.mobile.client.android.newsabu.notification.containsUserTopic
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextArrowData
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingTextSwitchData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * Fragment for the app own settings.
 */
class MySettingFragment : Fragment() {

    companion object {
        fun newInstance(): MySettingFragment {
            return MySettingFragment()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var mainAdapter: MySettingAdapter

    /**
     * Counts taps on the version row for the developer-options unlock; it is a plain field, so a
     * recreated fragment starts again from 0.
     */
    private var versionClickedCount = 0

    /**
     * Created on first access, which is initObservers during onViewCreated, so the fragment is
     * already attached when requireContext runs inside createViewModel.
     */
    internal val viewModel by lazy {
        createViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_widget_list, container, false)
        rootView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.common_page_background
            )
        )

        // The listener returns the insets it gets, so child views still receive them after the
        // root is padded.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, insets: WindowInsetsCompat ->
            return@setOnApplyWindowInsetsListener applyWindowInsets(rootView, v, insets)
        }

        // Needs a non-null container, and asks for a fresh inset dispatch so the listener above
        // runs for this new view.
        ViewCompat.requestApplyInsets(container!!)

        return rootView
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // initRecyclerView must run before initObservers because onAdapterListChanged writes into
        // mainAdapter, and the observer must exist before initList produces the first list.
        initToolbar(rootView)
        initRecyclerView(rootView)
        initObservers()
        viewModel.initList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled as a normal back press.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressedDispatcher?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the notification rows are refreshed after the user returns from
        // the system notification settings opened by the card button.
        viewModel.updateNotificationSection()
    }

    private fun initToolbar(rootView: View) {
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.settings_app_menu_setting)
        requireActivity().setupCommonToolbar(toolbar)

        activity?.window?.let { window ->
            setStatusBarColor(toolbar.context, window)
        }
    }

    private fun initRecyclerView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recyclerView)

        recyclerView.let {
            // No item animator, so rows rebound after a toggle change in place without a change
            // animation.
            it.itemAnimator = null
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            it.addItemDecoration(MySettingItemDecoration(it.context))

            val listener = object : MySettingAdapter.Listener {

                override fun onSwitchItemCheckedChanged(checked: Boolean, position: Int): Boolean =
                    onCheckedChanged(checked, position)

                override fun onTextItemClicked(position: Int) {
                    // Ignores positions the current list cannot index, such as -1 or a position
                    // left over from an older list.
                    if (position < 0 || position >= mainAdapter.currentList.size) {
                        return
                    }

                    handleItemClick(mainAdapter.currentList[position])
                }

                override fun onEnvCheckedChange(env: EnvironmentSwitchUtils.Environment) = envCheckedChanged(env)

                override fun onCardButtonClicked(position: Int) {
                    if (position < 0 || position >= mainAdapter.currentList.size) {
                        return
                    }

                    // Only the NOTIFICATION_DRIVER card has an action; card buttons on other rows
                    // do nothing.
                    when (mainAdapter.currentList[position].id) {
                        SettingID.NOTIFICATION_DRIVER -> NotificationUtils.openNotificationSettings(it.context)
                        else -> { }
                    }

                }
            }
            mainAdapter = MySettingAdapter(listener)
            it.adapter = mainAdapter
        }
    }

    private fun initObservers() {
        viewModel.adapterList.observe(viewLifecycleOwner, Observer(::onAdapterListChanged))
    }

    /**
     * A new list instance is submitted every time, because the adapter's submitList skips a list
     * that is the same instance as the current one.
     */
    private fun onAdapterListChanged(list: List<SettingAdapterData>) {
        val newList: MutableList<SettingAdapterData> = mutableListOf()
        newList.addAll(list)
        mainAdapter.submitList(newList)
    }

    private fun handleItemClick(rawItem: SettingAdapterData) {
        val context = this.context ?: return
        // Only text-arrow rows react to clicks; any other row type returns here.
        val item = rawItem as? SettingTextArrowData ?: return

        when (item.id) {
            SettingID.OTHERS_PRIVACY_SETTING_VIEW -> activity?.let {
                PrivacyUtils.showPrivacySettingView(it)
            }

            SettingID.OTHERS_VIDEO_AUTOPLAY -> showAutoPlayConfigDialog()

            SettingID.ABOUT_VERSION -> {
                // The check uses ==, so only the tenth tap acts: taps 1 to 9 do nothing, tap 10
                // shows developer options on non-production builds, and taps 11 and later do
                // nothing.
                versionClickedCount++
                if (versionClickedCount == 10) {
                    if (CommonModule.app.buildType != AppBuildType.PRODUCTION) {
                        viewModel.showDeveloperOptions()
                    }
                }
            }

            SettingID.DEVELOP_NOTIFICATION_DEBUG -> {
                startActivity(Intent(context, NotificationDebuggerActivity::class.java))
            }

            SettingID.DEVELOP_TABOOLA_ADS_TEST -> {
                startActivity(Intent(context, TaboolaAdsTestActivity::class.java))
            }

            else -> { }
        }
    }

    /**
     * The result tells the adapter whether the switch may take the new state; it is true unless
     * the topic subscription path rejects the change, and rows that are not switch rows also
     * return true.
     */
    private fun onCheckedChanged(checked: Boolean, position: Int): Boolean {
        val itemData = mainAdapter.currentList[position] as? SettingTextSwitchData ?: return true

        val settingID = itemData.id
        var switchToChecked = true

        when (settingID) {
            SettingID.OTHERS_STREAM_STYLE -> {
                // Checked selects the LIST style and unchecked selects CARD.
                StreamStyleSettings.streamStyle = getStreamStyleFromCheckedState(checked)
            }

            SettingID.NOTIFICATION_HEADLINES -> {
                return onTopicSwitchCheckedChanged(itemData.id, checked)
            }

            SettingID.OTHERS_VIDEO_PLAY_DEFAULT_MUTE -> {
                // Flips the stored flag instead of reading checked, so the switch and the stored
                // value stay in step only while they start out matching.
                VideoSettings.mediaPlayDefaultMute = !VideoSettings.mediaPlayDefaultMute
            }

            SettingID.DEVELOP_MEMORY_LEAK_CHECKER -> {
                context?.let { DeveloperPreferences.setMemoryLeakCheckerEnabled(it, checked) }
            }

            SettingID.DEVELOP_FORCE_ENABLE_TABOOLA_ADS -> {
                context?.let { DeveloperPreferences.setForceTaboolaAdsEnabled(it, checked) }
                // Waits 1000 ms and then restarts the process, so the app starts again with the
                // new ads flag in effect.
                restartApp(delay = 1000)
            }

            else -> {

            }
        }

        return switchToChecked
    }

    private fun getStreamStyleFromCheckedState(checked: Boolean): StreamStyleSettings.StreamStyle {
        return if (checked) StreamStyleSettings.StreamStyle.LIST else StreamStyleSettings.StreamStyle.CARD
    }

    private fun applyWindowInsets(rootView: View, v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pad the top of the page by the system window inset.
        rootView.setPadding(0, insets.systemWindowInsetTop, 0, 0)
        return insets
    }

    private fun onTopicSwitchCheckedChanged(settingID: SettingID, checked: Boolean): Boolean {
        // A setting with no topics accepts the toggle without any subscription request.
        val topics = settingID.getTopics() ?: return true

        val accountHelper = AccountHelper.getInstance()
        // if there is a user topic in topics and the user is logged out, prompt for login, disregard switch state change
        if (topics.containsUserTopic() && !accountHelper.isUserLoggedIn) {
            accountHelper.requestLogIn()
            // Returning false keeps the switch in its old state while the login request runs.
            return false
        }

        // The immediate boolean says whether the change request was accepted for sending; the
        // callback reports the final result later.
        val requestSubscription = MessageSubscribeManager.getInstance().requestSubscriptionChange(
            topics,
            checked
        ) { subscribeSuccess -> onSubscriptionResult(subscribeSuccess) }

        if (!requestSubscription) {
            showErrorToastForNetworkRequest()
        }
        return requestSubscription
    }

    private fun onSubscriptionResult(success: Boolean) {
        // A late failure only shows a toast; the switch already shows the new state and is not
        // reverted here.
        if (!success) {
            showErrorToastForNetworkRequest()
        }
    }

    /**
     * The context is captured before the coroutine starts, so the restart can still use it if the
     * fragment detaches during the delay; a null delay restarts right away and a null msg shows no
     * toast.
     */
    private fun restartApp(delay: Long? = null, msg: String? = "Restarting...") {
        val context = this.context ?: return
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
        MainScope().launch(Dispatchers.IO) {
            delay?.let { delay(it) }
            Intent(context, MainControlActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK starts the main activity as the root of a
                // fresh task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.also {
                context.startActivity(it)
            }
            // The process ends right after the launch request, and exitProcess(0) follows
            // killProcess.
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    private fun envCheckedChanged(env: EnvironmentSwitchUtils.Environment) {
        // Stores the chosen environment only while the fragment has a context.
        context?.let { EnvironmentSwitchUtils.setStaging(it, env) }
    }

    private fun showAutoPlayConfigDialog() {
        val context = this.context ?: return
        // The values 0, 1 and 2 are looked up in videoAutoPlayOptionMap for their label resources;
        // mapNotNull drops any value with no entry.
        val optionValues = listOf(0, 1, 2)

        val dialog = SingleChoiceDialogFragment.getInstance()
        dialog.setChoices(optionValues.mapNotNull { optionValue ->
            val mapValue = CommonSettingDataSource.videoAutoPlayOptionMap[optionValue]
            mapValue?.let {
                context.getString(it)
            }
        })
        dialog.setButtonStyle(SingleChoiceDialogFragment.ButtonType.TYPE_TWO_BUTTON)
        dialog.setFixedScrollViewHeight(false)
        // Preselects the current autoplay preference by its index in optionValues; a preference
        // outside 0 to 2 gives -1.
        dialog.setDefaultSelected(optionValues.indexOf(VideoSettings.autoplayNetworkPreference))
        dialog.setListener(AutoPlayChoiceListener(optionValues, this))

        dialog.show(requireActivity().supportFragmentManager, "SingleChoiceDialogFragment")
    }

    private fun showErrorToastForNetworkRequest() {
        val context = this.context ?: return
        FujiToastUtils.showMessage(
            if (ConnectivityUtils.isConnected()) {
                context.getString(R.string.settings_error_loading)
            } else {
                context.getString(R.string.common_error_device_no_network)
            },
            ToastType.FAIL
        )
    }

    /**
     * Maps VideoSettings' connection rule onto the ad SDK's autoplay setting: NEVER to NEVER, WIFI
     * to WIFI_ONLY and ALWAYS to ALWAYS. The when covers the three rule types, so a new type would
     * stop it from compiling.
     */
    internal fun updateSMAdVideoAutoPlaySettings() {
        val smAdManager = SMAdManager.getInstance()
        val autoplay = when (VideoSettings.getNetworkConnectionType()) {
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER -> VideoPlayerUtils.Autoplay.NEVER
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI -> VideoPlayerUtils.Autoplay.WIFI_ONLY
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS -> VideoPlayerUtils.Autoplay.ALWAYS
        }
        smAdManager.setVideoAutoPlaySettings(autoplay)
    }

    private fun createViewModel(): MySettingViewModel {
        val appContext = requireContext().applicationContext

        // The data source gets the application context, so it keeps no reference to this
        // fragment's context.
        val dataSource = MySettingDataSource(appContext)
        val viewModelFactory = MySettingViewModelFactory(dataSource)
        // Scoped to this fragment, so the provider returns the same view model to a fragment
        // rebuilt after a configuration change.
        return ViewModelProvider(this, viewModelFactory).get(MySettingViewModel::class.java)
    }
}
