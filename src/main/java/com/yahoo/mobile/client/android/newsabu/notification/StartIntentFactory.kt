/*
 * Builds the Intents that open MainControlActivity from a push notification or a reminder, and
 * checks incoming Intents against them. Each builder stores routing extras under key_ names, plus
 * a NotificationTokenObject made from the same title and id. The matching isValidIntentFor method
 * recomputes the title hash and compares the id, so an Intent passes only when its action, token,
 * title and id all agree. For notifications, the Action is reduced to a tab, a type and a target
 * before the extras are written.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity

import kotlin.jvm.JvmStatic

object StartIntentFactory
{
    // Type and target come from getTypeAndTarget, and the tab from getTab. The token reuses title
    // and messageId, so isValidIntentForNotification accepts the result as long as those extras
    // stay unchanged.
    @JvmStatic
    fun createIntentForNotification(
        context: Context,
        topicId: String,
        action: Action,
        title: String,
        description: String,
        messageId: String,
        remoteMessage: RemoteMessage): Intent
    {
        val (type, target) = getTypeAndTarget(action)

        return Intent(context, MainControlActivity::class.java).apply {
            // The validators reject any Intent that lacks this exact action string.
            this.action = "com.yahoo.mobile.common.util.ACTION_NOTIFICATION"

            putExtra("key_tab", getTab(topicId, action.feature))
            putExtra("key_type", type)
            putExtra("key_argument", target)
            putExtra("key_title", title)
            putExtra("key_deeplink", action.deeplink)
            putExtra("key_universal_link", action.universalLink)
            putExtra("key_message_id", messageId)
            putExtra("key_message_object", remoteMessage)
            putExtra("key_message_text", description)
            putExtra(
                "key_notification_obj",
                NotificationTokenObject(
                    "com.yahoo.mobile.common.util.ACTION_NOTIFICATION",
                    title.hashCode(),
                    messageId,
                )
            )
        }
    }

    // Reminders always open the TV tab as a livevideo target. The uuid is stored both as the
    // argument and in the token, and isValidIntentForReminder compares the two.
    @JvmStatic
    fun createIntentForReminder(context: Context, title: String, uuid: String): Intent
    {
        return Intent(context, MainControlActivity::class.java).apply {
            this.action = "com.yahoo.mobile.common.util.ACTION_REMINDER"
            putExtra("key_tab", "tab_tv")
            putExtra("key_title", title)
            putExtra("key_type", "livevideo")
            putExtra("key_argument", uuid)
            putExtra(
                "key_notification_obj",
                NotificationTokenObject("com.yahoo.mobile.common.util.ACTION_REMINDER", title.hashCode(), uuid)
            )
        }
    }

    // A topic equal to MessageSubscribeManager.TV_TOPIC_ID forces the TV tab whatever the feature
    // says. Features other than home and tv fall back to the news tab.
    private fun getTab(topicId: String, feature: String): String
    {
        if (topicId == MessageSubscribeManager.TV_TOPIC_ID)
        {
            return "tab_tv"
        }

        return when (feature)
        {
            "home" -> "tab_home"
            "tv" -> "tab_tv"
            else -> "tab_news"
        }
    }

    // A listed type passes through only when the target is non-empty. For example, "story" with
    // target "" gives "app", and "video" with any target gives "app".
    private fun getType(type: String, target: String) = when
    {
        target.isEmpty() -> "app"

        type == "slideshow"
                || type == "url"
                || type == "category"
                || type == "story"
                || type == "cavideo"
                || type == "livevideo" -> type

        else -> "app"
    }

    private fun getTypeAndTarget(action: Action): Pair<String, String>
    {
        var outType: String
        var outTarget: String

        with(action)
        {
            outTarget = target
            outType = getType(type.orEmpty(), target)

            // The deeplink is used only when target is empty. getType has already set "app" in
            // that case, and that value stays if the deeplink has no host.
            if (target.isEmpty() && deeplink.isNotEmpty())
            {
                Uri.parse(deeplink)?.host?.let {
                    val uri = Uri.parse(deeplink)

                    if (uri.host == "tvchannelcontent")
                    {
                        outType = "tvchannelcontent"
                        outTarget = if (uri.pathSegments?.size ?: 0 > 1) uri.pathSegments?.get(1) ?: "" else ""
                    }
                    else if (uri.host == "category")
                    {
                        outType = "category"
                        outTarget = if (uri.pathSegments?.size ?: 0 > 0) uri.pathSegments?.get(0) ?: "" else ""
                    }
                    else
                    {
                        // Any other host drops the deeplink and opens the app with no target.
                        outType = "app"
                        outTarget = ""
                    }
                }
            }
        }

        return Pair(outType, outTarget)
    }

    @JvmStatic
    fun isValidIntentForNotification(intent: Intent): Boolean
    {
        if (intent.action != "com.yahoo.mobile.common.util.ACTION_NOTIFICATION")
        {
            return false
        }

        val tokenObject: NotificationTokenObject =
            intent.getParcelableExtra("key_notification_obj") ?:
                return false

        // The stored title hash must equal the hash of key_title, and a missing title is compared
        // as -1. The token id must equal key_message_id.
        return tokenObject.titleHashCode == (intent.getStringExtra("key_title")?.hashCode() ?: -1) &&
                tokenObject.uuid == intent.getStringExtra("key_message_id")
    }

    @JvmStatic
    fun isValidIntentForReminder(intent: Intent): Boolean
    {
        if (intent.action != "com.yahoo.mobile.common.util.ACTION_REMINDER")
        {
            return false
        }

        val tokenObject = intent.getParcelableExtra<NotificationTokenObject>("key_notification_obj")
            ?: return false

        // For reminders the id is compared with key_argument, where createIntentForReminder puts
        // the uuid.
        return tokenObject.titleHashCode == (intent.getStringExtra("key_title")?.hashCode() ?: -1) &&
                tokenObject.uuid == intent.getStringExtra("key_argument")
    }
}
