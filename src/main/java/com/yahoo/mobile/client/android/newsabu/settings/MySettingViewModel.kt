/*
 * Holds the ordered settings rows and republishes them when a section changes. initList registers
 * a local broadcast receiver and posts the notification, others and about sections. Later calls
 * append the developer section or splice a fresh copy of one section over its old rows. Each
 * change mutates the same list and reassigns it so adapterList observers fire, and onCleared
 * unregisters the receiver.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.newsabu.settings.data.SettingAdapterData

class MySettingViewModel(private val dataSource: MySettingDataSource) : ViewModel() {

    private val _adapterList = MutableLiveData<MutableList<SettingAdapterData>>()
    /**
     * passThroughList returns the same instance, so in-place edits show up in what observers
     * already hold.
     */
    val adapterList: LiveData<List<SettingAdapterData>> = _adapterList.map { list -> passThroughList(list) }

    private fun prepareInitList(): MutableList<SettingAdapterData> {
        return mutableListOf<SettingAdapterData>().apply {
            addAll(dataSource.notificationSection)
            addAll(dataSource.othersSection)
            addAll(dataSource.aboutSection)
        }
    }

    fun initList() {
        registerObserver()
        _adapterList.value = prepareInitList()
    }

    fun showDeveloperOptions() {
        // Appends in place; before initList the value is null, so nothing is added.
        _adapterList.value = _adapterList.value?.apply {
            this.addAll(dataSource.developerSection)
        }
    }

    fun updateNotificationSection() {
        replaceWithNewSection(dataSource.notificationSection)
    }

    fun updateOthersSection() {
        replaceWithNewSection(dataSource.othersSection)
    }

    private fun registerObserver() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(CommonModule.application)
        localBroadcastManager.registerReceiver(messageUpdateReceiver, IntentFilter("topic_subscription_request_finished"))
    }

    private val messageUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without topic_type read as -1 and are ignored.
            val topicType: Int = intent.getIntExtra("topic_type", -1)
            // only topic types 0 and 1 affect the notification section
            if (topicType == 0 || topicType == 1) {
                updateNotificationSection()
            }
        }
    }

    /**
     * Locates the old section by the ids of newData's first and last rows and replaces that
     * inclusive range. For example, ids A B C D E with new rows B' X D' give start 1 and end 3,
     * leaving A B' X D' E. A missing id leaves the list untouched, though it is still reassigned.
     */
    private fun replaceWithNewSection(newData: List<SettingAdapterData>) {
        _adapterList.value?.let {
            val start = it.indexOfFirst { prev ->
                newData.first().id == prev.id
            }
            val end = it.indexOfFirst { prev ->
                newData.last().id == prev.id
            }
            if (start != -1 && end != -1) {
                it.subList(start, end + 1).clear()
                it.addAll(start, newData)
            }
        }

        _adapterList.value = _adapterList.value
    }

    companion object {
        /**
         * The list as it is; the adapter list is never unset once observed.
         */
        @JvmStatic
        fun passThroughList(list: List<SettingAdapterData>?): List<SettingAdapterData> = list!!
    }

    override fun onCleared() {
        super.onCleared()
        val localBroadcastManager = LocalBroadcastManager.getInstance(CommonModule.application)
        localBroadcastManager.unregisterReceiver(messageUpdateReceiver)
    }
}
