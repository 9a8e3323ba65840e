/*
 * Central entry point for comments: it initialises the Canvass library once from config, builds
 * per-content stream parameters, and wraps the message count lookup and the activity launch. The
 * config must be assigned before createStreamPageParams or getCanvass runs, otherwise both throw
 * RuntimeException. It also sends sign-in prompts to the account helper and routes library toasts
 * into the app's own toast helper.
 */
package com.yahoo.mobile.client.android.abu.common.comments

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.ToastDelegate
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.share.yokhttp.YOkHttp

import java.util.ArrayList

import kotlin.collections.emptyList

import kotlin.jvm.JvmStatic

object CanvassManager {
    /**
     * Invoked by Canvass when an action needs a signed-in user; opens the login flow from that
     * activity.
     */
    val userAuthenticationListener: UserAuthenticationListener = object : UserAuthenticationListener {
        override fun userActionRequiresSignIn(activity: Activity) {
            AccountHelper.getInstance().requestLogIn(activity)
        }
    }

    /**
     * Set on the first getCanvass call and reused afterwards; the isInitialized check guards
     * reads.
     */
    private lateinit var canvass: Canvass

    @JvmStatic
    var config: CanvassConfig? = null
        internal set

    /**
     * @param contextId Id of the content the comment stream belongs to
     * @param contextUrl Url of the content; the ysrc parameter is appended to it
     * @param namespace The name of the message stream; the configured namespace is used when empty
     */
    @JvmStatic
    fun createStreamPageParams(contextId: String, contextUrl: String?, namespace: String): CanvassParams {
        val tags = ArrayList<String>()
        val canvassConfig = config
            ?: throw RuntimeException("config should not be null!! Please init config first.")
        // An empty namespace picks the configured namespace, and a null contextUrl stays null
        // after processing.
        val builder = CanvassParams.Builder()
            .contextId(contextId)
            .contextUrl(contextUrl.processCanvassContextUrl())
            .namespace(if (TextUtils.isEmpty(namespace)) canvassConfig.namespace else namespace)
            .carouselItemLimit(8)
            .enableCarouselViewAll(true)
            .unionWithTags(tags)
            .intersectionWithTags(tags)
            .region(CommonModule.app.region.name)
            .lang(CommonModule.app.language)
        // The supplier is called on every params build; when it returns null, customGuidelinesText
        // is left unset.
        val guidelinesText = canvassConfig.customGuidelinesProvider()
        if (guidelinesText != null) {
            builder.customGuidelinesText(guidelinesText)
        }
        return builder.build()
    }

    @JvmStatic
    fun getCanvass(context: Context): Canvass {
        if (!::canvass.isInitialized) {
            val canvassConfig = config
                ?: throw RuntimeException("config should not be null!! Please init config first.")
            // Uses the application context so that the library does not hold on to the caller's
            // activity.
            Canvass.init(
                Canvass.Config.Builder()
                    .context(context.applicationContext)
                    .oAuthApiKey(canvassConfig.key)
                    .oAuthApiSecret(canvassConfig.secret)
                    .okHttpClient(YOkHttp.create(emptyList()))
                    .cookieProvider(AbuCanvassCookieProvider())
                    .userAuthenticationListener(userAuthenticationListener)
                    .toastDelegate(object : ToastDelegate {
                        override fun show(
                            context: Context,
                            view: View,
                            type: ToastDelegate.Type,
                            info: ToastDelegate.ToastInfo
                        ) {
                            val message = info.message
                            val actionText = info.buttonText
                            // Dismisses the current toast before running the optional button
                            // action.
                            val onClickListener = View.OnClickListener {
                                FujiToastUtils.dismissMessage()
                                info.buttonClickAction?.invoke()
                            }
                            // Only ERROR maps to the failure style; every other type shows as a
                            // positive success.
                            val toastType = when (type) {
                                ToastDelegate.Type.ERROR -> ToastType.FAIL
                                else -> ToastType.SUCCESS_POSITIVE
                            }
                            // The dismiss button appears only when the library supplies dismiss
                            // text, and an action click passes the original view to the listener.
                            FujiToastUtils.showMessage(
                                message,
                                toastType,
                                action = actionText,
                                onActionListener = { onClickListener.onClick(view) },
                                showDismissButton = info.dismissButtonText != null
                            )
                        }
                    })
                    .build()
            )
            canvass = Canvass.getInstance()
        }
        return canvass
    }

    /**
     * @param context Context
     * @return if enable Comment Feature in AppConfig
     */
    @JvmStatic
    fun isCommentEnabled(context: Context): Boolean {
        // Defaults to false when the enable_comment flag is absent from the app config.
        return ConfigManager.getInstance(context).appConfig.getBoolean("enable_comment", false)
    }

    /**
     * Initialises Canvass if needed; a failed count lookup yields 0 instead of an error.
     */
    suspend fun getMessageTotalCount(params: CanvassParams, context: Context): Int {
        val canvass = getCanvass(context)
        return canvass.getTotalMessageCount(params).getOrDefault(0)
    }

    /**
     * Also initialises Canvass on first use, with the activity as the context.
     */
    fun launchCanvassActivity(params: CanvassParams, activity: Activity) {
        val canvass = getCanvass(activity)
        canvass.launchCanvassActivity(activity, params)
    }
}
