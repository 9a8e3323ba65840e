/*
 * Posts every create-comment info update to the mediator, null included, so it arrives
 * asynchronously on the main thread.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.data.remote.model.CreateCommentInfo

class CreateCommentInfoForwarder(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        liveData.postValue(value as CreateCommentInfo?)
    }
}
