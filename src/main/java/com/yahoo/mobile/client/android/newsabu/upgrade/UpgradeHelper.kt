/*
 * Reads a "force_upgrade" JSON object from the remote app config and, when it is present and
 * non-empty, sends the user to ForceUpgradeActivity with its title, message, confirm text,
 * ignorable flag and take-over fields as intent extras. One lazily created instance registers a
 * config listener when it is built and parses the config both at once and on each setup-finished
 * event, so forceUpgrade and forceUpgradeData are always rewritten together. showUpgradeIfNeed
 * launches the screen while the flag is set, and ignoreSoftUpgrade clears the flag unless the data
 * says it cannot be ignored.
 */
package com.yahoo.mobile.client.android.newsabu.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.mobile.client.share.logging.Log
import org.json.JSONObject

/**
 * ABU-related logic
 **/
class UpgradeHelper private constructor(private val mContext: Context) {

    companion object {
        private const val TAG = "UpgradeHelper"

        /**
         * The first caller's context builds the instance; later calls return that same instance
         * whatever context they pass.
         */
        private var instance: UpgradeHelper? = null
        fun getInstance(context: Context): UpgradeHelper {
            var temp = instance
            if (temp == null) {
                temp = UpgradeHelper(context)
                instance = temp
            }

            return temp
        }
    }

    private val configManager: ConfigManager = ConfigManager.getInstance(mContext.applicationContext)
    private var forceUpgrade: Boolean = false
    private var forceUpgradeData: ForceUpgradeData? = null

    init {
        configManager.registerListener(object : ConfigManagerEventListener {
            override fun onLoadExperiments() {
                //no need to implement
            }

            override fun onSetupFinished() {
                checkForceUpgrade()
            }

            override fun onError(error: ConfigManagerError) {
                //no need to implement
            }
        })

        // Checking right away covers config that was already loaded before the listener was
        // registered.
        checkForceUpgrade()
    }

    private fun checkForceUpgrade() {
        val force_upgrade: JSONObject? = configManager.appConfig.getJSONObject("force_upgrade")
        // A null or empty object clears both fields. Otherwise missing strings become empty via
        // optString, and "ignorable" defaults to true when absent.
        forceUpgrade = if (force_upgrade == null || force_upgrade.length() == 0) {
            forceUpgradeData = null
            false
        } else {
            val title = force_upgrade.optString("title")
            val message = force_upgrade.optString("message")
            val confirm = force_upgrade.optString("confirm")
            val ignoreable = force_upgrade.optBoolean("ignorable", true)
            val tackOverObj = force_upgrade.optJSONObject("eol_take_over_obj")

            Log.d(TAG, "Force Upgrade - title: $title message: $message confirm: $confirm ignorable: $ignoreable")
            forceUpgradeData = ForceUpgradeData(title, message, confirm,
                    ignoreable, tackOverObj?.optString("take_over_application"),
                    tackOverObj?.optString("take_over_deeplink"))
            true
        }
    }

    fun ignoreSoftUpgrade() {
        // With no data the comparison is null == false, which is false, so the flag is cleared.
        // The flag stays set only when the data is present and explicitly not ignorable.
        forceUpgrade = forceUpgradeData?.ignorable == false
    }

    fun showUpgradeIfNeed(activity: Activity) {

        // The non-null assertions below hold because forceUpgrade is only true while
        // forceUpgradeData is set. Skipping ForceUpgradeActivity itself stops the screen from
        // relaunching over itself.
        if (forceUpgrade && activity !is ForceUpgradeActivity) {
            val intent = Intent(mContext, ForceUpgradeActivity::class.java)
            // NEW_TASK is needed because the activity is started from mContext, not from the given
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            val bundle = Bundle()
            bundle.putBoolean("ignorable", forceUpgradeData!!.ignorable)
            bundle.putString("title", forceUpgradeData!!.title)
            bundle.putString("message", forceUpgradeData!!.message)
            bundle.putString("confirm", forceUpgradeData!!.confirm)
            bundle.putString("take_over_application", forceUpgradeData!!.takeOverApplicationId)
            bundle.putString("take_over_deeplink", forceUpgradeData!!.takeOverDeepLink)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }
}
