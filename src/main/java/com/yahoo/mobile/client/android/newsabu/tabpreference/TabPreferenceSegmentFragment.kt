/*
 * Shows the user's news tabs in a three-column grid where they can be dragged into a new order,
 * then saves that order. The view model's `list` LiveData carries a `Result`. On success its items
 * go to `TabEditorAdapter`; on failure a network error view with a retry button is shown instead.
 * Each drag move goes to `viewModel.onEdit`. The edited order is saved through `saveEditResult`,
 * which runs on back press and before opening a tapped tab. The loading mask is not drawn here: it
 * is delegated to a `TabPreferenceHost`, looked up first on the parent fragment and then on the
 * activity. The mask is shown when the view is created and hidden once the first list result
 * arrives.
 */
package com.yahoo.mobile.client.android.newsabu.tabpreference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.error.DeveloperError
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.common.tabpreference.TabEditorItem
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonToolbar
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabManager

/**
 * Lets the user reorder the news tabs and saves the edited order.
 */
class TabPreferenceSegmentFragment : Fragment() {
    companion object {
        fun newInstance(): TabPreferenceSegmentFragment = TabPreferenceSegmentFragment()

        /** The retry button of the error view, routed through a shared click listener. */
        @JvmStatic
        fun onRetryClicked(fragment: TabPreferenceSegmentFragment, view: View) = fragment.onRetryClicked()

        private const val ARGS_ONBOARDING_STEP = "onboarding_step"
        /**
         * Applied to the item being dragged and reset to 1 in `clearView` when the drag ends or is
         * cancelled.
         */
        private const val ON_DRAG_ALPHA = 0.8F
        private const val ON_DRAG_SCALE = 1.15F
    }
    /**
     * Return if any progressing mask is being showed.
     *
     * @return true when masked.
     */
    private val isShowingProgressingMask: Boolean
        get() = (
            parentFragment as? TabPreferenceHost
                ?: activity as? TabPreferenceHost
            )?.isShowingProgressingMask() == true

    /**
     * Compares the saved tab ids with the ids of every `Tab` item currently shown, fixed tabs
     * included, after dropping the header. Example: saved [a, b, c] and a list of [Header, a, c,
     * b] give [a, c, b], so this returns true. If the list holds a failure, `getOrNull` yields
     * null, so any saved order that is not null counts as a change.
     */
    private fun hasUnsavedChange(): Boolean =
        NewsTabManager.userPreferredTabOrder.value?.tabOrder != viewModel.list.value?.getOrNull()
            ?.filterIsInstance<TabEditorItem.Tab>()
            ?.map { it.id }

    /**
     * Returns true when the back action is consumed by this fragment.
     */
    fun handleBackPressed(): Boolean {
        // The mask is checked first so that a back press during a load or save is swallowed and no
        // second save starts. With unsaved changes the back press is consumed even if the save
        // then fails; in that case the activity stays open and only a toast is shown.
        return when {
            // During loading state, always capture back action
            isShowingProgressingMask -> true
            hasUnsavedChange() -> {
                saveEditResult { activity?.finish() }
                true
            }
            else -> false
        }
    }

    private val viewModel: TabPreferenceSegmentViewModel by viewModels()

    /**
     * The same space id is used for both the screen-view log and the drag event.
     */
    private val spaceId = SpaceIdUtils.spaceIdGroup.spaceIdTabPreference

    // UI
    private lateinit var emptyView: ErrorEmptyView
    private lateinit var editor: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `viewModel.init()` runs only on a fresh creation; after a configuration change the
        // retained view model keeps its list and is not initialised again.
        if (null == savedInstanceState) {
            viewModel.init()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tab_preference_segment, container, false)
        editor = view.findViewById(R.id.tab_preference_segment_editor)
        emptyView = view.findViewById(R.id.tab_preference_segment_editor_empty_view)

        view.findViewById<Toolbar>(R.id.tab_preference_segment_toolbar)
            .setup()

