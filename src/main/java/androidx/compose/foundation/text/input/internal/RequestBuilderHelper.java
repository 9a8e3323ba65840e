/*
 * Static pass-throughs that construct request builders for joining a custom audience and for
 * creating a credential, and that adjust a search bar's handwriting bounds; none of them keeps
 * state between calls.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.credentials.CreateCredentialRequest;
import android.os.Bundle;

import com.google.android.material.search.SearchBar;

public final class RequestBuilderHelper {

    public static JoinCustomAudienceRequest.Builder createJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    /**
     * The type and both Bundles reach the builder constructor unchanged; this method checks none
     * of them.
     */
    public static CreateCredentialRequest.Builder createCreateCredentialRequestBuilder(String type, Bundle credentialData, Bundle candidateQueryData) {
        return new CreateCredentialRequest.Builder(type, credentialData, candidateQueryData);
    }

    public static void performNoOp() {
    }

    /**
     * Only horizontal offsets are set: offsetLeft widens the left side and offsetRight the right side. Top and
     * bottom stay at 0.
     */
    public static void setSearchBarHandwritingOffsets(SearchBar searchBar, float offsetLeft, float offsetRight) {
        searchBar.setHandwritingBoundsOffsets(offsetLeft, 0.0f, offsetRight, 0.0f);
    }

    public static void performOtherNoOp() {
    }
}
