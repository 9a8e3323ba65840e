/*
 * Checks the store's middleware chain. Middlewares wrap dispatch in the order they are given, and
 * the reducer runs inside them. Subscribers see each new state until they unsubscribe, and a
 * middleware's own dispatch runs the chain from the start.
 */
package com.valsatec.mobile.redux

import org.junit.Assert.assertEquals
import org.junit.Test

class ReduxStoreTest {

    private data class Add(val n: Int) : Action

    private val reducer = { state: Int, action: Action -> if (action is Add) state + action.n else state }

    @Test
    fun middlewaresRunInOrderBeforeTheReducerAndSubscribersSeeEachNewState() {
        val calls = mutableListOf<String>()
        val doubler: Middleware<Int> = { _, next, action ->
            calls += "doubler"
            next(if (action is Add) Add(action.n * 2) else action)
        }
        val logger: Middleware<Int> = { store, next, action ->
            calls += "logger before ${store.state}"
            next(action)
            calls += "logger after ${store.state}"
        }
        val store = createStore(reducer, 1, applyMiddleware(doubler, logger))
        val seen = mutableListOf<Int>()
        val unsubscribe = store.subscribe { seen += it }

        store(Add(3))
        unsubscribe()
        store(Add(1))

        // Doubler turns Add(3) into Add(6) before the logger runs, so the state goes from 1 to 7.
        // After unsubscribing, Add(1) becomes Add(2), giving 7 + 2 = 9.
        assertEquals(listOf("doubler", "logger before 1", "logger after 7", "doubler", "logger before 7", "logger after 9"), calls)
        // The subscriber saw only the state after the first dispatch.
        assertEquals(listOf(7), seen)
        assertEquals(9, store.state)
    }

    @Test
    fun anActionDispatchedFromAMiddlewareRunsTheWholeChainAgain() {
        val firstSeen = mutableListOf<Action>()
        val first: Middleware<Int> = { _, next, action -> firstSeen += action; next(action) }
        val expander: Middleware<Int> = { store, next, action ->
            if (action == Action.Init) store(Add(5)) else next(action)
        }
        val store = createStore(reducer, 0, applyMiddleware(first, expander))

        store(Action.Init)

        // Expander never passes Init on, so the reducer only gets Add(5), which takes the state
        // from 0 to 5.
        assertEquals(listOf(Action.Init, Add(5)), firstSeen)
        assertEquals(5, store.state)
    }
}