        // The header spans all three columns and takes a whole row; every tab item takes one cell.
        // `NO_POSITION` falls back to one cell, so the lookup never asks the adapter for an
        // invalid index.
        editor.layoutManager = GridLayoutManager(inflater.context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position == RecyclerView.NO_POSITION) {
                        return 1
                    }
                    return if ((editor.adapter as? TabEditorAdapter)?.getItemViewType(position) == TabEditorAdapter.VIEW_TYPE_HEADER_SETTING) {
                        3
                    } else {
                        1
                    }
                }
            }
        }
        editor.adapter = TabEditorAdapter(
            onRestoreClicked = ::onRestoreDefaults,
            onTabItemClick = {
                openTabDeepLink(view, this@TabPreferenceSegmentFragment, it)
            }
        )
        // Dragging is allowed in all four directions; the second argument of 0 turns swiping off,
        // which is why `onSwiped` is empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0
        ) {
            private fun setDrag(viewHolder: RecyclerView.ViewHolder, isDrag: Boolean) {
                if (isDrag) {
                    viewHolder.itemView.alpha = ON_DRAG_ALPHA
                    viewHolder.itemView.scaleX = ON_DRAG_SCALE
                    viewHolder.itemView.scaleY = ON_DRAG_SCALE
                } else {
                    viewHolder.itemView.alpha = 1F
                    viewHolder.itemView.scaleX = 1F
                    viewHolder.itemView.scaleY = 1F
                }
            }

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                setDrag(viewHolder, false)
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Returning 0 flags means headers and fixed tabs can never be picked up.
                return when (viewHolder) {
                    is HeaderViewHolder -> 0
                    is FixedTabViewHolder -> 0
                    else -> super.getMovementFlags(recyclerView, viewHolder)
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves onto a header or fixed tab are refused as well, so those items keep their
                // positions. When a move is accepted, the restore button appears and the view
                // model receives the from and to adapter positions; returning true tells
                // `ItemTouchHelper` that the move happened.
                return if (viewHolder is HeaderViewHolder || viewHolder is FixedTabViewHolder) {
                    false
                } else if (target is HeaderViewHolder || target is FixedTabViewHolder) {
                    false
                } else {
                    (recyclerView.adapter as TabEditorAdapter).showRestoreButton = true
                    viewModel.onEdit(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                    true
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Do nothing
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Runs once each time a drag starts. It enlarges and fades the picked item and
                // logs one drag event per pickup, not per move.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.let {
                        setDrag(it, true)
                    }
                    logDragTab()
                }
            }
        }).attachToRecyclerView(editor)
        return view
    }

    override fun onResume() {
        super.onResume()
        logScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mask stays up until the observer below gets its first result.
        showProgressingMask(true)
        // Observed with `viewLifecycleOwner`, so updates stop when the view is destroyed and start
        // again with the newest value when it is recreated.
        viewModel.list.observe(viewLifecycleOwner) {
            it.onSuccess {
                editor.visibility = View.VISIBLE
                (editor.adapter as TabEditorAdapter).submitList(it)
                emptyView.visibility = View.GONE
            }
            it.onFailure {
                // `INVISIBLE` rather than `GONE` keeps the editor's space in the layout while the
                // error view is shown.
                editor.visibility = View.INVISIBLE
                // Turns the retry button back on, since `onRetryClicked` disables it while a
                // reload runs.
                emptyView.setButtonEnabled(true)
                emptyView.setParams(
                    ErrorEmptyView.NetWorkErrorParams.createParam(
                        emptyView.context
                    ) {
                        onRetryClicked()
                    }
                )
                emptyView.visibility = View.VISIBLE
                // The error toast waits until the fragment is resumed, so a failure that arrives
                // in the background is shown once the user returns.
                viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                    FujiToastUtils.showErrorMessage(rootViewGroup = view as? ViewGroup)
                }
            }
            // Runs for both success and failure, which also ends the mask started by
            // `onRetryClicked`.
            showProgressingMask(false)
        }
    }

    private fun logScreenView() {
        Yi13nUtils.logScreenView(
            "tutorial_screen",
            true,
            spaceId,
            mapOf(
                "p_sec" to "common",
                "p_subsec" to "tabpreference"
            )
        )
    }

    private fun logDragTab() {
        Yi13nUtils.logEvent(
            "tutorial_tabpreference_drag",
            spaceId,
            mapOf(
                "p_sec" to "common",
                "p_subsec" to "tabpreference"
            )
        )
    }

    /**
     * Sets the title first and then hands the toolbar to the shared activity setup. The returned
     * activity is not used by `onCreateView`.
     */
    private fun Toolbar.setup(): AppCompatActivity? {
        setTitle(R.string.tab_preference_segment_title)
        val activity = requireActivity()

        return activity.setupCommonToolbar(this)
    }

    // PARENT

    private fun showProgressingMask(show: Boolean) {
        (
            parentFragment as? TabPreferenceHost
                ?: activity as? TabPreferenceHost
            )?.showProgressingMask(show)
    }

    /**
     * Saves the edit result. The progressing mask is dismissed on success and on failure.
     * @param onSuccess called only when the result was saved; on failure an error toast is shown.
     */
    private fun saveEditResult(onSuccess: () -> Unit) {
        // Each save shows the mask. Every value emitted by the returned LiveData hides it again,
        // and then calls `onSuccess` or shows an error toast. Because the observer is bound to
        // `viewLifecycleOwner`, the callback does not run once the view is gone.
        showProgressingMask(true)
        viewModel.saveUserEditResult().observe(viewLifecycleOwner) {
            showProgressingMask(false)
            it.onSuccess {
                onSuccess()
            }
            it.onFailure {
                FujiToastUtils.showErrorMessage(
                    rootViewGroup = view as? ViewGroup
                )
            }
        }
    }

    /**
     * Saves first and opens the tab only after the save succeeds; a failed save leaves the user on
     * this screen. The link has the form `<customScheme>://category/<tab id>`.
     */
    private fun openTabDeepLink(view: View, fragment: TabPreferenceSegmentFragment, tab: TabEditorItem.Tab) = view.context?.let { ctx ->
        fragment.saveEditResult {
            CommonModule.app.handleDeepLink(
                ctx,
                "${CommonModule.app.customScheme}://category/${tab.id}"
            )
        }
    }

    private fun onRestoreDefaults() {
        (editor.adapter as TabEditorAdapter).showRestoreButton = false
        viewModel.restore()
    }

    private fun onRetryClicked() {
        // The button stays disabled until the next failure re-enables it, so repeated taps cannot
        // queue reloads.
        emptyView.setButtonEnabled(false)
        showProgressingMask(true)
        viewModel.reload()
    }

    /**
     * Implemented by whichever parent owns the loading mask. If neither the parent fragment nor
     * the activity implements it, showing the mask does nothing and `isShowingProgressingMask`
     * reads false.
     */
    interface TabPreferenceHost {
        fun isShowingProgressingMask(): Boolean
        fun showProgressingMask(isVisible: Boolean)
    }

    /**
     * Holds the header row; its restore view calls `onRestoreClicked`, and only its visibility
     * changes between binds.
     */
    class HeaderViewHolder(itemView: View, onRestoreClicked: () -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val editorRestore: View = itemView.findViewById<View>(R.id.tab_preference_editor_onboarding_editor_restore).apply {
            setOnClickListener {
                onRestoreClicked()
            }
        }

        fun showRestoreButton(show: Boolean) {
            editorRestore.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The position passed to `onClick` can be `NO_POSITION` (-1) while the item is being removed
     * or animated; the adapter's handlers ignore -1.
     */
    class FixedTabViewHolder(itemView: View, onClick: (index: Int) -> Unit): RecyclerView.ViewHolder(itemView) {
        companion object {
            /** A tap on the fixed tab's card: onClick gets the holder's position. */
            @JvmStatic
            fun invokeCardClick(onClick: (index: Int) -> Unit, holder: FixedTabViewHolder, view: View?) {
                onClick(holder.bindingAdapterPosition)
            }
        }
        private val cardView = itemView.findViewById<CardView>(R.id.tab_preference_editor_fixed_item_card)
        private val name = itemView.findViewById<TextView>(R.id.tab_preference_editor_fixed_item_name)
        init {
            cardView.setOnClickListener {
                onClick(this@FixedTabViewHolder.bindingAdapterPosition)
            }
        }
        fun bind(data: TabEditorItem.Tab) {
            name.text = data.name
            // A corner radius of half the height gives a pill shape, for example a height of 48 px
            // gives a radius of 24. Before layout the height is not yet known, so a one-shot
            // listener waits for the next layout and then removes itself.
            if (itemView.isLaidOut && !itemView.isLayoutRequested) {
                cardView.radius = cardView.height / 2F
            } else {
                itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        itemView.removeOnLayoutChangeListener(this)
                        cardView.radius = cardView.height / 2F
                    }
                })
            }
        }
    }

    /**
     * Same as `FixedTabViewHolder`, but this holder can be dragged and also shows the "new" tag
     * for tabs marked `isNew`.
     */
    class TabViewHolder(itemView: View, onClick: (index: Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val cardView = itemView.findViewById<CardView>(R.id.tab_preference_editor_normal_item_card)
        private val name = itemView.findViewById<TextView>(R.id.tab_preference_editor_normal_item_name)
        private val newTag = itemView.findViewById<View>(R.id.tab_preference_editor_normal_item_new_tag)
        init {
            cardView.setOnClickListener {
                onClick(this@TabViewHolder.bindingAdapterPosition)
            }
        }
        fun bind(data: TabEditorItem.Tab) {
            name.text = data.name
            newTag.visibility = if (data.isNew) View.VISIBLE else View.GONE
            // Same half-height pill radius rule as in `FixedTabViewHolder.bind`, including waiting
            // for layout when the height is not known yet.
            if (itemView.isLaidOut && !itemView.isLayoutRequested) {
                cardView.radius = cardView.height / 2F
            } else {
                itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        itemView.removeOnLayoutChangeListener(this)
                        cardView.radius = cardView.height / 2F
                    }
                })
            }
        }
    }

    class TabEditorAdapter(
        val onRestoreClicked: () -> Unit,
        val onTabItemClick: (TabEditorItem.Tab) -> Unit
    ) : ListAdapter<TabEditorItem, RecyclerView.ViewHolder>(diffCallback) {
        companion object {
            // A new callback instance on every access
            val diffCallback: DiffUtil.ItemCallback<TabEditorItem>
                get() = object : DiffUtil.ItemCallback<TabEditorItem>() {
                    // Tabs match by id, and any two headers count as the same item, so a header is
                    // rebound in place rather than removed and inserted again.
                    override fun areItemsTheSame(oldItem: TabEditorItem, newItem: TabEditorItem): Boolean {
                        return when {
                            oldItem is TabEditorItem.Tab && newItem is TabEditorItem.Tab -> oldItem.id == newItem.id
                            oldItem is TabEditorItem.Header && newItem is TabEditorItem.Header -> true
                            else -> false
                        }
                    }

                    override fun areContentsTheSame(oldItem: TabEditorItem, newItem: TabEditorItem): Boolean {
                        // Relies on `TabEditorItem` equality, so a changed name or `isNew` flag
                        // triggers a rebind.
                        return oldItem == newItem
                    }
                }
            const val VIEW_TYPE_HEADER_SETTING = 1
            const val VIEW_TYPE_FIXED = 10
            const val VIEW_TYPE_NORMAL = 11
        }

        private var _showRestoreButton = false
        var showRestoreButton: Boolean
            get() = _showRestoreButton
            set(value) {
                // Notifies only on a real change, and passes the new value as a payload. That
                // sends the header through the partial `onBindViewHolder` below, which only
                // toggles the button. If there is no header in the list, nothing is notified.
                if (_showRestoreButton != value) {
                    _showRestoreButton = value
                    currentList.indexOfFirst { it is TabEditorItem.Header }.takeIf { it != -1 }?.let {
                        notifyItemChanged(it, value)
                    }
                }
            }

        override fun getItemViewType(position: Int): Int {
            // Fixed tabs get their own view type so that they use a different layout and holder,
            // which the drag callback refuses to move.
            return when (getItem(position)) {
                is TabEditorItem.Tab -> if ((getItem(position) as TabEditorItem.Tab).isFixed) VIEW_TYPE_FIXED else VIEW_TYPE_NORMAL
                is TabEditorItem.Header -> VIEW_TYPE_HEADER_SETTING
            }
        }

        /**
         * A view type not returned by `getItemViewType` throws `DeveloperError`.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_HEADER_SETTING -> HeaderViewHolder(
                    parent.inflate(R.layout.item_tab_preference_editor_setting_header),
                    onRestoreClicked
                )
                VIEW_TYPE_FIXED -> FixedTabViewHolder(parent.inflate(R.layout.item_tab_preference_editor_fixed)) {
                    onTabItemClicked(it)
                }
                VIEW_TYPE_NORMAL -> TabViewHolder(parent.inflate(R.layout.item_tab_preference_editor_normal)) {
                    onTabItemSelected(it)
                }
                else -> throw DeveloperError("Unknown view type $viewType")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            // Only a header with a payload takes the fast path. Every other case goes to the full
            // bind through the base implementation, which calls the two-argument overload.
            if (payloads.isEmpty() || holder !is HeaderViewHolder) {
                return super.onBindViewHolder(holder, position, payloads)
            }
            holder.showRestoreButton(showRestoreButton)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The safe casts skip binding if a holder does not match its item's type.
            when (val item = getItem(position)) {
                is TabEditorItem.Header -> {
                    (holder as? HeaderViewHolder)?.showRestoreButton(showRestoreButton)
                }
                is TabEditorItem.Tab -> {
                    if (item.isFixed) {
                        (holder as? FixedTabViewHolder)?.bind(item)
                    } else {
                        (holder as? TabViewHolder)?.bind(item)
                    }
                }
            }
        }

        private fun onTabItemClicked(index: Int) {
            // -1 is `NO_POSITION`, which is returned for a holder no longer bound to a position;
            // it is ignored so that `getItem` is never called out of range.
            if (index == -1) return
            (getItem(index) as? TabEditorItem.Tab)?.let {
                onTabItemClick(it)
            }
        }

        private fun onTabItemSelected(index: Int) {
            // Same guard and same callback as `onTabItemClicked`; fixed and movable tabs lead to
            // the same tab-opening path.
            if (index == -1) return
            (getItem(index) as? TabEditorItem.Tab)?.let {
                onTabItemClick(it)
            }
        }

        /**
         * Inflates without attaching to the parent, as `RecyclerView` requires; it attaches item
         * views itself.
         */
        private fun ViewGroup.inflate(@LayoutRes id: Int): View = LayoutInflater.from(context).inflate(id, this, false)
    }
}
