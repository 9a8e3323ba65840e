/*
 * Holds the settings the comments SDK starts with. Only productId and productType must be given;
 * the rest default to landscape allowed, no migration check, production environment, encryption on
 * and the two nullable flags unset. @JvmOverloads gives Java callers one constructor for each
 * prefix of the trailing defaults.
 */
package com.yahoo.android.comments.api.config

import com.yahoo.android.comments.api.enums.Environment
import com.yahoo.android.comments.api.enums.Orientation
import com.yahoo.android.comments.api.enums.ProductType

/** How the host app sets up the comments SDK. */
class InitConfig @JvmOverloads constructor(
    val productId: String,
    val productType: ProductType,
    val orientation: Orientation = Orientation.LANDSCAPE_ENABLED,
    val verifyMigration: Boolean = false,
    private val environment: Environment = Environment.PRODUCTION,
    private val testNotifications: Boolean? = null,
    private val overrideQSPSuppressionInUserProfile: Boolean? = null,
    private val useOpenWebEncryption: Boolean = true
) {
    /**
     * These methods expose the private settings to Java and Kotlin callers. A null from either
     * Boolean? getter means the caller left that flag unset.
     */
    fun environment(): Environment = environment
    fun testNotifications(): Boolean? = testNotifications
    fun overrideQSPSuppressionInUserProfile(): Boolean? = overrideQSPSuppressionInUserProfile
    fun useOpenWebEncryption(): Boolean = useOpenWebEncryption
}
