/*
 * Holds either read-only item results or a single error, chosen by constructor.
 */
package com.valsatec.mobile.vrm.redux.state

import java.util.Collections

class VrmItemsContainer {
    val items: List<VrmItemResult>
    val error: VrmItemResult.Error?
    constructor(items: List<VrmItemResult>) {
        this.items = Collections.unmodifiableList(items)
        this.error = null
    }
    /**
     * The error form leaves items as an empty list rather than null.
     */
    constructor(error: VrmItemResult.Error) {
        this.items = Collections.unmodifiableList(listOf())
        this.error = error
    }
}
