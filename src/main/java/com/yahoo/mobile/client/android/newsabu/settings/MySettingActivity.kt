/*
 * Hosts the settings fragment in a container built in code, and offers a static way to start the
 * screen.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.abu.common.activity.BaseActivity
import com.yahoo.mobile.client.android.newsabu.R

/**
 * The settings screen: a full-screen container holding [MySettingFragment], which sets up its own
 * toolbar and handles the home (back) item.
 */
class MySettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply {
            // A fixed id lets the fragment transaction target the container, and lets the fragment
            // manager restore the fragment into it after recreation.
            id = R.id.my_setting_activity_container
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(container)
        // Only on first creation; after recreation the restored fragment is already there, and
        // adding another would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, MySettingFragment.newInstance(), "MySettingFragment")
                .commit()
        }
    }

    companion object {
        /**
         * Lets Java callers write MySettingActivity.launch(context) without going through
         * Companion.
         */
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, MySettingActivity::class.java))
        }
    }
}
