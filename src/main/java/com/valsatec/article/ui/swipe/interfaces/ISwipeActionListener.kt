package com.valsatec.article.ui.swipe.interfaces

/** The host's handler of moves to the next article of the swipe sequence. */
interface ISwipeActionListener {
    /** The user asked for the next article, [nextUuid], e.g. by tapping the next-article banner. */
    fun onSwipeToNextArticle(nextUuid: String)
}
