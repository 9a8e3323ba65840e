/*
 * Treats a content type as invalid when its lowercased form is a listed value such as "offnet".
 */
@file:JvmName("UtilsKt")

package com.yahoo.mobile.client.android.abu.common.cg.model.carmot

private val invalidContentTypes: Set<String> = setOf("offnet")

fun String.isInvalidContentType(): Boolean = lowercase() in invalidContentTypes
