/*
 * Runnable that invokes callback directly when type is 0 and hands it to runDone for any other
 * type.
 */
package androidx.constraintlayout.compose

import com.yahoo.mobile.client.android.abu.common.webview.runDone

class f_2(
	private val callback: Function0<Any>,
	type: Int
) : Runnable {

	private val type = type

	override fun run() {
		when (type) {
			0 -> callback.invoke()
			else -> runDone(callback)
		}
	}
}
