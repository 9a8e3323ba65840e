/*
 * Shows a blocking screen built from intent extras and closes the whole task stack on each exit
 * path it handles. launchForRegionBlock fills the description, button and link label from
 * region-blocker string resources, plus a URL from the caller. onCreate reads those same extras
 * back into the layout. The link, the button and the back gesture each end in finishAffinity, so
 * none of them returns the user to the activities underneath.
 */
package com.yahoo.mobile.client.android.abu.common.blocker

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.common.utils.openUriWithChromeTab
import com.yahoo.mobile.client.share.logging.Log

/**
 * The activity will block the user from the current context, and a UI will be shown with the given
 * reason as to why, as well as a button to finish the app.
 */
class BlockerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_blocker)
        findViewById<TextView>(R.id.description).text = intent.getStringExtra(KEY_DESCRIPTION)

        val moreView = findViewById<TextView>(R.id.more)
        val url = intent.getStringExtra(KEY_URL)
        // A null or blank URL hides the link, so the KEY_MORE label appears only when there is
        // somewhere to go.
        if (url.isNullOrBlank()) {
            moreView.visibility = View.GONE
        } else {
            moreView.visibility = View.VISIBLE
            moreView.text = intent.getStringExtra(KEY_MORE)
            moreView.setOnClickListener(openUrlOnClick(url))
        }

        findViewById<TextView>(R.id.button).apply {
            text = intent.getStringExtra(KEY_BUTTON)
            setOnClickListener(::finishOnClick)
        }

        // The callback belongs to this activity and replaces the default back behavior, which
        // would finish only this activity, with finishAffinity.
        onBackPressedDispatcher.addCallback(
            owner = this,
            enabled = true,
            onBackPressed = ::finishOnBackPressed
        )
    }

    /**
     * Returns a click handler that captures url. Failures to open it are logged, not rethrown, so
     * every click still reaches finishAffinity.
     */
    private fun openUrlOnClick(url: String): (view: View) -> Unit {
        return { view ->
            try {
                openUriWithChromeTab(this, url)
            } catch (e: ActivityNotFoundException) {
                // ActivityNotFoundException is matched first so it gets its own message. Any other
                // Throwable falls through to the next branch.
                Log.e(TAG, "Found no activity to open blocker URL", e)
            } catch (t: Throwable) {
                Log.e(TAG, "Unknown error when trying to open blocker URL", t)
            }

            // Finish the app whether or not the URL could be opened.
            finishAffinity()
        }
    }

    private fun finishOnClick(view: View) {
        finishAffinity()
    }

    private fun finishOnBackPressed(callback: OnBackPressedCallback) {
        finishAffinity()
    }

    companion object {

        private const val KEY_DESCRIPTION = "desc"
        private const val KEY_BUTTON = "button"
        private const val KEY_MORE = "more"
        private const val KEY_URL = "url"

        private const val TAG = "BlockerActivity"

        /**
         * A null blockUrl is stored as a null extra, which onCreate treats as having no link.
         */
        fun launchForRegionBlock(context: Context, blockUrl: String?) {
            Intent(context, BlockerActivity::class.java).apply {
                putExtra(KEY_DESCRIPTION, context.getString(R.string.region_blocker_description))
                putExtra(KEY_BUTTON, context.getString(R.string.region_blocker_button))
                putExtra(KEY_MORE, context.getString(R.string.region_blocker_more))
                putExtra(KEY_URL, blockUrl)
            }.also(context::startActivity)
        }
    }
}
