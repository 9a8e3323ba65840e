/*
 * Function0 whose invoke picks one of four bodies by index, each casting target to the type it
 * expects, so a mismatched target throws ClassCastException.
 */
package coil3.network

import coil3.ImageLoader
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerFragment

// Several lambdas share this class; [index] selects which one runs.
class d(
    @JvmField val target: Any?,
    @JvmField val index: Int
) : Function0<Any?> {

    @OptIn(ExperimentalUnsignedTypes::class)
    override fun invoke(): Any? {
        // Indexes 0, 1 and 2 are exact matches; every other value, negative ones included, reaches
        // the IntArray branch.
        return when(index) {
            0 -> (target as ImageLoader).diskCache;
            1 -> NewsArticlePagerFragment.createLazyValue((target as NewsArticlePagerFragment));
            2 -> (target as DoubleArray).iterator();
            else -> (target as IntArray).asUIntArray().iterator();
        }
    }
}
