// Stand-in for the Canvass comments SDK (not served by any registry): the comment stream screen, showing its title.
package com.yahoo.canvass.stream.ui.view.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class CanvassActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra(EXTRA_TITLE) ?: intent.getStringExtra(EXTRA_CONTEXT_ID) })
    }

    companion object {
        const val EXTRA_CONTEXT_ID = "canvass_context_id"
        const val EXTRA_NAMESPACE = "canvass_namespace"
        const val EXTRA_TITLE = "canvass_title"
    }
}
