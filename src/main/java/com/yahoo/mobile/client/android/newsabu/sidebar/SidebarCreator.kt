/*
 * Adds the seven sidebar entries to a Menu. Each entry gets its group's id and order value from
 * SideBarGroup, a title and an icon, and none is checkable. The order value only separates the
 * groups: main items take 100, the settings item 200 and support items 300, so entries in one
 * group share a single value.
 */
package com.yahoo.mobile.client.android.newsabu.sidebar

import android.view.Menu
import com.yahoo.mobile.client.android.newsabu.R

/**
 * Fills the sidebar menu with the items the sidebar activity handles.
 */
object SidebarCreator {

    @JvmStatic
    fun createMenu(menu: Menu) {
        add(menu, SideBarGroup.SIDEBAR_GROUP_MAIN, R.id.menu_item_section_search, R.string.sidebar_search, R.drawable.sidebar_search)
        add(menu, SideBarGroup.SIDEBAR_GROUP_MAIN, R.id.menu_item_section_user_tab_order, R.string.sidebar_user_tab_order, R.drawable.sidebar_tab_order)
        add(menu, SideBarGroup.SIDEBAR_GROUP_FEATURE, R.id.menu_item_section_settings, R.string.sidebar_settings, R.drawable.sidebar_settings)
        add(menu, SideBarGroup.SIDEBAR_GROUP_SUPPORT, R.id.menu_item_section_share_this_app, R.string.sidebar_share_this_app, R.drawable.sidebar_share)
        add(menu, SideBarGroup.SIDEBAR_GROUP_SUPPORT, R.id.menu_item_section_send_feedback, R.string.sidebar_send_feedback, R.drawable.sidebar_feedback)
        add(menu, SideBarGroup.SIDEBAR_GROUP_SUPPORT, R.id.menu_item_section_contact_us, R.string.sidebar_contact_us, R.drawable.sidebar_contact_us)
        add(menu, SideBarGroup.SIDEBAR_GROUP_SUPPORT, R.id.menu_item_section_download_super_app, R.string.sidebar_download_super_app, R.drawable.sidebar_super_app)
    }

    private fun add(menu: Menu, group: SideBarGroup, itemId: Int, titleResId: Int, iconResId: Int) {
        // menu.add returns the new MenuItem, so the icon and checkable flag are chained onto that
        // item. Calling createMenu twice on the same menu adds every item again.
        menu.add(group.groupId, itemId, group.order, titleResId).setIcon(iconResId).isCheckable = false
    }
}
