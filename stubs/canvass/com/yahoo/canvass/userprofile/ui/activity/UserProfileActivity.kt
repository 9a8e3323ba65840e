// Stand-in for the Canvass comments SDK (not served by any registry): hosts the user profile screen of the author a comment screen stored.
package com.yahoo.canvass.userprofile.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment

class UserProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(container.id, UserProfileFragment.newInstance(intent.getStringExtra(EXTRA_CACHE_KEY)))
                .commit()
        }
    }

    companion object {
        private const val EXTRA_CACHE_KEY = "canvass_cache_key"

        /** Shows author's profile: the author is stored for the profile screens, then the screen opens. */
        fun start(context: Context, cacheKey: String?, author: Author) {
            CanvassInjector.getDaggerStreamComponent().authorStore().author = author
            context.startActivity(
                Intent(context, UserProfileActivity::class.java).putExtra(EXTRA_CACHE_KEY, cacheKey)
            )
        }
    }
}
