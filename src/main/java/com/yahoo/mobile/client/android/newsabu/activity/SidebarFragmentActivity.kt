/*
 * Adds a start-edge navigation drawer to any activity that extends this base class, and sends
 * drawer menu taps to search, tab ordering, sharing, feedback mail, contact, settings and legal
 * pages. onCreate inflates the drawer, registers this class as both the item-selected and drawer
 * listener, builds the account header and the menu, and subscribes the header to account changes.
 * onPostCreate then moves the subclass's content view inside the drawer layout, under the decor
 * view. The drawerLayout, menuNavigationView and accountInsetView fields are set in onCreate and
 * read by most later methods, so those methods must not be called before onCreate. Opening the
 * drawer, or resuming while it is already open, logs a sidebar screen view.
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.android.material.navigation.NavigationView
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.newsabu.account.ui.AccountInsetView
import com.yahoo.mobile.client.android.abu.common.activity.BaseActivity
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.common.share.ShareAppUtils
import com.yahoo.mobile.client.android.abu.common.utils.getStatusBarHeightPixels
import com.yahoo.mobile.client.android.abuwebbrowser.AbuSimpleWebViewActivity
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.MySettingActivity
import com.yahoo.mobile.client.android.newsabu.sidebar.SideBarGroup
import com.yahoo.mobile.client.android.newsabu.sidebar.SidebarCreator
import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceActivity
import io.embrace.android.embracesdk.Embrace

abstract class SidebarFragmentActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    /**
     * Created in onCreate from activity_sidebar with no parent; it is attached to the window only
     * in onPostCreate.
     */
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var menuNavigationView: NavigationView
    private lateinit var accountInsetView: AccountInsetView

    /**
     * Refreshes the header on each account emission, whether the value is null or not; onCreate
     * binds it to this activity's lifecycle.
     */
    private val accountObserver = Observer<IAccount?> { account ->
        if (account == null) {
            accountInsetView.refreshData()
        } else {
            accountInsetView.refreshData()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the setting is in place before any views are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        // Inflated with a null root because the drawer gets no parent here; onPostCreate places it
        // in the decor view once the subclass has set its content.
        val drawerLayout = layoutInflater.inflate(R.layout.activity_sidebar, null, false)
            .findViewById<DrawerLayout>(R.id.sidebar_drawerlayout)
        this.drawerLayout = drawerLayout
        // Registering this activity as the drawer listener is what lets onDrawerOpened log the
        // screen view.
        drawerLayout.addDrawerListener(this)
        menuNavigationView = drawerLayout.findViewById(R.id.sidebar_nv_view)
        // A null tint keeps the menu icons in their own colors instead of the navigation view's
        // default tint.
        menuNavigationView.itemIconTintList = null
        menuNavigationView.setNavigationItemSelectedListener(this)
        // The header must be set up before the account observer below is registered, because the
        // observer reads the lateinit accountInsetView.
        initSidebarHeader()
        initSidebarContent()

        AccountHelper.getInstance().accountLiveData.observe(this, accountObserver)
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    /**
     * Every branch, and any unmatched id, returns true so the tapped item is shown as selected.
     * Tab order, contact and settings close the drawer before launching; search closes it after
     * launching; share, feedback and the deep link leave it open; the footer closes it only when a
     * dialog entry is chosen.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_section_search -> {
                startSearchActivity(false)
            }
            R.id.menu_item_section_user_tab_order -> {
                openOrCloseSidebar(false)
                startActivity(Intent(this, TabPreferenceActivity::class.java))
            }
            R.id.menu_item_section_share_this_app -> {
                shareThisApp();
            }
            R.id.menu_item_section_send_feedback -> {
                startSendFeedBack();
            }
            R.id.menu_item_section_contact_us -> {
                openOrCloseSidebar(false)
                startContactUsActivity()
            }
            R.id.menu_item_section_download_super_app -> {
                // Hands a fixed external link to the app-wide deep-link handler, and the drawer
                // stays open.
                CommonModule.app.handleDeepLink(
                    this,
                    "https://go.onelink.me/WAkg?pid=interstitial&c=TW_Acquisition_YMktg_322_newsapp_&af_sub1=Acquisition&af_sub2=TW_YMktg&af_sub3=&af_sub4=100000638&af_sub5=newsapp__Static_"
                )
            }
            R.id.menu_item_section_settings -> {
                openOrCloseSidebar(false)
                startSettingsActivity(false)
            }
            R.id.menu_item_section_footer -> {
                showDrawerFooterDialog()
            }
        }
        return true
    }

    fun startSearchActivity(prompt: Boolean) {
        // Opens a fixed search page in the in-app mini browser, then closes the drawer.
        var url = "https://hk.search.yahoo.com/?.tsrc=yfp-android";
        MiniBrowserActivity.launch(this, url)
        openOrCloseSidebar(false)
    }

    override fun onDrawerClosed(drawerView: View) {
    }

    /**
     * Runs after the subclass's onCreate has set its content view, so the decor view's first child
     * holds that content.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        //insert drawerlayout in between decor view and existing layout
        val decor = window.decorView
        // Expects the decor view's first child to be a ViewGroup. It is detached before being
        // re-added because a view can have only one parent, and index 0 makes it the drawer's main
        // content beneath the navigation view.
        val decorChild = (decor as ViewGroup).getChildAt(0) as ViewGroup
        decor.removeView(decorChild)
        drawerLayout.addView(decorChild, 0)

        // add the drawerLayout into the decor view
        decor.addView(drawerLayout)
    }

    fun isMenuOpen(): Boolean {
        return drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    /**
     * Checks the start-edge drawer, opening it when closed and closing it when open.
     */
    fun toggleSidebar() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            openOrCloseSidebar(false)
        } else {
            openOrCloseSidebar(true)
        }
    }

    fun openOrCloseSidebar(open: Boolean) {
        if (open) {
            drawerLayout.openDrawer(GravityCompat.START)
        } else {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    private fun initSidebarHeader() {
        // The header at index 0 comes from the NavigationView layout; action type 1 from the
        // header closes the drawer, and other types are ignored here.
        accountInsetView = menuNavigationView.getHeaderView(0).findViewById(R.id.yahoo_account_identity_view)
        accountInsetView.setActionCallback { type ->
            if (type == 1) {
                openOrCloseSidebar(false)
            }
        }

        //Add status bar height as top margin, in order to extend sidebar to status bar
        val layoutParams = accountInsetView.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = getStatusBarHeightPixels(this)
        accountInsetView.setLayoutParams(layoutParams)
    }

    @SuppressLint("AlwaysShowAction")
    private fun initSidebarContent() {
        // Cleared first so a second call does not add SidebarCreator's items and the footer twice.
        menuNavigationView.menu.clear()
        SidebarCreator.createMenu(menuNavigationView.menu)
        // The footer goes into the footer group, and its position among SidebarCreator's items
        // comes from that group's order value.
        val sideBarGroup = SideBarGroup.SIDEBAR_GROUP_FOOTER
        val menuItem = menuNavigationView.menu.add(
            sideBarGroup.groupId,
            R.id.menu_item_section_footer,
            sideBarGroup.order,
            null
        )
        // A title-less item whose body is the sidebar_footer layout; tapping it reaches
        // showDrawerFooterDialog through onNavigationItemSelected.
        menuItem.setActionView(R.layout.sidebar_footer)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        fillActionView(menuItem)
    }

    private fun fillActionView(footerMenuItem: MenuItem) {
        // The title is cleared so only the action view shows; the listener is attached only when
        // an action view exists.
        footerMenuItem.title = null
        val actionView = footerMenuItem.actionView
        actionView?.addOnAttachStateChangeListener(FooterActionViewListener(actionView))
    }

    /**
     * The tapped index picks the screen, so the array order must match the branches below: 0
     * terms, 1 privacy, 2 credits. Choosing any entry closes the drawer, while cancel only
     * dismisses the dialog.
     */
    private fun showDrawerFooterDialog() {
        val modeList = arrayOf(
            getString(R.string.sidebar_terms),
            getString(R.string.sidebar_privacy),
            getString(R.string.sidebar_credits)
        )
        AlertDialog.Builder(this)
            .setItems(modeList) { dialog, i ->
                openOrCloseSidebar(false)
                when (i) {
                    0 -> openTermOfServiceScreen()
                    1 -> openPrivacyPolicyScreen()
                    2 -> {
                        val title = getString(R.string.sidebar_credits)
                        // Credits open a bundled local asset page in the simple web view, titled
                        // with the same string as the list entry.
                        startActivity(
                            AbuSimpleWebViewActivity.getIntent(
                                this@SidebarFragmentActivity,
                                title,
                                CREDITS_LINK,
                                null,
                                false
                            )
                        )
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun startContactUsActivity() {
        startActivity(Intent(this, ContactInfoActivity::class.java))
        // Slides the contact screen up from the bottom while the current screen does not animate.
        overridePendingTransition(R.anim.common_slide_in_from_bottom, R.anim.common_no_animation)
    }


    // To open term of service screen
    open fun openTermOfServiceScreen() {
        // Declared open, so subclasses can replace how the terms screen is shown; the intent gets
        // NEW_TASK before it is launched.
        val intent =
            LegalInformation.IntentBuilder().build(this, 100)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    // To open privacy policy screen
    open fun openPrivacyPolicyScreen() {
        // Same flow as the terms screen, with a different request value passed to the builder.
        val intent =
            LegalInformation.IntentBuilder().build(this, 101)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Records a screen view tagged with the sidebar space id and fixed section values; both
     * drawer-open paths call it.
     */
    private fun logScreen() {
        val secspace = SpaceIdUtils.getSpaceIdGroup()

        Yi13nUtils.logScreenView(
            "sidebar_screen",
            true,
            secspace.spaceIdSidebar,
            mapOf("p_sec" to "sidebar", "p_subsec" to "sidebar")
        )
    }

    override fun onResume() {
        super.onResume()
        // onDrawerOpened does not fire again when the activity returns with the drawer already
        // open, so the resume path logs the view here.
        if (isMenuOpen()) {
            logScreen()
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        logScreen();
    }


    /**
     * Launches the settings screen; callers close the drawer beforehand.
     */
    private fun startSettingsActivity(hideCloseBtn: Boolean) {
        MySettingActivity.launch(this)
    }


    fun setMenuItemSelected(id: Int) {
        // Marks the item with this id as checked in the navigation menu; clearMenuItemSelection
        // undoes it.
        menuNavigationView.setCheckedItem(id)
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swipe gestures; openOrCloseSidebar and
     * toggleSidebar can still move it from code.
     */
    fun setMenuSwipeToToggleEnabled(enabled: Boolean) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    fun clearMenuItemSelection() {
        val item = menuNavigationView.checkedItem
        item?.setChecked(false)
    }

    private fun rateThisApp() {
        // Tries the store app's market URI first and falls back to the web store page when no
        // activity handles it.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }

    private fun shareThisApp() {
        ShareAppUtils.launchShareThisAppText(
            this,
            R.string.sidebar_share_this_app_via,
            R.string.sidebar_share_this_app_subject
        )
    }

    /**
     * Computed on each read, so the account and Embrace state are taken when the feedback mail is
     * built. The leading newlines place the device details below an empty area at the top of the
     * message.
     */
    private val feedbackBody: String
        private get() {
            val message = StringBuilder("\n\n\n\n")
            message.append("\n " + getString(R.string.feedback_app))
            message.append("\n OS Version: ").append(Build.VERSION.RELEASE)
                .append(".").append(Build.VERSION.INCREMENTAL)
            message.append("\n OS API Level: ").append(Build.VERSION.SDK_INT)
            message.append("\n Device: ").append(Build.DEVICE)
            message.append("\n Model (and Product): ").append(Build.MODEL)
                .append(" (").append(Build.PRODUCT).append(")")
            message.append("\n App Version: 5.56.0")
            message.append("\n App Version Code: 556023555")
            val account: IAccount? = AccountHelper.getInstance().getAccount()
            // When getAccount returns null, the text null is appended, because
            // StringBuilder.append of a null String writes that word.
            message.append("\n GUID: ").append(account?.guid)
            // The device id is read only after Embrace reports it has started; otherwise NA is
            // written.
            if (Embrace.getInstance().isStarted()) {
                message.append("\n EID: ").append(Embrace.getInstance().getDeviceId())
            } else {
                message.append("\n EID: NA")
            }
            return message.toString()
        }

    private fun startSendFeedBack() {
        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; recipient, subject
        // and body go in extras.
        val feedbackIntent = Intent(Intent.ACTION_SENDTO)
        feedbackIntent.data = Uri.parse("mailto:")
        feedbackIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(getString(R.string.feedback_mail))
        )
        feedbackIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.feedback_subject)
        )
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, feedbackBody)
        feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // An ActivityNotFoundException from the chooser launch shows a short toast instead of
        // crashing.
        try {
            startActivity(
                Intent.createChooser(
                    feedbackIntent,
                    getString(R.string.feedback_sending)
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                getString(R.string.feedback_error_nomail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        /**
         * Local asset page opened by the credits entry of the footer dialog, with a region query
         * parameter.
         */
        const val CREDITS_LINK = "file:///android_asset/credits.html?region=HK";
    }
}
