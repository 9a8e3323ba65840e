/*
 * Applies a line-break configuration to a StaticLayout builder in place, affecting layouts built
 * from it afterward.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.text.LineBreakConfig;
import android.text.StaticLayout;

public final class StaticLayoutHelper {

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
        builder.setLineBreakConfig(lineBreakConfig);
    }
}
