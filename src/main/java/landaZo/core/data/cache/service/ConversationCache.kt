/*
 * Keeps two maps per conversation id: a LiveData holder that screens observe, and a plain map
 * holding the latest value for synchronous reads. Setting a conversation writes both, while
 * clearing removes only the plain value, so observers keep their holder and its last value.
 * Realtime info has only the LiveData holder.
 */
package landaZo.core.data.cache.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import landaZo.core.data.source.comment.CommentLocalDataSource
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealTimeInfo

/** In-memory conversations and realtime counters, one observable holder per conversation. */
class ConversationCache : CommentLocalDataSource {
    private val conversations = ConcurrentHashMap<String, MutableLiveData<Conversation>>()
    private val current = ConcurrentHashMap<String, Conversation>()
    private val realTimeInfos = ConcurrentHashMap<String, MutableLiveData<RealTimeInfo>>()

    /**
     * Observing and setting both create the holder on first use. An observer that registers before
     * any data arrives therefore receives later values through the same object.
     */
    private fun holder(conversationId: String) = conversations.getOrPut(conversationId) { MutableLiveData() }

    override fun observeConversation(conversationId: String): LiveData<Conversation> = holder(conversationId)

    override fun getConversation(conversationId: String): Conversation? = current[conversationId]

    override fun setConversation(conversationId: String, conversation: Conversation) {
        current[conversationId] = conversation
        val liveData = holder(conversationId)
        // On the main thread the value is set at once. Elsewhere it is posted, because setValue
        // may only be called on the main thread.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) liveData.value = conversation
        else liveData.postValue(conversation)
    }

    override fun clearConversation(conversationId: String) {
        current.remove(conversationId)
    }

    override fun observeRealTimeInfo(conversationId: String): LiveData<RealTimeInfo> =
        realTimeInfos.getOrPut(conversationId) { MutableLiveData() }

    override fun setRealTimeInfo(conversationId: String, info: RealTimeInfo) {
        // The value is always posted, so observers receive it on a later main-thread turn, even
        // when this is called from the main thread.
        realTimeInfos.getOrPut(conversationId) { MutableLiveData() }.postValue(info)
    }
}
