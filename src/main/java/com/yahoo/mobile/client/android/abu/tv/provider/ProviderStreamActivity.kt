/*
 * Hosts a single ProviderStreamFragment for one provider, chosen by an id and FollowType passed as
 * intent extras. getIntentForId writes those extras under the same keys onCreate reads, so the two
 * must stay in step. When either extra is missing or empty the activity closes at once instead of
 * showing a page. The toolbar Up button is routed to the back dispatcher.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.tv.R

class ProviderStreamActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_base_no_title)

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            val providerId = intent.getStringExtra(KEY_PROVIDER_ID)
            // as? yields null for a missing extra or one of another type, and both cases finish
            // the activity below.
            val type = intent.getSerializableExtra(KEY_PROVIDER_TYPE) as? FollowType
            if (providerId.isNullOrEmpty() || type == null) {
                finish()
                return
            }
            // replace puts the fragment into the R.id.content container of the layout set above.
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.content,
                    ProviderStreamFragment.getInstance(
                        providerId,
                        type
                    )
                )
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Going through the dispatcher lets registered back callbacks run before the default
            // back handling.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG = "ProviderPageActivity"
        private const val KEY_PROVIDER_ID = "key_provider_id"
        private const val KEY_PROVIDER_TYPE = "key_provider_type"

        /**
         * JvmStatic lets Java callers call getIntentForId on the class without going through
         * Companion.
         */
        @JvmStatic
        fun getIntentForId(context: Context, providerId: String, providerType: FollowType): Intent {
            return Intent(context, ProviderStreamActivity::class.java).apply {
                putExtra(KEY_PROVIDER_ID, providerId)
                putExtra(KEY_PROVIDER_TYPE, providerType)
            }
        }
    }
}
