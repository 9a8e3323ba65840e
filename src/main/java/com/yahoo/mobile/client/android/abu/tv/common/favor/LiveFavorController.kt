/*
 * Keeps one shared wrapper per id that links UI listeners to a live chat favor controller and
 * caches the latest favor count. getWrapper makes a wrapper on the first register and asks
 * LiveChat for its controller; the answer may come later, so a new wrapper starts with no
 * controller. setController then sets the wrapper as the data listener, starts the feed if anyone
 * is listening and tells every listener whether favors are open. Each count update goes from
 * onDataUpdate to every listener and into cacheNumber. unRegister stops and drops a wrapper when
 * its last listener leaves, so a later register queries LiveChat again.
 */
package com.yahoo.mobile.client.android.abu.tv.common.favor

import com.yahoo.mobile.client.android.livechat.core.DataObserver
import com.yahoo.mobile.client.android.livechat.core.FavorController
import com.yahoo.mobile.client.android.livechat.core.LiveChat
import com.yahoo.mobile.client.android.livechat.core.model.firebase.Favor

object LiveFavorController {

    /**
     * Last count seen per id. It is not cleared when a wrapper is removed, so getFavorNumber can
     * seed a view before fresh data arrives.
     */
    private val cacheNumber = HashMap<String,Long>()

    interface FavorListener {
        // update icon and show/hide
        fun onStateChange(open: Boolean)

        // update text and show/hide
        fun onFavorNumChanged(favorNum: Long)
    }


    private val controllerWrapperMap = HashMap<String,ControllerWrapper>()

    /**
     * Returns the stored wrapper, or makes a new one. A new wrapper has no controller until the
     * query callback runs, so listeners added first are told the state is closed with a count of
     * 0.
     */
    private fun getWrapper(id : String): ControllerWrapper {
        val wrapper = controllerWrapperMap[id] ?: ControllerWrapper(id).apply {
            LiveChat.getInstance().queryInfo(id) { favorController ->
                setController(favorController)
            }
        }
        controllerWrapperMap[id] = wrapper
        return wrapper
    }

    /**
     * True only once the query callback has given a non-null controller to a wrapper that is still
     * in the map.
     */
    fun isEnable(id: String) = controllerWrapperMap[id] != null && controllerWrapperMap[id]?.favorController != null

    fun getFavorNumber(id: String) = cacheNumber[id] ?: 0L

    fun register(id: String, numChangeListener: FavorListener) {
        getWrapper(id).addListener(numChangeListener)
    }

    fun unRegister( id: String, numChangeListener: FavorListener) {
        val wrapper = controllerWrapperMap[id]
        if(wrapper == null){
            return
        }
        wrapper.removeListener(numChangeListener)
        // With the last listener gone, the wrapper is stopped and forgotten. The next register
        // builds a new wrapper and queries LiveChat again.
        if(wrapper.listeners.size == 0){
            wrapper.stop()
            controllerWrapperMap.remove(id)
        }
    }

    fun sendLike(id: String) {
        controllerWrapperMap[id]?.sendLike()
    }

    class ControllerWrapper (private val id: String): DataObserver.DataUpdateListener<Favor> {

        private var currentValue: Long = 0

        var favorController: FavorController? = null

        var listeners  =  mutableListOf<FavorListener>()

        override fun onDataUpdate(favor: Favor) {
            currentValue = favor.favorCount
            notifyNumberChange(currentValue)

            cacheNumber[id] = currentValue
        }

        fun addListener(listener: FavorListener?) {
            if(listener == null){
                return
            }
            // Removing first stops a listener from being held twice. Adding it again still replays
            // the current state and count to it.
            listeners.remove(listener)
            listeners.add(listener)

            if(favorController!=null){
                listener.onStateChange(true)
                listener.onFavorNumChanged(currentValue)
                // Only the first listener starts the controller; later ones share the running
                // feed. If no controller exists yet, setController starts it when it arrives.
                if(listeners.size == 1){
                    favorController!!.start()
                }
            }else{
                listener.onStateChange(false)
                listener.onFavorNumChanged(0)
            }
        }

        fun notifyNumberChange(number: Long){
            listeners.forEach {
                it.onFavorNumChanged(number)
            }
        }
        fun notifyStateChange(state: Boolean){
            listeners.forEach {
                it.onStateChange(state)
            }
        }

        fun removeListener(listener: FavorListener?) {
            if(listener == null){
                return
            }
            listeners.remove(listener)
            if(listeners.size == 0){
                favorController?.stop()
            }
        }

        fun setController(controller: FavorController?) {
            favorController = controller

            if(favorController != null){
                favorController!!.setDataUpdateListener(this)
                // Starts the feed only if listeners are already waiting. Otherwise addListener
                // starts it at the first registration.
                if(listeners.size > 0){
                    favorController!!.start()
                }
                notifyStateChange(true)
            }else{
                notifyStateChange(false)
            }
        }

        fun stop(){
            favorController?.stop()
        }

        fun sendLike(){
            favorController?.sendLike()
        }
    }
}
