package com.quatador.mobile.platform.phoenix.core

/**
 * Marks a class or member that tests subclass or override.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class OpenForTesting
