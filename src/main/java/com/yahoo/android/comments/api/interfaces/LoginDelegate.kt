package com.yahoo.android.comments.api.interfaces

import android.content.Context
import android.content.Intent

/** Supplied by the host app: its sign-in screen, and what to do with its result. */
interface LoginDelegate {
    fun loginIntent(context: Context): Intent
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?)
}
