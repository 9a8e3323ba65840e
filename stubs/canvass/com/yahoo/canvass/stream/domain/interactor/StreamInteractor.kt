// Stand-in for the Canvass comments SDK (not served by any registry): message actions outside a stream screen (votes, abuse reports), sent to the comments server.
package com.yahoo.canvass.stream.domain.interactor

import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import javax.inject.Inject

class StreamInteractor @Inject constructor() {

    /** vote is "up", "down" or "clear". */
    fun vote(message: Message, vote: String) = presenterFor(message).vote(message, vote)

    fun reportAbuse(message: Message, reason: String) = presenterFor(message).reportAbuse(message, reason)

    /** A presenter on the message's own stream. */
    private fun presenterFor(message: Message) = StreamPresenter(
        null,
        CanvassParams.Builder().namespace(message.namespace).contextId(message.contextId).build()
    )
}
