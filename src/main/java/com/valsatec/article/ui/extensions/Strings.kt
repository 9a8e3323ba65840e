package com.valsatec.article.ui.extensions

/** The text without leading and trailing white space; null stays null. */
fun String?.trimmedText(): String? = this?.trim()
