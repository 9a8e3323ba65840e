/*
 * Turns an incoming NotificationPayload into a Result saying whether to show it, under which topic
 * and with which request, and separately posts a built request to the system. process strips the
 * dev prefix from the topic id, then checks the system notification permission, then looks the id
 * up as a push topic and, failing that, as a user topic. A user topic also needs a signed-in
 * account and, when guid checking is on, a payload guid matching that account. A USER_DISABLED
 * Result still carries a request, so a non-null request alone does not mean the payload should be
 * shown.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.app.Activity
import android.content.Context

import com.yahoo.mobile.client.android.newsabu.notification.request.DefaultNotiRequestCreator
import com.yahoo.mobile.client.android.newsabu.notification.request.NotificationRequest

/**
 * Decides whether an incoming [NotificationPayload] should be shown, and builds its request.
 * [isSystemNotificationEnabled], whether Android system has enable the app's notification permission
 * [topicListProvider], to get the info to popup notification by [Topic]
 * [isDuplicateTopicWithDevPrefix], whether topic ids may carry [devPrefix], which is then removed before lookup
 */
internal class NotificationPayloadProcessor(
        private val context: Context,
        private val isDuplicateTopicWithDevPrefix: Boolean,
        private val devPrefix: String,
        private val isSystemNotificationEnabled: (Context) -> Boolean,
        private val topicListProvider: TopicListProvider,
        private val getCurrentAccountGUID: () -> String?,
        private val notificationLauncherListener: NotificationLauncher.NotificationLauncherListener,
        private val launchClazz: Class<out Activity>,
        private val debugger: MessageSubscribeDebugger
) {

    /**
     * The prefix is removed only when the flag is set and the id starts with devPrefix, and each
     * change is logged; e.g. with devPrefix "dev_", "dev_news" becomes "news", while "news" passes
     * through unchanged.
     */
    private fun removeDevPrefixIfNeeded(topicId : String): String {
        var processedTopicId = topicId
        if (isDuplicateTopicWithDevPrefix && topicId.startsWith(devPrefix)) {
            val newTopicId = topicId.substring(devPrefix.length)
            debugger.appendDebugMessage("$topicId -> $newTopicId")
            processedTopicId = newTopicId
        }
        return processedTopicId
    }

    private fun createNotificationRequest(topicId: String, notificationPayload: NotificationPayload): NotificationRequest {
        // getTemplateArgsKey returns null for every topic, so startActivityExtraKeyForArrayList is
        // always null in the requests built here.
        val bundleKey = getTemplateArgsKey(topicId)
        return DefaultNotiRequestCreator.creatNotificationRequest(
                context = context,
                topicId = topicId,
                moebiusMsg = notificationPayload,
                launchWhichClazz = launchClazz,
                startActivityExtraKeyForArrayList = bundleKey,
                notificationLauncherListener = notificationLauncherListener
        )
    }

    @Suppress("SameReturnValue", "UNUSED_PARAMETER")
    private fun getTemplateArgsKey(topicId: String): String? = null

    /**
     * processedTopic is the id after prefix removal. topic is null only for NOTIFICATION_DISABLED
     * and UNKNOWN_TOPIC. request and isInMbox are null and false for every discard reason except
     * USER_DISABLED.
     */
    data class Result(
            val processedTopic: String,
            val topic: Topic?,
            val discardReason: DiscardReason?,
            val request: NotificationRequest?,
            val isInMbox: Boolean
    ) {
        enum class DiscardReason(val description: String) {
            USER_DISABLED("User disabled"),
            NOT_CURRENT_USER("Not current user"),
            UNKNOWN_TOPIC("Unknown topic"),
            NOTIFICATION_DISABLED("Notification disabled")
        }
    }

    /**
     * Posts the request as a system notification. A post the system does not show is reported as
     * NOTIFICATION_DISABLED.
     */
    fun postNotificationToSystem(context: Context, processedTopic: String, request: NotificationRequest): PostResult {
        // A false result from launch maps to NOTIFICATION_DISABLED, so a post the system refuses
        // is reported with the same reason as a permission block found in process.
        val posted = NotificationLauncher.launch(context, request)
        debugger.appendDebugMessage("post [$processedTopic] ${request.title}: $posted")
        return PostResult(if (posted) null else Result.DiscardReason.NOTIFICATION_DISABLED)
    }

    data class PostResult(val discardReason: Result.DiscardReason?)

    fun process(notificationPayload: NotificationPayload): Result {

        /**
         * The stripped id is used for every lookup and is returned as processedTopic in every
         * Result.
         */
        val topicId = removeDevPrefixIfNeeded(notificationPayload.topicId)
        val guidInPayload = notificationPayload.guid
        val currentGuid = getCurrentAccountGUID()

        /**
         * The permission check runs before any topic lookup, so a blocked app reports
         * NOTIFICATION_DISABLED with topic null even when the topic is known.
         */
        if (!isSystemNotificationEnabled(context)) {
            // The app's notifications are blocked at system level
            return Result(
                    processedTopic = topicId,
                    topic = null,
                    discardReason = Result.DiscardReason.NOTIFICATION_DISABLED,
                    request = null,
                    isInMbox = false
            )
        }

        /**
         * Push topics are checked first, so an id known as both a push and a user topic is handled
         * as a push topic and skips the account and guid checks.
         */
        val pushTopic = topicListProvider.getPushTopicById(topicId)
        if (pushTopic != null) {
            // The request is built before the subscription check, so a USER_DISABLED result still
            // returns it together with the topic's isInMbox.
            val request = createNotificationRequest(topicId, notificationPayload)
            return if (pushTopic.shouldUiShowSubscribed()) {
                Result(
                        processedTopic = topicId,
                        topic = pushTopic,
                        discardReason = null,
                        request = request,
                        isInMbox = pushTopic.isInMbox
                )
            } else {
                Result(
                        processedTopic = topicId,
                        topic = pushTopic,
                        discardReason = Result.DiscardReason.USER_DISABLED,
                        request = request,
                        isInMbox = pushTopic.isInMbox
                )
            }

        } else {
            val userTopic = topicListProvider.getUserTopicById(topicId)
            if (userTopic != null) {

                val request = createNotificationRequest(topicId, notificationPayload)
                // The check passes only when an account is signed in; if the topic has guid
                // checking on, the payload guid must also equal it. E.g. with current "A" and
                // payload "B", check on gives NOT_CURRENT_USER, while check off passes whatever
                // the payload guid is.
                return if (currentGuid != null
                        && (!userTopic.isGuidCheckEnabled
                                || (guidInPayload != null && guidInPayload == currentGuid))
                ) {
                    if (userTopic.shouldUiShowSubscribed()) {
                        Result(
                                processedTopic = topicId,
                                topic = userTopic,
                                discardReason = null,
                                request = request,
                                isInMbox = userTopic.isInMbox
                        )
                    } else {
                        Result(
                                processedTopic = topicId,
                                topic = userTopic,
                                discardReason = Result.DiscardReason.USER_DISABLED,
                                request = request,
                                isInMbox = userTopic.isInMbox
                        )
                    }

                } else {
                    // The request built above is dropped here and isInMbox is forced to false,
                    // although the topic is still reported.
                    Result(
                            processedTopic = topicId,
                            topic = userTopic,
                            discardReason = Result.DiscardReason.NOT_CURRENT_USER,
                            request = null,
                            isInMbox = false
                    )
                }
            } else {
                // Neither topic list knows the id, so nothing is built.
                return Result(
                        processedTopic = topicId,
                        topic = null,
                        discardReason = Result.DiscardReason.UNKNOWN_TOPIC,
                        request = null,
                        isInMbox = false
                )
            }
        }
    }
}
