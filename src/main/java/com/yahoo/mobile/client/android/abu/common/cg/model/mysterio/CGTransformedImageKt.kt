package com.yahoo.mobile.client.android.abu.common.cg.model.mysterio

/**
 * The first image with the given transform label, or null.
 */
fun List<CGTransformedImage>.getByLabel(label: String): CGTransformedImage? = firstOrNull { it.transformLabel == label }
