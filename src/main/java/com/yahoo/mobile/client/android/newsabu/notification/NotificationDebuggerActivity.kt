/*
 * Builds a non-production debug screen that shows and shares text from the singleton
 * MessageSubscribeManager. Pressing Refresh calls its debug() and then stores getDebugMessages()
 * in a LiveData. A TextView inside a ScrollView observes that LiveData, and Share sends its
 * current value as plain text.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType

/**
 * Debug messages for [com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager]
 * Notice: this is not for real use.
 */
class NotificationDebuggerActivity : AppCompatActivity() {
    /**
     * Holds the last text fetched by Refresh; the TextView observer and shareDebugMessage both
     * read it from here.
     */
    private val debugMessages = MutableLiveData<String>()
    private val messageSubscribeManager = MessageSubscribeManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // In production the activity closes before any view is built, and the return keeps
        // setContentView from running.
        if (CommonModule.app.buildType == AppBuildType.PRODUCTION) {
            finish()
            return
        }

        messageSubscribeManager.debug()

        // Builds a vertical root with a horizontal row of two buttons above a full-size ScrollView
        // that wraps the TextView.
        val rootView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            LinearLayout(this@NotificationDebuggerActivity).addTo(this) {
                orientation = LinearLayout.HORIZONTAL
                Button(this@NotificationDebuggerActivity).addTo(this) {
                    text = "Refresh"
                    setOnClickListener {
                        messageSubscribeManager.debug()
                        // Assigning value from the click listener, which runs on the main thread,
                        // notifies the observer at once.
                        debugMessages.value = messageSubscribeManager.getDebugMessages()
                    }
                }
                Button(this@NotificationDebuggerActivity).addTo(this) {
                    text = "Share"
                    setOnClickListener {
                        shareDebugMessage()
                    }
                }
            }

            ScrollView(this@NotificationDebuggerActivity).fillTo(this) {
                isScrollbarFadingEnabled = false
                TextView(this@NotificationDebuggerActivity).fillTo(this) {
                    // The observer is tied to the activity lifecycle, so text updates only land
                    // while the activity is active.
                    debugMessages.observe(this@NotificationDebuggerActivity) {
                        text = it
                        // The post defers scrolling until the new text is laid out, so FOCUS_DOWN
                        // reaches its real end; the cast holds because fillTo placed this view in
                        // the ScrollView.
                        post {
                            (parent as ScrollView).fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }
            }
        }
        setContentView(rootView)
    }

    private fun shareDebugMessage() {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // The millisecond timestamp gives each shared message a distinct subject.
            putExtra(Intent.EXTRA_SUBJECT, "MessageSubscribeManager ${System.currentTimeMillis()}")
            // This is null until Refresh has run once.
            putExtra(Intent.EXTRA_TEXT, debugMessages.value)
        }
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    companion object {
        /** The Share button, routed through a shared click listener. */
        @JvmStatic
        fun onShareClick(activity: NotificationDebuggerActivity, view: View) = activity.shareDebugMessage()
    }

    /**
     * Runs the init block first, so any children it adds are attached before this view is added at
     * wrap-content size.
     */
    private fun <T : View> T.addTo(viewGroup: ViewGroup, viewInitAction: T.() -> Unit) {
        viewInitAction(this)
        viewGroup.addView(this, ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
    }

    /**
     * Same as addTo, but the view fills its parent on both axes.
     */
    private fun <T : View> T.fillTo(viewGroup: ViewGroup, viewInitAction: T.() -> Unit) {
        viewInitAction(this)
        viewGroup.addView(this, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }
}
