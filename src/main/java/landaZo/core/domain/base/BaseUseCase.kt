/*
 * Base for use cases: one suspend execute maps an In to an Out.
 */
package landaZo.core.domain.base

abstract class BaseUseCase<in In, out Out> {
    abstract suspend fun execute(params: In): Out
}
