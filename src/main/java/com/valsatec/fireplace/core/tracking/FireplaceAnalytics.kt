/*
 * Turns poll interactions into analytics events: each public method builds a string parameter map
 * and passes it to the injected IOathAnalyticsHelper with a FlurryEvents constant, a trigger and
 * an event type. Most methods first look up the poll item by id through findItem and log nothing
 * when no item matches. They then fill a common set of keys (poll id, cpos, title, item count,
 * item text) and add keys specific to the event. The class keeps no state besides the helper, so
 * the methods can be called in any order.
 */
package com.valsatec.fireplace.core.tracking

import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.Config
import com.valsatec.fireplace.core.datamodel.Experience
import com.valsatec.fireplace.core.datamodel.Item
import com.valsatec.fireplace.core.tracking.interfaces.IFireplaceAnalytics
import com.valsatec.fireplace.core.tracking.interfaces.IOathAnalyticsHelper
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap

/**
 * Implementation of the [IFireplaceAnalytics] interface for logging analytics events
 */
class FireplaceAnalytics(private val oathAnalyticsHelper: IOathAnalyticsHelper) : IFireplaceAnalytics {
    /**
     * Each constant carries a fixed string in value, and the methods here pass the constant
     * itself, not the string, to the helper.
     */
    enum class FlurryEvents(var value: String) {
        QUESTION_VIEW("questn_view"),
        QUESTION_RESPONSE("questn_response"),
        QUESTION_RESULT("questn_see_results"),
        QUESTION_RESULT_VIEW("questn_results_view"),
        QUESTION_RESULT_REVIEW("questn_results_review"),
        QUESTION_VIEW_MORE("questn_results_more"),
        QUESTION_LOAD("questn_load"),
        QUESTION_API_TIME("quest_api_time"),
        RESULTS_API_TIME("rslts_api_time"),
        QUESTION_INVALID("expr_invalid")
    }

    /**
     * Needs no item lookup, so it logs even when the experience is unknown; KEY_AID is added only
     * when experienceId is non-null.
     */
    override fun logViewLoad(experienceId: String?, additionalTrackingParams: HashMap<String, String>?) {
        val parameters = HashMap<String, String>()

        experienceId?.let { parameters[KEY_AID] = it }

        // If additionalTrackingParams is null or lacks "cpos", this is "0"; if it maps "cpos" to
        // "2", "2" is copied. The whole map is still passed on to the helper unchanged.
        parameters[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_LOAD, Config.EventTrigger.SCROLL,
                Config.EventType.STANDARD, false, parameters, additionalTrackingParams)
    }

    override fun logViewQuestion(
            experience: Experience,
            pollId: String,
            pollStyle: String?,
            pollType: String?,
            additionalTrackingParams: HashMap<String, String>?
    ) {
        // When no item has itemId equal to pollId, the let block is skipped and nothing is logged.
        // Otherwise experienceData.items must be non-null, or findItem throws.
        findItem(experience, pollId)?.let { item ->
            val parameters = HashMap<String, String>()

            parameters[KEY_AID] = pollId

            parameters[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

            parameters[KEY_POLL_TITLE] = experience.title ?: ""
            // Counts all items in the experience, not only this poll, so an experience with three
            // items gives "3" for every poll in it.
            experience.experienceData.items!!.size.let { parameters[KEY_TOT_QUES] = "$it" }

            // Requires displayItem and its text to be non-null; otherwise this throws
            // NullPointerException before anything is logged.
            parameters[KEY_TEXT] = item.displayItem!!.text!!

            pollStyle?.let { parameters[KEY_SEC] = it }
            pollType?.let { parameters[KEY_SUBSEC] = it }

            // In this class the fourth argument is true exactly for the TAP events and false for
            // the SCROLL and UNCATEGORIZED ones.
            oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_VIEW, Config.EventTrigger.SCROLL,
                    Config.EventType.STANDARD, false, parameters, additionalTrackingParams)
        }
    }

