/*
 * Header bell entry that shows the shared unseen-message count and opens the message center on
 * tap. The count comes from MboxHelper's LiveData, which is observed only while the view is
 * attached to a window. A tap first runs the added listeners in insertion order. It then runs the
 * default action, which launches the message center for the stored space id or asks the user to
 * log in.
 */
package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.view.updateUnseenCountView

class MboxEntryView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Stays 0 until setMboxSpaceId is called, and the default action passes it on unchanged.
   */
  private var mboxSpaceId = 0L
  private val unseenCount = MboxHelper.nonSeenCountLiveData
  private val observer: Observer<Int> = Observer { count -> updateCountView(count) }
  /**
   * Keeps insertion order and drops duplicates, so a listener added twice is still called once per
   * tap.
   */
  private val onClickListeners = LinkedHashSet<OnClickListener>()

  private val unseenCountView: TextView
  private val iconView: ImageView

  private fun defaultClickAction() = with(AccountHelper.getInstance()) {
    if (isUserLoggedIn()) {
      MboxActivity.launchMbox(context, mboxSpaceId)
    } else {
      requestLogIn()
    }
  }

  private fun updateCountView(count: Int) {
    unseenCountView.updateUnseenCountView(count)
  }

  fun setMboxSpaceId(spaceId: Long) {
    mboxSpaceId = spaceId
  }

  fun setIconColorFilter(@ColorInt color: Int, mode: PorterDuff.Mode) {
    iconView.setColorFilter(color, mode)
  }

  fun addClickListener(clickListener: OnClickListener) {
    onClickListeners.add(clickListener)
  }

  fun removeClickListener(clickListener: OnClickListener) {
    onClickListeners.remove(clickListener)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // The layout preview never touches the shared count.
    if (isInEditMode) return

    // observeForever is not tied to a lifecycle. The matching removal in onDetachedFromWindow is
    // what stops the LiveData from holding this view after it leaves the window.
    unseenCount.observeForever(observer)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    if (isInEditMode) return

    unseenCount.removeObserver(observer)
  }

  init {
    inflate(context, R.layout.view_app_header_entry, this)
    unseenCountView = findViewById(R.id.app_header_entry_view_unseen_count)
    iconView = findViewById(R.id.app_header_entry_view_icon)

    iconView.setImageResource(R.drawable.fuji_bell)
    setIconColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

    // Custom listeners run before the default action, so they see every tap, even one that ends in
    // a login request.
    this.setOnClickListener { view ->
      onClickListeners.forEach { listener ->
        listener.onClick(view)
      }

      defaultClickAction()
    }
  }

  companion object {
    private const val IS_ENABLED = true

    /** A tap on the entry: the added listeners in order, then the default action. */
    @JvmStatic
    fun dispatchClick(entryView: MboxEntryView, view: View) {
      entryView.onClickListeners.forEach { listener ->
        listener.onClick(view)
      }
      entryView.defaultClickAction()
    }
  }

  override fun setVisibility(visibility: Int) {
    // IS_ENABLED is true, so every visibility value passes through; with false, the entry would
    // stay GONE.
    if (IS_ENABLED) {
      super.setVisibility(visibility)
    } else {
      super.setVisibility(View.GONE)
    }
  }
}
