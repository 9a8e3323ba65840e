package landaZo.core.utils.rx

import io.reactivex.rxjava3.core.Observable

/**
 * Carries a value that may be null through Rx streams, which refuse null items.
 */
class Wrapper<T : Any>(val value: T?)

/**
 * The wrapped values, with the empty wrappers left out.
 */
fun <T : Any> Observable<Wrapper<T>>.unwrap(): Observable<T> =
    filter { it.value != null }.map { it.value!! }
