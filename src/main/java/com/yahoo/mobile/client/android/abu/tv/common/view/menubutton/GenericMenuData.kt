/*
 * Menu entry whose click action is whatever listener the caller assigns to itemClickListener;
 * createOnclickListener ignores the context and returns that listener, or null when none is set.
 */
package com.yahoo.mobile.client.android.abu.tv.common.view.menubutton

import android.content.Context
import android.os.Parcelable
import android.view.MenuItem
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import kotlinx.parcelize.Parcelize

@Parcelize
class GenericMenuData(
    override val title: String?,
    override val menuId: Int
) : MenuData(title, menuId), Parcelable {

    /**
     * Declared outside the constructor, so Parcelize does not write it; an unparceled copy starts
     * with null.
     */
    var itemClickListener: MenuItem.OnMenuItemClickListener? = null

    override fun createOnclickListener(context: Context): MenuItem.OnMenuItemClickListener? =
        itemClickListener
}
