// Stand-in for the Canvass comments SDK (not served by any registry): the host's callback for the notice that comments move to another service.
package com.yahoo.canvass.stream.external.api

interface OpenWebMigrationNoticeClickListener {
    /** The user closed the notice. */
    fun onCancelButtonClicked()
}
