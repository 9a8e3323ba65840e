/*
 * Holds a format template and named argument arrays. A caller looks up an array with
 * getParametersForTemplateKey and passes it to getDescriptionByTemplateParameters to fill the
 * template.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType
import java.util.IllegalFormatException
import java.util.Locale

data class TopicData(

    val template: String,

    val args: Map<String, Array<String>>
) {
    /**
     * 根据template和param获取到需要的描述信息
     */
    fun getDescriptionByTemplateParameters(parameters: Array<String>): String? =
            try {
                String.format(Locale.getDefault(), template, *parameters)
            } catch (e: IllegalFormatException) {
                if (CommonModule.app.buildType == AppBuildType.DEBUG) {
                    e.printStackTrace()
                }
                // If a placeholder has no matching argument, the result is null instead of an
                // exception; the stack trace prints only in debug builds.
                null
            }

    /**
     * 根据[templateKey]获取要用于描述信息的参数
     * 如果无法找到参数，直接返回null
     */
    fun getParametersForTemplateKey(templateKey: String) = args[templateKey]
}
