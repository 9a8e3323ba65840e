package com.yahoo.mobile.client.android.abu.common.tabpreference

/**
 * A row of the tab order editor: the header with its restore button, or one news tab.
 */
sealed class TabEditorItem {
    object Header : TabEditorItem()

    /**
     * @param isFixed a pinned tab, which can be neither moved nor dropped onto.
     * @param isNew a tab the user's saved order doesn't know yet; it gets the "new" tag.
     */
    data class Tab(val id: String, val name: String, val isFixed: Boolean, val isNew: Boolean) : TabEditorItem()
}
