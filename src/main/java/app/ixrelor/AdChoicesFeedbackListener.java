package app.ixrelor;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;

/**
 * "Why this ad" in the feedback sheet: opens the ad's AdChoices page, then closes the sheet. An ad
 * without an AdChoices URL only closes the sheet.
 */
public final class AdChoicesFeedbackListener implements View.OnClickListener {
    public final IxreLorManager feedbackManager;
    public final IxreLor ixreLor;
    public final String advertiserId;
    public final String adChoicesUrl;
    public final BottomSheetDialog bottomSheet;

    public AdChoicesFeedbackListener(IxreLorManager ixreLorManager, IxreLor ixreLor, String advertiserId, String adChoicesUrl, BottomSheetDialog bottomSheetDialog) {
        this.feedbackManager = ixreLorManager;
        this.ixreLor = ixreLor;
        this.advertiserId = advertiserId;
        this.adChoicesUrl = adChoicesUrl;
        this.bottomSheet = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(this.adChoicesUrl)) {
            MiscUtils.launchWebView(this.feedbackManager.context, this.adChoicesUrl);
        }
        this.bottomSheet.dismiss();
    }
}
