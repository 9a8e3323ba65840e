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
     * Arguments are type, credential data, then candidate query data.
     */
    public static CreateCredentialRequest.Builder createCreateCredentialRequestBuilder(String str, Bundle bundle, Bundle bundle2) {
        return new CreateCredentialRequest.Builder(str, bundle, bundle2);
    }

    public static void performNoOp() {
    }

    /**
     * Only horizontal offsets are set: f widens the left side and f2 the right side. Top and
     * bottom stay at 0.
     */
    public static void setSearchBarHandwritingOffsets(SearchBar searchBar, float f, float f2) {
        searchBar.setHandwritingBoundsOffsets(f, 0.0f, f2, 0.0f);
    }

    public static void performOtherNoOp() {
    }
}
