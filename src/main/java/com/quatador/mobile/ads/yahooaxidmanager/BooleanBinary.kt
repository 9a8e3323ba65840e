package com.quatador.mobile.ads.yahooaxidmanager

/**
 * 1 for true, 0 for false, as the analytics events and request payloads send flags.
 */
internal fun Boolean.toBinary(): Int = if (this) 1 else 0

/**
 * The negation of the value, e.g. "has a value" from "is null or empty".
 */
internal fun inverted(value: Boolean): Boolean = !value

@JvmName("invertedReceiver")
internal fun Boolean.inverted(): Boolean = !this