    override fun logResponseClick(
        experience: Experience,
        pollId: String,
        selectedResponseId: String,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        findItem(experience, pollId)?.let { item ->
            // Ensure valid index
            val index = item.selectableItems?.indexOfFirst { it.selectableItemId == selectedResponseId } ?: -1
            // Because let is inline, this return leaves logResponseClick itself, so no event is
            // logged for an unmatched response.
            if (index == -1) return

            val parameters = HashMap<String, String>()

            parameters[KEY_AID] = pollId

            parameters[KEY_ELM] = VALUE_BUTTON

            parameters[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

            parameters[KEY_POLL_TITLE] = experience.title ?: ""
            experience.experienceData.items!!.size.let { parameters[KEY_TOT_QUES] = "$it" }

            parameters[KEY_TEXT] = item.displayItem!!.text!!

            // Reuses the index found above, so the logged text is that of the option whose
            // selectableItemId matched.
            parameters[KEY_SLK] = item.selectableItems!![index].text!!

            pollStyle?.let { parameters[KEY_SEC] = it }
            pollType?.let { parameters[KEY_SUBSEC] = it }

            oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESPONSE, Config.EventTrigger.TAP,
                    Config.EventType.STANDARD, true, parameters,
                    additionalTrackingParams)
        }
    }

