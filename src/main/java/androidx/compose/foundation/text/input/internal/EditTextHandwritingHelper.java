/*
 * Marks an EditText as a handwriting delegate by setting its delegate flag to true.
 */
package androidx.compose.foundation.text.input.internal;

import android.widget.EditText;

public final class EditTextHandwritingHelper {

    public static void enableHandwritingDelegate(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }
}
