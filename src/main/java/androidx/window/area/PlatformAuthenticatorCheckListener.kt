package androidx.window.area

import android.os.ConditionVariable
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Completion listener shared by several tasks; [kind] selects what it does with [a] and [b]. */
class PlatformAuthenticatorCheckListener(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val kind: Int) : OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // The FIDO check of whether the device has a platform authenticator: the answer goes
            // into the one-element array (false unless the task succeeded with true), then the
            // waiting thread is released.
            4 -> {
                (a as BooleanArray)[0] = task.isSuccessful && task.result == true
                (b as ConditionVariable).open()
            }
        }
    }
}
