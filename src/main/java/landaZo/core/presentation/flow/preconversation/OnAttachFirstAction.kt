/*
 * An attach callback singleton whose invoke performs no work.
 */
package landaZo.core.presentation.flow.preconversation

internal object OnAttachFirstAction : (() -> Unit) {

    override fun invoke() {
        // do nothing
    }
}
