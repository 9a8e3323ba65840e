/*
 * Implements three callback roles alongside a set of static string helpers. As an update listener
 * it logs whether a handshake refresh failed. As a bundle creator it hands the bundle to
 * Timeline.Window.a. As a consumer it casts each event to a DRM event dispatcher and reports keys
 * loaded. The companion functions each build or trim a string in one pass and keep no state
 * between calls.
 */
package ads.helpers

import android.os.Bundle

import androidx.compose.ui.unit.Dp

import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.util.Consumer
import com.verizon.ads.ConfigurationProvider
import com.verizon.ads.ErrorInfo
import com.verizon.ads.verizonsspconfigprovider.VerizonSSPConfigProviderPlugin

import java.security.Key

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

import okio.Path

class VerizonTextHelpers : ConfigurationProvider.UpdateListener, Bundleable.Creator<Bundleable>, Consumer<Any> {

    override fun fromBundle(bundle: Bundle): Bundleable = Timeline.Window.a(bundle)

    /**
     * An event that is not an EventDispatcher throws ClassCastException before any listener is
     * notified.
     */
    override fun accept(event: Any) {
        (event as DrmSessionEventListener.EventDispatcher).drmKeysLoaded()
    }

    override fun onComplete(configurationProvider: ConfigurationProvider?, errorInfo: ErrorInfo?) {
        // Failure is decided by errorInfo alone; the provider argument is never read.
        if (errorInfo != null) {
            VerizonSSPConfigProviderPlugin.j.e(
                "An error occurred updating handshake: ${errorInfo?.description}"
            )
        } else {
            VerizonSSPConfigProviderPlugin.j.d("Handshake update completed successfully.")
        }
    }

    companion object {
        /**
         * Integer division truncates toward zero, so 25.mapIntRange(10, 4, 100) gives 15 / 4 + 100
         * = 103; a scale of 0 throws ArithmeticException.
         */
        @JvmStatic
        fun Int.mapIntRange(fromLow: Int, scale: Int, toLow: Int) =
            (this - fromLow) / scale + toLow

        /**
         * The receiver char goes last: 'x'.buildCharString("a", "b") gives "abx".
         */
        @JvmStatic
        fun Char.buildCharString(prefix: String, suffix: String): String {
            return StringBuilder(prefix)
                .append(suffix)
                .append(this)
                .toString()
        }

        /**
         * Keeps the text from startIndex up to length minus removeLastCharsOf, so trimSuffix(2, 1,
         * "abcdef") gives "bcd". An end before the start or past the length throws.
         */
        @JvmStatic
        fun trimSuffix(removeLastCharsOf: Int, startIndex: Int, string: String) = string.substring(
            endIndex = string.length - removeLastCharsOf,
            startIndex = startIndex
        )

        /**
         * Mutates the receiver and returns its whole contents, not just the appended part.
         */
        @JvmStatic
        fun StringBuilder.appendCharSuffix(value: Any?, char: Char) =
            this
                .append(value)
                .append(char)
                .toString()

        @JvmStatic
        fun Key.appendKeyClass(stringBuilder: StringBuilder, charSuffix: String): String {
            return stringBuilder
                .append(this.javaClass)
                .append(charSuffix)
                .toString()
        }

        @JvmStatic
        fun Path.appendPath(prefix: String): String {
            return StringBuilder(prefix)
                .append(this)
                .toString()
        }


        // The name arguments belong to the callers' null checks; only the text is used.
        @JvmStatic
        fun CharSequence.appendInt(
            sequenceName: String, transform: Function2<*, *, *>,
            transformName: String, charPostfix: CharSequence
        ): StringBuilder {
            // The result is a new builder, so the receiver's own text is never appended.
            return StringBuilder().append(charPostfix)
        }

        @JvmStatic
        fun Sequence<*>.iterator(
            sequenceName: String, transform: Function1<*, *>,
            transformName: String
        ): Iterator<*> {
            // The zero-argument call resolves to the Sequence's own member iterator, so this does
            // not recurse.
            return iterator()
        }


        @JvmStatic
        fun StringBuilder.appendDp(charPostfix: String, dpValue: Float) {
            // Dp prints as its value followed by ".dp", so 16f with "," appends "16.0.dp,".
            // Nothing is returned; the receiver holds the result.
            append(Dp(dpValue).toString())
                .append(charPostfix)
        }
    }
}
