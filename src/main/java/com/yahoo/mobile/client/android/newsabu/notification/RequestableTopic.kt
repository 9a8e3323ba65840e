/*
 * Keeps a synchronized queue of pending Subscribe and Unsubscribe requests for a topic. produce
 * appends, consumed removes one matching entry, and getRequestState reports the newest entry or
 * None. A request that is never passed to consumed stays in the queue and keeps overriding the
 * topic's shown state.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import androidx.annotation.VisibleForTesting
import java.util.Collections

/**
 *
 * 代表一个有着request队列的对象
 */
open class RequestableTopic {

    private val requestList: MutableList<Request> = Collections.synchronizedList(mutableListOf())

    /**
     * 当某一个request被consume的时候调用
     */
    fun consumed(request: Request) {
        when (request) {
            Request.None -> return
            else -> {
                synchronized(requestList) {
                    if (requestList.isNotEmpty()) {
                        // remove deletes the first equal entry, so consuming Subscribe from
                        // [Subscribe, Unsubscribe, Subscribe] leaves [Unsubscribe, Subscribe], and
                        // the state is still Subscribe.
                        requestList.remove(request)
                    }
                }
            }
        }
    }

    /**
     * 获取request队列的大小
     */
    fun getRequestSize(): Int = requestList.size

    /**
     * 有关request队列的最新的[Request]状态
     *
     * 如果没有request，返回[Request.None]
     */
    fun getRequestState(): Request = synchronized(requestList) {
        // The lock keeps the read of the last element consistent with concurrent removals.
        requestList.lastOrNull() ?: Request.None
    }

    /**
     * 将一个[request]加入request队列
     *
     * 当[request]被成功添加至request队列中，返回**true**
     *
     * 当[request]为[Request.None]，**不添加request**，并返回**false**
     */
    fun produce(request: Request): Boolean =
            when (request) {
                Request.None -> false
                else -> {
                    requestList.add(request)
                    true
                }
            }

    @VisibleForTesting
    fun getRequests(): List<Request> = requestList
}
