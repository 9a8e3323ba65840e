/*
 * Shows a horizontal strip of experience objects with a chevron that can be dragged down to
 * collapse the strip into a single button, and keeps the highlighted item in step with the app
 * store. ViewDragHelper moves the chevron; computeScroll and onViewReleased then call
 * openCarousel. openCarousel collapses the strip once a release has chosen the bottom and progress
 * passes 0.3. Taps on the chevron or the button run resetPanel, which slides down or restores
 * depending on dragProgress. Item taps dispatch ObjectSelectedAction, and bind turns that into
 * SelectObjectAction in AR mode. bind runs bindStore before it reads appStateStore, so the
 * store-reading methods rely on it having run.
 */
package com.mellabex.arsdk.ui.views.carousel

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellabex.arsdk.R
import com.mellabex.arsdk.__.AppStateView
import com.mellabex.arsdk.__.Assertions
import com.mellabex.arsdk.__.ClearSelectionAction
import com.mellabex.arsdk.__.DisplayMode
import com.mellabex.arsdk.__.ExperienceObject
import com.mellabex.arsdk.__.ImageLoader
import com.mellabex.arsdk.__.ObjectSelectedAction
import com.mellabex.arsdk.__.OpenCarouselAction
import com.mellabex.arsdk.__.SelectObjectAction
import com.mellabex.arsdk.__.ServiceLocator
import kotlinx.android.synthetic.main.carousel_view.view.*
import kotlin.math.max
import kotlin.math.min

