/*
 * Publishes whether the online dot indicator is disabled, read from the config's conversation
 * section. A missing section counts as false.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.config.Config

class OnlineDotIndicatorObserver(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val conversationConfig = (value as Config).conversationConfig
        liveData.setValue(conversationConfig?.disableOnlineDotIndicator ?: false)
    }
}
