package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnAttach
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import com.yahoo.canvass.widget.trendingtags.ui.view.listener.TagClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TrendingTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TagClickListener {

    /** StreamPresenter object to enable getting tags via trending tags API */
    var presenter: StreamPresenter? = null

    /** list that will hold the list of the selected tags */
    private var selectedTags: ArrayList<String>? = ArrayList()

    /** object to pass in the params needed by Trending tags API */
    private var canvassParams: CanvassParams? = null

    /** listener that allows client to initiate actions when clicking on tags */
    private var listener: ActionIconsClickedListener? = null

    /** object to access methods of the TrendingTagsStore class */
    private var trendingTagsStore: TrendingTagsStore? = null

    /** TagView that displays the trending tags */
    internal var tagView: TagView? = null

    /** Header view */
    internal var headerView: TextView? = null

    /** Coroutine Job that collects trending tags */
    private var collectorJob: Job? = null

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById below finds them.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.canvass_trending_tags, this, true)
            .run {
                tagView = findViewById(R.id.trending_tags_custom_view)
                headerView = findViewById(R.id.trending_tags_header)
            }
        // Routes taps from the TagView to onTagClicked on this view.
        tagView?.setOnTagClickListener(this)
    }

    /** starts collecting trending tags in the lifecycle scope of this view, if it has one */
    private fun startTrendingTagsCollectorJob(): Job? =
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            presenter?.addTrendingTagsCollector(TagListCollector(this@TrendingTagsView))
        }

    /** function to bind and initialize the Trending Tags view */
    fun bind(listener: ActionIconsClickedListener, tags: List<String>, canvassParams: CanvassParams) {
        this@TrendingTagsView.canvassParams = canvassParams
        this@TrendingTagsView.listener = listener
        tagView?.initTrendingTagsStore()
        headerView?.visibility = VISIBLE
        tagView?.addTags(tags)
        // Requires this view to be a RecyclerView item with layout params already set; any other
        // parent type, or null params, throws here.
        val params = layoutParams as RecyclerView.LayoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.bottomMargin = context.resources
            .getDimensionPixelSize(R.dimen.canvass_tag_viewholder_margin_bottom)
    }

    fun initCanvassTrendingTagsView(canvassParams: CanvassParams) {
        CanvassInjector.getDaggerStreamComponent().inject(this)
        presenter = CanvassInjector.getDaggerStreamComponent().streamPresenter()
        trendingTagsStore = CanvassInjector.getDaggerStreamComponent().trendingTagsStore()
        tagView?.initTrendingTagsStore()
        // We store canvassParams in this view to used in other APIs
        this@TrendingTagsView.canvassParams = canvassParams
        CanvassParamsProvider.canvassParams = canvassParams
        // A null selectedTags becomes an empty list. The cleaned list is written back, so this
        // view and canvassParams hold the same list.
        selectedTags = StringUtils.cleanUpTags(canvassParams.selectedTags
            ?: listOf())
        canvassParams.selectedTags = this@TrendingTagsView.selectedTags!!
        // The presenter is initialized with the params before trending tags are requested.
        presenter?.initializeStreamPresenter(canvassParams)
        presenter?.getTrendingTags(this@TrendingTagsView.selectedTags ?: listOf())
        // Runs at once if already attached, otherwise once on the next attach; a later re-attach
        // restarts collection in onAttachedToWindow. Cancelling first keeps a repeated init from
        // leaving two collectors.
        doOnAttach {
            collectorJob?.cancel()
            collectorJob = startTrendingTagsCollectorJob()
        }
    }

    /** Restarts collection when the view is attached again after initialization. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (presenter != null && collectorJob == null) {
            collectorJob = startTrendingTagsCollectorJob()
        }
    }

    /**
     * Stops collection so emissions no longer reach a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        collectorJob?.cancel()
        collectorJob = null
    }

    /**
     * Both the listener and the params' trendingTagsListener receive the same list.
     */
    override fun onTagClicked(tags: MutableList<String>) {
        // The below allows clients of the SDK to handle each tag click individually
        listener?.onTrendingTagsClicked(tags)

        // clients of the SDK can register a TrendingTagsListener to be notified of tag clicks
        canvassParams?.run {
            trendingTagsListener?.onTrendingTagClicked(this, tags)
        }
    }
}
