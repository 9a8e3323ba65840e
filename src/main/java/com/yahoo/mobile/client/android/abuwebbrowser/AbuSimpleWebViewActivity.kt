/*
 * Shows one web page in a fragment below a toolbar, with every option read from intent extras that
 * getIntent or launch build. onCreate checks the extras, sets the title, and shows or hides the
 * close and share buttons. It then reuses or adds the fragment and finally hooks up back handling.
 * The fragment tells the activity when the page changes, which switches the back callback on or
 * off, and sends new titles through onTitleUpdate. webViewFragment must be assigned before the
 * back callback is set up or a share click runs.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonToolbar

open class AbuSimpleWebViewActivity : AppCompatActivity(), SimpleWebViewFragment.TitleUpdater {

    /**
     * Assigned near the end of onCreate; the share button and the back callback read it, so using
     * it earlier throws.
     */
    lateinit var webViewFragment: SimpleWebViewFragment
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Exit if there is no intent or it carries no extras.
        val extras = intent?.extras
        // Both the title and the fragment arguments come from the extras, so without them there is
        // nothing to show and the activity closes.
        if (intent == null || extras == null) {
            finish()
            return
        }

        setContentView(R.layout.browser_activity_abu_simple_webview)
        // An empty string when no title extra was passed.
        val title = titleFromArgs
        val toolbar = findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(title)
        }
        setupCommonToolbar(toolbar)

        setStatusBarColor(this,window)

        val toolbarImageButton = findViewById<View>(R.id.toolbar_image_button)
        requireNotNull(intent) { "Required value was null." }
        if (intent.getBooleanExtra(KEY_SHOW_CLOSE_BUTTON, false)) {
            toolbarImageButton.visibility = View.VISIBLE
            toolbarImageButton.setOnClickListener { finish() }
        } else {
            toolbarImageButton.visibility = View.GONE
        }

        val toolbarImageSecondButton = findViewById<ImageView>(R.id.toolbar_image_second_button)
        toolbarImageSecondButton.setImageResource(R.drawable.fuji_share)
        requireNotNull(intent) { "Required value was null." }
        if (intent.getBooleanExtra(KEY_SHOW_SHARE_BUTTON, false)) {
            toolbarImageSecondButton.visibility = View.VISIBLE
            // The URL is read when the button is clicked, so the share covers the page shown at
            // that moment, not the first URL.
            toolbarImageSecondButton.setOnClickListener { shareUrl(webViewFragment.getCurrentUrl()) }
        } else {
            toolbarImageSecondButton.visibility = View.GONE
        }

        // Stored only after setup; onTitleUpdate and shareUrl use this field, and toolbarTitle
        // checks whether it is set.
        this.toolbar = toolbar

        val container = findViewById<FrameLayout>(R.id.container)
        // After recreation, such as a rotation, the fragment manager has already restored the
        // fragment, so it is reused rather than a second one being added on top.
        var fragment: SimpleWebViewFragment? =
            supportFragmentManager.findFragmentById(container.id) as? SimpleWebViewFragment
        if (fragment == null) {
            fragment = provideWebViewFragment(extras)
            supportFragmentManager.beginTransaction().add(container.id, fragment).commit()
        }
        webViewFragment = fragment

        // Must run after webViewFragment is assigned, because it registers a listener on the
        // fragment.
        setupOnBackPressedCallback()
    }

    private fun setupOnBackPressedCallback() {
        // Lets the back key navigate the web history while the page can go back.
        val onBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                webViewFragment.handleOnBackPressed()
            }
        }
        // Each page change turns the callback on when the web view can go back and off otherwise.
        webViewFragment.setOnPageChangedListener { canGoBack -> onBackPressedCallback.isEnabled = canGoBack }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // With the flag set, the toolbar's up arrow goes through the back dispatcher, so
                // the callback above can step back in web history first; otherwise it closes the
                // activity at once.
                if (intent != null && intent.getBooleanExtra(KEY_SHOULD_HEADER_BACK_GO_HISTORY_BACK, false)) {
                    onBackPressed()
                } else {
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    open fun onBackPressedPassedToActivity() {}

    /**
     * Called by the fragment as its TitleUpdater; this relies on onCreate having set the toolbar.
     */
    override fun onTitleUpdate(title: String) {
        toolbar.title = title
    }

    //region getters
    val titleFromArgs: String
        get() = intent.getStringExtra(KEY_TITLE) ?: ""
    /**
     * Returns an empty string while the toolbar is unset, for example when onCreate finished early
     * for lack of extras.
     */
    val toolbarTitle: String
        get() = if (this::toolbar.isInitialized) toolbar.getTitle().toString() else ""
    //endregion

    open fun provideWebViewFragment(args: Bundle): SimpleWebViewFragment {
        // Called only when no restored fragment exists, and it receives the whole extras bundle,
        // including the activity's own keys.
        return SimpleWebViewFragment.getInstance(args)
    }
    private fun shareUrl(currentUrl: String?) {
        // With no current URL, nothing is shared and no chooser opens.
        if (currentUrl == null) {
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_SEND

        // EXTRA_TEXT carries the URL and EXTRA_SUBJECT carries the toolbar's current title.
        intent.type = "text/html"
        intent.putExtra(Intent.EXTRA_SUBJECT, toolbar.title)
        intent.putExtra(Intent.EXTRA_TEXT, currentUrl)

        val shareChooserIntent = Intent.createChooser(intent, getString(R.string.common_share_chooser_title))
        // Starts the chooser with FLAG_ACTIVITY_NEW_TASK.
        shareChooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(shareChooserIntent)
    }

    companion object {

        /** The toolbar's share button: shares the page now shown. */
        @JvmStatic
        fun onShareButtonClick(activity: AbuSimpleWebViewActivity, view: View?) {
            // Needs onCreate to have assigned webViewFragment.
            activity.shareUrl(activity.webViewFragment.getCurrentUrl())
        }

        private const val KEY_TITLE = "title"
        private const val KEY_SHOULD_HEADER_BACK_GO_HISTORY_BACK = "should_header_back_go_history_back"
        private const val KEY_SHOW_CLOSE_BUTTON = "show_close_button"
        private const val KEY_SHOW_SHARE_BUTTON = "show_share_button"

        @JvmOverloads
        @JvmStatic
        fun getIntent(context: Context,
                      title: String,
                      url: String,
                      imageSelector: ComponentName? = null,
                      enableRefresher: Boolean = true,
                      additionalHttpHeaders: HashMap<String, String>? = null,
                      useWebViewTitle: Boolean = false,
                      shouldHeaderBackGoHistoryBack: Boolean = false,
                      showCloseButton: Boolean = false,
                      showShareButton: Boolean = false): Intent =
                Intent(context, AbuSimpleWebViewActivity::class.java).apply {
                    putExtra(KEY_TITLE, title)
                    putExtra(KEY_SHOULD_HEADER_BACK_GO_HISTORY_BACK, shouldHeaderBackGoHistoryBack)
                    // The fragment's arguments are merged into the same extras as the activity's
                    // keys, so those keys must not clash with the ones createArgs uses.
                    putExtras(SimpleWebViewFragment.createArgs(url, imageSelector, enableRefresher, additionalHttpHeaders, useWebViewTitle))
                    putExtra(KEY_SHOW_CLOSE_BUTTON, showCloseButton)
                    putExtra(KEY_SHOW_SHARE_BUTTON, showShareButton)
                }

        @JvmOverloads
        @JvmStatic
        fun launch(context: Context,
                   title: String,
                   url: String,
                   imageSelector: ComponentName? = null,
                   enableRefresher: Boolean = true,
                   additionalHttpHeaders: HashMap<String, String>? = null,
                   useWebViewTitle: Boolean = false,
                   shouldHeaderBackGoHistoryBack: Boolean = false,
                   showCloseButton: Boolean = false,
                   showShareButton: Boolean = false) {
            // Builds the same intent as getIntent and starts it from the given context.
            context.startActivity(getIntent(context, title, url, imageSelector, enableRefresher, additionalHttpHeaders, useWebViewTitle, shouldHeaderBackGoHistoryBack, showCloseButton, showShareButton))
        }
    }
}
