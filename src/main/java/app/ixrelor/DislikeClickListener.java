package app.ixrelor;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * "I don't like this ad" in the feedback sheet: the sheet closes and the negative flow runs (the ad
 * is hidden, the negative beacon fires, then the give-feedback prompt or the options list).
 */
public final class DislikeClickListener implements View.OnClickListener {
    public final IxreLorManager feedbackManager;
    public final IxreLor ixreLor;
    public final BottomSheetDialog bottomSheet;

    public DislikeClickListener(IxreLorManager ixreLorManager, IxreLor ixreLor, BottomSheetDialog bottomSheetDialog) {
        this.feedbackManager = ixreLorManager;
        this.ixreLor = ixreLor;
        this.bottomSheet = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.bottomSheet.dismiss();
        this.feedbackManager.handleNegativeFeedback(this.ixreLor);
    }
}
