/*
 * Wraps a SplitPlaceholderRule and a Context as a window-metrics predicate, and delegates each
 * test to the rule's parent-metrics check with that context.
 */
package androidx.window.embedding

import android.content.Context
import android.view.WindowMetrics

class SplitRuleMetricsPredicate(
    @JvmField val splitPlaceholderRule: SplitPlaceholderRule,
    @JvmField val context: Context,
) : androidx.window.extensions.core.util.function.Predicate<WindowMetrics> {
    override fun test(windowMetrics: WindowMetrics): Boolean =
        splitPlaceholderRule.checkParentMetrics(context, windowMetrics)
}
