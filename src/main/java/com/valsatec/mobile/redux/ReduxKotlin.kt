package com.valsatec.mobile.redux

/** Hands an [Action] on towards the store. */
typealias Dispatcher = (Action) -> Unit

/** Builds a [Store] from a reducer and an initial state. */
typealias StoreCreator<State> = (reducer: (state: State, action: Action) -> State, initState: State) -> Store<State>

/** Turns a [StoreCreator] into a decorated one. */
typealias StoreEnhancer<State> = (StoreCreator<State>) -> StoreCreator<State>

/** Receives the store, the next dispatcher in the chain and the dispatched action. */
typealias Middleware<State> = (store: Store<State>, dispatch: Dispatcher, action: Action) -> Unit

/**
 * Creates a [StoreEnhancer] whose stores pass every dispatched action through the given [Middleware]s
 * before it reaches the created [Store]. The first middleware is called first.
 * @param middlewares The list of [Middleware] to apply to the [Store]
 *
 * @return The [StoreEnhancer] applying the [middlewares]
 */
fun <State> applyMiddleware(
    vararg middlewares: Middleware<State>
): StoreEnhancer<State> = { creator ->
    { reducer, initState ->
        object : Store<State> {

            // Created once per enhanced store. Calling it directly skips the middlewares.
            private val store = creator(reducer, initState)

            override val state
                get() = store.state

            // Each middleware calls the next one, the last one calls the created store
            private val dispatch: Dispatcher = middlewares
                .foldRight(store as Dispatcher) { middleware, next ->
                    { action: Action -> middleware(this, next, action) }
                }

            // Subscribers hang on the inner store, so they fire once the last middleware has
            // passed the action on.
            override fun subscribe(subscriber: (State) -> Unit) = store.subscribe(subscriber)

            // Middlewares get this wrapper as their store, so an action they dispatch through it
            // runs the whole chain again from the first middleware.
            override fun invoke(action: Action) {
                dispatch(action)
            }
        }
    }
}

/**
 * Helpful fun to create a store
 * @param reducer Reducer function
 * @param initState the initial state of the application
 * @param enhancer The [StoreEnhancer] to apply
 */
fun <State> createStore(
    reducer: (state: State, action: Action) -> State,
    initState: State,
    enhancer: StoreEnhancer<State> = { it }
): Store<State> {
    // State and subscribers live in this closure, so each call builds a separate store.
    val creator: StoreCreator<State> = { reduce, initialState ->
        var currentState = initialState
        val subscribers = mutableListOf<(State) -> Unit>()

        object : Store<State> {

            override val state: State
                get() = currentState

            override fun subscribe(subscriber: (State) -> Unit): () -> Unit {
                subscribers.add(subscriber)
                // remove drops one equal entry, so a lambda subscribed twice needs two unsubscribe
                // calls.
                return { subscribers.remove(subscriber) }
            }

            override fun invoke(action: Action) {
                currentState = reduce(currentState, action)
                // Subscribers run in the order they registered, after every action, even when the
                // reducer returns the same state.
                subscribers.toList().forEach { it(currentState) }
            }
        }
    }
    // With the default identity enhancer this is the plain store with no middlewares.
    return enhancer(creator)(reducer, initState)
}
