package landaZo.core.utils

/** A value posted through LiveData that is handled once, however many times it is observed. */
open class LiveEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The value the first time it is asked for, then null. */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
