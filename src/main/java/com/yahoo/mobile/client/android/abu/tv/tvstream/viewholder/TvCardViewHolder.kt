/*
 * Binds a card model to one feed item view: a header with author info and a menu, an optional
 * inner view holder placed in a container, a comment count, a title, a rating button and misc
 * text. bind runs each bind step in turn and then stores the model, which the comment click
 * listener and showInnerOnly read later. The title and author click listeners read the model from
 * the clicked view's tag and forward it to ViewClickCallbacks, doing nothing while no callbacks
 * are set. onCreate must look up the views before bind, setCallbacks or showInnerOnly run, since
 * those views are lateinit fields. setInnerViewHolder swaps the inner view into the container, and
 * showInnerOnly switches between showing that inner view alone and restoring visibility from the
 * last bound model.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.yahoo.mobile.client.android.abu.common.comments.CanvassManager
import com.yahoo.mobile.client.android.abu.common.comments.view.CommentView
import com.yahoo.mobile.client.android.abu.common.utils.toPixels
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuButton
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.view.FollowButton
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.common.view.AuthorInfoView
import com.yahoo.mobile.client.android.abu.tv.common.viewholder.ViewHolder
import com.yahoo.mobile.client.android.abu.tv.model.stream.CanvassInfo
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model.TvCardViewModel
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.view.RatingButtonCountImp
import com.yahoo.mobile.client.share.logging.Log

class TvCardViewHolder(
        context: Context,
        @LayoutRes layoutRes: Int,
        parent: ViewGroup?
) : ViewHolder<TvCardViewHolder.Model<*>, TvCardViewHolder.ViewClickCallbacks>(context, layoutRes, parent) {
    companion object {
        /**
         * Log tag, used here only when setInnerViewHolder receives null.
         */
        private const val TAG = "EntityCardViewHolder"

        /** A tap on the author info: the same as its own click listener. */
        @JvmStatic
        fun onAuthorInfoClick(holder: TvCardViewHolder, view: View) {
            // The view passed in must carry a Model as its tag, as bindHeader sets when author
            // info is clickable, because the listener casts the tag to Model.
            holder.authorInfoViewListener.onClick(view)
        }
    }

    /**
     * Supplies everything the bind steps read; showHeader decides whether the author info and menu
     * button are shown at all.
     */
    interface Model<T> {
        val name: String?
        val thumbnailUrl: String?
        val createTime: Long
        val capterm: String?
        val title: String?
        val data: T?
        val message: CharSequence?
        val postId: String?
        val ratingState: RatingState?
        val ownerId: String?
        var menuList: List<MenuData>?
        var extras: Bundle?
        val canvassInfo: CanvassInfo?
        val miscText: String?
        val canvassTitle: String?

        fun showHeader(): Boolean
    }

    /**
     * The menu-button part is handed to menuButton in setCallbacks, and follow clicks arrive
     * through authorClickListener.
     */
    interface ViewClickCallbacks : ViewHolder.Callbacks, MenuButton.MenuButtonListener, FollowButton.OnClickedListener {
        /**
         * Will be invoked when user clicks on any place on author info view.
         *
         * @param model The [Model] instance bound to this view holder.
         */
        fun onAuthorClicked(model: Model<*>?)

        /**
         * Will be invoked when user clicks on the comment view.
         *
         * @param model The [Model] instance bound to this view holder.
         */
        fun onCommentMessageClicked(model: Model<*>?)

        /**
         * Will be invoked when user clicks on title.
         *
         * @param model The [Model] instance bound to this view holder.
         */
        fun onTitleClicked(model: Model<*>?)
    }

    /**
     * Reads the stored model instead of a view tag, so a click before the first bind, or with no
     * callbacks set, does nothing.
     */
    private val replyMessageModelListener = View.OnClickListener {
        val callbacks = callbacks
        val model = model
        if (model != null && callbacks != null) {
            callbacks.onCommentMessageClicked(model)
        }
    }

    /**
     * Takes the model from the clicked view's tag, which bindHeader sets to the bound model.
     */
    private val authorInfoViewListener = View.OnClickListener { v ->
        val callbacks = callbacks
        if (callbacks != null) {
            val data = v.tag as Model<*>
            callbacks.onAuthorClicked(data)
        }
    }

    /**
     * Adapts AuthorInfoView's callbacks: author taps reuse authorInfoViewListener, capterm taps
     * are ignored, and follow results are forwarded only when callbacks are set.
     */
    private val authorClickListener: AuthorInfoView.AuthorClickListener = object : AuthorInfoView.AuthorClickListener {
        override fun onAuthorClick(v: View) {
            authorInfoViewListener.onClick(v)
        }

        override fun onCaptermClick(v: View) {}
        override fun onFollowButtonClicked(context: Context, id: String, type: FollowType, latestState: FollowState, isUpdatedSuccess: Boolean) {
            callbacks?.onFollowButtonClicked(context, id, type, latestState, isUpdatedSuccess)
        }
    }

    private val titleClickListener = View.OnClickListener { v ->
        val callbacks = callbacks
        if (callbacks != null) {
            val data = v.tag as Model<*>
            callbacks.onTitleClicked(data)
        }
    }

    /**
     * Set at the end of bind; read by replyMessageModelListener and showInnerOnly.
     */
    private var model: Model<*>? = null
    private lateinit var authorInfoView: AuthorInfoView
    private lateinit var commentView: CommentView
    private lateinit var innerContainer: FrameLayout
    private var innerViewHolder: ViewHolder<Model<*>, ViewClickCallbacks>? = null
    private lateinit var menuButton: MenuButton
    private lateinit var miscTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var ratingButtonCountImp: RatingButtonCountImp
    /**
     * Only the three-argument bind changes this, so a direct bind(model) call keeps the value from
     * the previous call.
     */
    private var authorInfoClickable = false

    /**
     * Binds the model and the menu button; [authorInfoClickable] enables clicks on the author info.
     */
    fun bind(model: Model<*>, authorInfoClickable: Boolean, rootView: View?) {
        // Must be stored before bind so that bindHeader sees the new value.
        this.authorInfoClickable = authorInfoClickable
        bind(model)
        menuButton.bind(model.menuList, rootView, model.extras)
    }

    /**
     * Each step sets both content and visibility; the model is stored last, so the click listeners
     * and showInnerOnly see the previous model until all steps have run.
     */
    override fun bind(model: Model<*>) {
        bindHeader(model)
        bindInnerViewHolder(model)
        bindResponsedMessage(model)
        bindTitleView(model)
        bindRatingView(model)
        bindMiscView(model)
        commentView.setOnClickListener(replyMessageModelListener)
        this.model = model
    }

    override fun setCallbacks(callbacks: ViewClickCallbacks?) {
        super.setCallbacks(callbacks)
        menuButton.setMenuButtonListener(callbacks)
    }

    private fun bindHeader(model: Model<*>) {
        val showHeader = model.showHeader()
        if (showHeader) {
            authorInfoView.bind(model.thumbnailUrl, model.name, model.createTime, model.capterm)
            authorInfoView.visibility = View.VISIBLE
            menuButton.visibility = View.VISIBLE
            // Follow counts are bound only for a TvCardViewModel whose data has a host.
            if(model is TvCardViewModel){
                model.data.host?.also{
                    authorInfoView.bindFollowCount(it.entityId, it.type)
                }
            }
        } else {
            authorInfoView.visibility = View.GONE
            menuButton.visibility = View.GONE
        }
        // When this is false nothing changes here, so a tag and listeners set by an earlier bind
        // stay on authorInfoView.
        if (authorInfoClickable) {
            authorInfoView.tag = model
            authorInfoView.setOnClickListener(authorInfoViewListener)
            authorInfoView.setOnAuthorClickListener(authorClickListener)
        }
    }

    private fun bindInnerViewHolder(model: Model<*>) {
        // The inner holder receives the same model; nothing happens if none has been set.
        innerViewHolder?.bind(model)
    }

    private fun bindMiscView(model: Model<*>) {
        val miscText = model.miscText
        if (miscText == null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            miscTextView.visibility = View.INVISIBLE
        } else {
            miscTextView.text = miscText
            miscTextView.visibility = View.VISIBLE
        }
    }

    private fun bindRatingView(model: Model<*>) {
        val state = model.ratingState
        if (state != null) {
            ratingButtonCountImp.visibility = View.VISIBLE
            ratingButtonCountImp.setup(model.ownerId, state)
        } else {
            ratingButtonCountImp.visibility = View.GONE
        }
    }

    private fun bindResponsedMessage(model: Model<*>) {
        val canvassInfo = model.canvassInfo
        // Shown only when the model has canvass info and CanvassManager reports comments enabled
        // for this context.
        if (shouldShowCommentView(canvassInfo)) {
            commentView.setup(canvassInfo?.commentsCount ?: 0)
            commentView.visibility = View.VISIBLE
        } else {
            commentView.visibility = View.GONE
        }
    }

    private fun bindTitleView(model: Model<*>) {
        val title = model.title
        if (title == null) {
            titleTextView.visibility = View.INVISIBLE
        } else {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        }
        // Tagged even when the title is null, so titleClickListener always finds this model.
        titleTextView.tag = model
        titleTextView.setOnClickListener(titleClickListener)
    }

    private fun increaseMessageTouchArea() {
        // Posting waits until itemView has been laid out, so commentView's drawing rect has its
        // real size.
        itemView.post {
            val rect = Rect()
            commentView.getDrawingRect(rect)
            (itemView as ViewGroup).offsetDescendantRectToMyCoords(commentView, rect)
            val px = toPixels(context, 20f)
            rect.top -= px
            rect.bottom += px
            rect.left -= px
            // The right side grows by twice the margin. With px = 60, a rect of
            // (100,200)-(300,250) becomes (40,140)-(420,310).
            rect.right += px * 2
            // The rect comes from commentView's bounds in itemView coordinates and is read once,
            // after layout. Touches that land in it are passed to commentView.
            itemView.touchDelegate = TouchDelegate(rect, commentView)
        }
    }

    private fun shouldShowCommentView(canvassInfo: CanvassInfo?): Boolean {
        // showInnerOnly uses the same rule, so the comment view is restored exactly as bind would
        // show it.
        return canvassInfo != null && CanvassManager.isCommentEnabled(context)
    }

    /**
     * Runs with the item view before any bind; every lateinit view field is assigned here.
     */
    override fun onCreate(itemView: View) {
        authorInfoView = itemView.findViewById(R.id.author_info)
        commentView = itemView.findViewById(R.id.comment_view)
        innerContainer = itemView.findViewById(R.id.canvass_container)
        menuButton = itemView.findViewById(R.id.video_menu)
        miscTextView = itemView.findViewById(R.id.tv_misc)
        titleTextView = itemView.findViewById(R.id.tv_title)
        ratingButtonCountImp = itemView.findViewById(R.id.rating_btn_count_imp)
        // The enlarged touch area is computed once, so later changes to commentView's size or
        // position are not reflected in it.
        increaseMessageTouchArea()
    }

    fun setInnerViewHolder(innerViewHolder: ViewHolder<Model<*>, ViewClickCallbacks>?) {
        this.innerViewHolder = innerViewHolder
        innerViewHolder?.let {
            val innerView = it.itemView
            // Keeps the inner view's FrameLayout params if it has them, otherwise fills the width
            // and wraps the height.
            val lp = innerView.layoutParams as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Clearing first leaves at most one inner view in the container.
            innerContainer.removeAllViews()
            innerContainer.addView(innerView, lp)
        } ?:let {
            // A null holder is stored and logged, but the container keeps whatever view it already
            // holds.
            Log.e(TAG, "innerViewHolder is null!")
        }

    }

    @Suppress("SameParameterValue")
    fun showInnerOnly(isInnerOnly: Boolean) {
        if (isInnerOnly) {
            itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            innerContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            authorInfoView.visibility = View.GONE
            commentView.visibility = View.GONE
            menuButton.visibility = View.GONE
            ratingButtonCountImp.visibility = View.GONE
            miscTextView.visibility = View.GONE
            titleTextView.visibility = View.GONE
        } else {
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            innerContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Restores visibility using the same rules as the bind steps; if no model has been
            // bound, header, comment, menu and rating are GONE while title and misc are INVISIBLE.
            val model = model
            authorInfoView.visibility = if (model?.showHeader() == true) View.VISIBLE else View.GONE
            if (shouldShowCommentView(model?.canvassInfo)) {
                commentView.visibility = View.VISIBLE
            } else {
                commentView.visibility = View.GONE
            }
            menuButton.visibility = if (model?.showHeader() == true) View.VISIBLE else View.GONE
            ratingButtonCountImp.visibility = if (model?.ratingState != null) View.VISIBLE else View.GONE
            miscTextView.visibility = if (model?.miscText != null) View.VISIBLE else View.INVISIBLE
            titleTextView.visibility = if (model?.title != null) View.VISIBLE else View.INVISIBLE
        }
    }
}
