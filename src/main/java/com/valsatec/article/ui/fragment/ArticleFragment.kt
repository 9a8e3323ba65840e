/*
 * Shows one article in an ArticleView that is built in onCreateView, and loads the article on the
 * view's lifecycle once that view exists. The uuid or url and a parcelled config provider come
 * from the arguments that the two factory methods set; when both keys are present, the uuid is
 * checked first. Loading goes through ArticleViewModel. The result then either binds the view,
 * with ad config and slots from ArticleController, or shows a recoverable error whose retry
 * reloads with force. Lifecycle callbacks are passed on to the view, whose reference is dropped in
 * onDestroyView.
 */
package com.valsatec.article.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.valsatec.article.ArticleController
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.viewmodel.Article
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * One article screen: loads the article (by uuid or url) through the host's content provider and
 * shows it in an [ArticleView]. The view config is asked of the provider each time the view is
 * built, so it follows the app's current settings.
 */
class ArticleFragment : Fragment(), IArticleReloadClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; a load that finishes while it is null does
     * nothing.
     */
    private var articleView: ArticleView? = null
    /**
     * Created in onCreate, so it is ready before onViewCreated starts the first load and is kept
     * across view rebuilds.
     */
    private lateinit var viewModel: ArticleViewModel

    private val uuid: String?
        get() = arguments?.getString(KEY_UUID)

    private val url: String?
        get() = arguments?.getString(KEY_URL)

    /**
     * Read anew on every access: the provider is unparcelled from the arguments and asked for a
     * config, with a default ArticleViewConfig when the arguments or the provider are missing.
     * Both onCreateView and the bind step read it.
     */
    private val articleViewConfig: ArticleViewConfig
        get() = arguments?.let {
            BundleCompat.getParcelable(it, KEY_CONFIG_PROVIDER, IArticleViewConfigProvider::class.java)
        }?.getArticleViewConfig() ?: ArticleViewConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = requireActivity().application
        // A custom factory is needed because ArticleViewModel takes the application and the
        // content provider reference held by ArticleUIController; the cast is unchecked since only
        // that class is ever requested here.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ArticleViewModel(application, ArticleUIController.articleViewContentProviderRef) as T
        })[ArticleViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The listener and cookie provider are wrapped in WeakReference, and are passed as null
        // when ArticleController has none.
        val view = ArticleView(
            requireContext(),
            articleViewConfig,
            ArticleController.actionListener?.let { WeakReference(it) },
            ArticleController.cookieProvider?.let { WeakReference(it) }
        )
        articleView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArticle(false)
    }

    /**
     * A forced load skips what the content provider has cached.
     */
    private fun loadArticle(force: Boolean) {
        // Copied to locals so the coroutine sees one value each and the null checks in the when
        // smart cast.
        val uuid = uuid
        val url = url
        // Tied to the view lifecycle, so the load is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val article: Article? = when {
                uuid != null -> if (force) viewModel.forceGetArticleByUUID(uuid) else viewModel.getArticleByUUID(uuid)
                url != null -> if (force) viewModel.forceGetArticleByUrl(url) else viewModel.getArticleByUrl(url)
                else -> null
            }
            // The view may have gone while loading; then the result is dropped.
            val view = articleView ?: return@launch
            val content = article?.articleContent
            // A missing article, missing content or any nonzero errorCode shows the error. The
            // error is recoverable with this fragment as reload listener, so a retry comes back
            // through onArticleReloadClicked.
            if (content == null || article.errorCode != 0) {
                view.displayError(uuid ?: url, true, this@ArticleFragment)
                return@launch
            }
            val adsConfigListener = ArticleController.articleViewAdsConfigListener
            // Without an ads listener, a default AdsConfigPerArticle is used.
            val adsConfig = adsConfigListener?.articleViewAdConfigs(AdsConfigPerArticle(), content)
                ?: AdsConfigPerArticle()
            // Slots are asked for only when the article request turns slotting on.
            val slotting = ArticleController.networkConfig?.articleRequestConfig?.articleSlottingConfig
            // For example, enableSlotting true with maxSlots 3 asks the listener for
            // slotsConfig(3); a maxSlots of 0, a missing slotting config or a missing listener
            // gives no slots.
            val slots = if (slotting != null && slotting.enableSlotting && slotting.maxSlots > 0) {
                adsConfigListener?.slotsConfig(slotting.maxSlots).orEmpty()
            } else {
                emptyList()
            }
            // The config is read again here, so the bind uses what the provider returns now.
            view.bindView(content, articleViewConfig, ArticleController.actionListener, this@ArticleFragment, adsConfig, slots)
        }
    }

    override fun onArticleReloadClicked(additionalTrackingParams: HashMap<String, String>?) {
        // Retry always forces a fresh load; the tracking params play no part.
        loadArticle(true)
    }

    override fun onResume() {
        super.onResume()
        articleView?.onResume()
    }

    override fun onPause() {
        // The view pauses before the fragment's own pause work, the reverse of onResume, where it
        // resumes after super.
        articleView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Both teardown calls reach the view here, and the reference is then dropped, so a late
        // load or onDestroy no longer touches it.
        articleView?.onDestroyView()
        articleView?.onDestroy()
        articleView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        articleView?.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_UUID = "article_uuid"
        private const val KEY_URL = "article_url"
        private const val KEY_CONFIG_PROVIDER = "article_view_config_provider"

        fun newInstanceForUUID(uuid: String, configProvider: IArticleViewConfigProvider) = ArticleFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_UUID, uuid)
                putParcelable(KEY_CONFIG_PROVIDER, configProvider)
            }
        }

        fun newInstanceForUrl(url: String, configProvider: IArticleViewConfigProvider) = ArticleFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_URL, url)
                putParcelable(KEY_CONFIG_PROVIDER, configProvider)
            }
        }
    }
}
