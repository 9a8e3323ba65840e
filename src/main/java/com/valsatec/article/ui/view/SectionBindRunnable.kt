/*
 * Binds one section when run, passing the content, the config, the article view's
 * actionListenerRef, the fragment and an index. sectionIndex is read only at run time, so any
 * change made to the shared IntRef after posting is what the section receives.
 */
package com.valsatec.article.ui.view

import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlin.jvm.internal.Ref

class SectionBindRunnable(
    private val sectionView: ArticleSectionView,
    private val content: ArticleContent,
    private val viewConfig: ArticleViewConfig,
    private val articleView: ArticleView,
    private val fragment: Fragment?,
    private val sectionIndex: Ref.IntRef
) : Runnable {
    override fun run() {
        sectionView.bind(
            content = content,
            viewConfig = viewConfig,
            actionListener = articleView.actionListenerRef,
            fragment = fragment,
            index = sectionIndex.element
        )
    }
}
