/*
 * Sealed root for launch payloads such as IntentData, so a when over its subclasses can be
 * exhaustive.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

sealed class LaunchData
