// Stand-in for the AR engine's base screen: tracks whether it is resumed and shows progress and errors.
package com.mellabex.arsdk.__

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    var isActive = false
        private set
    var downloadProgress = 0f
        private set

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        isActive = false
        super.onPause()
    }

    fun showErrorDialog(message: String, buttonText: String) {
        AlertDialog.Builder(this).setMessage(message).setCancelable(false)
            .setPositiveButton(buttonText) { _, _ -> finish() }.show()
    }

    fun updateDownloadProgress(progress: Float) {
        downloadProgress = progress
    }

    fun openExperience(intent: Intent) = startActivity(intent)

    fun closeAfterLaunch() = overridePendingTransition(0, 0)
}
