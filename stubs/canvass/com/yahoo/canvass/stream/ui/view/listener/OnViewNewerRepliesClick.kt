// Stand-in for the Canvass comments SDK (not served by any registry): the "view newer replies" row's callback.
package com.yahoo.canvass.stream.ui.view.listener

interface OnViewNewerRepliesClick {
    fun onViewNewerRepliesClicked()
}
