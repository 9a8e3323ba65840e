/*
 * Declares one string constant that is visible only inside this module.
 */
package com.valsatec.android.module.relatedstories.constants

internal const val CAAS_FEATURES = "caasFeatures"
