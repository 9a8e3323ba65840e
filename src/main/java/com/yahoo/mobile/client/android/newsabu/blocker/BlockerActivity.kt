/*
 * Shows a full-screen message whose title, description and button label come from intent extras,
 * and closes the task when the button or back is pressed. launchForRegionBlock fills those extras
 * from the region-block string resources.
 */
package com.yahoo.mobile.client.android.newsabu.blocker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.yahoo.mobile.client.android.newsabu.R

class BlockerActivity : AppCompatActivity() {

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so back leaves the app instead of revealing earlier screens.
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocker)
        // A missing extra gives null, which leaves the TextView empty.
        findViewById<TextView>(R.id.title).text = intent.getStringExtra(KEY_TITLE)
        findViewById<TextView>(R.id.description).text = intent.getStringExtra(KEY_DESCRIPTION)

        val button = findViewById<TextView>(R.id.button)
        button.text = intent.getStringExtra(KEY_BUTTON)
        button.setOnClickListener {
            finishAffinity()
        }
    }

    companion object {
        fun launchForRegionBlock(context: Context) {
            val intent = Intent(context, BlockerActivity::class.java)
            intent.putExtra(KEY_TITLE, context.getString(R.string.region_blocker_title))
            intent.putExtra(KEY_DESCRIPTION, context.getString(R.string.region_blocker_description))
            intent.putExtra(KEY_BUTTON, context.getString(R.string.region_blocker_button))
            context.startActivity(intent)
        }

        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "desc"
        private const val KEY_BUTTON = "button"
    }
}
