/*
 * Supplies a vertical anchor whose constraints go to the horizontal-chain helper registered under
 * id in the given State.
 */
package androidx.constraintlayout.compose

import androidx.constraintlayout.core.state.ConstraintReference

class b_2(
	tasks: ArrayList<() -> Unit>,
	index: Int,
	val id: Any
) : BaseVerticalAnchorable(tasks, index) {

	override fun getConstraintReference(state: State): ConstraintReference =
			state.helper(id, androidx.constraintlayout.core.state.State.Helper.HORIZONTAL_CHAIN)
}
