/*
 * Kind 0 reports SQL and its bind arguments to a Room query callback, and every other kind merges
 * two result codes into a third.
 */
package androidx.room

import io.opentelemetry.sdk.common.CompletableResultCode

/** Runs one of two posted tasks, chosen by [kind], on [target] with two arguments. */
class f_2(@JvmField val target: Any, @JvmField val kind: Int, @JvmField val firstArgument: Any, @JvmField val secondArgument: Any) : Runnable {

    override fun run() {
        if (kind != 0) {
            val codeA = target as CompletableResultCode
            val codeB = firstArgument as CompletableResultCode
            val codeDest = secondArgument as CompletableResultCode
            // The destination succeeds only if both inputs succeeded; a single failure fails it.
            if (codeA.isSuccess && codeB.isSuccess) {
                codeDest.succeed()
            } else {
                codeDest.fail()
            }
        } else {
            val mDatabase = target as QueryInterceptorDatabase
            val sql = firstArgument as String
            val bindArgs = secondArgument as Array<Any?>
            // The bind arguments are copied into a List for the callback.
            mDatabase.queryCallback.onQuery(sql, bindArgs.toList())
        }
    }
}
