// Stand-in for the shared apps library's user agent provider contract.
package com.yahoo.mobile.client.share.apps

interface IUserAgentProvider {
    val userAgent: String
}
