// Stand-in for the Canvass comments SDK (not served by any registry): the author whose profile is to be shown.
package com.yahoo.canvass.stream.store

import com.yahoo.canvass.stream.data.entity.message.Author
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The author whose profile is to be shown: a comment's author, set when the user taps them, read
 * by the profile screens.
 */
@Singleton
class AuthorStore @Inject constructor() {
    var author: Author = Author()
}
