/*
 * Builds each command as a raw string template trimmed with trimIndent. Values are inserted as
 * given: string fields are wrapped in quotes, while Booleans and startTime are placed bare.
 * Callers must therefore pass text that is already valid at each position. The two request
 * builders share the requestCast shape and differ only by the startTime field. The remaining
 * builders return fixed single-command objects.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

/**
 * Formats the JSON messages sent to the custom protocol receiver.
 */

class MessageFormatter {
    /**
     * Booleans render as JSON literals; for example, isCCM=false and uuid="abc" give "isCCM":
     * false and "uuid": "abc".
     */
    fun formatJSONForLiveRequestCastWithUUID(isCCM: Boolean,
                                             uuid: String,
                                             mimetype: String,
                                             site: String,
                                             region: String,
                                             lang: String,
                                             showCC: Boolean): String {
        return """
            {
                "cmd": "requestCast",
                "data": {
                    "isCCM": $isCCM,
                    "uuid": "$uuid",
                    "mimetype": "$mimetype",
                    "site": "$site",
                    "region": "$region",
                    "lang": "$lang",
                    "showCC": $showCC
                } 
            }
            """.trimIndent()

    }

    /**
     * startTime is unquoted, so it must be numeric text; for example, "30" yields "startTime": 30.
     */
    fun formatJSONForVODRequestCastWithUUID(isCCM: Boolean,
                                            uuid: String,
                                            mimetype: String,
                                            site: String,
                                            region: String,
                                            lang: String,
                                            startTime: String,
                                            showCC: Boolean): String {
        return """
            {
                "cmd": "requestCast",
                "data": {
                    "isCCM": $isCCM,
                    "uuid": "$uuid",
                    "mimetype": "$mimetype",
                    "site": "$site",
                    "region": "$region",
                    "lang": "$lang",
                    "startTime": $startTime,
                    "showCC": $showCC
                } 
            }
            """.trimIndent()
    }

    /**
     * trimIndent drops the blank first and last lines and the common indent, leaving exactly {
     * "cmd": "castDebug"}.
     */
    fun formatJSONForDebug(): String {
        return """
            { "cmd": "castDebug"}
            """.trimIndent()
    }

    fun formatJSONForPause(): String {
        return """
            { "cmd": "castPause"}
            """.trimIndent()
    }

    fun formatJSONForPlay(): String {
        return """
            { "cmd": "castPlay"}
            """.trimIndent()
    }

    fun formatJSONForQueryStatus(): String {
        return """
            { "cmd": "queryStatus"}
            """.trimIndent()
    }
}
