package landaZo.common.options

import android.os.Bundle
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.common.sort.LandaZoSortOption

class Article(val url: String, val title: String? = null, val subtitle: String? = null, val thumbnailUrl: String? = null)

enum class ReadOnlyMode {
    DEFAULT, READ_ONLY, NOT_READ_ONLY;

    companion object {
        /** The host-facing names: ENABLE forces read-only, DISABLE forces writable. */
        val ENABLE = READ_ONLY
        val DISABLE = NOT_READ_ONLY
    }
}

/** How one conversation is shown; carried between the SDK's screens in a Bundle. */
class ConversationOptions private constructor(
    val theme: LandaZoThemeParams,
    val displayArticleHeader: Boolean,
    val article: Article?,
    val articleSection: String?,
    val customBiData: HashMap<String, String>?,
    val readOnly: ReadOnlyMode,
    val initialSortOption: LandaZoSortOption?
) {
    fun toBundle(): Bundle = Bundle().apply {
        putBundle(KEY_THEME, theme.toBundle())
        putBoolean(KEY_HEADER, displayArticleHeader)
        article?.let {
            putString(KEY_ARTICLE_URL, it.url)
            putString(KEY_ARTICLE_TITLE, it.title)
            putString(KEY_ARTICLE_SUBTITLE, it.subtitle)
            putString(KEY_ARTICLE_THUMBNAIL, it.thumbnailUrl)
        }
        putString(KEY_SECTION, articleSection)
        customBiData?.let { putSerializable(KEY_BI, it) }
        putString(KEY_READ_ONLY, readOnly.name)
        initialSortOption?.let { putString(KEY_SORT, it.name) }
    }

    class Builder {
        private var theme = LandaZoThemeParams.DEFAULT_THEME_PARAMS
        private var displayArticleHeader = true
        private var article: Article? = null
        private var articleSection: String? = null
        private var customBiData: HashMap<String, String>? = null
        private var readOnly = ReadOnlyMode.DEFAULT
        private var initialSortOption: LandaZoSortOption? = null

        fun addTheme(theme: LandaZoThemeParams) = apply { this.theme = theme }
        fun setDisplayArticleHeader(display: Boolean) = apply { displayArticleHeader = display }
        fun configureArticle(article: Article) = apply { this.article = article }
        fun configureArticleSection(section: String?) = apply { articleSection = section }
        fun setCustomBiData(data: HashMap<String, String>) = apply { customBiData = data }
        fun setReadOnly(mode: ReadOnlyMode) = apply { readOnly = mode }
        fun setInitialSort(option: LandaZoSortOption) = apply { initialSortOption = option }
        fun build() = ConversationOptions(theme, displayArticleHeader, article, articleSection, customBiData, readOnly, initialSortOption)
    }

    companion object {
        private const val KEY_THEME = "theme"
        private const val KEY_HEADER = "display_article_header"
        private const val KEY_ARTICLE_URL = "article_url"
        private const val KEY_ARTICLE_TITLE = "article_title"
        private const val KEY_ARTICLE_SUBTITLE = "article_subtitle"
        private const val KEY_ARTICLE_THUMBNAIL = "article_thumbnail_url"
        private const val KEY_SECTION = "article_section"
        private const val KEY_BI = "custom_bi_data"
        private const val KEY_READ_ONLY = "read_only"
        private const val KEY_SORT = "initial_sort"

        /** Default options when there is no bundle. */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun fromBundle(bundle: Bundle?): ConversationOptions {
            if (bundle == null) return Builder().build()
            return ConversationOptions(
                LandaZoThemeParams.fromBundle(bundle.getBundle(KEY_THEME)),
                bundle.getBoolean(KEY_HEADER, true),
                bundle.getString(KEY_ARTICLE_URL)?.let {
                    Article(it, bundle.getString(KEY_ARTICLE_TITLE), bundle.getString(KEY_ARTICLE_SUBTITLE), bundle.getString(KEY_ARTICLE_THUMBNAIL))
                },
                bundle.getString(KEY_SECTION),
                bundle.getSerializable(KEY_BI) as? HashMap<String, String>,
                bundle.getString(KEY_READ_ONLY)?.let { ReadOnlyMode.valueOf(it) } ?: ReadOnlyMode.DEFAULT,
                bundle.getString(KEY_SORT)?.let { LandaZoSortOption.valueOf(it) }
            )
        }
    }
}
