/*
 * Keeps title, menu list and input flag in fields, so each setter stores its value and touches a
 * view only if one exists; onViewCreated replays all three. The room id, orientation and mode come
 * from the arguments that newInstance writes, and onCreate reads them back through init. Once the
 * view exists, observeFavor asks LiveChat for the room's FavorController, starts it and binds the
 * like counter. onDestroyView stops the controller and drops every view reference.
 */
package com.yahoo.mobile.client.android.abu.tv.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuButton
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.livechat.core.DataObserver
import com.yahoo.mobile.client.android.livechat.core.FavorController
import com.yahoo.mobile.client.android.livechat.core.LiveChat
import com.yahoo.mobile.client.android.livechat.core.model.firebase.Favor

/**
 * The chat page of a live stream: its title, its menu, the room's like counter (a tap sends a
 * like) and the message input, usable only by a user signed in to chat. Title, menu and input
 * state set before the view exists are applied when it is created.
 */
class ChatPageFragment : IChatPageFragment() {

    private var roomId: String? = null
    private var streamOrientation = StreamOrientation.LANDSCAPE
    private var chatMode = ChatMode.MODE_USER

    private var videoTitle: String? = null
    private var menuList: List<MenuData>? = null
    /**
     * Starts true, so the inputs are enabled unless enableInputs(false) came first.
     */
    private var inputsEnabled = true

    private var titleView: TextView? = null
    private var menuButton: MenuButton? = null
    private var inputView: EditText? = null
    private var likeView: TextView? = null
    private var favorController: FavorController? = null

    /**
     * Only stores the values. observeFavor reads roomId later, when the view is created.
     */
    override fun init(id: String?, streamOrientation: StreamOrientation, mode: ChatMode) {
        roomId = id
        this.streamOrientation = streamOrientation
        chatMode = mode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments override any earlier init. A missing int key reads as 0, and an int that
        // matches no fieldValue falls back to LANDSCAPE or MODE_USER.
        arguments?.let { args ->
            init(
                args.getString(ARG_ROOM_ID),
                StreamOrientation.values().firstOrNull { it.fieldValue == args.getInt(ARG_ORIENTATION) } ?: StreamOrientation.LANDSCAPE,
                ChatMode.values().firstOrNull { it.fieldValue == args.getInt(ARG_MODE) } ?: ChatMode.MODE_USER
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tv_fragment_chat_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.tv_chat_page_title)
        menuButton = view.findViewById(R.id.tv_chat_page_menu)
        inputView = view.findViewById<EditText>(R.id.tv_chat_page_input).apply {
            // The chat stand-in signs nobody in, so the input only asks for sign-in.
            hint = getString(R.string.tv_chat_page_sign_in_hint)
        }
        likeView = view.findViewById(R.id.tv_chat_page_like)
        // Replays values stored before the view existed, so the three setters may be called at any
        // point in the lifecycle.
        setVideoTitle(videoTitle)
        // Null means enableMenu was never called, so the menu button stays unbound.
        menuList?.let { enableMenu(it) }
        enableInputs(inputsEnabled)
        // Must run after likeView is assigned, because the query callback returns early while
        // likeView is null.
        observeFavor()
    }

    override fun onDestroyView() {
        favorController?.let {
            // Clearing the listener first keeps later favor updates from writing to the view being
            // torn down.
            it.setDataUpdateListener(null)
            it.stop()
        }
        favorController = null
        titleView = null
        menuButton = null
        inputView = null
        likeView = null
        super.onDestroyView()
    }

    fun setVideoTitle(title: String?) {
        videoTitle = title
        titleView?.text = title
    }

    /** Turns the message input and the like button on or off (off once the stream has ended). */
    fun enableInputs(enabled: Boolean) {
        inputsEnabled = enabled
        inputView?.isEnabled = enabled
        likeView?.isEnabled = enabled
    }

    fun enableMenu(menuList: List<MenuData>) {
        this.menuList = menuList
        // The root is the activity's decor view, or null while the fragment is detached.
        val root = activity?.window?.decorView
        menuButton?.bind(menuList, root)
    }

    private fun observeFavor() {
        // Without a room id nothing is queried, and the like view gets no count and no click
        // listener.
        val id = roomId ?: return
        LiveChat.getInstance().queryInfo(id, object : LiveChat.FavorControllerCallback {
            override fun onResult(favorController: FavorController?) {
                // The answer may arrive after onDestroyView. A null likeView then means the view
                // is gone, and the controller is neither kept nor started.
                val likeView = likeView ?: return
                favorController ?: return
                this@ChatPageFragment.favorController = favorController
                favorController.setDataUpdateListener(object : DataObserver.DataUpdateListener<Favor> {
                    override fun onDataUpdate(data: Favor) {
                        // Reads the field again on each update, because onDestroyView nulls it.
                        this@ChatPageFragment.likeView?.text =
                            getString(R.string.tv_chat_page_like_count, data.favorCount.toInt())
                    }
                })
                favorController.start()
                likeView.setOnClickListener { favorController.sendLike() }
            }
        })
    }

    companion object {
        private const val ARG_ROOM_ID = "ARG_ROOM_ID"
        private const val ARG_ORIENTATION = "ARG_ORIENTATION"
        private const val ARG_MODE = "ARG_MODE"

        /**
         * The enums are stored by fieldValue so that onCreate can map them back, and the arguments
         * bundle survives fragment recreation.
         */
        fun newInstance(id: String, streamOrientation: StreamOrientation, mode: ChatMode): ChatPageFragment =
            ChatPageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, id)
                    putInt(ARG_ORIENTATION, streamOrientation.fieldValue)
                    putInt(ARG_MODE, mode.fieldValue)
                }
            }
    }
}
