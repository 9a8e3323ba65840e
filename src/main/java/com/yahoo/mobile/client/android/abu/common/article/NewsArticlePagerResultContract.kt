package com.yahoo.mobile.client.android.abu.common.article

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.yahoo.mobile.client.android.abu.common.CommonModule

/**
 * Contract for creating the intent that starts the news article pager and for parsing the UUID of
 * the article which the user finally arrives at.
 */
class NewsArticlePagerResultContract :
    ActivityResultContract<NewsArticlePagerLaunchInfo, NewsArticlePagerResultContract.Result?>() {

    /**
     * Creates the intent to start the news article pager.
     */
    override fun createIntent(context: Context, input: NewsArticlePagerLaunchInfo): Intent {
        return CommonModule.app.intentProvider.getNewsContentIntentByUUIDs(context, input)
    }

    /**
     * Parses the result data returned by the news article pager, which contains the UUID of
     * the article which the user finally arrives at.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Result? {
        // A canceled result and a missing intent both give null, so callers cannot tell them
        // apart.
        return if (resultCode != Activity.RESULT_OK || intent == null) {
            null
        } else {
            intent.toResult()
        }
    }

    /**
     * Parsed result data returned by the news article pager, which tells which article the
     * user finally arrives at.
     *
     * @param uuid The uuid of the article the user finally arrives at.
     */
    data class Result(
        val uuid: String,
        /** True if the article is NTK. */
        val isNtkItem: Boolean
    )

    companion object {

        /**
         * These keys are shared by createResultIntent and toResult. Renaming one side alone makes
         * every parsed result come back empty or false.
         */
        private const val RESULT_UUID = "result_uuid"
        private const val RESULT_UUID_IS_NTK_ITEM = "result_uuid_is_ntk_item"

        /**
         * Parses the result [Intent] returned by the news article pager and converts it to
         * the result object. It contains info about which article the user finally
         * arrives at.
         */
        private fun Intent.toResult(): Result {
            // A missing or null UUID extra becomes "", so a Result is still returned whenever the
            // intent exists.
            val uuid = getStringExtra(RESULT_UUID) ?: ""
            val isNtkItem = getBooleanExtra(RESULT_UUID_IS_NTK_ITEM, false)
            return Result(uuid, isNtkItem)
        }

        /**
         * Creates the result [Intent] from the news article pager to the caller. It tells
         * which article the user finally arrives at.
         *
         * @param uuid The UUID of the article which the user finally arrives at.
         * @param isNtkItem True if the article is NTK.
         */
        fun createResultIntent(uuid: String?, isNtkItem: Boolean): Intent {
            // A null uuid is stored as a null extra and reads back as "" in toResult.
            return Intent().also { intent ->
                intent.putExtra(RESULT_UUID, uuid)
                intent.putExtra(RESULT_UUID_IS_NTK_ITEM, isNtkItem)
            }
        }
    }
}
