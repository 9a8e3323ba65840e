/*
 * Lays out a set of comment labels in a flow layout under a guideline text and tracks which label
 * ids the user has selected. configureLabelViews rebuilds the labels and resets the selection.
 * Each label's click listener then enforces single selection or a cap on multiple selections.
 * setLabelSelected is the one path that updates the selected-id set, and it reports the new count
 * to the optional listener after every change.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.nex3z.flowlayout.FlowLayout
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R

internal class CommentLabelsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds labels by id through weak references, so a collected view is skipped wherever it is
     * looked up.
     */
    private val labelViews: MutableMap<String, WeakReference<CommentLabelView>> = mutableMapOf()
    private var selectedLabelIds: MutableSet<String> = mutableSetOf()
    /**
     * A value of 1 means single selection: picking a new label replaces the old one. A larger
     * value caps how many labels may be selected together.
     */
    private var maxSelected: Int = 1

    private var selectedLabelsCountListener : ((Int) -> Unit)? = null

    init {
        inflate(context, R.layout.landazo_core_layout_comment_labels_container, this)
    }

    private fun setLabelViewClickListener(commentLabelView: CommentLabelView){
        commentLabelView.setOnClickListener {
            val labelId = (it as CommentLabelView).labelId

            // Tapping a selected label deselects it, in either mode.
            if(selectedLabelIds.contains(labelId)){
                setLabelSelected(it, false)
            }
            else{
                // The old selections are cleared on the views directly and the set is emptied, so
                // the listener fires once, with count 1, from the setLabelSelected call below.
                if(maxSelected == 1){
                    selectedLabelIds.forEach { labelId ->
                        labelViews[labelId]?.get()?.setIsSelected(false)
                    }
                    selectedLabelIds.clear()
                    setLabelSelected(it, true)
                }
                else{
                    // Once the cap is reached, taps on unselected labels are ignored. With
                    // maxSelected 3 and three ids selected, a fourth tap has no effect.
                    if(maxSelected != selectedLabelIds.size){
                        setLabelSelected(it, true)
                    }
                }
            }
        }
    }

    private fun setLabelSelected(labelView: CommentLabelView, isSelected: Boolean){
        val labelId = labelView.labelId
        labelView.setIsSelected(isSelected)

        if(isSelected){
            selectedLabelIds.add(labelId)
        }
        else{
            selectedLabelIds.remove(labelId)
        }

        selectedLabelsCountListener?.invoke(getSelectedLabelsCount())
    }

    fun configureLabelViews(
        commentLabelViewsParams: List<CommentLabelView.Params>,
        guidelinesText: String,
        minSelected: Int?,
        maxSelected: Int,
        themeParams: LandaZoThemeParams
    ){
        // An empty list leaves the current labels, selection and guideline text as they were.
        if (commentLabelViewsParams.isEmpty()) return

        this.maxSelected = maxSelected
        selectedLabelIds.clear()
        labelViews.clear()
        findViewById<AppCompatTextView>(R.id.landazo_core_tv_guideline_text).text = guidelinesText
        findViewById<FlowLayout>(R.id.landazo_core_fl_labels_container).removeAllViews()

        commentLabelViewsParams.forEach {
            val labelView = CommentLabelView(context)
            labelView.configureCommentLabel(it, themeParams, CommentLabelView.State.WRITING_IDLE)
            labelViews[labelView.labelId] = WeakReference(labelView)

            findViewById<FlowLayout>(R.id.landazo_core_fl_labels_container).addView(labelView)
            setLabelViewClickListener(labelView)
        }
    }

    fun getSelectedLabelIds(): List<String> {
        return selectedLabelIds.toList()
    }

    fun getSelectedLabelsCount(): Int{
        return selectedLabelIds.size
    }

    /**
     * Marks each known id as selected, without the limit checks that the click path makes. Unknown
     * or collected ids are skipped, and each applied id notifies the count listener.
     */
    fun setSelectedLabels(commentLabelIds: List<String>?) {
        commentLabelIds?.forEach { commentLabelId ->
            val labelView = labelViews[commentLabelId]?.get()
            if(labelView != null){
                setLabelSelected(labelView, true)
            }
        }
    }

    fun setSelectedLabelsCountChangedListener(listener: (Int) -> Unit){
        selectedLabelsCountListener = listener
    }

}
