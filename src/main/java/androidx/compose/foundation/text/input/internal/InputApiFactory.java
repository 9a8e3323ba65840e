/*
 * Creates empty builders for line-break configuration and editor bounds info, and casts an Object
 * to OnBackInvokedCallback, which throws ClassCastException when the object is of another type.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.text.LineBreakConfig;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;

public final class InputApiFactory {

    public static LineBreakConfig.Builder createLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static EditorBoundsInfo.Builder createEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static OnBackInvokedCallback castToOnBackInvokedCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }
}