    override fun logViewResults(
        experience: Experience,
        pollId: String,
        active: Boolean,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        findItem(experience, pollId)?.let { item ->
            val parameters = HashMap<String, String>()

            parameters[KEY_AID] = pollId

            parameters[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

            parameters[KEY_POLL_TITLE] = experience.title ?: ""
            experience.experienceData.items!!.size.let { parameters[KEY_TOT_QUES] = "$it" }

            parameters[KEY_TEXT] = item.displayItem!!.text!!

            parameters[KEY_OUTCM] = getOutcm(item)

            pollStyle?.let { parameters[KEY_SEC] = it }
            pollType?.let { parameters[KEY_SUBSEC] = it }

            // An active poll logs QUESTION_RESULT_VIEW as a tap. An inactive one logs
            // QUESTION_RESULT_REVIEW as a scroll with the flag false. Both use the same
            // parameters.
            if (active) {
                oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESULT_VIEW, Config.EventTrigger.TAP,
                        Config.EventType.STANDARD, true, parameters, additionalTrackingParams)
            } else {
                oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESULT_REVIEW, Config.EventTrigger.SCROLL,
                        Config.EventType.STANDARD, false, parameters, additionalTrackingParams)
            }
        }
    }

    override fun logSeeResultsClick(
        experience: Experience,
        pollId: String,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        findItem(experience, pollId)?.let { item ->
            val parameters = HashMap<String, String>()

            parameters[KEY_AID] = pollId

            parameters[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

            parameters[KEY_ELM] = VALUE_BUTTON

            parameters[KEY_POLL_TITLE] = experience.title ?: ""
            experience.experienceData.items!!.size.let { parameters[KEY_TOT_QUES] = "$it" }

            parameters[KEY_TEXT] = item.displayItem!!.text!!

            parameters[KEY_SLK] = "Jump to Results"

            pollStyle?.let { parameters[KEY_SEC] = it }
            pollType?.let { parameters[KEY_SUBSEC] = it }

            oathAnalyticsHelper.logEvent(
                FlurryEvents.QUESTION_RESULT,
                Config.EventTrigger.TAP,
                Config.EventType.STANDARD,
                true,
                parameters,
                additionalTrackingParams
            )
        }
    }

    override fun logReadMoreClick(
            experience: Experience,
            pollId: String,
            url: String?,
            uuid: String?,
            pollStyle: String?,
            pollType: String?,
            additionalTrackingParams: HashMap<String, String>?
    ) {
        findItem(experience, pollId)?.let { item ->
            var targetUrl: String? = null
            var targetHost: String? = null

            // Only the path and host are kept, and the query and fragment are dropped. A string
            // without a protocol makes URL throw, which leaves both values null.
            url?.let {
                try {
                    val currentUrl = URL(it)
                    targetUrl = currentUrl.path
                    targetHost = currentUrl.host
                } catch (malformedURLException: MalformedURLException) {
                    // malformed URL, reported below
                }
            }

            val parameters = HashMap<String, String>()

            parameters[KEY_AID] = pollId

            parameters[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

            parameters[KEY_POS] = "0"

            parameters[KEY_ELM] = VALUE_RHDLN

            // Same result as title ?: "". The lambda returns Unit, so the put runs only when title
            // is null.
            experience.title?.let { parameters[KEY_POLL_TITLE] = it } ?: parameters.put(KEY_POLL_TITLE, "")
            experience.experienceData.items!!.size.let { parameters[KEY_TOT_QUES] = "$it" }

            parameters[KEY_TEXT] = item.displayItem!!.text!!

            parameters[KEY_SLK] = "Related Content"

            // A URL that parses always yields a non-null path, which may be empty, so this branch
            // is taken. The malformed marker is written only when parsing threw. A null url adds
            // neither target key.
            if (targetUrl != null || targetHost != null) {
                targetUrl?.let { parameters[KEY_TAR_URI] = it }
                targetHost?.let { parameters[KEY_TAR] = it }
            } else if (url != null) {
                parameters[KEY_TAR_URI] = "malformed URL"
            }

            uuid?.let { parameters[KEY_POLL_ARTICLE_UUID] = it }
            pollStyle?.let { parameters[KEY_SEC] = it }
            pollType?.let { parameters[KEY_SUBSEC] = it }

            oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_VIEW_MORE, Config.EventTrigger.TAP,
                    Config.EventType.STANDARD, true, parameters, additionalTrackingParams)
        }
    }

    override fun logError(experienceId: String?, errorDesc: String) {
        val parameters = HashMap<String, String>()

        experienceId?.let { parameters[KEY_AID] = it }

        parameters[KEY_ERROR] = errorDesc

        // Errors carry no additional tracking params, so any cpos from the caller is not sent.
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_INVALID, Config.EventTrigger.UNCATEGORIZED,
                Config.EventType.STANDARD, false, parameters, null)
    }

    override fun logPollRequestTime(experienceId: String, start: Boolean) {
        // true sends TIMED_START and false sends TIMED_END for the same QUESTION_API_TIME event
        // and experience id.
        val eventType = if (start) Config.EventType.TIMED_START else Config.EventType.TIMED_END

        val parameters = HashMap<String, String>()

        parameters[KEY_AID] = experienceId

        // Uses the helper's five-argument logEvent, so no additional tracking params are sent with
        // timing events.
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_API_TIME, Config.EventTrigger.UNCATEGORIZED,
                eventType, false, parameters)
    }

    override fun logPollResultsRequestTime(experienceId: String, start: Boolean) {
        val eventType = if (start) Config.EventType.TIMED_START else Config.EventType.TIMED_END

        val parameters = HashMap<String, String>()

        parameters[KEY_AID] = experienceId

        oathAnalyticsHelper.logEvent(FlurryEvents.RESULTS_API_TIME, Config.EventTrigger.UNCATEGORIZED,
                eventType, false, parameters)
    }

    /**
     * Retrieves Item in the Experience with the itemUuId provided.
     *
     * @param experience: Experience to retrieve the item from
     * @param itemUuId: Item of interest
     */
    private fun findItem(experience: Experience, itemUuId: String?): Item? {
        // Returns the first item whose itemId equals itemUuId. Because == is null-aware, a null
        // itemUuId matches an item with a null itemId.
        return experience.experienceData.items!!.find { item: Item -> itemUuId == item.itemId }
    }

    /**
     * Returns the value of the outcome variable for the provided item.
     *
     * @param poll: poll to retrieve outcome
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getOutcm(poll: Item): String {
        // The explanation text takes precedence. An item with both text and a reference url gives
        // VALUE_EXPL, one with only a non-blank url gives VALUE_ELINK, and one with neither, or
        // with a null explanation, gives VALUE_NONE.
        if (!poll.explanation?.text.isNullOrBlank()) {
            return VALUE_EXPL
        }
        return if ((poll.explanation?.reference?.url ?: "").isNotBlank()) {
            VALUE_ELINK
        } else {
            VALUE_NONE
        }
    }

    /**
     * The KEY_ constants are parameter map keys and the VALUE_ constants are fixed values stored
     * under them.
     */
    companion object {
        const val SDK_NAME = "fireplace_sdk"
        const val KEY_SEC: String = "sec"
        const val KEY_SUBSEC: String = "subsec"
        const val KEY_SLK: String = "slk"
        const val KEY_ELM: String = "elm"
        const val KEY_AID: String = "aid"
        const val KEY_POLL_TITLE: String = "ll2"
        const val KEY_TEXT: String = "ll4"
        const val KEY_TOT_QUES: String = "ll3"
        const val KEY_TAR_URI: String = "tar_uri"
        const val KEY_TAR: String = "tar"
        const val KEY_ERROR: String = "error_desc"
        const val KEY_POLL_ARTICLE_UUID: String = "ll1"
        const val KEY_SDK: String = "sdk_name"
        const val KEY_OUTCM = "outcm"
        const val KEY_P_SEC = "p_sec"
        const val KEY_P_SUBSEC: String = "p_subsec"
        const val KEY_POS = "pos"
        const val KEY_CPOS : String = "cpos"

        const val VALUE_ELINK = "explanation_link"
        const val VALUE_EXPL = "explanation"
        const val VALUE_BUTTON = "btn"
        const val VALUE_RHDLN = "rhdln"
        const val VALUE_NONE = "nothing_display"
    }
}
