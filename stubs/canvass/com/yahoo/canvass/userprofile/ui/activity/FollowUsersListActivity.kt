// Stand-in for the Canvass comments SDK (not served by any registry): its followers/following list screen.
package com.yahoo.canvass.userprofile.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment

/** Hosts the followers/following list of the profile the user came from. */
class FollowUsersListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val type = intent.getParcelableExtra<FollowUsersListType>(EXTRA_TYPE) ?: FollowUsersListType.FOLLOWERS
            supportFragmentManager.beginTransaction()
                .add(container.id, FollowUsersListFragment.newInstance(intent.getStringExtra(EXTRA_CACHE_KEY), type, intent.getIntExtra(EXTRA_COUNT, 0)))
                .commit()
        }
    }

    companion object {
        private const val EXTRA_CACHE_KEY = "canvass_cache_key"
        private const val EXTRA_TYPE = "canvass_follow_users_list_type"
        private const val EXTRA_COUNT = "canvass_follow_users_list_count"

        /** count: the list's size as the profile header showed it, shown until the list loads. */
        fun start(context: Context, cacheKey: String?, type: FollowUsersListType, count: Int) {
            context.startActivity(
                Intent(context, FollowUsersListActivity::class.java)
                    .putExtra(EXTRA_CACHE_KEY, cacheKey)
                    .putExtra(EXTRA_TYPE, type as android.os.Parcelable)
                    .putExtra(EXTRA_COUNT, count)
            )
        }
    }
}
