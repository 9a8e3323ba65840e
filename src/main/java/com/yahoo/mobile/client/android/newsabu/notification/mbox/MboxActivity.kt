/*
 * Hosts the mbox screen as one fragment filling the activity's content area. launchMbox packs the
 * space id into intent extras through the fragment's argument builder. On first creation, onCreate
 * hands those same extras to the fragment it creates.
 */
package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor

class MboxActivity : AppCompatActivity() {

    companion object {

        /**
         * Launch [MboxActivity].
         *
         * @param context A context.
         * @param spaceId The space id passed to [MboxFragment].
         */
        @JvmStatic
        fun launchMbox(context: Context, spaceId: Long) {
            val intent = Intent(context, MboxActivity::class.java).apply {
                putExtras(MboxFragment.createArgs(spaceId))
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(this, window)

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    android.R.id.content,
                    MboxFragment.newInstance(intent?.extras)
                )
                .commit()
        }
    }
}
