/*
 * Supplies the fixed version name and numeric version code as static calls usable from Java.
 */
package com.yahoo.mobile.client.android.newsabu

class Version private constructor() {

    companion object {
        @JvmStatic
        fun getVersionName(): String = "5.56.0"

        @JvmStatic
        fun getVersionCode(): Int = 556023555
    }
}
