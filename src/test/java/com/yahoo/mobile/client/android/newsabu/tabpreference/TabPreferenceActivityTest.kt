package com.yahoo.mobile.client.android.newsabu.tabpreference

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabManager
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Tab order: the side menu's "Tab order" opens TabPreferenceActivity with the news server's tabs (the pinned
 * one fixed first); a tab dragged onto another moves there, and back saves the order the news tabs follow.
 */
@RunWith(RobolectricTestRunner::class)
class TabPreferenceActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun tabOrderOpensFromTheSideMenuAndSavesADraggedTab() {
        val main = AppTesting.startApp()
        main.requireViewById<NavigationView>(R.id.sidebar_nv_view).menu.performIdentifierAction(R.id.menu_item_section_user_tab_order, 0)
        val started = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == TabPreferenceActivity::class.java.name }
        val screen = Robolectric.buildActivity(TabPreferenceActivity::class.java, started).setup().get()
        // the tabs of stubs/news-server/data/tab-list.json, the pinned one first
        assertTrue(AppTesting.shownTextsOnceShowing(screen, "Follow").containsAll(listOf("Top Stories", "World", "Tech", "Follow")))

        val editor = screen.requireViewById<RecyclerView>(R.id.tab_preference_segment_editor)
        val touchHelper = editor.getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        // header, Top Stories (fixed), World, Tech, Follow: World onto Tech
        assertTrue(callback.onMove(editor, editor.findViewHolderForAdapterPosition(2)!!, editor.findViewHolderForAdapterPosition(3)!!))
        screen.onBackPressedDispatcher.onBackPressed()
        AppTesting.idle(10)

        assertEquals(listOf("topstories", "tech", "world", "follow"), NewsTabManager.userPreferredTabOrder.value?.tabOrder)
        assertTrue(screen.isFinishing)
    }
}
