/*
 * Supplies ViewModels from a Dagger multibound map of class to Provider. It tries an exact class
 * match first, then the first entry whose key is a subtype of the requested class, and otherwise
 * rejects the request. Creation failures are rethrown wrapped in RuntimeException. @Reusable lets
 * Dagger cache the factory without promising a single instance.
 */
package landaZo.core.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Reusable
import javax.inject.Inject
import javax.inject.Provider

@Reusable
internal class ViewModelFactory @Inject constructor(
        private val viewModelCreators:
        Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = viewModelCreators[modelClass]
        if (creator == null) {
            // Fall back to a creator registered for a subtype of the requested class
            for ((key, value) in viewModelCreators) {
                // When several registered classes are subtypes of modelClass, the map's iteration
                // order decides which one wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        try {
            // The cast is unchecked but holds because the chosen key is modelClass or one of its
            // subtypes. An exception thrown while building the ViewModel surfaces as a
            // RuntimeException cause.
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
