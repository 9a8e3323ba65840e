/*
 * An image button that opens a popup menu built from a list of MenuData and tells an optional
 * listener when the menu opens and when an item click is consumed. Calling bind builds one
 * PopupMenu the first time and clears and refills it on later calls, adding one item per entry. A
 * tap calls onClick, which shows that menu. Until bind has run, popupMenu is null and a tap shows
 * nothing. The extras from the last non-null bind go with both listener callbacks.
 */
package com.yahoo.mobile.client.android.abu.common.view.menubutton

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.abu.common.R
import io.embrace.android.embracesdk.ViewSwazzledHooks

/**
 * A simple menu button implementation
 */
class MenuButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), View.OnClickListener {

    interface MenuButtonListener {
        fun onMenuOpened(extras: Bundle?)
        fun onMenuItemClicked(menuData: MenuData, extras: Bundle?)
    }

    companion object {
        const val TAG = "MenuButton"
    }

    private var popupMenu: PopupMenu? = null
    private var listener: MenuButtonListener? = null
    private var extras: Bundle? = null

    init {
        // The default icon is applied only when the XML attributes gave no drawable, and the grey
        // filter is added only when no imageTintList was set, so an XML tint wins.
        if (drawable == null) {
            setImageResource(R.drawable.common_ic_more)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            if (imageTintList == null) {
                setColorFilter(
                    ContextCompat.getColor(context, R.color.common_icon_secondary_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }

        // The view is its own click listener, so setting another click listener on it stops the
        // menu from opening.
        setOnClickListener(this)
    }

    /**
     * Bind this MenuButton
     *
     * @param menuList a list of menu, null will hide this button
     * @param extras extra data that will carry out by MenuButtonListener
     */
    @JvmOverloads
    fun bind(menuList: List<MenuData>?, rootView: View?, extras: Bundle? = null) {

        val ctx = context

        // A null list hides the button and keeps the old menu and extras. An empty list shows the
        // button with an empty menu.
        if (menuList == null) {
            visibility = GONE
            return
        } else {
            visibility = VISIBLE
        }

        // reuse once created
        popupMenu.let {
            if (it == null) {
                popupMenu = PopupMenu(ctx, this)
            } else {
                // Clearing instead of recreating keeps one PopupMenu anchored to this view and
                // drops the items from the previous bind.
                it.menu?.clear()
            }
        }

        this.extras = extras
        for ((i, menuData) in menuList.withIndex()) {
            // Each item is added in group 0 with menuId as its id and the list index as its order,
            // so entries at indexes 0 and 1 keep their list order.
            val item = popupMenu!!.menu.add(0, menuData.menuId, i, menuData.title)
            item.setOnMenuItemClickListener {
                // The handler is created on every click. A null handler counts as not consumed, so
                // the listener is not told.
                val onMenuItemClickListener = menuData.createOnclickListener(ctx)
                val consumed = onMenuItemClickListener?.onMenuItemClick(it) ?: false
                if (consumed) {
                    // The extras field is read at click time, not captured when the item is built.
                    listener?.onMenuItemClicked(menuData, this.extras)
                }

                consumed
            }
            menuData.bind(this, item)
        }
    }

    /**
     * Manually show the popup menu
     */
    private fun showPopupMenu() {
        popupMenu?.show()
    }

    override fun onClick(v: View) {
        showPopupMenu()
        // This fires after show even when bind never ran and no menu appeared.
        listener?.onMenuOpened(extras)
    }

    fun setMenuButtonListener(listener: MenuButtonListener?) {
        this.listener = listener
    }
}
