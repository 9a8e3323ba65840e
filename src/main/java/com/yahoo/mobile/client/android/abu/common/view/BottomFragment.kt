/*
 * Builds a bottom panel from a BottomFragmentModule passed in the fragment arguments. newInstance
 * packs the module, and onCreateView reads it back, inflates the layout and shows or hides the
 * title, icon, OK button and background depending on which fields are empty. Clicks on close and
 * OK go to an optional listener set through setListener. show puts this fragment into a given
 * container and dismiss removes it; each falls back to a state-loss commit when the normal commit
 * throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.graphics.Outline
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader

class BottomFragment : Fragment() {
	/**
	 * Stays null until setListener is called, and every click path uses a safe call, so clicks
	 * before that do nothing.
	 */
	private var listener: BottomFragmentClickListener? = null

	interface BottomFragmentClickListener {
		fun onOkButtonClicked()
		fun onCloseButtonClosed()
	}

	private lateinit var contentRoot: View
	private lateinit var title: TextView
	private lateinit var description: TextView
	private lateinit var icon: ImageView
	private lateinit var okButton: TextView
	private lateinit var backgroundImg: ImageView
	private lateinit var close: View

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// A fragment created without newInstance has no module and fails here with a
		// RuntimeException.
		val moduleInfo =
			requireArguments().getParcelable<BottomFragmentModule>(ARGS_VIEW_MODULE)
				?: throw RuntimeException("Missing BottomFragmentModule!")

		val view: View = inflater.inflate(R.layout.common_bottom_dialog, container, false)
		contentRoot = view.findViewById(R.id.ivContentRoot)
		backgroundImg = view.findViewById(R.id.ivBackground)
		title = view.findViewById(R.id.tvTitle)
		title.text = moduleInfo.titleText
		description = view.findViewById(R.id.tvDescription)
		// The module default is Int.MAX_VALUE, so the description has no line limit unless the
		// caller sets one.
		description.maxLines = moduleInfo.descriptionMaxLines
		description.text = moduleInfo.descriptionText
		close = view.findViewById(R.id.ivClose)
		close.setOnClickListener {
			listener?.onCloseButtonClosed()
		}
		okButton = view.findViewById(R.id.tvOk)
		okButton.text = moduleInfo.buttonText
		okButton.setOnClickListener {
			listener?.onOkButtonClicked()
		}

		// Hide title view if no title is specified.
		if (moduleInfo.titleText.isEmpty()) {
			title.visibility = View.GONE
			description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
		}

		icon = view.findViewById(R.id.ivIcon)
		// The icon shows when either a URL or a non-zero resource id is given, because 0 means no
		// resource.
		icon.visibility =
			if (moduleInfo.iconImageUrl.isNullOrEmpty() && moduleInfo.iconResId == 0) {
				View.GONE
			} else {
				View.VISIBLE
			}

		if (!moduleInfo.iconImageUrl.isNullOrEmpty()) {
			// A URL takes priority, and the resource id then only serves as the placeholder while
			// the image loads.
			ImageLoader
				.load(moduleInfo.iconImageUrl)
				.centerCrop()
				.placeholder(moduleInfo.iconResId)
				.into(icon)
		} else if (moduleInfo.iconResId != 0) {
			icon.setImageResource(moduleInfo.iconResId)
		}

		// Hide button if no button specified
		okButton.visibility = if (moduleInfo.buttonText.isNotEmpty()) View.VISIBLE else View.GONE

		// With no OK button, a tap on the background image still reaches onOkButtonClicked through
		// performClick on the hidden button, and the content root stops being clickable or
		// focusable.
		if (okButton.visibility != View.VISIBLE) {
			contentRoot.isClickable = false
			contentRoot.isFocusable = false
			backgroundImg.setOnClickListener {
				okButton.performClick()
			}
		}

		val lp = backgroundImg.layoutParams as ConstraintLayout.LayoutParams
		// With no ratio, the background stretches to its parent's bottom. A ratio such as "16:9"
		// gets an "H," prefix, which makes ConstraintLayout derive the height from the width, so a
		// 320px-wide image becomes 180px tall.
		if (moduleInfo.backgroundImageRatio == null) {
			lp.bottomToBottom = (backgroundImg.parent as View).id
		} else {
			lp.dimensionRatio = "H,${moduleInfo.backgroundImageRatio}"
		}
		backgroundImg.layoutParams = lp

		if (!moduleInfo.backgroundImageUrl.isNullOrEmpty()) {
			backgroundImg.visibility = View.VISIBLE
			// The outline matches the view bounds, and clipToOutline then keeps the centre-cropped
			// image inside them.
			backgroundImg.outlineProvider = object : ViewOutlineProvider() {
				override fun getOutline(view: View, outline: Outline) {
					outline.setRect(0, 0, backgroundImg.width, backgroundImg.height)
				}
			}
			backgroundImg.clipToOutline = true
			ImageLoader.load(moduleInfo.backgroundImageUrl)
				.centerCrop()
				.placeholder(R.drawable.common_bg_bottom_dialog)
				.into(backgroundImg)
		} else {
			backgroundImg.visibility = View.GONE
		}
		return view
	}

	fun setListener(listener: BottomFragmentClickListener) {
		this.listener = listener
	}

    /**
     * Only view.id is used, and it must be a container in the activity's layout; replace removes
     * any fragments already added there.
     */
    fun show(activity: FragmentActivity, view: View, tag: String?) {
        val fragmentManager = activity.supportFragmentManager
        try {
            fragmentManager.beginTransaction()
                .replace(view.id, this, tag)
                .commit()
        } catch (e: IllegalStateException) {
            // Commit throws when called after the activity's onSaveInstanceState();
            // retry allowing state loss.
            fragmentManager.beginTransaction()
                .replace(view.id, this, tag)
                .commitAllowingStateLoss()
        }
    }

	fun dismiss() {
		// Nothing happens when the fragment is not attached to an activity.
		activity?.supportFragmentManager?.let {
			try {
				it.beginTransaction().remove(this).commit()
			} catch (exception: IllegalStateException) {
				it.beginTransaction().remove(this).commitAllowingStateLoss()
			}
		}
	}

	companion object {
		private const val ARGS_VIEW_MODULE = "arg_view_module"

		/** The close button: the same as its own click listener. */
		@JvmStatic
		fun onCloseClick(fragment: BottomFragment, view: View?) {
			fragment.listener?.onCloseButtonClosed()
		}

		@JvmStatic
		fun newInstance(viewModule: BottomFragmentModule): BottomFragment = BottomFragment().apply {
			arguments = bundleOf(
				ARGS_VIEW_MODULE to viewModule
			)
		}
	}
}