@TargetApi(Build.VERSION_CODES.N)
internal class CarouselViewBackPlace @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
    defStyleRes: Int = 0
) : AppStateView(context, attrs, defStyleAttrs, defStyleRes) {

    /**
     * Backing field for selectedObjectEntity; the setter writes it before comparing, so the value
     * is stored even when nothing is refreshed.
     */
    private var selectedEntity: ExperienceObject? = null

    /**
     * This class encodes all the different states the carousel can be in.
     */
    private object ExpandState {
        /**
         * Only the collapsed button shows, and tryCaptureView refuses drags, so only a tap can
         * reopen the strip.
         */
        const val COLLAPSED_ONLY = 1
        /**
         * Set when the chevron is heading for or resting at the bottom; openCarousel turns it into
         * COLLAPSED_ONLY once dragProgress exceeds 0.3.
         */
        const val EXPANDED_ONLY = 2
        /**
         * The resting state, with the chevron at the top and the strip visible; it is also the
         * initial value.
         */
        const val COLLAPSED_NEXT_TO_SELECTED_ENTITY = 3
    }

    /**
     * Lazy, so serviceLocator is first read in onBindViewHolder rather than during construction;
     * the cast fails if the registered service is not an ImageLoader.
     */
    private val imageLoader: ImageLoader by lazy { serviceLocator.services[ImageLoader::class.java] as ImageLoader }
    private var chevronTravel = 0  // amount to travel vertically
    private var dragProgress = 0f  // fraction of chevronTravel the chevron has moved, from 0 to 1
    private var dragContainerTop: Int = 0 // the top position of the drag container
    /**
     * Selection saved when the strip collapses, because the OpenCarouselAction handler in bind
     * clears the selection; resetPanel re-dispatches it on reopening.
     */
    private var pendingEntity: ExperienceObject? = null

    private val dragHelper: ViewDragHelper
    private var expandState = ExpandState.COLLAPSED_NEXT_TO_SELECTED_ENTITY

    override var selectedObjectEntity: ExperienceObject?
        get() {
            return selectedEntity
        }

        set(newValue) {
            val previousValue = selectedEntity
            selectedEntity = newValue
            // Compared after the assignment, so setting the same value triggers no row refresh.
            if (previousValue == newValue) {
                return
            } else {
                if (previousValue != null) {
                    // Rebinding the old and new rows lets onBindViewHolder fade one border out and
                    // the other in.
                    recyclerView.adapter?.notifyItemChanged(objectEntities.indexOf(previousValue))
                }
                if (newValue != null) {
                    recyclerView.adapter?.notifyItemChanged(objectEntities.indexOf(newValue))
                }
            }
        }

    init {
        // Adds carousel_view to this view; recyclerView, chevron, chevronDragContainer and
        // carousel_collapsed_button are its synthetic accessors.
        inflate(context, R.layout.carousel_view, this)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = CarouselAdapter().apply {
            // Stable ids let the same holder be rebound to the same entity, which onBindViewHolder
            // needs to animate rather than snap the border.
            setHasStableIds(true)
        }

        // Both tap targets run resetPanel, which chooses between expanding and restoring from
        // dragProgress.
        chevron.setOnClickListener {
            resetPanel()
        }

        carousel_collapsed_button.setOnClickListener {
            resetPanel()
        }

        // Sensitivity 1.0f keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(
            chevronDragContainer,
            1.0f,
            DragCallback()
        )

        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM)

    }

    /**
     * Runs during drawing, so openCarousel is checked on every settling frame and collapses as
     * soon as progress crosses 0.3.
     */
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
        openCarousel()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Recomputed on each layout; for example, a 300 px container and a 60 px chevron give a
        // travel of 240.
        chevronTravel = chevronDragContainer.height - chevron.height
        super.onLayout(changed, this.left, this.top, this.right, this.bottom)
    }
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only touches over the drag container are handled, but ACTION_UP is always forwarded so a
        // drag ending elsewhere is still released.
        val canProcessEvent = dragHelper.isViewUnder(chevronDragContainer, ev.x.toInt(), ev.y.toInt())
        val isTouchEventFinished = ev.actionMasked == MotionEvent.ACTION_UP
        if (canProcessEvent || isTouchEventFinished) {
            dragHelper.processTouchEvent(ev)
        }
        return canProcessEvent
    }

    /**
     * Slides the chevron to the given fraction of its vertical travel.
     * @param percent a float value representing a percent
     */
    private fun animateDragTo(percent: Float): Boolean {
        // With percent 1, a travel of 240 and paddingTop 16, the target top is 256; it returns
        // whether a settle animation started.
        val top = (percent * chevronTravel + chevronDragContainer.paddingTop).toInt()
        if (dragHelper.smoothSlideViewTo(chevron, chevron.left, top)) {
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }
        return false
    }

    private fun openCarousel() {
        // The threshold only matters after a release or resetPanel has set EXPANDED_ONLY.
        if (expandState == ExpandState.EXPANDED_ONLY && dragProgress > 0.3f) {
            expandState = ExpandState.COLLAPSED_ONLY
            // Saved before dispatching, because OpenCarouselAction leads to ClearSelectionAction.
            pendingEntity = selectedObjectEntity
            appStateStore.dispatch(OpenCarouselAction())
            chevron.visibility = View.GONE
            carousel_collapsed_button.visibility = View.VISIBLE

            // Anim the carousel button to pop & bounce open.
            val anim = ScaleAnimation(
                0.1f, 1.0f, 0.1f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
            anim.duration = 300
            anim.interpolator = OvershootInterpolator(2.0f)
            carousel_collapsed_button.startAnimation(anim)

            // The strip is hidden while collapsed; resetPanel makes it visible again.
            recyclerView.visibility = View.GONE
        }
    }

    private fun resetPanel() {
        // A progress of zero means the chevron is at the top, so a tap slides it down under
        // EXPANDED_ONLY, and computeScroll then collapses the strip. Any other progress restores
        // the strip and slides the chevron back up.
        if (dragProgress == 0f) {
            expandState = ExpandState.EXPANDED_ONLY
            animateDragTo(1f)
        } else {
            // pendingEntity is not cleared here, so a later restore re-dispatches the same entity.
            pendingEntity?.let {
                appStateStore.dispatch(ObjectSelectedAction(it))
            }
            chevron.visibility = View.VISIBLE
            carousel_collapsed_button.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            expandState = ExpandState.COLLAPSED_NEXT_TO_SELECTED_ENTITY
            animateDragTo(0f)
        }
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(view: View, pointerId: Int): Boolean {
            if (expandState == ExpandState.COLLAPSED_ONLY) {
                return false
            } else {
                return true
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps the top between the child's top padding and chevronTravel.
            return min(max(top, child.paddingTop), chevronTravel)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // left - dx is the current left, so the chevron never moves sideways.
            return left - dx
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dragContainerTop = chevronDragContainer.top
            // For example, a top of 120 with a travel of 240 gives progress 0.5, so the container
            // and strip are half transparent and the strip is half size.
            dragProgress =  top.toFloat() / chevronTravel
            val alpha = 1f - dragProgress
            chevronDragContainer.alpha = alpha
            recyclerView.alpha = alpha
            recyclerView.scaleX = alpha
            recyclerView.scaleY = alpha
        }

        /**
         * A nonzero range lets ViewDragHelper treat vertical movement as a drag of the chevron.
         */
        override fun getViewVerticalDragRange(child: View): Int {
            return chevronTravel
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            var top = chevronDragContainer.paddingTop

            expandState = ExpandState.COLLAPSED_NEXT_TO_SELECTED_ENTITY
            // && binds tighter than ||: any downward fling, or a release without a fling past 0.3,
            // goes to the bottom; an upward fling always returns to the top.
            if (yvel > 0 || yvel == 0f && dragProgress > 0.3f) {
                top += chevronTravel
                expandState = ExpandState.EXPANDED_ONLY
            }
            if (dragHelper.settleCapturedViewAt(releasedChild.left, top)) {
                ViewCompat.postInvalidateOnAnimation(this@CarouselViewBackPlace)
            }

            // Called at once so a release already past 0.3 collapses immediately; otherwise
            // computeScroll picks it up while settling.
            openCarousel()
        }

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
        }
    }

    /**
     * selected and entity record what was last bound, so the next bind can tell a change of
     * selection from a recycled holder.
     */
    private inner class ItemViewHolder(itemContainer: ViewGroup, val imageView: ImageView, val borderView: View) : RecyclerView.ViewHolder(itemContainer) {
        var selected: Boolean = false
        var entity: ExperienceObject? = null
        /**
         * Fades the border drawable's alpha from 0 to 255; reverse fades it out again.
         */
        val borderAnimator: ObjectAnimator = ObjectAnimator.ofInt(borderView.background, "alpha", 0, 255)

        init {
            borderView.background.alpha = 0
        }
    }

    private inner class CarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return objectEntities.size
        }

        override fun getItemId(position: Int): Long {
            val entity = objectEntities[position]
            // The stable id comes from the hash of entity.id, matching how selection is compared
            // by id.
            return entity.id.hashCode().toLong()
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder as ItemViewHolder).apply {
                val entity = objectEntities[position]
                val selected = entity.id == selectedObjectEntity?.id
                val sameEntity = this.entity == entity
                // When the same entity is rebound, a change of selection animates (fade in or
                // reverse) and an unchanged one snaps to 255 or 0.
                if (sameEntity) {
                    borderAnimator.cancel()
                    if (selected) {
                        if (!this.selected) {
                            borderAnimator.start()
                        } else {
                            borderView.background.alpha = 255
                        }
                    } else {
                        if (this.selected) {
                            borderAnimator.reverse()
                        } else {
                            borderView.background.alpha = 0
                        }
                    }
                } else {
                    // A holder reused for another entity drops any running fade and snaps to the
                    // new state.
                    borderAnimator.cancel()
                    borderView.background.alpha = if (selected) 255 else 0
                }
                this.entity = entity
                this.selected = selected
                // The bitmap arrives through the loader's callback; entities with no preview path
                // keep whatever image the holder already shows.
                entity.previewImage?.pathOnDisk?.let {
                    imageLoader.load(it.absolutePath, true) { bitmap ->
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.item_view_carousel, parent, false).run {
                (this as ViewGroup).run {
                    ItemViewHolder(this, findViewById<ImageView>(R.id.item_view_image), findViewById<View>(R.id.item_view_border)).apply {
                        // The listener reads the holder's entity at click time, so it follows
                        // rebinding.
                        itemView.setOnClickListener {
                            entity?.let {
                                appStateStore.dispatch(ObjectSelectedAction(it))
                            }
                        }
                    }
                }
            }
        }
    }

    fun bind(serviceLocator: ServiceLocator) {
        bindStore(serviceLocator)
        // Runs handleSceneObjectsChanged with the experience's sceneObjects; the !! throws if the
        // experience is null when the selector runs.
        subscription = subscription.compose(appStateStore.selectively({ it.experience!!.sceneObjects }, {
            handleSceneObjectsChanged(it)
        }))
        subscription = subscription
            .compose(appStateStore.ofType({ store, action ->
                Assertions.assertTrue(action is ObjectSelectedAction, "[ARSDK] Assertion failed")
                action as ObjectSelectedAction
                // Outside AR mode, a selection only updates the store and is not turned into
                // SelectObjectAction.
                if (appStateStore.state.experience?.displayMode == DisplayMode.ArMode) {
                    appStateStore.dispatch(SelectObjectAction(action.objectEntity))
                }
            }, ObjectSelectedAction::class))
        subscription = subscription
            .compose(appStateStore.ofType({ store, action ->
                Assertions.assertTrue(action is OpenCarouselAction, "[ARSDK] Assertion failed")
                // Opening the carousel clears the selection, which is why openCarousel saves
                // pendingEntity first.
                appStateStore.dispatch(ClearSelectionAction)
            }, OpenCarouselAction::class))

        // Brings a new binding in line with the current selection and mode.
        dispatchSelectedObject()
        updateChevronColor()
    }

    override fun onDisplayStateChanged(displayState: DisplayMode) {
        super.onDisplayStateChanged(displayState)
        dispatchSelectedObject()
        updateChevronColor()
    }

    private fun dispatchSelectedObject() {
        // The !! throws if no experience is loaded; outside AR mode nothing is dispatched.
        if (appStateStore.state.experience!!.displayMode != DisplayMode.ArMode) {
            return
        }
        appStateStore.state.experience?.selectedObjectEntity?.let {
            appStateStore.dispatch(SelectObjectAction(it))
        }
    }

    private fun updateChevronColor() {
        val displayMode = appStateStore.state.experience!!.displayMode
        // Black in preview mode and white in AR mode; any other mode leaves the colour unchanged.
        when (displayMode) {
            DisplayMode.PreviewMode -> {
                chevron.setColor(Color.BLACK)
            }
            DisplayMode.ArMode -> {
                chevron.setColor(Color.WHITE)
            }
            else -> {
            }
        }
    }

    /**
     * Beyond the base check, the view is only available in preview and AR modes.
     */
    override fun isAvailableInMode(): Boolean {
        return super.isAvailableInMode()
                && (appStateStore.state.experience!!.displayMode == DisplayMode.PreviewMode
                || appStateStore.state.experience!!.displayMode == DisplayMode.ArMode)
    }

    // With an empty list and nothing selected yet, selects the first entity of the current scene.
    private fun handleSceneObjectsChanged(list: List<ExperienceObject>) {
        if (!list.isEmpty() || appStateStore.state.experience!!.currentSelection != null) {
            return
        }
        // Indexes the first scene entity without checking, so it relies on the current scene being
        // non-empty.
        val entity = appStateStore.state.experience!!.currentSceneEntities[0]
        appStateStore.dispatch(ObjectSelectedAction(entity))
        // If the panel is collapsed or heading down, resetPanel is run so the newly selected
        // entity's strip can be brought back.
        if (expandState != ExpandState.COLLAPSED_NEXT_TO_SELECTED_ENTITY) {
            resetPanel()
        }
    }
}
