/*
 * A ViewModel that exposes the auth manager's set of all accounts as LiveData; it loads once on
 * creation and again only when refreshModel is called. Setting value must happen on the main
 * thread.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

internal class AccountModel(application: Application) : AndroidViewModel(application) {
    private val authManager: IAuthManager = AuthManager.getInstance(application.applicationContext)
    private val accountsLiveData: MutableLiveData<Set<IAccount>> = MutableLiveData()

    fun refreshModel() {
        accountsLiveData.value = authManager.allAccounts
    }

    val accounts: MutableLiveData<Set<IAccount>>
        get() = accountsLiveData

    init {
        accountsLiveData.value = authManager.allAccounts
    }
}
