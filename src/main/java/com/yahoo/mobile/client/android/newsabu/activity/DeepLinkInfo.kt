/*
 * Pairs a link with the type label that is logged when the link is opened.
 */
package com.yahoo.mobile.client.android.newsabu.activity

data class DeepLinkInfo(val i13nType: String, val link: String)
