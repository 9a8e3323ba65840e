/*
 * Fragment counterpart of the activity base. onCreate takes the post id and conversation options
 * from the fragment arguments only, with no saved-state fallback. It then starts loading ad
 * configuration and passes the post id to the view model, or logs an error when the id is absent.
 * Two observe helpers bind LiveData to the fragment's lifecycle.
 */
package landaZo.core.presentation.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import landaZo.common.options.ConversationOptions
import landaZo.core.presentation.flow.ads.AdvertisementManager
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal abstract class BaseMvvmFragment<out VM : BaseViewModel>(@LayoutRes resId: Int) :
    BaseFragment(resId) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var advertisementManager: AdvertisementManager

    /**
     * Null when there are no arguments or the key is missing; onCreate reads the arguments
     * directly instead of this property.
     */
    val postId: String? by lazy {
        arguments?.let {
            if (it.containsKey(POST_ID)) it.getString(POST_ID)
            else null
        }
    }
    abstract val viewModel: VM

    /**
     * The lambda takes Y?, so callers must handle null values.
     */
    fun <Y> LiveData<Y>.observe(observer: (t: Y?) -> Unit) {
        observe(this@BaseMvvmFragment, Observer(observer))
    }

    /**
     * The JVM name keeps this from clashing with the extension above, which erases to the same
     * signature.
     */
    @JvmName("observeLiveData")
    fun <T> observe(liveData: LiveData<T>, observer: (t: T) -> Unit) {
        liveData.observe(this, Observer(observer))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val postIdArg = arguments?.getString(POST_ID)
        val options = ConversationOptions.fromBundle(arguments?.getBundle("conversation_options"))

        if (postIdArg != null) {
            advertisementManager.loadConfiguration(
                postId = postIdArg,
                articleUrl = options.article?.url ?: ""
            )
            viewModel.setupPostId(postIdArg)
        } else {
            OWLogger.log(
                OWLogLevel.ERROR,
                "To get the post into the pre conversation view you should setup postId. " +
                        "Use LandaZoSdkManager.instanse.getPreConversationFragment(conversationId: String?) method"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val POST_ID = "post id"
    }
}
