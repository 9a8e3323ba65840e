/*
 * Models the three outcomes of a VRM request: a success carrying player, company, slot, schema and
 * version fields; a failure tagged as parsing or fetching; or unavailable.
 */
package com.valsatec.mobile.vrm.redux.state.vrm2

sealed class VrmResponse {
    data class Success(
        val playerId: String,
        val buyingCompanyId: String,
        val videoId: String?,
        val slot: String,
        val expn: String?,
        val bckt: String?,
        val schema: Schema,
        val version: String,
        val sid: String
    ) : VrmResponse()

    data class Failure(
        val error: Error
    ) : VrmResponse() {
        enum class Error {
            PARSING,
            FETCHING
        }
    }

    /**
     * A single shared instance with no data, so it is matched by identity.
     */
    object Unavailable : VrmResponse()
}
