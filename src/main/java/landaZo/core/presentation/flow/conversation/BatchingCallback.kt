package landaZo.core.presentation.flow.conversation

/** Told by [SpotAsyncListDiffer] each time a computed diff has been applied to the list. */
interface BatchingCallback {
    fun onDispatch()
}
