/*
 * Carries one or more intents to launch, plus an internal flag that defaults to true. The
 * single-intent constructor wraps its intent in a one-element array.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.content.Intent

data class IntentData @JvmOverloads constructor(val intentArray: Array<Intent>, val isInternal: Boolean = true) : LaunchData() {

    @JvmOverloads
    constructor(intent: Intent, isInternal: Boolean = true) : this(arrayOf(intent), isInternal)

    /**
     * Overridden because a data class compares array properties by reference; here two instances
     * with equal intents in the same order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IntentData

        if (!intentArray.contentEquals(other.intentArray)) return false
        if (isInternal != other.isInternal) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the array's content hash so equal instances also hash alike.
        var result = intentArray.contentHashCode()
        result = 31 * result + isInternal.hashCode()
        return result
    }
}
