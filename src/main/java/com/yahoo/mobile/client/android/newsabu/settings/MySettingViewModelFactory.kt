/*
 * Builds MySettingViewModel with the given data source whatever class is requested; the unchecked
 * cast relies on callers asking for that view model.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MySettingViewModelFactory(private val dataSource: MySettingDataSource) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MySettingViewModel(dataSource) as T
}
