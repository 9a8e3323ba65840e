/*
 * Reports a comment count on success, or the exception that replaced it on failure.
 */
package com.yahoo.android.comments.api.callback

interface CommentsCallback {
    fun onSuccess(count: Int)
    fun onFailure(exception: Exception)
}
