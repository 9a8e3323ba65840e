/*
 * Turns a legal-link failure code into a user message and an analytics event, then shows the
 * message on the activity's UI thread. The errorType field is not used here; LegalLinksTask passes
 * it on to choose which link to show, while showLinkError uses its own argument.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.HashMap;
import java.util.Map;

public final class LegalLinkPresenter {
    public final TermsAndPrivacyActivity activity;
    public final int errorType;

    public LegalLinkPresenter(TermsAndPrivacyActivity activity, int errorType) {
        this.activity = activity;
        this.errorType = errorType;
    }

    public final void showLinkError(int errorType) {
        String msg;
        TermsAndPrivacyActivity activityRef = activity;

        Map<String, Object> eventParams = new HashMap<>();

        // Code 1 means no network and 2 means an unparsable response; any other code, such as 3
        // from a failed request, gets the generic message. The analytics error_code numbers differ
        // from the input codes.
        switch (errorType) {
            case 1:
                msg = activityRef.getString(R.string.phoenix_no_internet_connection);
                eventParams.put("error_code", 2);
                eventParams.put("p_e_msg", "No Network");
                break;
            case 2:
                msg = activityRef.getString(R.string.phoenix_try_again_error);
                eventParams.put("error_code", 3);
                eventParams.put("p_e_msg", "Unable to parse server response to get final link");
                break;
            default:
                msg = activityRef.getString(R.string.phoenix_try_again_error);
                eventParams.put("error_code", 1);
                eventParams.put("p_e_msg", "Something went wrong");
        }

        AnalyticsLogger.getInstance().eventWithParams("phnx_legal_link_retrieval_failure", eventParams);

        final String message = msg;
        // The activity is updated through runOnUiThread because callers such as
        // LegalLinksTask.doInBackground run off the main thread.
        activityRef.runOnUiThread(() -> activityRef.showLegalLinkError(message));
    }
}
