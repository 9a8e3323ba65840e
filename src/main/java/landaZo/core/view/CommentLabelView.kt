/*
 * Shows one comment label as a text and icon chip whose background, text and icon colors depend on
 * its state and the theme's dark mode setting. configureCommentLabel must run first: it stores the
 * id, color, state and theme, loads the icon with Glide and paints the label. setIsSelected then
 * switches only between the two writing states and repaints through updateColors. A label in
 * READING state never changes after configuration.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import kotlin.jvm.JvmOverloads
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R

internal class CommentLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * lateinit, so reading labelId before configureCommentLabel throws
     * UninitializedPropertyAccessException.
     */
    lateinit var labelId: String
        private set
    private var labelColor: Int? = null
    private var labelState: State? = null
    private var themeParams: LandaZoThemeParams? = null

    enum class State {
        WRITING_IDLE,
        WRITING_SELECTED,
        READING
    }

    class Params(
        var id: String,
        var text: String,
        var color: Int,
        var iconUrl: String
    )

    init {
        inflate(context, R.layout.landazo_core_layout_comment_label, this)
    }


    /**
     * Repaints from the stored color, state and theme; it does nothing until configureCommentLabel
     * has set a color and a non-null state.
     */
    private fun updateColors() {
        val darkMode = themeParams?.isDarkModeEnabled(context) == true
        val labelColor = labelColor ?: return

        // A null initialState passed to configureCommentLabel lands here and leaves the view's
        // existing background and colors untouched.
        when (labelState ?: return) {
            // Reading labels get a translucent fill of the label color: alpha 255 * 0.2 = 51 in
            // dark mode, and 255 * 0.1 = 25.5, truncated to 25, otherwise.
            State.READING -> {
                applyLabelBackground(
                    this,
                    labelColor,
                    alpha = (255 * (if (darkMode) 0.2 else 0.1)).toInt()
                )
                findViewById<TextView>(R.id.landazo_core_tv_label).setTextColor(labelColor)
                findViewById<ImageView>(R.id.landazo_core_iv_label).setColorFilter(labelColor)
            }
            // An idle writing label is outlined in its color over a white fill, or over the
            // theme's darkenColor in dark mode, falling back to white if that is null.
            State.WRITING_IDLE -> {
                applyLabelBackground(
                    this,
                    if (darkMode) themeParams?.darkenColor ?: Color.WHITE else Color.WHITE,
                    strokeColor = labelColor
                )
                findViewById<TextView>(R.id.landazo_core_tv_label).setTextColor(labelColor)
                findViewById<ImageView>(R.id.landazo_core_iv_label).setColorFilter(labelColor)
            }
            State.WRITING_SELECTED -> {
                // A selected label gets a fill at alpha 178 (255 * 0.7 = 178.5, truncated), with
                // white text and icon for contrast.
                applyLabelBackground(this, labelColor, alpha = (255 * 0.7).toInt())
                findViewById<TextView>(R.id.landazo_core_tv_label).setTextColor(Color.WHITE)
                findViewById<ImageView>(R.id.landazo_core_iv_label).setColorFilter(Color.WHITE)
            }
        }
    }

    /**
     * Sets every field before calling updateColors, because the repaint reads all of them.
     */
    fun configureCommentLabel(
        params: Params,
        themeParams: LandaZoThemeParams,
        initialState: State? = State.READING
    ) {
        this.labelId = params.id
        this.labelColor = params.color
        this.labelState = initialState
        this.themeParams = themeParams

        findViewById<TextView>(R.id.landazo_core_tv_label).text = params.text

        Glide
            .with(context)
            .load(params.iconUrl)
            .into(findViewById<ImageView>(R.id.landazo_core_iv_label))

        updateColors()
    }

    /**
     * READING is terminal, so selection changes are ignored for it; the writing states toggle and
     * repaint immediately.
     */
    fun setIsSelected(selected: Boolean) {
        if (labelState == State.READING) {
            return
        }

        labelState = if (selected) State.WRITING_SELECTED else State.WRITING_IDLE
        updateColors()
    }

    companion object{
        /**
         * Builds a fresh drawable on each call with a 3dp corner radius (6px at density 2.0) and
         * an optional 1dp stroke truncated to whole pixels (1px at density 1.5).
         */
        private fun applyLabelBackground(
            view: CommentLabelView,
            @ColorInt color: Int,
            alpha: Int? = null,
            @ColorInt strokeColor: Int? = null
        ) {
            with(GradientDrawable()) {
                cornerRadius = view.resources.displayMetrics.density.times(3)
                setColor(color)
                alpha?.let { this.alpha = it }
                strokeColor?.let {
                    setStroke(
                        view.resources.displayMetrics.density.times(1).toInt(),
                        it
                    )
                }
                view.background = this
            }
        }

    }

}
