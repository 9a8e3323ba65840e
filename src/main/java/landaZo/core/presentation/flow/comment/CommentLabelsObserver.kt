/*
 * Sets each non-null comment labels config on the mediator directly; null updates are dropped, so
 * the previous value stays.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.CommentLabelsConfig

class CommentLabelsObserver(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        (value as CommentLabelsConfig?)?.let {
            liveData.setValue(it)
        }
    }
}
