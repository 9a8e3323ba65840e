/*
 * API 34 version of the stylus handwriting operations from StylusHandwritingBase; each sends its
 * request for the held view to the input method manager returned by the base class's
 * inputMethodManager().
 */
package androidx.compose.foundation.text.input.internal;

import android.view.View;

import androidx.annotation.RequiresApi;

@RequiresApi(34)
public final class StylusHandwritingApi34 extends StylusHandwritingBase {
    public StylusHandwritingApi34(View view) {
        super(view);
    }

    @Override // androidx.compose.foundation.text.input.internal.StylusHandwritingBase
    public final void prepareStylusHandwritingDelegation() {
        inputMethodManager().prepareStylusHandwritingDelegation(this.view);
    }

    @Override // androidx.compose.foundation.text.input.internal.StylusHandwritingBase
    public final void startStylusHandwriting() {
        inputMethodManager().startStylusHandwriting(this.view);
    }

    @Override // androidx.compose.foundation.text.input.internal.StylusHandwritingBase
    public final void acceptStylusHandwritingDelegation() {
        // Unlike the other two, this goes through HandwritingDelegationKt with the manager and
        // view rather than a direct manager call.
        HandwritingDelegationKt.acceptHandwritingDelegation(inputMethodManager(), this.view);
    }
}
