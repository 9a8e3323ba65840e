/*
 * Reads the window's layout attributes on API 28 and later and passes them to p.b.
 */
package androidx.activity

import android.view.Window
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

/** API 28+ implementation of [o_2]. */
@RequiresApi(28)
public open class q_2 : o_2() {
    @DoNotInline
    override fun a(window: Window) {
        val layoutParams = window.attributes
        p.b(layoutParams)
    }
}
