package com.yahoo.mobile.client.android.abu.follow

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper

/**
 * Keeps FollowHelper's user profile in step with the signed-in account.
 */
internal class UserAccountListener : AccountHelper.AccountsListener {
    override fun onActiveAccountChanged(previousGuid: String?, currentGuid: String?) {
        FollowHelper.updateIsUserLogin()
    }
}
