package com.valsatec.article.ui.interfaces

/** Told when the user taps retry on a recoverable article error. */
interface IArticleReloadClickListener {
    fun onArticleReloadClicked(additionalTrackingParams: HashMap<String, String>?)
}
