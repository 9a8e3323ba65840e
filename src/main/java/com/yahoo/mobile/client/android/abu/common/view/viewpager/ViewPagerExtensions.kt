/*
 * Changes how far a ViewPager2 must be dragged before it starts to swipe by writing the mTouchSlop
 * field of its private inner RecyclerView through reflection. updateSwipeSlop fetches that
 * RecyclerView, reads and then sets the field, and logs any reflection error instead of throwing.
 */
package com.yahoo.mobile.client.android.abu.common.view.viewpager

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

private const val FIELD_TOUCH_SLOT = "mTouchSlop"

// ViewPager2 keeps its RecyclerView in a private field, so reach it by reflection
private fun ViewPager2.innerRecyclerView(): RecyclerView {
    val field = this::class.java.getDeclaredField("mRecyclerView")
    field.isAccessible = true
    return field.get(this) as RecyclerView
}

private fun RecyclerView.mTouchSlop(): Int {
    var cls: Class<*>? = this::class.java
    // Walks up from the runtime class to the class named RecyclerView, where the field is
    // declared. If no such class is found, the loop stops at the root class and getDeclaredField
    // throws.
    while (cls?.simpleName != "RecyclerView" && cls?.superclass != null) {
        cls = cls?.superclass
    }
    val field = cls?.getDeclaredField(FIELD_TOUCH_SLOT)
    field?.isAccessible = true
    return field?.get(this) as Int
}

fun ViewPager2.updateSwipeSlop(slot: Int) {
    try {
        this.innerRecyclerView().run {
            mTouchSlop()
            updateTouchSlop(slot)
        }
    } catch (e: Exception) {
        Log.e("updateSwipeSlop", "ViewPager2 updateSwipeSlop fail! slot=$slot e=$e")
    }

}

private fun RecyclerView.updateTouchSlop(slot: Int) {
    var cls: Class<*>? = this::class.java
    while (cls?.simpleName != "RecyclerView" && cls?.superclass != null) {
        cls = cls?.superclass
    }

    val field = cls?.getDeclaredField(FIELD_TOUCH_SLOT)
    field?.run {
        isAccessible = true
        set(this@updateTouchSlop, slot)
    }
}
