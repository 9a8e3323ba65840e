// Stand-in for the module SDK's sign-in delegate handed to modules.
package com.valsatec.android.module.modulesdk.interfaces

interface IAuthDelegate {
    fun getCookies(): List<java.net.HttpCookie> = emptyList()
}
