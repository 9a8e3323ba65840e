package com.quatador.mobile.ads.yahooaxidmanager;

import com.quatador.mobile.privacy.ConsentRecord;
import com.quatador.mobile.privacy.IAnyAccountConsentListener;

/**
 * The consent records the SDK reads, and the one consent listener it keeps registered.
 */
public interface IPrivacy {
    ConsentRecord getCurrentConsentRecord();

    ConsentRecord getConsentRecordByGuid(String guid);

    void registerConsentListener(IAnyAccountConsentListener listener);

    void unregisterConsentListener();
}
