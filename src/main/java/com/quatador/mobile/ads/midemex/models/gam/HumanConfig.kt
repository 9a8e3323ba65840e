package com.quatador.mobile.ads.midemex.models.gam

/** Remote config of the bot-detection script: the app bundle, its client key and the script url. */
class HumanConfig(
    var bundleId: String? = null,
    var dataClientKey: String? = null,
    var humanScriptUrl: String? = null
)
