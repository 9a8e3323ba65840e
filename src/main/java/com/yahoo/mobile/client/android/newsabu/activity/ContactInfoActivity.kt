/*
 * Shows a static contact screen. onCreate inflates the layout, titles its toolbar, tints the
 * status bar and applies the shared toolbar setup. onOptionsItemSelected turns the toolbar's home
 * button into a back press and hands every other menu item to the superclass.
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonToolbar
import com.yahoo.mobile.client.android.newsabu.R

class ContactInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_info)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.sidebar_contact_us)
        setStatusBarColor(this, window)
        setupCommonToolbar(toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> {
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back behaviour.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
