/*
 * Reads the window's layout attributes on API 30 and later and passes them to v.b.
 */
package androidx.activity

import android.view.Window
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

/** API 30+ implementation of [u_2]. */
@RequiresApi(30)
public class w_2 : u_2() {

    @DoNotInline
    override fun a(window: Window) {
        val layoutParams = window.attributes
        v.b(layoutParams)
    }
}
