/*
 * Shows the article's X-Ray entities as a horizontally scrolling row of tappable chips. The
 * content comes from the bound article, and the on/off switch from the XRayConfig given to
 * initModule. Each tap is passed to the action listener on a scope tied to the composition.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.XRayConfig
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.launch

/**
 * The X-Ray row under the header: one chip per entity of the article. A tap goes to the host's
 * action listener with the entity and its position.
 */
class ArticleXRaySectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    /**
     * Until initModule runs, the default XRayConfig applies. The field is a plain var, not Compose
     * state, so changing it does not recompose by itself; it has to be set before the content is
     * composed.
     */
    private var xRayConfig = XRayConfig()

    fun initModule(xRayConfig: XRayConfig) {
        this.xRayConfig = xRayConfig
    }

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        val entities = content.entities.orEmpty()
        // A disabled config or an article without entities composes nothing, so the section takes
        // no space.
        if (!xRayConfig.enabled || entities.isEmpty()) return
        // This scope is tied to the composition, so a tap still being handled is cancelled when
        // the section leaves the screen.
        val scope = rememberCoroutineScope()
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The index passed to the listener is the chip's position in the entity list, counted
            // from 0.
            entities.forEachIndexed { index, entity ->
                Text(
                    text = entity.id,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .background(Color(0xFFF0F3F5), RoundedCornerShape(16.dp))
                        .clickable {
                            scope.launch {
                                articleActionListener?.get()?.onXRayEntityClicked(
                                    entity, index, context, articleViewConfig.additionalTrackingParams
                                )
                            }
                        }
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                )
            }
        }
    }
}
