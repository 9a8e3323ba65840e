/*
 * Shows and toggles a like rating for one target, and subclasses draw its type and count. setup
 * stores a RatingState and merges it with the shared per-target state in RatingViewHelper. For a
 * logged-in user it also observes that state's LiveData through a private lifecycle owner, which
 * is started on attach and stopped and destroyed on detach. A click changes the stored state in
 * place, sends it through RatingApiLoader and publishes it to the helper, so each started observer
 * of the same target redraws, this view included.
 */
package com.yahoo.mobile.client.android.ratingview.view

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.lifecycle.CustomLifecycleOwner
import com.yahoo.mobile.client.android.ratingview.api.RatingApiLoader
import com.yahoo.mobile.client.android.ratingview.model.RatingState
import com.yahoo.mobile.client.android.ratingview.model.RatingType
import com.yahoo.mobile.client.android.ratingview.model.TargetType
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.launch

abstract class RatingView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "RatingView"

        /**
         * Logged-out users get a login request, skipped when no FragmentActivity was found, and
         * nothing happens before setup. Otherwise LIKE becomes UNLIKE with the count lowered but
         * not below zero (3 gives 2, 0 stays 0), and UNLIKE or UNKNOW becomes LIKE with the count
         * plus one.
         */
        @JvmStatic
        fun onLikeButtonClick(ratingView: RatingView, view: View) {
            if (!ratingView.accountHelper.isUserLoggedIn()) {
                ratingView.activity?.let {
                    ratingView.accountHelper.requestLogIn(it)
                }
            }
            else {
                val newRatingState = ratingView.ratingState ?: return

                val oldRatingType = newRatingState.ratingType
                val oldCount = newRatingState.count
                if (oldRatingType == RatingType.LIKE) {
                    newRatingState.ratingType = RatingType.UNLIKE
                    newRatingState.count = if (oldCount > 0) oldCount - 1 else 0

                    // Without a ratingId no delete is sent and no unlike is logged, but the local
                    // toggle and publishing below still happen.
                    if (!TextUtils.isEmpty(newRatingState.ratingId)) {
                        ratingView.mCustomLifecycleOwner?.let {
                            ratingView.apiLoader.deleteRating(it.lifecycleScope, newRatingState,
                                ratingView.ratingCallbacks)
                            ratingView.logger?.logRatingEvent(false)
                        }
                    }
                    else {
                        Log.e(TAG, "click failed: ratingId is empty")
                    }
                } else {
                    newRatingState.ratingType = RatingType.LIKE
                    newRatingState.count = oldCount + 1
                    // The request needs the owner's lifecycleScope, so it is skipped while no
                    // owner exists; the like is logged either way.
                    ratingView.mCustomLifecycleOwner?.lifecycleScope?.launch {
                        ratingView.apiLoader.postRating(ratingView.mCustomLifecycleOwner?.lifecycleScope!!, newRatingState,
                            ratingView.ratingCallbacks)
                    }
                    ratingView.logger?.logRatingEvent(true)
                }

                ratingView.callback?.onLikeViewClicked(newRatingState)
                // A fresh timestamp lets this count win over older counts later passed to
                // RatingViewHelper.setRatingCount.
                newRatingState.cacheCountUpdateTs = System.currentTimeMillis()
                ratingView.ratingViewHelper.setRatingState(newRatingState)

                ratingView.updateRatingView(newRatingState, true)
            }
        }

        /**
         * Observer body: an UNKNOW state triggers a fetch, and the state is adopted and redrawn
         * only when it is for the target this view holds.
         */
        @JvmStatic
        private fun onRatingStateChanged(ratingView: RatingView, newRatingState: RatingState) {
            when (newRatingState.ratingType) {
                RatingType.UNKNOW -> {
                    ratingView.mCustomLifecycleOwner?.let{
                        ratingView.apiLoader.getRatingState(it.lifecycleScope, newRatingState.targetType, newRatingState.targetId)
                    }
                }
                RatingType.LIKE -> {
                    // A liked target shows at least one like.
                    if (newRatingState.count == 0) {
                        newRatingState.count = 1
                    }
                }
                RatingType.UNLIKE -> {
                    // no op
                }
            }

            // After clear() ratingState is null, the comparison is false, and late updates are
            // dropped.
            if (ratingView.ratingState?.targetId.equals(newRatingState.targetId)) {
                ratingView.ratingState = newRatingState
                ratingView.updateRatingView(newRatingState, true)
            }
        }
    }

    /**
     * Runs from init during construction, before the properties declared after the init block are
     * assigned, so an override must not use them.
     */
    abstract fun inflateView(context: Context,
                             attrs: AttributeSet?,
                             defStyleAttr: Int)

    abstract fun updateRatingViewState(ratingType: RatingType,
                                       showAnimation: Boolean? = false)

    abstract fun updateRatingViewCount(count: Int)

    /**
     * Set by setup, cleared by clear, and changed in place by clicks.
     */
    private var ratingState: RatingState? = null

    init {
        inflateView(context, attrs, defStyleAttr)
        setOnClickListener { onLikeButtonClick(this, it) }
    }

    internal val apiLoader = RatingApiLoader.getInstance(context)
    private val accountHelper = AccountHelper.getInstance()

    private val activity: FragmentActivity? = getFragmentActivity(context)
    private var ratingStateLiveData: LiveData<RatingState>? = null

    private val ratingViewHelper = RatingViewHelper.getInstance(context)

    /**
     * A new one is made by each startObserve, and its lifecycleScope runs the API calls.
     */
    internal var mCustomLifecycleOwner: CustomLifecycleOwner? = null
    /**
     * A single instance, so startObserve can remove it before observing again under a new owner,
     * because LiveData rejects one observer under two different owners.
     */
    private val observer = Observer<RatingState> { onRatingStateChanged(this, it) }

    private var callback: ClickCallback? = null
    private var logger: LogRating? = null

    interface ClickCallback {
        fun onLikeViewClicked(ratingState: RatingState)
    }

    interface LogRating {
        fun logRatingEvent(isLike: Boolean)
    }

    private fun updateRatingView(ratingState: RatingState, showAnimation: Boolean? = false) {
        ratingState.run {
            updateRatingViewState(ratingType, showAnimation)
            updateRatingViewCount(count)
        }
    }

    /**
     * Server results only replace the stored state of a matching target; they neither redraw nor
     * update RatingViewHelper.
     */
    private val ratingCallbacks = object : RatingApiLoader.RatingCallbacks {
        override fun onRating(newRatingState: RatingState) {
            ratingState?.run {
                if (targetId == newRatingState.targetId) {
                    ratingState = newRatingState
                }
            }
        }

        override fun onActionFailed(ratingState: RatingState) {
            // no op
        }

        override fun onCancelRating(newRatingState: RatingState) {
            // no op
        }
    }

    open fun setLikeViewCallback(callback: ClickCallback) {
        this.callback = callback
    }

    fun setLogRating(logRating: LogRating) {
        this.logger = logRating
    }

    /**
     * Unwraps ContextWrapper layers until a FragmentActivity is found; otherwise it prints a stack
     * trace and returns null without throwing.
     */
    private fun getFragmentActivity(context: Context): FragmentActivity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        RuntimeException("Unable to get FragmentActivity from context: ${ctx.javaClass.simpleName}").printStackTrace()
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On detach clearInternal destroyed the owner, and LiveData drops observers of a destroyed
        // owner, so a reattached view needs a new owner and a new observe call before starting.
        ratingStateLiveData?.apply {
            if (mCustomLifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                ratingState?.run {
                    startObserve(targetId, targetType)
                }
            }
        }
        mCustomLifecycleOwner?.create()
        mCustomLifecycleOwner?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearInternal()
    }

    private fun startObserve(targetId: String, targetType: TargetType) {
        mCustomLifecycleOwner = CustomLifecycleOwner()
        ratingStateLiveData = ratingViewHelper.getRatingStateLiveData(targetId, targetType)
        ratingStateLiveData?.let {
            it.removeObserver(observer)
            it.observe(mCustomLifecycleOwner!!, observer)
        }
    }

    private fun clearInternal() {
        mCustomLifecycleOwner?.apply {
            stop()
            destroy()
        }
        ratingStateLiveData?.let {
            it.removeObserver(observer)
        }
    }

    fun clear() {
        // Unlike detach, clearing ratingState makes later updates and server results be ignored
        // until setup runs again.
        ratingState = null
        clearInternal()
    }

    /**
     * setRatingCount first merges the argument's count into the shared state. The cached state for
     * the target then replaces the argument, so this view shares that object. Example: a cached
     * count 5 at timestamp 200 beats an argument with count 4 at timestamp 100.
     */
    fun setup(targetOwnerId: String?, ratingState: RatingState) {
        ratingState.targetOwnerId = targetOwnerId
        ratingViewHelper.setRatingCount(ratingState)
        var newRatingState = ratingState
        ratingViewHelper.getRatingState(ratingState.targetId)?.let {
            newRatingState = it
        }

        this.ratingState = newRatingState
        this.ratingState?.targetOwnerId = targetOwnerId
        this.ratingState?.let {
            updateRatingView(it)
        }
        checkLoginUIState()
    }

    private fun checkLoginUIState() {
        if (!accountHelper.isUserLoggedIn()) {
            updateRatingViewState(RatingType.UNKNOW)
        } else {
            // ratingState was just assigned by setup. If the view is not yet attached,
            // onAttachedToWindow starts the new owner.
            startObserve(ratingState!!.targetId, ratingState!!.targetType)
            if (isAttachedToWindow) {
                mCustomLifecycleOwner?.create()
                mCustomLifecycleOwner?.start()
            }
        }
    }
}
