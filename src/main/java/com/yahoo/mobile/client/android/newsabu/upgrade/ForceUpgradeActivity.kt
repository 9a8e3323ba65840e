/*
 * Shows an upgrade dialog set up from intent extras. onCreate copies the extras into fields, or
 * finishes at once if there are none. Every onResume rebuilds the dialog and removes any earlier
 * copy by its tag. Confirming opens the store page for this app. When a take-over app id was
 * given, confirming instead tries the take-over deep link first and falls back to that app's store
 * page. Cancelling marks the soft upgrade as ignored and closes the activity, and a companion flag
 * tracks whether a dialog has been shown.
 */
package com.yahoo.mobile.client.android.newsabu.upgrade

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.fragment.AlertDialogFragment

internal class ForceUpgradeActivity : AppCompatActivity() {

  /**
   * Set to true in onCreate when the extra is absent. True gives a vertical two-button dialog, and
   * false gives a single button.
   */
  private var ignorable: Boolean = false
  private var cancel: String? = null
  private var confirm: String? = null
  private var message: String? = null
  private var title: String? = null
  private var takeOverApplicationId: String? = null
  private var takeOverDeepLink: String? = null

  private fun showDialog() {
    try {
      // The tagged fragment is removed in the same transaction, so each onResume leaves one dialog
      // instead of stacking copies.
      this.supportFragmentManager.beginTransaction().also { tx ->
        this.supportFragmentManager.findFragmentByTag(UPDATE_DIALOG_TAG)?.let { tx.remove(it) }
        tx.addToBackStack(null)
        val updateDialog = AlertDialogFragment.getInstance(
            title,
            message,
            false
        ).apply {
          setButtonStyle(if (ignorable) AlertDialogFragment.TYPE_TWO_BUTTON_VERTICAL else AlertDialogFragment.TYPE_ONE_BUTTON)
          // A null or empty confirm text keeps the dialog's own OK label.
          if (!TextUtils.isEmpty(confirm)) {
            setOkButtonText(confirm)
          }
          setCancelButtonText(cancel)
          setOnButtonClickListener(object : AlertDialogFragment.OnButtonClickListener {
            override fun onOKClick() {
              if (takeOverApplicationId == null) {
                upgradeThisApp()
              } else {
                transitToTakeOverApp()
              }
            }

            override fun onCancelClick() {
              UpgradeHelper.getInstance(applicationContext).ignoreSoftUpgrade()
              finish()
            }
          })
        }
        updateDialog.show(tx, UPDATE_DIALOG_TAG)
        showingDialog = true
      }
    } catch (exception: IllegalStateException) {
      exception.printStackTrace()
    }
  }

  private fun transitToTakeOverApp() {
    // True only when a non-empty deep link launched without throwing. A null or empty link counts
    // as not started.
    val deepLinkStarted: Boolean =
        takeOverDeepLink?.takeIf { it.isNotEmpty() }?.let {
          try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            true
          } catch (e: Exception) {
            false
          }
        } ?: false

    if (!deepLinkStarted) {
      try {
        // Falls back to the web store URL only when no activity handles the market link.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$takeOverApplicationId")))
      } catch (exception: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$takeOverApplicationId")))
      }
    }
  }

  private fun upgradeThisApp() {
    try {
      // Uses the same market-then-web fallback, with this app's own package name.
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (exception: ActivityNotFoundException) {
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (intent?.extras ?: run {
      finish()
      return
    }).apply {
      ignorable = getBoolean(KEY_IGNORABLE, true)
      title = getString(KEY_TITLE)
      message = getString(KEY_MESSAGE)
      confirm = getString(KEY_CONFIRM)
      takeOverApplicationId = getString(KEY_TAKE_OVER_APPLICATION)
      takeOverDeepLink = getString(KEY_TAKE_OVER_DEEPLINK)
    }
    cancel = getString(R.string.cancel)
    setContentView(R.layout.activity_force_upgrade)
  }

  override fun onResume() {
    super.onResume()
    showDialog()
  }

  override fun onDestroy() {
    super.onDestroy()
    showingDialog = false
  }

  companion object {
    /**
     * Shared by all instances. It is set after a dialog is shown and reset by any instance's
     * onDestroy.
     */
    private var showingDialog = false

    fun isShowingDialog() = showingDialog

    private const val UPDATE_DIALOG_TAG = "force_upgrade_dialog"
    const val KEY_IGNORABLE = "ignorable"
    const val KEY_TITLE = "title"
    const val KEY_MESSAGE = "message"
    const val KEY_CONFIRM = "confirm"
    const val KEY_TAKE_OVER_APPLICATION = "take_over_application"
    const val KEY_TAKE_OVER_DEEPLINK = "take_over_deeplink"
    const val KEY_TAKE_OVER_OBJ = "eol_take_over_obj"
  }
}
