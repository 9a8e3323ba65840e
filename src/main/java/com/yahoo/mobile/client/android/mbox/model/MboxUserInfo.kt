package com.yahoo.mobile.client.android.mbox.model

/**
 * The signed-in user whose messages the box lists; the user is the one of the current sign-in
 * session.
 */
class MboxUserInfo
