/*
 * Relays the comment character limit from the config's mobile SDK section only when that section
 * exists and enables the counter. Otherwise the mediator keeps its last value.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.config.Config

class CommentCounterObserver(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val commentCounter = (value as Config).mobileSdk
        if (commentCounter != null && commentCounter.shouldShowCommentCounter) {
            liveData.postValue(commentCounter.commentCounterCharactersLimit)
        }
    }
}
