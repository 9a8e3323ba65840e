/*
 * Implements three callback interfaces and forwards each call unchanged to a static handler
 * elsewhere: bundle restore goes to TracksInfo.TrackGroupInfo.a, window insets to
 * CommentsPresenter and task completion to ShadowfaxSdkManager. The companion holds static helpers
 * that combine arithmetic, hashing, string building, logging or a Compose measure step into single
 * calls. None of the helpers keeps state of its own. Several of them mutate a StringBuilder passed
 * in by the caller, and rememberBoxStartMeasurePolicy2 leaves a group open on the current composer
 * that the caller must close.
 */
package androidx.activity

import android.os.Bundle
import android.view.View

import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import com.yahoo.mobile.client.android.abu.common.comments.CommentsPresenter
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager

import kotlin.jvm.internal.Intrinsics

// Shared listener callbacks plus small static helpers.
class a_2 : Bundleable.Creator<Bundleable>, OnApplyWindowInsetsListener, OnCompleteListener<Any> {

    /**
     * The Bundleable is restored entirely by TracksInfo.TrackGroupInfo.a, and this class adds no
     * parsing of its own.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        return TracksInfo.TrackGroupInfo.a(bundle)
    }

    /**
     * The returned insets are whatever CommentsPresenter.applyWindowInsets produces, so whether
     * insets are consumed or passed on is decided there.
     */
    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        return CommentsPresenter.applyWindowInsets(view, compat)
    }

    /**
     * The Tasks API calls this once the task finishes, whether it succeeded, failed or was
     * cancelled, so the outcome has to be inspected by the handler.
     */
    override fun onComplete(task: Task<Any>) {
        ShadowfaxSdkManager.onTaskComplete(task)
    }

    companion object {
        /**
         * Plain Int addition that wraps silently on overflow, so Int.MAX_VALUE plus 1, 0 and 0
         * gives Int.MIN_VALUE.
         */
        @JvmStatic
        fun sumInts2(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

        @JvmStatic
        fun combineStyleHashes2(
            base: Int,
            count: Int,
            style: TextStyle,
        ): Int {
            val styleHash = style.hashCode()
            // For example, hash 10, base 2 and count 31 give (10 + 2) * 31 = 372. Overflow wraps,
            // and a count of 0 always yields 0.
            return (styleHash + base) * count
        }

        // Measures the measurable, stores the placeable and returns the summed value.
        @JvmStatic
        fun addMeasuredToList2(
            measurable: Measurable,
            constraints: Long,
            placeables: ArrayList<Placeable>,
            index: Int,
            count: Int,
        ): Int {
            // The Long is rewrapped as the packed Constraints value without conversion. The
            // placeable is always appended at the end of the list, and index only feeds the
            // returned sum.
            placeables.add(measurable.measure(Constraints(constraints)))
            return index + count
        }

        // Remembers a Box measure policy aligned to the top start, then opens a replaceable group.
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @Composable
        @JvmStatic
        fun rememberBoxStartMeasurePolicy2(
            companion: Alignment.Companion,
            propagateMinConstraints: Boolean,
            groupKey: Int,
        ): MeasurePolicy {
            // Only TopStart is taken from the companion argument. The policy is obtained before
            // the group starts, so it belongs to the enclosing group, not the new one.
            val policy = rememberBoxMeasurePolicy(companion.TopStart, propagateMinConstraints)
            // The group is still open on return. The caller must end it with endReplaceableGroup,
            // or the composer's group nesting goes wrong.
            currentComposer.startReplaceableGroup(groupKey)
            return policy
        }

        @JvmStatic
        fun appendTwoSegments2(sep: Char, text: String, sb: java.lang.StringBuilder): String {
            // The caller's builder keeps both additions. With ',' and "a" on an empty builder, the
            // result is "a,".
            sb.append(text)
            sb.append(sep)
            return sb.toString()
        }

        @JvmStatic
        fun buildString2(capacity: Int, number: Int, text: String): String {
            // Capacity only presizes the buffer, and the result is text followed by the decimal
            // number, so "id" and 42 give "id42".
            return java.lang.StringBuilder(capacity).append(text).append(number).toString()
        }

        @JvmStatic
        fun appendThenToString2(sb: java.lang.StringBuilder, code: Int, suffix: Char): String {
            // Mutates the caller's builder, so code 7 and suffix ')' on a builder holding "("
            // return "(7)".
            sb.append(code)
            sb.append(suffix)
            return sb.toString()
        }

        // Checks both values against the given parameter names and starts a builder with the prefix.
        @JvmStatic
        fun checkParamsAndStartBuilder(
            sequence: CharSequence?,
            sequenceName: String,
            function: Function1<*, *>?,
            functionName: String,
            prefix: CharSequence?,
        ): java.lang.StringBuilder {
            // Each check throws, naming the given parameter name, when its value is null. Sequence
            // is checked first, so it is the one reported when both are null.
            Intrinsics.checkNotNullParameter(sequence, sequenceName)
            Intrinsics.checkNotNullParameter(function, functionName)
            // A null prefix is appended as the four characters "null".
            return java.lang.StringBuilder().append(prefix)
        }

        @JvmStatic
        fun logWarningWithNumber(number: Int, message: String, tag: String) {
            // The number follows the message with no separator, so "retry " and 3 log "retry 3".
            Log.w(tag, java.lang.StringBuilder(message).append(number).toString())
        }

        @JvmStatic
        fun sumWithUInt32Size(value: Int, b: Int, c: Int, d: Int): Int {
            // The first term is the varint byte length of value read as unsigned: 0 to 127 take 1
            // byte, 300 takes 2 and any negative Int takes 5. So 300 with 1, 2 and 3 returns 8.
            return CodedOutputStream.computeUInt32SizeNoTag(value) + b + c + d
        }
    }
}
