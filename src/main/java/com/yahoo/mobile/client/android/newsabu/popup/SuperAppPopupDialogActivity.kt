/*
 * Shows a one-time popup fragment over the content area and closes the activity when the fragment
 * or the back key dismisses it. launchIfNeed reads a stored flag that defaults to true. When the
 * flag is set, it starts the activity and then clears the flag, so later calls return false
 * without launching.
 */
package com.yahoo.mobile.client.android.newsabu.popup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.store.SharedStore

/**
 * Activity wrapper for [SuperAppPopupDialogFragment].
 */
class SuperAppPopupDialogActivity : AppCompatActivity(), SuperAppPopupDialogFragment.Callback {

    companion object {
        const val yahooAppSmartLink = "https://go.onelink.me/WAkg?pid=interstitial&c=TW_Acquisition_YMktg_322_newsapp_&af_sub1=Acquisition&af_sub2=TW_YMktg&af_sub3=&af_sub4=100000638&af_sub5=newsapp__Static_"

        /**
         * Launch this dialog automatically, only when it is not displayed.
         *
         * @Return True if launched.
         */
        fun launchIfNeed(context: Context): Boolean {
            return SharedStore.getInstance().getBoolean("key_enable_dialog_superapp_download", true)
                .also { isEnable ->
                    if (isEnable) {
                        context.startActivity(Intent(context, SuperAppPopupDialogActivity::class.java))
                        SharedStore.getInstance().setBoolean("key_enable_dialog_superapp_download", false)
                    }
                }
        }
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
        }
    }

    private fun showDialog() {
        supportFragmentManager
            .beginTransaction()
            .add(
                android.R.id.content,
                SuperAppPopupDialogFragment()
            )
            .addToBackStack(null)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle; while the callback stays enabled, a back press calls
        // dismiss, which finishes the activity.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Skipped on recreation, since the fragment manager restores the dialog fragment that was
        // already added.
        if (savedInstanceState == null) {
            showDialog()
        }
    }

    /**
     * Called by the fragment through its callback; finishing the activity also removes the hosted
     * fragment.
     */
    override fun dismiss() {
        finish()
    }
}
