package com.yahoo.canvass.stream.data.entity.user

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in comments user: the author id the comments server knows them by, null while no one
 * is signed in.
 */
@Singleton
class CanvassUser @Inject constructor() {
    var authorId: String? = null
}
