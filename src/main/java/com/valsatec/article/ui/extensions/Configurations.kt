package com.valsatec.article.ui.extensions

import android.content.res.Configuration
import java.util.Locale

/** The first locale of [configuration], or the JVM default when it holds none. */
fun getDefaultLocale(configuration: Configuration): Locale =
    if (configuration.locales.isEmpty) Locale.getDefault() else configuration.locales[0]
