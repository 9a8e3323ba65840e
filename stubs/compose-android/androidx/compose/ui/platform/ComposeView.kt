// Stand-in for Compose's Android view interop (androidx.compose.ui:ui Android: AbstractComposeView, ComposeView, ViewCompositionStrategy); the desktop jars have no Android host view, so content is held (not drawn) while composed.
package androidx.compose.ui.platform

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * Only a flag is tracked: content is never composed or drawn. hasComposition turns on at attach or
 * at setContent while attached, and turns off when the installed strategy disposes.
 */
abstract class AbstractComposeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var disposeStrategy: (() -> Unit)? = ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool.installFor(this)

    var hasComposition: Boolean = false
        private set

    @Composable
    abstract fun Content()

    fun setViewCompositionStrategy(strategy: ViewCompositionStrategy) {
        disposeStrategy?.invoke()
        disposeStrategy = strategy.installFor(this)
    }

    /**
     * This only sets the flag. In Compose, the same call composes Content() and throws if the view
     * is neither attached nor given a parent composition reference.
     */
    fun createComposition() {
        hasComposition = true
    }

    fun disposeComposition() {
        hasComposition = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        createComposition()
    }
}

class ComposeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    private var content: (@Composable () -> Unit)? = null

    @Composable
    override fun Content() {
        content?.invoke()
    }

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        if (isAttachedToWindow) createComposition()
    }
}

interface ViewCompositionStrategy {
    fun installFor(view: AbstractComposeView): () -> Unit

    object DisposeOnDetachedFromWindow : ViewCompositionStrategy {
        override fun installFor(view: AbstractComposeView): () -> Unit = disposeOnDetach(view)
    }

    object DisposeOnDetachedFromWindowOrReleasedFromPool : ViewCompositionStrategy {
        override fun installFor(view: AbstractComposeView): () -> Unit = disposeOnDetach(view)
    }

    object DisposeOnViewTreeLifecycleDestroyed : ViewCompositionStrategy {
        override fun installFor(view: AbstractComposeView): () -> Unit {
            var lifecycle: Lifecycle? = null
            val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) view.disposeComposition() }
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // When no ViewTreeLifecycleOwner is found, this stub skips it silently and
                    // nothing disposes on destroy. Compose throws an IllegalStateException
                    // instead.
                    lifecycle = view.findViewTreeLifecycleOwner()?.lifecycle?.also { it.addObserver(observer) }
                }
                override fun onViewDetachedFromWindow(v: View) {}
            }
            if (view.isAttachedToWindow) listener.onViewAttachedToWindow(view)
            view.addOnAttachStateChangeListener(listener)
            return {
                view.removeOnAttachStateChangeListener(listener)
                lifecycle?.removeObserver(observer)
            }
        }
    }
}

private fun disposeOnDetach(view: AbstractComposeView): () -> Unit {
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            view.disposeComposition()
        }
    }
    view.addOnAttachStateChangeListener(listener)
    return { view.removeOnAttachStateChangeListener(listener) }
}
