/*
 * Describes one menu entry by title and resource id. Subclasses build its click listener from a
 * context and may adjust the entry's view in bind.
 */
package com.yahoo.mobile.client.android.abu.common.view.menubutton

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes

abstract class MenuData(
    open val title: String?,
    @IdRes
    open val menuId: Int
) {
    abstract fun createOnclickListener(context: Context): MenuItem.OnMenuItemClickListener?

    open fun bind(menuView: View, menuItem: MenuItem) = Unit
}
