// Stand-in for the Canvass comments SDK (not served by any registry): the replies of one comment, hosting the stream fragment for that comment.
package com.yahoo.canvass.stream.ui.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment

class ReplyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            val args = CanvassActivity.streamArguments(intent.extras).apply {
                putString(StreamFragment.ARG_PARENT_MESSAGE_ID, intent.getStringExtra(EXTRA_PARENT_MESSAGE_ID))
            }
            supportFragmentManager.beginTransaction()
                .add(container.id, StreamFragment.newInstance(args))
                .commit()
        }
    }

    fun closeReply() = finish()

    companion object {
        const val EXTRA_PARENT_MESSAGE_ID = "canvass_parent_message_id"

        /** streamExtras: the comment stream's extras (CanvassActivity's keys). */
        @JvmStatic
        fun intent(context: Context, streamExtras: Bundle, parentMessageId: String): Intent =
            Intent(context, ReplyActivity::class.java)
                .putExtras(streamExtras)
                .putExtra(EXTRA_PARENT_MESSAGE_ID, parentMessageId)
    }
}
