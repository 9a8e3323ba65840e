/*
 * Maps each conversation options update to its article section and posts it to the mediator. When
 * the options or the section are null, it posts "default" instead.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.common.options.ConversationOptions

class ArticleSectionObserver(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val articleSection = (value as ConversationOptions?)?.articleSection
        if (articleSection != null) {
            liveData.postValue(articleSection)
        } else {
            liveData.postValue("default")
        }
    }
}
