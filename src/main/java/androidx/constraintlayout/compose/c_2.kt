/*
 * Supplies a horizontal anchor that resolves to the plain constraint reference registered under id
 * in the given State.
 */
package androidx.constraintlayout.compose

import androidx.constraintlayout.core.state.ConstraintReference

class c_2(
	tasks: ArrayList<() -> Unit>,
	index: Int,
	val id: Any
) : BaseHorizontalAnchorable(tasks, index) {

	override fun getConstraintReference(state: State): ConstraintReference =
			state.constraints(id)
}
