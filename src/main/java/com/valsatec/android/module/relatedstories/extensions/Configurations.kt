package com.valsatec.android.module.relatedstories.extensions

import android.content.res.Configuration
import java.util.Locale

/** The first locale of the configuration, or the JVM default when it holds none. */
fun Configuration.getDefaultLocale(): Locale = if (locales.isEmpty) Locale.getDefault() else locales[0]
