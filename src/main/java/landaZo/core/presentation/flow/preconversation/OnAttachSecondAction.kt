/*
 * A second attach callback singleton whose invoke also does nothing.
 */
package landaZo.core.presentation.flow.preconversation

internal object OnAttachSecondAction : (() -> Unit) {

    override fun invoke() {
        // do nothing
    }
}
