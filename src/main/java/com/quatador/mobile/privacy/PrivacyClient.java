package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * A client of the privacy manager: supplies the identifiers it keeps about the user, merged into
 * the privacy requests (see PrivacyManager.registerClient).
 */
public interface PrivacyClient {
    Map<String, String> getIdentifiers();
}
