package com.valsatec.mobile.client.android.opss

/**
 * The static sections of the OPSS overlay: the config the player was set up with and the config
 * of the context (app) it plays in.
 */
enum class OPSSInfoType {
    CONTEXT_CONFIG,
    PLAYER_CONFIG
}
