/*
 * Posts false to the mediator when conversation options turn the article header off; options that
 * keep it on emit nothing.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.common.options.ConversationOptions

class ArticleHeaderVisibilityObserver(private val liveData: MediatorLiveData<Any?>) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (!(value as ConversationOptions).displayArticleHeader) {
            liveData.setValue(false)
        }
    }
}
