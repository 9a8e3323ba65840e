/*
 * Backs a delegated property with state held in a SavedStateHandle. The provider builds a key from
 * the owner's class and the property name, then gets a MutableState from saveable using the given
 * Saver and initializer.
 */
package androidx.lifecycle.viewmodel.compose

import androidx.compose.foundation.layout.u_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.Saver
import androidx.lifecycle.SavedStateHandle
import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class c_2(
    val savedStateHandle: SavedStateHandle,
    val stateSaver: Saver<Any?, out Any>,
    val init: () -> MutableState<Any?>
) : PropertyDelegateProvider<Any?, ReadWriteProperty<Any?, Any?>> {

    override fun provideDelegate(
        thisRef: Any?,
        property: KProperty<*>
    ): ReadWriteProperty<Any?, Any?> {
        // A null thisRef leaves the prefix empty, so only the property name follows.
        val key = u_2.c(if (thisRef != null) thisRef::class.qualifiedName + "." else "")
            .append(property.name)
            .toString()
        // This runs once, when the delegate is created and not on each read, so every access
        // shares this one state.
        val state = savedStateHandle.saveable(
            key = key,
            stateSaver = stateSaver,
            init = init
        )
        // Reads and writes of the delegated property go through the saved state.
        return object : ReadWriteProperty<Any?, Any?> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Any? = state.value

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
                state.value = value
            }
        }
    }
}
