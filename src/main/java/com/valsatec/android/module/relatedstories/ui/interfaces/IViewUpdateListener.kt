package com.valsatec.android.module.relatedstories.ui.interfaces

/**
 * Interface used to listen for updates of the view.
 */
interface IViewUpdateListener {
    /**
     * Takes no arguments, so implementers read any state they need themselves.
     */
    fun onViewUpdate()
}
