/*
 * Extension helpers for views that smooth-scroll a RecyclerView to its top, search view trees and
 * fragment trees, resolve the lifecycle owner that hosts a view, read colors from a TypedArray
 * with fallback attributes, and test on-screen visibility. The lifecycle lookup is built on the
 * fragment search, which in turn relies on the recursive contains check. The color lookup tries
 * each attribute index through the private parseColor in turn. The visibility checks fill a
 * caller-supplied Rect, which isVisibleEnough then reads.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.ranges.coerceAtLeast

fun RecyclerView.backToTop() {
    // Only linear layout managers are handled; with any other manager, or none, the call does
    // nothing.
    val linearLayoutManager = layoutManager as? LinearLayoutManager
    linearLayoutManager?.let {
        val context = context
        val scroller = object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // This reads the RecyclerView's current offset each time the scroller asks for its
                // speed, so the scroll speeds up the further down the list is.
                val rvCurrentOffset = computeVerticalScrollOffset()
                // Integer division means that, for example, an offset of 9000 gives a multiplier
                // of 3, so each pixel takes a third of the usual time; offsets under 3000 give 0,
                // which is raised to 1 and keeps the normal speed.
                val multiplier = (rvCurrentOffset / 3000).coerceAtLeast(1)
                return super.calculateSpeedPerPixel(displayMetrics) / multiplier
            }
        }

        scroller.targetPosition = 0
        linearLayoutManager.startSmoothScroll(scroller)
    }
}

fun View.contains(
    target: View
): Boolean {
    // This is a depth-first search that checks the view itself first and then every descendant of
    // a ViewGroup.
    if (this == target) {
        return true
    }
    if (this !is ViewGroup) {
        return false
    }
    (0 until childCount).forEach { index ->
        val childView = getChildAt(index)
        if (childView.contains(target)) {
            return true
        }
    }
    return false
}

fun ViewGroup.findChild(
    condition: (view: View) -> Boolean
): View? {
    // Only direct children are tested, in index order, and the first match wins; grandchildren are
    // never visited.
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        if (condition(child)) {
            return child
        }
    }
    return null
}

fun View.findFragmentContainsSelf(): Fragment? {
    // Returns null when the context yields no activity or when the activity is not a
    // FragmentActivity.
    val activity = this.context.getActivity() ?: return null
    if (activity is FragmentActivity) {
        val supportFragmentManager = activity.supportFragmentManager
        return supportFragmentManager.fragments.findFragmentContainsView(view = this)
    }
    return null
}

@ColorInt
fun TypedArray.getColor(
    context: Context,
    @StyleableRes
    attrIndex: Int,
    @StyleableRes
    fallbacks: Array<Int>,
    @ColorInt
    defaultColor: Int
): Int {
    // The primary attribute is tried first, then each fallback in array order; defaultColor is
    // returned only when none of them resolves.
    parseColor(context, this, attrIndex)?.let { return it }
    fallbacks.forEach {
        parseColor(context, this, it)?.let { color ->
            return color
        }
    }
    return defaultColor
}

fun ViewGroup.getOrNull(
    index: Int
): View? {
    // An out-of-range index, such as -1 or childCount, returns null instead of throwing.
    return if (index in 0 until childCount) {
        get(index)
    } else {
        null
    }
}

private fun List<Fragment>.findFragmentContainsView(
    view: View
): Fragment? {
    // Fragments without a view are skipped. On the first fragment whose view holds the target, the
    // search recurses into its child fragments, so the deepest match is returned, or this fragment
    // if no child matches.
    forEach { fragment ->
        val fragmentView = fragment.view ?: return@forEach
        if (fragmentView.contains(view)) {
            return fragment.childFragmentManager.fragments.findFragmentContainsView(view = view) ?: fragment
        }
    }
    return null
}

fun View.findNearestHostLifecycleOwner(): LifecycleOwner? {
    val fragment = findFragmentContainsSelf()
    // The fragment's view lifecycle owner is preferred. If reading it throws, the fragment itself
    // is used, and with no fragment the activity is used if it is a LifecycleOwner.
    fragment?.getViewLifecycleOwnerSafely()?.also { return it }
    return fragment ?: context.getActivity() as? LifecycleOwner
}

private fun Fragment.getViewLifecycleOwnerSafely(): LifecycleOwner? {
    return try {
        viewLifecycleOwner
    } catch (e: IllegalStateException) {
        null
    }
}

fun View.isViewVisible(tempVisibilityRect: Rect): Boolean {
    // These early exits leave tempVisibilityRect untouched, so its contents mean nothing when this
    // returns false.
    if (!ViewCompat.isAttachedToWindow(this) || parent == null || !isShown) {
        return false
    }
    // this returns false when the element is not visible or has zero height/width
    if (!getLocalVisibleRect(tempVisibilityRect)) {
        return false
    }

    // On success, tempVisibilityRect holds the visible part of the view in its own coordinates,
    // which isVisibleEnough compares against the full size.
    return true
}

fun View.isVisibleEnough(
    tempVisibilityRect: Rect,
    widthMinPercentage: Float,
    heightMinPercentage: Float
): Boolean {
    if (!isViewVisible(tempVisibilityRect)) {
        return false
    }
    // The percentages are fractions: for a height of 200 and 0.5, minHeight is 100, so a visible
    // height of 120 passes.
    val minHeight = height * heightMinPercentage
    val minWidth = width * widthMinPercentage

    return tempVisibilityRect.height() >= minHeight && tempVisibilityRect.width() >= minWidth
}

@SuppressLint("ResourceType")
@ColorInt
private fun parseColor(
    context: Context,
    typedArray: TypedArray,
    attrIndex: Int
): Int? {
    // Any exception while resolving the color is swallowed, and the method falls through to return
    // null.
    try {
        // -1 marks "no value". It is also the ColorInt for opaque white, so hasValue tells the
        // two apart.
        val colorFromTypedArray = typedArray.getColor(attrIndex, -1)
        if (colorFromTypedArray != -1 || typedArray.hasValue(attrIndex)) {
            return colorFromTypedArray
        }
        // ContextCompat.getColor resolves the resource id against the given context.
        val resourceId = typedArray.getResourceId(attrIndex, -1)
        if (resourceId != -1) {
            return ContextCompat.getColor(context, resourceId)
        }
    } catch (e: Exception) {
        // ignore
    }
    return null
}
