/*
 * Publishes login state as a LiveData FollowUserProfile. init hands that LiveData to
 * FollowRepository first, then fetches AccountHelper, emits the current profile and registers a
 * UserAccountListener. updateIsUserLogin turns the account's guid into a profile, or
 * NONE_LOGIN_USER when there is no helper, account or guid.
 */
package com.yahoo.mobile.client.android.abu.follow

import android.annotation.SuppressLint
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.follow.model.FollowUserProfile
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository

object FollowHelper {

  @SuppressLint("StaticFieldLeak")
  private var accountHelper: AccountHelper? = null
  private var accountListener: AccountHelper.AccountsListener? = null

  private val userProfile: MutableLiveData<FollowUserProfile> = MutableLiveData()

  private fun initUserAccount() {
    accountHelper = AccountHelper.getInstance()
    updateIsUserLogin()
    val listener = UserAccountListener()
    accountListener = listener
    accountHelper?.addAccountsListener(listener)
  }

  private fun setUser(user: FollowUserProfile) {
    // LiveData.value may only be set on the main thread; from any other thread postValue queues
    // the update to the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      userProfile.value = user
    } else {
      userProfile.postValue(user)
    }
  }

  internal fun updateIsUserLogin() {
    val account = accountHelper?.account
    val guid = account?.guid
    val user = if (guid != null) {
      FollowUserProfile(guid)
    } else {
      FollowUserProfile.NONE_LOGIN_USER
    }
    setUser(user)
  }

  fun init() {
    FollowRepository.initUserProfile(userProfile)
    initUserAccount()
  }
}
