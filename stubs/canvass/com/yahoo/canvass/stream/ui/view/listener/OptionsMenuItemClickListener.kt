// Stand-in for the Canvass comments SDK (not served by any registry): the screen that handles a comment's options menu.
package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.data.entity.message.Message

interface OptionsMenuItemClickListener {
    fun onReportAbuseClicked(message: Message, reason: String)
}
