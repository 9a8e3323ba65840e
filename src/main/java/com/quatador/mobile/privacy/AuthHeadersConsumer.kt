/*
 * Hands a value from a callback to a waiting thread: accept stores it in the shared reference,
 * then opens the condition.
 */
package com.quatador.mobile.privacy

import android.os.ConditionVariable
import androidx.core.util.Consumer
import kotlin.jvm.internal.Ref

class AuthHeadersConsumer(
    val authHeadersRef: Ref.ObjectRef<Any?>,
    val condition: ConditionVariable
) : Consumer<Any?> {

    override fun accept(map: Any?) {
        authHeadersRef.element = map
        condition.open()
    }
}
