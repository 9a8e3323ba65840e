package com.yahoo.mobile.client.android.abu.follow.model

/**
 * The signed-in user the follow data belongs to, by guid; [NONE_LOGIN_USER] when nobody is signed in.
 */
data class FollowUserProfile(val guid: String) {
    companion object {
        @JvmField
        val NONE_LOGIN_USER = FollowUserProfile("")
    }
}
