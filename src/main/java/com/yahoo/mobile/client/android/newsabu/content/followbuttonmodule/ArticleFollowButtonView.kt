/*
 * Shows a two-state follow button for an article's content provider and follows or unfollows that
 * provider through a repository. On bind, it finds the nearest host lifecycle and collects the
 * repository's follow item as a Flow. Each emission stores the item and switches which of two
 * inflated child views is visible. A click listener set in the same bind reads that stored item:
 * logged-out users are asked to log in, a followed item is deleted, and anything else is created,
 * each with a toast and a click log. The stored followItem is the only state shared by the
 * collector and the listener, so a click before the first emission takes the create-from-id
 * branch.
 */
package com.yahoo.mobile.client.android.newsabu.content.followbuttonmodule

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import androidx.lifecycle.asFlow
import androidx.lifecycle.coroutineScope
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.android.abu.common.utils.findNearestHostLifecycleOwner
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemInput
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.ArticleYi13nLogger
import com.yahoo.mobile.client.android.newsabu.content.followItemId
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lint's ViewConstructor check is suppressed because this view takes extra constructor arguments
 * and is built in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
internal class ArticleFollowButtonView(
    context: Context,
    private val moduleType: String,
    private val followRepository: FollowRepository = FollowRepository,
    private val accountHelper: AccountHelper = AccountHelper.getInstance(),
    private val yi13nLogger: ArticleYi13nLogger,
) : FrameLayout(context), IModuleView {

    // What we need to render follow button depending on follow state
    private var followItem: FollowDbItem? = null
    /**
     * Holds the running collector so that a later bindView can cancel it before starting a new
     * one.
     */
    private var followItemJob: Job? = null
    /**
     * trueView is visible only when the stored item is followed, and falseView is visible in every
     * other case.
     */
    private val trueView: View
    private val falseView: View

    init {

        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // the lookups below find them and the LayoutParams casts below hold.
        inflate(context, R.layout.follow_view_btn_follow, this)
        trueView = findViewById(R.id.follow_button_true)
        falseView = findViewById(R.id.follow_button_false)
        // Ensure follow button is always aligned to the end.
        (trueView.layoutParams as LayoutParams).gravity = GravityCompat.END
        (falseView.layoutParams as LayoutParams).gravity = GravityCompat.END
    }

    /**
     * A null item or any state other than TRUE shows falseView. INVISIBLE keeps the hidden
     * button's space, so the frame does not resize when the state flips.
     */
    private fun setFollowItem(item: FollowDbItem?) {
        followItem = item
        // Show the correct follow button depending on item.isFollowed
        when (item?.isFollowed) {
            FollowState.TRUE -> {
                trueView.visibility = View.VISIBLE
                falseView.visibility = View.INVISIBLE
            }

            else -> {
                trueView.visibility = View.INVISIBLE
                falseView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null publisher is formatted as an empty string in both messages.
     */
    private fun showToast(isFollow: Boolean, publisher: String?) {
        if (isFollow) {
            val message = context.getString(
                R.string.subscription_create,
                publisher ?: ""
            )
            // The follow toast carries an action that opens the My Follows tab through the app's
            // intent provider.
            FujiToastUtils.showMessage(
                message = message,
                type = ToastType.SUCCESS_POSITIVE,
                action = context.getString(R.string.common_check),
                // Toast button CTA action: open My Follows tab
                onActionListener = {
                    context.startActivity(
                        CommonModule.app.intentProvider.getMyFollowTabIntent(
                            context
                        )
                    )
                }
            )
        } else {
            val message = context.getString(
                R.string.subscription_delete,
                publisher ?: ""
            )
            // The unfollow toast has no action button.
            FujiToastUtils.showMessage(message, ToastType.INFO)
        }
    }

    /**
     * If no host lifecycle owner is found, data is not ArticleContent, or followItemId is null, no
     * collector and no click listener are set up.
     */
    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        // Find hostLifecycleOwner and coroutineScope
        this.findNearestHostLifecycleOwner()?.lifecycle?.coroutineScope?.apply {
            // Should get followItemId from Content Item
            (data as? ArticleContent)?.followItemId?.let { itemId ->

                // Observe follow item changes and set followItem
                followItemJob?.cancel()
                // The job lives in the host lifecycle's scope, so it stops when that lifecycle is
                // destroyed, even without another bindView.
                followItemJob = launch {
                    // The LiveData is collected as a Flow for as long as the host lifecycle scope
                    // lives. The buttons therefore re-render after each create or delete without
                    // setting the item here. Each bindView call replaces the previous collector.
                    followRepository.getFollowItem(itemId, FollowType.CONTENT_PROVIDER)
                        .asFlow()
                        .collect {
                            // lifecycle.coroutineScope dispatches on the main thread, so setting
                            // view visibility here happens on the UI thread.
                            setFollowItem(it)
                        }
                }

                // Set onClick listener
                setOnClickListener {
                    // The login check comes before any state read or logging, so logged-out clicks
                    // are not logged.
                    if (!accountHelper.isUserLoggedIn) {
                        // if user is not logged in, ask user to log in
                        accountHelper.requestLogIn()
                        return@setOnClickListener
                    }

                    // This local snapshot shadows the field. In the TRUE and FALSE branches it is
                    // non-null because isFollowed was read from it, which is why the !! below
                    // holds.
                    val followItem = this@ArticleFollowButtonView.followItem
                    when (followItem?.isFollowed) {
                        // if it is followed
                        FollowState.TRUE -> {
                            // Launch child coroutine within lifecycle scope to delete followed item
                            launch {
                                // The toast is shown before the repository call runs. The cast
                                // cannot fail because the outer as? check already passed.
                                showToast(
                                    isFollow = false,
                                    publisher = (data as ArticleContent).publisher
                                )
                                // Deletes by the loaded item's id. The collector then emits the
                                // new state and re-renders the buttons.
                                followRepository.deleteFollowedItem(
                                    followItem!!.id,
                                    followType = FollowType.CONTENT_PROVIDER
                                )
                            }
                            // Logging runs synchronously on click and does not wait for the
                            // launched coroutine.
                            yi13nLogger.logFollowButtonClick()
                        }

                        // if it is not followed
                        FollowState.FALSE -> {
                            // Launch child coroutine within lifecycle scope to create followed item
                            launch {
                                showToast(
                                    isFollow = true,
                                    publisher = (data as ArticleContent).publisher
                                )
                                // Builds the follow input from the already-loaded item.
                                followRepository.createFollowedItem(
                                    FollowedItemInput.newInstance(
                                        followItem!!
                                    )
                                )
                            }
                            yi13nLogger.logFollowButtonClick()
                        }

                        // if followItem has not been loaded or its state is unknown, follow it as a content provider
                        else -> {
                            // Reached when no item has been emitted yet, the repository emitted
                            // null, or the state is neither TRUE nor FALSE. The input is then
                            // built from the raw itemId with the CONTENT_PROVIDER type.
                            launch {
                                showToast(
                                    isFollow = true,
                                    publisher = (data as ArticleContent).publisher
                                )
                                followRepository.createFollowedItem(
                                    FollowedItemInput.newInstance(
                                        itemId,
                                        type = FollowType.CONTENT_PROVIDER
                                    )
                                )
                            }
                            yi13nLogger.logFollowButtonClick()
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores all arguments, so new data takes effect only through bindView.
     */
    override fun refreshView(
        context: String,
        data: Any?,
        viewConfig: ModuleViewConfig?
    ) {
    }

    override fun getView(): View = this

    /**
     * Listeners are ignored here, as they are in bindView.
     */
    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {}

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {}

    /**
     * Returns the type string passed to the constructor unchanged.
     */
    override fun getModuleType(): String = moduleType

    /**
     * Only delegates to the interface's default behaviour.
     */
    override fun onModuleViewShown() {
        super.onModuleViewShown()
    }

    override fun onModuleViewHidden() {
        super.onModuleViewHidden()
    }

    companion object {
        /** The toast's check action, routed through a shared click listener: opens the My Follows tab. */
        @JvmStatic
        fun openMyFollowTab(view: ArticleFollowButtonView, clicked: View?) {
            // Starts the activity from the passed view's context. The clicked argument is not
            // read.
            view.context.startActivity(CommonModule.app.intentProvider.getMyFollowTabIntent(view.context))
        }
    }
}
