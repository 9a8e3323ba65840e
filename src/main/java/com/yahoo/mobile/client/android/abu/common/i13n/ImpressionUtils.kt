package com.yahoo.mobile.client.android.abu.common.i13n

import android.content.Intent
import android.os.Parcelable
import com.quatador.mobile.analytics.SessionTrigger

/**
 * Inserts session extra to Intent
 * Only support String and Parcelable name by now
 */
fun Intent.insertSessionAttr(
    type: SessionTrigger.Type,
    name: Any?
): Intent {
    putExtra("com.quatador.mobile.analytics.session_type", type.toString())
    // A name of any other type, or a null name, is dropped; only the session type extra is written
    // then.
    when (name) {
        is String -> putExtra("com.quatador.mobile.analytics.session_name", name)
        is Parcelable -> putExtra("com.quatador.mobile.analytics.session_name", name)
    }

    return this
}
