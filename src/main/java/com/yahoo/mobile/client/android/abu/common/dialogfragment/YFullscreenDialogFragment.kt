package com.yahoo.mobile.client.android.abu.common.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment

/**
 * Shows the view its [Callback] gives over the whole screen (e.g. a web page's full screen video).
 */
class YFullscreenDialogFragment : DialogFragment() {
    interface Callback {
        fun getFullScreenView(): View?

        fun getFullScreenDialogBackgroundColor(): Int?

        /** The dialog was closed, by the page's own hide or by the user, e.g. with back. */
        fun onFullScreenDismissed()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            callback?.getFullScreenDialogBackgroundColor()?.let { setBackgroundColor(it) }
            callback?.getFullScreenView()?.let { fullScreenView ->
                (fullScreenView.parent as? ViewGroup)?.removeView(fullScreenView)
                addView(fullScreenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onFullScreenDismissed()
    }

    override fun onDestroyView() {
        (view as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }
}
