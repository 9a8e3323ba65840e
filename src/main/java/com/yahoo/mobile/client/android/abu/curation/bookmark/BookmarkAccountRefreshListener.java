/*
 * Forwards each account-cookie refresh notification from AccountHelper to
 * BookmarkUserDataHelper.handleAccountCookiesRefreshed, passing the same account.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper;

public final class BookmarkAccountRefreshListener implements AccountHelper.AccountCookiesRefreshListener {
    @Override // com.yahoo.mobile.client.android.abu.common.account.AccountHelper.AccountCookiesRefreshListener
    public final void onAccountCookiesRefreshed(IAccount account) {
        BookmarkUserDataHelper.handleAccountCookiesRefreshed(account);
    }
}
