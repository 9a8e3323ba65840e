/*
 * Screen for one activity stream of a profile author. onCreate picks the user-activity or
 * following-activity view model from the type argument, and the base class's onViewCreated then
 * calls setup and observeViewModel once the list view exists. Each loaded message list is wrapped
 * into row view models that get this fragment as their Actions, so row taps come back here. These
 * taps open profiles, threads, links, images and the comment stream a message came from, or pass
 * votes and abuse reports to the view model. The options dialog gets this fragment, which also
 * implements OptionsMenuItemClickListener, as its target fragment.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.stream.ui.view.fragment.OptionsDialogFragment
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.canvass.userprofile.ui.adapter.UserActivityListAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.ActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingUserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityStreamViewModel
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone
import javax.inject.Inject

/**
 * One tab of the user profile screen: the profile author's messages, or those of the users they
 * follow. A message opens its thread, its context line opens the comments it was written in.
 */
class UserActivityStreamFragment : BaseUserProfileFragment(), UserActivityListItemViewModel.Actions,
    OptionsMenuItemClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    var viewModel: ActivityStreamViewModel? = null

    /**
     * The adapter is created with the fragment and kept when the view is re-created, so a rebuilt
     * list gets the same adapter and items until the next messages update.
     */
    private val listAdapter = UserActivityListAdapter()
    private lateinit var list: RecyclerView
    private lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CanvassInjector.getDaggerStreamComponent().inject(this)
        @Suppress("DEPRECATION")
        val type = requireArguments().getParcelable<ActivityStreamType>(ARG_TYPE) ?: ActivityStreamType.USER_ACTIVITY
        // Any type other than USER_ACTIVITY gets the following-activity view model.
        val modelClass = if (type == ActivityStreamType.USER_ACTIVITY) UserActivityStreamViewModel::class.java else FollowingActivityStreamViewModel::class.java
        viewModel = ViewModelProvider(this, viewModelFactory).get(modelClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.canvass_fragment_user_activity_stream, container, false).apply {
            list = findViewById(R.id.canvass_user_activity_list)
            emptyView = findViewById(R.id.canvass_user_activity_empty)
        }

    override fun setup() {
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = listAdapter
    }

    override fun observeViewModel() {
        val vm = viewModel ?: return
        // Every update builds new wrappers for the whole list. The row class follows vm.type,
        // which matches the view model chosen in onCreate.
        vm.messages.observe(viewLifecycleOwner, Observer { messages ->
            listAdapter.items = messages.map {
                if (vm.type == ActivityStreamType.FOLLOWING_ACTIVITY) {
                    FollowingUserActivityListItemViewModel(it, this)
                } else {
                    UserActivityListItemViewModel(it, this)
                }
            }
        })
        vm.isEmpty.observe(viewLifecycleOwner, Observer { emptyView.visibility = it.toVisibleOrGone() })
    }

    override fun onUserProfileClicked(author: Author) =
        UserProfileActivity.start(requireContext(), cacheKey, author)

    /** The thread of the message (of its parent, for a reply). */
    override fun onMessageClicked(message: Message) {
        // A reply carries a non-blank parentId and opens its parent's thread, while a null or
        // blank parentId opens the message's own id. For example, parentId "p1" gives thread "p1",
        // and parentId "" gives messageId.
        val threadId = message.meta?.parentId?.takeIf { it.isNotBlank() } ?: message.messageId
        // Passes the same namespace, context, region and language extras as onContextInfoClicked.
        startActivity(ReplyActivity.intent(requireContext(), streamExtras(message), threadId))
    }

    override fun onLinkClicked(link: LinkMessageDetail) = view(link.url)

    override fun onImageClicked(message: Message, image: ImageMessageDetail) = view(image.url)

    override fun onVoteClicked(message: Message, vote: String) {
        // The view model sends the vote, then redraw rebinds the row so it shows the message's
        // current counts.
        viewModel?.vote(message, vote)
        redraw(message)
    }

    override fun onMoreOptionsClicked(message: Message) {
        // The row index is found by reference, not by equality, so a message that is no longer in
        // the list gives -1.
        OptionsDialogFragment.newInstance(message, listAdapter.items.indexOfFirst { it.message === message }).also {
            @Suppress("DEPRECATION")
            it.setTargetFragment(this, 0)
        }.show(parentFragmentManager, OptionsDialogFragment.TAG)
    }

    override fun onReportAbuseClicked(message: Message, reason: String) {
        viewModel?.reportAbuse(message, reason)
    }

    /** The comments the message was written in. */
    override fun onContextInfoClicked(message: Message) {
        // Opens CanvassActivity on the message's namespace and context id, in the region and
        // language the view model reports.
        startActivity(Intent(requireContext(), CanvassActivity::class.java).putExtras(streamExtras(message)))
    }

    /**
     * Region and language are only put in when non-null; otherwise the bundle has no entry for
     * them at all.
     */
    private fun streamExtras(message: Message) = Bundle().apply {
        putString(CanvassActivity.EXTRA_NAMESPACE, message.namespace)
        putString(CanvassActivity.EXTRA_CONTEXT_ID, message.contextId)
        viewModel?.region?.let { putString(CanvassActivity.EXTRA_REGION, it) }
        viewModel?.lang?.let { putString(CanvassActivity.EXTRA_LANG, it) }
    }

    private fun view(url: String?) {
        // Null, empty or blank URLs are ignored before any intent is built.
        if (url.isNullOrBlank()) return
        try {
            // ACTION_VIEW with the parsed URI leaves the choice of handling app to the system.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No browser or viewer on the device: the tap does nothing.
        }
    }

    private fun redraw(message: Message) {
        // Matched by identity, as in onMoreOptionsClicked. If the message has left the list since
        // the tap, the index is -1 and no redraw happens.
        val position = listAdapter.items.indexOfFirst { it.message === message }
        if (position >= 0) listAdapter.notifyItemChanged(position)
    }

    companion object {
        const val ARG_TYPE = "canvass_activity_stream_type"

        /**
         * cacheKey may be null; the type is stored as a Parcelable and read back in onCreate.
         */
        fun newInstance(cacheKey: String?, type: ActivityStreamType): UserActivityStreamFragment =
            UserActivityStreamFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CACHE_KEY, cacheKey)
                    putParcelable(ARG_TYPE, type)
                }
            }
    }
}
