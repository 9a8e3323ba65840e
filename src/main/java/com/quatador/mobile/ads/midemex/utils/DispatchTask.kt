/*
 * Runs one of two jobs on whatever thread executes it, picked by the constructor used and recorded
 * in taskType. The BCookie job reads cookie data from a BCookieProvider when the status is 0. It
 * caches the header built from that data in MiscUtilsKt and sends it into a ProducerScope, then
 * cancels that scope. The location job passes a status value on only when the executor check below
 * holds.
 */
package com.quatador.mobile.ads.midemex.utils

import androidx.core.location.LocationManagerCompat
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.CookieData
import java.util.concurrent.Executor
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

private const val TASK_TYPE_BCOOKIE = 0
private const val TASK_TYPE_LOCATION = 1


class DispatchTask : Runnable {

    /**
     * The fields below are typed Any so both jobs can share them, and run casts them back
     * according to this value.
     */
    private val taskType: Int

    private val status: Int

    private val source: Any

    private val target: Any

    /**
     * 用于更新BCookie的task
     *
     * @param error int 为0时才查询BCookie
     * @param source BCookieProvider 作为BCookieTask的查询源头
     * @param result ProducerScope<String?> 用于传递查询结果
     */
    constructor(error: Int, source: BCookieProvider, result: ProducerScope<String?>) {
        this.taskType = TASK_TYPE_BCOOKIE
        this.status = error
        this.source = source
        this.target = result
    }

    /**
     * 用于处理LocationManagerCompat status回调的task
     *
     * @param source LocationManagerCompat 的回调持有者
     * @param target Executor，回调时与持有者当前的Executor比较
     * @param status int 回调返回值
     */
    constructor(source: LocationManagerCompat.g_2, target: Executor, status: Int) {
        this.taskType = TASK_TYPE_LOCATION
        this.source = source
        this.target = target
        this.status = status
    }

    override fun run() {
        when (taskType) {
            TASK_TYPE_BCOOKIE -> {

                val cookieProvider = source as BCookieProvider
                @Suppress("UNCHECKED_CAST")
                val callback = target as ProducerScope<String?>

                // A nonzero status sends nothing, and so does null cookie data; either way the
                // scope is still cancelled below, so the collector ends with no value.
                if (status == 0) {
                    val cookieData: CookieData? = cookieProvider.cookieData

                    if (cookieData != null) {
                        // The header is cached before it is sent, so code reading
                        // cachedCookieHeader sees the same value the collector receives.
                        MiscUtilsKt.cachedCookieHeader = MiscUtilsKt.getCookieHeader(cookieData)
                        // trySendBlocking blocks the running thread until the channel takes the
                        // value or is closed.
                        callback.trySendBlocking(MiscUtilsKt.cachedCookieHeader)
                    }
                }
                // This runs on every path of this branch, so the producer always finishes after at
                // most one value.
                callback.cancel()
            }

            TASK_TYPE_LOCATION -> {
                val gnssStatusCallback = source as LocationManagerCompat.g_2
                val executor = target as Executor

                // 只有当Executor仍与回调持有者当前的Executor一致时才回调
                if (gnssStatusCallback.b === executor) {
                    gnssStatusCallback.a.onStatusChanged(status)
                }
            }
        }
    }
}
