package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Entry of the QR sign-in screen (IntentBuilder.QrActivityIntent): opens the QR scanner and loads
 * the scanned link, for the current account, in TrapActivity, which loads only allowed HTTPS
 * hosts. A cancelled or empty scan just closes.
 */
class QRInternalLinkActivity : BasePhoenixActivity() {

    companion object {
        const val REQUEST_CODE_QR_SCAN = 9011
        const val EXTRA_BARCODE = "barcode"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a re-creation the scanner is already open and answers to this activity.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(this, QrScannerActivity::class.java), REQUEST_CODE_QR_SCAN)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_QR_SCAN) return
        val link = data?.getStringExtra(EXTRA_BARCODE)
        if (resultCode == Activity.RESULT_OK && !link.isNullOrEmpty()) {
            val userName = CurrentAccount.get(this)
            val account = if (userName.isEmpty()) null else (AuthManager.getInstance(this) as AuthManager).getAccountByUsername(userName)
            AuthManager.createTrapIntent(this, null, Uri.parse(link), account)?.let { startActivity(it) }
        }
        finish()
    }
}
