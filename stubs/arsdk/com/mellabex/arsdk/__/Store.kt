// Stand-in for the AR engine's state store (com.mellabex.arsdk.__.Store, Subscription): holds the state, reduces each
// dispatched action into it and tells the subscribers whose selected value changed, then the action subscribers.
package com.mellabex.arsdk.__

import kotlin.reflect.KClass
import kotlin.reflect.KFunction0

/** A handle on one or more subscriptions; cancelling it (or disposing it) ends them all. */
class Subscription(private val onCancel: () -> Unit = {}) {
    private var cancelled = false

    fun cancel() {
        if (!cancelled) {
            cancelled = true
            onCancel()
        }
    }

    fun dispose() = cancel()

    fun plus(other: Subscription): Subscription = Subscription {
        cancel()
        other.cancel()
    }

    fun combine(other: Subscription): Subscription = plus(other)

    fun compose(other: Subscription): Subscription = plus(other)
}

class Store<S>(initialState: S, private val reducer: (S, Any) -> S) {
    var state: S = initialState
        private set

    /** Each is told the new state after every dispatch; it compares its own selected value. */
    val subscribers = mutableListOf<(S) -> Unit>()
    val actionSubscribers = mutableListOf<Pair<KClass<*>, (Store<S>, Any) -> Unit>>()

    private val pending = ArrayDeque<Any>()
    private var dispatching = false

    /** An action dispatched by a subscriber runs after the current one has reached every subscriber. */
    fun dispatch(action: Any) {
        pending.addLast(action)
        if (dispatching) return
        dispatching = true
        try {
            while (pending.isNotEmpty()) {
                val next = pending.removeFirst()
                state = reducer(state, next)
                for (subscriber in subscribers.toList()) {
                    if (subscriber in subscribers) subscriber(state)
                }
                for (entry in actionSubscribers.toList()) {
                    if (entry in actionSubscribers && entry.first.isInstance(next)) entry.second(this, next)
                }
            }
        } finally {
            dispatching = false
            pending.clear()
        }
    }

    private fun <T> watch(selector: (S) -> T, onChange: (T?, T) -> Unit): Subscription {
        var last = selector(state)
        val subscriber: (S) -> Unit = { newState ->
            val value = selector(newState)
            if (value != last) {
                val old = last
                last = value
                onChange(old, value)
            }
        }
        subscribers.add(subscriber)
        return Subscription { subscribers.remove(subscriber) }
    }

    /** Calls [handler] with the selected value each time it changes. */
    fun <T> subscribe(selector: (S) -> T, handler: (T) -> Unit): Subscription =
        watch(selector) { _, value -> handler(value) }

    /** Calls [handler] each time the selected value changes. */
    @JvmName("subscribeNoValue")
    fun <T> subscribe(selector: (S) -> T, handler: KFunction0<Unit>): Subscription =
        watch(selector) { _, _ -> handler() }

    /** Calls [handler] with the previous and the new selected value each time it changes. */
    @JvmName("subscribeOldNew")
    fun <T> subscribe(selector: (S) -> T, handler: (T?, T?) -> Unit): Subscription =
        watch(selector) { old, value -> handler(old, value) }

    fun <T> selectively(selector: (S) -> T, handler: (T) -> Unit): Subscription = subscribe(selector, handler)

    /** Calls [handler] with each dispatched action of [type]. */
    fun subscribeToAction(handler: (Store<S>, Any) -> Unit, type: KClass<*>): Subscription {
        val entry = Pair(type, handler)
        actionSubscribers.add(entry)
        return Subscription { actionSubscribers.remove(entry) }
    }

    fun ofType(handler: (Store<S>, Any) -> Unit, type: KClass<*>): Subscription = subscribeToAction(handler, type)
}
